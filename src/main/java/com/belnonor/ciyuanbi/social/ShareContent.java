/*
 * Holds the link, texts and either a Bitmap or an image URL for one share; recycleImage frees the
 * bitmap once the share is done or abandoned.
 */
package com.belnonor.ciyuanbi.social;

import android.graphics.Bitmap;

public class ShareContent {

    public String targetUrl;
    public String title;
    public String summary;
    public String imageUrl;
    public Bitmap image;

    public ShareContent() {
    }

    public ShareContent(String targetUrl, String title, String summary, Bitmap image) {
        this.targetUrl = targetUrl;
        this.title = title;
        this.summary = summary;
        this.image = image;
    }

    public ShareContent(String targetUrl, String title, String summary, String imageUrl) {
        this.targetUrl = targetUrl;
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
    }

    /**
     * Recycles and clears the bitmap once; later calls find image null and do nothing.
     */
    public void recycleImage() {
        if (image != null && !image.isRecycled()) {
            image.recycle();
            image = null;
        }
    }
}
