/*
 * Lazily created singleton that reads a device's reply over TCP while the phone is on the device's
 * setup hotspot, then sends Wi-Fi credentials on the same socket. connectToDevice either polls the
 * device on a background thread until a code-100 reply arrives, posting that reply's data to the
 * Handler, or asks the base class to join the device network. sendWifiConfig depends on the socket
 * that this successful poll leaves open. The volatile stopped flag is shared with the polling
 * thread and ends its loop.
 */
package com.zenlavex.homemate.device.thirdDevice.philips;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import app.util3.CommonUtils;
import app.util3.DeviceUtils;
import netconfig.NetworkConfigBase;
import netlistener.MessageListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PhilipsSoftApConnector extends NetworkConfigBase {
    private static final String TAG = "b";
    private static volatile PhilipsSoftApConnector instance;

    private Handler handler;
    private Socket tcpSocket;
    /**
     * Starts true, so nothing counts as running before connectToDevice clears it.
     */
    private volatile boolean stopped = true;
    private WifiManager.MulticastLock multicastLock;
    /**
     * Cleared when credentials are sent and set again only by reset2.
     */
    private boolean idle = true;

    private PhilipsSoftApConnector() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static PhilipsSoftApConnector getInstance() {
        if (instance == null) {
            synchronized (PhilipsSoftApConnector.class) {
                if (instance == null) {
                    instance = new PhilipsSoftApConnector();
                }
            }
        }
        return instance;
    }

    public void reset2() {
        idle = true;
        closeSocket();
    }

    public boolean isIdle() {
        return idle;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Releases the multicast lock, stops polling and closes the device socket. A failed close is
     * only printed, so closeSocket still runs.
     */
    public void disconnect() {
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
        stopped = true;
        if (this.tcpSocket != null) {
            if (!tcpSocket.isClosed()) {
                try {
                    this.tcpSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            this.tcpSocket = null;
        }
        closeSocket();
    }


    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void connectToDevice(final Context context) {
        // The lock is created once and reused. With reference counting off, one release frees it
        // however many times acquire ran.
        if (multicastLock == null) {
            WifiManager wifiManager=(WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            multicastLock =wifiManager.createMulticastLock("philips_localWifi_0");
            multicastLock.setReferenceCounted(false);
        }
        multicastLock.acquire();

        stopped = false;
        // One-element arrays let the anonymous thread change these locals. isFirstSearch ensures a
        // code-100 reply is delivered only once.
        final boolean[] stopScanning = {true};
        final boolean[] isFirstSearch = {true};
        if (stopScanning[0] && (getCurrentSsid(context).equals("Philips_Water") || getCurrentSsid(context).equals("PHILIPS Setup"))) {
            MyLogger.sLog().d("SSID Found");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String rpyMsg = "";
                    boolean read_loop = true;//设置需要读取多次socket数据，默认为true
                    // Each pass opens a fresh socket with a 2000 ms connect timeout. A pass ends
                    // either by closing the socket and looping again, or by leaving it open after
                    // a code-100 reply.
                    while (stopScanning[0] && !PhilipsSoftApConnector.this.stopped) {
                        try {
                            InputStream inputStream;
                            byte[] bytes;
                            tcpSocket = new Socket();
                            tcpSocket.connect(new InetSocketAddress(InetAddress.getByName("10.0.0.1"), 30123), 2000);
                            inputStream = tcpSocket.getInputStream();
                            bytes = new byte[10 * 1000];
                            while (true) {
                                try {
                                    if (!read_loop) {
                                        if (!CommonUtils.isEmptyString(rpyMsg)) {
                                            if (CommonUtils.parseResponseCode(rpyMsg) == 100) {
                                                // A first code-100 reply clears both flags, which
                                                // ends the outer loop, and posts the reply's data
                                                // field as msg.obj with what 0.
                                                if (isFirstSearch[0]) {
                                                    isFirstSearch[0] = false;
                                                    stopScanning[0] = false;
                                                    stopped = true;
                                                    if (PhilipsSoftApConnector.this.handler != null) {
                                                        String data = JSON.parseObject(rpyMsg).getString("data");
                                                        Message msg = new Message();
                                                        msg.obj = data;
                                                        handler.sendMessage(msg);
                                                    }
                                                }
                                            }
                                        }

                                        Thread.sleep(500L);
                                        // For any other reply the socket is closed after the 500
                                        // ms pause and the outer loop reconnects. After a handled
                                        // reply the socket stays open for sendWifiConfig.
                                        if (stopScanning[0]) {
                                            read_loop = true;
                                            tcpSocket.close();
                                        }
                                        break;
                                    }
                                    int len = inputStream.read(bytes);
                                    rpyMsg = new String(bytes, 0, len, "utf-8");
                                    // Reading repeats until the decoded text re-encodes to the
                                    // same byte count that the read returned.
                                    if (rpyMsg.getBytes().length == len) {
                                        read_loop = false;
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }
                            }

                        } catch (Exception e) {
                            // Any connect, read or parse failure ends polling, because stopped
                            // fails the outer loop's condition.
                            MyLogger.sLog().d("socket 连接失败 " + e.getMessage());
                            stopped = true;
                            closeSocket();
                        }
                    }
                }
            }).start();
        } else {
            // Not on a setup SSID: the base class is asked to join the device network, and no
            // polling starts in this call.
            if (stopScanning[0]) {
                connectDeviceWifi(context);
            }
        }
    }


    /**
     * Writes a config JSON with the credentials and a timestamp string as ExtraData. It reads one
     * reply of up to 256 bytes only for logging and closes the socket. It then joins the target
     * network, reusing a saved configuration if one exists, and passes the same ExtraData to
     * listenForDevice.
     */
    public void sendWifiConfig(Context context, String ssid, String pw) {
        idle = false;
        String extraData = DeviceUtils.getCurrentTimeString();
        JSONObject obj = new JSONObject();
        JSONObject putData = new JSONObject();
        putData.put("ssid", ssid);
        putData.put("password", pw);
        putData.put("ExtraData", extraData);
        obj.put("type", "config");
        obj.put("data", putData);
        try {
            if (tcpSocket == null) {
                throw new IOException("socket not connected");
            }
            OutputStream outputStream = tcpSocket.getOutputStream();
            outputStream.write(obj.toString().getBytes());
            outputStream.flush();
            MyLogger.sLog().d("Socket Write ===> config ssid=" + ssid);
            InputStream inputStream = tcpSocket.getInputStream();
            byte[] bytes = new byte[256];
            int len = inputStream.read(bytes);
            // Math.max keeps the log from failing when the read returns -1.
            MyLogger.sLog().d("Socket Read ===> " + new String(bytes, 0, Math.max(len, 0)));
            if (!tcpSocket.isClosed()) {
                tcpSocket.close();
            }

            WifiConfiguration configuration = findConfiguredNetwork(context, ssid);
            WifiManager wifiManager = getWifiManager(context);
            if (configuration != null) { // 已配置的情况
                MyLogger.sLog().d("已添加" + ssid);
                wifiManager.enableNetwork(configuration.networkId, true);
            } else { // 未配置的情况
                MyLogger.sLog().d("未添加" + ssid);
                // The last argument is 1 when a password is given and 0 when it is empty.
                addWifiNetwork(wifiManager, ssid, pw, !CommonUtils.isEmptyString(pw) ? 1 : 0);
            }
            listenForDevice(extraData, dataListener);
        } catch (IOException e) {
            MyLogger.sLog().d("startSoftAp Fail: " + e.getMessage());
        }
    }

    /**
     * Forwards every device message to the Handler as msg.obj. It uses handler unchecked, so
     * setHandler must run before sendWifiConfig.
     */
    private MessageListener dataListener = new MessageListener() {

        @Override
        public void onMessage(String message) {
            Message msg = new Message();
            msg.obj = message;
            handler.sendMessage(msg);
        }

        @Override
        public void onDisconnected() {

        }
    };

    /**
     * Only flags the polling thread to stop at its next outer-loop check. Unlike disconnect, it
     * leaves the socket and multicast lock as they are.
     */
    public void stop() {
        stopped = true;
    }


}
