/*
 * Validates and decodes one frame received from a lock and posts the result on the default
 * EventBus. process checks the minimum length and the trailing 4-byte CRC32 and splits the flag
 * byte at offset 8. It then calls parseNormal, which decrypts the payload between offset 9 and the
 * CRC, parses it as JSON and posts either a property report event or a base event tagged with the
 * header serial. Frames that fail a check are logged and dropped. parseOTA reads a fixed binary
 * payload instead of JSON and posts a base event with an empty payload string.
 */
package com.zenlavex.homemate.ble.core;

import com.zenlavex.homemate.ble.constant.BleMode;
import com.zenlavex.homemate.ble.core.serial.SerialManage;
import com.zenlavex.homemate.ble.utils.AppTool;
import com.zenlavex.homemate.ble.utils.BleCmdTool;
import com.zenlavex.homemate.ble.utils.BleDataHandler;
import com.zenlavex.homemate.ble.utils.ByteUtils;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.BlePropertyEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.AESCoder;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.uart.ParserUtils;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Keeps no state of its own; a call uses only the buffer passed in, plus the current key from
 * BleSecretkey for encrypted frames.
 */
public class BleProcessPayload {

    /*********************应用层字段********************/
    /**
     * 序列号
     */
    private static final String SERIAL = "serial";
    /**
     * 命令
     */
    private static final String CMD = "cmd";
    /**
     * 状态
     */
    private static final String STATUS = "status";

