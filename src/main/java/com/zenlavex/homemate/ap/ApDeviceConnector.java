/*
 * Opens the TCP link to a device's access point and asks it for its device record, resending once
 * before giving up. connect works on a background thread: it registers this object as a socket
 * listener, connects to port 8295, sends a cmd 79 request and arms a resend for 5 seconds later;
 * the resend in turn arms a timeout 5 seconds after that. A cmd 79 reply in onMessage cancels
 * both, unregisters and hands the parsed EntityDevice to onDeviceReceived, while a failed connect
 * or an expired timeout calls onTimeout. detach cancels pending steps and unregisters.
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

//AP连接并获得设备基本信息
public abstract class ApDeviceConnector implements ApSocketClient.SocketListener {
    private static final String TAG = "e";
    private static final int MSG_SEND = 1;
    private static final int MSG_TIMEOUT = 2;
    private static final int HEARTBEAT_INTERVAL_MS = 5000;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * instances must be created on a thread with a Looper, and onTimeout runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND:
                    if (ApSocketClient.getInstance() != null) {
                        // Removing and then adding makes sure this object is registered again, so
                        // the reply to the resend still reaches onMessage even if it was
                        // unregistered in between.
                        ApSocketClient.getInstance().removeListener(ApDeviceConnector.this);
                        ApSocketClient.getInstance().addListener(ApDeviceConnector.this);
                        //重发设备信息请求
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                byte[] buf = getDeviceMessage2();
                                ApSocketClient.getInstance().send2(buf);
                                if (handler != null) {
                                    handler.removeMessages(MSG_TIMEOUT);
                                    // Only the timeout is armed here, not another resend, so
                                    // without a reply onTimeout fires about 10 seconds after the
                                    // first request.
                                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT, HEARTBEAT_INTERVAL_MS);
                                }
                            }
                        }).start();
                    }
                    break;
                case MSG_TIMEOUT:
                    onTimeout();
                    break;
            }
        }
    };

    public ApDeviceConnector(){
    }

    private byte[] getDeviceMessage2(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 79);
            MyLogger.sLog().d("getDeviceMessage()-jsonObject:" + jsonObject.toString());
            return ApSocketClient.buildPacket(jsonObject.toString(), "pk");
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    @Override
    public void onDisconnected() {
        MyLogger.wulog().i("连接断了");
    }

    @Override
    public void onMessage(String message) {
        try {
            MyLogger.wulog().i("message: " + message);
            JSONObject totalJsonObject = new JSONObject(message);
            // A message without an integer cmd throws JSONException and is only logged; other cmd
            // values are ignored.
            int cmd = totalJsonObject.getInt("cmd");
            Gson gson = new Gson();
            JsonReader jsonReader = new JsonReader(new StringReader(message));
            // Gson parses the same top-level JSON object into EntityDevice, read leniently.
            jsonReader.setLenient(true);
            switch (cmd){
                case 79:
                    if(handler!=null){
                        handler.removeMessages(MSG_TIMEOUT);
                        handler.removeMessages(MSG_SEND);
                    }
                    ApSocketClient.getInstance().removeListener(this);
                    EntityDevice deviceRecord = gson.fromJson(jsonReader, EntityDevice.class);
                    onDeviceReceived(deviceRecord);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public void detach(){
        if(handler!=null){
            handler.removeMessages(MSG_SEND);
            handler.removeMessages(MSG_TIMEOUT);
        }
        if(ApSocketClient.getInstance()!=null){
            ApSocketClient.getInstance().removeListener(ApDeviceConnector.this);
        }
    }

    public void connect(final String host, final String... uids){
        new Thread(){
            @Override
            public void run() {
                if(ApSocketClient.getInstance()!=null) {
                    ApSocketClient.getInstance().addListener(ApDeviceConnector.this);
                    // Blocks this worker thread until the socket connects or fails; if a
                    // connection is already open it returns true at once.
                    boolean isConnected = ApSocketClient.getInstance().connect(host, 8295, uids);
                    MyLogger.wulog().i("isConnected:" + isConnected);
                    if (!isConnected) {
                        MyLogger.wulog().i("与设备建立tcp连接失败");
                        if(handler!=null){
                            // A failed connect is reported like a timeout, so onTimeout runs on
                            // the handler's thread without any retry.
                            handler.sendEmptyMessage(MSG_TIMEOUT);
                        }
                        return;
                    }
                    byte[] buf = getDeviceMessage2();
                    ApSocketClient.getInstance().send2(buf);
                    if (handler != null) {
                        handler.removeMessages(MSG_SEND);
                        handler.sendEmptyMessageDelayed(MSG_SEND, HEARTBEAT_INTERVAL_MS);
                    }
                }
            }
        }.start();
    }

    protected abstract void onDeviceReceived(EntityDevice device);

    protected abstract void onTimeout();
}
