/*
 * Central entry point for the RongIM instant-messaging setup. init must run first: it stores the
 * application context, registers push, the SDK, the custom message types and their renderers,
 * swaps the default extension module for CustomExtensionModule, and installs the receive,
 * user-info and connection listeners from this package. Connecting follows a token chain:
 * connectWithCachedToken uses the token saved per user in SharedPrefs or fetches one from the
 * server, and a rejected token is cleared and refetched up to three times. Other helpers convert
 * app users to RongIM profiles, gate private chats behind a history check, and send video and
 * red-packet messages.
 */
package com.belnonor.ciyuanbi.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.common.SharedPrefs;
import com.caishi.astraealib.network.HttpCallback;
import com.belnonor.ciyuanbi.api.ApiProvider;
import com.belnonor.ciyuanbi.app.AppSession;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.VideoBean;
import com.belnonor.ciyuanbi.model.event.AppEvent;
import com.belnonor.ciyuanbi.ui.base.BaseActivity;
import com.zalleren.appointment.controller.RxUtils;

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

public class RongImModel {

    /**
     * Set by init and read by the connect callback; connecting before init leaves it null.
     */
    private static Context appContext;
    /**
     * The pending server token request, kept so a newer fetch can cancel an older one; cleared
     * when a response arrives.
     */
    private static Subscription tokenRequest;
    /**
     * Counts token retries across connect attempts; only init resets it, so after three rejections
     * no automatic retry happens until init runs again.
     */
    private static int tokenRetryCount = 0;

    public static void init(Context context) {
        tokenRetryCount = 0;
        // The application context is stored rather than the caller's, so this static field does
        // not hold on to an activity.
        RongImModel.appContext = context.getApplicationContext();
        //小米推送注册
        RongPushClient.registerMiPush(context.getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");

        RongIM.init(context.getApplicationContext(), "YOUR_RONG_APP_KEY");//融云sdk初始化

        //注册自定义消息
        try {
            RongIM.registerMessageType(RedPacketMessage.class);
            RongIM.registerMessageType(VideoMessage.class);
            RongIM.registerMessageType(CallMessage.class);
            RongIM.registerMessageType(NotificationMessage.class);
            RongIM.registerMessageType(CommandMessage.class);

            //注册自定义消息渲染器
            RongIM.registerMessageTemplate(new RedPacketMessageProvider());
            RongIM.registerMessageTemplate(new VideoMessageProvider());
            RongIM.registerMessageTemplate(new NotificationMessageProvider());
            RongIM.registerMessageTemplate(new CallMessageProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //用自定义扩展模块替换融云默认的扩展模块
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new CustomExtensionModule());
            }
        }

        RongIM.setOnReceiveMessageListener(MessageReceiveListener.getInstance());
        // Passing true asks the kit to cache the profiles this provider returns.
        RongIM.setUserInfoProvider(CachedUserInfoProvider.getInstance(), true);//设置用户信息提供者。
        // Receives the caller's context, not the application context stored above.
        RongIM.setConnectionStatusListener(ConnectionStatusHandler.create(context));
    }

