package com.belnonor.ciyuanbi.social;

/**
 * 分享结果回调接口
 */
public interface ShareCallback {

    /**
     * 分享结果
     *
     * @param data   请求返回数据
     * @param result 返回请求结果<br>- 成功则为 0<br>- 失败则为错误码
     */
    void onShareResult(Object data, int result);

}
