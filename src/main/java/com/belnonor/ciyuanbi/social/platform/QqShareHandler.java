/*
 * Runs a QQ login or a QQ share through the Tencent SDK, chosen by whether the pending share holds
 * content. The state field tells the shared IUiListener callbacks which step answered: 256 after
 * the login request, 257 while user info is fetched, 258 after a share request. Each path ends in
 * finishWithResult, which reports to the caller's callback and closes the activity, and release
 * deletes any temporary image written for the share.
 */
package com.belnonor.ciyuanbi.social.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.social.ShareLauncher;
import com.belnonor.ciyuanbi.social.bean.SLoginInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class QqShareHandler extends ShareHandler implements IUiListener {

    private String imagePath;

    private Tencent tencent;

    public QqShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void initialize() {
        // The Tencent instance must exist before login or share, both of which use it.
        tencent = Tencent.createInstance(ShareLauncher.qqAppId, activity.getApplicationContext());
        // A pending request without content is treated as a login.
        if (pendingShare.content == null) {
            login();
        } else {
            shareToQq();
        }
    }

    public void login() {
        state = 256;
        tencent.login(activity, "all", this);
    }

    public void shareToQq() {
        state = 258;
        Bundle params = new Bundle();
        int req_type;
        // A bitmap takes priority over imageUrl: it is saved to a local file, and if targetUrl is
        // null the imageUrl serves as the target link.
        if (pendingShare.content.image != null) {
            // saveBitmap returns null on failure, so the local URL parameter may be null.
            imagePath = saveBitmap(pendingShare.content.image);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
            if (pendingShare.content.targetUrl == null && pendingShare.content.imageUrl != null) {
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, pendingShare.content.imageUrl);
            }
            req_type = QQShare.SHARE_TO_QQ_TYPE_IMAGE;
        } else if (pendingShare.content.imageUrl != null) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pendingShare.content.imageUrl);
            if (pendingShare.content.targetUrl == null) {
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, pendingShare.content.imageUrl);
            }
            req_type = QQShare.SHARE_TO_QQ_TYPE_IMAGE;
        } else {
            req_type = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
        }
        // A link with a title or summary turns the share into the default text-and-link type; for
        // example, a bitmap, targetUrl "t" and title "x" start as the image type and end as
        // default with target "t".
        if (pendingShare.content.targetUrl != null) {
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, pendingShare.content.targetUrl);
            if (pendingShare.content.title != null) {
                params.putString(QQShare.SHARE_TO_QQ_TITLE, pendingShare.content.title);
                req_type = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
            }
            if (pendingShare.content.summary != null) {
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, pendingShare.content.summary);
                req_type = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
            }
        }
        // Platform type 2 sets cflag 1, every other type sets 2.
        if (pendingShare.platform == 2) {
            params.putInt("cflag", 1);
        } else {
            params.putInt("cflag", 2);
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, req_type);
        tencent.shareToQQ(activity, params, this);
    }

    @Override
    public void onComplete(final Object response) {
        // A non-JSON response, or a missing JSON field, ends the flow with -1001.
        if (response instanceof JSONObject) {
            try {
                switch (state) {
                    case 257:
                        fetchUserInfo((JSONObject) response);
                        break;
                    case 258:
                        finishWithResult(response, 0);
                        break;
                    case 256:
                        // state moves on before the user info request, so the next onComplete goes
                        // to fetchUserInfo.
                        state = 257;
                        parseLoginInfo((JSONObject) response);
                        new UserInfo(activity, tencent.getQQToken()).getUserInfo(this);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finishWithResult(null, -1001);
            }
        } else {
            finishWithResult(null, -1001);
        }
    }

    @Override
    public void onError(final UiError error) {
        // The SDK error code is passed through unchanged as the result.
        finishWithResult(null, error.errorCode);
    }

    @Override
    public void onCancel() {
        finishWithResult(null, -1002);
    }

    /**
     * Fills loginInfo from the login response and gives the token and openid to the Tencent
     * instance, which the following UserInfo request uses.
     */
    public void parseLoginInfo(JSONObject response) throws JSONException {
        loginInfo = new SLoginInfo();
        loginInfo.access_token = response.getString("access_token");
        String expires_in = response.getString("expires_in");
        // expires_in is in seconds; parseExpiryTime turns it into an absolute time in
        // milliseconds, one minute early.
        loginInfo.expires_in = ShareHandler.parseExpiryTime(expires_in);
        loginInfo.openid = response.getString("openid");
        tencent.setOpenId(loginInfo.openid);
        tencent.setAccessToken(loginInfo.access_token, expires_in);
    }

    public void fetchUserInfo(JSONObject response) throws JSONException {
        if (loginInfo != null) {
            loginInfo.nickname = response.getString("nickname");
            loginInfo.avatar = response.getString("figureurl_qq_2");
            // Only "男" and "女" map to 1 and 2; any other value leaves gender unset.
            String gender = response.getString("gender");
            if ("男".equals(gender)) {
                loginInfo.gender = 1;
            } else if ("女".equals(gender)) {
                loginInfo.gender = 2;
            }
        }
        // Without loginInfo the flow reports -1002 with null data.
        finishWithResult(loginInfo, loginInfo != null ? 0 : -1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 10100 with result 11101 also goes to handleResultData; every result then goes to
        // onActivityResultData with this listener.
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(intent, this);
        }
        Tencent.onActivityResultData(requestCode, resultCode, intent, this);
    }

    @Override
    public void release() {
        // Deletes the JPEG written by saveBitmap in shareToQq before the shared request is
        // cleared.
        if (imagePath != null) {
            new File(imagePath).delete();
        }
        super.release();
    }

    public static boolean isQqInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

}
