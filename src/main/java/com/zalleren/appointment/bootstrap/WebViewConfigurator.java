/*
 * Applies one shared set of WebView settings: JavaScript on, single-column layout, no wide
 * viewport or zoom, and UTF-8 default encoding, with caching either enabled or turned off. A null
 * WebView is ignored.
 */
package com.zalleren.appointment.bootstrap;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewConfigurator {

    @SuppressLint("SetJavaScriptEnabled")
    public static void configure(WebView webView, boolean cache) {
        if(webView != null) {
            WebSettings settings = webView.getSettings();
            // With cache, DOM storage, database, file access and app cache are enabled and cached
            // content is used before the network; without it, those first three settings keep
            // their current values.
            if (cache) {
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setAppCacheEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                settings.setAppCacheEnabled(false);
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            settings.setJavaScriptEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(false);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setDefaultTextEncodingName("utf-8");
        }
    }

}
