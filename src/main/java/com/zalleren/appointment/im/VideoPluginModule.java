package com.zalleren.appointment.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.ui.publish.view.VideoGalleryActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * Chat extension plugin that opens the video gallery for picking a video to send.
 */
public class VideoPluginModule implements IPluginModule {
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.btn_msg_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        if (i == 104 && i1 == Activity.RESULT_OK && intent != null) {
            VideoBean videoBean = intent.getParcelableExtra("video");
            if (videoBean != null) {
                RongImHelper.sendVideoMessage(videoBean, targetId);
            }
        }
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        targetId = rongExtension.getTargetId();
        Intent intent = new Intent(fragment.getContext(), VideoGalleryActivity.class);
        // false marks the gallery as opened for messaging rather than publishing.
        intent.putExtra("is_publish", false);
        // The picked video comes back with request code 104 and is sent to this conversation.
        fragment.startActivityForResult(intent, 104);
    }
}
