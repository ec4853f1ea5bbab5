package com.zalleren.appointment.api;

import android.text.TextUtils;

import b.ad;
import b.v;

import com.caishi.astraealib.UserSession;

import java.io.IOException;

/**
 * 处理请求头
 */

public class HeaderInterceptor implements v {

    public long timeOffset = 0;

    @Override
    public ad intercept(a_2 chain) throws IOException {
        String path = null;
        if (TextUtils.equals("auth.accounts.example", chain.a().a().g())) {
            path = chain.a().a().b().getPath();
        }
        return chain.a(chain.a().f().b("User-Agent", UserAgents.build(path))
                .b("userId", UserSession.userId)
                .b("source", "com.zalleren.appointment")
                .d());
    }
}
