/*
 * Keeps the locally cached profile of a message's sender in step with the name and avatar embedded
 * in that message. onReceived always returns false and never changes the message; it only touches
 * the SDK's user-info cache.
 */
package com.zalleren.appointment.im;

import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

final class MessageReceiveListener implements RongIMClient.OnReceiveMessageListener {

    /**
     * One shared instance; the listener keeps no state between calls.
     */
    private static final MessageReceiveListener INSTANCE = new MessageReceiveListener();

    private MessageReceiveListener() {
    }

    public static RongIMClient.OnReceiveMessageListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onReceived(Message message, int i) {
        if (message.getContent()!=null){
            UserInfo userInfo = message.getContent().getUserInfo();
            // Embedded info is used only when the avatar, name and id are all present and the id
            // equals the sender id. This stops a message from rewriting the cached profile of a
            // different user.
            if (userInfo!=null&&userInfo.getPortraitUri()!=null&&!TextUtils.isEmpty(userInfo.getName())&&!TextUtils.isEmpty(userInfo.getUserId())
                    &&TextUtils.equals(userInfo.getUserId(),message.getSenderUserId())){
                UserInfo userInfoCache = RongUserInfoManager.getInstance().getUserInfo(userInfo.getUserId());
                if (userInfoCache!=null){
                    // The cache is refreshed when the name differs, when the cached avatar is
                    // missing, or when the two avatar paths differ. Only the URI path is compared,
                    // so "/a.jpg?v=1" and "/a.jpg?v=2" count as unchanged and no refresh happens.
                    if (!TextUtils.equals(userInfoCache.getName(),userInfo.getName())||
                            userInfoCache.getPortraitUri()==null||
                            !TextUtils.equals(userInfoCache.getPortraitUri().getPath(),userInfo.getPortraitUri().getPath()))
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                } else {
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            }
        }
        return false;
    }
}
