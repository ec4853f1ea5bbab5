/*
 * Lets many list or screen items share one VideoPlayerView. Each holder owns a cover view and a
 * play button, and whichever holder the player's callback points at owns playback. A tap on the
 * play button checks connectivity and may ask before using mobile data. It then moves the player
 * next to the holder's cover view and hides the cover and button. Static weak references track the
 * current and previous holders, so a new holder can take over or copy state. releaseHolder hands
 * the player to a holder showing the same source instead of stopping it. Subclasses supply state
 * copying, source comparison and the confirm dialog.
 */
package com.zalleren.appointment.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.caishi.astraealib.common.ConnectionChecker;
import com.caishi.astraealib.common.ToastUtil;
import com.zalleren.appointment.R;

import java.lang.ref.WeakReference;

public abstract class BaseVideoHolder implements View.OnClickListener, PlayerCallbacks {

    //the only player
    protected static VideoPlayerView playerController;

    //weak referenced currently active holder
    protected static WeakReference<BaseVideoHolder> currentHolder;
    //weak referenced previously active holder
    protected static WeakReference<BaseVideoHolder> lastHolder;

    //Value to record user response to Mobile Network warning
    protected static boolean mobileDataAllowed = false;

    protected final Activity activity;
    protected final Fragment fragment;

    protected final View containerView;
    protected final View playButton;

    public BaseVideoHolder(Activity activity, Fragment fragment, View containerView, View playButton) {
        this.activity = activity;
        this.fragment = fragment;
        if (playerController == null) {
            playerController = new VideoPlayerView(activity);
        }
        this.containerView = containerView;
        this.playButton = playButton;
        // Only the play button gets a click listener here; the container view itself gets none.
        playButton.setOnClickListener(this);
    }

    @Override
    public void showNetworkWarning() {
        showConfirmDialog(activity.getString(R.string.video_charge_network), activity.getString(R.string.play_continue),
                activity.getString(R.string.play_abort), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button other than negative counts as consent; the pause only acts if
                        // this holder owns the player.
                        if (which == DialogInterface.BUTTON_NEGATIVE) pausePlayback();
                        else mobileDataAllowed = true;
                    }
                });
    }

    @Override
    public void enterFullscreen() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Moves the shared player onto the activity's content root with full-size layout params,
        // above whatever layout the holder sits in.
        playerController.attachTo((ViewGroup) activity.findViewById(android.R.id.content),
                ViewGroup.LayoutParams.MATCH_PARENT, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void exitFullscreen() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The player is only put back beside the cover view while it is still active; otherwise
        // the cover and button keep their current visibility.
        if (playerController.isPlayerActive()) {
            playerController.attachTo((ViewGroup) containerView.getParent(), 0, containerView.getLayoutParams());
            setControlsVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showControls() {
        setControlsVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkChanged() {
        // Once consent is given this does nothing, and on Wi-Fi it does nothing either. It pauses
        // first so no mobile data is spent while the dialog is open; aborting leaves the player
        // paused, and only the positive button resumes.
        if (!mobileDataAllowed && ConnectionChecker.isMobileNetwork()) {
            playerController.pauseIfPlaying();
            showConfirmDialog(activity.getString(R.string.video_charge_network), activity.getString(R.string.play_continue),
                    activity.getString(R.string.play_abort), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                mobileDataAllowed = true;
                                playerController.resume();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            startPlayback();
        }
    }

    /**
     * Register as current.
     */
    public void registerAsCurrent() {
        // Replaces any previous current holder without releasing it.
        currentHolder = new WeakReference<>(this);
        updateLastHolder();
    }

    /**
     * Update last visible holder.
     */
    public void updateLastHolder() {
        // Assumes the player's callback is a BaseVideoHolder or null; if this holder already owns
        // the player, lastHolder becomes this holder.
        if (playerController.callback != this) {
            lastHolder = new WeakReference<>((BaseVideoHolder) playerController.callback);
        } else {
            lastHolder = new WeakReference<>(this);
        }
    }

    public void restoreFromPrevious() {
        //Check if current holder is not released
        if (currentHolder != null) {
            BaseVideoHolder holder = currentHolder.get();
            if (holder != null) {
                // Only takes over the player when the current holder is its owner, but always
                // copies its state, so a new holder for the same item can show the same cover.
                if (playerController.callback == holder) {
                    attachPlayer();
                }
                copyStateFrom(holder);
            }
        }
    }

    /**
     * Release this holder and underlying resources.
     */
    public void releaseHolder() {
        if (playerController.callback == this) {
            if (currentHolder != null) {
                BaseVideoHolder holder = currentHolder.get();
                // If the current holder is another view of the same source, the player moves there
                // and keeps playing instead of being stopped; a holder that does not own the
                // player only clears currentHolder.
                if (holder != null && isSameSource(holder)) {
                    holder.attachPlayer();
                } else {
                    stopPlayback();
                }
            } else {
                stopPlayback();
            }
        }
        // Cleared on every call, even when this holder is not the current one.
        currentHolder = null;
    }

    /**
     * Pauses playback
     */
    public void pausePlayback() {
        if (playerController.callback == this) {
            playerController.pauseIfPlaying();
        }
    }

    /**
     * Stops playback
     */
    public void stopPlayback() {
        if (playerController.callback == this) {
            playerController.release();
        }
        // Clears currentHolder even if another holder owns the player, while only the owner
        // releases the player.
        currentHolder = null;
    }

    /**
     * Gets whether the holder plays video now
     */
    public boolean isPlaying() {
        // False for every holder but the owner, even while the shared player is playing.
        return playerController.callback == this && playerController.isPlayerActive();
    }

    protected void setControlsVisibility(int visibility) {
        playButton.setVisibility(visibility);
        // The cover view and play button stay hidden while the player sits over them, and
        // showControls shows them again.
        containerView.setVisibility(visibility);
    }

    protected void attachPlayer() {
        // Claims ownership before attaching, so later owner checks in pause, stop and release
        // refer to this holder.
        playerController.callback = this;
        playerController.attachTo((ViewGroup) containerView.getParent(), 1, containerView.getLayoutParams());
        setControlsVisibility(View.INVISIBLE);
    }

    protected void startPlayback() {
        if (!ConnectionChecker.isNetworkAvailable()) {
            ToastUtil.show(activity, R.string.network_error_msg, 1);
            return;
        }
        // On Wi-Fi playback starts at once without a prompt. On mobile it waits for consent unless
        // consent was given earlier, and the dialog only starts playback on the positive button.
        if (ConnectionChecker.isWifi()) {
            onRelease();
            stopPlayer();
        } else if (!mobileDataAllowed) {
            showConfirmDialog(activity.getString(R.string.video_charge_network), activity.getString(R.string.play_continue),
                    activity.getString(R.string.play_abort), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                mobileDataAllowed = true;
                                stopPlayer();
                            }
                        }
                    });
        } else stopPlayer();
    }

    protected void detachPlayer(boolean showStub) {
        // The controller's startPlayback gets this holder first; only then is the player placed
        // next to the cover view and the controls hidden.
        playerController.startPlayback(this, showStub);
        playerController.attachTo((ViewGroup) containerView.getParent(), 0, containerView.getLayoutParams());
        setControlsVisibility(View.INVISIBLE);
    }

    protected void stopPlayer() {
        detachPlayer(false);
    }

    protected abstract void copyStateFrom(BaseVideoHolder holder);

    protected abstract boolean isSameSource(BaseVideoHolder holder);

    protected abstract void showConfirmDialog(String msg, String positive, String negative, DialogInterface.OnClickListener listener);
}
