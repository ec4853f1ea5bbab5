// Stand-in for the Getui push SDK's GTCmdMessage (not the vendor's code): the result of a command such as setTag.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;
    private final String clientId;
    private final String code;

    public GTCmdMessage(int action, String clientId, String code) {
        this.action = action;
        this.clientId = clientId;
        this.code = code;
    }

    public int getAction() {
        return action;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + ", clientId=" + clientId + ", code=" + code + "}";
    }
}
