/*
 * Keeps per-device state for one BLE quick-connect session: names, both MACs, product ID and UUID,
 * MTU settings, verification bytes, result codes and one reassembly frame per reply kind.
 * DeviceQuicklyConnectMessageFrame.appendFrameByte writes -1 back into currentParseMsgFrameType
 * here whenever a frame completes. Equality and hashing use only mac, so two instances with the
 * same mac count as one in hash-based collections. getStatusDes turns currentResultCode into a
 * Chinese label, and toString appends that label.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect.bean;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.core.product.ProductManager;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;

import java.io.Serializable;
import java.util.Objects;

public class DeviceQuicklyInfo implements Serializable {
    /**
     * 设置WiFi设备回调: 成功0x00，失败0x01，不支持0x02，没找到对应的ssid0x03，密码设置错误0x04
     */
    public static final int RESULT_CODE_WIFI_SET_SUCCESS = 0;
    /**
     * Codes 0 to 4 follow the device reply values listed above, and 5 to 20 continue the same int
     * space. getStatusDes labels 0 to 16 and sends 17 to 20 to its default.
     */
    public static final int RESULT_CODE_WIFI_SET_FAIL = 1;
    public static final int RESULT_CODE_WIFI_SET_NOT_SUPPORT = 2;
    public static final int RESULT_CODE_WIFI_SET_NOT_FOUND_SSID = 3;
    public static final int RESULT_CODE_WIFI_SET_PWD = 4;
    /**
     * 设备未连接
     */
    public static final int RESULT_CODE_DEV_NOT_CONNECT = 5;
    /**
     * 设备开始连接
     */
    public static final int RESULT_CODE_DEV_CONNECT_START = 6;
    /**
     * 设备连接成功
     */
    public static final int RESULT_CODE_DEV_CONNECT_SUCCESS = 7;
    /**
     * 设置校验失败
     */
    public static final int RESULT_CODE_VERIFY_FAIL = 8;
    /**
     * 设置校验成功
     */
    public static final int RESULT_CODE_VERIFY_SUCCESS = 9;
    /**
     * 设置设备绑定成功
     */
    public static final int RESULT_CODE_BIND_SUCCESS = 10;
    /**
     * 设置设备绑定失败
     */
    public static final int RESULT_CODE_BIND_FAIL = 11;

    /**
     * 正在绑定
     */
    public static final int RESULT_CODE_BINDING = 12;
    /**
     * 正在切换网络
     */
    public static final int RESULT_CODE_CHANGING_NET = 13;
    /**
     * 切换网络成功
     */
    public static final int RESULT_CODE_CHANGE_NET_SUCCESS = 14;
    /**
     * 可以编辑设备
     */
    public static final int RESULT_CODE_CAN_EDIT_DEVICE = 15;
    /**
     * 设备连接超时
     */
    public static final int RESULT_CODE_CONNECT_DEV_TIME_OUT = 16;
    /**
     * 设备已经绑定在当前家庭了
     */
    public static final int RESULT_CODE_BIND_CURRENT_FAMILY = 17;
    /**
     * 设备已绑定在其他家庭
     */
    public static final int RESULT_CODE_BIND_OTHER_FAMILY = 18;
    /**
     * 设备已被其他账号绑定
     */
    public static final int RESULT_CODE_BIND_OTHER_ACCOUNT = 19;

    /**
     * 设备需要reset
     */
    public static final int RESULT_CODE_NEED_RESET = 20;

    /**
     * 设备名称
     */
    private String devName;

    /**
     * 设备扫描索引
     */
    private int scanIndex;

    /**
     * 蓝牙MAC地址
     */
    private String bleMac;


    /**
     * 设备MAC地址
     */
    private String mac;

    /**
     * 产品ID
     */
    private String productID;

    /**
     * 设备UUID
     */
    private String devUUID;

    /**
     * 当前状态
     */
    private int status;

    /**
     * 广播周期
     */
    private int advPeriod;

    /**
     * 绑定的说明
     */
    private String bindTips;

    /**
     * 是否已经设置了MTU
     */
    private boolean isSetupMtuSuccessed = false;

    /**
     * 设备的MTU (默认20字节)
     */
    private int mtuSize = 20;

    /**
     * 当前处理完成的消息帧类型
     */
    private int currentParseMsgFrameType = -1;

    /**
     * 设置ble设备回调接口
     */
    private BleConnectStatusListener bleConnectStatusListener;

    /**
     * 产品描述类
     */
    private DeviceDesc deviceDesc;

    /**
     * 原始设备类
     */
    private Device device;

    /**
     * 第一次校验的公钥
     */
    private byte[] firstVerifyPublicKey;


    /**
     * 配网对应的wifi名称
     */
    private String connectSsid;

    /**
     * 随机码
     */
    private byte[] randomCodeBytes;

    /**
     * 保留位
     */
    private byte[] reserveBytes;


    /**
     * Each reply kind gets its own frame object, so partial chunks of different replies are never
     * mixed in one buffer; all of them start null until the matching setter runs.
     */
    private DeviceQuicklyConnectMessageFrame deviceRandomMessageFrame;

    private DeviceQuicklyConnectMessageFrame deviceSSIDMessageFrame;

    private DeviceQuicklyConnectMessageFrame deviceUUIDMessageFrame;

    private DeviceQuicklyConnectMessageFrame deviceWifiListMessageFrame;

    private DeviceQuicklyConnectMessageFrame userSetConfigResultFrame;


    private DeviceQuicklyConnectMessageFrame deviceSafeCodeMessageFrame;

    private DeviceQuicklyConnectMessageFrame deviceVerifyMessageFrame;

    /**
     * 是否是删除模式
     */
    private boolean isRemoveMode = false;

    /**
     * 设备配网结果
     */
    private int wifiSetupResultCode = -1;

    /**
     * 设备familyId设置结果
     */
    private int familyIdSetResultCode = -1;


    /**
     * 当前设备结果
     */
    private int currentResultCode = -1;


    private boolean isConnected = false;

    private boolean isSafeCodeChecked = false;


    /**
     * Fields start at their declared defaults: mtuSize 20, result codes and
     * currentParseMsgFrameType -1, and the flags false. mac stays null until setMac, and equals
     * needs it set.
     */
    public DeviceQuicklyInfo() {
    }


    /**
     * The same reference is equal at once; any other runtime class, a subclass included, is never
     * equal.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // 比较mac(唯一值)
        DeviceQuicklyInfo that = (DeviceQuicklyInfo) o;
        // Only mac is compared, so infos that differ in bleMac, name or state are still equal when
        // mac matches. this.mac must be non-null or this throws NullPointerException; a null mac
        // on the other side just gives false.
        return this.mac.equals(that.getMac());
    }

    public int getAdvPeriod() {
        return advPeriod;
    }

    public String getBindTips() {
        return bindTips;
    }

    public BleConnectStatusListener getBleConnectStatusListener() {
        return bleConnectStatusListener;
    }

    public String getBleMac() {
        return bleMac;
    }

    public String getConnectSsid() {
        return connectSsid;
    }

    public int getCurrentParseMsgFrameType() {
        return currentParseMsgFrameType;
    }

    public int getCurrentResultCode() {
        return currentResultCode;
    }

    public String getDevName() {
        return devName;
    }

    public String getDevUUID() {
        return devUUID;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceDesc getDeviceDesc() {
        return deviceDesc;
    }

    public DeviceQuicklyConnectMessageFrame getDeviceRandomMessageFrame() {
        return deviceRandomMessageFrame;
    }

    public DeviceQuicklyConnectMessageFrame getDeviceSSIDMessageFrame() {
        return deviceSSIDMessageFrame;
    }

    public DeviceQuicklyConnectMessageFrame getDeviceSafeCodeMessageFrame() {
        return deviceSafeCodeMessageFrame;
    }

    public DeviceQuicklyConnectMessageFrame getDeviceUUIDMessageFrame() {
        return deviceUUIDMessageFrame;
    }

    public DeviceQuicklyConnectMessageFrame getDeviceVerifyMessageFrame() {
        return deviceVerifyMessageFrame;
    }

    public DeviceQuicklyConnectMessageFrame getDeviceWifiListMessageFrame() {
        return deviceWifiListMessageFrame;
    }

    public int getFamilyIdSetResultCode() {
        return familyIdSetResultCode;
    }

    public byte[] getFirstVerifyPublicKey() {
        return firstVerifyPublicKey;
    }

    public String getMac() {
        return mac;
    }

    public int getMtuSize() {
        return mtuSize;
    }

    public String getProductID() {
        return productID;
    }

    public byte[] getRandomCodeBytes() {
        return randomCodeBytes;
    }

    public byte[] getReserveBytes() {
        return reserveBytes;
    }

    public int getScanIndex() {
        return scanIndex;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The label comes from currentResultCode, not from status or wifiSetupResultCode. Codes 17 to
     * 20 and the starting -1 all fall to 未知状态. Example: after setCurrentResultCode(9) this returns
     * 校验成功.
     */
    public String getStatusDes() {
        switch (currentResultCode) {
            case RESULT_CODE_CAN_EDIT_DEVICE:
                return "可以编辑设备";
            case RESULT_CODE_BIND_SUCCESS:
                return "绑定成功";
            case RESULT_CODE_BIND_FAIL:
                return "绑定失败";
            case RESULT_CODE_BINDING:
                return "正在绑定";
            case RESULT_CODE_CHANGING_NET:
                return "正在切换网络";
            case RESULT_CODE_CHANGE_NET_SUCCESS:
                return "切换网络成功";
            case RESULT_CODE_DEV_CONNECT_START:
                return "设备连接开始";
            case RESULT_CODE_DEV_CONNECT_SUCCESS:
                return "设备连接成功";
            case RESULT_CODE_DEV_NOT_CONNECT:
                return "设备未连接";
            case RESULT_CODE_VERIFY_FAIL:
                return "校验失败";
            case RESULT_CODE_VERIFY_SUCCESS:
                return "校验成功";
            case RESULT_CODE_WIFI_SET_SUCCESS:
                return "设置WiFi或ZigBee成功";
            case RESULT_CODE_WIFI_SET_FAIL:
                return "设置WiFi或ZigBee失败";
            case RESULT_CODE_WIFI_SET_NOT_SUPPORT:
                return "不支持";
            case RESULT_CODE_WIFI_SET_PWD:
                return "密码设置错误";
            case RESULT_CODE_WIFI_SET_NOT_FOUND_SSID:
                return "没找到对应的SSID";
            case RESULT_CODE_CONNECT_DEV_TIME_OUT:
                return "设备连接超时";
            default:
                return "未知状态";
        }
    }

    public DeviceQuicklyConnectMessageFrame getUserSetConfigResultFrame() {
        return userSetConfigResultFrame;
    }

    public int getWifiSetupResultCode() {
        return wifiSetupResultCode;
    }

    /**
     * Hashes only mac to stay consistent with equals, and a null mac still hashes. Changing mac
     * while the object sits in a HashSet or as a HashMap key hides it from lookups.
     */
    @Override
    public int hashCode() {
        // 获取对象的唯一标识码
        return Objects.hash(mac);
    }

    public boolean isRemoveMode() {
        return isRemoveMode;
    }

    public boolean isSetupMtuSuccessed() {
        return isSetupMtuSuccessed;
    }

    /**
     * 判断是否是ZigBee设备
     */
    public boolean isZigbeeDevice() {
        // Without a DeviceDesc this is always false; otherwise it is true only when ProductManager
        // reports a Wi-Fi flag of 0 for the model.
        if (deviceDesc == null) {
            return false;
        }
        return ProductManager.getInstance().getWifiFlagByModel(deviceDesc.getModel()) == 0;
    }

    public void setAdvPeriod(int advPeriod) {
        this.advPeriod = advPeriod;
    }

    public void setBindTips(String bindTips) {
        this.bindTips = bindTips;
    }

    public void setBleConnectStatusListener(BleConnectStatusListener bleConnectStatusListener) {
        this.bleConnectStatusListener = bleConnectStatusListener;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    /**
     * Fills userSetConfigResultFrame, whose getter is getUserSetConfigResultFrame, so search for
     * both names when tracing this frame.
     */
    public void setConfigResultFrame(DeviceQuicklyConnectMessageFrame userSetConfigResultFrame) {
        this.userSetConfigResultFrame = userSetConfigResultFrame;
    }

    public void setConnectSsid(String connectSsid) {
        this.connectSsid = connectSsid;
    }

    /**
     * appendFrameByte writes -1 here when a frame finishes, which restores the starting value.
     */
    public void setCurrentParseMsgFrameType(int currentParseMsgFrameType) {
        this.currentParseMsgFrameType = currentParseMsgFrameType;
    }

    /**
     * Drives both getStatusDes and the statusDes part of toString.
     */
    public void setCurrentResultCode(int currentResultCode) {
        this.currentResultCode = currentResultCode;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDevUUID(String devUUID) {
        this.devUUID = devUUID;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDeviceDesc(DeviceDesc deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    /**
     * Replaces any partially filled frame; its read position goes away with the old object.
     */
    public void setDeviceRandomMessageFrame(DeviceQuicklyConnectMessageFrame deviceRandomMessageFrame) {
        this.deviceRandomMessageFrame = deviceRandomMessageFrame;
    }

    public void setDeviceSSIDMessageFrame(DeviceQuicklyConnectMessageFrame deviceSSIDMessageFrame) {
        this.deviceSSIDMessageFrame = deviceSSIDMessageFrame;
    }

    public void setDeviceSafeCodeMessageFrame(DeviceQuicklyConnectMessageFrame deviceSafeCodeMessageFrame) {
        this.deviceSafeCodeMessageFrame = deviceSafeCodeMessageFrame;
    }

    public void setDeviceUUIDMessageFrame(DeviceQuicklyConnectMessageFrame deviceUUIDMessageFrame) {
        this.deviceUUIDMessageFrame = deviceUUIDMessageFrame;
    }

    public void setDeviceVerifyMessageFrame(DeviceQuicklyConnectMessageFrame deviceVerifyMessageFrame) {
        this.deviceVerifyMessageFrame = deviceVerifyMessageFrame;
    }

    public void setDeviceWifiListMessageFrame(DeviceQuicklyConnectMessageFrame deviceWifiListMessageFrame) {
        this.deviceWifiListMessageFrame = deviceWifiListMessageFrame;
    }

    public void setFamilyIdSetResultCode(int familyIdSetResultCode) {
        this.familyIdSetResultCode = familyIdSetResultCode;
    }

    /**
     * Stores the array reference as given, so later writes the caller makes to that array show
     * through here.
     */
    public void setFirstVerifyPublicKey(byte[] firstVerifyPublicKey) {
        this.firstVerifyPublicKey = firstVerifyPublicKey;
    }

    /**
     * Changes this object's equality and hash identity; see hashCode before calling it on an
     * object held in a hash collection.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Replaces the 20-byte default with no range check.
     */
    public void setMtuSize(int mtuSize) {
        this.mtuSize = mtuSize;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    /**
     * Stores the reference as given, like setFirstVerifyPublicKey.
     */
    public void setRandomCodeBytes(byte[] randomCodeBytes) {
        this.randomCodeBytes = randomCodeBytes;
    }

    public void setRemoveMode(boolean removeMode) {
        isRemoveMode = removeMode;
    }

    public void setReserveBytes(byte[] reserveBytes) {
        this.reserveBytes = reserveBytes;
    }

    public void setScanIndex(int scanIndex) {
        this.scanIndex = scanIndex;
    }

    /**
     * Only records the flag; mtuSize has to be set separately.
     */
    public void setSetupMtuSuccessed(boolean setupMtuSuccessed) {
        isSetupMtuSuccessed = setupMtuSuccessed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Kept apart from currentResultCode; getStatusDes does not read it.
     */
    public void setWifiSetupResultCode(int wifiSetupResultCode) {
        this.wifiSetupResultCode = wifiSetupResultCode;
    }

    /**
     * Prints identity, MTU, parse and result fields, plus deviceDesc and device through their own
     * toString. The frames, key and random bytes, listener, connectSsid, bindTips and reserve
     * bytes are left out.
     */
    @Override
    public String toString() {
        return "DeviceQuicklyInfo{" +
                "devName='" + devName + '\'' +
                ", scanIndex=" + scanIndex +
                ", bleMac='" + bleMac + '\'' +
                ", mac='" + mac + '\'' +
                ", productID='" + productID + '\'' +
                ", devUUID='" + devUUID + '\'' +
                ", status=" + status +
                ", advPeriod=" + advPeriod +
                ", isSetupMtuSuccessed=" + isSetupMtuSuccessed +
                ", mtuSize=" + mtuSize +
                ", currentParseMsgFrameType=" + currentParseMsgFrameType +
                ", deviceDesc=" + deviceDesc +
                ", device=" + device +
                ", isRemoveMode=" + isRemoveMode +
                ", wifiSetupResultCode=" + wifiSetupResultCode +
                ", familyIdSetResultCode=" + familyIdSetResultCode +
                ", currentResultCode=" + currentResultCode +
                ", statusDes=" + getStatusDes() +
                '}';
    }
}