    public void process(BleMode dataType, String address, byte[] srcBuffer) {
        MyLogger log = MyLogger.hlog();
        // 13 bytes is the smallest frame that still holds the 9 header bytes (offsets 0 to 8) and
        // the 4 CRC bytes; at exactly 13 the payload is empty.
        if (srcBuffer == null || srcBuffer.length < 13) {
            MyLogger.commLog().w("message is null or message's length less 4.");
            return;
        }
        MyLogger.hlog().i("整包数据为: " + ParserUtils.parse(srcBuffer));
        try {
            // 很重要！！
            // 接收到的message的前n-4个字节组成的byte[]，先用CRC32算法算出crc，然后和message的后4个byte转成16进制字符串作比较。
            String crc = StringUtil.bytesToHexString(srcBuffer, srcBuffer.length - 4, 4);
            // 前n-4个字节
            byte[] newBytes = Arrays.copyOfRange(srcBuffer, 0, srcBuffer.length - 4);
            // Example: for a 29-byte frame, bytes 0 to 24 are hashed, and the result is compared,
            // ignoring case, with the hex of bytes 25 to 28.
            String reCrc = AppTool.getCrc32Little(newBytes);
            if (crc != null && crc.equalsIgnoreCase(reCrc)) {
                // Offset 8 packs four fields: bit 7 ackRequire, bit 6 ackFlag, bit 5 encryptKey,
                // bits 4 to 0 fcmd. Example: 0xA3 (1010 0011) gives ackRequire 1, ackFlag 0,
                // encryptKey 1 and fcmd 3.
                int ackRequire = (srcBuffer[8] & 0x80) >> 7;
                int ackFlag = (srcBuffer[8] & 0x40) >> 6;
                int encryptKey = (srcBuffer[8] & 0x20) >> 5;
                int fcmd = (srcBuffer[8] & 0x1F);
                log.d("receive data ackRequire:" + ackRequire);
                log.d("receive data ackFlag:" + ackFlag);
                log.d("receive data encryptKey:" + encryptKey);
                log.d("receive data fcmd:" + fcmd);
                // fcmd is only logged; the command that selects the event type comes from the
                // decrypted JSON.
                parseNormal(address, ackFlag, ackRequire, encryptKey, srcBuffer);
            } else {
                // crc值计算出来不相等，则打印出计算的crc校验值作个记录
                MyLogger.commLog().e("messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseNormal(String address, int ackFlag, int ackRequire, int encryptKey, byte[] srcBuffer) {
        try {
            // 载荷数据以前n-4个字节组成的byte[]为准，因为长度length假如超资料中的范围,则n-4会不相等
            // 如果解密后序列号不等,则打印个日志
            byte[] jsonBytes = null;
            try {
                // The payload runs from offset 9 up to the CRC, so its length is the frame length
                // minus 13.
                jsonBytes = Arrays.copyOfRange(srcBuffer, 9, srcBuffer.length - 4);
                // encryptKey 0 selects the string-key overload of AESCoder; 1 takes the current
                // key from BleSecretkey, stored as hex, and converts it to bytes first.
                if (encryptKey == 0) {
                    jsonBytes = AESCoder.decrypt(jsonBytes, "", true);
                } else {
                    String key = BleSecretkey.getCurrentKey();
                    jsonBytes = AESCoder.decrypt(jsonBytes, StringUtil.hexStringToBytes(key));
                }
            } catch (DecryptException e) {
                MyLogger.hlog().e(e);
            }
            if (jsonBytes == null) {
                MyLogger.commLog().e("jsonBytes is null after decrypt.");
                return;
            }
            MyLogger.hlog().i("jsonBytes:" + ParserUtils.parse(jsonBytes));
            String payloadJson = new String(jsonBytes, "UTF-8");
            MyLogger.hlog().i("receive data payload json:" + payloadJson);
            // Malformed JSON throws here and falls to the outer catch, so no event is posted for
            // that frame.
            JSONObject jsonObject = new JSONObject(payloadJson);
            // The event carries this re-serialised string, not the raw decrypted text.
            payloadJson = jsonObject.toString();

            MyLogger.hlog().i("receive data payload json after process:" + payloadJson);

            // Offsets 6 and 7 hold the header serial, read little-endian: bytes 0x34 0x12 give
            // 0x1234 = 4660.
            long serial = ByteUtils.bytesToIntLittle(srcBuffer, 6, 2);
            int cmd = jsonObject.optInt(CMD);
            long serialNo = jsonObject.optLong(SERIAL);
            // A mismatch with the JSON serial is only logged; the header serial is the one used
            // for matching and for the event.
            if (serial != serialNo) {
                MyLogger.hlog().e("the serial no is not equal: serial:" + serial + ",serialNo:" + serialNo);
            }
            // optInt and optLong return 0 for a missing key, so a payload without cmd, serial or
            // status reads them as 0.
            int status = jsonObject.optInt(STATUS);

            // Property reports bypass the pending-serial check; all other commands go through it.
            if (BleCmdTool.isPropertyReport(cmd)) {
                postReportEvent(cmd, status, serial, ackFlag, ackRequire, payloadJson);
            } else {
                if (!SerialManage.getInstance().isNeedProcessed(serial)) {//不是当前正在等待的序号，说明是手机重发导致手机收到重复的数据
                    // The base event below is still posted after clearSend, even for a serial that
                    // is not awaited.
                    BleDataHandler.getInstance().clearSend();
                }
                postBaseEvent(address, cmd, status, serial, ackFlag, payloadJson);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base events carry the device address as mac but no ackRequire; report events carry
     * ackRequire but no mac.
     */
    private void postBaseEvent(String mac, int cmd, int status, long serial, int ackFlag, String payloadJson) {
        BleEvent baseResult = new BleEvent(serial, payloadJson);
        baseResult.setMac(mac);
        baseResult.setCmd(cmd);
        baseResult.setStatus(status);
        baseResult.setAckFlag(ackFlag);
        EventBus.getDefault().post(baseResult);
    }

    private void postReportEvent(int cmd, int status, long serial, int ackFlag, int ackRequire, String payloadJson) {
        BlePropertyEvent baseResult = new BlePropertyEvent(serial, payloadJson);
        baseResult.setCmd(cmd);
        baseResult.setStatus(status);
        baseResult.setAckFlag(ackFlag);
        baseResult.setAckRequire(ackRequire);
        EventBus.getDefault().post(baseResult);
    }

    /**
     * Shares parseNormal's decryption steps but reads the decrypted bytes as a fixed binary
     * layout.
     */
    private void parseOTA(String address, int ackFlag, int encryptKey, byte[] srcBuffer) {
        try {
            // 载荷数据以前n-4个字节组成的byte[]为准，因为长度length假如超资料中的范围,则n-4会不相等
            // 如果解密后序列号不等,则打印个日志
            byte[] jsonBytes = null;
            try {
                jsonBytes = Arrays.copyOfRange(srcBuffer, 9, srcBuffer.length - 4);
                if (encryptKey == 0) {
                    jsonBytes = AESCoder.decrypt(jsonBytes, "", true);
                } else {
                    String key = BleSecretkey.getCurrentKey();
                    jsonBytes = AESCoder.decrypt(jsonBytes, StringUtil.hexStringToBytes(key));
                }
            } catch (DecryptException e) {
                MyLogger.hlog().e(e);
            }
            if (jsonBytes == null) {
                MyLogger.commLog().e("jsonBytes is null after decrypt.");
                return;
            }
            MyLogger.hlog().i("jsonBytes:" + ParserUtils.parse(jsonBytes));
            // Layout: byte 0 cmd, bytes 1 to 2 serial little-endian, byte 3 status. Example: 05 34
            // 12 00 gives cmd 5, serial 4660 and status 0. Here the serial comes from the payload,
            // not the header.
            int cmd = ByteUtils.bytesToIntLittle(jsonBytes, 0, 1);
            long serial = ByteUtils.bytesToIntLittle(jsonBytes, 1, 2);
            int status = ByteUtils.bytesToIntLittle(jsonBytes, 3, 1);
            postBaseEvent(address, cmd, status, serial, ackFlag, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
