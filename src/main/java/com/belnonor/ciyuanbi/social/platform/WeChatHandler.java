/*
 * Drives WeChat login and sharing as a ShareHandler. initialize registers the app with the WeChat
 * SDK and then either sends an auth request, when the pending share has no content, or builds and
 * sends a share message on a background task. WeChat's reply comes back as a new intent, which
 * onNewIntent hands to the SDK so that it calls onResp. A successful auth response starts two
 * chained requests through socialService, code for token and then token for profile, with
 * loginInfo3 carrying the token result between them. The state field records the step in progress
 * and lets onResume report a return without a reply as a cancel.
 */
package com.belnonor.ciyuanbi.social.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.caishi.astraealib.network.HttpCallback;
import com.belnonor.ciyuanbi.api.ApiClient;
import com.belnonor.ciyuanbi.social.ShareContent;
import com.belnonor.ciyuanbi.social.ShareLauncher;
import com.belnonor.ciyuanbi.social.WeiboApi;
import com.belnonor.ciyuanbi.social.bean.SLoginInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Subscription;

import java.io.InputStream;
import java.util.Map;

public final class WeChatHandler extends ShareHandler implements IWXAPIEventHandler {
    /**
     * SDK handle built in initialize; release detaches it and sets it to null, which is why
     * shareContent checks it before sending.
     */
    private IWXAPI api;
    private AsyncTask shareTask;
    /**
     * Only one HTTP step is tracked at a time; each step cancels the previous subscription before
     * storing its own, and the callback clears the field when it runs.
     */
    private Subscription subscription;
    private WeiboApi socialService;
    /**
     * Token result from the first login request, completed with nickname, avatar and gender by
     * fetchUserInfo and passed on as the final result.
     */
    private SLoginInfo loginInfo3;

