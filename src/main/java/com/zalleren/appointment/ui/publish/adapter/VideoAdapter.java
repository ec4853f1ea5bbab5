/*
 * Fills item_gallery cells, the same layout the photo grid uses, with VideoBean items. The video
 * file is loaded as an itemSize square, the video overlay is shown with the formatted duration and
 * file size, and the selection checkbox is hidden. Only clicks on the image are registered.
 */
package com.zalleren.appointment.ui.publish.adapter;

import android.text.format.Formatter;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.TimeFormat;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.AppApplication;
import com.zalleren.appointment.model.entity.VideoBean;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter {
    private final int itemSize;

    public VideoAdapter(List<VideoBean> list, int itemSize) {
        super(R.layout.item_gallery, list);
        this.itemSize = itemSize;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindVideo(holder, (VideoBean) item, position);
    }

    protected void bindVideo(BaseViewHolder holder, VideoBean item, int position) {
        // Both visibilities are set on every bind, so a video cell does not depend on how the
        // shared layout was last shown.
        holder.setImageFile(R.id.gallery_sdv_photo, item.path, itemSize, itemSize)
                .addOnClickListener(R.id.gallery_sdv_photo)
                .setVisible(R.id.gallery_video, true)
                .setText(R.id.gallery_video_duration, TimeFormat.formatDuration(item.duration, false))
                .setText(R.id.gallery_video_size, Formatter.formatFileSize(AppApplication.getAppContext(), item.size));
        // Hiding the checkbox leaves video cells with no check state to toggle.
        holder.setVisible(R.id.gallery_cb, false);
    }
}
