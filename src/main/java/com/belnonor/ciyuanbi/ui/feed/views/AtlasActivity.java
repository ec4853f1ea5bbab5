/*
 * Full-screen image viewer: it reads an ImageBean from the image_list extra and a start index,
 * pages through the big images with a scaling page transformer, and keeps a one-based position
 * label in sync. Each page loads its big image URL, together with the small image URL at the same
 * position when a small list exists. Tapping an image closes the activity.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.model.entity.ImageBean;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.belnonor.ciyuanbi.ui.ScalePageTransformer;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.zalleren.appointment.ui.feed.adapter.ImagePagerAdapter;
import com.zalleren.appointment.ui.widgets.SafeViewPager;
import com.zalleren.appointment.ui.widgets.ImageItemView;

import java.util.Locale;

public class AtlasActivity extends BaseActivity {

    @BindView(R.id.atlas_frame_root)
    View mContentView;
    @BindView(R.id.atlas_vp)
    SafeViewPager mViewPager;
    @BindView(R.id.atlas_tv_page)
    TextView mTvPage;
    private ImagePagerAdapter<ImageInfo> photoAdapter;
    private ImageBean images;
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atlas);
        ButterKnife.bind(this);
        hideSystemUi();
        Intent intent = getIntent();
        images = intent.getParcelableExtra("image_list");
        currentIndex = intent.getIntExtra("index", 0);
        // With no extra or no big list nothing is set up, leaving an empty pager and the label
        // untouched.
        if (images != null && images.big != null) {
            // Label is one-based: index 2 of 10 images shows 3/10. Locale.ROOT keeps ASCII digits
            // whatever the device locale.
            mTvPage.setText(String.format(Locale.ROOT, "%d/%d", currentIndex + 1, images.big.size()));
            photoAdapter = new ImagePagerAdapter<ImageInfo>(LayoutInflater.from(this), images.big) {
                @Override
                protected void bindPhoto(ImageItemView view, ImageInfo s, int position) {
                    // When small exists it must have at least as many entries as big, because it
                    // is read at the same position.
                    view.loadImage(s.image_url, images.small == null ? null : images.small.get(position).image_url);
                }
            };
            photoAdapter.setListener(view -> finish());
            mViewPager.setPageTransformer(false, new ScalePageTransformer());
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setAdapter(photoAdapter);
            mViewPager.setCurrentItem(currentIndex);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    mTvPage.setText(String.format(Locale.ROOT, "%d/%d", i + 1, images.big.size()));
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // Immersive sticky mode hides the status and navigation bars; a swipe shows them briefly
        // and they hide again, while the stable layout flags keep the content from resizing.
        int flag = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        mContentView.setSystemUiVisibility(flag);
    }

    /**
     * Reports to the base activity that swipe-back is not allowed on this screen.
     */
    protected boolean canSwipeBack() {
        return false;
    }
}
