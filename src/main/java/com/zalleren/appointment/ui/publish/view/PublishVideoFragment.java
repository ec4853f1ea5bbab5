/*
 * Lets the user compose a video post from text and one video picked in VideoGalleryActivity. The
 * chosen VideoBean is kept in video and passed to presenter.showVideo, and the cover, play, delete
 * and add views switch visibility with it. The presenter registers itself through onResult and
 * publishes the trimmed text; clearPreview then finishes the host with RESULT_OK.
 */
package com.zalleren.appointment.ui.publish.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.common.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.publish.contract.VideoContract;
import com.zalleren.appointment.ui.publish.presenter.VideoPublishPresenter;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.video.VideoActivity;

public class PublishVideoFragment extends AppFragment implements VideoContract.VideoView {
    @BindView(R.id.cover)
    SimpleDraweeView mCover;
    @BindView(R.id.play)
    View mPlay;
    @BindView(R.id.add_video)
    View mAddVideo;
    @BindView(R.id.del)
    View mDelVideo;

    @BindView(R.id.publish_et_content)
    EditText mPublishEtContent;

    @BindDimen(R.dimen.x350)
    int mCoverSize;

    /**
     * Null means no video is chosen; a cover click opens the player only when it is set.
     */
    private VideoBean video;
    /**
     * Assigned only in onResult, which the presenter constructor in onViewCreated has to reach
     * before the click handlers use it.
     */
    VideoContract.VideoPresenter presenter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter field is only set through onResult, which the click handlers below
        // depend on.
        new VideoPublishPresenter(this);
        view.findViewById(R.id.toolbar_iv_back).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.publish).setOnClickListener(v -> presenter.publish(mPublishEtContent.getText().toString().trim()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_video;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void clearPreview() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void setLoading(boolean loading, String msg, boolean cancelable) {
        if (loading) {
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), msg);
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @OnClick({R.id.cover, R.id.add_video, R.id.del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_video:
                // 1001 is the request code that onActivityResult checks.
                startActivityForResult(new Intent(getContext(), VideoGalleryActivity.class), 1001);
                break;
            case R.id.del:
                // Deleting clears both the local bean and the presenter's copy and shows the add
                // button again in place of cover, delete and play.
                video = null;
                presenter.showVideo((VideoBean) null);
                mCover.setVisibility(View.GONE);
                mDelVideo.setVisibility(View.GONE);
                mAddVideo.setVisibility(View.VISIBLE);
                mPlay.setVisibility(View.GONE);
                break;
            case R.id.cover:
                if (video != null) {
                    Intent i = new Intent(getContext(), VideoActivity.class);
                    // The whole bean goes to the player under "video".
                    i.putExtra("video", video);
                    startActivity(i);
                }
                break;
        }
    }


    @Override
    public void onResult(VideoContract.VideoPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is refreshed once the view is destroyed.
        presenter.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1001 with data is used; a cancelled pick leaves the
        // current video and views unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
            video = data.getParcelableExtra("video");
            presenter.showVideo(video);
            mCover.setVisibility(View.VISIBLE);
            mDelVideo.setVisibility(View.VISIBLE);
            mAddVideo.setVisibility(View.GONE);
            mPlay.setVisibility(View.VISIBLE);
            // The cover is loaded as a square of mCoverSize on each side.
            ImageLoader.display(mCover, video.cover, mCoverSize, mCoverSize);
        }
    }
}
