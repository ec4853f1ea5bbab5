/*
 * Streams a FileLink's url to disk on its own thread and reports start, progress and the final
 * HttpError to a listener on the main looper. A task runs at most one thread, whether the
 * constructor or a later start() launches it. cancel() only sets a flag that the copy loop checks
 * between reads. Bytes go to path plus ".part" and are renamed onto path only after a full read.
 * fileLink.fileSize and realSize are written by the download thread while the listener reads them
 * on the main thread.
 */
package com.zalleren.appointment.controller;

import android.os.Handler;
import android.os.Looper;

import com.zalleren.appointment.model.entity.FileLink;
import com.zalleren.appointment.social.bean.HttpError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads a FileLink's url into its path on a background thread, reporting to the listener on the
 * main thread. The file is written beside the path and moved there only when complete.
 */
public class DownloadTask implements Runnable {

    /**
     * All callbacks arrive on the main thread. Only onComplete must be implemented, and it ends
     * each run with the outcome.
     */
    public interface DownloadListener {
        default void onStart(DownloadTask task, FileLink fileLink) {
        }

        default void onProgress(DownloadTask task, FileLink fileLink) {
        }

        void onComplete(DownloadTask task, FileLink fileLink, HttpError error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final FileLink fileLink;
    private final DownloadListener listener;
    /**
     * volatile so the download thread sees a cancel() made from another thread. The copy loop
     * checks it before each read.
     */
    private volatile boolean cancelled;
    /**
     * Set only after the rename succeeds, and it decides whether the .part file is deleted at the
     * end of run().
     */
    public volatile boolean completed;
    private Thread thread;

    public DownloadTask(FileLink fileLink, boolean start, DownloadListener listener) {
        this.fileLink = fileLink;
        this.listener = listener;
        if (start) start();
    }

    /**
     * synchronized with the null check so two calls never start two threads. A call after the run
     * has ended also does nothing, because thread stays set.
     */
    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, "download");
            thread.start();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        post(0, null);
        HttpError error;
        File target = new File(fileLink.path);
        File part = new File(fileLink.path + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fileLink.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any 2xx passes: 200 / 100 and 206 / 100 both give 2. A 304 gives 3 and a 404 gives
            // 4, and both report SERVICE without reading the body.
            if (conn.getResponseCode() / 100 != 2) {
                error = HttpError.SERVICE;
            } else {
                // The length is -1 when the server sends none. realSize restarts from 0 so
                // progress counts only this attempt.
                fileLink.fileSize = conn.getContentLengthLong();
                fileLink.realSize = 0;
                File dir = target.getParentFile();
                // The mkdirs result is ignored. If the folder cannot be made, opening the part
                // file throws and the run ends with NETWORK.
                if (dir != null) dir.mkdirs();
                byte[] buf = new byte[16 * 1024];
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    int n;
                    // Cancel is checked before every read, so at most one more 16 KB chunk is
                    // written after cancel(). Both streams close before the outcome is chosen.
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        fileLink.realSize += n;
                        // One progress post per chunk, sent after realSize has grown.
                        post(1, null);
                    }
                }
                // A cancel seen here wins even if the last read had already reached the end of the
                // stream.
                if (cancelled) {
                    error = HttpError.ABORTED;
                } else if (part.renameTo(target)) {
                    completed = true;
                    error = HttpError.SUCCESS;
                } else {
                    error = HttpError.FAILURE;
                }
            }
        } catch (SocketTimeoutException e) {
            error = HttpError.TIMEOUT;
        } catch (IOException e) {
            error = HttpError.NETWORK;
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Any outcome but SUCCESS removes the partial file, so a new attempt starts from an empty
        // file.
        if (!completed) part.delete();
        post(2, error);
    }

    /**
     * what is 0 for start, 1 for progress and anything else for completion. With no listener
     * nothing is posted.
     */
    private void post(final int what, final HttpError error) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) listener.onStart(DownloadTask.this, fileLink);
                else if (what == 1) listener.onProgress(DownloadTask.this, fileLink);
                else listener.onComplete(DownloadTask.this, fileLink, error);
            }
        });
    }
}
