/*
 * Binds PublishPhotoFragment's views, click handlers and dimensions into the fragment's fields,
 * and undoes the binding in unbind. The constructor finds each required view by id under source
 * and writes it into the matching field. It gives three views a DebouncingOnClickListener that
 * calls onClickPlay, onClickRedPacket or onClickDelAudio, and keeps those views so unbind can
 * detach them. unbind can succeed once.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.widgets.a.AudioRecordButton;

public class PublishPhotoFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a second unbind is detected.
     */
    private PublishPhotoFragment target;

    @UiThread
    public PublishPhotoFragment_ViewBinding(PublishPhotoFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.publish_et_content, "field 'mEtContent'", EditText.class);
        target.mAudioRecordButton = Utils.findRequiredViewAsType(source, R.id.publish_btn_audio, "field 'mAudioRecordButton'", AudioRecordButton.class);
        target.mTvPriceHint = Utils.findRequiredViewAsType(source, R.id.publish_price_hint, "field 'mTvPriceHint'", TextView.class);
        target.mTvRecordingDuration = Utils.findRequiredViewAsType(source, R.id.recording_duration, "field 'mTvRecordingDuration'", TextView.class);
        target.mTvVoiceDuration = Utils.findRequiredViewAsType(source, R.id.voice_duration, "field 'mTvVoiceDuration'", TextView.class);
        target.mGroupRecording = Utils.findRequiredViewAsType(source, R.id.group_recording, "field 'mGroupRecording'", ViewGroup.class);

        View view;
        // group_voice is both a field and a click target, so it is looked up once and then cast
        // for the field.
        view = Utils.findRequiredView(source, R.id.group_voice, "field 'mGroupVoice' and method 'onClickPlay'");
        target.mGroupVoice = Utils.castView(view, R.id.group_voice, "field 'mGroupVoice'", ViewGroup.class);
        groupVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPlay();
            }
        });
        target.mIvCb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'mIvCb'", ImageView.class);
        target.mIvRecording = Utils.findRequiredViewAsType(source, R.id.iv_recording, "field 'mIvRecording'", ImageView.class);
        target.mIvVoice = Utils.findRequiredViewAsType(source, R.id.voice_anim, "field 'mIvVoice'", ImageView.class);
        // group_red_packet is only a click target and fills no field.
        view = Utils.findRequiredView(source, R.id.group_red_packet, "method 'onClickRedPacket'");
        redPacketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRedPacket();
            }
        });
        view = Utils.findRequiredView(source, R.id.publish_audio_del, "method 'onClickDelAudio'");
        audioDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDelAudio();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();

        // Pixel sizes read from source's resources fill mGridSpacing and mItemSize, which the
        // fragment uses for the grid spacing and cell size.
        target.mGridSpacing = res.getDimensionPixelSize(R.dimen.x8);
        target.mItemSize = res.getDimensionPixelSize(R.dimen.x249);
    }

    @Override
    @CallSuper
    public void unbind() {
        PublishPhotoFragment target = this.target;
        // A second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mEtContent = null;
        target.mAudioRecordButton = null;
        target.mTvPriceHint = null;
        target.mTvRecordingDuration = null;
        target.mTvVoiceDuration = null;
        target.mGroupRecording = null;
        target.mGroupVoice = null;
        target.mIvCb = null;
        target.mIvRecording = null;
        target.mIvVoice = null;

        // Listeners are removed so the views no longer call into the fragment after unbinding.
        groupVoiceView.setOnClickListener(null);
        groupVoiceView = null;
        redPacketView.setOnClickListener(null);
        redPacketView = null;
        audioDelView.setOnClickListener(null);
        audioDelView = null;
    }

    /**
     * Kept only so unbind can detach their listeners.
     */
    private View groupVoiceView;
    private View redPacketView;
    private View audioDelView;
}
