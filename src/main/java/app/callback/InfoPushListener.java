/*
 * Receives pushed InfoPushMsg messages through its single callback method.
 */
package app.callback;

import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * 信息推送回调类
 */
public interface InfoPushListener {

    void onInfoPush(InfoPushMsg infoPush);
}
