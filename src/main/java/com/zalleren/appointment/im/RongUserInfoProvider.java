/*
 * Supplies user profiles to RongIM from the SDK's local cache and fills in missing or incomplete
 * entries in the background. getUserInfo returns the cached entry at once, which may be null. When
 * that entry is incomplete, it also asks the server, and the reply goes into the cache through
 * refreshUserInfoCache, so the full profile shows up only on a later lookup or refresh.
 */
package com.zalleren.appointment.im;

import android.text.TextUtils;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.controller.RxUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

final class RongUserInfoProvider implements RongIM.UserInfoProvider {

    private static final RongUserInfoProvider INSTANCE = new RongUserInfoProvider();

    private RongUserInfoProvider() {
    }

    public static RongIM.UserInfoProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public UserInfo getUserInfo(final String s) {
        UserInfo localUserInfo = RongUserInfoManager.getInstance().getUserInfo(s);
        // An entry counts as incomplete when it is absent, has an empty name, or has no portrait
        // URI. Each such call starts a new request, so repeated lookups of the same incomplete
        // user repeat the fetch.
        if (localUserInfo == null || TextUtils.isEmpty(localUserInfo.getName()) || localUserInfo.getPortraitUri() == null) {
            ServiceLocator.getOtherService().getUserInfoById(s)
                    .compose(RxUtils.applyIoSchedulers())
                    .subscribe(new HttpCallback<Messages.USER_OBJ>() {
                        @Override
                        public void onResult(Messages.USER_OBJ response, int errorCode) {
                            // A failed or empty response leaves the cache as it was.
                            if (response != null && response.data != null && response.data.result != null) {
                                RongIM.getInstance().refreshUserInfoCache(RongImHelper.toRongUserInfo(response.data.result));
                            }
                        }
                    });
        }
        return localUserInfo;
    }
}
