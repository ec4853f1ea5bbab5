/*
 * Runs WeChat login and WeChat sharing for AuthActivity through the WeChat open SDK. startShare
 * registers the app, then either sends an authorization request or builds a share message on a
 * background task. Answers arrive through onNewIntent into onResp. A successful authorization
 * chains two HTTP requests, a token exchange and then a profile fetch, before the filled
 * SLoginInfo is delivered. The inherited state field tracks the step (256 login, 258 share, 259
 * resumed, 0 answered), so onResume can treat a second unanswered resume as a cancel.
 */
package com.zalleren.appointment.social.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.api.NetworkManager;
import com.zalleren.appointment.social.ShareApi;
import com.zalleren.appointment.social.ShareInfo;
import com.zalleren.appointment.social.ShareManager;
import com.zalleren.appointment.social.bean.SLoginInfo;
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
import java.net.URL;
import java.util.Map;

public final class WeChatAuthHandler extends ShareHelper implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * Holds the in-flight HTTP request. It is cleared in its callback and cancelled by
     * cancelRequest before a new one starts.
     */
    private Subscription subscription;
    private ShareApi socialApi;
    /**
     * Keeps the token result between the token exchange and the profile request. It is then filled
     * with profile fields and delivered.
     */
    private SLoginInfo loginInfo2;
    private AsyncTask task;

    public WeChatAuthHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void startShare() {
        // The API objects are created here, so onNewIntent and both HTTP calls need startShare to
        // have run first.
        socialApi = NetworkManager.getInstance().create(ShareApi.class);
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), ShareManager.weixinAppId);
        wxApi.registerApp(ShareManager.weixinAppId);

        // current is the pending request also read by AuthActivity; no content means a login.
        if (current.content == null) {
            sendAuthRequest();
        } else {
            shareContent();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        wxApi.handleIntent(intent, this);
    }

    public void sendAuthRequest() {
        // Marks the login step; onResume and onResp move state on from here.
        state = 256;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "sampleapp";

        wxApi.sendReq(req);
    }

    public void shareContent() {
        state = 258;
        // Building the message may download images, so it runs on an AsyncTask, and failures are
        // posted back to the UI thread.
        task = new AsyncTask<Void, Void, Void>() {
            protected Void shareInBackground(Void... params) {
                if (current != null) {
                    ShareInfo info = current.content;

                    try {
                        WXMediaMessage wxMsg = new WXMediaMessage();
                        // The title is capped at 512 characters and the description at 1024; for
                        // example, a 600-character title keeps its first 512.
                        wxMsg.title = info.title != null && info.title.length() > 512 ? info.title.substring(0, 512) : info.title;
                        wxMsg.description = info.summary != null && info.summary.length() > 1024 ? info.summary.substring(0, 1024) : info.summary;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // shareType 3 goes to a chat session; any other value, such as 4, posts to
                        // the timeline.
                        req.scene = current.shareType == 3 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        req.message = wxMsg;

                        // Media is chosen in this order: a web page when targetUrl is set (with a
                        // thumbnail from the bitmap or the image URL), then the bitmap as an
                        // image, then an image downloaded from imageUrl, then summary as text.
                        // With none of these, the method returns without sending or delivering
                        // anything.
                        if (info.targetUrl != null) {
                            if (info.imageBitmap != null)
                                attachThumb(wxMsg, info.imageBitmap);
                            else if (info.imageUrl != null)
                                attachThumbFromUrl(wxMsg, info.imageUrl);

                            WXWebpageObject obj = new WXWebpageObject(info.targetUrl);
                            wxMsg.mediaObject = obj;
                        } else if (info.imageBitmap != null) {
                            WXImageObject obj = new WXImageObject(info.imageBitmap);
                            wxMsg.mediaObject = obj;
                        } else if (info.imageUrl != null) {
                            URL url = new URL(info.imageUrl);
                            Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                            WXImageObject obj = new WXImageObject(bitmap);
                            wxMsg.mediaObject = obj;
                        } else if (info.summary != null) {
                            WXTextObject obj = new WXTextObject(info.summary);
                            wxMsg.mediaObject = obj;
                        } else {
                            return null;
                        }

                        // release may have cleared wxApi while this task ran; in that case nothing
                        // is sent.
                        if (wxApi != null)
                            wxApi.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // deliverAndFinish is posted to the UI thread because this code runs on
                        // the background thread.
                        activity.runOnUiThread(() -> deliverAndFinish(null, -1001));
                    } finally {
                        // Runs on every exit path, including the early return when there is no
                        // media.
                        info.recycleBitmap();
                    }
                }

                return null;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return shareInBackground(params);
            }

            // Thumbnail failures are only logged, so the web page is still shared without a
            // thumbnail.
            private void attachThumbFromUrl(WXMediaMessage wxMediaMessage, String imageUrl) {
                try {
                    URL url = new URL(imageUrl);
                    InputStream is = url.openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    Bitmap thumb = scaleBitmap(bitmap);
                    wxMediaMessage.setThumbImage(thumb);
                    thumb.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void attachThumb(WXMediaMessage wxMediaMessage, Bitmap bitmap) {
                Bitmap thumb = scaleBitmap(bitmap);
                wxMediaMessage.setThumbImage(thumb);
                thumb.recycle();
            }
        }.execute();
    }

    /**
     * Second step of login. It reads the token and openid from loginInfo2, so it may only run
     * after the token exchange has set that field.
     */
    public void requestUserInfo() {
        cancelRequest();
        String request = "https://api.weixin.qq.com/sns/userinfo?access_token=" + loginInfo2.access_token
                + "&openid=" + loginInfo2.openid;
        subscription = socialApi.fetchShareConfig(request).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpCallback<Map>() {
            @Override
            public void onResult(Map weChatUserInfo, int err) {
                subscription = null;

                // A failed profile request still delivers loginInfo2, with its token fields, under
                // code -1001.
                if (weChatUserInfo != null) {
                    loginInfo2.nickname = (String) weChatUserInfo.get("nickname");
                    loginInfo2.avatar = (String) weChatUserInfo.get("headimgurl");
                    // The code expects sex as a Double in the parsed map and stores its integer
                    // part as gender.
                    loginInfo2.gender = ((Double) weChatUserInfo.get("sex")).intValue();
                    deliverAndFinish(loginInfo2, 0);
                } else {
                    deliverAndFinish(loginInfo2, -1001);
                }
            }
        });
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == 0) {
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                // Exchanges the one-time code from the authorization answer for a token, using the
                // app id and secret held by ShareManager.
                String request = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + ShareManager.weixinAppId
                        + "&secret=" + ShareManager.weixinAppSecret
                        + "&code=" + resp.code
                        + "&grant_type=authorization_code";

                cancelRequest();
                subscription = socialApi.fetchLoginInfo(request).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpCallback<SLoginInfo>() {
                    @Override
                    public void onResult(SLoginInfo loginInfo, int err) {
                        subscription = null;

                        // A result without openid counts as a failed exchange.
                        if (loginInfo != null && loginInfo.openid != null) {
                            loginInfo.expires_in = expiryFromSeconds(loginInfo.expires_in);
                            loginInfo2 = loginInfo;
                            requestUserInfo();
                        } else {
                            deliverAndFinish(loginInfo, -1001);
                        }
                    }
                });

            } else {
                // A successful share answer is delivered as it is, with code 0.
                this.deliverAndFinish(baseResp, 0);
            }
        } else {
            // A user cancel becomes -1002 and every other error becomes -1001. The errCode on the
            // answer object itself is overwritten.
            baseResp.errCode = baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? -1002 : -1001;
            this.deliverAndFinish(null, baseResp.errCode);
        }

        // Reset as soon as any answer arrives, even while the token and profile requests are still
        // running, so a later resume does not report a cancel.
        state = 0;
    }

    public static boolean isWeChatInstalled(Context context) {
        // Checks for the WeChat package through the inherited isPackageInstalled.
        return isPackageInstalled(context, "com.tencent.mm");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: a login sets 256 and the next resume sets 259. If the user then returns before
        // onResp resets state to 0, the following resume finds 259 and reports -1002.
        if (state == 259) {
            // resumed again: treat as cancelled.
            deliverAndFinish(null, -1002);
        } else {
            state = 259;
        }
    }

    @Override
    public void release() {
        cancelRequest();

        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }

        if (task != null) {
            task.cancel(true);
            task = null;
        }

        super.release();
    }

    /**
     * Leaves a finished or already cancelled subscription alone. Callers run it before assigning a
     * new request, so only one is outstanding.
     */
    private void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    /**
     * Shrinks images above 32768 pixels by the same factor on both axes, so the area lands near
     * 32768. For example, 400x400 (160000 pixels) gives a ratio of sqrt(32768/160000) ≈ 0.4525,
     * about 181x181. The input is recycled when scaled and returned itself when small, so
     * recycling the result always leaves the input recycled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width * height > 32 * 1024) {
            float ratio = (float) Math.sqrt((32 * 1024.0F) / (width * height));
            Matrix m = new Matrix();
            m.setScale(ratio, ratio);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }

        return bitmap;
    }
}
