package com.zenlavex.homemate.wxapi;

/**
 * Result of a WeChat share sent by WXShare.
 */
public interface OnResponseListener {
    void onSuccess();

    void onCancel();

    /**
     * @param message WeChat's error text, or a short reason when the share could not be sent
     */
    void onFail(String message);
}
