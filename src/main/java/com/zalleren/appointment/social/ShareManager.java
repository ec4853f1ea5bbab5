/*
 * Entry point for sharing. share checks that the client app for the chosen type is installed and
 * fills in a default title or summary. It then stores the request as ShareHelper.current and opens
 * shareActivity, and ShareHelper subclasses such as QqShareHelper read that pending share. The
 * static fields hold app ids and secrets that the helpers read; for example, qqAppId is passed to
 * Tencent.createInstance.
 */
package com.zalleren.appointment.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.caishi.astraealib.common.ToastUtil;
import com.zalleren.appointment.R;
import com.zalleren.appointment.social.activity.AuthActivity;
import com.zalleren.appointment.social.auth.QqShareHelper;
import com.zalleren.appointment.social.auth.ShareHelper;
import com.zalleren.appointment.social.auth.WeChatAuthHandler;

public abstract class ShareManager {
    /**
     * 分享Activity
     */
    public static Class<? extends Activity> shareActivity = AuthActivity.class;

    public static String qqAppId = "";
    public static String weiboAppId = "";
    public static String weixinAppId = "";

    public static String weixinAppSecret = "";
    public static String weiboAppSecret = "";
    public static String weiboRedirectUrl = "";

    /**
     * 分享类型代码
     */
    public final static String[] shareTypeCodes = {
            "01", "02",  "03"
    };

    /**
     * 分享类型代码对
     */
    public final static String[] shareTypeCodePairs = {
            "01", "01",
            "02", "02",
            "03", "03"
    };

    /*
     * 分享至第三方
     */
    public static void share(Activity activity, int type, ShareInfo info, ShareCallback callback) {
        // Types 1 and 2 need QQ, and types 3 and 4 need WeChat. If the client is missing, the user
        // sees a toast, the bitmap is freed and the callback receives -1002. Weibo goes straight
        // on, and any other type returns without calling back at all.
        switch (type) {
            case ShareHelper.SHARE_TYPE_QQ_FRIENDS:
            case ShareHelper.SHARE_TYPE_QQ_ZONE:{
                if (!QqShareHelper.isQqInstalled(activity)) {
                    ToastUtil.show(activity, "\u5206\u4eab\u5931\u8d25,\u672a\u5b89\u88c5QQ\u5ba2\u6237\u7aef", 1);
                    info.recycleBitmap();
                    notifyCancelled(callback);
                    return;
                }
                break;
            }
            case ShareHelper.SHARE_TYPE_WEB_WECHAT:
            case ShareHelper.SHARE_TYPE_WEB_MOMENT:{
                if (!WeChatAuthHandler.isWeChatInstalled(activity)) {
                    ToastUtil.show(activity, "\u5206\u4eab\u5931\u8d25,\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", 1);
                    info.recycleBitmap();
                    notifyCancelled(callback);
                    return;
                }
                break;
            }
            case ShareHelper.SHARE_TYPE_WEIBO:
                break;
            default:
                return;
        }
        // A default summary is filled in only when the title was already present. An empty title
        // is replaced, but the summary is then left as given.
        if (TextUtils.isEmpty(info.title)) {
            info.title = activity.getString(R.string.app_slogan);
        } else if (TextUtils.isEmpty(info.summary)) {
            info.summary = activity.getString(R.string.share_summary);
        }

        // This must come before startActivity, because a helper constructed with
        // ShareHelper.current null finishes its activity at once.
        ShareHelper.share(type, info, callback);

        activity.overridePendingTransition(0, 0);
        activity.startActivity(new Intent(activity, shareActivity));
    }


    /**
     * -1002 is the cancel code listed on ShareCallback.
     */
    protected static void notifyCancelled(ShareCallback callback) {
        if (callback != null) callback.onResult(null, -1002);
    }
}
