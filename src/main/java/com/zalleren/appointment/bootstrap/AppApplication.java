/*
 * Acts as the Tinker-patchable application delegate: MultiDex and Tinker are installed when the
 * base context attaches, then onCreate stores the application context statically and, only in the
 * app's main process, starts analytics, crash reporting, networking, images, IM, push and sharing
 * in a fixed order. Startup also fills the static AppState skill map and channel list, first from
 * a local file (or, for skills, a bundled asset) and then from the server, whose answer replaces
 * the data and rewrites the file. Other code reads the context through getAppContext. On low
 * memory the bullet manager and Fresco's memory caches are released.
 */
package com.zalleren.appointment.bootstrap;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.caishi.astraealib.LibConfig;
import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.JsonUtils;
import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.common.NetworkUtils;
import com.caishi.astraealib.lifecycle.ActivityTracker;
import com.caishi.astraealib.network.HttpCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.igexin.sdk.PushManager;
import com.belnonor.ciyuanbi.api.MediaDownloader;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.belnonor.ciyuanbi.model.bean.ChannelInfo;
import com.zalleren.appointment.api.NetworkManager;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.api.UserAgents;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.im.RongImHelper;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.service.PushIntentService;
import com.zalleren.appointment.service.PushService;
import com.zalleren.appointment.share.ImageStubLoader;
import com.zalleren.appointment.social.ShareManager;
import com.zalleren.appointment.ui.widgets.bullet.BulletManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.tinker.TinkerApplicationLike;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApplication extends TinkerApplicationLike {
    /**
     * Holds the application context, not an Activity, so keeping it static pins no screen; it
     * stays null until onCreate runs, so getAppContext returns null before then.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static AppApplication instance;

    /**
     * Shared cached pool: it creates threads on demand and reuses idle ones, with no upper bound
     * on the thread count.
     */
    public static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    /**
     * Tinker's loader builds this delegate and the arguments go straight to TinkerApplicationLike;
     * the real Application is reached through getApplication().
     */
    public AppApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                          long applicationStartElapsedTime, long applicationStartMillisTime,
                          Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before Tinker so classes in secondary dex files can be loaded when
        // the patch framework starts.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    private void initSdks(Context context) {
        //渠道
        String channel = com.meituan.android.walle.WalleChannelReader.getChannel(getApplication());
        // A missing or empty channel in the APK falls back to the fixed default name, so analytics
        // and Bugly always get a non-empty channel.
        if(TextUtils.isEmpty(channel)){
            channel = "yueke";
        }

        // Analytics starts with the resolved channel; the same value then goes into
        // LibConfig.channel, which onCreate later hands to Bugly, so initSdks must run before that
        // call.
        com.umeng.analytics.MobclickAgent.startWithConfigure(new com.umeng.analytics.MobclickAgent.UMAnalyticsConfig(context, "YOUR_APP_KEY", channel));

        //userAgent
        LibConfig.version = "1.0.1";

        //渠道
        LibConfig.channel = channel;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the main-process check because isMainProcess itself reads appContext.
        appContext = getApplication().getApplicationContext();
        instance = this;
        // Everything below runs only in the main process; any other process of the app gets just
        // the static context and instance.
        if (isMainProcess()) {
            //初始化统计与渠道信息
            initSdks(appContext);

            //bugly	使用 AppId 初始化 SDK
            Bugly.init(appContext, "YOUR_BUGLY_APP_ID", false);

            //渠道
            Bugly.setAppChannel(appContext, LibConfig.channel);

            //设置是否为开发设备
            Bugly.setIsDevelopmentDevice(appContext, false);

            //网络配置
            NetworkManager.init(appContext);
            // initChannelFlags comes after NetworkManager.init because it reads
            // NetworkManager.getHostIndex.
            UserAgents.init(appContext);   //设置UA

            //初始化 AppState 下面的静态变量
            initChannelFlags();

            //初始化 UserSession 里面的静态变量
            UserSession.init(appContext);

            //图片加载配置
            ImagePipelineConfig pipelineConfig = ImagePipelineFactory.getPipeline(appContext);
            // The config comes from ImagePipelineFactory, which keeps one instance, so Fresco runs
            // with its memory and disk cache limits.
            Fresco.initialize(appContext, pipelineConfig);

            //生命周期管理
            AppLifecycleHandler.install(getApplication());

            //初始化融云
            RongImHelper.init(appContext);

            //数据分析
            EventLogger.initialize(appContext);
            MediaDownloader.init(appContext);

            //注册Activity生命周期回调
            getApplication().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());

            //debug log
            Logger.level = NetworkUtils.isDebuggable(appContext) ? 5 : 0;

            //share
            ShareManager.qqAppId = "YOUR_QQ_APP_ID";
            ShareManager.weiboAppId = "YOUR_WEIBO_APP_ID";
            ShareManager.weiboAppSecret = "YOUR_APP_SECRET";
            ShareManager.weiboRedirectUrl = "http://sns.whalecloud.com/sina2/callback";
            ShareManager.weixinAppId = "YOUR_WEIXIN_APP_ID";
            ShareManager.shareActivity = ImageStubLoader.class;

            // The push SDK is initialized with PushService first, and only then is the intent
            // service registered on the same manager.
            PushManager.getInstance().initialize(appContext, PushService.class);

            // 注册推送 intentService
            PushManager.getInstance().registerPushIntentService(appContext,
                    PushIntentService.class);
            BulletManager.init(appContext);

            //skills
            loadSkills();
            // Both loaders fill AppState synchronously from stored data when it exists, then start
            // network requests whose callbacks replace that data after onCreate has returned.
            loadChannels();
        }
    }

    private void loadChannels() {
        // As for the skills: the cached file first, then the server's list replaces it and the file.
        String channelsStr = FileHelper.read(appContext, "channels.dat");
        // An empty or missing file leaves AppState.channelList as it was until the server
        // responds.
        if (!TextUtils.isEmpty(channelsStr)) {
            AppState.channelList = JsonUtils.fromJson(channelsStr, new com.google.gson.reflect.TypeToken<ArrayList<ChannelInfo>>() {
            }.getType());
        }
        ServiceLocator.getApiService().getWallpaperCategories()
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.BZ_CHANNEL>() {
                    @Override
                    public void onResponse(Messages.BZ_CHANNEL resp, int cancelCause) {
                        // A response missing data or result changes nothing, so the cached list
                        // and file survive a bad answer.
                        if (resp != null && resp.data != null && resp.data.result != null) {
                            AppState.channelList = resp.data.result;
                            FileHelper.write(appContext, "channels.dat", JsonUtils.toJson(resp.data.result));
                        }
                    }
                });
    }

    private void loadSkills() {
        // Reads the list the callback below last saved; an empty result means there is no cached
        // copy yet.
        String skillsStr = FileHelper.read(appContext, "skills.dat");
        if (!TextUtils.isEmpty(skillsStr)) {
            setSkills(JsonUtils.fromJson(skillsStr, new com.google.gson.reflect.TypeToken<ArrayList<AppointType>>() {
            }.getType()));
        } else {
            // Without a cache, the list bundled in the APK assets is parsed so
            // AppState.appointTypes is filled before any network reply.
            InputStream inputStream = null;
            try {
                inputStream = getApplication().getAssets().open("skills");
                String allString = com.alibaba.sdk.android.oss.common.utils.IOUtils.readStreamAsString(inputStream, "utf-8");
                List<AppointType> types = JsonUtils.fromJson(allString,
                        new com.google.gson.reflect.TypeToken<ArrayList<AppointType>>() {
                        }.getType());
                setSkills(types);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream even when reading or parsing throws.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        ServiceLocator.getApiService().getSkillList()
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.SKILL_OBJ>() {
                    @Override
                    public void onResponse(Messages.SKILL_OBJ resp, int cancelCause) {
                        // Only a complete response replaces the map and rewrites skills.dat, which
                        // the next start reads first.
                        if (resp != null && resp.data != null && resp.data.result != null) {
                            setSkills(resp.data.result);
                            FileHelper.write(appContext, "skills.dat", JsonUtils.toJson(resp.data.result));
                        }
                    }
                });
    }

    /**
     * Clears the map before refilling it so types absent from the new list do not linger; each
     * entry is keyed by its type's id.
     */
    private void setSkills(List<AppointType> types) {
        AppState.appointTypes.clear();
        for (AppointType info : types) {
            AppState.appointTypes.put(info.id, info);
        }
    }

    /**
     * 初始化AppState下面的静态变量
     */
    private void initChannelFlags() {
        AppState.latitude = NetworkUtils.getLatitude(appContext);
        AppState.longitude = NetworkUtils.getLongitude(appContext);
        int channel = NetworkUtils.getMode(appContext);
        // True when the stored mode is 2 or more, or the host index is above 1; for example,
        // fetchDomain saves mode 2 when the server policy is 0, so on the next start this is
        // already true before any request.
        AppState.notificationsEnabled = channel >= 2 || NetworkManager.getHostIndex() > 1;

        // With the flag on, tips are switched off as well.
        if (AppState.notificationsEnabled) {
            AppState.showTips = false;
        }
    }

    /**
     * Reads the name the kernel records for the given pid from /proc; any failure is printed and
     * null is returned.
     */
    private static String readProcessName(int pid) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim() also drops the NUL characters that pad cmdline, since it strips every
                // char at or below a space.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private boolean isMainProcess() {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context
                .ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses
                ()) {
            // A match needs both this pid and a process name equal to the package name, which is
            // the main process's name by default.
            if (process.pid == pid && process.processName.equals(appContext.getPackageName())) {
                return true;
            }
        }
        // When the system list gives no match, the /proc name decides; an unreadable name counts
        // as main, so initialization runs rather than being skipped.
        String processName = readProcessName(Process.myPid());
        return processName == null || processName.equals(appContext.getPackageName());
    }

    public static Context getAppContext() {
        return appContext;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        //内存不足的时候，清空缓存
        Logger.warn(getClass(), "************ onLowMemory ************");
        // Bullet state is destroyed and Fresco's in-memory caches are cleared; its disk caches are
        // kept.
        BulletManager.destroy();
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}
