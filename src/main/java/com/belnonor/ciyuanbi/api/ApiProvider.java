/*
 * Hands out one cached Retrofit proxy per service interface, created on first request from
 * ApiClient's singleton, so ApiClient.init must have run before. ApiService and ApiService2 are
 * built from the main API client, and LoginApi from the login client.
 */
package com.belnonor.ciyuanbi.api;

public class ApiProvider {

	private static ApiService apiService;
	private static ApiService2 extraService;
    private static LoginApi loginService;

    public static ApiService getApiService() {
		if (apiService == null) {
			apiService = ApiClient.getInstance().createApi(ApiService.class);
		}
		return apiService;
	}

    public static LoginApi getLoginService() {
        if (loginService == null) {
            loginService = ApiClient.getInstance().createLoginApi(LoginApi.class);
        }
        return loginService;
    }

	public static ApiService2 getExtraService() {
		if (extraService == null) {
			extraService = ApiClient.getInstance().createApi(ApiService2.class);
		}
		return extraService;
	}
}
