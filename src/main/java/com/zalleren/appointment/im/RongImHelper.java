/*
 * Static entry point that sets up the RongIM SDK and manages this app's connection to it. init
 * must run first. It registers push and the SDK, registers the custom message types with their
 * item templates, replaces the default extension module with a custom one, and installs the
 * receive, user-info and connection listeners. connectWithStoredToken then uses the token saved
 * for the current user, or fetchToken gets one from the server, saves it and calls connect. If
 * connect finds its token rejected, it clears the token and re-enters this chain, up to three
 * times. The class also converts app users to SDK profiles and sends video and red packet messages
 * into private conversations.
 */
package com.zalleren.appointment.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.common.SharedPrefs;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.belnonor.ciyuanbi.im.PrivateChatHistoryCallback;

import rx.Subscription;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;

import java.util.List;

public class RongImHelper {
    /**
     * The token request currently in flight. fetchToken unsubscribes it before starting another,
     * so an older request's callback cannot run after a newer request has begun.
     */
    private static Subscription subscription;
    /**
     * Application context captured by init. The token-retry path in the connect callback uses it,
     * so that path holds no Activity.
     */
    private static Context appContext;
    /**
     * Counts reconnects caused by a rejected token. Only init resets it, so the limit of three
     * applies across every connect made after one init.
     */
    private static int retryCount = 0;

