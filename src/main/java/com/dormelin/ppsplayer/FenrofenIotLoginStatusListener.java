package com.dormelin.ppsplayer;

/**
 * @Description: iot服务器登录状态回调
 */
public interface FenrofenIotLoginStatusListener {

    /**
     * @param status 登录状态, 见 {@link fenrofenIot} 的 LOGIN_STATUS_*
     */
    void onFenrofenIotLoginStatusListener(int status);

}
