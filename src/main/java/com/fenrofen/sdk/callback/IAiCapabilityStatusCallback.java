package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.AiCapabilityStatus;

/**
 * AI 能力状态回调接口。
 */
public interface IAiCapabilityStatusCallback {
    /**
     * 获取 AI 能力状态成功。
     *
     * @param data AI 能力状态数据
     */
    void onSuccess(AiCapabilityStatus data);

    /**
     * 获取 AI 能力状态失败。
     *
     * @param errorCode 失败错误码
     * @param errorMsg 失败错误描述
     */
    void onFailed(int errorCode, String errorMsg);
}
