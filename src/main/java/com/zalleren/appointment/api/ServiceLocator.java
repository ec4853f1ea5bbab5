/*
 * Caches one Retrofit proxy per service interface, created on first request from NetworkManager,
 * which must already be initialized. getLoginService uses the auth Retrofit, and the other two use
 * the main API Retrofit.
 */
package com.zalleren.appointment.api;

public class ServiceLocator {
    private static ApiService apiService;
    private static LoginService loginService;
    private static ApiService2 otherService;


    public static ApiService getApiService() {
        if (apiService == null) {
            apiService = NetworkManager.getInstance().create(ApiService.class);
        }
        return apiService;
    }
    public static LoginService getLoginService() {
        if (loginService == null) {
            loginService = NetworkManager.getInstance().createLoginApi(LoginService.class);
        }
        return loginService;
    }
    public static ApiService2 getOtherService() {
        if (otherService == null) {
            otherService = NetworkManager.getInstance().create(ApiService2.class);
        }
        return otherService;
    }
}
