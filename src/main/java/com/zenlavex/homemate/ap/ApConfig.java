/*
 * Drives Wi-Fi provisioning of a device in access-point mode over TCP, through the ApTcpClient
 * singleton. scanWifi connects to the given IP on SOCKET_PORT, registers this object as listener
 * and sends a scan command. setWifi sends the SSID and password on that same connection and arms a
 * 10-second timeout. onReceive dispatches replies by their cmd field to the abstract onScanWifi or
 * onSetWifi callbacks, and a set reply cancels the timeout. scanWifi must run before setWifi, and
 * cancelConfig detaches this listener and closes the connection.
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
 * 功能:与配置设备相关
 */
public abstract class ApConfig implements ApTcpClient.OnTcpClientListener {
    private static final String TAG = ApConfig.class.getSimpleName();
    private static final int TIME_OUT = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * timeOut runs there and construction needs a thread with a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case TIME_OUT:
                    timeOut();
                    break;
            }
        }
    };

    public void cancelConfig() {
        // Detaching the listener before close keeps later replies from reaching onReceive. The
        // work runs on its own thread, so the caller does not wait for it.
        new Thread() {

            @Override
            public void run() {
                if (ApTcpClient.getInstance() != null) {
                    ApTcpClient.getInstance().removeOnReceiveMessageListener(ApConfig.this);
                    ApTcpClient.getInstance().close();
                }
            }
        }.start();
    }

    /**
     * 搜索wifi
     */
    public void scanWifi(final String ip) {
        // A new thread is used because connect does blocking network work, which Android does not
        // allow on the main thread.
        new Thread() {
            @Override
            public void run() {
                boolean isConnected = ApTcpClient.getInstance().connect(ip, ApConstant
                        .SOCKET_PORT);
                MyLogger.wulog().i("isConnected:" + isConnected);
                // On failure only a log line is written; the subclass gets no callback saying the
                // scan did not start.
                if (!isConnected) {
                    MyLogger.wulog().i("与设备建立tcp连接失败");
                } else {
                    if (ApTcpClient.getInstance() != null) {
                        ApTcpClient.getInstance().addOnReceiveMessageListener(ApConfig.this);
                        byte[] message = getScanWifiMessage();
                        ApTcpClient.getInstance().send(message);
                    }
                }
            }
        }.start();

    }


    private byte[] getScanWifiMessage() {
        byte[] sendMessage = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApConstant.CMD, ApConstant.CMD_SCAN_WIFI);
            // scanChannel is always sent as 0 for a scan request.
            jsonObject.put(ApConstant.SCAN_CHANNEL, 0);
            MyLogger.sLog().d("getScanWifiMessage()-jsonObject:" + jsonObject.toString());
            // Framed with the pk protocol type, the one used with the configuration module.
            sendMessage = ApTcpClient.getSendMessage(jsonObject.toString(), ApConstant.PROTOCOL_TYPE_PK);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // Returns null if building the JSON fails, and that null is then passed to send.
        return sendMessage;
    }

    /**
     * 设置wifi的SSID和秘钥
     *
     * @param ssid
     * @param password
     */
    public void setWifi(final String ssid, final String password) {
        new Thread() {

            @Override
            public void run() {
                // No connect happens here, so this relies on the connection scanWifi opened.
                if (ApTcpClient.getInstance() != null) {
                    ApTcpClient.getInstance().addOnReceiveMessageListener(ApConfig.this);
                    byte[] message = getSetWifiMessage(ssid, password);
                    ApTcpClient.getInstance().send(message);
                    // Arms a 10 000 ms timeout; if no cmd 81 reply arrives by then, mHandler calls
                    // timeOut.
                    mHandler.sendEmptyMessageDelayed(TIME_OUT, 10 * 1000);
                }
            }
        }.start();
    }


    private byte[] getSetWifiMessage(String ssid, String password) {
        byte[] sendMessage = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApConstant.CMD, ApConstant.CMD_SET_WIFI);
            jsonObject.put(ApConstant.SSID, ssid);
            jsonObject.put(ApConstant.PASSWORD, password);
            // Only the SSID is logged, not the password.
            MyLogger.sLog().d("getSetWifiMessage()-ssid:" + ssid);
            sendMessage = ApTcpClient.getSendMessage(jsonObject.toString(), ApConstant.PROTOCOL_TYPE_PK);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return sendMessage;
    }

    @Override
    public void onReceive(String message) {
        try {
            // The text is parsed twice: org.json reads only cmd to pick a branch, then Gson maps
            // the whole text into the matching entity class.
            JSONObject jsonObject = new JSONObject(message);
            int cmd = jsonObject.getInt(ApConstant.CMD);
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(message));
            // Lenient mode lets Gson accept JSON that strict parsing would reject.
            reader.setLenient(true);
            // Replies with any other cmd are ignored.
            switch (cmd) {
                case ApConstant.CMD_SCAN_WIFI:
                    EntityWifi entityWifi = gson.fromJson(reader, EntityWifi.class);
                    onScanWifi(entityWifi);
                    break;
                case ApConstant.CMD_SET_WIFI:
                    // Removing the pending TIME_OUT first ensures timeOut is not called once a
                    // set-Wi-Fi reply has arrived.
                    mHandler.removeMessages(TIME_OUT);
                    EntitySetWifiResult entitySetWifiResult = gson.fromJson(reader,
                            EntitySetWifiResult.class);
                    onSetWifi(entitySetWifiResult);

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void disConnect() {
        // A dropped connection is only logged; subclasses are not notified.
        MyLogger.wulog().i("连接断了");
    }


    /**
     * 搜索wifi后的回调
     *
     * @param wifi
     */
    protected abstract void onScanWifi(EntityWifi wifi);

    /**
     * 设置wifi后的回调
     *
     * @param setWifiResult
     */
    protected abstract void onSetWifi(EntitySetWifiResult setWifiResult);


    /**
     * Called on the handler's thread when no set-Wi-Fi reply arrives within 10 seconds of setWifi.
     */
    protected abstract void timeOut();

}