    public static void init(Context context) {
        retryCount = 0;
        appContext = context.getApplicationContext();
        RongPushClient.registerMiPush(context.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        RongIM.init(context.getApplicationContext(), "YOUR_RONG_APP_KEY");

        try {
            // A registration failure is only printed. The types and templates after the failing
            // one stay unregistered, but the rest of init still runs.
            RongIM.registerMessageType(RedPacketMessage.class);
            RongIM.registerMessageType(VideoMessage.class);
            RongIM.registerMessageType(CallMessage.class);
            RongIM.registerMessageType(NotificationMessage.class);
            RongIM.registerMessageType(CommandMessage.class);

            RongIM.registerMessageTemplate(new RedPacketMessageProvider());
            RongIM.registerMessageTemplate(new VideoMessageProvider());
            RongIM.registerMessageTemplate(new NotificationMessageProvider());
            RongIM.registerMessageTemplate(new CallMessageProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first DefaultExtensionModule found is removed. The custom module is added only
        // when such a module was found, so if there is none, the extension list stays as the SDK
        // built it.
        List<IExtensionModule> extensionModules = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule moduleToBeRemoved = null;
        if (extensionModules != null) {
            for (IExtensionModule module : extensionModules) {
                if (module instanceof DefaultExtensionModule) {
                    moduleToBeRemoved = module;
                    break;
                }
            }
            if (moduleToBeRemoved != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(moduleToBeRemoved);
                RongExtensionManager.getInstance().registerExtensionModule(new CustomExtensionModule());
            }
        }
        RongIM.setOnReceiveMessageListener(MessageReceiveListener.getInstance());
        RongIM.setUserInfoProvider(RongUserInfoProvider.getInstance(), true);
        RongIM.setConnectionStatusListener(ConnectionStatusChangeListener.create(context));
    }

    public static UserInfo toRongUserInfo(com.zalleren.appointment.model.entity.UserInfo userInfo) {
        if (TextUtils.isEmpty(userInfo.user_id)) {
            return null;
        } else {
            String avatar = ImageLoader.formatUrl(userInfo.avatar);
            if (!TextUtils.isEmpty(avatar) && !avatar.contains("http"))
                avatar = ImageLoader.BASE_URL + avatar;
            return new UserInfo(userInfo.user_id, userInfo.nickname, TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar));
        }
    }

    public static void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            /**
             * Token 错误：清空本地 token 后重新获取，最多重试 3 次
             */
            @Override
            public void onTokenIncorrect() {
                Logger.debug("IMModel", "onTokenIncorrect");
                //清空失效 token。
                SharedPrefs.saveToken(appContext, UserSession.getUser().user_id, null);
                // retryCount rises 0→1→2→3 over three rejections. From the fourth rejection on,
                // the token is only cleared and no new connect starts.
                if (retryCount < 3) {
                    retryCount++;
                    connectWithStoredToken(appContext);
                }
            }

            @Override
            public void onSuccess(String userId) {
                handleConnectSuccess(userId);
            }

            /**
             * 连接融云失败
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Any other connect error is only logged; no reconnect is attempted from here.
                Logger.debug("IMModel", "RongIM connect error: " + errorCode.getMessage());
            }

            private void handleConnectSuccess(String userId) {
                Logger.debug("IMModel", "RongIM connect success: " + userId);
                try {
                    // An IllegalStateException raised while reading the session user or setting
                    // the profile is only printed, and the setup below still runs.
                    com.zalleren.appointment.model.entity.UserInfo userInfo = UserSession.getUser();
                    RongIM.getInstance().setCurrentUserInfo(toRongUserInfo(userInfo));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                RongIM.getInstance().enableNewComingMessageIcon(true);
                RongIM.getInstance().enableUnreadMessageIcon(true);
                RongUserInfoManager.getInstance().setIsCacheUserInfo(true);
                // EventBus subscribers are told through a LoginStatusEvent only after the SDK
                // settings above are applied.
                EventBus.getInstance().post(new LoginStatusEvent(10002));
            }
        });
    }

    public static void connectWithStoredToken(final Context context) {
        // The token store is keyed by the current user's user_id, so a user is needed here and
        // each account keeps its own token.
        String token = SharedPrefs.getToken(context, UserSession.getUser().user_id);
        if (!TextUtils.isEmpty(token)) {
            connect(token);
        } else {
            fetchToken(context);
        }
    }

    /**
     * 获取融云 token
     */
    public static void fetchToken(final Context context) {
        RxUtils.unsubscribe(subscription);
        subscription = ServiceLocator.getOtherService().getImToken()
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.STR_OBJ>() {
                    @Override
                    public void onResult(Messages.STR_OBJ response, int errorCode) {
                        // Cleared as soon as the request answers, so a later fetchToken has
                        // nothing to cancel.
                        subscription = null;
                        // Only a non-empty token is saved and used. A failed or empty response
                        // ends the chain without a retry.
                        if (response != null && response.data != null && !TextUtils.isEmpty(response.data.result)) {
                            SharedPrefs.saveToken(context, UserSession.getUser().user_id, response.data.result);
                            connect(response.data.result);
                        }
                    }
                });
    }

    public static void logout() {
        RongIM instance = RongIM.getInstance();
        // Guarded so that logout does nothing when RongIM.getInstance() returns null.
        if (instance != null) {
            instance.logout();
        }
    }

    public static void openPrivateChat(BaseActivity activity, String targetUserId, String title) {
        // Users with a positive role_id open the chat screen directly. Everyone else first
        // requests a page of 10 history messages for the conversation, and
        // PrivateChatHistoryCallback receives the result.
        if (UserSession.getUser().role_id > 0) {
            RongIM.getInstance().startPrivateChat(activity, targetUserId, title);
        } else {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                    targetUserId, -1, 10, new PrivateChatHistoryCallback(activity, targetUserId, title));
        }
    }

    public static void sendVideoMessage(VideoBean videoBean, String targetId) {
        VideoMessage message = new VideoMessage(videoBean);
        Message imMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, message);
        // The fixed text and null go to the SDK as push content and push data. All three send
        // callbacks are empty, so neither success nor failure reaches the caller.
        RongIM.getInstance().sendMessage(imMessage, "您收到了一条视频消息", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public static void sendRedPacketMessage(String targetId, String desc, long amount) {
        // amount is passed through unchanged. The red packet template divides it by 100 for
        // display, so callers give hundredths.
        RedPacketMessage redPacketMessage = new RedPacketMessage(desc, amount);
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, redPacketMessage);
        RongIM.getInstance().sendMessage(message, "您收到了一笔打赏", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
