/*
 * Builds outgoing BLE lock command frames and wraps each one in a LockCommand. Each public builder
 * picks a FrameCmd from FrameCmds and fills a request object. sendCommand then stamps a serial and
 * the cmd on that object, turns it into JSON and passes the text through encodeJson into
 * encodeFrame. encodeFrame first sets the encrypt flag from the cached gateway password, encrypts
 * the payload, and adds the 55 AA head, length, serial, control byte and trailing CRC. The
 * heartbeat and raw builders skip JSON and frame a binary payload of cmd, serial and data instead.
 */
package app.ble.protocol;

import com.zenlavex.homemate.ble.core.BaseBleCmd;
import com.zenlavex.homemate.ble.core.FrameCmd;
import com.zenlavex.homemate.ble.core.FrameCmds;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.ble.record.ReadRecordCommand;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.request.BleAddIdentifyInfo;
import com.zenlavex.homemate.bo.lock.request.BleDeviceJoin;
import com.zenlavex.homemate.bo.lock.request.BleOTAStart;
import com.zenlavex.homemate.bo.lock.request.BleQueryUserInfo;
import com.zenlavex.homemate.bo.lock.request.BleSetSsid;
import com.zenlavex.homemate.bo.lock.request.BleTimestamp;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.AesHelper2;
import com.zenlavex.homemate.uart.HexUtils;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Builds BLE LockCommand frames.
 */
public class BleCommandBuilder {

    /**
     * These are the byte widths of the fixed frame fields used by encodeFrame: a two-byte serial,
     * four-byte length, two-byte 55 AA head, one control byte and a four-byte CRC.
     */
    public static final int SERIAL_SIZE = 2;

    public static final int LENGTH_SIZE = 4;

    public static final int HEAD_SIZE = 2;

    public static final int CMD_SIZE = 1;

    public static final int CRC_SIZE = 4;

    /**
     * Every frame is its encrypted payload plus 1 + 2 + 2 + 4 + 4 = 13 bytes, so a 32-byte
     * encrypted payload gives a 45-byte frame.
     */
    public static final int FRAME_OVERHEAD = CMD_SIZE + SERIAL_SIZE + HEAD_SIZE + LENGTH_SIZE + CRC_SIZE;

    /**
     * Queries without parameters pass a fresh BaseBleCmd, which sendCommand gives a new serial and
     * this frame's cmd before turning it into JSON.
     */
    public static LockCommand queryNetwork() {
        FrameCmd cmd = FrameCmds.getCmd1();
        return sendCommand(new BaseBleCmd(), cmd);
    }

    public static LockCommand queryConfig() {
        FrameCmd cmd = FrameCmds.getCmd13();
        return sendCommand(new BaseBleCmd(), cmd);
    }

    public static LockCommand queryPermissions() {
        FrameCmd cmd = FrameCmds.getCmd4();
        return sendCommand(new BaseBleCmd(), cmd);
    }

    /**
     * seq and pwd are copied as given; nothing here checks them.
     */
    public static LockCommand setSsid(int seq, String pwd) {
        FrameCmd cmd = FrameCmds.getCmd14();
        BleSetSsid ssidCmd = new BleSetSsid();
        ssidCmd.setSeq(seq);
        ssidCmd.setPwd(pwd);
        return sendCommand(ssidCmd, cmd);
    }

    /**
     * @param timestamp values of zero or below are sent as 0
     */
    public static LockCommand syncUsers(long timestamp) {
        long timeMillis = timestamp <= 0 ? 0 : timestamp;
        FrameCmd cmd = FrameCmds.getCmd17();
        BleUserSync userSyncCmd = new BleUserSync();
        userSyncCmd.setTimestamp(timeMillis);
        return sendCommand(userSyncCmd, cmd);
    }

    public static LockCommand queryDeviceInfo() {
        FrameCmd cmd = FrameCmds.getCmd2();
        return sendCommand(new BaseBleCmd(), cmd);
    }

