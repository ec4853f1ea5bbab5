// Stand-in for the Getui push SDK's GTTransmitMessage (not the vendor's code): a pass-through payload.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;
    private final String messageId;
    private final String clientId;

    public GTTransmitMessage(byte[] payload, String messageId, String clientId) {
        this.payload = payload;
        this.messageId = messageId;
        this.clientId = clientId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getClientId() {
        return clientId;
    }
}
