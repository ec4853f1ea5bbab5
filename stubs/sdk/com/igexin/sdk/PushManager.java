// Stand-in for the Getui push SDK's PushManager (not the vendor's code): no push server; a local client id, and deliver(...) hands a payload to the registered GTIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    public static final int ACTION_SET_TAG = 10009;

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_stand_in";

    private Context appContext;
    private boolean initialized;
    private GTIntentService service;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        appContext = context.getApplicationContext();
        if (userServiceClass != null && Service.class.isAssignableFrom(userServiceClass)) {
            try {
                appContext.startService(new Intent(appContext, userServiceClass));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        initialized = true;
        if (service != null) {
            sendClientId();
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        appContext = context.getApplicationContext();
        GTIntentService created;
        try {
            created = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + serviceClass, e);
        }
        created.attach(appContext);
        service = created;
        if (initialized) {
            sendClientId();
        }
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        Set<String> names = new LinkedHashSet<>();
        if (tags != null) {
            for (Tag tag : tags) {
                if (tag != null && tag.getName() != null) {
                    names.add(tag.getName());
                }
            }
        }
        Context ctx = context.getApplicationContext();
        prefs(ctx).edit().putStringSet("tags", names).apply();
        final GTIntentService target = service;
        if (target != null) {
            final GTCmdMessage result = new GTCmdMessage(ACTION_SET_TAG, getClientId(ctx), "0");
            runOnMain(() -> target.onReceiveCommandResult(ctx, result));
        }
        return 0;
    }

    public Set<String> getTags(Context context) {
        return prefs(context.getApplicationContext()).getStringSet("tags", new LinkedHashSet<>());
    }

    public String getClientId(Context context) {
        SharedPreferences prefs = prefs(context.getApplicationContext());
        String cid = prefs.getString("client_id", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", cid).apply();
        }
        return cid;
    }

    /** Run/test hook: hands a transmitted payload to the registered intent service; false when none is registered. */
    public boolean deliver(Context context, byte[] payload) {
        final GTIntentService target = service;
        if (target == null) {
            return false;
        }
        final Context ctx = context.getApplicationContext();
        final GTTransmitMessage msg = new GTTransmitMessage(payload, UUID.randomUUID().toString(), getClientId(ctx));
        runOnMain(() -> target.onReceiveMessageData(ctx, msg));
        return true;
    }

    private void sendClientId() {
        final GTIntentService target = service;
        final Context ctx = appContext;
        final String cid = getClientId(ctx);
        new Handler(Looper.getMainLooper()).post(() -> {
            target.onReceiveServicePid(ctx, Process.myPid());
            target.onReceiveClientId(ctx, cid);
            target.onReceiveOnlineState(ctx, true);
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
