/*
 * Message content holding one line of tip text. ISPERSISTED stores it with the conversation
 * history.
 */
package com.zalleren.appointment.im;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 会话中居中显示的提示消息，不计入未读
 */
@MessageTag(value = "Astraea: NotificationMessage", flag = MessageTag.ISPERSISTED)
public class NotificationMessage extends MessageContent {
    public String msg;

    public NotificationMessage() {
    }

    public NotificationMessage(String msg) {
        this.msg = msg;
    }
}
