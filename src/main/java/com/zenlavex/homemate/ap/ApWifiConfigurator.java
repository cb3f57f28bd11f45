/*
 * Talks to the device over the ApSocketClient TCP connection, to get the Wi-Fi networks it sees
 * and to tell it which network to join. connectAndScan connects to the device IP, registers this
 * object as listener and sends a scan request. connectAndSetWifi sends the SSID and password
 * without connecting first, so connectAndScan must already have succeeded, and it starts a 10 s
 * timeout. Replies arrive in onMessage, which passes scan and set-Wi-Fi replies to the abstract
 * callbacks.
 */
package com.zenlavex.homemate.ap;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApWifiConfigurator implements ApSocketClient.SocketListener {

    private static final String TAG = "c";
    private static final int MSG_TIMEOUT=1;
    @Override
    public void onDisconnected() {
        //连接断开
        MyLogger.wulog().i("连接断了");
    }

    @Override
    public void onMessage(String message) {
        //接收到设备返回的信息
        try {
            // Text that is not JSON, or that has no numeric cmd, throws JSONException, which is
            // only logged. Replies carrying any other cmd are dropped.
            JSONObject jsonObject = new JSONObject(message);
            int cmd = jsonObject.getInt("cmd");
            Gson gson = new Gson();
            // Gson parses the same text again to get the typed result; lenient mode accepts syntax
            // that strict Gson rejects.
            JsonReader reader = new JsonReader(new StringReader(message));
            reader.setLenient(true);
            if (cmd == ApConstants.CMD_SCAN_WIFI) {
                EntityWifi result = gson.fromJson(reader, EntityWifi.class);
                //扫描成功返回：wifi列表,回调出去
                onScanResult(result);
            } else if (cmd == ApConstants.CMD_SET_WIFI) {
                // The set reply cancels the pending timeout before its callback runs, so a reply
                // that arrives in time does not also produce onTimeout.
                handler.removeMessages(MSG_TIMEOUT);
                EntitySetWifiResult result = gson.fromJson(reader, EntitySetWifiResult.class);
                //配置wifi 成功返回，回调出去
                onSetWifiResult(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 与设备建立tcp连接并发送wifi扫描命令
     *
     * @param deviceIp 设备热点ip
     */
    public void connectAndScan(final String deviceIp) {
        new Thread() {
            @Override
            public void run() {
                // Runs on a new thread because connecting blocks. If the connection fails, nothing
                // is sent and no callback fires.
                boolean connectResult = ApSocketClient.getInstance().connect(deviceIp, ApConstants.TCP_PORT);
                MyLogger.wulog().i("isConnected:" + connectResult);
                if (!connectResult) {
                    MyLogger.wulog().i("与设备建立tcp连接失败");
                } else {
                    if(ApSocketClient.getInstance()!=null){
                        ApSocketClient.getInstance().addListener(ApWifiConfigurator.this);
                        byte[] payload = buildScanMessage();
                        ApSocketClient.getInstance().send2(payload);
                    }

                }
            }
        }.start();
    }

    /**
     * ：app发送ssid和password给AP进行配网
     */
    public void connectAndSetWifi(final String ssid, final String password, final String enc, final int rssi) {
        new Thread() {
            @Override
            public void run() {
                if (ApSocketClient.getInstance() != null) {
                    ApSocketClient.getInstance().addListener(ApWifiConfigurator.this);
                    byte[] payload = buildSetWifiMessage(ssid, password, enc, rssi);
                    ApSocketClient.getInstance().send2(payload);
                    // The timeout is posted from this worker thread but delivered on the looper of
                    // the thread that created this object.
                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT,10*1000);
                }
            }
        }.start();
    }

    /**
     * 构建发送给Ap模块的扫描指令
     *
     * @return 数据包
     */
    private byte[] buildScanMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApConstants.KEY_CMD, ApConstants.CMD_SCAN_WIFI);
            //扫描wifi的话，scanChannel 值是0
            jsonObject.put(ApConstants.KEY_SCAN_CHANNEL, 0);
            MyLogger.sLog().d("getScanWifiMessage()-jsonObject:" + jsonObject.toString());
            return ApSocketClient.buildPacket(jsonObject.toString(), ApConstants.KEY_PK);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 构建发送给Ap模块的配网指令
     */
    private byte[] buildSetWifiMessage(String ssid, String password, String enc, int idc) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApConstants.KEY_CMD, ApConstants.CMD_SET_WIFI);
            jsonObject.put(ApConstants.KEY_SSID, ssid);
            jsonObject.put(ApConstants.KEY_PASSWORD, password);
            // enc is sent under KEY_DOMAIN, and only when it is non-empty. The fourth argument,
            // which connectAndSetWifi fills from rssi, is sent under KEY_IDC.
            if (!TextUtils.isEmpty(enc)) {
                jsonObject.put(ApConstants.KEY_DOMAIN, enc);
            }
            jsonObject.put(ApConstants.KEY_IDC, idc);
            // 日志中隐藏密码
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.put(ApConstants.KEY_PASSWORD, "***");
            MyLogger.sLog().d("getSetWifiMessage()-jsonObject:" + logObject.toString());
            return ApSocketClient.buildPacket(jsonObject.toString(), ApConstants.KEY_PK);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }


    protected abstract void onScanResult(EntityWifi result);

    protected abstract void onSetWifiResult(EntitySetWifiResult result);

    protected abstract void onTimeout();

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so that
     * thread must have a Looper. dispatchMessage is overridden, so only MSG_TIMEOUT is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                onTimeout();
            }
        }
    };
}
