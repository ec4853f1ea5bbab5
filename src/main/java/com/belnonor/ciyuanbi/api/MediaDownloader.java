/*
 * Downloads video and image files one at a time into the public DCIM directory, resuming partial
 * files with HTTP Range requests. The enqueue calls add items to bounded queues under
 * DownloadQueue's lock, and startNext launches a DownloadTask on the app thread pool. Each
 * finished task calls startNext again, and queued videos always go before queued images. Progress
 * is saved to one JSON file per media type and reported to weakly held listeners, so init can
 * requeue an unfinished item after a restart. init must run first because it sets the target
 * directory.
 */
package com.belnonor.ciyuanbi.api;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.FileNameUtils;
import com.caishi.astraealib.common.JsonUtils;
import com.belnonor.ciyuanbi.model.data.cache.ImageCacheManager;
import com.belnonor.ciyuanbi.model.data.cache.VideoCacheManager;
import com.belnonor.ciyuanbi.model.bean.ImageInfo;
import com.belnonor.ciyuanbi.model.bean.VideoInfo;
import com.zalleren.appointment.bootstrap.AppApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MediaDownloader {

	/**
	 * Called on the download thread with the total size and the cumulative bytes written, so any
	 * UI work must be posted to the main thread.
	 */
	public interface ProgressListener {
		void onProgress(String url, String path, long size, long bytes);
	}

	public static void init(Context context) {
		queue.init(context);
	}

	public static int enqueueVideo(VideoInfo videoInfo) {
		return queue.enqueueVideo(videoInfo);
	}

	public static int enqueueImage(ImageInfo imageInfo) {
		return queue.enqueueImage(imageInfo);
	}

	/**
	 * Only a weak reference is kept, so the caller must hold the listener strongly, or its
	 * callbacks stop once it is collected.
	 */
	public static void addListener(ProgressListener listener) {
		queue.listeners.add(new WeakReference<>(listener));
	}

	/**
	 * Drops any cleared references it meets along the way and stops at the first matching
	 * listener.
	 */
	public static void removeListener(ProgressListener listener) {
		for (Iterator<WeakReference<ProgressListener>> iterator = queue.listeners.iterator(); iterator.hasNext(); ) {
			WeakReference<ProgressListener> reference = iterator.next();
			ProgressListener target = reference.get();
			if (target == null) {
				iterator.remove();
			} else if (target == listener) {
				iterator.remove();
				break;
			}
		}
	}

	private static final DownloadQueue queue = new DownloadQueue();

	/**
	 * A separate client without the API interceptors, so media URLs go to their own hosts, with a
	 * 30-second read timeout.
	 */
	private static final OkHttpClient httpClient = new OkHttpClient.Builder()
			.readTimeout(30, TimeUnit.SECONDS)
			.build();

	static class DownloadQueue {

		final ArrayList<VideoInfo> videoQueue = new ArrayList<>();
		final ArrayList<ImageInfo> imageQueue = new ArrayList<>();
		DownloadTask currentTask;
		String directory;
		List<WeakReference<ProgressListener>> listeners = new ArrayList<>();

		/**
		 * Reloads the progress written by saveProgress and requeues an item whose isAvailable
		 * reports false. A missing or unreadable file ends in the catch, and a failure on the
		 * video file also skips the image check.
		 */
		void init(Context context) {
			directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
			if (!new File(directory).exists()) {
				new File(directory).mkdirs();
			}
			try {
				VideoInfo videoInfo = JsonUtils.fromJson(FileHelper.read(directory + "video_info.json"), VideoInfo.class);
				if (videoInfo != null) {
					if (!videoInfo.isAvailable()) {
						enqueueVideo(videoInfo);
					}
				}
				ImageInfo imageInfo = JsonUtils.fromJson(FileHelper.read(directory + "image_info.json"), ImageInfo.class);
				if (imageInfo != null) {
					if (!imageInfo.isAvailable()) {
						enqueueImage(imageInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns 2 when an equal item is already queued and 3 when five are waiting. Otherwise it
		 * returns 2, or 1 if startNext took the item at once: with an idle downloader the add
		 * makes size 1, startNext removes it, and size 0 gives 1.
		 */
		public synchronized int enqueueVideo(VideoInfo videoInfo) {
			int code = 2;
			if (!videoQueue.contains(videoInfo)) {
				if (videoQueue.size() < 5) {
					videoQueue.add(videoInfo);
					startNext();
					if (videoQueue.size() == 0) {
						code = 1;
					}
				} else {
					code = 3;
				}
			}
			return code;
		}

		public synchronized int enqueueImage(ImageInfo imageInfo) {
			int code = 2;
			if (!imageQueue.contains(imageInfo)) {
				if (imageQueue.size() < 5) {
					imageQueue.add(imageInfo);
					startNext();
					if (imageQueue.size() == 0) {
						code = 1;
					}
				} else {
					code = 3;
				}
			}
			return code;
		}

		public synchronized void startNext() {
			// Does nothing while a task is running; that task's own call to startNext, made after
			// it sets done, starts the next item.
			if (currentTask == null || currentTask.done) {
				currentTask = null;
				if (videoQueue.size() > 0) {
					VideoInfo videoInfo = videoQueue.remove(0);
					// An item without a path gets a file in the DCIM directory named from its
					// encoded URL, with an .mp4 suffix here and .jpg for images.
					if (videoInfo.path == null || videoInfo.path.length() == 0) {
						videoInfo.path = directory + FileNameUtils.encode(videoInfo.url) + ".mp4";
					}
					AppApplication.THREAD_POOL.submit(currentTask = new DownloadTask(videoInfo));
				} else if (imageQueue.size() > 0) {
					ImageInfo imageInfo = imageQueue.remove(0);
					if (imageInfo.path == null || imageInfo.path.length() == 0) {
						imageInfo.path = directory + FileNameUtils.encode(imageInfo.url) + ".jpg";
					}
					AppApplication.THREAD_POOL.submit(currentTask = new DownloadTask(imageInfo));
				}
			}
		}
	}

	/**
	 * Holds exactly one of videoInfo or imageInfo; run and saveProgress choose their branch by
	 * testing videoInfo for null.
	 */
	static class DownloadTask implements Runnable {

		VideoInfo videoInfo;
		ImageInfo imageInfo;
		volatile boolean done = false;
		boolean cancelled = false;

		public DownloadTask(VideoInfo videoInfo) {
			this.videoInfo = videoInfo;
		}

		public DownloadTask(ImageInfo imageInfo) {
			this.imageInfo = imageInfo;
		}

		@Override
		public void run() {
			InputStream inputStream = null;
			RandomAccessFile outputFile = null;
			try {
				long offset = videoInfo != null ? videoInfo.bytes : imageInfo.bytes;
				String url = videoInfo != null ? videoInfo.url : imageInfo.url;
				String filePath = videoInfo != null ? videoInfo.path : imageInfo.path;
				long size = videoInfo != null ? videoInfo.size : imageInfo.size;
				// Range asks for everything after the bytes already saved. Identity encoding asks
				// for the raw bytes, so the received counts and the Range offsets line up with the
				// file.
				Request request = new Request.Builder()
						.header("Accept-Encoding", "identity")
						.header("Range", "bytes=" + offset + "-")
						.url(url)
						.build();
				Response response = httpClient.newCall(request).execute();
				if (!response.isSuccessful()) {
					response.body().close();
					throw new IOException("HTTP " + response.code());
				}
				// A server that ignores Range replies 200 with the whole file. A saved offset of,
				// say, 40960 is then reset to 0, and writing starts again at the beginning of the
				// file.
				if (offset > 0 && response.code() != 206) {
					offset = 0;
					if (videoInfo != null) {
						videoInfo.bytes = 0;
					} else {
						imageInfo.bytes = 0;
					}
				}
				inputStream = response.body().byteStream();
				outputFile = new RandomAccessFile(new File(filePath), "rw");
				ResponseBody body = response.body();
				// Only a fresh download records Content-Length as the size, because a 206 body's
				// length covers just the remainder. A resumed download seeks to the saved offset
				// instead.
				if (offset == 0) {
					if (videoInfo != null) {
						videoInfo.size = body.contentLength();
					} else {
						imageInfo.size = body.contentLength();
					}
					Log.d(getClass().getSimpleName(), " file size1=" + size + "; size2=" + body.contentLength());
				} else {
					outputFile.seek(offset);
				}
				int total = 0;
				byte[] buffer = new byte[8 * 1024];
				int len;
				while (((len = inputStream.read(buffer, 0, buffer.length)) != -1) && !cancelled) {
					outputFile.write(buffer, 0, len);
					total += len;
					// Progress is saved once more than 10 KiB has built up: two reads of 8192
					// reach 16384, which is saved, and total resets to 0.
					if (total > 10 * 1024) {
						saveProgress(total);
						total = 0;
					}
				}
				if (total > 0) {
					saveProgress(total);
				}
				if (videoInfo != null) {
					VideoCacheManager.save(videoInfo);
					EventBus.getDefault().post(videoInfo);
				} else {
					ImageCacheManager.save(imageInfo);
					EventBus.getDefault().post(imageInfo);
				}
				response.body().close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputFile != null) {
						outputFile.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			done = true;
			if (!cancelled) {
				queue.startNext();
			}
		}

		/**
		 * Adds the batch to the cumulative byte count, rewrites the whole JSON snapshot on every
		 * call, then reports the new totals to live listeners.
		 */
		public void saveProgress(int progress) {
			if (videoInfo != null) {
				videoInfo.bytes += progress;
				FileHelper.write(queue.directory + "video_info.json", JsonUtils.toJson(videoInfo));
				for (WeakReference<ProgressListener> reference : queue.listeners) {
					ProgressListener listener = reference.get();
					if (listener != null) {
						listener.onProgress(videoInfo.url, videoInfo.path, videoInfo.size, videoInfo.bytes);
					}
				}
			} else {
				imageInfo.bytes += progress;
				FileHelper.write(queue.directory + "image_info.json", JsonUtils.toJson(imageInfo));
				for (WeakReference<ProgressListener> reference : queue.listeners) {
					ProgressListener listener = reference.get();
					if (listener != null) {
						listener.onProgress(imageInfo.url, imageInfo.path, imageInfo.size, imageInfo.bytes);
					}
				}
			}
		}
	}
}