    public WeChatHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void initialize() {
        socialService = ApiClient.getInstance().createApi(WeiboApi.class);
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), ShareLauncher.wechatAppId);
        // Registration comes before either branch because both send requests through this api.
        api.registerApp(ShareLauncher.wechatAppId);

        if (pendingShare.content == null) {
            sendAuthRequest();
        } else {
            shareContent();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Dispatches the WeChat reply carried by the intent to onReq or onResp on this handler.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Result codes passed to finishWithResult: 0 for success, -1002 when the user cancelled in
        // WeChat, -1001 for any other failure.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp instanceof SendAuth.Resp) {
                final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                // Builds the token-exchange URL from the app id, the app secret and the one-time
                // code WeChat returned.
                StringBuilder builder = new StringBuilder(
                        "https://api.weixin.qq.com/sns/oauth2/access_token?");
                builder.append("appid=").append(ShareLauncher.wechatAppId);
                builder.append("&secret=").append(ShareLauncher.wechatSecret);
                builder.append("&code=").append(resp.code);
                builder.append("&grant_type=authorization_code");
                cancelSubscription();
                subscription = socialService.getLoginInfo(builder.toString())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new HttpCallback<SLoginInfo>() {
                            @Override
                            public void onResult(SLoginInfo info, int result) {
                                subscription = null;
                                // A reply without openid counts as a failed login with -1001; the
                                // partial info, possibly null, is still passed on.
                                if (info != null && info.openid != null) {
                                    // expires_in is replaced by what expiryTime derives from it
                                    // before the info is kept.
                                    info.expires_in = expiryTime(info.expires_in);
                                    loginInfo3 = info;
                                    fetchUserInfo();
                                } else {
                                    finishWithResult(info, -1001);
                                }
                            }
                        });
            } else {
                // A successful response that is not an auth response, such as a share, finishes at
                // once with the response itself as the result.
                finishWithResult(baseResp, 0);
            }
        } else {
            // ERR_USER_CANCEL maps to -1002; every other WeChat error code maps to -1001.
            int code = baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ?
                    -1002 : -1001;
            baseResp.errCode = code;
            finishWithResult(null, code);
        }
        // State is reset to 0 on every response, so the next onResume sets 259 again instead of
        // reporting a cancel; for a successful login this happens while the token request is still
        // running.
        state = 0;
    }

    public void sendAuthRequest() {
        // 256 marks an auth request in flight; the requested scope covers the profile data that
        // fetchUserInfo later reads.
        state = 256;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "exampleapp";
        api.sendReq(req);
    }

    public void shareContent() {
        // 258 marks a share in flight; the message is built off the main thread because image URLs
        // may be downloaded while building it.
        state = 258;
        shareTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] objects) {
                if (pendingShare != null) {
                    ShareContent content = pendingShare.content;
                    try {
                        WXMediaMessage msg = new WXMediaMessage();
                        // Titles are cut to 512 characters and summaries to 1024: a 600-character
                        // title keeps its first 512; null values pass through unchanged.
                        msg.title = content.title != null && content.title.length() > 512 ?
                                content.title.substring(0, 512) : content.title;
                        msg.description = content.summary != null && content.summary.length() > 1024
                                ? content.summary.substring(0, 1024) : content.summary;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Platform 3 shares to a chat session; any other value, such as 4, posts
                        // to the Timeline.
                        req.scene = pendingShare.platform != 3
                                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        req.message = msg;
                        // The payload is chosen in order: a target URL gives a web page with an
                        // optional thumbnail, then a local image, then a downloaded image URL,
                        // then plain text; with none of these the task returns without sending or
                        // reporting any result.
                        if (content.targetUrl != null) {
                            if (content.image != null) {
                                attachThumb(msg, content.image);
                            } else if (content.imageUrl != null) {
                                attachThumb(msg, content.imageUrl);
                            }
                            msg.mediaObject = new WXWebpageObject(content.targetUrl);
                        } else if (content.image != null) {
                            msg.mediaObject = new WXImageObject(content.image);
                        } else if (content.imageUrl != null) {
                            InputStream inputStream = new java.net.URL(content.imageUrl).openStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            msg.mediaObject = new WXImageObject(bitmap);
                        } else if (content.summary != null) {
                            msg.mediaObject = new WXTextObject(content.summary);
                        } else {
                            return null;
                        }
                        // api is null once release has run, so a share built after release is
                        // dropped.
                        if (api != null) {
                            api.sendReq(req);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while building or sending reports -1001, posted to the UI
                        // thread because this code runs on the background thread.
                        activity.runOnUiThread(() -> finishWithResult(null, -1001));
                    } finally {
                        // Runs on every path, including the early return, after the message has
                        // been built.
                        content.recycleImage();
                    }
                }
                return null;
            }

            private void attachThumb(WXMediaMessage msg, String url) {
                // Thumbnail download errors are caught and printed here, so the share still goes
                // out without a thumbnail.
                try {
                    InputStream inputStream = new java.net.URL(url).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    Bitmap thumb = scaleBitmap(bitmap);
                    msg.setThumbImage(thumb);
                    thumb.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void attachThumb(WXMediaMessage msg, Bitmap bitmap) {
                // Unlike the URL overload, errors here reach the outer catch and fail the share
                // with -1001; scaleBitmap recycles content.image itself when it has to scale it.
                Bitmap thumb = scaleBitmap(bitmap);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }.execute();
    }

    public void fetchUserInfo() {
        // Needs loginInfo3 set by a successful token response; it is only called from that
        // callback.
        cancelSubscription();
        StringBuilder builder = new StringBuilder("https://api.weixin.qq.com/sns/userinfo?");
        builder.append("access_token=").append(loginInfo3.access_token);
        builder.append("&openid=").append(loginInfo3.openid);
        subscription = socialService.getUserInfoMap(builder.toString())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpCallback<Map>() {
                    @Override
                    public void onResult(Map map, int i) {
                        subscription = null;
                        if (map != null) {
                            loginInfo3.nickname = (String) map.get("nickname");
                            loginInfo3.avatar = (String) map.get("headimgurl");
                            // sex is read as a Double and truncated to an int, so the parsed map
                            // is expected to hold numbers as Double.
                            loginInfo3.gender = ((Double) map.get("sex")).intValue();
                            finishWithResult(loginInfo3, 0);
                        } else {
                            // A failed profile request still passes the token info on, with -1001.
                            finishWithResult(loginInfo3, -1001);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume that finds 259 still set means no onResp arrived since the previous resume, so
        // the user came back from WeChat without a reply and it is reported as cancelled;
        // otherwise this resume sets 259.
        if (state == 259) {
            finishWithResult(null, -1002);
        } else {
            state = 259;
        }
    }

    @Override
    public void release() {
        // Cancels the HTTP step, detaches the SDK and interrupts a running share task before the
        // base class releases its own state.
        cancelSubscription();
        if (api != null) {
            api.detach();
            api = null;
        }
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
        super.release();
    }

    private void cancelSubscription() {
        // Leaves the field set; the next step overwrites it and the callbacks clear it.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 微信分享时缩放过大的图为缩略图
     */
    public static Bitmap scaleBitmap(Bitmap bmp) {
        // Images over 32*32*32 = 32768 pixels are scaled evenly so their area lands near 32768:
        // 400×300 = 120000 pixels gives sx = sqrt(32768/120000) ≈ 0.523, about 209×157. When
        // scaling, the input is recycled and a new bitmap returned; otherwise the same bitmap
        // comes back, so recycling the result recycles the input.
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        if (w * h > 32 * 32 * 32) {
            float sx = (float) Math.sqrt(32 * 32 * 32 / (float) (w * h));
            Matrix matrix = new Matrix();
            matrix.setScale(sx, sx);
            Bitmap b = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
            bmp.recycle();
            return b;
        }
        return bmp;
    }

    public static boolean isWeChatInstalled(Context context) {
        // Checks the WeChat package name through the inherited isAppInstalled.
        return isAppInstalled(context, "com.tencent.mm");
    }
}
