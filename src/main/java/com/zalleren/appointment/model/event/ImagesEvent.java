/*
 * Event pairing a fixed code with a list of ImageInfo; the one-argument constructor leaves images
 * null, so receivers must check it.
 */
package com.zalleren.appointment.model.event;

import com.zalleren.appointment.model.entity.ImageInfo;

import java.util.ArrayList;

public class ImagesEvent {

    public final int code;

    public ArrayList<ImageInfo> images;

    public ImagesEvent(int code) {
        this.code = code;
    }

    public ImagesEvent(int code, ArrayList<ImageInfo> images) {
        this.code = code;
        this.images = images;
    }
}
