/*
 * Callback that receives one pushed information message as an InfoPushMsg entity.
 */
package com.zenlavex.homemate.i;

import com.zenlavex.homemate.bo.InfoPushMsg;

public interface OnInfoPushListener {
    /**
     * 信息推送
     *
     * @param infoPushMsg 推送内容实体
     */
    void OnInfoPush(InfoPushMsg infoPushMsg);
}
