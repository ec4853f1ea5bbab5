/*
 * Reward message with a description and an amount in fen, for example 1050 for 10.50. It counts
 * toward unread messages.
 */
package com.zalleren.appointment.im;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 打赏红包消息，amount 单位为分
 */
@MessageTag(value = "Astraea: RedPacketMessage", flag = MessageTag.ISCOUNTED)
public class RedPacketMessage extends MessageContent {
    public String desc;
    public long amount;

    public RedPacketMessage() {
    }

    public RedPacketMessage(String desc, long amount) {
        this.desc = desc;
        this.amount = amount;
    }
}
