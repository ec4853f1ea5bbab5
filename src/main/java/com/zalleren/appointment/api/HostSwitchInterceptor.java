package com.zalleren.appointment.api;

import android.text.TextUtils;

import b.ab;
import b.ad;
import b.u;
import b.v;

import java.io.IOException;

/**
 * Request动态修改请求主机
 */

public final class HostSwitchInterceptor implements v {
    public static String[][] hosts = new String[][]{
            {"prod.backend.example"},
            {"stage.backend.example"},
            {"10.10.42.31"},
            {"10.201.0.20"}
    };

    private int hostIndex;
    private  int subIndex;

    public HostSwitchInterceptor(int hostIndex) {
        this.hostIndex = hostIndex;

    }

    public void setHostIndex(int index) {
        hostIndex = index;

    }

    public String getHost() {

        return hosts[hostIndex][subIndex]; // 只返回host， 不返回port
    }

    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        ab request = chain.a();
        String host = request.a().g();

        //  白名单
        if (request.a().a().toString().contains("domain/info")) { // 域名信息
            // 固定指定到 hosts[0][0]
            if (!host.equals(hosts[0][0])) {
                request = request.f().a((request.a().p().d(hosts[0][0]).c())).d();
            }
            return chain.a(request);
        } else if ("api.weibo.com".equals(host) || "api.weixin.qq.com".equals(host)) {
            return chain.a(request);
        }
        else if (TextUtils.equals("auth.accounts.example", host)) {
            return chain.a(request);
        }
        // 替换host，如果和要替换的一样，就不执行
        if (!hosts[hostIndex][subIndex].equals(host)) {
            u.a_2 urlBuilder = request.a().p().d(hosts[hostIndex][subIndex]);
            if (hostIndex == 2) {
                urlBuilder.a(8080);
            } else if (hostIndex == 3) {
                urlBuilder.a(8888);
            } else {
                urlBuilder.d(hosts[hostIndex][subIndex]);
            }

            String url = urlBuilder.c().toString();
            // 修改请求path
            if (hostIndex == 2) {
                int index = url.indexOf("8080");
                String[] urls = {url.substring(0, index + 4),
                        url.substring(index + 4)};
                url = urls[0] + "/virgo-api-core" + urls[1];
            }
            request = request.f().a(url).d();
        }
        return chain.a(request);

    }

    public int getHostIndex() {
        return hostIndex;
    }
}
