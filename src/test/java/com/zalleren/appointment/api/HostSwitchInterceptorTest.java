/*
 * Checks how HostSwitchInterceptor rewrites request URLs for host index 3 by sending real OkHttp
 * calls through it. A second interceptor records each outgoing URL and answers with an empty JSON
 * body, so no network is used. The test changes the shared static hosts table and puts the old
 * entry back after each test.
 */
package com.zalleren.appointment.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host switch: API calls go to the chosen host, the sign-in host and domain info are fixed. */
@RunWith(RobolectricTestRunner.class)
public class HostSwitchInterceptorTest {
    /**
     * Read when the test instance is created, before the test changes the static table.
     */
    private final String savedHost = HostSwitchInterceptor.hosts[3][0];
    private final List<HttpUrl> sent = new ArrayList<>();

    @After
    public void restore() {
        // hosts is static, so without this restore the loopback entry would stay for every later
        // test in the JVM.
        HostSwitchInterceptor.hosts[3][0] = savedHost;
    }

    private HttpUrl send(int hostIndex, String url) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HostSwitchInterceptor(hostIndex))
                .addInterceptor(chain -> {
                    sent.add(chain.request().url());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                })
                .build();
        // close releases the response; only the recorded URL matters.
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        // Returns the latest URL, since sent keeps every call made by the test.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void computerHostGetsPort8888AndFixedHostsPass() throws Exception {
        HostSwitchInterceptor.hosts[3][0] = "127.0.0.1";
        // With the loopback host at index 3, an ordinary API call goes there on port 8888 with its
        // path and query kept. The sign-in host passes unchanged, and domain info goes to the
        // production host whatever host the request named.
        assertEquals("http://127.0.0.1:8888/v1/user/info?a=1",
                send(3, "http://prod.backend.example/v1/user/info?a=1").toString());
        assertEquals("https://auth.accounts.example/v1/user/login",
                send(3, "https://auth.accounts.example/v1/user/login").toString());
        assertEquals("prod.backend.example", send(3, "http://stage.backend.example/v1/domain/info").host());
    }
}
