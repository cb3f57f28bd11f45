package com.zenlavex.fenrofen;

/**
 * @Description 觅睿摄像头告警消息上报
 */
public interface FenrofenAlarmMsgReport {
    /**
     * 告警消息上报
     * @param msg 上报消息
     */
    void onAlarmMessage(String msg);
}
