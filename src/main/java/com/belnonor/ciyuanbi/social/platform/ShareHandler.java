/*
 * Base for platform handlers that run one share or login inside a host activity. startShare stores
 * the request in the static pendingShare, and a handler's constructor later reads it and calls
 * initialize, or finishes the activity if none exists. Results go back through the request's
 * callback at most once, since the callback is cleared before it is called, and release frees the
 * bitmap and drops the request. Static helpers compute token expiry, read app signatures, save
 * bitmaps and check installed apps.
 */
package com.belnonor.ciyuanbi.social.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.caishi.astraealib.common.DigestUtil;
import com.belnonor.ciyuanbi.social.ShareCallback;
import com.belnonor.ciyuanbi.social.ShareContent;
import com.belnonor.ciyuanbi.social.bean.SLoginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public abstract class ShareHandler {

    // PendingShare 正在等待的分享操作
    public static PendingShare pendingShare;

    protected Activity activity;

    protected int state;

    protected SLoginInfo loginInfo;

    /**
     * 触发新的分享任务<br>
     *
     * @param platform 具体的平台类型
     */
    public static void startShare(int platform, ShareContent shareContent, ShareCallback shareCallback) {
        // The bitmap of a request being replaced is recycled before that request is dropped.
        if (pendingShare != null && pendingShare.content != null) {
            pendingShare.content.recycleImage();
        }
        pendingShare = new PendingShare(platform, shareContent, shareCallback);
    }

    /**
     * 没有等待的分享操作时结束Activity,否则进行初始化<br>
     */
    public ShareHandler(Activity activity) {
        // With no pending request, activity stays unset and initialize is never called, so
        // subclass initialize only runs with a request present.
        if (pendingShare == null) {
            activity.finish();
        } else {
            this.activity = activity;
            initialize();
        }
    }

    protected abstract void initialize();

    public void onResume() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void release() {
        if (pendingShare != null && pendingShare.content != null) {
            pendingShare.content.recycleImage();
        }
        pendingShare = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reports without finishing the activity; the callback is cleared first, so a second report
     * for the same request is dropped.
     */
    public void dispatchResult(Object data, int result) {
        if (pendingShare != null && pendingShare.callback != null) {
            ShareCallback callback = pendingShare.callback;
            pendingShare.callback = null;
            callback.onShareResult(data, result);
        }
    }

    protected void finishWithResult(Object data, int result) {
        if (pendingShare != null && pendingShare.callback != null) {
            ShareCallback callback = pendingShare.callback;
            pendingShare.callback = null;
            callback.onShareResult(data, result);
        }
        // Finishing is skipped if the activity is already finishing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public static long expiryTime(long seconds) {
        // Subtracts one minute so tokens count as expired early; 7200 seconds gives now plus
        // 7,140,000 ms.
        return System.currentTimeMillis() + seconds * 1000 - 60000;
    }

    public static long parseExpiryTime(String seconds) {
        // Long.parseLong throws NumberFormatException for non-numeric input.
        return expiryTime(Long.parseLong(seconds));
    }

    /**
     * Returns the digest of the first non-null signature, or an empty string when the package is
     * not found.
     */
    public static String getAppSignature(Context context, String pkgName) {
        String signStr = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo tempPackageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            for (int i = 0; i < tempPackageInfo.signatures.length; i++) {
                byte[] signature = tempPackageInfo.signatures[i].toByteArray();
                if (signature != null) {
                    signStr = DigestUtil.digest(signature);
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return signStr;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 under an external storage cache directory, named
     * by the current time in hex, so 255 ms gives "ff.jpeg"; any failure returns null.
     */
    public static String saveBitmap(Bitmap bitmap) {
        String filePath = null;
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/caishi/cache/";
            File dir = new File(path);
            if (!dir.exists()) dir.mkdirs();
            filePath = String.format(Locale.ROOT, "%s%x.jpeg", path, System.currentTimeMillis());
            FileOutputStream output = new FileOutputStream(new File(filePath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.close();
        } catch (Exception ignored) {
            filePath = null;
        }
        return filePath;
    }

    /**
     * Any exception from the lookup, not only a missing package, counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * One stored share or login request; QqShareHandler treats null content as a login.
     */
    public static class PendingShare {

        public int mode;

        public int platform;

        public ShareContent content;

        public ShareCallback callback;

        public PendingShare(int platform, ShareContent content, ShareCallback callback) {
            this.platform = platform;
            this.content = content;
            this.callback = callback;
        }
    }
}
