/*
 * Lets the user compose a photo post from text, a grid of picked photos, an optional voice clip
 * and a red-packet toggle, then hands publishing to a MomentPublishPresenter. The presenter
 * registers itself through onResult and supplies the photo list; the fragment answers it through
 * getUploadMode and getAudio and redraws the grid when it calls showPhotos. Picks from the gallery
 * come back in onActivityResult and go straight to the presenter. The event bus registration made
 * in onViewCreated is undone in onDestroyView, along with the recording timer and audio playback.
 */
package com.zalleren.appointment.ui.publish.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.network.HttpCallback;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.AudioBean;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.event.IntEvent;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.publish.adapter.PublishPhotoAdapter;
import com.zalleren.appointment.ui.publish.contract.MomentContract;
import com.zalleren.appointment.ui.publish.presenter.MomentPublishPresenter;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;
import com.zalleren.appointment.ui.widgets.a.AudioRecordButton;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PublishPhotoFragment extends AppFragment implements MomentContract.MomentView {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.publish_et_content)
    EditText mEtContent;
    @BindView(R.id.publish_btn_audio)
    AudioRecordButton mAudioRecordButton;
    @BindView(R.id.publish_price_hint)
    TextView mTvPriceHint;
    @BindView(R.id.recording_duration)
    TextView mTvRecordingDuration;
    @BindView(R.id.voice_duration)
    TextView mTvVoiceDuration;
    @BindView(R.id.voice_anim)
    ImageView mIvVoice;
    @BindView(R.id.group_recording)
    ViewGroup mGroupRecording;
    @BindView(R.id.group_voice)
    ViewGroup mGroupVoice;
    @BindView(R.id.iv_recording)
    ImageView mIvRecording;
    @BindView(R.id.cb)
    ImageView mIvCb;
    /**
     * Set only when a recording finishes and cleared by onClickDelAudio, so null means no voice
     * clip; getAudio returns it as is.
     */
    private AudioBean audioBean;


    @BindDimen(R.dimen.x8)
    int mGridSpacing;
    @BindDimen(R.dimen.x249)
    int mItemSize;


    private PublishPhotoAdapter photoAdapter;
    /**
     * Cast from the host in onAttach; its photoForbid drives the hint text and the red-packet
     * checks.
     */
    private PublishActivity2 publishActivity;

    MomentContract.MomentPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fr_publish;
    }

    /**
     * 1 is the default mode and 2 is set only by a red-packet toggle that passes the checks;
     * getUploadMode reports it.
     */
    private int selectMode = 1;
    private AnimationDrawable voiceAnimation;
    /**
     * Per-second counter shown while recording; it is unsubscribed on cancel, on finish and in
     * onDestroyView.
     */
    private Subscription recordingTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host throws here, so the later reads of publishActivity.photoForbid always
        // have a PublishActivity2 behind them.
        if (!(getActivity() instanceof PublishActivity2)) {
            throw new IllegalStateException("PublishPrepareFragment must attach to PublishActivity");
        }
        publishActivity = (PublishActivity2) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // The presenter field is only assigned in onResult, and the lines below read
        // presenter, so this constructor has to register itself through that callback.
        new MomentPublishPresenter(getContext(), this);

        // Footer tile of the grid: it opens GalleryActivity with the current photos under
        // "image_list" and request code 101, and the result reaches the presenter through
        // onActivityResult.
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundResource(R.drawable.publish_add_pic);
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GalleryActivity.class);
            intent.putParcelableArrayListExtra("image_list", presenter.getPhotos());
            startActivityForResult(intent, 101);
        });
        // Built from the list presenter.getPhotos() returns, so presenter must already be set by
        // onResult at this point.
        photoAdapter = new PublishPhotoAdapter(presenter.getPhotos(), mItemSize);
        photoAdapter.addFooterView(imageView);
        // The lookup returns a span of 1 for every position, so in the four-column manager each
        // cell, the footer included, takes a quarter of a row.
        photoAdapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        photoAdapter.setSpanSizeLookupEffectFooterHeader(true);

        // Users with role_id zero or below never see the red-packet group; onClickRedPacket
        // repeats the check.
        view.findViewById(R.id.group_red_packet).setVisibility(UserSession.getUser().role_id <= 0 ? View.GONE : View.VISIBLE);
        // The text is trimmed before it goes to the presenter, so input made only of spaces
        // arrives as an empty string.
        view.findViewById(R.id.publish).setOnClickListener(v -> presenter.publish(mEtContent.getText().toString().trim()));
        view.findViewById(R.id.toolbar_iv_back).setOnClickListener(v -> getActivity().onBackPressed());
        // The host's post_desc is used only when photoForbid exists and the text is non-empty;
        // otherwise the default hint string is shown.
        if (publishActivity.photoForbid != null && !TextUtils.isEmpty(publishActivity.photoForbid.post_desc)) {
            mTvPriceHint.setText(publishActivity.photoForbid.post_desc);
        } else mTvPriceHint.setText(R.string.publish_hint);

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // The photos are handed to the preview through the
                    // GalleryActivity.SelectedPhotos singleton instead of the intent, and only the
                    // tapped position travels as "index".
                    case R.id.publish_sdv_photo:
                        Intent intent = new Intent(getContext(), PhotoPreviewActivity.class);
                        intent.putExtra("page_id", 3);
                        GalleryActivity.SelectedPhotos.getInstance().setPhotos(presenter.getPhotos());
                        intent.putExtra("index", position);
                        startActivity(intent);
                        break;
                    case R.id.publish_iv_del:
                        photoAdapter.remove(position);
                        break;
                }
            }
        });

        // Four columns, with mGridSpacing used both across and down.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(mGridSpacing, mGridSpacing, true, true, true));
        mRecyclerView.setAdapter(photoAdapter);
        // The cast needs the drawable of mIvVoice to be an AnimationDrawable.
        voiceAnimation = (AnimationDrawable) mIvVoice.getDrawable();
        mAudioRecordButton.setFinishedListener(new AudioRecordButton.FinishedListener() {
            @Override
            public void onRecordStarted() {
                mGroupRecording.setVisibility(View.VISIBLE);
                ((AnimationDrawable) mIvRecording.getBackground()).start();

                // interval(0, 1s) emits 0 at once, then 1, 2, and so on, so the label counts whole
                // seconds from the start; results are observed on the main thread because they
                // update a view.
                recordingTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpCallback<Long>() {
                            @Override
                            public void onResult(Long result, int code) {
                                if (result != null) mTvRecordingDuration.setText(result + "″");
                            }
                        });
            }

            @Override
            public void onRecordCancelled() {
                // A cancel hides the overlay and stops the timer, but leaves any earlier audioBean
                // and the record button as they were.
                RxUtils.unsubscribe(recordingTimer);
                mGroupRecording.setVisibility(View.GONE);
                ((AnimationDrawable) mIvRecording.getBackground()).stop();
            }

            @Override
            public void onRecordFinished(String audioPath, long duration) {
                // duration is in milliseconds and the label uses integer division, so 4500 shows
                // as 4″. The record button is hidden, which allows only one clip until
                // onClickDelAudio shows it again.
                RxUtils.unsubscribe(recordingTimer);
                ((AnimationDrawable) mIvRecording.getBackground()).stop();
                mGroupRecording.setVisibility(View.GONE);
                mAudioRecordButton.setVisibility(View.GONE);
                audioBean = new AudioBean(duration, audioPath);
                mGroupVoice.setVisibility(View.VISIBLE);
                mTvVoiceDuration.setText(duration / 1000 + "″");
            }
        });

        // Drives the voice animation from the playback callbacks of the record button.
        mAudioRecordButton.setPlayListener(new AudioRecordButton.PlayListener() {
            @Override
            public void onPlayStart() {
                voiceAnimation.stop();
            }

            @Override
            public void onPlayStop() {
                voiceAnimation.start();
            }
        });
    }

    @OnClick(R.id.group_red_packet)
    public void onClickRedPacket() {
        // Repeats the role check from onViewCreated, so a click is ignored for users who cannot
        // use red packets.
        if (UserSession.getUser().role_id <= 0) return;
        // Turning mode 2 on is refused with a toast when photoForbid is set and either forbid is
        // true or limit_msg is non-empty; turning it off is never refused.
        if (selectMode == 1) {
            if (publishActivity.photoForbid != null) {
                if (publishActivity.photoForbid.forbid) {
                    showToast(publishActivity.photoForbid.forbid_msg);
                    return;
                } else if (!TextUtils.isEmpty(publishActivity.photoForbid.limit_msg)) {
                    showToast(publishActivity.photoForbid.limit_msg);
                    return;
                }
            }
            selectMode = 2;
            mIvCb.setImageResource(R.drawable.ic_choose);
            // The adapter's selectable flag follows the mode, and notifyDataSetChanged redraws
            // every cell to match.
            photoAdapter.setSelectable(true);
            photoAdapter.notifyDataSetChanged();
        } else {
            selectMode = 1;
            photoAdapter.setSelectable(false);
            mIvCb.setImageResource(R.drawable.ic_nochoose);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.group_voice)
    public void onClickPlay() {
        mAudioRecordButton.togglePlayback();
    }

    @OnClick(R.id.publish_audio_del)
    public void onClickDelAudio() {
        // Hides the clip, discards the recording, shows the record button again and nulls
        // audioBean, so getAudio returns null afterwards.
        mGroupVoice.setVisibility(View.GONE);
        mAudioRecordButton.discardRecording();
        mAudioRecordButton.setVisibility(View.VISIBLE);
        audioBean = null;
    }

    @Override
    public void showProgress(boolean show, String msg) {
        if (show) {
            // Each show builds a new dialog and overwrites loadingDialog; cancelling it calls
            // presenter.onCancel.
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), msg);
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.setOnCancelListener(presenter::onCancel);
            loadingDialog.show();
        } else if (loadingDialog != null) {
            // The reference is cleared after dismissing, so a second hide is a no-op.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showPhotos(ArrayList<PhotoEntry> photoEntries) {
        // Replaces the adapter's data wholesale and turns load-more off.
        photoAdapter.setNewData(photoEntries);
        photoAdapter.setEnableLoadMore(false);
    }

    @Override
    public void clearInput() {
        // Ends the screen with RESULT_OK for the host's caller.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public int getUploadMode() {
        return selectMode;
    }

    @Override
    public AudioBean getAudio() {
        return audioBean;
    }

    @Override
    public void onResult(MomentContract.MomentPresenter presenter) {
        // The only place presenter is assigned; the presenter constructor in onViewCreated has to
        // reach this before the lines after it run.
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, including request 101 from the footer tile.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is gone, the presenter is refreshed, playback and the timer stop, and the
        // bus registration from onViewCreated is removed.
        presenter.refresh();
        mAudioRecordButton.stopPlayback();
        RxUtils.unsubscribe(recordingTimer);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPhotoDeleted(IntEvent event) {
        // event.value plus the header count gives the adapter position; with no headers a value of
        // 2 removes position 2.
        photoAdapter.notifyItemRemoved(event.value + photoAdapter.getHeaderLayoutCount());
    }
}
