/*
 * Base class for platform share helpers, plus static utilities. ShareManager calls share to store
 * a PendingShare in the static current field. A subclass constructed on the sharing screen then
 * runs startShare from the base constructor and reports back through deliverAndFinish or
 * deliverResult. Both hand the callback over once and then clear it. release frees the bitmap and
 * clears current, so a helper constructed afterwards finishes its activity at once.
 */
package com.zalleren.appointment.social.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.caishi.astraealib.common.HashUtil;
import com.zalleren.appointment.social.ShareCallback;
import com.zalleren.appointment.social.ShareInfo;
import com.zalleren.appointment.social.bean.SLoginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public abstract class ShareHelper {

    /**
     * QQ - 好友
     */
    public static final int SHARE_TYPE_QQ_FRIENDS = 1;

    /**
     * QQ - 空间
     */
    public static final int SHARE_TYPE_QQ_ZONE = 2;

    /**
     * Web - 微信好友
     */
    public static final int SHARE_TYPE_WEB_WECHAT = 3;

    /**
     * Web - 微信朋友圈
     */
    public static final int SHARE_TYPE_WEB_MOMENT = 4;

    /**
     * 微博
     */
    public static final int SHARE_TYPE_WEIBO = 5;

    /**
     * Step markers for subclasses: 256 means login requested, 257 means profile requested, and 258
     * means share requested.
     */
    protected static final int STATE_LOGIN_BEGIN = 256;
    protected static final int STATE_LOGIN_DETAIL = 257;
    protected static final int STATE_SHARE_BEGIN = STATE_LOGIN_BEGIN + 2;

    public static class PendingShare {
        public int shareType;
        public ShareInfo content;
        public ShareCallback callback;
        public int flags;

        public PendingShare(int shareType, ShareInfo content, ShareCallback callback) {
            this.shareType = shareType;
            this.content = content;
            this.callback = callback;
        }
    }

    /**
     * 待分享数据
     */
    public static PendingShare current;

    protected Activity activity;
    protected SLoginInfo loginInfo;

    protected int state;

    /**
     * Replacing a pending share recycles the previous content's bitmap first, so only the newest
     * request keeps its image in memory.
     */
    public static void share(int shareType, ShareInfo content, ShareCallback callback) {
        if (current != null && current.content != null)
            current.content.recycleBitmap();

        current = new PendingShare(shareType, content, callback);
    }

    /**
     * startShare is a virtual call made during construction, so a subclass override runs before
     * that subclass's own constructor body and field initializers.
     */
    public ShareHelper(Activity activity) {
        // With nothing pending there is no work to do, so the hosting activity is closed and the
        // activity field stays null.
        if (current == null) {
            activity.finish();
        } else {
            this.activity = activity;
            startShare();
        }
    }

    /*
     * 分享至第三方
     */
    protected abstract void startShare();

    public void onResume() {
    }

    public void onNewIntent(Intent i) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 分发并关闭
     */
    protected void deliverAndFinish(Object result, int state) {
        ShareCallback callback = null;

        // Taking the callback out of current and nulling it means a second delivery for the same
        // pending share reaches nobody.
        if (current != null && current.callback != null) {
            callback = current.callback;
            current.callback = null;
        }

        if (callback != null) callback.onResult(result, state);

        if (!activity.isFinishing()) activity.finish();
    }

    /**
     * 分发回调
     */
    public void deliverResult(Object result, int state) {
        // Same one-shot hand-over of the callback as deliverAndFinish, but the activity is left
        // open.
        ShareCallback callback = null;

        if (current != null && current.callback != null) {
            callback = current.callback;
            current.callback = null;
        }

        if (callback != null) callback.onResult(result, state);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (current != null && current.content != null)
            current.content.recycleBitmap();

        current = null;
    }
    /*
     * 转换成过期时间
     */
    public static long expiryFromSeconds(long expSeconds) {
        // The expiry ends one minute early: expSeconds 7200 gives now + 7,200,000 − 60,000 = now +
        // 7,140,000 ms.
        return System.currentTimeMillis() + expSeconds * 1000 - 60 * 1000;
    }

    public static long expiryFromString(String expSeconds) {
        // Long.parseLong throws NumberFormatException for a non-numeric or null string.
        return expiryFromSeconds(Long.parseLong(expSeconds));
    }

    /*
     * 获得签名
     */
    public static String getSignatureHash(Context ctx, String pkgName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

            // Returns the hash of the first signature whose bytes are non-null. An unknown
            // package, or one with no usable signature, yields an empty string.
            for (int i = 0; i < info.signatures.length; ++i) {
                byte[] data = info.signatures[i].toByteArray();

                if (data != null) {
                    return HashUtil.hash(data);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return "";
    }

    /*
     * 保存BMP到缓存文件
     * @return null: 失败
     */
    public static String saveBitmapToCache(Bitmap bmp) {
        String fileName = null;

        try {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            dirPath += "/caishi/cache/";

            File dirFile = new File(dirPath);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // The file name is the current time in milliseconds in lowercase hex; 255 ms gives
            // ff.jpeg, so two saves in the same millisecond write to one file.
            fileName = String.format(Locale.ROOT, "%s%x.jpeg", dirPath, System.currentTimeMillis());

            FileOutputStream out = new FileOutputStream(new File(fileName));

            // Writes at quality 100. Any exception here or above is caught and makes the method
            // return null.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.close();
        } catch (Exception e) {
            fileName = null;
        }

        return fileName;
    }

    /**
     * 判断应用是否已安装在设备
     */
    public static boolean isPackageInstalled(Context ctx, String pkgName) {
        boolean isInstalled = false;

        try {
            // Any exception, including NameNotFoundException, leaves the result false.
            ctx.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            isInstalled = true;
        } catch (Exception e) {
        }

        return isInstalled;
    }
}
