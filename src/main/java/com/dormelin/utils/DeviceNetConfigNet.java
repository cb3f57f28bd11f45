/*
 * Wraps a native network configurator that reaches a device at an IP and port once the phone is on
 * the device's Wi-Fi. start gets a positive native handle and keeps it in nativeIndex; stop and
 * every request use that handle, and a value of 0 or below means not running. Native code calls
 * the private commonCallback, which forwards each reply to the registered CommonCallback on the
 * main thread. The request helpers call commonRequest with fixed request command codes.
 */
package com.dormelin.utils;

import androidx.annotation.Keep;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.soloader.MrSoLoader;

public class DeviceNetConfigNet {

    static {
        MrSoLoader.load("mrplayer");
    }

    public static final int WAY_HTTP = 0;
    public static final int WAY_TCP = 1;

    private String ip;
    private int port;
    /**
     * -1 until start gets a positive handle from the native start; stop sets it back to -1.
     */
    private int nativeIndex = -1;
    private CommonCallback callback;

    public DeviceNetConfigNet(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    private void init() {
    }

    @Keep
    private void commonCallback(final int main, final int sub, final String debug1, final byte[] data) {
        if (nativeIndex <= 0) {
            return;
        }

        FenrofenExecutors.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the posted task because stop may run between posting and
                // execution; in that case the reply is dropped.
                if (nativeIndex > 0) {  //当前实例是否被销毁
                    if (callback != null) {
                        callback.callback(main, sub, debug1, data);
                    }
                }
            }
        });
    }

    /**
     * 创建网络配置器。设备与手机WIFI连接后可以配置
     *
     * @param way  连接方式，http或tcp
     * @param ip   设备IP
     * @param port 端口号
     * @return 配置器
     * @throws IllegalArgumentException
     */
    public static DeviceNetConfigNet newConfigurator(int way, String ip, int port) {
        // Only 0 (WAY_HTTP) and 1 (WAY_TCP) pass; for example, way 2 throws
        // IllegalArgumentException.
        if (way != WAY_HTTP && way != WAY_TCP) {
            throw new IllegalArgumentException("not support way! " + way);
        }

        DeviceNetConfigNet configNet = new DeviceNetConfigNet(ip, port);
        configNet.init();
        return configNet;
    }

    /**
     * 开启服务。在连接设备或服务端之后才能开启。
     */
    public void start() {
        // A second start while running does nothing. A native result of 0 or less leaves
        // nativeIndex at -1, so later requests fail with "no connect!".
        if (nativeIndex > 0) {
            return;
        }

        int idx = start(ip, port);
        if (idx > 0) {
            nativeIndex = idx;
        }
    }

    /**
     * 关闭服务。
     */
    public void stop() {
        // Releases the native handle only when one is held, so a second stop call does nothing.
        if (nativeIndex > 0) {
            stop(nativeIndex);
            nativeIndex = -1;
        }
    }

    /**
     * 注册监听器。通过此监听器接收设备或服务端的回调消息。
     */
    public void registerCallback(CommonCallback callback) {
        this.callback = callback;
    }

    /**
     * 取消监听器。
     */
    public void unregisterCallback(CommonCallback callback) {
        // Clears whatever callback is registered, whatever argument is passed.
        this.callback = null;
    }

    /**
     * 发送命令
     *
     * @param cmd      命令
     * @param data     内容
     * @param dataSize 内容长度
     * @param listener 结果回调
     */
    public void commonRequest(int cmd, byte[] data, int dataSize, CameraPlayerListener listener) {
        // With no running handle the request is not sent, and listener, if not null, gets
        // PPFailureError immediately.
        if (nativeIndex > 0) {
            nativeCommonRequest(nativeIndex, cmd, data, dataSize, listener);
        } else {
            if (listener != null) {
                listener.PPFailureError("no connect!");
            }
        }
    }

    /**
     * 扫描设备wifi信息
     *
     * @param listener 扫描结果回调
     */
    public void requestDeviceWifiList(CameraPlayerListener listener) {
        commonRequest(PPS_GET_NEAR_WIFI_INFO_REQ, null, 0, listener);
    }

    /**
     * 修改设备IP信息
     *
     * @param data     IP信息
     * @param listener 结果回调
     */
    public void requestSetIp(String data, CameraPlayerListener listener) {
        // Sends the string's bytes in the platform default charset, with dataSize equal to that
        // byte count; data must not be null.
        commonRequest(PPS_SET_IP_REQ, data.getBytes(), data.getBytes().length, listener);
    }

    /**
     * 获取设备IP及配网状态
     *
     * @param listener 结果回调
     */
    public void requestGetIp(CameraPlayerListener listener) {
        commonRequest(PPS_GET_IP_REQ, null, 0, listener);
    }

    /**
     * 通知设备已绑定账户
     *
     * @param data     设备uuid
     * @param listener 结果回调
     */
    public void requestDeviceBind(String data, CameraPlayerListener listener) {
        commonRequest(PPS_SEND_WIFI_AND_BIND_REQ, data.getBytes(), data.getBytes().length, listener);
    }

    /**
     * 在配网方式切换蓝牙配网时，通知设备。接收后请等待。
     *
     * @param listener 结果回调
     */
    public void requestDeviceFail(CameraPlayerListener listener) {
        commonRequest(PPS_GET_AP_ERROR_CODE_REQ, null, 0, listener);
    }

    public interface CommonCallback {
        /**
         * 返回命令信息
         *
         * @param mainCmd 请求命令对应的回复命令代码
         * @param subCmd  错误码
         * @param debug1  错误信息
         * @param data    返回内容
         */
        void callback(int mainCmd, int subCmd, String debug1, byte[] data);
    }

    public interface StateCallback {
        /**
         * 配置服务状态信息
         *
         * @param isRunning true: 服务运行, false:服务停止
         */
        void onStateChanged(boolean isRunning);
    }

    @Keep
    private native int start(String ip, int port);

    @Keep
    private native int stop(int index);

    /**
     * The first argument is the native handle returned by start.
     */
    @Keep
    private native int nativeCommonRequest(int tag, int main, byte[] data, int dataSize, CameraPlayerListener callback);

    /**
     * Each reply code is its request code plus one; for example, 200012 is answered by 200013, and
     * 201002 by 201003.
     */
    public static final int PPS_GET_NEAR_WIFI_INFO_REQ = 200012;
    public static final int PPS_GET_NEAR_WIFI_INFO_RSP = 200013;

    public static final String PPS_TCP_IP = "";
    public static final int PPS_TCP_PORT = 0;

    public static final int PPS_SET_IP_REQ = 201002;
    public static final int PPS_SET_IP_RSP = 201003;

    public static final int PPS_GET_IP_REQ = 201000;
    public static final int PPS_GET_IP_RSP = 201001;

    public static final int PPS_SEND_WIFI_AND_BIND_REQ = 200014;
    public static final int PPS_SEND_WIFI_AND_BIND_RSP = 200015;


    public static final int PPS_GET_AP_ERROR_CODE_REQ           = 200016;
    public static final int PPS_GET_AP_ERROR_CODE_RSP           = 200017;
}
