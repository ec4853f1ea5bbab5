// Stand-in for the RongCloud IM SDK (imlib) conversation; not the vendor's library.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM;

        /** The lower-case name, e.g. "private": the query parameter ConversationListFragment.setUri reads. */
        public String getName() { return name().toLowerCase(Locale.ROOT); }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latest;
    private final int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, Message latest, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latest = latest;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    /**
     * Throws when built with a null latest message, where the SDK's Conversation returns null.
     */
    public MessageContent getLatestMessage() { return latest.getContent(); }
    public String getObjectName() { return latest.getObjectName(); }
    public int getUnreadMessageCount() { return unreadMessageCount; }
}