    /**
     * A userId below zero leaves the request's userId unset, so the default of BleQueryUserInfo is
     * serialised instead.
     */
    public static LockCommand queryUserAuth(int userId) {
        FrameCmd cmd = FrameCmds.getCmd9();
        BleQueryUserInfo queryAuthCmd = new BleQueryUserInfo();
        if (userId > -1) {
            queryAuthCmd.setUserId(userId);
        }
        return sendCommand(queryAuthCmd, cmd);
    }

    public static LockCommand queryVersion() {
        FrameCmd cmd = FrameCmds.getCmd170();
        return sendCommand(new BaseBleCmd(), cmd);
    }

    public static LockCommand queryPower() {
        FrameCmd cmd = FrameCmds.getCmd6();
        return sendCommand(new BaseBleCmd(), cmd);
    }

    public static LockCommand queryState() {
        FrameCmd cmd = FrameCmds.getCmd8();
        return sendCommand(new BaseBleCmd(), cmd);
    }

    /**
     * Uses the same userId rule as queryUserAuth but a different frame command.
     */
    public static LockCommand queryUserInfo(int userId) {
        FrameCmd cmd = FrameCmds.getCmd12();
        BleQueryUserInfo queryAuthCmd = new BleQueryUserInfo();
        if (userId > -1) {
            queryAuthCmd.setUserId(userId);
        }
        return sendCommand(queryAuthCmd, cmd);
    }

    /**
     * Uses the same userId rule as queryUserAuth, sent with yet another frame command.
     */
    public static LockCommand queryUserInfoExt(int userId) {
        FrameCmd cmd = FrameCmds.getCmd7();
        BleQueryUserInfo queryAuthCmd = new BleQueryUserInfo();
        if (userId > -1) {
            queryAuthCmd.setUserId(userId);
        }
        return sendCommand(queryAuthCmd, cmd);
    }

    /**
     * An empty item sets neither item nor value, even when a value is passed; a userId below zero
     * is left unset.
     */
    public static LockCommand addIdentify(int userId, String item, String value) {
        FrameCmd cmd = FrameCmds.getCmd10();
        BleAddIdentifyInfo addIdentifyCmd = new BleAddIdentifyInfo();
        if (userId > -1) {
            addIdentifyCmd.setUserId(userId);
        }
        if (!StringUtil2.isEmpty(item)) {
            addIdentifyCmd.setItem(item);
            // only password items carry a value
            if ("pwd1".equals(item) || "pwd2".equals(item)) {
                addIdentifyCmd.setValue(value);
            }
        }
        return sendCommand(addIdentifyCmd, cmd);
    }

    /**
     * Works like addIdentify under its own frame command and never sets a value.
     */
    public static LockCommand addItem(int userId, String item) {
        FrameCmd cmd = FrameCmds.getCmd11();
        BleAddIdentifyInfo addIdentifyCmd = new BleAddIdentifyInfo();
        if (userId > -1) {
            addIdentifyCmd.setUserId(userId);
        }
        if (!StringUtil2.isEmpty(item)) {
            addIdentifyCmd.setItem(item);
        }
        return sendCommand(addIdentifyCmd, cmd);
    }

    public static LockCommand queryLockStatus() {
        FrameCmd cmd = FrameCmds.getCmd90();
        return sendCommand(new BaseBleCmd(), cmd);
    }

    public static LockCommand syncTimestamp() {
        FrameCmd cmd = FrameCmds.getCmd3();
        BleTimestamp timeStamp = new BleTimestamp();
        // The time is taken when the command is built, not when it is sent, so a command that
        // waits in the queue carries an older time.
        timeStamp.setTime(DateTimeUtil.getUnixTimeSeconds());
        return sendCommand(timeStamp, cmd);
    }

