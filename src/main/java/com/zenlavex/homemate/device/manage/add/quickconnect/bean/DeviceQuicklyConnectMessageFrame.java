/*
 * Reassembles one multi-chunk BLE reply into a fixed-size byte buffer and cuts the payload out
 * once the buffer is full. The sized constructor allocates frameData at msgTotalLength. Each
 * appendFrameByte call copies the next chunk in at alreadyReadIndex, and only the call that fills
 * the buffer exactly returns 0. On that call it stores payloadData and resets the owning
 * DeviceQuicklyInfo's currentParseMsgFrameType to -1. The int constants name message types; the
 * remaining fields are plain holders set through setters.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect.bean;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;
import java.util.UUID;

/**
 * Description :设备蓝牙消息报文体
 */
public class DeviceQuicklyConnectMessageFrame implements Serializable {

    public static final int ZENLAVEX_QUICK_CONN_HEAD = 0xA5;

    /**
     * 设置ZigBee网络信息结果
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_SET_UP_ZIGBEE_RESULT = 0x81;


    /**
     * 设置Wi-Fi网络信息(配网结果)
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_SET_UP_WIFI_RESULT = 0x82;

    /**
     * 获取证书(公钥)
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_TYPE_GAIN_CERTIFICATE_RESULT = 0x85;

    /**
     * 校验结果
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_TYPE_VERIFY_RESULT = 0x88;

    /**
     * WIFI列表结果
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_TYPE_WIFI_LIST_RESULT = 0x8F;

    /**
     * 安全码结果
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_TYPE_SAFE_RESULT = 0x90;


    /**
     * 获取设备UUID
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_TYPE_GAIN_DEVICE_UUID_RESULT = 0x91;

    /**
     * 获取连接的ssid
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_TYPE_GET_CONNECT_SSID_RESULT = 0x93;

    /**
     * 设置目标familyId
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_TYPE_SET_FAMILY_ID_RESULT = 0x92;

    /**
     * 获取随机数
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_TYPE_RANDOM_RESULT = 0x86;

    /**
     * 设置配置信息
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_TYPE_SET_CONFIG_RESULT = 0x94;

    /**
     * 获取设备的版本id
     */
    public static final int ZENLAVEX_QUICK_CONN_MSG_TYPE_VERSION_ID = 0x95;

    /**
     * 蓝牙MAC
     */
    private String bleMac;


    /**
     * 服务ID
     */
    private UUID serviceUUID;

    /**
     * 特征值ID
     */
    private UUID characteristicUUID;

    /**
     * 消息类型
     */
    private int msgType;

    /**
     * 消息总长度(从消息头开始计算，到CRC结束)
     */
    private int msgTotalLength;

    /**
     * 已经读取处理到了第几位
     */
    private int alreadyReadIndex;

    /**
     * 消息数据
     */
    private byte[] frameData;

    /**
     * 消息内容
     */
    private byte[] payloadData;

    /**
     * 校验码(占2byte)
     */
    private byte[] crc;

    /**
     * Leaves frameData null, so appendFrameByte returns -1 until setFrameData and
     * setMsgTotalLength have both been called.
     */
    public DeviceQuicklyConnectMessageFrame() {

    }


    /**
     * 构造一个消息帧
     *
     * @param msgTotalLength 消息总长度
     */
    public DeviceQuicklyConnectMessageFrame(int msgTotalLength) {
        // The buffer is exactly msgTotalLength long, so the total must be known before the first
        // chunk arrives; a negative total makes the array allocation throw.
        this.msgTotalLength = msgTotalLength;
        frameData = new byte[msgTotalLength];
        alreadyReadIndex = 0;
    }


