// Stand-in for RongCloud IMKit's entry point (no IM server): set-up, local connect, message types and their providers, sending, and the plain conversation screens; not the vendor's library.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> PROVIDERS = new ConcurrentHashMap<>();
    private volatile UserInfo currentUserInfo;
    private volatile boolean newComingMessageIcon;
    private volatile boolean unreadMessageIcon;

    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        registerMessageTemplate(new TextMessageItemProvider());
    }

    public static RongIM getInstance() { return INSTANCE; }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) { RongIMClient.registerMessageType(type); }

    /** Keyed by the message class named in the provider's @ProviderTag; a later one replaces an earlier one. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        PROVIDERS.put(tag.messageContent(), provider);
    }

    public static IContainerItemProvider.MessageProvider getMessageProvider(Class<?> contentType) {
        return contentType == null ? null : PROVIDERS.get(contentType);
    }

    public static List<IContainerItemProvider.MessageProvider> getMessageProviders() {
        return new ArrayList<>(PROVIDERS.values());
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
        RongUserInfoManager.getInstance().setIsCacheUserInfo(isCacheUserInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public UserInfo getCurrentUserInfo() { return currentUserInfo; }

    /** The conversation screen shows a "new messages" button when one arrives while scrolled up. */
    public void enableNewComingMessageIcon(boolean enable) { newComingMessageIcon = enable; }
    public boolean isNewComingMessageIconEnabled() { return newComingMessageIcon; }

    /** The conversation list shows each conversation's unread count. */
    public void enableUnreadMessageIcon(boolean enable) { unreadMessageIcon = enable; }
    public boolean isUnreadMessageIconEnabled() { return unreadMessageIcon; }
    public void refreshUserInfoCache(UserInfo userInfo) { RongUserInfoManager.getInstance().setUserInfo(userInfo); }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    /** See RongIMClient.deliverIncoming. */
    public boolean deliverIncoming(Message message) { return RongIMClient.getInstance().deliverIncoming(message); }

    /** See RongIMClient.notifyConnectionStatus. */
    public void notifyConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        RongIMClient.getInstance().notifyConnectionStatus(status);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title, CSCustomServiceInfo info) {
        // The info argument is ignored in this stub, unlike IMKit, which uses it to set up the
        // customer-service session.
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Intent intent = new Intent(context, ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_TYPE, type.name())
                .putExtra(ConversationActivity.EXTRA_TARGET_ID, targetId)
                .putExtra(ConversationActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void logout() {
        currentUserInfo = null;
        RongIMClient.getInstance().logout();
    }

    public interface UserInfoProvider {
        /** Called on a cache miss; may return null and later call refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }
}
