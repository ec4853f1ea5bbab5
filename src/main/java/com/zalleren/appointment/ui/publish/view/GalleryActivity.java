/*
 * Photo picker screen: it shows a four-column grid of the album chosen in a bottom sheet, with a
 * camera tile as the grid header, and returns the picked photos to the caller. In multiple mode up
 * to maxPhotos photos collect in selectedPhotos. In single mode selectedIndex tracks the one
 * checked grid position, and picking another photo unchecks the previous one. A GalleryPresenter
 * built in onCreate registers itself through onResult; showAlbums receives the album list and
 * onPhotoSelected adds a new photo at the top, while camera results and destruction are forwarded
 * to the presenter.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.common.ScreenUtils;
import com.caishi.astraealib.common.ToastUtil;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.AlbumEntry;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.publish.adapter.AlbumAdapter;
import com.zalleren.appointment.ui.publish.adapter.PhotoAdapter;
import com.zalleren.appointment.ui.publish.contract.PublishContract;
import com.zalleren.appointment.ui.publish.presenter.GalleryPresenter;
import com.zalleren.appointment.ui.widgets.DividerItemDecoration;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;
import com.zalleren.appointment.ui.widgets.ToggleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseTitleActivity implements PublishContract.PickerView {

    @BindDimen(R.dimen.x262) int mItemSize;
    @BindDimen(R.dimen.x8) int mItemSpacing;
    @BindView(R.id.rv) RecyclerView mRecyclerView;
    @BindView(R.id.gallery_tv_album) TextView mTvAlbum;
    @BindView(R.id.selected_count) TextView mTvSelectedCount;
    private PublishContract.PickerPresenter presenter;
    PhotoAdapter adapter;
    private AlbumAdapter albumAdapter;
    /**
     * Comes from the caller's "image_list" extra and is shared by both modes; onClickFinish
     * returns this same list.
     */
    ArrayList<PhotoEntry> selectedPhotos;
    private List<AlbumEntry> albums;
    private GridLayoutManager gridManager;
    /**
     * Index into albums of the album shown in the grid; 0 matches showAlbums, which starts with
     * the first album.
     */
    private int albumIndex;
    private BottomSheetDialog albumSheet;
    private BottomSheetBehavior sheetBehavior;
    boolean multiple;
    int maxPhotos = 9;
    /**
     * Single mode only: data position of the checked photo, or -1 when nothing is checked.
     */
    private int selectedIndex = -1;
    /**
     * File the camera app writes to; kept across recreation under the "output" key.
     */
    private File cameraFile;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        applyToolbarBackground();
        setToolbarTitle(getString(R.string.camera_photos));
        setToolbarMoreText(getString(R.string.finish));
        mTvAlbum.setText(R.string.all_photos);
        // Restored before the presenter is built because the GalleryPresenter constructor receives
        // cameraFile.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("output");
        }
        selectedPhotos = getIntent().getParcelableArrayListExtra("image_list");
        multiple = getIntent().getBooleanExtra("is_multiply", true);
        maxPhotos = getIntent().getIntExtra("max_photos", 9);
        // presenter.start() below needs the presenter field, which only onResult assigns.
        new GalleryPresenter(this, this, cameraFile, multiple);
        ImageView cameraIcon = new ImageView(this);
        cameraIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cameraIcon.setImageResource(R.drawable.gallery_camera);
        cameraIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        cameraIcon.setOnClickListener(v -> {
            // && binds tighter than ||, so the camera opens when multiple mode still has room or
            // single mode has nothing picked; with maxPhotos 9 and 9 selected, the limit toast is
            // shown instead.
            if (multiple && selectedPhotos.size() < maxPhotos || !multiple && selectedPhotos.size() == 0) {
                openCamera();
            } else {
                showToastWithDuration(String.format(getString(R.string.select_maximum),
                        multiple ? maxPhotos : 1), Toast.LENGTH_SHORT);
            }
        });
        // Starts empty; showAlbums fills it with the first album's photos.
        adapter = new PhotoAdapter(new ArrayList<PhotoEntry>(), mItemSize);
        adapter.addHeaderView(cameraIcon);
        adapter.setHeaderAndEmpty(true);
        // Every cell takes one of the four columns; the next flag lets this lookup cover the
        // header too.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        adapter.setSpanSizeLookupEffectFooterHeader(true);
        mRecyclerView.setAdapter(adapter);
        gridManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(gridManager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(mItemSpacing, mItemSpacing,
                false, false, false));
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is a data index with the header excluded, which is why toggleEntry adds
                // the header count when it refreshes a cell.
                PhotoEntry entry = (PhotoEntry) GalleryActivity.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.gallery_cb:
                        ToggleImageView cb = (ToggleImageView) view;
                        if (multiple) {
                            // The limit only blocks checking a new photo; unchecking is still
                            // allowed at the limit.
                            if (selectedPhotos.size() >= maxPhotos && !cb.isChecked()) {
                                showToastWithDuration(getString(R.string.select_maximum, maxPhotos), Toast.LENGTH_SHORT);
                            } else {
                                // Multiple mode flips the checkbox view directly instead of
                                // refreshing the cell through the adapter.
                                cb.toggle(1);
                                entry.toggle();
                                if (entry.isChecked) {
                                    selectedPhotos.add(entry);
                                } else {
                                    selectedPhotos.remove(entry);
                                }
                            }
                        } else {
                            // toggleEntry refreshes the cell at selectedIndex, so selectedIndex
                            // must name the entry being toggled at each call: the old value while
                            // the previous pick is unchecked, the new position before the new one
                            // is checked.
                            if (selectedIndex == position) {
                                toggleEntry(entry);
                                selectedIndex = -1;
                            } else {
                                if (selectedIndex != -1) {
                                    toggleEntry((PhotoEntry) GalleryActivity.this.adapter.getItem(selectedIndex));
                                }
                                selectedIndex = position;
                                toggleEntry(entry);
                            }
                        }
                        break;
                    case R.id.gallery_sdv_photo:
                        Intent previewIntent = new Intent(GalleryActivity.this, PhotoPreviewActivity.class);
                        previewIntent.putExtra("page_id", 4);
                        // The preview gets the whole current album through the SelectedPhotos
                        // singleton rather than through intent extras, and index is the tapped
                        // position in that album.
                        SelectedPhotos.getInstance().setPhotos((ArrayList<PhotoEntry>) albums.get(albumIndex).photos);
                        previewIntent.putExtra("index", position);
                        startActivity(previewIntent);
                        break;
                }
            }
        });
        presenter.start();
    }

    // Holds the photo list handed over to the preview screen.
    public static class SelectedPhotos{
        /**
         * Single shared instance; setPhotos keeps the list reference it is given, so the preview
         * works on the album's own list.
         */
        private static final SelectedPhotos INSTANCE = new SelectedPhotos();
        private ArrayList<PhotoEntry> photos;

        public ArrayList<PhotoEntry> getPhotos() {
            return photos;
        }

        public void setPhotos(ArrayList<PhotoEntry> photos) {
            this.photos = photos;
        }

        public static GalleryActivity.SelectedPhotos getInstance() {
            return INSTANCE;
        }
    }


    /**
     * Flips the entry's check state, mirrors it in selectedPhotos, then refreshes the cell at
     * selectedIndex plus the header count; e.g. with one header and selectedIndex 3 it refreshes
     * adapter position 4. A null entry does nothing.
     */
    private void toggleEntry(PhotoEntry entry) {
        if (entry != null) {
            entry.toggle();
            if (entry.isChecked) {
                selectedPhotos.add(entry);
            } else {
                selectedPhotos.remove(entry);
            }
            adapter.notifyItemChanged(selectedIndex + adapter.getHeaderLayoutCount());
        }
    }

    final void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is taken from the presenter before the camera check, so it is set even
        // when no camera app exists; the result arrives with request code 10001 through
        // onActivityResult.
        cameraFile = presenter.getPhotoFile();
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(cameraIntent, 10001);
        } else {
            showToastWithDuration("没有找到相机", Toast.LENGTH_LONG);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the camera result can still find its file after the activity is
        // recreated.
        outState.putSerializable("output", cameraFile);
    }

    /**
     * Toggles the album sheet: it dismisses the sheet if it is showing, and otherwise builds a new
     * sheet around the one reused AlbumAdapter. It needs albums from showAlbums; with a screen
     * height of 1920 the sheet is 1920 high and peeks at 960.
     */
    @OnClick(R.id.gallery_tv_album) public void onClickAlbum() {
        int sheetHeight = ScreenUtils.getScreenHeight(this);
        if (albumSheet == null || !albumSheet.isShowing()) {
            if (albumAdapter == null) {
                albumAdapter = new AlbumAdapter(albums, mItemSize);
            }
            albumSheet = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_albums, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight));
            ((TextView) view.findViewById(R.id.sheet_tv_title)).setText(albums.get(albumIndex).bucketName);
            RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.addItemDecoration(new DividerItemDecoration(mItemSpacing));
            rv.setAdapter(albumAdapter);
            rv.addOnItemTouchListener(new OnItemClickListener() {
                @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AlbumEntry entry = (AlbumEntry) albumAdapter.getItem(position);
                    // Choosing the album that is already shown keeps the single-mode pick.
                    if (position != albumIndex && selectedIndex != -1) {
                        // The single-mode pick belongs to the album being left, so it is cleared.
                        toggleEntry((PhotoEntry) GalleryActivity.this.adapter.getItem(selectedIndex));
                        selectedIndex = -1;
                    }
                    mTvAlbum.setText(entry.bucketName);
                    // The grid switches to the chosen album, and albumIndex is updated so the
                    // sheet title and preview follow it.
                    GalleryActivity.this.adapter.setNewData(entry.photos);
                    albumIndex = position;
                    albumSheet.dismiss();
                }
            });
            albumSheet.setContentView(view);
            sheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            sheetBehavior.setPeekHeight(sheetHeight / 2);
            albumSheet.show();
        } else {
            albumSheet.dismiss();
        }
    }

    @OnClick(R.id.toolbar_tv_more) public void onClickFinish() {
        // With a null or empty selection the screen closes without setting a result, so the caller
        // receives RESULT_CANCELED.
        if (selectedPhotos == null || selectedPhotos.size() == 0) {
            finish();
        } else {
            Intent result = new Intent();
            if (multiple) {
                result.putParcelableArrayListExtra("image_list", selectedPhotos);
            } else {
                // Single mode returns one PhotoEntry under the same key instead of a list.
                result.putExtra("image_list", selectedPhotos.get(0));
            }
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override public ArrayList<PhotoEntry> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override public void onPhotoSelected(PhotoEntry photo) {
        // Posted to the UI thread so the presenter may call this from another thread; the photo
        // goes to data index 0, just after the camera header, and the grid scrolls to the top.
        runOnUiThread(() -> {
            adapter.add(0, photo);
            mRecyclerView.smoothScrollToPosition(0);
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources when the screen is destroyed.
        presenter.refresh();
    }

    @Override public void onResult(PublishContract.PickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public void showToastWithDuration(String text, int duration) {
        ToastUtil.show(this, text, duration);
    }

    @Override public void showAlbums(List<AlbumEntry> albums) {
        this.albums = albums;
        // With an empty album list the grid stays empty and the album label keeps its layout
        // visibility.
        if (albums.size() > 0) {
            adapter.setNewData(albums.get(0).photos);
            mTvAlbum.setVisibility(View.VISIBLE);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, including the camera request 10001 started in openCamera.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