    /**
     * 追加数据帧
     *
     * @param deviceQuicklyInfo 当前设备信息
     * @param messageFrameBytes 需要追加的数据
     * @return 0 整个帧接收完成，否则 -1
     */
    public int appendFrameByte(DeviceQuicklyInfo deviceQuicklyInfo, byte[] messageFrameBytes) {
        // Rejected input changes nothing and returns -1, the same value as an incomplete frame.
        // Example: with total 20 and 16 bytes already read, a 6-byte chunk gives 22 > 20 and is
        // dropped whole, not truncated.
        if (messageFrameBytes == null || frameData == null || alreadyReadIndex + messageFrameBytes.length > msgTotalLength) {
            return -1;
        }
        MyLogger.hzqLog().d("QuicklyConnectBleManager, DeviceQuicklyConnectMessageFrame-> appendFrameByte-> needAppendFrameBytes: " + StringUtil2.bytesToString(messageFrameBytes));
        MyLogger.hzqLog().d("QuicklyConnectBleManager, DeviceQuicklyConnectMessageFrame-> appendFrameByte->, copy before: " + StringUtil2.bytesToString(frameData));
        System.arraycopy(messageFrameBytes, 0, frameData, alreadyReadIndex, messageFrameBytes.length);
        alreadyReadIndex = alreadyReadIndex + messageFrameBytes.length;
        MyLogger.hzqLog().d("QuicklyConnectBleManager, DeviceQuicklyConnectMessageFrame-> appendFrameByte->, copy after: " + StringUtil2.bytesToString(frameData));
        MyLogger.hzqLog().d("QuicklyConnectBleManager, DeviceQuicklyConnectMessageFrame-> appendFrameByte->,," +
                " alreadyReadIndex: " + alreadyReadIndex + "， msgTotalLength： " + msgTotalLength);
        // Completion needs an exact fill. The payload is the total minus 9 bytes (1+2+4+2) and
        // starts at index 7 (2+2+2+1). For a 20-byte frame that is 11 bytes at indices 7 to 17,
        // leaving the last 2 bytes out. A total below 9 gives a negative length, and new byte[]
        // then throws NegativeArraySizeException.
        if (alreadyReadIndex == msgTotalLength) {
            // 整个帧都接受完成, 提取有效信息到payloadData
            int payloadLength = msgTotalLength - 1 - 2 - 4 - 2;
            MyLogger.hzqLog().d("QuicklyConnectBleManager, DeviceQuicklyConnectMessageFrame-> appendFrameByte->, payloadLength " + payloadLength);
            byte[] payloadData = new byte[payloadLength];
            // payload起始位置
            int payloadStartIndex = 2 + 2 + 2 + 1;
            // Copies into a new array, so payloadData shares no storage with frameData and
            // survives later overwrites of the buffer.
            System.arraycopy(frameData, payloadStartIndex, payloadData, 0, payloadLength);
            setPayloadData(payloadData);

            MyLogger.hzqLog().d("QuicklyConnectBleManager, DeviceQuicklyConnectMessageFrame-> appendFrameByte->, payloadData " + StringUtil2.bytesToString(payloadData));
            // 为了方便调试，直接将指令描述直接打印出来
            if (getFrameData() != null && getFrameData().length > 7) {
                // Index 6 is the byte just before the payload. The lookup passes this frame's
                // bleMac, which is null unless setBleMac was called.
                MyLogger.hzqLog().d("QuicklyConnectBleManager, DeviceQuicklyConnectMessageFrame-> " + QuicklyConnectBleManager.getInstance().getCommandDescription(getBleMac(), getFrameData()[6]));
            }
            // deviceQuicklyInfo is dereferenced only here, on the completing call, so a null
            // argument fails only when the last chunk lands; -1 matches that field's starting
            // value.
            deviceQuicklyInfo.setCurrentParseMsgFrameType(-1);
            return 0;
        }
        return -1;
    }

    public int getAlreadyReadIndex() {
        return alreadyReadIndex;
    }

    public String getBleMac() {
        return bleMac;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public byte[] getCrc() {
        return crc;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public int getMsgTotalLength() {
        return msgTotalLength;
    }

    public int getMsgType() {
        return msgType;
    }

    public byte[] getPayloadData() {
        return payloadData;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    /**
     * Restarts filling at index 0 without clearing frameData or payloadData; later chunks simply
     * overwrite the old bytes.
     */
    public void resetAlreadyReadIndex() {
        this.alreadyReadIndex = 0;
    }

    /**
     * Not range-checked; appendFrameByte's overflow test then runs from whatever index is set
     * here.
     */
    public void setAlreadyReadIndex(int alreadyReadIndex) {
        this.alreadyReadIndex = alreadyReadIndex;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public void setCharacteristicUUID(UUID characteristicUUID) {
        this.characteristicUUID = characteristicUUID;
    }

    /**
     * appendFrameByte never fills crc or msgType; both hold only what callers set.
     */
    public void setCrc(byte[] crc) {
        this.crc = crc;
    }

    /**
     * appendFrameByte bounds copies by msgTotalLength, not by this array's length, so an array
     * shorter than the total makes System.arraycopy throw.
     */
    public void setFrameData(byte[] frameData) {
        this.frameData = frameData;
    }

    /**
     * Changing the total does not resize frameData; keep it in step with setFrameData.
     */
    public void setMsgTotalLength(int msgTotalLength) {
        this.msgTotalLength = msgTotalLength;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPayloadData(byte[] payloadData) {
        this.payloadData = payloadData;
    }

    public void setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
    }
}
