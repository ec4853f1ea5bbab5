/*
 * Watches every incoming RongIM message and uses the sender profile carried inside its content to
 * keep the local user cache current. It always returns false, so the kit still does its default
 * ringtone and notification handling. RongImModel.init registers the single shared instance.
 */
package com.belnonor.ciyuanbi.im;

import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

final class MessageReceiveListener implements RongIMClient.OnReceiveMessageListener {

    final private static MessageReceiveListener INSTANCE = new MessageReceiveListener();

    private MessageReceiveListener() {
    }

    public static RongIMClient.OnReceiveMessageListener getInstance() {
        return INSTANCE;
    }

    /**
     * 收到消息的处理。
     *
     * @param message 收到的消息实体。
     * @param left    剩余未拉取消息数目。
     * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
     */
    @Override
    public boolean onReceived(Message message, int left) {
        if (message.getContent() != null) {
            UserInfo userInfo = message.getContent().getUserInfo();
            // Only a complete profile, with portrait, name and id all present, is written, so a
            // partial profile cannot overwrite cached data.
            if (userInfo != null && userInfo.getPortraitUri() != null &&
                    !TextUtils.isEmpty(userInfo.getName()) && !TextUtils.isEmpty(userInfo.getUserId())) {
                UserInfo cachedUserInfo = RongUserInfoManager.getInstance().getUserInfo(userInfo.getUserId());
                if (cachedUserInfo != null) {
                    // A refresh happens when the name differs, the cached portrait is missing, or
                    // the portrait paths differ; comparing getPath ignores scheme and host, so the
                    // same path on another host does not count as a change.
                    if (!TextUtils.equals(cachedUserInfo.getName(), userInfo.getName()) ||
                            cachedUserInfo.getPortraitUri() == null ||
                            !TextUtils.equals(cachedUserInfo.getPortraitUri().getPath(), userInfo.getPortraitUri().getPath())) {
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    }
                } else {
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            }
        }
        return false;
    }

}
