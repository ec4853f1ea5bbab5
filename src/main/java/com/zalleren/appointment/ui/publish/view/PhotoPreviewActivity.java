/*
 * Shows the selected photos in a full-screen swipeable pager with a 1-based "current/total"
 * counter, and offers a delete button when the page id is 3. readIntent takes the photo list from
 * GalleryActivity.SelectedPhotos and reads the start index and page id from the intent. onCreate
 * builds an adapter that loads each entry's local path as a file URL. Deleting removes the shown
 * entry from that list, posts an IntEvent with the removed index and refreshes the pager.
 * onDestroy clears the shared selection.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.EventBus;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.event.IntEvent;
import com.zalleren.appointment.ui.PhotoPageTransformer;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.zalleren.appointment.ui.feed.adapter.ImagePagerAdapter;
import com.zalleren.appointment.ui.widgets.ImageItemView;
import com.zalleren.appointment.ui.widgets.SafeViewPager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 图片预览页面
 */
public class PhotoPreviewActivity extends BaseActivity {
  @BindView(R.id.preview_vp) SafeViewPager mViewPager;
  @BindView(R.id.preview_tv_page) TextView mTvPage;
  @BindView(R.id.preview_iv_del) ImageView mIvDel;
  @BindView(R.id.preview_frame_root) View mContentView;
  /**
   * List returned by SelectedPhotos; onClickDel removes entries from it in place.
   */
  private ArrayList<PhotoEntry> photos;
  /**
   * A value of 3 shows the delete button; 3 is also the default when the extra is absent.
   */
  private int pageId;
  private int startIndex;
  private ImagePagerAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo_preview);
    ButterKnife.bind(this);
    applyToolbarBackground();
    // Must run before the counter and adapter read photos, startIndex and pageId.
    readIntent();
    mContentView.setBackgroundColor(Color.BLACK);
    mIvDel.setVisibility(pageId == 3 ? View.VISIBLE : View.GONE);
    // The counter is 1-based: startIndex 2 with 5 photos shows "3/5", and a null list shows a
    // total of 0.
    mTvPage.setText(String.format(Locale.ROOT, "%d/%d", startIndex + 1, photos == null ? 0 : photos.size()));
    adapter = new ImagePagerAdapter<PhotoEntry>(LayoutInflater.from(this), photos) {
      @Override protected void bindPhoto(ImageItemView imageItemView, PhotoEntry photoEntry, int position) {
        imageItemView.setImageUrl("file://" + photoEntry.path);
      }

      // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so pages after a
      // deleted entry show the shifted photos.
      @Override public int getItemPosition(Object object) {
        return POSITION_NONE;
      }
    };
    mViewPager.setPageTransformer(false, new PhotoPageTransformer());
    // Keeps two pages on each side of the current one alive.
    mViewPager.setOffscreenPageLimit(2);
    mViewPager.setAdapter(adapter);
    mViewPager.setCurrentItem(startIndex);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

      @Override public void onPageSelected(int position) {
        mTvPage.setText(String.format(Locale.ROOT, "%d/%d", position + 1, photos.size()));
      }

      @Override public void onPageScrollStateChanged(int state) {}
    });
  }

  private void readIntent() {
    Intent intent = getIntent();
    pageId = intent.getIntExtra("page_id", 3);
    photos = GalleryActivity.SelectedPhotos.getInstance().getPhotos();
    // Defaults to the first photo.
    startIndex = intent.getIntExtra("index", 0);
  }

  @OnClick(R.id.preview_iv_back) public void onClickBack() {
    finish();
  }

  @OnClick(R.id.preview_iv_del) public void onClickDel() {
    if (photos != null) {
      // The shown page's index is the list index removed; at "3/5", index 2 goes and 4 photos
      // remain.
      final int index = mViewPager.getCurrentItem();
      try {
        photos.remove(index);
        EventBus.getDefault().post(new IntEvent(index));
        adapter.notifyDataSetChanged();
        // Removing the last photo closes the preview.
        if (photos.size() == 0) {
          finish();
        } else {
          // The current item is read again because the pager may move after the refresh, for
          // example when the final entry was removed.
          mTvPage.setText(
              String.format(Locale.ROOT, "%d/%d", mViewPager.getCurrentItem() + 1, photos.size()));
        }
      } catch (Exception e) {
        // A failed removal is only logged and the activity stays open.
        e.printStackTrace();
      }
    }
  }

  @Override protected boolean isCustomToolbar() {
    return false;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Clears the shared selection so later readers of SelectedPhotos get null.
    GalleryActivity.SelectedPhotos.getInstance().setPhotos(null);
  }
}
