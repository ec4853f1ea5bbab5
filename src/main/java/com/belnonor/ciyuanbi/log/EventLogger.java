/*
 * Records analytics events by forwarding each one to MobclickAgent and also writing it as JSON to
 * its own file under the app's files directory. The private constructor, reached only through
 * initialize, also starts QueueUploader on a Handler. That runnable lists stored files, uploads
 * them one at a time as a dataCollection array through submitLog, deletes each on a true response,
 * and reschedules itself. initialize must run before any logEvent call, because logEvent reads
 * instance fields without a null check.
 */
package com.belnonor.ciyuanbi.log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.caishi.astraealib.common.ConnectionChecker;
import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.JsonUtil;
import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.network.HttpCallback;
import com.umeng.analytics.MobclickAgent;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.model.entity.EventCollection;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserEvent;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EventLogger
{
    /**
     * Holds the one logger created by initialize. It keeps the application context, not the
     * context that was passed in.
     */
    @SuppressLint("StaticFieldLeak")
    private static EventLogger instance = null;

    private final Context appContext;
    /**
     * new Handler() binds to the looper of the thread running initialize, and all upload steps are
     * posted back onto that looper.
     */
    private final Handler handler = new Handler();
    private final Runnable queueUploader;

    /**
     * Stays null if reading the Android ID throws, and events then carry a null androidId.
     */
    private String deviceId;
    private String sessionId;
    private String filesDir;
    private long startTime;
    /**
     * Increments on every logEvent, so each event gets its own file: sessionId-0, sessionId-1, and
     * so on.
     */
    private int counter;

    private static void sendEvent(Context mContext, String eventId) {
        MobclickAgent.onEvent(mContext, eventId);
    }

    private static void sendEventWithParams(Context mContext, String eventId,Map params) {
        MobclickAgent.onEvent(mContext, eventId,params);
    }

    @SuppressLint("HardwareIds")
    private EventLogger(Context context)
    {
        counter = 0;
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();

        appContext = context.getApplicationContext();

        // These MobclickAgent options are set once, before any event is sent.
        MobclickAgent.enableEncrypt(false);
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.setCheckDevice(false);

        try
        {
            deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        filesDir = context.getFilesDir().getAbsolutePath();
        queueUploader = new QueueUploader();
        // The first upload pass starts as soon as the current message queue reaches this post.
        handler.post(queueUploader);
    }

    /**
     * Later calls are ignored, so the first context passed wins.
     */
    public static void initialize(Context context)
    {
        if (instance == null)
            instance = new EventLogger(context);
    }

    /**
     * Params are read as key, value pairs: ("page", "home", "id", 3) gives the map {page=home,
     * id=3}.
     */
    public static void logEvent(String event, Object... params)
    {
        Logger.log("EventLogger", event);

        UserEvent e = new UserEvent();
        e.event = event;
        e.androidId = instance.deviceId;
        e.sessionId = instance.sessionId;
        e.time = System.currentTimeMillis();
        e.position = new UserEvent.Position();
        e.position.lat = AppState.latitude;
        e.position.lon = AppState.longitude;

        // An odd count, such as three params, drops every param and sends the event without a map.
        if (params != null && params.length > 0 && params.length % 2 == 0)
        {
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < params.length; i += 2)
            {
                // A pair whose key is not a String is skipped without error.
                if (params[i] instanceof String)
                    map.put((String) params[i], params[i + 1]);
            }
            e.param = map;
            sendEventWithParams(instance.appContext,event,map);
        }
        else
        {
            sendEvent(instance.appContext,event);
        }
        // The trailing comma lets uploadFile strip one final character and wrap the rest in a JSON
        // array.
        FileHelper.write(instance.filesDir + "/event/" + instance.sessionId + "-" + instance.counter++, JsonUtil.toJson(e) + ",");
    }

    /**
     * Numeric event ids are sent as their decimal string, so 42 is logged as "42".
     */
    public static void logNumericEvent(int event, Object... params)
    {
        logEvent(String.valueOf(event), params);
    }


    public static void onResume(Activity activity){
        Logger.log("EventLogger", "onResume " + activity.getClass().getSimpleName());
        MobclickAgent.onResume(activity);
    }
    public static void onPause(Activity activity){
        Logger.log("EventLogger", "onPause " + activity.getClass().getSimpleName());
        MobclickAgent.onPause(activity);
    }

    public static void onPageStart(String page){
        Logger.log("EventLogger", "onPageStart "+page);
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page){
        Logger.log("EventLogger", "onPageEnd "+page);
        MobclickAgent.onPageEnd(page);
    }

    // Uploads the stored event files one by one, waiting while there is no connection
    private class QueueUploader implements Runnable
    {
        private File[] files;
        private int fileIndex;

        {
            fileIndex = 0;
            File dir = new File(filesDir + "/queue/");
            if (dir.exists())
            {
                files = dir.listFiles();
                if (files == null)
                    dir.delete();
            }
        }

        @Override
        public void run()
        {
            if (files == null)
            {
                fileIndex = 0;
                files = new File(filesDir + "/event/").listFiles();
                // If the event directory is missing, listFiles returns null and this branch
                // repeats every second.
                handler.postDelayed(this, 1000);
            }
            else
            {
                uploadNext();
            }
        }

        private void uploadNext()
        {
            // With no connection, the same index is retried after two minutes.
            if (!ConnectionChecker.isConnected())
                handler.postDelayed(this, 120000);
            else if (fileIndex < files.length)
            {
                if (files[fileIndex].isFile())
                {
                    // No step is posted here; uploadFile schedules the next one from its callback
                    // or failure path, so only one upload is in flight.
                    uploadFile(files[fileIndex]);
                    fileIndex += 1;
                }
                else
                {
                    fileIndex += 1;
                    handler.postDelayed(this, 1000);
                }
            }
            else
            {
                // After the last file, the list is cleared, and two minutes later run lists the
                // event directory again.
                files = null;
                handler.postDelayed(this, 120000);
            }
        }

        private void uploadFile(final File file)
        {
            try
            {
                FileInputStream in = new FileInputStream(file);
                // Subtracting one drops the trailing comma: a 20-byte file reads 19 bytes. A file
                // of one byte or less is treated as empty.
                int length = in.available() - 1;
                if (length > 0)
                {
                    byte buffer[] = new byte[length];
                    in.read(buffer, 0, length);
                    String json = "{\"dataCollection\":[" + new String(buffer, 0, length) + "]}";
                    Logger.logFromClass(getClass(), json);

                    // The request runs on the io scheduler, but the callback reposts onto the
                    // handler's looper, keeping the upload loop on that thread.
                    ServiceLocator.getOtherService().submitLog(JsonUtil.fromJson(json, EventCollection.class)).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new HttpCallback<Messages.LOGIN_BOOL_OBJ>()
                    {
                        @Override
                        public void onResult(Messages.LOGIN_BOOL_OBJ bean, int code)
                        {
                            // A failed submission (null result) keeps the file and still posts the
                            // next step.
                            if (bean != null && bean.data != null && bean.data)
                            {
                                file.delete();
                            }
                            handler.postDelayed(queueUploader, 1000);
                        }
                    });
                }
                else
                {
                    // Empty files are deleted without a request so they do not stall the queue.
                    file.delete();
                    handler.postDelayed(queueUploader, 1000);
                }
                in.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A read or parse failure keeps the file and moves on after one second.
                handler.postDelayed(queueUploader, 1000);
            }
        }
    }
}
