/*
 * Starts with the picker fragment and swaps in the publish form when the picker reports a choice.
 * The picker is added only on a fresh start, because after recreation the fragment manager
 * restores whichever fragment was showing.
 */
package com.belnonor.ciyuanbi.ui.publish.view;

import android.os.Bundle;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.model.bean.WpPubBean;
import com.zalleren.appointment.ui.base.BaseActivity;

/**
 * Publishing a wallpaper: pick a video or picture from the device (SelectWallpaperFragment), then
 * give it a title and a category and upload it (PublishWallpaperFragment). Back returns to the
 * picker.
 */
public class PublishWallpaperActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_wallpaper);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root, new SelectWallpaperFragment()).commit();
        }
    }

    public void onWallpaperSelected(WpPubBean pubBean) {
        // Adding to the back stack is what lets Back pop the form and bring the picker back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, PublishWallpaperFragment.newInstance(pubBean))
                .addToBackStack(null)
                .commit();
    }
}
