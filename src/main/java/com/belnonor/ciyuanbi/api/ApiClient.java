/*
 * Builds two Retrofit clients once per process, one for the main API and one for the login
 * service, and keeps them in a singleton. Both clients share one OkHttpClient. Its interceptors
 * swap in the host of the selected environment and attach common headers, so changing the
 * environment at runtime redirects later requests without rebuilding Retrofit. init must run
 * before getInstance or any static accessor, because those read instance directly.
 */
package com.belnonor.ciyuanbi.api;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.caishi.astraealib.common.NetworkUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {

	private static volatile ApiClient instance;

	private final Retrofit apiRetrofit;
    private final Retrofit loginRetrofit;
    private OkHttpClient okHttpClient;

	private final HostInterceptor hostInterceptor;
	private final HeaderInterceptor headerInterceptor;

	private ApiClient(Context context) {
		hostInterceptor = new HostInterceptor(NetworkUtils.getServerEnv(context));
		headerInterceptor = new HeaderInterceptor();
		String host = NetworkUtils.getTestHost(context);
		if (!TextUtils.isEmpty(host)) {
			// This writes into the static table that every HostInterceptor reads, so the override
			// applies to requests sent after this point.
			HostInterceptor.hosts[3][0] = host;
		}
		// The host in this base URL only seeds Retrofit; HostInterceptor replaces it on each
		// request with the current environment's host.
		apiRetrofit = new Retrofit.Builder()
						.baseUrl("http://" + HostInterceptor.hosts[0][0] + "/")
						.addConverterFactory(GsonConverterFactory.create())
						.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
						.client(buildHttpClient())
						.build();
        // This goes through buildHttpClient, so it reuses the cached client. Login calls therefore
        // also pass through HostInterceptor, which forwards the login host unchanged.
        loginRetrofit = new Retrofit.Builder()
                .baseUrl("https://login.account-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(buildHttpClient())
                .build();
	}

	public static void init(Context context) {

        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
	}

	/**
	 * Returns null until init has run.
	 */
	public static ApiClient getInstance() {
		return instance;
	}

	public <T> T createApi(Class<T> service) {
            return apiRetrofit.create(service);
	}

    public <T> T createLoginApi(Class<T> service) {
        return loginRetrofit.create(service);
    }

	/**
	 * env indexes the rows of HostInterceptor.hosts, so only 0 to 3 are valid. The change applies
	 * to requests sent after this call.
	 */
	public static void setEnvironment(int env) {
		instance.hostInterceptor.setEnvironment(env);
	}

	public static int getEnvironment() {
		return instance.hostInterceptor.getEnvironment();
	}

	public static String getCurrentHost() {
		return instance.hostInterceptor.currentHost();
	}

	/**
	 * Stores the given millisecond value minus the local clock: passing 1,000,500 while the clock
	 * reads 1,000,000 stores 500.
	 */
	public static void setTimeOffset(long offset) {
		instance.headerInterceptor.timeOffset = offset - System.currentTimeMillis();
	}

	public static long getTimeOffset() {
		return instance.headerInterceptor.timeOffset;
	}
    /**
     * Creates the client on the first call and returns the cached one afterwards. Interceptors run
     * in the order added, so HeaderInterceptor and the logger see the already rewritten host.
     */
    private OkHttpClient buildHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(hostInterceptor)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(new HttpLoggingInterceptor()
                            .setLevel(HttpLoggingInterceptor.Level.BASIC))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

}
