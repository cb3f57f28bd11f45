/*
 * Checks an incoming gateway packet step by step and returns its decrypted JSON, or null at the
 * first failed check: size, "hd" marker, header length field, CRC32 of the payload, decryption and
 * JSON parsing. The header layout matches what GatewayPacketBuilder writes, and the payload is
 * everything after the 42-byte header. Most log lines are skipped for packets of type "qa".
 */
package gateway.protocol;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import util.ByteUtils2;
import util.Crc32Util;
import util.LogHelper;

/**
 * Parse received messages,
 * that is, check the length, decrypt and transform to json objects.
 */
public class PacketParser {

    private static final String TAG = "e";

    public static JSONObject parseMessage(byte[] message, String fromIp, int port) {
        // Four bytes is the least needed to read the marker and the length field.
        if (message == null || message.length < 4) {
            LogHelper.logCommNote(TAG, "progressMessage()-message is null or " +
                    "message's length less 4.");
            return null;
        }

        // 1.校验报文头部标识符
        String head = ByteUtils2.readString(message, 2, 0);
        if (!"hd".equals(head)) {
            LogHelper.logCommDetail(TAG, "progressMessage()-head is wrong[" + head + "],head:" +
                    ByteUtils2.bytesToHexOrNull(message));
            return null;
        }

        // 2.校验报文长度是否满足协议头部长度要求
        int length = ByteUtils2.readUnsignedShort(message, 2);
        if (length < GatewayPacketBuilder.HEAD_LENGTH) {
            // A length of 18 is rejected without a log line, while other short lengths are logged.
            if (length != 18) {
                LogHelper.logCommDetail(TAG, "progressMessage()-length is wrong.len[" + length + "]");
            }
            return null;
        }
        try {
            // 3.截取推送信息AES加密json数据段
            String protocolType = ByteUtils2.readString(message, 2, 4);
            String crc = ByteUtils2.bytesToHexRange(message, 6, 4);
            String sessionId = ByteUtils2.readString(message, 32, 10);
            // The payload runs to the end of the array, not to the header's length field; an array
            // shorter than the header fails here, and the catch below returns null.
            byte[] jsonBytes = Arrays.copyOfRange(message, GatewayPacketBuilder.HEAD_LENGTH, message.length);

            // 4.校验crc,采用crc32校验
            String reCrc = Crc32Util.crc32Hex(jsonBytes);

            boolean qaPacketReceived = "qa".equals(protocolType);

            if (!qaPacketReceived) {
                LogHelper.logComm("Receive", "protocolType[" + protocolType
                        + "],crc:" + crc + ",sessionId:" + sessionId + ",jsonLen:"
                        + jsonBytes.length + ",ip:"
                        + fromIp + ",port:" + port + ",\nBefore decrypt json[" + ByteUtils2.bytesToHexOrNull(jsonBytes) + "]");
            }
            // The comparison ignores case, so upper- and lower-case hex match.
            if (crc == null || !crc.equalsIgnoreCase(reCrc)) {
                if (!qaPacketReceived) {
                    LogHelper.logCommDetail(TAG, "messageReceived()-crc isn't equal." +
                            "crc:" + crc + ",reCrc:" + reCrc);
                }
                return null;
            }
            // 5.AES解密json数据段内容
            byte[] decrypted = AesCrypto.decrypt(jsonBytes, null, true);
            if (decrypted == null) {
                LogHelper.logCommDetail(TAG, "progressMessage()-jsonBytes is null after decrypt.");
                return null;
            }
            String json = new String(decrypted);
            if (!qaPacketReceived){
                LogHelper.logCommTrace("Receive", "After decrypt json[" + json + "]");
            }
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
