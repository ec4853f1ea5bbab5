/*
 * Third verification step: the user picks one video, sees its cover, and hands the rest to an
 * UploadPresenter. The presenter is created in onCreate and reaches this fragment only through
 * onResult, so every later lifecycle method depends on that call having set the field. The chosen
 * video is held by the presenter, saved to the instance state under "video" and put back into the
 * presenter when the fragment is re-created. The view callbacks showCover and showProgress are how
 * the presenter updates this screen.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.common.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.publish.view.VideoGalleryActivity;
import com.zalleren.appointment.ui.usercenter.contract.PublishContract;
import com.zalleren.appointment.ui.usercenter.upload.UploadPresenter;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.video.VideoActivity;

import java.util.ArrayList;

/**
 * Implements PublishContract.View2; showPhotos and onPublishReset do nothing here, and only the
 * video and progress callbacks act.
 */
public class VerifyStepThreeFragment extends AppFragment implements PublishContract.View2 {

    @BindView(R.id.tv_video_hint)
    TextView mTvVideoHint;
    @BindView(R.id.cover)
    SimpleDraweeView mCover;
    @BindView(R.id.iv_play)
    View mIvPlay;
    @BindView(R.id.tv_upload)
    View mTvUpload;

    @BindDimen(R.dimen.x8)
    int mGridSpacing;
    @BindDimen(R.dimen.x249)
    int mItemSize;
    @BindDimen(R.dimen.x490)
    int mCoverSize;

    /**
     * Assigned only in onResult, so it stays null until then and any use before that would throw.
     */
    private PublishContract.Presenter presenter;

    /**
     * Passed to the presenter in onResult(), which runs inside onCreate. setImages must
     * therefore be called before the fragment is created.
     */
    private ArrayList<ImageInfo> images;

    public static VerifyStepThreeFragment newInstance() {
        return new VerifyStepThreeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter registers itself through onResult()
        new UploadPresenter(getContext(), this);

        // This can run here because presenter is non-null only after the UploadPresenter
        // constructor has called onResult().
        if (savedInstanceState != null) {
            // Restoring goes through the presenter, so this key must match the one written in
            // onSaveInstanceState.
            VideoBean video = savedInstanceState.getParcelable("video");
            if (video != null) {
                presenter.setVideo(video);
            }
        }
    }

    public void setImages(ArrayList<ImageInfo> images) {
        this.images = images;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);

        // When a video survived re-creation, the play icon and the re-upload button are shown
        // again; otherwise they keep their layout visibility until showCover runs.
        if (presenter.getVideo() != null) {
            mIvPlay.setVisibility(View.VISIBLE);
            mTvUpload.setVisibility(View.VISIBLE);
        }

        // UserSession.getUser() is dereferenced directly, so a signed-in user is a precondition
        // for this screen.
        mTvVideoHint.setText(getString(R.string.upload_video_hint, UserSession.getUser().user_no));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the gallery started with request code 104 are forwarded unchanged, and the
        // presenter interprets the code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.cover, R.id.tv_upload, R.id.tv_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover:
                // Tapping the cover plays the current video in VideoActivity when one is set;
                // without one it opens the gallery, the same as the upload button.
                if (presenter.getVideo() != null) {
                    Intent intent = new Intent(getContext(), VideoActivity.class);
                    intent.putExtra("video", presenter.getVideo());
                    startActivity(intent);
                } else {
                    launchVideoGallery();
                }
                break;
            case R.id.tv_submit:
                VideoBean bean = presenter.getVideo();
                // A bean with a null or empty path counts as no video, so the toast is shown and
                // nothing is reset.
                if (bean == null || TextUtils.isEmpty(bean.path)) {
                    showToast(getString(R.string.need_video));
                    return;
                }
                // With a valid video the step ends by calling reset on the presenter; no upload
                // call is made from this method.
                presenter.reset();
                break;
            case R.id.tv_upload:
                launchVideoGallery();
                break;
        }
    }

    private void launchVideoGallery() {
        Intent intent = new Intent(getContext(), VideoGalleryActivity.class);
        // These extras tell the gallery it was opened for verification and not for publishing.
        intent.putExtra("is_publish", false);
        intent.putExtra("is_verify", true);
        startActivityForResult(intent, 104);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_step_three;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter.refresh runs every time the view is destroyed, not only when the fragment
        // itself goes away.
        presenter.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VideoBean video = presenter.getVideo();
        // Nothing is written when no video was picked, which matches the null check on restore.
        if (video != null) {
            outState.putParcelable("video", video);
        }
    }

    @Override
    public void showProgress(boolean nf, String msg) {
        // True creates and shows a new loading dialog owned by the activity, with a dismiss
        // listener built from the presenter. False dismisses and clears it, and does nothing if no
        // dialog is showing.
        if (nf) {
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), msg);
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.setOnDismissListener(UserCenterDismissListener.create(presenter));
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void showPhotos(ArrayList<PhotoEntry> photos) {

    }

    @Override
    public void showCover(String path) {
        // The cover is loaded as a square of mCoverSize pixels, and the play and upload controls
        // then become visible.
        ImageLoader.load(mCover, path, mCoverSize, mCoverSize);
        mIvPlay.setVisibility(View.VISIBLE);
        mTvUpload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPublishReset() {

    }

    @Override
    public void onResult(PublishContract.Presenter presenter) {
        // Stores the presenter and immediately hands it the images from setImages, which are still
        // null if setImages was never called.
        this.presenter = presenter;
        this.presenter.setImages(images);
    }
}
