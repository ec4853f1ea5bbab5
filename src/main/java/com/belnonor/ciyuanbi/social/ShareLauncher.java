/*
 * Entry point for sharing: share checks that the QQ or WeChat client is installed for the chosen
 * platform type, fills in a default title or summary, stores the request through
 * ShareHandler.startShare and opens shareActivity. The static fields hold per-platform app
 * settings read by the platform handlers.
 */
package com.belnonor.ciyuanbi.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.caishi.astraealib.common.ToastUtil;
import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.social.platform.QqShareHandler;
import com.belnonor.ciyuanbi.social.platform.ShareHandler;
import com.belnonor.ciyuanbi.social.platform.WeChatHandler;
import com.belnonor.ciyuanbi.social.ui.SocialActivity;

/**
 * 启动分享入口类<br>
 * </p>
 * - 提供static方法share,用于启动分享
 * - 请在使用前配置各第三方平台应用的信息{@link #shareActivity} {@link #qqAppId} {@link #wechatAppId} 等
 */
public abstract class ShareLauncher {

    /**
     * 启动分享的Activity<br>
     */
    public static Class<? extends Activity> shareActivity = SocialActivity.class;

    /**
     * QQ登录及分享ID<br>
     */
    public static String qqAppId = "";

    /**
     * 微信登录及分享ID<br>
     */
    public static String wechatAppId = "";

    /**
     * 新浪微博分享ID<br>
     */
    public static String weiboAppId = "";

    /**
     * 新浪微博分享Secret<br>
     */
    public static String weiboSecret = "";

    /**
     * 新浪微博回调地址<br>
     */
    public static String weiboRedirectUrl = "";

    /**
     * 微信登录Secret<br>
     */
    public static String wechatSecret = "";

    /**
     * 平台标识<br>
     */
    public static final String[] platformCodes = new String[]{"01", "02", "03"};

    /**
     * 平台类型对应的平台标识<br>
     */
    public static final String[] platformTypeCodes = new String[]{"01", "01", "02", "02", "03", "03"};

    /**
     * 对外暴露的分享方法<br>
     *
     * @param platform 指定的平台类型
     */
    public static void share(Activity activity, int platform, ShareContent shareContent, ShareCallback shareCallback) {
        // Types 1 and 2 need QQ, 3 and 4 need WeChat, 5 has no install check, and any other value
        // returns without a toast or a callback.
        switch (platform) {
            case 1:
            case 2:
                if (!QqShareHandler.isQqInstalled(activity)) {
                    ToastUtil.show(activity, "分享失败,未安装QQ客户端", Toast.LENGTH_LONG);
                    // A failed check frees the bitmap and reports -1002, the same code
                    // QqShareHandler reports for a cancelled share.
                    shareContent.recycleImage();
                    notifyFailure(shareCallback);
                    return;
                }
                break;
            case 3:
            case 4:
                if (!WeChatHandler.isWeChatInstalled(activity)) {
                    ToastUtil.show(activity, "分享失败,未安装微信客户端", Toast.LENGTH_LONG);
                    shareContent.recycleImage();
                    notifyFailure(shareCallback);
                    return;
                }
                break;
            case 5:
                break;
            default:
                return;
        }

        // Only one default is applied: with an empty title the summary is left as is, so title ""
        // and summary "" give the slogan title and an empty summary.
        if (TextUtils.isEmpty(shareContent.title)) {
            shareContent.title = activity.getString(R.string.app_slogan);
        } else if (TextUtils.isEmpty(shareContent.summary)) {
            shareContent.summary = activity.getString(R.string.share_summary);
        }

        // The request is stored before the activity starts, since ShareHandler's constructor
        // finishes its activity when pendingShare is null.
        ShareHandler.startShare(platform, shareContent, shareCallback);
        activity.overridePendingTransition(0, 0);
        activity.startActivity(new Intent(activity, shareActivity));
    }

    protected static void notifyFailure(ShareCallback shareCallback) {
        if (shareCallback != null) {
            shareCallback.onShareResult(null, -1002);
        }
    }


}
