/*
 * Redirects each outgoing request to the backend chosen by hostIndex, so one Retrofit base URL can
 * reach production, staging or local servers. Requests containing domain/info are pinned to
 * hosts[0][0], while the third-party hosts and the auth host pass through untouched. The hosts
 * table is static and shared, and NetworkManager may overwrite hosts[3][0] before the first
 * request.
 */
package com.zalleren.appointment.api;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Request动态修改请求主机
 */

public final class HostSwitchInterceptor implements Interceptor {
    public static String[][] hosts = new String[][]{
            {"prod.backend.example"},
            {"stage.backend.example"},
            {"10.10.42.31"},
            {"10.201.0.20"}
    };

    private int hostIndex;
    /**
     * Never assigned, so every lookup reads column 0 of the selected row.
     */
    private  int subIndex;

    public HostSwitchInterceptor(int hostIndex) {
        this.hostIndex = hostIndex;

    }

    /**
     * Takes effect on the next request. The index must be 0 to 3, or getHost and intercept throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setHostIndex(int index) {
        hostIndex = index;

    }

    public String getHost() {

        return hosts[hostIndex][subIndex]; // 只返回host， 不返回port
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();

        //  白名单
        if (request.url().url().toString().contains("domain/info")) { // 域名信息
            // 固定指定到 hosts[0][0]
            if (!host.equals(hosts[0][0])) {
                request = request.newBuilder().url((request.url().newBuilder().host(hosts[0][0]).build())).build();
            }
            return chain.proceed(request);
        } else if ("api.weibo.com".equals(host) || "api.weixin.qq.com".equals(host)) {
            return chain.proceed(request);
        }
        else if (TextUtils.equals("auth.accounts.example", host)) {
            return chain.proceed(request);
        }
        // 替换host，如果和要替换的一样，就不执行
        if (!hosts[hostIndex][subIndex].equals(host)) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder().host(hosts[hostIndex][subIndex]);
            if (hostIndex == 2) {
                urlBuilder.port(8080);
            } else if (hostIndex == 3) {
                urlBuilder.port(8888);
            } else {
                urlBuilder.host(hosts[hostIndex][subIndex]);
            }

            String url = urlBuilder.build().toString();
            // 修改请求path
            if (hostIndex == 2) {
                int index = url.indexOf("8080");
                String[] urls = {url.substring(0, index + 4),
                        url.substring(index + 4)};
                url = urls[0] + "/virgo-api-core" + urls[1];
            }
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);

    }

    public int getHostIndex() {
        return hostIndex;
    }
}
