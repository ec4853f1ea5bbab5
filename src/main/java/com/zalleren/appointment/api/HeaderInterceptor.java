/*
 * Adds the User-Agent, userId and source headers to every request before passing it down the
 * chain. Only requests to the auth host pass their URL path to UserAgents.build; all others pass
 * null.
 */
package com.zalleren.appointment.api;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Response;

import com.caishi.astraealib.UserSession;

import java.io.IOException;

/**
 * 处理请求头
 */

public class HeaderInterceptor implements Interceptor {

    /**
     * Server-minus-local clock offset in milliseconds, written and read through NetworkManager.
     */
    public long timeOffset = 0;

    @Override
    public Response intercept(Chain chain) throws IOException {
        String path = null;
        if (TextUtils.equals("auth.accounts.example", chain.request().url().host())) {
            path = chain.request().url().uri().getPath();
        }
        return chain.proceed(chain.request().newBuilder().addHeader("User-Agent", UserAgents.build(path))
                .addHeader("userId", UserSession.userId)
                .addHeader("source", "com.zalleren.appointment")
                .build());
    }
}
