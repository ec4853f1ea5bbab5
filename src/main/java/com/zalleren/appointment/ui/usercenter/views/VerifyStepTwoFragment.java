/*
 * Second verification step: the user collects photos in a four-column grid, adds more through a
 * trailing add tile, previews or deletes them, and submits once the count is allowed. The photo
 * list is owned by the presenter: the adapter is built over presenter.getPhotos(), and showPhotos
 * replaces its data. The fragment registers on the event bus in onViewCreated and unregisters in
 * onDestroyView. It saves and restores the photos under the "photos" key.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.common.EventBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.event.ImagesEvent;
import com.zalleren.appointment.model.event.IntEvent;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.publish.adapter.PublishPhotoAdapter;
import com.zalleren.appointment.ui.publish.view.GalleryActivity;
import com.zalleren.appointment.ui.publish.view.PhotoPreviewActivity;
import com.zalleren.appointment.ui.usercenter.contract.PublishContract;
import com.zalleren.appointment.ui.usercenter.upload.UploadPresenter;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;

import java.util.ArrayList;

public class VerifyStepTwoFragment extends AppFragment implements PublishContract.View2 {

    @BindDimen(R.dimen.x8)
     int mGridSpacing;
    @BindDimen(R.dimen.x230)
     int mItemSize;
    @BindView(R.id.rv)
     RecyclerView mRecyclerView;
    /**
     * Assigned only in onResult; every other method assumes it is already set.
     */
    PublishContract.Presenter presenter;

    private PublishPhotoAdapter adapter;

    public static VerifyStepTwoFragment newInstance() {
        return new VerifyStepTwoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter registers itself through onResult()
        new UploadPresenter(getContext(), this);
        if (savedInstanceState != null) {
            ArrayList<PhotoEntry> photos = savedInstanceState.getParcelableArrayList("photos");
            // An empty saved list is ignored, which matches onSaveInstanceState, since that method
            // writes nothing for an empty list.
            if (photos != null && photos.size() > 0) {
                presenter.setPhotos(photos);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This registration pairs with the unregister in onDestroyView, so onPhotoDeleted only
        // receives events while the view exists.
        EventBus.getInstance().register(this);

        presenter.attachView(this);
        // The add tile is a plain ImageView used as the adapter footer. Its click sends the
        // current photo list to GalleryActivity under image_list.
        ImageView view1 = new ImageView(getContext());
        view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view1.setImageResource(R.drawable.publish_add_pic);
        view1.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GalleryActivity.class);
            intent.putParcelableArrayListExtra("image_list", presenter.getPhotos());
            startActivityForResult(intent, 101);
        });
        // The adapter is built over the presenter's list, with mItemSize as the item size.
        adapter = new PublishPhotoAdapter(presenter.getPhotos(), mItemSize);
        adapter.addFooterView(view1);
        // Every item, including the "add" footer, takes a single grid cell
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        adapter.setSpanSizeLookupEffectFooterHeader(true);
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.publish_iv_del:
                        // Deletion goes through the adapter's remove at the position the child
                        // click listener reported.
                        VerifyStepTwoFragment.this.adapter.remove(position);
                        break;
                    case R.id.publish_sdv_photo:
                        Intent intent = new Intent(getContext(), PhotoPreviewActivity.class);
                        intent.putExtra("page_id", 3);
                        // The current list is placed in the GalleryActivity.SelectedPhotos
                        // singleton before the preview starts, and index points at the tapped
                        // photo.
                        GalleryActivity.SelectedPhotos.getInstance().setPhotos(presenter.getPhotos());
                        intent.putExtra("index", position);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Four columns, with GridSpacingItemDecoration given the same spacing in both directions.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(mGridSpacing, mGridSpacing, true, true, true));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results from request code 101 are handed to the presenter unchanged.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.tv_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit: {
                // Between 2 and 6 photos are required
                int size = presenter.getPhotos().size();
                // For example, 1 or 7 photos show the verify_photo_rule toast and return, while
                // any count from 2 to 6, such as 4, reaches presenter.submit.
                if (size > 6 || size < 2) {
                    showToast(getString(R.string.verify_photo_rule));
                    return;
                }
                presenter.submit();
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_step_two;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter.refresh runs before the bus unregistration, each time the view goes away.
        presenter.refresh();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<PhotoEntry> photos = presenter.getPhotos();
        // Only a non-empty list is saved.
        if (photos != null && photos.size() > 0) {
            outState.putParcelableArrayList("photos", photos);
        }
    }

    @Override
    public void showProgress(boolean nf, String msg) {
        if (nf) {
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), msg);
            loadingDialog.setOwnerActivity(getActivity());
            // Same dialog handling as step three, with the dismiss listener built from the
            // presenter.
            loadingDialog.setOnDismissListener(UserCenterDialogDismissListener.create(presenter));
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPhotoDeleted(IntEvent event) {
        // event.value is an index into the photo list, and adding the header count turns it into
        // an adapter position; value 2 with no headers notifies position 2. This only notifies the
        // adapter and does not change its data.
        adapter.notifyItemRemoved(event.value + adapter.getHeaderLayoutCount());
    }

    @Override
    public void showPhotos(ArrayList<PhotoEntry> photos) {
        // The new list replaces the adapter contents, and load-more is then switched off.
        adapter.setNewData(photos);
        adapter.setEnableLoadMore(false);
    }

    @Override
    public void showCover(String path) {

    }

    @Override
    public void onPublishReset() {
        // Posts a copy of the presenter's images tagged 3, so receivers do not share the
        // presenter's own list.
        ImagesEvent event = new ImagesEvent(3, new  ArrayList<ImageInfo>(presenter.getImages()));
        EventBus.getInstance().post(event);
    }

    @Override
    public void onResult(PublishContract.Presenter presenter) {
        // Unlike step three, nothing else is handed to the presenter here.
        this.presenter = presenter;
    }
}
