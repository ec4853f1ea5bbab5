package com.zalleren.appointment.social;

/**
 * Other state values also occur: QQ errors pass their own error code.
 */
public interface ShareCallback {
    /**
     * 回调函数
     *
     * @param result Bean,JSONObject
     * @param state        -1002:cancel, -1001:error, 0:success
     */
    void onResult(Object result, int state);
}
