package com.zalleren.appointment.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.publish.view.VideoGalleryActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * Chat extension plugin that opens the video gallery for picking a video to send.
 */
public class VideoPluginModule implements IPluginModule {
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

    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        Intent intent = new Intent(fragment.getContext(), VideoGalleryActivity.class);
        // false marks the gallery as opened for messaging rather than publishing.
        intent.putExtra("is_publish", false);
        // The result arrives with request code 104, and this module's own onActivityResult ignores
        // it.
        fragment.startActivityForResult(intent, 104);
    }
}
