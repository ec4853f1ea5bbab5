/*
 * Performs a QQ login or a QQ/Qzone share for ShareHelper.current, acting as its own Tencent SDK
 * listener. startShare chooses login when the pending share has no content and a share otherwise.
 * The state field then tells onComplete which step each response belongs to. A login takes two
 * round trips, the token response and then the user profile, before the collected SLoginInfo is
 * delivered. A share delivers the SDK response directly, and results go out through
 * deliverAndFinish, which closes the screen.
 */
package com.zalleren.appointment.social.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalleren.appointment.R;
import com.zalleren.appointment.social.ShareManager;
import com.zalleren.appointment.social.bean.SLoginInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ
 */
public final class QqShareHelper extends ShareHelper implements IUiListener {
    /**
     * These fields are assigned in startShare, which runs from the base constructor. Because they
     * have no initializer, the values set there survive the field initialization that runs after
     * the base constructor returns.
     */
    private Tencent tencent;
    /**
     * Path of the JPEG written for a Bitmap share; release deletes that file.
     */
    private String imageLocalPath;

    public QqShareHelper(Activity act) {
        super(act);
    }

    @Override
    protected void startShare() {
        tencent = Tencent.createInstance(ShareManager.qqAppId, activity.getApplicationContext());

        if (current.content == null) {
            login();
        } else {
            shareToQq();
        }
    }

    public static boolean isQqInstalled(Context ctx) {
        return isPackageInstalled(ctx, "com.tencent.mobileqq");
    }

    public void login() {
        state = STATE_LOGIN_BEGIN;
        tencent.login(activity, "all", this);
    }

    public void shareToQq() {
        state = STATE_SHARE_BEGIN;
        Bundle params = new Bundle();

        int type;

        // req_type starts at 5 for any image and 1 for text only, and the targetUrl block below
        // resets it to 1 when a title or summary exists. For example, bitmap plus targetUrl plus
        // title gives type 1 with imageLocalUrl still in the bundle, while a bitmap alone gives
        // type 5.
        if (current.content.imageBitmap != null) {
            // saveBitmapToCache returns null on failure, and that null is what gets put as
            // imageLocalUrl.
            imageLocalPath = saveBitmapToCache(current.content.imageBitmap);
            type = 5;
            params.putString("imageLocalUrl", imageLocalPath);
            if (current.content.targetUrl == null && current.content.imageUrl != null) {
                params.putString("targetUrl", current.content.imageUrl);
            }
        } else if (current.content.imageUrl != null) {
            type = 5;
            params.putString("imageUrl", current.content.imageUrl);
            if (current.content.targetUrl == null)
                params.putString("targetUrl", current.content.imageUrl);
        } else {
            // 只分享文字
            type = 1;
        }

        // An explicit targetUrl overwrites the image-URL fallback set above.
        if (current.content.targetUrl != null) {
            params.putString("targetUrl", current.content.targetUrl);
            if (current.content.title != null) {
                type = 1;
                params.putString("title", current.content.title);
            }
            if (current.content.summary != null) {
                type = 1;
                params.putString("summary", current.content.summary);
            }
        }

        // cflag is 1 for QQ_ZONE and 2 for every other type that reaches here.
        if (current.shareType == ShareHelper.SHARE_TYPE_QQ_ZONE)
            params.putInt("cflag", 1);
        else
            params.putInt("cflag", 2);

        params.putString("appName", activity.getString(R.string.app_name));
        params.putInt("req_type", type);
        tencent.shareToQQ(activity, params, this);
    }

    @Override
    public void onComplete(Object response) {
        if (response instanceof JSONObject) {
            try {
                // A login response moves the state to LOGIN_DETAIL and requests the profile with
                // this same listener, so the next onComplete lands in the LOGIN_DETAIL case.
                switch (state) {
                    case STATE_LOGIN_BEGIN:
                        state = STATE_LOGIN_DETAIL;
                        saveLoginInfo((JSONObject) response);

                        UserInfo mUserInfo = new UserInfo(activity, tencent.getQQToken());
                        mUserInfo.getUserInfo(this);
                        break;
                    case STATE_LOGIN_DETAIL:
                        fetchUserInfo((JSONObject) response);
                        break;
                    case STATE_SHARE_BEGIN:
                        deliverAndFinish(response, 0);
                        break;
                }
            } catch (JSONException e) {
                // getString throws when a key is missing from either response, and that is
                // reported as -1001.
                e.printStackTrace();

                deliverAndFinish(null, -1001);
            }

        } else {
            // A response that is not a JSONObject is reported as an error.
            deliverAndFinish(null, -1001);
        }
    }

    /**
     * Keeps the raw expires_in string for the SDK and converts it into an absolute expiry time for
     * SLoginInfo.
     */
    public void saveLoginInfo(JSONObject json) throws JSONException {
        loginInfo = new SLoginInfo();
        loginInfo.access_token = json.getString("access_token");

        String expSeconds = json.getString("expires_in");

        loginInfo.expires_in = expiryFromString(expSeconds);

        loginInfo.openid = json.getString("openid");

        tencent.setOpenId(loginInfo.openid);
        tencent.setAccessToken(loginInfo.access_token, expSeconds);
    }

    public void fetchUserInfo(JSONObject json) throws JSONException {
        if (loginInfo != null) {
            loginInfo.nickname = json.getString("nickname");
            loginInfo.avatar = json.getString("figureurl_qq_2");

            String gender = json.getString("gender");

            // gender keeps its default value when the response matches neither literal.
            if ("\u7537".equals(gender)) {
                loginInfo.gender = 1;
            } else if ("\u5973".equals(gender)) {
                loginInfo.gender = 2;
            }
        }

        // Without earlier login data, the result is null with code -1002.
        deliverAndFinish(loginInfo, loginInfo != null ? 0 : -1002);
    }

    @Override
    public void onError(UiError uiError) {
        // The SDK's own error code is passed through as the state rather than mapped to -1001.
        deliverAndFinish(null, uiError.errorCode);
    }

    @Override
    public void onCancel() {
        deliverAndFinish(null, -1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request/result pair the data goes to handleResultData first;
        // onActivityResultData below still runs for every result.
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, this);
        }

        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void release() {
        // Deletes the cached JPEG before the base release recycles the bitmap and clears the
        // pending share.
        if (imageLocalPath != null) {
            File imageFile = new File(imageLocalPath);
            imageFile.delete();
        }

        super.release();
    }
}
