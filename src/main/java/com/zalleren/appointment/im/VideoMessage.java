/*
 * Video message content built from a VideoBean's server fields. Local album fields such as path
 * and thumbnails are not carried.
 */
package com.zalleren.appointment.im;

import com.zalleren.appointment.model.entity.VideoBean;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 视频消息：封面、时长(毫秒)、大小(字节)和视频地址
 */
@MessageTag(value = "Astraea: VideoMessage", flag = MessageTag.ISCOUNTED)
public class VideoMessage extends MessageContent {
    public String video_url;
    public String cover;
    public int duration;
    public long size;

    public VideoMessage() {
    }

    /**
     * Copies the four values as they are, so duration stays in milliseconds and size in bytes.
     */
    public VideoMessage(VideoBean videoBean) {
        this.video_url = videoBean.video_url;
        this.cover = videoBean.cover;
        this.duration = videoBean.duration;
        this.size = videoBean.size;
    }
}