    public static UserInfo toRongUserInfo(com.zalleren.appointment.model.entity.UserInfo userInfo) {
        // An empty user id gives null, which callers such as setCurrentUserInfo and
        // refreshUserInfoCache receive as is.
        if (TextUtils.isEmpty(userInfo.user_id)) {
            return null;
        }
        String avatarUrl = ImageLoader.formatUrl(userInfo.avatar);
        // An avatar without "http" is treated as relative and prefixed with ImageLoader.baseUrl,
        // e.g. a/b.jpg becomes baseUrl followed by a/b.jpg; full URLs pass through unchanged.
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.contains("http")) {
            avatarUrl = ImageLoader.baseUrl + avatarUrl;
        }
        return new UserInfo(userInfo.user_id, userInfo.nickname, Uri.parse(avatarUrl));
    }

    public static void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Logger.debug("IMModel", "onTokenIncorrect");
                // The saved token for the current user is cleared first, so connectWithCachedToken
                // finds none and fetches a new one from the server.
                SharedPrefs.saveImToken(appContext, AppSession.getUser().user_id, null);
                // With the count starting at 0, the first three rejections each trigger a new
                // fetch; a fourth is only logged.
                if (tokenRetryCount < 3) {//最多重试3次
                    tokenRetryCount++;
                    connectWithCachedToken(appContext);
                }
            }

            //建立连接之后的回调
            private void handleConnectSuccess(String s) {
                Logger.debug("IMModel", "RongIM connect success: " + s);
                try {
                    com.zalleren.appointment.model.entity.UserInfo userInfo = AppSession.getUser();
                    //设置当前用户信息
                    RongIM.getInstance().setCurrentUserInfo(toRongUserInfo(userInfo));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                RongIM.getInstance().enableNewComingMessageIcon(true);
                RongIM.getInstance().enableUnreadMessageIcon(true);
                RongUserInfoManager.getInstance().setIsCacheUserInfo(true);

                // Other parts of the app learn through the event bus that the connection is ready,
                // after the profile and icon settings are applied.
                EventBus.getInstance().post(new AppEvent(10002));
            }

            @Override
            public void onSuccess(Object o) {
                handleConnectSuccess((String) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Connection errors other than a bad token are only logged, with no retry.
                Logger.debug("IMModel", "RongIM connect error: " + errorCode.getMessage());
            }

        });
    }

    public static void connectWithCachedToken(Context context) {
        // Tokens are stored per user id, so each account keeps its own.
        String token = SharedPrefs.getImToken(context, AppSession.getUser().user_id);
        if (!TextUtils.isEmpty(token)) {
            connect(token);
        } else {
            fetchTokenAndConnect(context);
        }
    }

    public static void fetchTokenAndConnect(final Context context) {
        // Cancels a still-running fetch before starting another, so only the latest response saves
        // and connects.
        RxUtils.unsubscribe(tokenRequest);
        tokenRequest = ApiProvider.getExtraService().getImToken()
                .compose(RxUtils.schedulers())
                .subscribe(new HttpCallback<Messages.STR_OBJ>() {
                    @Override
                    public void onResponse(Messages.STR_OBJ obj, int statusCode) {
                        tokenRequest = null;
                        // A missing or empty token ends the chain without a retry.
                        if (obj != null && obj.data != null && !TextUtils.isEmpty(obj.data.result)) {
                            SharedPrefs.saveImToken(context, AppSession.getUser().user_id, obj.data.result);
                            connect(obj.data.result);
                        }
                    }
                });
    }

    public static void logout() {
        RongIM rongIM = RongIM.getInstance();
        if (null != rongIM) {
            rongIM.logout();
        }
    }

    public static void openPrivateChat(BaseActivity activity, String targetUserId, String title) {
        // Users with role_id above 0 open chats directly; others first load up to 10 history
        // messages, and PrivateChatHistoryCallback decides whether payment is needed.
        if (AppSession.getUser().role_id > 0) {
            RongIM.getInstance().startPrivateChat(activity, targetUserId, title);
        } else {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                    targetUserId, -1, 10, new PrivateChatHistoryCallback(activity, targetUserId, title));
        }
    }

    /**
     * 发送视频消息
     */
    public static void sendVideoMessage(VideoBean videoBean, String targetUniqueId) {
        VideoMessage videoMessage = new VideoMessage(videoBean);
        //创建消息对象
        Message message = Message.obtain(targetUniqueId, Conversation.ConversationType.PRIVATE, videoMessage);
        //设置推送内容
        RongIM.getInstance().sendMessage(message, "您收到了一条视频消息", null, new IRongCallback.ISendMessageCallback() {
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
        // amount is in hundredths; RedPacketMessageProvider divides it by 100 for display.
        RedPacketMessage payMessage = new RedPacketMessage(desc, amount);
        //创建消息对象
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, payMessage);
        //设置推送内容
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
