/*
 * Runs a measurement exchange with a device over the ApTcpClient singleton, which must already be
 * connected because this class never calls connect. requestMeasure attaches this object as a
 * listener and sends cmd 0xa0; replies are dispatched by cmd to onRequestMeasure, onRemainTime or
 * onReceiveMeasureData, and receiveMeasureData answers a data packet with cmd 0x8f. Sending runs
 * on fresh threads, while replies arrive on the main thread where the client delivers them.
 * cancelMeasure closes the shared connection, which ends it for every other listener too.
 */
package com.zenlavex.homemate.ap;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.StringReader;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备测量的类
 */
public abstract class ApMeasure implements ApTcpClient.OnTcpClientListener {
    private static final String TAG = ApMeasure.class.getSimpleName();

    /**
     * Null until the first requestMeasure, and reset to null by cancelMeasure or disConnect so the
     * next request takes the current singleton again.
     */
    private ApTcpClient apTcpClient;

    /**
     * 取消测量并关闭TCP连接
     */
    public void cancelMeasure() {
        new Thread() {
            @Override
            public void run() {
                // The field is read once into a local so the null check and the later calls use
                // the same object even if disConnect clears the field meanwhile.
                ApTcpClient client = apTcpClient;
                if (client != null) {
                    client.removeOnReceiveMessageListener(ApMeasure.this);
                    // close also clears the singleton, so the next getInstance builds a new,
                    // unconnected client.
                    client.close();
                    apTcpClient = null;
                }
            }
        }.start();
    }

    /**
     * 请求设备测量
     *
     * @param uid     设备uid
     * @param cmdType 测量类型
     */
    public void requestMeasure(final String uid, final int cmdType) {
        new Thread() {
            @Override
            public void run() {
                if (apTcpClient == null) {
                    apTcpClient = ApTcpClient.getInstance();
                }
                if (apTcpClient != null) {
                    // Without an earlier connect the client only posts a send failure, seen in
                    // onSendFail.
                    apTcpClient.addOnReceiveMessageListener(ApMeasure.this);
                    //测量请求的报文
                    byte[] message = getRequestMeasureMessage(uid,cmdType);
                    //发送测量请求的TCP包
                    apTcpClient.send(message);
                }
            }
        }.start();
    }

    /**
     * 测量的指令
     *
     * @return 加密后的报文，出错时为null
     */
    private byte[] getRequestMeasureMessage(String uid, int cmdType) {
        byte[] sendData = null;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("cmd", 0xa0);
            // The serial is any random int, negative included, and is not stored here.
            jsonObject.put("serial", new Random().nextInt());
            jsonObject.put("uid", uid);
            jsonObject.put("cmdType", cmdType);

            Log.d(TAG, "getRequestMeasureMessage()-jsonObject:" + jsonObject.toString());
            sendData = ApTcpClient.getSendMessage(jsonObject.toString(),
                    "pk");
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return sendData;
    }

    /**
     * 接收到测量数据后回复设备
     *
     * @param serial 消息序号
     * @param uid    设备uid
     * @param status 状态
     */
    public void receiveMeasureData(final long serial, final String uid, final int status) {
        new Thread() {
            @Override
            public void run() {
                ApTcpClient client = apTcpClient;
                // With no client the acknowledgement is dropped without any callback.
                if (client == null) {
                    return;
                }
                byte[] message = getReceiveMeasureDataMessage(serial, uid, status);
                //发送回复的TCP包
                client.send(message);
            }
        }.start();
    }

    private byte[] getReceiveMeasureDataMessage(long serial, String uid, int status) {
        byte[] sendData = null;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("cmd", 0x8f);
            jsonObject.put("serial", serial);
            jsonObject.put("uid", uid);
            jsonObject.put("status", status);

            Log.d(TAG, "jsonObject:" + jsonObject.toString());

            sendData = ApTcpClient.getSendMessage(jsonObject.toString(),
                    "pk");
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return sendData;
    }

    /***
     * 接收到返回的消息。
     */
    @Override
    public void onReceive(String message) {
        int cmd = 0;
        try {
            // Unknown cmd values fall through the switch. A missing status or remainTime field
            // throws JSONException, which is logged, and no callback runs.
            JSONObject messageJson = new JSONObject(message);
            cmd = messageJson.getInt("cmd");
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(message));
            reader.setLenient(true); // 设置能接受非法的Json格式。
            switch (cmd) {
                case 0xa0:
                    int status = messageJson.getInt("status");
                    onRequestMeasure(status);
                    break;
                case 0x9e:
                    int remainTime = messageJson.getInt("remainTime");
                    onRemainTime(remainTime);
                    break;
                case 0x8f:
                    EntityMeasureData entityMeasureData = gson.fromJson(reader, EntityMeasureData.class);
                    onReceiveMeasureData(entityMeasureData);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void disConnect() {
        apTcpClient = null;
    }

    /**
     * Besides these three callbacks, subclasses must implement onSendFail, onReceiveError and
     * onConnectFail from the listener interface.
     */
    protected abstract void onRequestMeasure(int status);

    protected abstract void onRemainTime(int remainTime);

    protected abstract void onReceiveMeasureData(EntityMeasureData entityMeasureData);
}
