/*
 * Shows one feed entry as a page: a cover image, or a video played into a TextureView, with user,
 * title, view count, tags, a like button and a download button that turns into a set-wallpaper
 * button once the media is on disk. newInstance stores the entry and a guide flag as arguments,
 * onCreate reads them, and onViewCreated wires the views and listeners from that entry. Playback
 * follows the visible hint: becoming visible resumes or starts the player, becoming hidden pauses
 * it. Download progress arrives through the MediaDownloader listener and is posted to the UI
 * thread, and onDestroyView releases the player and unregisters.
 */
package com.belnonor.ciyuanbi.video;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caishi.astraealib.net.HttpCallback;
import com.caishi.astraealib.util.ImageLoader;
import com.caishi.astraealib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.belnonor.ciyuanbi.api.MediaDownloader;
import com.zalleren.appointment.bootstrap.AppApplication;
import com.belnonor.ciyuanbi.model.bean.FeedInfo;
import com.belnonor.ciyuanbi.model.data.cache.ImageCacheManager;
import com.belnonor.ciyuanbi.model.data.cache.VideoCacheManager;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.belnonor.ciyuanbi.config.AppPrefs;
import com.belnonor.ciyuanbi.service.TextureVideoPlayer;
import com.belnonor.ciyuanbi.service.WallpaperHelper;
import com.belnonor.ciyuanbi.ui.LabelActivity;
import com.belnonor.ciyuanbi.util.FormatUtils;
import com.zalleren.appointment.controller.RxUtils;

import java.util.Locale;

/**
 * The hosting activity must implement OnViewEventListener; onAttach enforces this, and the
 * wallpaper handlers cast getActivity() to it.
 */
public class VideoInfoFragment extends Fragment implements MediaDownloader.ProgressListener {

	private ImageView likeView;

	private ViewGroup tagsLayout;

	private SimpleDraweeView coverView;

	private SimpleDraweeView avatarView;

	/**
	 * Filled by the cover's postprocessor in loadImage, read by the image wallpaper task, and
	 * cleared in onDestroyView.
	 */
	private Bitmap wallpaperBitmap;

	private boolean showGuide;

	/**
	 * Spins the play button's loading icon; a play click starts it, and onReady, onFailed or
	 * onDestroyView ends it, whichever comes first.
	 */
	private ObjectAnimator loadingAnimator;

	private TextView downloadButton;

	private FeedInfo feed;

	private View userView;

	private ImageView audioButton;

	private TextView titleView;

	private TextureVideoPlayer player;

	private TextView playButton;

	/**
	 * Becomes true once the download button has taken its downloading look, so onProgress clears
	 * the background only on the first update.
	 */
	private boolean downloading;

	private ProgressBar progressBar;

	/**
	 * Shown while an image is being set as wallpaper and dismissed by showMessage.
	 */
	private ProgressDialog progressDialog;

	private View overlay;

	public VideoInfoFragment() {
		super();
	}

