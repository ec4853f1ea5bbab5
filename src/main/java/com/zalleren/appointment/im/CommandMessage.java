/*
 * Message content pairing a command name with a data string. The no-argument constructor leaves
 * both null.
 */
package com.zalleren.appointment.im;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 指令消息：不存储、不显示
 */
@MessageTag(value = "Astraea: CommandMessage", flag = MessageTag.NONE)
public class CommandMessage extends MessageContent {
    public String name;
    public String data;

    public CommandMessage() {
    }

    public CommandMessage(String name, String data) {
        this.name = name;
        this.data = data;
    }
}
