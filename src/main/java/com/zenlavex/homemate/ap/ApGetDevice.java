/*
 * Asks a smart device for its information over the shared ApTcpClient connection and reports the
 * result through two abstract callbacks. getDevice connects on a worker thread to the given ip at
 * port 8295, sends one encrypted request with cmd 0x4f and arms a five-second timer on mHandler.
 * When that timer fires the request is resent once and a second five-second timer is armed, and
 * its expiry calls onTimeOut; a failed connect calls onTimeOut at once. A reply with cmd 0x4f
 * cancels both timers, detaches this listener and passes the parsed EntityDevice to onGetDevice.
 */
package com.zenlavex.homemate.ap;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取智能设备信息的类
 */
public abstract class ApGetDevice implements ApTcpClient.OnTcpClientListener {
    private static final String TAG = ApGetDevice.class.getSimpleName();

    /**
     * TIME_WHAT marks the first wait, after which the request is resent; RETRY_TIME_WHAT marks the
     * final wait or an immediate connect failure, and handling it calls onTimeOut.
     */
    private static final int TIME_WHAT = 1;
    private static final int RETRY_TIME_WHAT = 2;
    private static final int TIME_OUT = 5000;

    /**
     * Only detaches this object from the shared client, so later replies no longer reach
     * onReceive; the socket stays open for any other listener.
     */
    public void cancel() {
        if (ApTcpClient.getInstance() != null) {
            ApTcpClient.getInstance().removeOnReceiveMessageListener(this);
        }
    }

    /**
     * 发送获取设备信息的指令，这里的设备指智能设备
     *
     * @param ip 设备IP
     */
    public void getDevice(final String ip) {
        // Runs on a worker thread because ApTcpClient.connect opens the socket in blocking mode.
        new Thread() {
            @Override
            public void run() {
                if (ApTcpClient.getInstance() != null) {
                    ApTcpClient.getInstance().addOnReceiveMessageListener(ApGetDevice.this);
                    boolean isConnected = ApTcpClient.getInstance().connect(ip, 8295);
                    MyLogger.wulog().i("isConnected:" + isConnected);
                    // On failure the listener is removed and RETRY_TIME_WHAT is posted with no
                    // delay, so onTimeOut runs without any resend.
                    if (!isConnected) {
                        MyLogger.wulog().i("与设备建立tcp连接失败");
                        ApTcpClient.getInstance().removeOnReceiveMessageListener(ApGetDevice.this);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(RETRY_TIME_WHAT);
                        }
                    } else {
                        //设备信息的请求
                        byte[] message = getDeviceMessage();
                        //发送获取设备信息的TCP包
                        ApTcpClient.getInstance().send(message);
                        if (mHandler != null) {
                            mHandler.removeMessages(TIME_WHAT);
                            mHandler.sendEmptyMessageDelayed(TIME_WHAT, TIME_OUT);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 获取设备信息的包
     *
     * @return 加密后的报文，出错时为null
     */
    private byte[] getDeviceMessage() {
        // Frames the request with scheme "pk"; the result is null on a JSON error or when
        // encryption fails, and ApTcpClient.send then reports a send failure.
        byte[] sendData = null;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("cmd", 0x4f);

            MyLogger.sLog().d("getDeviceMessage()-jsonObject:" + jsonObject.toString());
            sendData = ApTcpClient.getSendMessage(jsonObject.toString(),
                    "pk");
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return sendData;
    }

    /***
     * *收到设备返回的消息。
     */
    @Override
    public void onReceive(String message) {
        // Every packet the shared client receives arrives here, including replies meant for other
        // listeners, so only cmd 0x4f is acted on. The text is parsed twice: org.json reads cmd,
        // and Gson maps the whole object through a lenient reader.
        int cmd = 0;
        try {
            MyLogger.wulog().i("message: " + message);
            JSONObject messageJson = new JSONObject(message);
            cmd = messageJson.getInt("cmd");
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(message));
            reader.setLenient(true); // 设置能接受非法的Json格式。
            switch (cmd) {
                case 0x4f:
                    // Cancelling both timers first keeps a late resend or onTimeOut from following
                    // a successful reply.
                    if (mHandler != null) {
                        mHandler.removeMessages(RETRY_TIME_WHAT);
                        mHandler.removeMessages(TIME_WHAT);
                    }
                    ApTcpClient.getInstance().removeOnReceiveMessageListener(this);

                    EntityDevice EntityDevice = gson.fromJson(reader, EntityDevice.class);
                    //设备信息返回成功
                    onGetDevice(EntityDevice);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void disConnect() {
        MyLogger.wulog().i("连接断了");
    }

    /**
     * Only logs, like disConnect: the pending timers resend once and then end the request in
     * onTimeOut.
     */
    @Override
    public void onConnectFail() {
        MyLogger.wulog().i("连接设备失败");
    }

    @Override
    public void onSendFail() {
        MyLogger.wulog().i("发送获取设备信息失败");
    }

    @Override
    public void onReceiveError() {
        MyLogger.wulog().i("接收设备信息异常");
    }

    protected abstract void onGetDevice(EntityDevice device);

    protected abstract void onTimeOut();

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this object; that thread needs a Looper, and onTimeOut runs on it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_WHAT:

                    if (ApTcpClient.getInstance() != null) {
                        ApTcpClient.getInstance().removeOnReceiveMessageListener(ApGetDevice.this);
                        ApTcpClient.getInstance().addOnReceiveMessageListener(ApGetDevice.this);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                byte[] message = getDeviceMessage();
                                ApTcpClient.getInstance().send(message);
                                if (mHandler != null) {
                                    mHandler.removeMessages(RETRY_TIME_WHAT);
                                    // This second wait is the last: with no 0x4f reply within five
                                    // more seconds, onTimeOut runs about ten seconds after the
                                    // first send.
                                    mHandler.sendEmptyMessageDelayed(RETRY_TIME_WHAT, TIME_OUT);
                                }

                            }
                        }).start();
                    }
                    break;
                case RETRY_TIME_WHAT:
                    onTimeOut();
                    break;
            }
        }

    };
}
