/*
 * Checks and decodes one received UDP packet in the layout HCmdManage builds. The "hd" marker, the
 * declared length and the CRC32 of the body are checked in turn, and then the body is
 * AES-decrypted and parsed as JSON. Every failure, including any exception, returns null, so
 * callers get either a parsed object or null.
 */
package com.zenlavex.searchgateway.core;

import com.zenlavex.searchgateway.util.HAppTool;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description UDP协议分析
 *
 */
public class UdpParser {
    private static final String TAG = UdpParser.class.getSimpleName();
    /**
     * 处理接受到的message的本地类
     *
     * @param message 网关返回的数据包,解析协议检验是否是需要的数据
     * @param ip      接受到message的网关的IP地址
     */
    public static JSONObject progressMessage(byte[] message, String ip, int port) {
        // Four bytes are the minimum needed to read the marker and the length field.
        if (message != null && message.length >= 4) {//至少4字节才能读出包头和长度
            String HD = HStringUtil.bytesToString(message, 2, 0);
            if (!"hd".equals(HD)) {
                HLogUtil.e(TAG, "progressMessage()-head is wrong[" + HD + "],head:" + HStringUtil.bytesToHexString(message));
                return null;
            }
            boolean showLog = true;
            int len = HStringUtil.byte2Int(message, 2);

            // A declared length under the 42-byte header is rejected. A length of 18 is rejected
            // without an error log.
            if (len < HCmdManage.HEAD_LENGTH) {
                showLog = len != 18;
                if (showLog) {
                    HLogUtil.e(TAG, "progressMessage()-length is wrong.len[" + len + "]");
                }
                return null;
            }

            try {
                // Offsets follow getHead: the type is 2 bytes at 4, the CRC is 4 bytes at 6, and
                // the session id is 32 bytes at 10.
                String protocolType = HStringUtil.bytesToString(message, 2, 4);


                String crc = HStringUtil.bytesToHexString(message, 6, 4);

                String sessionId = HStringUtil.bytesToString(message, 32, 10);

                // The body is every byte after the header in the received array. The declared
                // length is not used to cut it.
                byte[] jsonBytes = Arrays.copyOfRange(message, HCmdManage.HEAD_LENGTH, message.length);
                String reCrc = HAppTool.getCrc32(jsonBytes);
                // Packets of type "qa" are parsed but not logged.
                showLog = !"qa".equals(protocolType);
                if (showLog) {
                    HLogUtil.d("Receive", "protocolType[" + protocolType + "],crc:"
                            + crc + ",sessionId:" + sessionId + ",jsonLen:" + jsonBytes.length
                            + ",ip:" + ip+",port:"+port + ",\nBefore decrypt json[" + HStringUtil.bytesToHexString(jsonBytes) + "]");
                }

                // Hex CRCs are compared ignoring case. On a mismatch the code falls through to
                // return null.
                if (crc != null && crc.equalsIgnoreCase(reCrc)) {
                    // Decrypts with a null key and isPk true, the same settings queryGatewayCmd
                    // uses to encrypt.
                    jsonBytes = HAESCoder.decrypt(jsonBytes, null, true);

                    if (jsonBytes == null) {
                        HLogUtil.e(TAG, "progressMessage()-jsonBytes is null after decrypt.");
                        return null;
                    }

                    String decodeJson = new String(jsonBytes);
                    if (showLog) {
                        HLogUtil.i("Receive", "After decrypt json[" + decodeJson + "]");
                    }

                    return new JSONObject(decodeJson);
                } else {
                    if (showLog) {
                        HLogUtil.e(TAG, "messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                    }
                }
            } catch (JSONException e) {
                // Bad JSON or a decrypt failure (HDecryptException) is printed here, and the
                // method then returns null.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HLogUtil.w(TAG, "progressMessage()-message is null or message's length less 4.");
        }

        return null;
    }
}
