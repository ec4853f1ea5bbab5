/*
 * Shows a four-column picker of the device's videos and images from the media store and passes the
 * tapped item to the host activity. The queries run on an io thread in two steps, videos first and
 * then images. Each step turns cursor rows into WpPubBean items, marked type 0 for video and 1 for
 * image. Results are added to one shared list on the main thread, and the grid is filled only
 * after both steps are done. Every load is held in one CompositeSubscription, which onDestroyView
 * clears along with the list.
 */
package com.belnonor.ciyuanbi.ui.publish.view;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.util.TimeFormat;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.bootstrap.AppApplication;
import com.belnonor.ciyuanbi.model.bean.WpPubBean;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SelectWallpaperFragment extends AppFragment {


  /**
   * Columns read for each video. Only videos have a duration, so image beans keep the bean's
   * default duration.
   */
  private static final String[] VIDEO_PROJECTION = {
      MediaStore.Video.Media._ID,
      MediaStore.Video.Media.DATA,
      MediaStore.Video.Media.DURATION,
      MediaStore.Video.Media.SIZE,
      MediaStore.Video.Media.WIDTH,
      MediaStore.Video.Media.HEIGHT
  };
  private static final String[] IMAGE_PROJECTION = {
      MediaStore.Images.ImageColumns._ID,
      MediaStore.Images.ImageColumns.DATA,
      MediaStore.Images.ImageColumns.SIZE,
      MediaStore.Images.ImageColumns.WIDTH,
      MediaStore.Images.ImageColumns.HEIGHT
  };

  /**
   * Edge length in pixels at which each thumbnail is decoded. The spacing below is used both
   * across and down the grid.
   */
  @BindDimen(R.dimen.gallery_item_size)
  int mItemSize;

  @BindDimen(R.dimen.gallery_item_spacing)
  int mItemSpacing;

  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;

  /**
   * Collects videos, then images, across both loads; the adapter is given this same list.
   */
  List<WpPubBean> wallpapers = new ArrayList<>();

  WallpaperAdapter adapter;


  @Override protected int getLayoutId() {
    return R.layout.fr_pub_select_wp;
  }

  @Override public void initViews() {

  }


  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((TextView) view.findViewById(R.id.toolbar_tv_title)).setText("相册");
    ((TextView) view.findViewById(R.id.toolbar_tv_more)).setText("确定");
    // Back closes the host activity instead of going back a step inside it.
    view.findViewById(R.id.toolbar_iv_back).setOnClickListener(backView -> getActivity().finish());
    view.findViewById(R.id.toolbar_tv_more).setVisibility(View.GONE);
    mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
    // With no item animator, the whole list appears at once when it is set.
    mRecyclerView.setItemAnimator(null);
    mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(mItemSpacing,mItemSpacing,false,false,false));
    mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the list passed to setNewData, which holds videos first and then
        // images.
        WpPubBean pubBean = (WpPubBean) SelectWallpaperFragment.this.adapter.getItem(position);
        // A selection only reaches a PublishWallpaperActivity host; in any other host a tap does
        // nothing.
        if(getActivity() != null && getActivity() instanceof PublishWallpaperActivity)
          ((PublishWallpaperActivity)getActivity()).onWallpaperSelected(pubBean);
      }
    });
    // Starts empty; data arrives only after both loads have finished.
    adapter = new WallpaperAdapter(null);
    mRecyclerView.setAdapter(adapter);
    loadVideos();
  }


  // videos are loaded first; the images are loaded once the videos have arrived
  private void loadVideos(){
    subscriptions.add(Observable.create(new Observable.OnSubscribe<ArrayList<WpPubBean>>() {
      @Override public void call(Subscriber<? super ArrayList<WpPubBean>> subscriber) {
        ArrayList<WpPubBean> videos = new ArrayList<>();
        Cursor videoCursor = null;

        try {
          // Sorted newest first by date taken.
          videoCursor = getContext().getContentResolver().query(
              MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
              VIDEO_PROJECTION, null, null,
              MediaStore.Video.Media.DATE_TAKEN + " DESC");
          if (videoCursor != null) {

            while (videoCursor.moveToNext()) {
              int duration = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
              int height = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
              int width = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
              String filePath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
              long size  = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
              // Rows with no path, or whose file no longer exists, are skipped, so each item
              // points to a file the publish screen can preview and upload.
              if (filePath == null || filePath.length() == 0)continue;
              File file = new File(filePath);
              if(!file.exists())continue;
              WpPubBean wallpaperBean = new WpPubBean();
              wallpaperBean.duration = duration;
              wallpaperBean.path = filePath;
              wallpaperBean.size = size;
              // Type 0 marks a video; PublishWallpaperFragment and bindItem both test for this
              // value.
              wallpaperBean.type = 0;
              wallpaperBean.height = height;
              wallpaperBean.width = width;
              videos.add(wallpaperBean);
            }
              // The list is sent only while a subscriber is still listening, and onNext and
              // onCompleted are reached only when the cursor was not null.
              if (!subscriber.isUnsubscribed()) {
                subscriber.onNext((ArrayList<WpPubBean>) videos);
                subscriber.onCompleted();
              }
          }
        } catch(Exception e){
          e.printStackTrace();
          // The error is also reported to the crash reporter before it reaches the subscriber,
          // which shows the load-failure toast.
          CrashReport.postCatchedException(e);
          if (!subscriber.isUnsubscribed()) {
            subscriber.onError(e);
          }
        }finally {
          if(videoCursor != null){
            try {
              videoCursor.close();
            } catch (Exception e) {
              e.printStackTrace();
              CrashReport.postCatchedException(e);
              if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
              }
            }
          }
        }
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(videos -> {
      // Runs on the main thread. Images are requested only after the videos arrive, so a failed
      // video load shows the toast and loads no images.
      wallpapers.addAll(videos);
      loadImages();
    }, throwable -> showToastWithDuration("加载相册失败", 1)));
  }
  final void loadImages(){
    Subscription subscription = Observable.create(new Observable.OnSubscribe<ArrayList<WpPubBean>>() {
      @Override public void call(Subscriber<? super ArrayList<WpPubBean>> subscriber) {
        ArrayList<WpPubBean> images = new ArrayList<>();
        Cursor cursor = null;
        try {
          // An empty selection string with no arguments, sorted newest first like the videos.
          cursor = MediaStore.Images.Media.query(getContext().getContentResolver(),
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              IMAGE_PROJECTION,
              "",
              null,
              MediaStore.Images.Media.DATE_TAKEN + " DESC");
          if (cursor != null) {
            // Column indexes are looked up once, before the loop, and reused for every row.
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
            int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            while (cursor.moveToNext()) {
              String filePath = cursor.getString(pathIndex);
              long size = cursor.getLong(sizeIndex);
              int width = cursor.getInt(widthIndex);
              int height = cursor.getInt(heightIndex);
              if (filePath == null || filePath.length() == 0) continue;
              File file = new File(filePath);
              if (!file.exists()) continue;
              WpPubBean wallpaperBean = new WpPubBean();
              wallpaperBean.path = filePath;
              wallpaperBean.size = size;
              // Images are type 1 and carry no duration.
              wallpaperBean.type = 1;
              wallpaperBean.height = height;
              wallpaperBean.width = width;
              images.add(wallpaperBean);
            }
            if (!subscriber.isUnsubscribed()) {
              subscriber.onNext((ArrayList<WpPubBean>)images);
              subscriber.onCompleted();
            }
          }

        }catch (Exception e){
          e.printStackTrace();
          // Unlike the video load, errors here go only to the subscriber and not to the crash
          // reporter.
          if(!subscriber.isUnsubscribed())subscriber.onError(e);
        }finally {
          if(cursor != null){
            try {
              cursor.close();
            } catch (Exception e) {
              e.printStackTrace();
              if(!subscriber.isUnsubscribed())subscriber.onError(e);
            }
          }
        }
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(images -> {
      wallpapers.addAll(images);
      // The grid is set once with the combined list: 3 videos and then 10 images fill positions 0
      // to 12.
      adapter.setNewData(wallpapers);
    }, throwable -> showToastWithDuration("加载相册失败", 1));
    subscriptions.add(subscription);
  }
  /**
   * Holds both loads and is cleared in onDestroyView.
   */
  private CompositeSubscription subscriptions = new CompositeSubscription();

  @Override public void onDestroyView() {
    super.onDestroyView();
    // clear unsubscribes both loads but keeps the composite usable for the next view.
    subscriptions.clear();
    // Emptied because the loads add to the list; a re-created view would otherwise show every item
    // twice.
    wallpapers.clear();
  }

  /**
   * Each cell shows a square thumbnail and, for videos, a badge with the duration and file size.
   */
  private class WallpaperAdapter extends BaseQuickAdapter<WpPubBean, BaseViewHolder> {
    @Override protected void convert(BaseViewHolder holder, WpPubBean item, int position) {
      bindItem(holder,item,position);
    }

    public WallpaperAdapter(List<WpPubBean> wallpapers) {
      super(R.layout.item_gallery, wallpapers);
    }
    protected void bindItem(BaseViewHolder holder, WpPubBean bean, int position){
      // The thumbnail is decoded at mItemSize on both sides. The video badge shows only for type
      // 0, duration and size text are set for every item, and the check box is always hidden.
      holder.setImageFile(R.id.gallery_sdv_photo, bean.path, mItemSize, mItemSize)
          .setVisible(R.id.gallery_video, bean.type == 0)
          .setText(R.id.gallery_video_duration, TimeFormat.formatDuration(bean.duration,false))
          .setText(R.id.gallery_video_size, Formatter.formatFileSize(AppApplication.getAppContext(),bean.size))
          .setVisible(R.id.gallery_cb, false);
    }
  }

}
