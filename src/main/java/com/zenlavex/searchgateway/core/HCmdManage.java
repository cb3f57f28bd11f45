package com.zenlavex.searchgateway.core;

import android.content.Context;

import com.zenlavex.searchgateway.exception.HEncryptException;
import com.zenlavex.searchgateway.util.HAppTool;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 发送网关命令的管理类，网关命令进行创建，加密
 *
 */
public class HCmdManage {
    /**
     * 2-byte marker, 2-byte length, 2-byte type, 4-byte CRC and a 32-byte session id add up to 42.
     */
    public static final int HEAD_LENGTH = 42;//协议头的长度
    public static final String UID = "uid";
    public static final String CMD = "cmd";
    public static final String SERIAL = "serial";
    private static final String HEAD = "hd";

    private static final String TAG = HCmdManage.class.getSimpleName();
    /**
     * @param len          :协议头的长度+加密后的json的长度
     * @param protocolType ：pp,pk或者bp等等
     * @param crc          :json加密后的crc校验码
     * @param sessionId    ：为null时用32个空格代替
     * @return
     *
     */
    private static byte[] getHead(int len, String protocolType, String crc, String sessionId) {
        // Marker at offsets 0–1, the length written by intTobyte from offset 2, the type's first
        // two chars at 4–5, and the CRC bytes from offset 6. The CRC string must therefore decode
        // to bytes that fit after offset 6.
        byte[] buf = new byte[HEAD_LENGTH];
        char[] head_char = HEAD.toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];

        HStringUtil.intTobyte(buf, len, 2);

        char[] cmd_char = protocolType.toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        byte[] crcBytes = HStringUtil.hexStringToBytes(crc);
        int crcLen = crcBytes.length;
        for (int i = 6; i < crcLen + 6; i++) {
            buf[i] = crcBytes[i - 6];
        }
        if (sessionId == null) {
            // A null session id becomes 32 spaces, which fills the session field exactly.
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId = sessionId + " ";
            }
        }
        byte[] out = new byte[HEAD_LENGTH];
        // Only the first 10 bytes (marker, length, type, CRC) come over from buf, and the session
        // id goes into the 32 bytes after them.
        System.arraycopy(buf, 0, out, 0, 10);
        if (!HStringUtil.isEmpty(sessionId)) {
            // Exactly 32 bytes are copied, so a caller's session id must be at least 32 bytes
            // long.
            System.arraycopy(sessionId.getBytes(), 0, out, 10, 32);
        }else{
            HLogUtil.w(TAG,"getHead()-sessionId is empty");
        }
        return out;
    }


    public static long getSerial() {
        // Keeps the last six decimal digits of the current millisecond time, so the serial is
        // between 0 and 999999. Example: a time ending …123456 gives 123456. If parsing fails, the
        // result stays 8.
        long serial = 8;
        String timeLong = System.currentTimeMillis() + "";
        int len = timeLong.length();
        try {
            if (len <= 6) {
                serial = Integer.valueOf(timeLong);
            } else {
                serial = Integer.valueOf(timeLong.substring(len - 6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    public static byte[] queryGatewayCmd(Context context, String uid, long serial) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(CMD, 86);
            jsonObject.put(SERIAL, serial);
            String json = jsonObject.toString();
            // The body is encrypted with a null key and isPk true, and the CRC is taken over the
            // encrypted bytes, the same way UdpParser checks it.
            byte[] jsonBytes = HAESCoder.encrypt(json.getBytes(), null, true);
            String crc = HAppTool.getCrc32(jsonBytes);
            /*
             * 包总长度:
             * 	 包头部分（42 Bytes）:
             *      2字节包头标识hd<br/>
             *      2字节报文长度<br/>
             *      2字节协议类型<br/>
             *      4字节CRC校验码，对加密后的json体进行运算<br/>
             *      32字节sessionId，这里直接传32个空字符。<br/>
             *
             *  包体部分: json体加密后的数据<br/>
             */
            int len = HEAD_LENGTH + jsonBytes.length;

            // Sent as "pk" with a null session id, so the session field is padded with spaces.
            byte[] headBytes = getHead(len, "pk", crc, null);
            byte[] bs = new byte[len];
            System.arraycopy(headBytes, 0, bs, 0, HEAD_LENGTH);
            System.arraycopy(jsonBytes, 0, bs, HEAD_LENGTH, jsonBytes.length);
            HLogUtil.d(TAG, "queryGatewayCmd()-jsonObject:" + jsonObject);
            return bs;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HEncryptException e) {
            e.printStackTrace();
        }
        // Returns null when building the JSON or encrypting fails, so callers must check for null.
        return null;
    }
}
