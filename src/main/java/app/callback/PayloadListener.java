/*
 * Receives a payload report: the payload, local IP, serial, result, topic and protocol fields with
 * their lengths, plus a PayloadData object.
 */
package app.callback;

import com.zenlavex.homemate.bo.PayloadData;

/**
 * 发送报文返回监听器
 *
 */
public interface PayloadListener {

    void onPayloadReport(String payload, String localIp, int serial, int serialLength, int result, int resultLength, int topic,
                      int topicLength, int protocol, int reserved, PayloadData data);
}
