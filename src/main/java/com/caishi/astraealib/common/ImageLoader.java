/*
 * Turns stored image paths into absolute URLs or Uris and shows them in Fresco SimpleDraweeViews.
 * formatUrl is the single rule for server paths, thumbnailUrl adds the small-style suffix, and
 * toUri chooses between a parsed URL, a local file and a formatted server path. Every load,
 * display, setImage and loadImage overload ends in toUri and then either setImageURI or a resizing
 * controller. The other method names only forward to these.
 */
package com.caishi.astraealib.common;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Images on Fresco views. A URL containing "http" is kept; any other server path gets BASE_URL
 * in front. On views a path starting with "/" is a local file and one with a scheme is kept.
 */
public class ImageLoader {
    /**
     * baseUrl and imageHost hold the same constant under other names, so changing BASE_URL changes
     * all three.
     */
    public static final String BASE_URL = "http://img.backend.example/";
    public static final String baseUrl = BASE_URL;
    public static final String imageHost = BASE_URL;

    public static String formatUrl(String url) {
        return TextUtils.isEmpty(url) || url.contains("http") ? url : BASE_URL + url;
    }

    public static String getUrl(String url) {
        return formatUrl(url);
    }

    public static String buildUrl(String url) {
        return formatUrl(url);
    }

    public static String buildImageUrl(String url) {
        return formatUrl(url);
    }

    public static String resolve(String url) {
        return formatUrl(url);
    }

    public static String resolveUrl(String url) {
        return formatUrl(url);
    }

    /** Like formatUrl, but an empty path answers "" (share links encode it). */
    public static String fullUrl(String url) {
        return TextUtils.isEmpty(url) ? "" : formatUrl(url);
    }

    /** The small style of a server image: its path with "-ms" appended. */
    public static String thumbnailUrl(String url) {
        // The suffix goes only on paths that formatUrl would prefix: "a.jpg" gives BASE_URL +
        // "a.jpg-ms", but a full http URL gets no small style.
        return TextUtils.isEmpty(url) || url.contains("http") ? url : BASE_URL + url + "-ms";
    }

    public static String getThumbUrl(String url) {
        return thumbnailUrl(url);
    }

    /** null for an empty URL. */
    public static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (url.contains("://")) return Uri.parse(url);
        if (url.startsWith("/")) return Uri.fromFile(new File(url));
        return Uri.parse(formatUrl(url));
    }

    public static Uri buildUri(String url) {
        return toUri(url);
    }

    public static void load(SimpleDraweeView view, Uri uri) {
        view.setImageURI(uri);
    }

    public static void load(SimpleDraweeView view, String url) {
        load(view, toUri(url));
    }

    /** Decodes at about width x height. */
    public static void load(SimpleDraweeView view, String url, int width, int height) {
        Uri uri = toUri(url);
        // Without a Uri or a positive size, this falls back to plain setImageURI, which sets no
        // ResizeOptions.
        if (uri == null || width <= 0 || height <= 0) {
            load(view, uri);
            return;
        }
        // Passing the view's current controller lets Fresco reuse it instead of building a new
        // one.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(width, height)).build())
                .build());
    }

    public static void display(SimpleDraweeView view, Uri uri) {
        load(view, uri);
    }

    public static void display(SimpleDraweeView view, String url) {
        load(view, url);
    }

    public static void display(SimpleDraweeView view, String url, int width, int height) {
        load(view, url, width, height);
    }

    public static void setImage(SimpleDraweeView view, Uri uri) {
        load(view, uri);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        load(view, url);
    }
}
