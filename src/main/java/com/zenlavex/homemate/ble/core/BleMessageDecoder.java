/*
 * Checks incoming BLE frames and turns their payload into events on the default EventBus.
 * onMessageReceived compares the trailing 4-byte CRC with one computed over the rest of the frame,
 * splits the control byte at offset 8 into its flags, and hands the frame to parsePayload.
 * parsePayload decrypts the bytes between header and CRC, using either AesHelper2.decrypt or a key
 * built from GatewayPasswordCache. It parses the JSON and posts a BlePropertyEvent or a BleEvent;
 * for non-property commands it may first ask BleSession to send its next queued command.
 * Exceptions are caught and printed, so a bad frame is dropped without any error reaching the
 * caller.
 */
package com.zenlavex.homemate.ble.core;

import app.ble.protocol.BleChecksumUtil;
import com.zenlavex.homemate.ble.utils.BleCmdTool;
import app.ble.protocol.BleSession;
import app.ble.protocol.ByteUtils2;

import com.zenlavex.homemate.ble.constant.BleMode;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.BlePropertyEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.AesHelper2;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.uart.HexUtils;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import serial.SerialCache;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 蓝牙消息解析器，负责消息校验、解密和数据分发
 */
public class BleMessageDecoder {
    private static final String KEY_CMD = "cmd";
    private static final String KEY_STATUS = "status";
    private static final String KEY_SERIAL = "serial";

    /**
     * 解析数据载荷部分
     */
    private void parsePayload(String mac, int ackFlag, int ackRequire, int encryptKey, byte[] data) {
        try {
            byte[] jsonBytes = null;
            try {
                // 提取业务数据并解密
                jsonBytes = Arrays.copyOfRange(data, 9, data.length - 4);
                // encryptKey is bit 5 of the control byte. A value of 0 uses AesHelper2.decrypt,
                // and 1 uses decryptWithKey with key bytes derived from the cached gateway
                // password.
                if (encryptKey == 0) {
                    jsonBytes = AesHelper2.decrypt(jsonBytes, "", true);
                } else {
                    jsonBytes = AesHelper2.decryptWithKey(jsonBytes, StringUtil2.toKeyBytes(GatewayPasswordCache.getPassword()));
                }
            } catch (DecryptException decryptException) {
                MyLogger.hlog().e(decryptException);
                jsonBytes = null;
            }

            if (jsonBytes == null) {
                MyLogger.commLog().e("jsonBytes is null after decrypt.");
                return;
            }

            MyLogger.hlog().i("jsonBytes:" + HexUtils.bytesToSpacedHex(jsonBytes));
            String json = new String(jsonBytes, "UTF-8");
            MyLogger.hlog().i("receive data payload json:" + json);

            // 解析 JSON 数据
            JSONObject jsonObject = new JSONObject(json);
            // Both event types carry this re-serialised JSON text, not the raw decrypted string.
            String processedJson = jsonObject.toString();
            MyLogger.hlog().i("receive data payload json after process:" + processedJson);

            // The header serial is a 2-byte little-endian value at offsets 6 and 7, in the range
            // 0..65535. For example, bytes 0x34 0x12 give 0x1234 = 4660.
            long serial = ByteUtils2.readIntLE(data, 6, 2);
            // optInt and optLong return 0 when a key is absent, so a missing cmd or serial reads
            // as 0.
            int cmd = jsonObject.optInt(KEY_CMD);
            long serialNo = jsonObject.optLong(KEY_SERIAL);

            // A mismatch with the JSON serial is only logged; the header serial is still the one
            // put into the event.
            if (serial != serialNo) {
                MyLogger.hlog().e("the serial no is not equal: serial:" + serial + ",serialNo:" + serialNo);
            }

            int status = jsonObject.optInt(KEY_STATUS);

            // 根据 cmd 值分发不同的事件
            if (BleCmdTool.isPropertyReport(cmd)) {
                postPropertyEvent(cmd, status, serial, ackFlag, ackRequire, processedJson);
            } else {
                // 非属性命令，序号不在待发送缓存中时发送下一条指令
                if (!SerialCache.getInstance().isSendSerialPending(serial)) {
                    BleSession.getInstance().sendNextCommand();
                }
                postBleEvent(mac, cmd, status, serial, ackFlag, processedJson);
            }
        } catch (Exception e) {
            // Decode, encoding and JSON errors all end here, so the caller gets no result or error
            // signal.
            e.printStackTrace();
        }
    }