    public static LockCommand joinNetwork(int nwkCmd) {
        FrameCmd cmd = FrameCmds.getCmd5();
        BleDeviceJoin deviceJoin = new BleDeviceJoin();
        deviceJoin.setNwkCmd(nwkCmd);
        return sendCommand(deviceJoin, cmd);
    }

    public static LockCommand readRecord(int timestamp) {
        FrameCmd cmd = FrameCmds.getCmd15();
        ReadRecordCommand readRecordCommand = new ReadRecordCommand();
        readRecordCommand.setTime(timestamp);
        return sendCommand(readRecordCommand, cmd);
    }

    /**
     * Every OTA field is copied straight from the arguments, with no range checks.
     */
    public static LockCommand startOta(String version, long fileSize, long fileCrc, int type,
                                        int pktHexSize) {
        FrameCmd cmd = FrameCmds.getCmd241();
        BleOTAStart ota = new BleOTAStart();
        ota.setVersion(version);
        ota.setFileSize(fileSize);
        ota.setFileCRC(fileCrc);
        ota.setType(type);
        ota.setPktHexSize(pktHexSize);
        return sendCommand(ota, cmd);
    }

    /**
     * Control byte: bit 7 ack_req, bit 6 ack_flag, bit 5 encrypt, bits 0-4 fcmd.
     */
    public static byte buildControlByte(FrameCmd frameCmd) {
        // This overwrites the frame's encrypt flag from the cached password before it is read, and
        // encodeFrame relies on that order.
        applyEncryptKey(frameCmd);
        byte frameCmdAckRequire = (byte) (frameCmd.getAckRequire() & 0xFF);
        byte frameCmdAckFlag = (byte) (frameCmd.getAckFlag() & 0xFF);
        byte encryptKey = (byte) (frameCmd.getEncryptKey() & 0xFF);
        byte resFrechFcmd = (byte) (frameCmd.getFcmd() & 0xFF);
        // With ack_req 1, ack_flag 0, encrypt 1 and fcmd 3, the byte is 0x80 | 0x20 | 0x03 = 0xA3;
        // fcmd keeps only its low five bits, so 35 (0x23) also yields 3.
        byte firstByte = (byte) ((frameCmdAckRequire << 7) | (frameCmdAckFlag << 6) | (encryptKey << 5) | (resFrechFcmd & 0x1F));
        MyLogger.hlog().d("message ack_req:" + frameCmd.getAckRequire());
        MyLogger.hlog().d("message ack_flag:" + frameCmd.getAckFlag());
        MyLogger.hlog().d("message encrypt:" + frameCmd.getEncryptKey());
        MyLogger.hlog().d("message fcmd:" + frameCmd.getFcmd());
        MyLogger.hlog().d("message cmd:" + frameCmd.getCmd());
        return firstByte;
    }

    /**
     * Changes the FrameCmd passed in: encrypt is set to 1 when a gateway password is cached and to
     * 0 when it is empty, so the same FrameCmd can switch keys between calls.
     */
    private static void applyEncryptKey(FrameCmd frameCmd) {
        String password = GatewayPasswordCache.getPassword();
        MyLogger.hlog().d("setEncryptKey:" + !StringUtil2.isEmpty(password));
        frameCmd.setEncryptKey(StringUtil2.isEmpty(password) ? 0 : 1);
    }

