/*
 * Tracks the app's activities through lifecycle callbacks, counting created and started activities
 * to tell when the app moves between foreground and background and when its last activity is gone.
 * Activity creation starts the location service once, may ask the server for domain information,
 * and styles each activity's status bar. On a return to the foreground it checks by reflection
 * whether the RongIM client lost its internal handler and, if so, kills the Rong service process
 * and reconnects with the stored token. When no activity remains, cached repositories and the
 * database helper are cleared. install both builds the single instance and registers it.
 */
package com.zalleren.appointment.bootstrap;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.common.NetworkUtils;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.api.NetworkManager;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.controller.ConnectionUtils;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.controller.StatusBarCompat;
import com.zalleren.appointment.im.RongImHelper;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.repository.CachedMomentRepository;
import com.zalleren.appointment.model.repository.CachedUserRepository;
import com.zalleren.appointment.model.repository.CompositeReleaser;
import com.zalleren.appointment.model.repository.NoticeStore;
import com.zalleren.appointment.model.repository.UserDao;
import com.zalleren.appointment.model.repository.local.DatabaseHelper;
import com.zalleren.appointment.service.LocationService2;

import rx.Subscription;

import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 对Application进行生命周期管理
 * 主要包括重联融云等第三方服务
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Set by install; null until then.
     */
    private static AppLifecycleHandler instance;

    /**
     * Weak so a resumed activity that is later destroyed can still be garbage collected.
     */
    private WeakReference<Activity> resumedActivity;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; reaching 0 marks the app as in
     * the background.
     */
    private int startedCount;
    /**
     * Counts activities between onCreate and onDestroy; a value of 1 triggers the domain fetch and
     * 0 clears cached instances.
     */
    private int createdCount;
    /**
     * Last state passed to setForeground, so only changes trigger work.
     */
    private boolean inForeground;
    /**
     * The pending domain request; fetchDomain unsubscribes it before starting a new one.
     */
    private Subscription domainRequest;
    private final Context appContext;

    //添加service
    private boolean initialized = false;

    /**
     * Keeps only the application context, so no activity is held, and registers itself; the
     * private constructor means instances come only from install.
     */
    private AppLifecycleHandler(Application application) {
        appContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    public static void install(Application application) {
        instance = new AppLifecycleHandler(application);
    }

    public static AppLifecycleHandler getInstance() { return instance; }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.debug(getClass(), "onActivityCreated : " + activity.getClass().getSimpleName());
        // The count rises before the check, so the fetch happens for the first activity and again
        // whenever the count climbs back to 1 after every activity was destroyed, as long as
        // notificationsEnabled is false.
        createdCount++;
        //app初始化获取域名
        if(createdCount == 1 && !AppState.notificationsEnabled){
            fetchDomain(activity.getApplicationContext(), null);
        }

        // Starts the location service on the first activity only; nothing in this class resets
        // initialized, so later returns from zero activities do not restart it.
        if(!initialized){
            startService(activity.getApplicationContext());
            initialized = true;
        }

        applyStatusBarStyle(activity, activity.getWindow());
    }

    //设置状态栏的样式
    public void applyStatusBarStyle(Activity activity, Window window){

        // Starts false; each branch that requests dark status-bar icons sets it true so the bar
        // background can be transparent.
        boolean isLightStatusBar = false;
        //判断是否是小米系统
        if(ConnectionUtils.isMiui()){
            setDarkStatusBar(window,true);
            isLightStatusBar = true;

        }else if(ConnectionUtils.isLightModeSupported()){
            StatusBarCompat.setLightMode(activity,true);
            isLightStatusBar = true;
        }

        //判断当前的系统版本 若果是6.0或者6.0以上的话
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // On API 23 and above this runs for every activity, so isLightStatusBar always ends up
            // true there; setSystemUiVisibility replaces the decor view's previous visibility
            // flags with this single flag.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            isLightStatusBar = true;
        }

        //如何是Android 5.0以上级别
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            // Example: on API 21 or 22 without MIUI and without the other light-mode support, the
            // flag stays false and the bar gets the fixed gray color instead of transparent.
            if(isLightStatusBar){
                window.setStatusBarColor(Color.TRANSPARENT);
            }else{

                //设置状态栏的颜色 灰色
                window.setStatusBarColor(Color.parseColor("#d7d7d7"));
            }

            //清除状态栏的样式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置小米系统状态栏黑色字体图标
     */
    public void setDarkStatusBar(Window window, boolean darkStatusBar) {
        // A null window is ignored.
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                // Looks up the MIUI-only class by name; on other systems this throws, and the
                // catch below only prints the error, leaving the window unchanged.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: passing the flag as both sets the
                // dark-mode bit, while 0 with the flag as mask clears it.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkStatusBar) {
                    extraFlagField.invoke(window,darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    private void startService(Context context){
        startServiceIntent(context);
    }

    /**
     * Any exception from startService is printed rather than allowed to break activity creation.
     */
    private void startServiceIntent(final Context context){
        Intent intent = new Intent(context, LocationService2.class);

        try {
            context.startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //自己去判断域名是否有效
    public void fetchDomain(final Context context, final ResultCallback<Boolean> callback) {
        // Cancels any earlier request so only the latest response updates AppState and reaches a
        // callback.
        RxUtils.unsubscribe(domainRequest);
        domainRequest = ServiceLocator.getOtherService()
                .getDomainInfo()
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.DOMAIN_OBJ>() {
                    @Override
                    public void onResponse(Messages.DOMAIN_OBJ resp, int cancelCause) {
                        // Success needs a non-empty ip_list; anything else reports false to the
                        // callback and leaves AppState as it was.
                        if(resp != null && resp.data != null && resp.data.result != null && resp.data.result.ip_list.size() > 0){
                            AppState.showTips = false;
                            // Policy 0 turns notificationsEnabled on and saves mode 2, which
                            // initChannelFlags reads as on at the next start; it also stops
                            // onActivityCreated from fetching again.
                            if (resp.data.result.policy == 0) {
                                AppState.notificationsEnabled = true;
                                NetworkUtils.saveMode(context, 2);
                            }

                            //不同的策略设置不同的域名
                            if(NetworkManager.getHostIndex() != resp.data.result.policy){
                                NetworkManager.setHostIndex(resp.data.result.policy);
                                NetworkUtils.savePolicy(context, resp.data.result.policy);
                            }

                            // callback may be null, as in the call from onActivityCreated.
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }else{
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.debug(getClass(), "onActivityStarted : " + activity.getClass().getSimpleName());
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.debug(getClass(), "onActivityResumed : " + activity.getClass().getSimpleName());
        setForeground(true);
        // Replaced on every resume, so it always refers to the most recently resumed activity.
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.debug(getClass(), "onActivityPaused : " + activity.getClass().getSimpleName());
    }


    @Override
    public void onActivityStopped(Activity activity) {
        Logger.debug(getClass(), "onActivityStopped : " + activity.getClass().getSimpleName());
        // Android starts the next activity before stopping the previous one, so the count stays
        // above zero while moving between screens and reaches 0 only when the app leaves the
        // screen.
        startedCount--;
        if (startedCount == 0) {
            setForeground(false);

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.debug(getClass(), "onActivityDestroyed : " + activity.getClass().getSimpleName());
        createdCount--;
        // Runs only when no activity remains, dropping cached singletons so the next launch in the
        // same process rebuilds them.
        if (createdCount == 0) {    //清理所有缓存实例
            UserDao.clearInstance();
            NoticeStore.clearInstance();
            CachedMomentRepository.clearInstance();
            CompositeReleaser.releaseInstance();
            CachedUserRepository.clearInstance();
            DatabaseHelper.clearInstance();
        }

    }

    private void setForeground(boolean value) {
        //前后台状态变化时
        if (inForeground == value) {
            return;
        }
        inForeground = value;
        if (inForeground) { //程序运行在前台，如果融云服务已断开，重设token再连接
            try {
                // Reads the client's private handler field by reflection; a null value is taken to
                // mean the IM connection is gone, and any reflection failure is only printed.
                Field field = RongIMClient.class.getDeclaredField("mLibHandler");
                field.setAccessible(true);
                Object libHandler = field.get(RongIMClient.getInstance());
                if (libHandler == null) {
                    ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    // Kills only the first running Rong service process found, then reinitializes
                    // the IM helper and reconnects with the saved token.
                    for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
                        if (info.service.getClassName().equals("io.rong.imlib.ipc.RongService")) {
                            Process.killProcess(info.pid);
                            break;
                        }
                    }
                    RongImHelper.init(appContext);
                    RongImHelper.connectWithStoredToken(appContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-method callback that fetchDomain uses to report whether usable domain data arrived.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