	/**
	 * The keys "video" and "guide" must match the ones onCreate reads.
	 */
	public static VideoInfoFragment newInstance(FeedInfo info, boolean guide) {
		Bundle args = new Bundle();
		args.putSerializable("video", info);
		args.putBoolean("guide", guide);
		VideoInfoFragment fragment = new VideoInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments as set by newInstance.
		this.feed = (FeedInfo) this.getArguments().getSerializable("video");
		this.showGuide = this.getArguments().getBoolean("guide", false);
		if (this.feed == null) {
			return;
		}
		// Type 0 hands the video entry to its cache manager's syncLocalFile and any other type
		// hands the image entry; this runs before onViewCreated reads isAvailable and path.
		if (this.feed.type == 0) {
			VideoCacheManager.syncLocalFile(this.feed.video);
		} else {
			ImageCacheManager.syncLocalFile(this.feed.image);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_info, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.coverView = (SimpleDraweeView) view.findViewById(R.id.cover);
		this.avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
		this.userView = view.findViewById(R.id.user);
		TextView infoView = (TextView) view.findViewById(R.id.info);
		this.overlay = view.findViewById(R.id.overlay);
		this.titleView = (TextView) view.findViewById(R.id.title);
		this.tagsLayout = (ViewGroup) view.findViewById(R.id.tags);
		this.audioButton = (ImageView) view.findViewById(R.id.audio);
		this.playButton = (TextView) view.findViewById(R.id.play);
		final TextureView textureView = (TextureView) view.findViewById(R.id.video_view);
		this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
		this.downloadButton = (TextView) view.findViewById(R.id.download);
		// Without a user, the avatar row is hidden (8 is GONE) and gets no click handler.
		if (this.feed.user != null) {
			UserInfo user = this.feed.user;
			this.userView.setVisibility(0);
			ImageLoader.load(this.avatarView, this.feed.user.avatar);
			this.userView.setOnClickListener(UserClickListener.create(this, user));
		} else {
			this.userView.setVisibility(8);
		}

		// Type 1 is shown as a still image; every other type takes the video branch.
		if (this.feed.type == 1) {
			this.loadImage(this.coverView, this.feed.image.isAvailable() ? "file://" + this.feed.image.path : this.feed.image.url);
			this.titleView.setText(this.feed.image.title);
			Locale locale = Locale.ROOT;
			Object[] args = new Object[2];
			// Increments the entry's view count before showing it, e.g. pv 41 becomes 42 and the
			// text starts with "42次浏览".
			args[0] = this.feed.pv += 1L;
			args[1] = FormatUtils.formatSize(this.feed.image.size);
			infoView.setText(String.format(locale, "%d次浏览  大小：%s", args));
			this.audioButton.setVisibility(8);
			this.playButton.setVisibility(8);
			if (this.feed.image.isAvailable()) {
				this.downloadButton.setText(R.string.setwallpaper_pic);
			} else {
				this.downloadButton.setText(R.string.download_pic);
				// Only entries not yet on disk listen for download progress, while onDestroyView
				// removes the listener in both cases.
				MediaDownloader.addListener(this);
			}

			this.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If bytes are below size or there is no local path, the download is enqueued;
					// otherwise the button acts as set-wallpaper.
					if (feed.image.bytes < feed.image.size || feed.image.path == null) {
						// Result 1 switches the button to a disabled 0% downloading state, 2
						// disables it with the queued text, 3 shows a too-many-tasks toast, and
						// any other result leaves the button unchanged; the download event is
						// logged for every result.
						switch (MediaDownloader.enqueueImage(feed.image)) {
							case 1: {
								downloadButton.setBackgroundColor(0);
								downloadButton.setEnabled(false);
								downloadButton.setText(getString(R.string.downloading, new Object[]{Integer.valueOf(0)}));
								downloading = true;
								break;
							}
							case 2: {
								downloadButton.setEnabled(false);
								downloadButton.setText(R.string.queued);
								break;
							}
							case 3: {
								ToastUtil.show(getContext(), R.string.task_many, 1);
								break;
							}
							default:
								break;
						}

						WallpaperHelper.logEvent(getContext(), "download", "id", feed.id);
					} else {
						// The dialog stays up until showMessage runs from the background task.
						progressDialog = ProgressDialog.show(getContext(), null, "正在设置壁纸...");
						// Sets the wallpaper on the app thread pool from the bitmap kept by
						// loadImage's postprocessor; on success the activity is told to FINISH,
						// and either outcome is reported through showMessage.
						Runnable task = new Runnable() {
							@Override
							public void run() {
								try {
									WallpaperManager.getInstance(getContext()).setBitmap(wallpaperBitmap);
									((OnViewEventListener) getActivity()).onAction(ActionType.FINISH);
									showMessage("设置成功");
								} catch (Exception e) {
									e.printStackTrace();
									showMessage("设置失败");
								}
							}
						};
						AppApplication.THREAD_POOL.submit(task);
					}
				}
			});
		} else {
			ImageLoader.load(this.coverView, this.feed.video.cover);
			this.titleView.setText(this.feed.video.title);
			Locale locale = Locale.ROOT;
			Object[] args = new Object[3];
			args[0] = this.feed.pv += 1L;
			args[1] = FormatUtils.formatDuration(this.feed.video.duration);
			args[2] = FormatUtils.formatSize(this.feed.video.size);
			infoView.setText(String.format(locale, "%d次观看  时长：%s  大小：%s", args));
			boolean muted = AppPrefs.isAudioMuted(this.getContext());
			// Selected means sound on, which happens only for a video with a voice track while the
			// saved preference is not muted.
			this.audioButton.setSelected(this.feed.video.voice != 0 && !muted);
			this.audioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the selection, saves muted as its opposite and gives the player the
					// same mute state, so preference, icon and player agree.
					audioButton.setSelected(!audioButton.isSelected());
					AppPrefs.setAudioMuted(getContext(), !audioButton.isSelected());
					player.setMuted(!audioButton.isSelected());
				}
			});
			this.audioButton.setVisibility(0);
			// A video without a voice track keeps the button visible but not clickable.
			this.audioButton.setClickable(this.feed.video.voice != 0);
			this.playButton.setVisibility(0);
			this.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replaces the play look with a loading look; if loading fails, onFailed puts
					// back a play icon with a retry text, and another click repeats this path.
					playButton.setText("");
					playButton.setCompoundDrawablePadding(0);
					playButton.setBackgroundResource(R.drawable.bg_loading);
					playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_loading, 0, 0, 0);
					// spin the loading icon by animating its drawable level
					ObjectAnimator animator = ObjectAnimator.ofInt(playButton.getCompoundDrawables()[0], "level", new int[]{0, 10000}).setDuration(1000L);
					// A repeat count of -1 repeats forever and mode 1 restarts from level 0, so
					// the icon turns once per second until the animator is ended.
					animator.setRepeatCount(-1);
					animator.setRepeatMode(1);
					animator.start();
					loadingAnimator = animator;
					// Plays the local file when it is available, otherwise streams from the URL.
					if (feed.video.isAvailable()) {
						player.setDataSource(feed.video.path);
					} else {
						player.setDataSource(feed.video.url);
					}
				}
			});
			this.player = new TextureVideoPlayer(textureView, new TextureVideoPlayer.PlayerCallback() {
				@Override
				public void onReady() {
					// After 200 ms, ends the spinner, keeps the screen on and hides the play
					// button and the cover so the video shows.
					playButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (loadingAnimator != null) {
								loadingAnimator.end();
								loadingAnimator = null;
							}
							textureView.setKeepScreenOn(true);
							playButton.setVisibility(8);
							coverView.setVisibility(8);
						}
					}, 200L);
				}

				@Override
				public void onFailed() {
					if (loadingAnimator != null) {
						loadingAnimator.end();
						loadingAnimator = null;
					}

					playButton.setBackgroundResource(0);
					playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_play, 0, 0);
					playButton.setText("加载失败, 点击重试");
				}
			});
			if (this.feed.video.isAvailable()) {
				this.downloadButton.setText(R.string.setwallpaper);
			} else {
				this.downloadButton.setText(R.string.download_video);
				MediaDownloader.addListener(this);
			}

			this.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same rule as for images: the download is enqueued unless the video is
					// complete with a path, and the result codes are handled the same way; a
					// complete video goes to WallpaperHelper.setWallpaper and the activity is told
					// to FINISH.
					if (feed.video.bytes < feed.video.size || feed.video.path == null) {
						switch (MediaDownloader.enqueueVideo(feed.video)) {
							case 1: {
								downloadButton.setBackgroundColor(0);
								downloadButton.setEnabled(false);
								downloadButton.setText(getString(R.string.downloading, new Object[]{Integer.valueOf(0)}));
								downloading = true;
								break;
							}
							case 2: {
								downloadButton.setEnabled(false);
								downloadButton.setText(R.string.queued);
								break;
							}
							case 3: {
								ToastUtil.show(getContext(), R.string.task_many, 1);
								break;
							}
							default:
								break;
						}

						WallpaperHelper.logEvent(getContext(), "download", "id", feed.id);
					} else {
						WallpaperHelper.setWallpaper(getActivity(), feed.video.path, 1, feed.id);
						((OnViewEventListener) getActivity()).onAction(ActionType.FINISH);
					}
				}
			});
		}

		// The guide appears only when the fragment was created with the guide flag and the saved
		// preference still asks for it.
		if (this.showGuide) {
			final View guideView = view.findViewById(R.id.guide);
			guideView.setVisibility(AppPrefs.isPageSwitchGuide(this.getContext()) ? 0 : 8);
			guideView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On the first touch-down (action 0), the preference is cleared and the guide
					// is hidden for good; returning false lets the touch reach the views below.
					if (event.getAction() == 0) {
						AppPrefs.setPageSwitchGuide(getContext(), false);
						guideView.setVisibility(8);
						guideView.setOnTouchListener(null);
					}

					return false;
				}
			});
			// The overlay starts visible on the guide page; on other pages its first state comes
			// from the layout.
			this.overlay.setVisibility(0);
		}

		this.populateTags();
		// A tap anywhere on the page toggles the overlay between visible (0) and gone (8).
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overlay.setVisibility(overlay.getVisibility() == 8 ? 0 : 8);
			}
		});
		this.likeView = (ImageView) view.findViewById(R.id.like);
		this.likeView.setOnClickListener(LikeClickListener.create(this));
		this.updateLikeIcon();
		// Starts playback at once when a video page is already the visible one; setUserVisibleHint
		// covers pages that become visible later.
		if (this.feed.type == 0 && this.getUserVisibleHint() && !this.player.isPlaying()) {
			this.playButton.callOnClick();
		}
	}

	/**
	 * Called from the wallpaper worker thread; the toast is posted to the download button so it
	 * appears on the UI thread.
	 */
	private void showMessage(final String msg) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		if (this.downloadButton != null) {
			this.downloadButton.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.show(downloadButton.getContext(), msg, 0);
				}
			});
		}
	}

	/**
	 * A null or empty URL leaves the view untouched. A URL starting with "http" is used as it is,
	 * and anything else gets ImageLoader.BASE_URL in front. The new controller replaces the old
	 * one, allows tap-to-retry and autoplays animations.
	 */
	private void loadImage(com.facebook.drawee.view.DraweeView draweeView, String url) {
		if (!TextUtils.isEmpty(url)) {
			com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url.startsWith("http") ? url : ImageLoader.BASE_URL + url)).setPostprocessor(new com.facebook.imagepipeline.request.BasePostprocessor() {
				@Override
				public void process(Bitmap bitmap) {
					// keep the decoded bitmap for setting it as wallpaper
					wallpaperBitmap = bitmap;
				}
			}).build();
			draweeView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeView.getController()).setTapToRetryEnabled(true).setAutoPlayAnimations(true).build());
		}
	}

	/**
	 * Changes the like count and icon at once, before the request is sent, e.g. likes 10 with
	 * isLike 0 becomes 11 with isLike 1. The server reply is ignored, so the local state stays
	 * changed whatever the request returns.
	 */
	final void toggleLike() {
		if (this.feed.isLike == 1) {
			this.feed.likes -= 1L;
			this.feed.isLike = 0;
		} else {
			this.feed.likes += 1L;
			this.feed.isLike = 1;
		}

		this.updateLikeIcon();
		ServiceLocator.getOtherService().likeWallpaper(this.feed.id).compose(RxUtils.applySchedulers()).subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
			@Override
			public void onSuccess(Messages.BOOL_OBJ result, int code) {
			}
		});
	}

	private void updateLikeIcon() {
		this.likeView.setImageResource(this.feed.isLike == 1 ? R.drawable.btn_praise : R.drawable.btn_praise_line);
	}

	/**
	 * Null tags hide the row, while an empty list leaves it visible with no children. Each tag
	 * opens LabelActivity with the tag as "id". With tags [a, b, c], a gets no left margin and b
	 * and c get the x29 dimension.
	 */
	private void populateTags() {
		if (this.feed.tags == null) {
			this.tagsLayout.setVisibility(8);
		} else {
			for (int index = 0; index < this.feed.tags.size(); ++index) {
				final String tag = this.feed.tags.get(index);
				TextView tagView = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.callkit_item_tag, this.tagsLayout, false);
				tagView.setText(tag);
				tagView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getContext(), LabelActivity.class).putExtra("id", tag));
					}
				});
				if (index > 0) {
					ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(tagView.getLayoutParams());
					params.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.x29);
					tagView.setLayoutParams(params);
				}

				this.tagsLayout.addView(tagView);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (this.feed != null && this.feed.type == 0 && this.playButton != null && this.player != null) {
				// A prepared player is resumed; otherwise the play button's click handler loads
				// the source.
				if (this.player.isPrepared()) {
					this.setPlayerPaused(false);
				} else {
					this.playButton.callOnClick();
				}
			}

			// Counts a view only when already resumed; onResume covers a page that became visible
			// before it resumed.
			if (this.isResumed()) {
				this.recordView();
			}
		} else {
			this.setPlayerPaused(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.getUserVisibleHint()) {
			this.recordView();
		}
	}

	/**
	 * Sends useWallpaper for the entry and ignores the response.
	 */
	private void recordView() {
		if (this.feed != null) {
			ServiceLocator.getApiService().useWallpaper(this.feed.id).compose(RxUtils.applySchedulers()).subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
				@Override
				public void onSuccess(Messages.BOOL_OBJ result, int code) {
				}
			});
		}
	}

	@Override
	public void onProgress(String url, final String path, final long fileSize, final long realSize) {
		if (this.feed != null) {
			String feedUrl = this.feed.type == 1 ? this.feed.image.url : this.feed.video.url;
			if (this.downloadButton != null && url.equals(feedUrl)) {
				this.downloadButton.post(new Runnable() {
					@Override
					public void run() {
						// Skips updates that arrive after the fragment has left its activity.
						if (isAdded()) {
							// Multiplies before dividing in long arithmetic, e.g. 512 of 2048
							// bytes gives 100*512/2048 = 25.
							int percent = (int) (100L * realSize / fileSize);
							progressBar.setProgress(percent);
							// On completion the button becomes set-wallpaper and the entry records
							// path, bytes and size, so the next click takes the wallpaper branch.
							if (fileSize == realSize) {
								downloadButton.setText(feed.type == 1 ? R.string.setwallpaper_pic : R.string.setwallpaper);
								downloadButton.setEnabled(true);
								if (feed.type == 1) {
									feed.image.path = path;
									feed.image.bytes = realSize;
									feed.image.size = fileSize;
								} else {
									feed.video.path = path;
									feed.video.bytes = realSize;
									feed.video.size = fileSize;
								}
							} else {
								downloadButton.setText(getString(R.string.downloading, new Object[]{Integer.valueOf(percent)}));
								// Progress can arrive for a download that was queued without
								// switching the button's look, so the downloading look is applied
								// on the first update.
								if (!downloading) {
									downloading = true;
									downloadButton.setBackgroundColor(0);
								}
							}
							Log.d(getClass().getSimpleName(), "onProgress realSize=" + realSize + "; fileSize=" + fileSize);
						}
					}
				});
			}
		}
	}

	/**
	 * Does nothing while no player has been created.
	 */
	public void setPlayerPaused(boolean pause) {
		if (this.player != null) {
			this.player.setUserPaused(pause);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Checks at attach time so that later casts of getActivity() to OnViewEventListener hold.
		if (this.getActivity() instanceof OnViewEventListener) {
			return;
		}
		throw new IllegalStateException("activity must implements OnViewEventListener");
	}

	@Override
	public void onDestroyView() {
		// Releases the player, drops the bitmap, stops the spinner and unregisters from the
		// downloader, so no later callback reaches this view through that listener.
		if (this.player != null) {
			this.player.release();
		}

		this.wallpaperBitmap = null;
		if (this.loadingAnimator != null) {
			this.loadingAnimator.end();
			this.loadingAnimator = null;
		}

		MediaDownloader.removeListener(this);
		super.onDestroyView();
	}

	/**
	 * FINISH is sent after a wallpaper has been set.
	 */
	public enum ActionType {
		FINISH
	}

	public interface OnViewEventListener {
		void onAction(ActionType action);
	}
}
