/*
 * Holds the process-wide networking setup. init builds one instance with two Retrofit instances,
 * one for the main API and one for the auth host, and both share a single OkHttpClient. Every
 * request passes the host-switch interceptor, then the header interceptor, then BASIC logging. The
 * static accessors dereference instance directly, so init must run before any of them or they
 * throw NullPointerException.
 */
package com.zalleren.appointment.api;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

import com.caishi.astraealib.util.NetworkUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.util.concurrent.TimeUnit;

/**
 * 和服务器通讯的管理器
 */

public class NetworkManager {
    /**
     * volatile so that the double-checked locking in init publishes a fully built instance to
     * other threads.
     */
    private static volatile NetworkManager instance;

    private final Retrofit apiRetrofit, loginRetrofit;
    private OkHttpClient client;

    private final HostSwitchInterceptor hostInterceptor;
    private final HeaderInterceptor timeInterceptor;

    private NetworkManager(Context context) {
        hostInterceptor = new HostSwitchInterceptor(NetworkUtils.getHostIndex(context));
        timeInterceptor = new HeaderInterceptor();

        // Overwrites the shared hosts table before any client exists, so index 3 then targets this
        // address.
        String computerIp = NetworkUtils.getComputerIp(context);
        if (!TextUtils.isEmpty(computerIp)){ // 如不为空 则设置电脑IP
            HostSwitchInterceptor.hosts[3][0] = computerIp;
        }

        // The base host is only a starting point, because HostSwitchInterceptor rewrites it on
        // every request.
        apiRetrofit = new Retrofit.Builder()
                .baseUrl("http://" + hostInterceptor.hosts[0][0] + "/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(buildClient())
                .build();
        loginRetrofit = new Retrofit.Builder()
                .baseUrl("https://auth.accounts.example/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(buildClient())
                .build();
    }

    /**
     * Only the first call builds anything; later calls are no-ops, so a different context passed
     * later is ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager(context);
                }
            }
        }
    }

    public static NetworkManager getInstance() {
        return instance;
    }

    /**
     * 创建API服务
     */
    public <T> T create(final Class<T> service) {
        return apiRetrofit.create(service);
    }

    /**
     * 创建授权用API服务
     */
    public <T> T createLoginApi(final Class<T> service) {
        return loginRetrofit.create(service);
    }

    /**
     * 设置主机索引
     */
    public static void setHostIndex(int hostIndex) {
        instance.hostInterceptor.setHostIndex(hostIndex);
    }

    /**
     * 获取主机索引
     */
    public static int getHostIndex() {
        return instance.hostInterceptor.getHostIndex();
    }

    /**
     * 获取当前主机地址
     */
    public static String getHost() {
        return instance.hostInterceptor.getHost();
    }

    /**
     * 设置服务器端时间的偏差（与本地时间的差异值）
     */
    public static void setServerTimeOffset(long serverTime) {
        // Stores server time minus local time. For example, server 1,000,500 ms against local
        // 1,000,000 ms gives 500.
        instance.timeInterceptor.timeOffset = serverTime - System.currentTimeMillis();
    }

    /**
     * 获取服务器端时间的偏差（与本地时间的差异值）
     */
    public static long getServerTimeOffset() {
        return instance.timeInterceptor.timeOffset;
    }

    /**
     * 构建客户端
     */
    private OkHttpClient buildClient() {
        // Built once and cached, so both Retrofit instances share one connection pool and one
        // interceptor chain. Application interceptors run in the order added, so logging sees the
        // rewritten host and the added headers.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(hostInterceptor) // 主机替换拦截器
                    .addInterceptor(timeInterceptor) // 请求头拦截器
                    .addInterceptor(new okhttp3.logging.HttpLoggingInterceptor().setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC)) // 设置日志模式
                    .connectTimeout(15, TimeUnit.SECONDS) // 设置超时时间
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