    /**
     * 处理简单的回复消息
     * 格式：cmd(1字节) + serial(2字节) + status(1字节)
     */
    private void handleSimpleReply(String mac, int ackFlag, int encryptKey, byte[] data) {
        try {
            byte[] jsonBytes = null;
            try {
                // 提取业务数据并解密
                jsonBytes = Arrays.copyOfRange(data, 9, data.length - 4);
                if (encryptKey == 0) {
                    jsonBytes = AesHelper2.decrypt(jsonBytes, "", true);
                } else {
                    jsonBytes = AesHelper2.decryptWithKey(jsonBytes, StringUtil2.toKeyBytes(GatewayPasswordCache.getPassword()));
                }
            } catch (DecryptException decryptException) {
                MyLogger.hlog().e(decryptException);
                jsonBytes = null;
            }

            if (jsonBytes == null) {
                MyLogger.commLog().e("jsonBytes is null after decrypt.");
                return;
            }

            MyLogger.hlog().i("jsonBytes:" + HexUtils.bytesToSpacedHex(jsonBytes));

            // 解析简单回复格式：cmd(1) + serial(2) + status(1)
            int cmd = ByteUtils2.readIntLE(jsonBytes, 0, 1);
            long serial = ByteUtils2.readIntLE(jsonBytes, 1, 2);
            int status = ByteUtils2.readIntLE(jsonBytes, 3, 1);

            // The event is posted with empty data and no ackRequire, and this path never touches
            // the command queue.
            postBleEvent(mac, cmd, status, serial, ackFlag, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布蓝牙事件
     */
    private void postBleEvent(String mac, int cmd, int status, long serial, int ackFlag, String data) {
        // Unlike postPropertyEvent, this event carries the device mac but not ackRequire.
        BleEvent event = new BleEvent(serial, data);
        event.setMac(mac);
        event.setCmd(cmd);
        event.setStatus(status);
        event.setAckFlag(ackFlag);
        EventBus.getDefault().post(event);
    }

    /**
     * 发布属性变更事件
     */
    private void postPropertyEvent(int cmd, int status, long serial, int ackFlag, int ackRequire, String data) {
        // Carries ackRequire but not the mac, the reverse of postBleEvent.
        BlePropertyEvent propertyEvent = new BlePropertyEvent(serial, data);
        propertyEvent.setCmd(cmd);
        propertyEvent.setStatus(status);
        propertyEvent.setAckFlag(ackFlag);
        propertyEvent.setAckRequire(ackRequire);
        EventBus.getDefault().post(propertyEvent);
    }

    /**
     * 接收到完整消息后的处理
     */
    public void onMessageReceived(BleMode bleMode, String mac, byte[] message) {
        // 13 bytes is the minimum: 9 header bytes, with the control byte at index 8, plus 4 CRC
        // bytes, leaving a payload that may be empty.
        if (message == null || message.length < 13) {
            MyLogger.commLog().w("message is null or message's length less 4.");
            return;
        }

        MyLogger.hlog().i("整包数据为: " + HexUtils.bytesToSpacedHex(message));

        try {
            // 校验末尾 4 字节的 CRC
            String crc = StringUtil2.toHexString(message, message.length - 4, 4);
            byte[] allBytes = Arrays.copyOfRange(message, 0, message.length - 4);
            String reCrc = BleChecksumUtil.calcCrc(allBytes);

            if (crc == null || !crc.equalsIgnoreCase(reCrc)) {
                MyLogger.commLog().e("messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                return;
            }

            // 解析主帧控制码
            byte mainCommBytes = message[8];
            // Control byte bits are: 7 ackRequire, 6 ackFlag, 5 encryptKey, and 0 to 4 fcmd. For
            // example, 0xA3 = 1010 0011 gives ackRequire 1, ackFlag 0, encryptKey 1 and fcmd 3.
            // The masks keep the sign extension of the signed byte out of each result.
            int ackRequire = (mainCommBytes & 0x80) >> 7;
            int ackFlag = (mainCommBytes & 0x40) >> 6;
            int encryptKey = (mainCommBytes & 0x20) >> 5;
            // fcmd is only logged here; routing depends on the JSON cmd instead.
            int fcmd = mainCommBytes & 0x1f;

            MyLogger.hlog().d("receive data ackRequire:" + ackRequire);
            MyLogger.hlog().d("receive data ackFlag:" + ackFlag);
            MyLogger.hlog().d("receive data encryptKey:" + encryptKey);
            MyLogger.hlog().d("receive data fcmd:" + fcmd);

            // Every frame that passes the CRC check goes to parsePayload, whatever the fcmd value.
            parsePayload(mac, ackFlag, ackRequire, encryptKey, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
