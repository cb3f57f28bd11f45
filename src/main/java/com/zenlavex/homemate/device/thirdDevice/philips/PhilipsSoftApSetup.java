/*
 * Abstract setup flow. It checks that the phone is on the device's setup hotspot, reads the
 * device's info reply over TCP and checks the model, then sends Wi-Fi credentials on the same
 * socket. Subclasses hear progress through onDeviceInfo, onConfigSent and onSetupFailed, and
 * inherited hooks report connection, send and receive errors. When the phone is not yet on the
 * hotspot, an internal Handler repeats the check until a 5000 ms budget runs out.
 */
package com.zenlavex.homemate.device.thirdDevice.philips;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.socket.SocketConfig;
import netconfig.NetworkConfigBase;
import netlistener.MessageListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class PhilipsSoftApSetup extends NetworkConfigBase implements ApSocketClient.SocketListener {
    private static final String TAG = "e";
    private int timeoutMs = 5 * 1000;
    private Socket tcpSocket;
    private WifiManager.MulticastLock multicastLock;
    private Context context;
    private String ssid;
    private String password;

    /**
     * Reads the code from the reply's meta object, which is parsed a second time from its string
     * form. A missing field or non-numeric code throws; inside the worker thread that lands in the
     * connection-error path.
     */
    public int parseResultCode(String response) {
        return Integer.parseInt(JSON.parseObject(JSON.parseObject(response).getString("meta")).getString("code"));
    }

    protected abstract void onConfigSent();

    protected abstract void onDeviceInfo(PhilipsDeviceInfo philipsDeviceInfo);

    protected abstract void onSetupFailed();

    public void onReady() {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onDisconnected() {
        MyLogger.wulog().i("连接断了");


    }

    public void startSoftApCheck(final Context context, final String ssid, final String password) {
        // Stored so the retry Handler can call this method again with the same arguments.
        this.context = context;
        this.ssid = ssid;
        this.password = password;

        MyLogger.sLog().i("startCheckSoftApVersion");
        if (multicastLock == null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifiManager.createMulticastLock("philips_localWifi_0");
            multicastLock.setReferenceCounted(false);
            WifiInfo info = wifiManager.getConnectionInfo();
            MyLogger.sLog().i("startCheckSoftApVersion < ----- 设备ip  ------>" + info.getIpAddress());
        }
        multicastLock.acquire();

        String currentSsid = getCurrentSsid(context);
        // Only one fixed SSID is accepted here.
        if (currentSsid.equals("Philips_Water")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The subclass callbacks and sendWifiConfig run on this worker thread, not on
                    // the caller's thread.
                    try {
                        tcpSocket = new Socket();
                        tcpSocket.connect(new InetSocketAddress(InetAddress.getByName(SocketConfig.lanHost("10.0.0.1")), 30123), 10 * 1000);
                        InputStream inputStream = tcpSocket.getInputStream();
                        byte[] bytes = new byte[10 * 1000];

                        String rpyMsg = "";
                        boolean loop = true;//设置需要读取多次socket数据，默认为true
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        // Reads are appended to a buffer until the decoded text re-encodes to the
                        // collected byte count, so a reply split across reads is joined before
                        // parsing.
                        while (loop) {
                            int len = inputStream.read(bytes);
                            buffer.write(bytes, 0, len);
                            rpyMsg = new String(buffer.toByteArray(), "utf-8");
                            if (rpyMsg.getBytes("utf-8").length == buffer.size()) {
                                loop = false;
                            }
                        }
                        MyLogger.sLog().i(" startCheckSoftApVersion ===> SoftAP - 接收到设备SoftAp信息 ==> " + rpyMsg);
                        // A code-100 reply whose data maps to a supported model reports the info
                        // and sends credentials, then returns while still holding the multicast
                        // lock. Any other reply releases the lock and reports failure.
                        if (StringUtil.isNotEmpty(rpyMsg) && parseResultCode(rpyMsg) == 100) {
                            MyLogger.sLog().i(" startCheckSoftApVersion ===> SoftAP - mxchip.softap ===> " + rpyMsg);
                            String data = JSON.parseObject(rpyMsg).getString("data");
                            PhilipsDeviceInfo deviceInfo = new Gson().fromJson(data, PhilipsDeviceInfo.class);

                            if (deviceInfo != null) {
                                if (PhilipsDeviceChecker.isPhilipsDevice(deviceInfo)) {
                                    onDeviceInfo(deviceInfo);
                                    sendWifiConfig(ssid, password);
                                    return;
                                }
                            }
                        }
                        releaseMulticastLock();
                        onSetupFailed();
                    } catch (Exception e) {
                        MyLogger.sLog().e("Exception ===> " + e.getMessage());
                        e.printStackTrace();
                        releaseMulticastLock();
                        onConnectionError();
                    } finally {
                        // This also runs after the early return. sendWifiConfig closes the socket
                        // after a successful write, so here it covers the failure paths.
                        if (tcpSocket != null && !tcpSocket.isClosed()) {
                            try {
                                tcpSocket.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }).start();
        } else {
            // Ask the base class to join the hotspot, then check again in one second through the
            // Handler.
            connectDeviceWifi(context);
            handler.sendEmptyMessageDelayed(MSG_RETRY_CHECK, 1000L);
        }
    }

    /**
     * Writes the config JSON with the current time in milliseconds as ExtraData and closes the
     * socket without reading a reply. It then calls onConfigSent and passes the same ExtraData to
     * listenForDevice. A write failure goes to onSendFailed. It needs the socket opened by
     * startSoftApCheck.
     */
    public void sendWifiConfig(String ssid, String pw) {
        String randomStr = String.valueOf(System.currentTimeMillis());
        JSONObject obj = new JSONObject();
        JSONObject putData = new JSONObject();
        putData.put("ssid", ssid);
        putData.put("password", pw);
        putData.put("ExtraData", randomStr);
        obj.put("type", "config");
        obj.put("data", putData);
        try {
            OutputStream outputStream = tcpSocket.getOutputStream();
            outputStream.write(obj.toString().getBytes());
            outputStream.flush();
            if (!tcpSocket.isClosed()) {
                tcpSocket.close();
            }
            onConfigSent();
            listenForDevice(randomStr, dataListener);
        } catch (IOException e) {
            e.printStackTrace();
            onSendFailed();
        }
    }

    private void releaseMulticastLock() {
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    private static final int MSG_RETRY_CHECK = 100;

    // 未连上设备热点时每秒重新检查一次，超时后回调失败
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is bound to the Looper of the thread that constructs this object, so
            // retries run there.
            switch (msg.what) {
                case MSG_RETRY_CHECK:
                    // Starting at 5000, the budget allows five retries, at 5000, 4000, 3000, 2000
                    // and 1000. The sixth message sees 0 and reports failure.
                    if (timeoutMs > 0) {
                        startSoftApCheck(context, ssid, password);
                        timeoutMs -= 1000;
                    } else {
                        releaseMulticastLock();
                        onSetupFailed();
                    }
                    break;
            }
        }
    };

    /**
     * Routes listener messages to this class's onMessage, which does nothing unless a subclass
     * overrides it. A disconnect here goes to onReceiveError, unlike the socket-listener
     * onDisconnected above, which only logs.
     */
    private MessageListener dataListener = new MessageListener() {

        @Override
        public void onMessage(String message) {
            PhilipsSoftApSetup.this.onMessage(message);
        }

        @Override
        public void onDisconnected() {
            PhilipsSoftApSetup.this.onReceiveError();
        }

    };


}
