/*
 * Supplies user profiles to the RongIM kit from its local cache, and when an entry is missing or
 * lacks a name or portrait, starts a server fetch whose result is pushed back into the cache with
 * refreshUserInfoCache. The method always returns the cached value at once, possibly null or
 * incomplete, so a fuller profile only shows after the kit reacts to that cache refresh.
 * RongImModel.init registers the single shared instance.
 */
package com.belnonor.ciyuanbi.im;

import android.text.TextUtils;

import com.caishi.astraealib.network.HttpCallback;
import com.belnonor.ciyuanbi.api.ApiProvider;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.controller.RxUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

final class CachedUserInfoProvider implements RongIM.UserInfoProvider {

    final private static CachedUserInfoProvider INSTANCE = new CachedUserInfoProvider();

    private CachedUserInfoProvider() {
    }

    public static RongIM.UserInfoProvider getInstance() {
        return INSTANCE;
    }


    @Override
    public UserInfo getUserInfo(String userId) {
        //先取本地缓存，信息不全时从服务器拉取
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        // A cached entry with an empty name or a null portrait counts as incomplete and triggers
        // the same fetch as a missing one, so every call for such a user starts another request.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getName()) || userInfo.getPortraitUri() == null) {
            ApiProvider.getExtraService().getUserInfo(userId)
                    .compose(RxUtils.mainSchedulers())
                    .subscribe(new HttpCallback<Messages.USER_OBJ>() {
                        @Override
                        public void onResponse(Messages.USER_OBJ userObj, int statusCode) {
                            // A null body, data or result leaves the cache untouched and no retry
                            // is made.
                            if (userObj != null && userObj.data != null && userObj.data.result != null) {
                                //刷新本地缓存
                                RongIM.getInstance().refreshUserInfoCache(RongImModel.toRongUserInfo(userObj.data.result));
                            }
                        }
                    });
        }
        return userInfo;
    }

}
