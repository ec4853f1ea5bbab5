/*
 * Holds the content of one share: target page, title, summary, and an image given either as a URL
 * or as an in-memory Bitmap. The bitmap is freed through recycleBitmap when a pending share is
 * replaced, cancelled or released.
 */
package com.zalleren.appointment.social;

import android.graphics.Bitmap;

/**
 * 分享信息基础类
 */
public class ShareInfo {
    /**
     * 分享页面地址
     */
    public String targetUrl;

    /**
     * 分享标题
     */
    public String title;

    /**
     * 分享摘要
     */
    public String summary;

    /**
     * 分享图片URL
     */
    public String imageUrl;

    /**
     * 分享图片
     */
    public Bitmap imageBitmap;

    /**
     * All fields stay null until callers assign them directly.
     */
    public ShareInfo() {
    }

    /**
     * The two constructors differ only in how the image is supplied; the other image field is left
     * null.
     */
    public ShareInfo(String targetUrl, String title, String summary, Bitmap imageBitmap) {
        this.targetUrl = targetUrl;
        this.title = title;
        this.summary = summary;
        this.imageBitmap = imageBitmap;
    }

    public ShareInfo(String targetUrl, String title, String summary, String imageUrl) {
        this.targetUrl = targetUrl;
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
    }

    /**
     * 释放图片资源
     */
    public void recycleBitmap() {
        // Nulling the field after recycling makes a second call do nothing, and lets null checks
        // such as the Bitmap branch in QqShareHelper.shareToQq skip the image.
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
    }
}
