// Stand-in for the RongCloud IM SDK client (imlib): no IM server; connects locally, keeps messages, conversations and the blacklist on the device, and lets a run deliver incoming messages; not the vendor's library.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static Handler mainHandler;

    /** The local store once init has run; null before. */
    private Object mLibHandler;
    private LocalStore store;
    private volatile String currentUserId;
    private ConnectionStatusListener connectionStatusListener;
    private OnReceiveMessageListener receiveMessageListener;
    private final List<Runnable> storeObservers = new CopyOnWriteArrayList<>();

    public static RongIMClient getInstance() { return INSTANCE; }

    /**
     * appKey is ignored here, whereas RongCloud's init uses it to tie the client to an app
     * registered on its servers.
     */
    public static void init(Context context, String appKey) {
        if (INSTANCE.store == null) INSTANCE.store = new LocalStore(context.getApplicationContext());
        INSTANCE.mLibHandler = INSTANCE.store;
        registerMessageType(TextMessage.class);
    }

    /**
     * Connects locally. A token "userId@anything" logs in as userId; any other non-empty token as
     * "u" + the first 16 hex digits of its MD5. An empty token gets onTokenIncorrect. The callback
     * and the CONNECTED status run later on the main thread.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        // The token is never checked with a server, whereas in RongCloud the token is issued by
        // its server API and the server resolves it to the user id.
        final RongIMClient client = INSTANCE;
        if (client.store == null) {
            if (callback != null) post(() -> callback.onError(ErrorCode.NOT_INITIALIZED));
        } else if (TextUtils.isEmpty(token)) {
            client.currentUserId = null;
            if (callback != null) post(callback::onTokenIncorrect);
        } else {
            final String userId = userIdFromToken(token);
            client.currentUserId = userId;
            post(() -> {
                client.notifyConnectionStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) callback.onSuccess((Object) userId);
                client.notifyStoreChanged();
            });
        }
        return client;
    }

    private static String userIdFromToken(String token) {
        int at = token.indexOf('@');
        if (at > 0) return token.substring(0, at);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(token.getBytes(StandardCharsets.UTF_8));
            return "u" + String.format("%032x", new BigInteger(1, digest)).substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        TYPES.put(tag.value(), type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveMessageListener = listener;
    }

    /** The logged-in user id, or null when not connected. */
    public String getCurrentUserId() { return currentUserId; }

    public void logout() {
        currentUserId = null;
        notifyStoreChanged();
    }

    /**
     * pushContent and pushData are ignored and nothing goes over the network, so onSuccess follows
     * straight after onAttached. RongCloud reports success only once its server has accepted the
     * message, and uses pushContent and pushData for offline push notifications.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final String owner = currentUserId;
        final ErrorCode error = owner == null ? ErrorCode.NOT_CONNECTED
                : message == null || message.getContent() == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId()) || !TYPES.containsKey(String.valueOf(message.getObjectName()))
                ? ErrorCode.PARAMETER_ERROR : null;
        if (error != null) {
            if (callback != null) post(() -> callback.onError(message, error));
            return;
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(owner);
        message.setSentTime(System.currentTimeMillis());
        if (persisted(message)) message.setMessageId(store.insert(owner, message, false));
        post(() -> {
            if (callback != null) {
                callback.onAttached(message);
                callback.onSuccess(message);
            }
            notifyStoreChanged();
        });
    }

    /**
     * Delivers a message as if the server had pushed it: stores it (unless its type is not
     * persisted) and calls the app's OnReceiveMessageListener on the main thread. A private message
     * without a sender is taken as sent by its target. Returns false, delivering nothing, when not
     * connected, when the content type is not registered, or when the sender is blacklisted.
     */
    public boolean deliverIncoming(final Message message) {
        String owner = currentUserId;
        if (owner == null || message.getContent() == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId()) || !TYPES.containsKey(String.valueOf(message.getObjectName()))) {
            return false;
        }
        if (message.getSenderUserId() == null) message.setSenderUserId(message.getTargetId());
        if (store.isBlacklisted(owner, message.getSenderUserId())) return false;
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        if (message.getSentTime() == 0) message.setSentTime(System.currentTimeMillis());
        if (persisted(message)) {
            int flag = message.getContent().getClass().getAnnotation(MessageTag.class).flag();
            message.setMessageId(store.insert(owner, message, (flag & 2) != 0));
        }
        runOnMain(() -> {
            if (receiveMessageListener != null) receiveMessageListener.onReceived(message, 0);
            notifyStoreChanged();
        });
        return true;
    }

    /** Reports a connection status to the app's listener; any status but CONNECTED(ING) logs out. */
    public void notifyConnectionStatus(final ConnectionStatusListener.ConnectionStatus status) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED && status != ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            currentUserId = null;
        }
        runOnMain(() -> {
            if (connectionStatusListener != null) connectionStatusListener.onChanged(status);
        });
    }

    /** Newest first: messages older than oldestMessageId (-1: the newest), at most count. */
    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId, final int oldestMessageId,
                                   final int count, final ResultCallback<List<Message>> callback) {
        final String owner = currentUserId;
        final List<Message> result = owner == null ? null : store.messages(owner, type, targetId, oldestMessageId, count);
        post(() -> {
            if (result == null) callback.onError(ErrorCode.NOT_CONNECTED);
            else callback.onSuccess(result);
        });
    }

    /** The stored conversations of the given types (all when none given), most recent first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        final String owner = currentUserId;
        final List<Conversation> result = owner == null ? null : store.conversations(owner);
        if (result != null && types != null && types.length > 0) {
            List<Conversation.ConversationType> wanted = Arrays.asList(types);
            for (Conversation c : new ArrayList<>(result)) {
                if (!wanted.contains(c.getConversationType())) result.remove(c);
            }
        }
        post(() -> {
            if (result == null) callback.onError(ErrorCode.NOT_CONNECTED);
            else callback.onSuccess(result);
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        String owner = currentUserId;
        if (owner != null) store.clearUnread(owner, type, targetId);
    }

    public void addToBlacklist(String userId, OperationCallback callback) { setBlacklisted(userId, true, callback); }
    public void removeFromBlacklist(String userId, OperationCallback callback) { setBlacklisted(userId, false, callback); }

    public boolean isBlacklisted(String userId) {
        String owner = currentUserId;
        return owner != null && store.isBlacklisted(owner, userId);
    }

    private void setBlacklisted(String userId, boolean blacklisted, final OperationCallback callback) {
        final String owner = currentUserId;
        final boolean ok = owner != null && !TextUtils.isEmpty(userId);
        if (ok) store.setBlacklisted(owner, userId, blacklisted);
        post(() -> {
            if (callback == null) return;
            if (ok) callback.onSuccess();
            else callback.onError(owner == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
        });
    }

    /** Runs the observer on the main thread after every change to the store or the user cache. */
    public void registerStoreObserver(Runnable observer) { storeObservers.add(observer); }
    public void unregisterStoreObserver(Runnable observer) { storeObservers.remove(observer); }

    public void notifyStoreChanged() {
        for (Runnable observer : storeObservers) {
            post(observer);
        }
    }

    private static boolean persisted(Message message) {
        return (message.getContent().getClass().getAnnotation(MessageTag.class).flag() & MessageTag.ISPERSISTED) != 0;
    }

    static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = objectName == null ? null : TYPES.get(objectName);
        if (type == null || data == null) return null;
        try {
            return type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (NoSuchMethodException e) {
            // no (byte[]) constructor: the default JSON body
        } catch (Exception e) {
            return null;
        }
        try {
            JsonObject json = new JsonParser().parse(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject user = json.has(MessageContent.USER_KEY) ? json.remove(MessageContent.USER_KEY).getAsJsonObject() : null;
            MessageContent content = new Gson().fromJson(json, type);
            if (user != null) {
                JsonElement portrait = user.get("portrait");
                content.setUserInfo(new UserInfo(string(user.get("id")), string(user.get("name")),
                        portrait == null ? null : Uri.parse(portrait.getAsString())));
            }
            return content;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static void post(Runnable runnable) {
        synchronized (RongIMClient.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else post(runnable);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** Override either onSuccess(Object) or onSuccess(String); the first hands on to the second. */
    public static abstract class ConnectCallback {
        public void onSuccess(Object userId) { onSuccess((String) userId); }

        public void onSuccess(String userId) {
        }

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: messages still to come in this batch. */
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        UNKNOWN("unknown error"), NOT_INITIALIZED("the IM client is not initialised"), NOT_CONNECTED("not connected"),
        PARAMETER_ERROR("bad parameter or unregistered message type");

        private final String message;

        ErrorCode(String message) { this.message = message; }

        public String getMessage() { return message; }
    }
}
