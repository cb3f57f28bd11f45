/*
 * Builds the byte frames sent to a device. Each frame starts with A5 00, then a template byte, a
 * two-byte length, a sequence byte of 1, a frame-type byte at offset 6, an optional payload from
 * offset 7, and two CRC bytes from CrcUtil over every byte before them. The query builders produce
 * 9-byte frames with no payload. The buildFrame and setup builders wrap caller data, and the
 * user-config builders take one chunk plus the total data length. splitIntoPacks cuts text into
 * chunks of at most maxPayloadLength bytes, and that static field is the only state kept.
 */
package app.protocol.command;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.GatewayNetInfo;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.CrcUtil;
import com.zenlavex.homemate.util.StringUtil2;

import app.ble.protocol.ByteUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommandFrames {

    // Frame types
    private static final byte FRAME_WIFI_SETUP = 2;
    /**
     * Each frame-type value is written into byte 6 of a frame, just after the sequence number.
     */
    private static final byte FRAME_ZIG_BEE_SETUP = 1;
    private static final byte FRAME_VERSION_CHECK = 15;
    private static final byte FRAME_USER_CONFIG_FETCH = 21;
    private static final byte FRAME_USER_CONFIG_WRITE = 20;
    private static final byte FRAME_STATE_QUERY = 5;
    private static final byte FRAME_TIME_QUERY = 17;
    private static final byte FRAME_6 = 6;
    private static final byte FRAME_16 = 16;
    private static final byte FRAME_18 = 18;
    /**
     * 0xE0 does not fit a signed byte, so the cast stores it as -32; only the bit pattern reaches
     * the frame.
     */
    private static final byte FRAME_POWER_QUERY = (byte) 0xE0;
    private static final byte FRAME_INFO_QUERY = 19;
    private static final byte FRAME_SINGLE_BYTE = 8;// Generic single byte value command
    /**
     * Chunk size used by splitIntoPacks; it is public and mutable, so a change affects every later
     * split, and it must stay positive for the split loop to shrink its input.
     */
    public static int maxPayloadLength = 119;

    /**
     * Builds the common protocol header [A5, 00, 01].
     */
    private static byte[] defaultHeader() {
        return new byte[]{
                (byte) 0xA5,
                (byte) 0x00,
                (byte) 0x01,
        };
    }

    //////////////////////////////////////////////

    public static byte[] buildInfoQueryCmd() {
        // Seven header bytes plus two CRC bytes and no payload, giving A5 00 01 00 09 01 13
        // followed by the CRC.
        int length = 3 + 6;

        byte[] cmdBytes = new byte[length];
        // 帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        cmdBytes[2] = (byte) 0x01;
        // 帧长度
        cmdBytes[3] = (byte) 0x00;
        // Byte 3 stays 0 and byte 4 holds the low 8 bits of the total, here 9.
        cmdBytes[4] = (byte) (length & 0xFF);
        // 帧序列号
        cmdBytes[5] = (byte) 0x01;
        // 帧类型
        cmdBytes[6] = FRAME_INFO_QUERY;

        // CRC校验
        int crcLen = cmdBytes.length - 2;
        // The CRC covers bytes 0 to 6 and fills the last two slots, element 1 of CrcUtil.toBytes
        // first and then element 0; every builder here keeps that order.
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(cmdBytes, 0, crcLen));
        cmdBytes[cmdBytes.length - 2] = crc[1];
        cmdBytes[cmdBytes.length - 1] = crc[0];

        return cmdBytes;
    }

    public static byte[] buildStateQueryCmd() {
        //起始符+协议模板+帧长度+保留幀长=>7bytes
        int dataLength = 6;// 数据长度
        // 计算帧总长度
        int cmdLength = dataLength + 3;
        // 6 + 3 yields the same 9-byte, payload-free layout as buildInfoQueryCmd; only byte 6
        // differs.
        byte[] cmdBytes = new byte[cmdLength];

        // 帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        cmdBytes[2] = (byte) 0x01;

        // 帧长度
        cmdBytes[3] = (byte) 0x00;
        cmdBytes[4] = (byte) (cmdLength & 0xFF);
        // 帧序列号
        cmdBytes[5] = (byte) 0x01;

        // 帧类型
        cmdBytes[6] = FRAME_STATE_QUERY;

        // CRC校验
        int crcLen = cmdBytes.length - 2;
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(cmdBytes, 0, crcLen));
        cmdBytes[cmdBytes.length - 2] = crc[1];
        cmdBytes[cmdBytes.length - 1] = crc[0];
        return cmdBytes;
    }

    /**
     * Identical to buildStateQueryCmd apart from the frame type in byte 6.
     */
    public static byte[] buildTimeQueryCmd() {
        //起始符+协议模板+帧长度+保留幀长=>7bytes
        int dataLength = 6;// 数据长度
        // 计算帧总长度
        int cmdLength = dataLength + 3;
        byte[] cmdBytes = new byte[cmdLength];

        // 帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        cmdBytes[2] = (byte) 0x01;

        // 帧长度
        cmdBytes[3] = (byte) 0x00;
        cmdBytes[4] = (byte) (cmdLength & 0xFF);
        // 帧序列号
        cmdBytes[5] = (byte) 0x01;

        // 帧类型
        cmdBytes[6] = FRAME_TIME_QUERY;

        // CRC校验
        int crcLen = cmdBytes.length - 2;
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(cmdBytes, 0, crcLen));
        cmdBytes[cmdBytes.length - 2] = crc[1];
        cmdBytes[cmdBytes.length - 1] = crc[0];
        return cmdBytes;
    }

    /**
     * Same 9-byte layout, with the cast value of FRAME_POWER_QUERY in byte 6.
     */
    public static byte[] buildPowerQueryCmd() {
        //起始符+协议模板+帧长度+保留幀=>7bytes
        int dataLength = 6;// 数据长度
        // 计算帧总长度
        int cmdLength = dataLength + 3;
        byte[] cmdBytes = new byte[cmdLength];

        // 帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        cmdBytes[2] = (byte) 0x01;

        // 帧长度
        cmdBytes[3] = (byte) 0x00;
        cmdBytes[4] = (byte) (cmdLength & 0xFF);
        // 帧序列号
        cmdBytes[5] = (byte) 0x01;

        // 帧类型
        cmdBytes[6] = FRAME_POWER_QUERY;

        // CRC校验
        int crcLen = cmdBytes.length - 2;
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(cmdBytes, 0, crcLen));
        cmdBytes[cmdBytes.length - 2] = crc[1];
        cmdBytes[cmdBytes.length - 1] = crc[0];
        return cmdBytes;
    }

    /**
     * Builds one user-config fetch frame around a chunk: the array is sized from the chunk, 9 +
     * dataBytes.length, while the length field is sized from totalDataLength.
     */
    public static byte[] buildUserConfigCmd(int template, int totalDataLength, byte[] dataBytes) {
        MyLogger.commLog().i("getUserConfigCmd-> dataBytes: " + StringUtil2.toHexString(dataBytes));
        int dataLength = dataBytes.length;//数据部份长度
        // 计算帧总长度: 数据长度。 + 起始+协议+帧长度+帧类型
        int cmdLength = 9 + dataLength;

        // 创建命令帧
        byte[] cmdBytes = new byte[cmdLength];
        // 设置帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        // Unlike the fixed builders, the template byte comes from the caller and keeps only its
        // low 8 bits.
        cmdBytes[2] = (byte) template;

        // The length field describes the whole message, not this chunk: with totalDataLength 200
        // and a 119-byte chunk the field holds 209 while the frame is 128 bytes long.
        int wholeCmdLen = totalDataLength + 9;
        byte[] intBytes = ByteUtils2.intToBytesBE(wholeCmdLen);// 完整命令总长度
        // Elements 2 and 3 of the ByteUtils2.intToBytesBE result fill bytes 3 and 4, a two-byte
        // length field instead of the 00 plus low byte used by the other builders.
        cmdBytes[3] = intBytes[2];
        cmdBytes[4] = intBytes[3];

        // 设置帧序列号
        cmdBytes[5] = 0x01;
        // 设置帧类型
        cmdBytes[6] = FRAME_USER_CONFIG_FETCH;
        // 拷贝数据到帧
        System.arraycopy(dataBytes, 0, cmdBytes, 7, dataBytes.length);
        // CRC校验
        int crcLen = 7 + dataLength;
        // The copy holds the 7 header bytes and the chunk, exactly the bytes before the two CRC
        // slots.
        byte[] ss = Arrays.copyOf(cmdBytes, crcLen);
        MyLogger.commLog().i("crc---------------ss: " + StringUtil2.toHexString(ss));
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(ss, 0, ss.length));
        // 7 + dataLength and the next offset are the last two slots, since the array is 9 +
        // dataLength long.
        cmdBytes[7 + dataLength] = crc[1];
        cmdBytes[7 + dataLength + 1] = crc[0];

        MyLogger.commLog().i("getVersionIdCmd-> cmdBytes: " + StringUtil2.toHexString(cmdBytes));
        MyLogger.commLog().i("getVersionIdCmd-> dataBytes.length: " + dataBytes.length
                + ",cmdBytes.length:" + cmdLength
                + ",完整命令总长度:" + wholeCmdLen);
        return cmdBytes;
    }

    /**
     * Cuts text into byte chunks of at most maxPayloadLength; the returned list always holds at
     * least one chunk.
     */
    public static List<byte[]> splitIntoPacks(String text) {
        // Null or empty text becomes an empty string, so the result is a single zero-length chunk
        // rather than an exception.
        String content = TextUtils.isEmpty(text) ? "" : text;
        // getBytes() uses the platform default charset, and chunk boundaries are byte counts, so
        // one can fall inside a multi-byte character.
        byte[] dataBytes = content.getBytes();
        MyLogger.commLog().i("getPacks-> " +
                "playload_len: " + maxPayloadLength + " ," +
                "dataBytes.length: " + dataBytes.length);
        List<byte[]> ls = new ArrayList<>();
        MyLogger.commLog().i("getPacks-> 指令内容: " + StringUtil2.toHexString(dataBytes));
        byte[] s;

        if (dataBytes.length > maxPayloadLength) {
            // Each pass moves the first maxPayloadLength bytes into s and the rest into k; the
            // remainder is appended inside the loop once it fits, so the else branch only handles
            // input that never exceeded the limit.
            while (dataBytes.length > maxPayloadLength) {
                s = new byte[maxPayloadLength];
                byte[] k = new byte[dataBytes.length - maxPayloadLength];
                System.arraycopy(dataBytes, 0, s, 0, maxPayloadLength);
                System.arraycopy(dataBytes, maxPayloadLength, k, 0, k.length);
                ls.add(s);
                // With 300 bytes and limit 119: pass one adds 119 and keeps 181, pass two adds 119
                // and then the 62-byte remainder, giving 119, 119, 62; an input of 238 gives 119,
                // 119.
                if (k.length <= maxPayloadLength) {
                    ls.add(k);
                }
                // The loop ends once the remainder no longer exceeds the limit, and that remainder
                // was already added above.
                dataBytes = k;
            }
        } else {
            // Input of maxPayloadLength bytes or fewer is returned as one chunk, the same array
            // getBytes produced.
            ls.add(dataBytes);
        }
        for (int i = 0; i < ls.size(); i++) {
            MyLogger.commLog().i(i + "== getPacks-> 指令内容: " + StringUtil2.toHexString(ls.get(i)));
        }
        return ls;
    }

    /**
     * Wraps caller data in a type-6 frame; dataBytes must not be null since its length sizes the
     * array. A 3-byte payload gives a 12-byte frame with byte 4 = 12, data at 7 to 9, and CRC over
     * bytes 0 to 9 placed at 10 and 11.
     */
    public static byte[] buildFrame6(byte[] dataBytes) {
        // 计算帧总长度: 起始+协议+帧长度+帧类型 + 数据长度。
        int cmdLength = 9 + dataBytes.length;

        // 创建命令帧
        byte[] cmdBytes = new byte[cmdLength];
        // 设置帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        cmdBytes[2] = (byte) 0x01;

        // 设置帧长度
        cmdBytes[3] = 0x00;
        cmdBytes[4] = (byte) (cmdLength & 0xFF);

        // 设置帧序列号
        cmdBytes[5] = 0x01;
        // 设置帧类型
        cmdBytes[6] = FRAME_6;
        // 拷贝数据到帧
        System.arraycopy(dataBytes, 0, cmdBytes, 7, dataBytes.length);
        // CRC校验
        int crcLen = 7 + dataBytes.length;
        byte[] ss = Arrays.copyOf(cmdBytes, crcLen);
        MyLogger.hzqLog().d("crc---------------ss: " + StringUtil2.toHexString(ss));
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(ss, 0, ss.length));
        cmdBytes[7 + dataBytes.length] = crc[1];
        cmdBytes[7 + dataBytes.length + 1] = crc[0];

        return cmdBytes;
    }

    /**
     * Same framing as buildFrame6, with type 16.
     */
    public static byte[] buildFrame16(byte[] dataBytes) {
        // 计算帧总长度: 起始+协议+帧长度+帧类型 + 数据长度。
        int cmdLength = 9 + dataBytes.length;

        // 创建命令帧
        byte[] cmdBytes = new byte[cmdLength];
        // 设置帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        cmdBytes[2] = (byte) 0x01;

        // 设置帧长度
        cmdBytes[3] = 0x00;
        cmdBytes[4] = (byte) (cmdLength & 0xFF);

        // 设置帧序列号
        cmdBytes[5] = 0x01;
        // 设置帧类型
        cmdBytes[6] = FRAME_16;
        // 拷贝数据到帧
        System.arraycopy(dataBytes, 0, cmdBytes, 7, dataBytes.length);
        // CRC校验
        int crcLen = 7 + dataBytes.length;
        byte[] ss = Arrays.copyOf(cmdBytes, crcLen);
        MyLogger.hzqLog().d("crc---------------ss: " + StringUtil2.toHexString(ss));
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(ss, 0, ss.length));
        cmdBytes[7 + dataBytes.length] = crc[1];
        cmdBytes[7 + dataBytes.length + 1] = crc[0];

        return cmdBytes;
    }

    /**
     * Same framing as buildFrame6, with type 18.
     */
    public static byte[] buildFrame18(byte[] dataBytes) {
        // 计算帧总长度: 起始+协议+帧长度+帧类型 + 数据长度。
        int cmdLength = 9 + dataBytes.length;

        // 创建命令帧
        byte[] cmdBytes = new byte[cmdLength];
        // 设置帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        cmdBytes[2] = (byte) 0x01;

        // 设置帧长度
        cmdBytes[3] = 0x00;
        cmdBytes[4] = (byte) (cmdLength & 0xFF);

        // 设置帧序列号
        cmdBytes[5] = 0x01;
        // 设置帧类型
        cmdBytes[6] = FRAME_18;
        // 拷贝数据到帧
        System.arraycopy(dataBytes, 0, cmdBytes, 7, dataBytes.length);
        // CRC校验
        int crcLen = 7 + dataBytes.length;
        byte[] ss = Arrays.copyOf(cmdBytes, crcLen);
        MyLogger.hzqLog().d("crc---------------ss: " + StringUtil2.toHexString(ss));
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(ss, 0, ss.length));
        cmdBytes[7 + dataBytes.length] = crc[1];
        cmdBytes[7 + dataBytes.length + 1] = crc[0];

        return cmdBytes;
    }

    /**
     * Packs a length-prefixed SSID, a length-prefixed password, one auth byte and the bytes that
     * ConvertUtil.intToBytes makes from cloudServer into a type-2 frame.
     */
    public static byte[] buildSetupWiFiCmd(
            byte[] ssidBytes, byte[] passwordBytes, int relAuth, int cloudServer) {
        MyLogger.hzqLog().d("getSetupWiFiCmd-> relAuth: " + relAuth);

        int relSsidBytesLength = ssidBytes.length;
        int encryptLength = passwordBytes.length;
        byte[] cloudServerBytes = ConvertUtil.intToBytes(cloudServer);
        int cloudServerBytesLength = cloudServerBytes.length;
        int dataLength = relSsidBytesLength + encryptLength + cloudServerBytesLength;
        // ssid len + relSsidBytes +password len +relPasswordBytes+ authtype(1) + cloudServerBytesLength
        int cmdLength = 9 + dataLength + 3;
        // The extra 3 in cmdLength are the two one-byte length prefixes and the auth byte, which
        // dataLength does not count.
        byte[] cmdBytes = new byte[cmdLength];

        byte[] relSsidBytes = new byte[relSsidBytesLength + 1];
        relSsidBytes[0] = (byte) relSsidBytesLength;
        System.arraycopy(ssidBytes, 0, relSsidBytes, 1, ssidBytes.length);
        MyLogger.hzqLog().d("getSetupWiFiCmd-> relSsidBytes: " + StringUtil2.toHexString(relSsidBytes));

        byte[] relPasswordBytes = new byte[encryptLength + 1];
        relPasswordBytes[0] = (byte) encryptLength;
        System.arraycopy(passwordBytes, 0, relPasswordBytes, 1, passwordBytes.length);
        MyLogger.hzqLog().d("getSetupWiFiCmd-> relPasswordBytes.length: " + relPasswordBytes.length);

        // 设置帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        cmdBytes[2] = (byte) 0x01;
        // 设置帧长度
        cmdBytes[3] = 0x00;
        cmdBytes[4] = (byte) (cmdLength & 0xFF);

        // 设置帧序列号
        cmdBytes[5] = 0x01;
        // 设置帧类型
        cmdBytes[6] = FRAME_WIFI_SETUP;

        // 拷贝数据到帧
        System.arraycopy(relSsidBytes, 0, cmdBytes, 7, relSsidBytes.length);
        // With a 4-byte SSID and an 8-byte password: SSID prefix at 7, SSID at 8 to 11, password
        // prefix at 12, password at 13 to 20, auth at 21 and cloud-server bytes from 22.
        System.arraycopy(relPasswordBytes, 0, cmdBytes, 8 + relSsidBytesLength, relPasswordBytes.length);


        // 9 + dataLength - cloudServerBytesLength equals 9 + SSID length + password length, the
        // slot right after the password.
        cmdBytes[9 + dataLength - cloudServerBytesLength] =
                (byte) relAuth;

        // 8 + SSID length + (password length + 1) + 1 is the slot after the auth byte, so the
        // cloud bytes end at offset 9 + dataLength.
        System.arraycopy(cloudServerBytes, 0, cmdBytes,
                8 + relSsidBytesLength + relPasswordBytes.length + 1,
                cloudServerBytesLength);


        // CRC校验
        int crcLen = 9 + dataLength + 1;
        // crcLen, 10 + dataLength, covers every byte before the two CRC slots, which are the last
        // two of the 12 + dataLength array.
        byte[] ss = Arrays.copyOf(cmdBytes, crcLen);
        MyLogger.hzqLog().d("crc---------------ss.length: " + ss.length);
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(ss, 0, ss.length));
        cmdBytes[9 + dataLength + 1] = crc[1];
        cmdBytes[9 + dataLength + 2] = crc[0];
        MyLogger.hzqLog().d("getSetupWiFiCmd-> cmdBytes.length: " + cmdBytes.length);
        return cmdBytes;
    }

    /**
     * Serializes the gateway's network settings into a type-1 frame; gatewayNetInfo is
     * dereferenced at once, so it must not be null.
     */
    public static byte[] buildSetupZigBeeCmd(GatewayNetInfo gatewayNetInfo) {
        byte relChannelBytes;
        byte[] relPanidBytes;
        byte[] relShortAddressBytes;
        byte[] relExtendAddressBytes;
        byte[] relNetWorkKeyBytes;

        int relChannel = gatewayNetInfo.channel;
        int relPanid = gatewayNetInfo.panId;
        int relShortAddress = gatewayNetInfo.shortAddress;
        String relExtendAddress = gatewayNetInfo.extendAddress;
        String relNetWOrkKey = gatewayNetInfo.networkKey;
        // The channel keeps its low 8 bits; panId and shortAddress are split high byte first, so
        // panId 0x1A2B becomes 1A 2B.
        relChannelBytes = (byte) (0xff & relChannel);
        relPanidBytes = new byte[]{
                (byte) (0xff & (relPanid >> 8)),
                (byte) (0xff & (relPanid))};
        relShortAddressBytes = new byte[]{
                (byte) (0xff & (relShortAddress >> 8)),
                (byte) (0xff & (relShortAddress))};
        // Both hex strings go through StringUtil2.hexToBytes, so their byte lengths, not fixed
        // sizes, decide where the key starts and how long the frame is.
        relExtendAddressBytes = StringUtil2.hexToBytes(relExtendAddress);
        relNetWorkKeyBytes = StringUtil2.hexToBytes(relNetWOrkKey);

        // 计算数据部分长度
        int dataLength = 1 + relPanidBytes.length + relShortAddressBytes.length
                + relExtendAddressBytes.length + relNetWorkKeyBytes.length;

        // 创建数据部分
        byte[] dataBytes = new byte[dataLength];

        // Layout: channel at 0, panId at 1 and 2, shortAddress at 3 and 4, extended address from
        // 5, network key right after it.
        System.arraycopy(new byte[]{relChannelBytes}, 0, dataBytes, 0, 1);
        System.arraycopy(relPanidBytes, 0, dataBytes, 1, 2);
        System.arraycopy(relShortAddressBytes, 0, dataBytes, 3, 2);
        System.arraycopy(relExtendAddressBytes, 0, dataBytes, 5, relExtendAddressBytes.length);
        System.arraycopy(relNetWorkKeyBytes, 0, dataBytes, 5 + relExtendAddressBytes.length, relNetWorkKeyBytes.length);
        MyLogger.commLog().i("getSetupZigBeeCmd-> dataBytes.length: " + dataBytes.length);

        // 计算帧总长度: 数据长度。 + 起始+协议+帧长度+帧类型
        int cmdLength = 9 + dataBytes.length;

        // 创建命令帧
        byte[] cmdBytes = new byte[cmdLength];

        // 设置帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        cmdBytes[2] = (byte) 0x01;

        // 设置帧长度
        cmdBytes[3] = 0x00;
        // If hexToBytes yields 8 and 16 bytes, dataLength is 29 and the frame is 38 bytes, which
        // is the value stored here.
        cmdBytes[4] = (byte) (cmdLength & 0xFF);

        // 设置帧序列号
        cmdBytes[5] = 0x01;
        // 设置帧类型
        cmdBytes[6] = FRAME_ZIG_BEE_SETUP;


        // 拷贝数据到帧
        System.arraycopy(dataBytes, 0, cmdBytes, 7, dataBytes.length);

        // CRC校验
        int crcLen = 7 + dataLength;
        byte[] ss = Arrays.copyOf(cmdBytes, crcLen);
        MyLogger.hzqLog().d("crc---------------ss.length: " + ss.length);

        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(ss, 0, ss.length));
        cmdBytes[7 + dataLength] = crc[1];
        cmdBytes[7 + dataLength + 1] = crc[0];
        MyLogger.hzqLog().d("getSetupZigBeeCmd-> cmdBytes.length: " + cmdBytes.length);
        return cmdBytes;
    }

    /**
     * Same as buildUserConfigCmd, including the caller's template and the whole-message length
     * field, but with frame type 20 instead of 21.
     */
    public static byte[] buildUserConfigWriteCmd(int template, int totalDataLength, byte[] dataBytes) {
        MyLogger.commLog().i("getUserConfigCmd-> dataBytes: " + StringUtil2.toHexString(dataBytes));
        int dataLength = dataBytes.length;//数据部份长度
        // 计算帧总长度: 数据长度。 + 起始+协议+帧长度+帧类型
        int cmdLength = 9 + dataLength;

        // 创建命令帧
        byte[] cmdBytes = new byte[cmdLength];
        // 设置帧模板
        cmdBytes[0] = (byte) 0xA5;
        cmdBytes[1] = (byte) 0x00;
        cmdBytes[2] = (byte) template;

        // For example, totalDataLength 150 with a final 31-byte chunk gives a field value of 159
        // and a 40-byte frame.
        int wholeCmdLen = totalDataLength + 9;
        byte[] intBytes = ByteUtils2.intToBytesBE(wholeCmdLen);// 完整命令总长度
        cmdBytes[3] = intBytes[2];
        cmdBytes[4] = intBytes[3];

        // 设置帧序列号
        cmdBytes[5] = 0x01;
        // 设置帧类型
        cmdBytes[6] = FRAME_USER_CONFIG_WRITE;
        // 拷贝数据到帧
        System.arraycopy(dataBytes, 0, cmdBytes, 7, dataBytes.length);
        // CRC校验
        int crcLen = 7 + dataLength;
        byte[] ss = Arrays.copyOf(cmdBytes, crcLen);
        MyLogger.commLog().i("crc---------------ss: " + StringUtil2.toHexString(ss));
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(ss, 0, ss.length));
        cmdBytes[7 + dataLength] = crc[1];
        cmdBytes[7 + dataLength + 1] = crc[0];

        MyLogger.commLog().i("getUserConfigCmd-> cmdBytes: " + StringUtil2.toHexString(cmdBytes));
        MyLogger.commLog().i("getUserConfigCmd-> dataBytes.length: " + dataBytes.length
                + ",cmdBytes.length:" + cmdLength
                + ",完整命令总长度:" + wholeCmdLen);
        return cmdBytes;
    }

    /**
     * 构建单字节数据的命令。
     *
     * @param operation 单字节数据。
     * @return 构建好的命令字节数组。
     */
    public static byte[] buildSingleByteCmd(int operation) {

        // Seven header bytes, one data byte and two CRC bytes.
        int length = 10;
        byte[] sendBytes = new byte[length];
        sendBytes[0] = (byte) 0xA5;
        sendBytes[1] = (byte) 0x00;
        sendBytes[2] = (byte) 0x01;
        sendBytes[3] = (byte) 0x00;
        sendBytes[4] = (byte) length;

        // Sequence byte 1 as in every builder here; the data byte at 7 keeps only the low 8 bits
        // of operation, so 0x101 is sent as 01.
        sendBytes[5] = 1;
        sendBytes[6] = FRAME_SINGLE_BYTE;
        // 数据部份
        sendBytes[7] = (byte) operation;

        // The CRC spans bytes 0 to 7 and fills bytes 8 and 9.
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(sendBytes, 0, sendBytes.length - 2));

        sendBytes[sendBytes.length - 2] = crc[1];
        sendBytes[sendBytes.length - 1] = crc[0];

        return sendBytes;
    }

    /**
     * A fixed 9-byte version query of type 15 with no payload.
     */
    public static byte[] buildVersionQueryCmd() {
        byte[] sendBytes = new byte[9];
        sendBytes[0] = (byte) 0xA5;
        sendBytes[1] = (byte) 0x00;
        sendBytes[2] = (byte) 0x01;
        sendBytes[3] = (byte) 0x00;
        sendBytes[4] = (byte) 0x09;

        sendBytes[5] = 1;
        sendBytes[6] = FRAME_VERSION_CHECK;

        // 7 is the header length, so the CRC covers bytes 0 to 6 and lands in bytes 7 and 8.
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(sendBytes, 0, 7));


        sendBytes[7] = crc[1];
        sendBytes[8] = crc[0];


        return sendBytes;
    }
}
