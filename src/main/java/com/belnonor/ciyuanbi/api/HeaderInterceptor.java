/*
 * Adds the app's common headers to every request sent through the shared API client.
 */
package com.belnonor.ciyuanbi.api;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.caishi.astraealib.UserSession;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {

    /**
     * Written by ApiClient.setTimeOffset as a difference from the local clock and read back
     * through ApiClient.getTimeOffset.
     */
    public long timeOffset = 0;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Only requests to the login host pass their path to ComponentInit.userAgent; all others
        // pass null. UserSession.userId must be non-null here, because OkHttp's addHeader rejects
        // null values.
        Request.Builder builder = chain.request().newBuilder()
                .addHeader("User-Agent", ComponentInit.userAgent(TextUtils.equals("login.account-service.example",
                        chain.request().url().host()) ? chain.request().url().uri().getPath() : null))
                .addHeader("userId", UserSession.userId)
                .addHeader("source", "com.belnonor.ciyuanbi")
                .addHeader("livephoto", "1");
        return chain.proceed(builder.build());
    }
}
