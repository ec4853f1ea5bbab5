/*
 * Call-record message content carrying the text shown in the conversation. ISCOUNTED makes it
 * count toward unread messages.
 */
package com.zalleren.appointment.im;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 通话记录消息，msg 为显示的通话说明
 */
@MessageTag(value = "Astraea: CallMessage", flag = MessageTag.ISCOUNTED)
public class CallMessage extends MessageContent {
    public String msg;

    public CallMessage() {
    }

    public CallMessage(String msg) {
        this.msg = msg;
    }
}
