package com.zenlavex.homemate.model.thirdplatform.midea;

/**
 * @Description 美的请求状态
 */
public class MideaStatus {
    /**
     * 成功
     */
    public static final int STATUS_OK = 0;
    /**
     * 失败
     */
    public static final int STATUS_ERROR = 1;
}
