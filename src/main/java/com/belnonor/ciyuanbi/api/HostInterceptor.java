/*
 * Routes each outgoing request to the host of the selected environment, found in the static hosts
 * table, apart from a few requests it redirects or forwards unchanged. envIndex picks the row and
 * can change at runtime. hostSlot is never assigned, so the first entry of each row is always
 * used.
 */
package com.belnonor.ciyuanbi.api;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class HostInterceptor implements Interceptor {

	/**
	 * Shared by all instances; ApiClient may overwrite row 3 before any request goes out.
	 */
	public static String[][] hosts = {{"api.alpha-service.example"}, {"api.beta-service.example"}, {"10.10.42.31"}, {"10.201.0.20"}};

    private int hostSlot;
    private int envIndex;

    public HostInterceptor(int envIndex) {
        this.envIndex = envIndex;
    }

    public void setEnvironment(int env) {
        envIndex = env;
    }

    public String currentHost() {
        return hosts[envIndex][hostSlot];
    }

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		String host = request.url().host();
		// Any URL containing "domain/info" always goes to row 0's host, whatever the current
		// environment.
		if (request.url().url().toString().contains("domain/info")) {
			if (!host.equals(hosts[0][0])) {
				return chain.proceed(request.newBuilder().url(request.url().newBuilder()
						.host(hosts[0][0]).build()).build());
			} else {
				return chain.proceed(request);
			}
		} else if ("api.weibo.com".equals(host) || "api.weixin.qq.com".equals(host)) {
			return chain.proceed(request);
		} else if (TextUtils.equals("login.account-service.example", host)) {
			return chain.proceed(request);
		} else {
			if (!hosts[envIndex][hostSlot].equals(host)) { //  intercept网络环境变化
				HttpUrl.Builder builder = request.url().newBuilder();
				builder.host(hosts[envIndex][hostSlot]);
				// Environment 2 gets port 8080 plus a path prefix, and environment 3 gets port
				// 8888; other environments keep the URL's port.
				if (envIndex == 2) { //  virgo-api-core服务
					builder.port(8080);
				} else if (envIndex == 3) {
					builder.port(8888);
				} else {
					builder.host(hosts[envIndex][hostSlot]);
				}
				String newUrl = builder.build().toString();
				if (envIndex == 2) {
					String[] temp = new String[]{newUrl.substring(0, newUrl.indexOf("8080") + 4), newUrl.substring(newUrl.indexOf("8080") + 4)};
					newUrl = temp[0] + "/virgo-api-core" + temp[1];
				}
				request = request.newBuilder().url(newUrl).build();
			}
			return chain.proceed(request);
		}
	}

	public int getEnvironment() {
		return envIndex;
	}
}
