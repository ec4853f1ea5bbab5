/*
 * Adds a video entry to the chat extension panel that opens VideoGalleryActivity with is_publish
 * set to false, started for a result with request code 104 from the current fragment. The plugin's
 * own onActivityResult ignores that result, so delivery goes through the fragment.
 */
package com.belnonor.ciyuanbi.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.ui.publish.view.VideoGalleryActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class VideoPlugin implements IPluginModule {
    public VideoPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.btn_msg_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(currentFragment.getContext(), VideoGalleryActivity.class);
        intent.putExtra("is_publish", false);
        currentFragment.startActivityForResult(intent, 104);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