    /**
     * Returns null if UTF-8 encoding fails or if encodeFrame returns null; the logged length
     * counts characters, not the UTF-8 bytes that are framed.
     */
    public static byte[] encodeJson(long serial, FrameCmd frameCmd, String jsonString) {
        byte[] finalBytes = null;
        try {
            MyLogger.hlog().d("send json length:" + jsonString.length());
            byte[] jsonBytes = jsonString.getBytes("UTF-8");
            finalBytes = encodeFrame(serial, frameCmd, jsonBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return finalBytes;
    }

    /**
     * Frame layout: 55 AA | length(4) | serial(2) | control(1) | encrypted payload | crc(4).
     */
    public static byte[] encodeFrame(long serial, FrameCmd frameCmd, byte[] payloadBytes) {
        // The control byte must be built before the next line, because building it sets the
        // encrypt flag that is read there.
        byte aByte = buildControlByte(frameCmd);
        int encryptKey = frameCmd.getEncryptKey();
        // without a gateway password the default key is used
        try {
            if (encryptKey == 0) {
                payloadBytes = AesHelper2.encrypt(payloadBytes, "", true);
            } else {
                // The cached password is a hex string, converted to raw key bytes on every call.
                payloadBytes = AesHelper2.encryptWithKey(payloadBytes, StringUtil2.hexToBytes(GatewayPasswordCache.getPassword()));
            }
            if (payloadBytes == null) {
                MyLogger.commLog().e("JsonBytes is empty after encrypt.");
                return null;
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            return null;
        }
        // totalSizeBeforeCrc is the length the CRC covers; for a 32-byte encrypted payload it is
        // 41, and totalLength is 45.
        final int totalSizeBeforeCrc = payloadBytes.length + FRAME_OVERHEAD - CRC_SIZE;
        final int totalLength = totalSizeBeforeCrc + CRC_SIZE;

        byte[] messageBytes = new byte[totalLength];
        int headPos = 0;
        messageBytes[headPos++] = (byte) 0x55;
        messageBytes[headPos++] = (byte) 0xAA;
        int msgLength = messageBytes.length;
        // The length field holds the whole frame size, head and CRC included, at bytes 2 to 5; the
        // serial sits at bytes 6 to 7 and the control byte at byte 8.
        ByteUtils2.writeIntLE(totalLength, messageBytes, 2, LENGTH_SIZE);
        ByteUtils2.writeIntLE((int)serial, messageBytes, 6, SERIAL_SIZE);
        messageBytes[8] = aByte;
        // The payload starts at offset 9: head 2 + length 4 + serial 2 + control 1.
        System.arraycopy(payloadBytes, 0, messageBytes, headPos + LENGTH_SIZE + SERIAL_SIZE + CMD_SIZE, payloadBytes.length);
        // the crc covers everything before the crc field
        byte[] tempBytes = new byte[headPos + LENGTH_SIZE + SERIAL_SIZE + CMD_SIZE + payloadBytes.length];
        System.arraycopy(messageBytes, 0, tempBytes, 0, tempBytes.length);
        String crc = BleChecksumUtil.calcCrc(tempBytes);
        // calcCrc returns hex text, which is converted back to bytes for the trailing field.
        byte[] crcBytes = StringUtil2.hexToBytes(crc);
        if (crcBytes.length != CRC_SIZE) {
            MyLogger.hlog().e("the crcBytes is error, you should check the app log");
        }
        // The CRC is placed flush with the end of the frame, using its actual byte count.
        System.arraycopy(crcBytes, 0, messageBytes, msgLength - crcBytes.length, crcBytes.length);
        MyLogger.hlog().d("message data length:" + msgLength);
        MyLogger.hlog().d("message serial:" + serial);
        MyLogger.hlog().d("message crc:" + crc);
        return messageBytes;
    }

    /**
     * A serial of -1 means none has been assigned, so the next one comes from BleChecksumUtil; a
     * caller-set serial is kept. Returns null when framing fails, and otherwise attaches the
     * manager's current address as the uid.
     */
    private static <T extends BaseBleCmd> LockCommand sendCommand(T baseBleCmd, FrameCmd frameCmd) {
        if (-1 == baseBleCmd.getSerial()) {
            baseBleCmd.setSerial(BleChecksumUtil.nextSerial());
        }
        baseBleCmd.setCmd(frameCmd.getCmd());
        String jsonString = JsonParser2.getInstance().toJson2(baseBleCmd);
        LockCommand lockCommand = new LockCommand();
        lockCommand.setCmd(frameCmd.getCmd());
        MyLogger.hlog().d("cmd:" + frameCmd.getCmd() + ", payload json length:" + jsonString.length());
        final byte[] messageBytes = encodeJson(baseBleCmd.getSerial(), frameCmd, jsonString);
        if (messageBytes == null) {
            return null;
        }
        lockCommand.setMessage(messageBytes);
        // The serial is read back from the two serial bytes written into the frame, so the
        // recorded value matches what goes out rather than the long held by the command.
        lockCommand.setSerial(ByteUtils2.readIntLE(messageBytes, 6, 2));
        lockCommand.setUid(UartBleManager.getInstance().getAddress());
        return lockCommand;
    }

    /**
     * Builds a binary payload of one cmd byte, two serial bytes and the data, using one serial for
     * both this payload and the frame header. A null data array is treated as empty, so a
     * heartbeat payload is 3 bytes before encryption.
     */
    private static LockCommand sendRawData(byte[] data, FrameCmd frameCmd) {
        int serial = BleChecksumUtil.nextSerial();
        byte[] safeData = data != null ? data : new byte[0];
        LockCommand lockCommand = new LockCommand();
        lockCommand.setCmd(frameCmd.getCmd());
        byte[] payload = new byte[CMD_SIZE + SERIAL_SIZE + safeData.length];
        ByteUtils2.writeIntLE(frameCmd.getCmd(), payload, 0, CMD_SIZE);
        ByteUtils2.writeIntLE(serial, payload, CMD_SIZE, SERIAL_SIZE);
        System.arraycopy(safeData, 0, payload, CMD_SIZE + SERIAL_SIZE, safeData.length);
        MyLogger.hlog().d("cmd:" + frameCmd.getCmd() + ", payload json:" + HexUtils.bytesToSpacedHex(payload));
        byte[] messageBytes = encodeFrame(serial, frameCmd, payload);
        if (messageBytes == null) {
            return null;
        }
        lockCommand.setMessage(messageBytes);
        lockCommand.setSerial(ByteUtils2.readIntLE(messageBytes, 6, 2));
        lockCommand.setUid(UartBleManager.getInstance().getAddress());
        return lockCommand;
    }

    public static LockCommand sendHeartbeat() {
        FrameCmd cmd = FrameCmds.getCmd243();
        return sendRawData(new byte[0], cmd);
    }

    public static LockCommand sendRaw(byte[] data) {
        FrameCmd cmd = FrameCmds.getCmd242();
        return sendRawData(data, cmd);
    }

    /**
     * The caller's serial is kept because it is not -1, so a reply can reuse the serial it
     * answers; passing -1 makes sendCommand assign a new one.
     */
    public static LockCommand sendWithSerial(int cmdTemplateCode, long serial) {
        FrameCmd cmd = FrameCmds.getCmd161With(cmdTemplateCode);
        BaseBleCmd bleCmd = new BaseBleCmd();
        bleCmd.setSerial(serial);
        return sendCommand(bleCmd, cmd);
    }

    /**
     * Builds a frame whose JSON payload holds only cmd and serial.
     */
    private static LockCommand sendJsonCommand(FrameCmd frameCmd) {
        // A fresh serial is used for both the JSON and the frame header; a JSONException from put
        // returns null.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            int serial = BleChecksumUtil.nextSerial();
            LockCommand lockCommand = new LockCommand();
            lockCommand.setCmd(frameCmd.getCmd());
            jsonObject.put("cmd", frameCmd.getCmd());
            jsonObject.put("serial", serial);
            String jsonString = jsonObject.toString();
            MyLogger.wulog().d("cmd:" + frameCmd.getCmd() + ", payload json:" + jsonString);
            final byte[] messageBytes = encodeJson(serial, frameCmd, jsonString);
            if (messageBytes == null) {
                return null;
            }
            lockCommand.setMessage(messageBytes);
            lockCommand.setSerial(ByteUtils2.readIntLE(messageBytes, 6, 2));
            lockCommand.setUid(UartBleManager.getInstance().getAddress());
            return lockCommand;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
