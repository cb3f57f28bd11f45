/*
 * Assembles outgoing gateway packets: a JSON command gains a serial if it has none and is
 * encrypted, and the CRC32 of the ciphertext goes into a fixed 42-byte header placed before it.
 * generateSerial derives serials from the clock, and buildQueryPacket builds command 86 with a
 * serial the caller supplies. On a JSON or encryption failure the builders print the error and
 * return null.
 */
package gateway.protocol;

import android.content.Context;

import com.zenlavex.searchgateway.exception.HEncryptException;

import org.json.JSONException;
import org.json.JSONObject;

import util.ByteUtils2;
import util.Crc32Util;
import util.LogHelper;

/**
 * To get query cmd
 */
public class GatewayPacketBuilder {

    private static final String TAG = "b";

    public static final String KEY_CMD = "cmd";
    public static final String KEY_UID = "uid";
    public static final String KEY_STATUS = "status";
    public static final String KEY_SERIAL = "serial";
    private static final String HEAD_FLAG = "hd";
    /**
     * 2 marker, 2 length, 2 type, 4 CRC and 32 session bytes; the payload starts at this offset.
     */
    public static final int HEAD_LENGTH = 42;


    /**
     * Writes the serial into the object passed in, and keeps any serial the caller already set.
     */
    private static JSONObject addSerialIfMissing(JSONObject jsonToSend) {
        try {
            if (!jsonToSend.has(KEY_SERIAL)) {
                long serial = generateSerial();
                jsonToSend.put(KEY_SERIAL, serial);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonToSend;
    }

    /**
     * The header's length field counts header and ciphertext together, e.g. 48 ciphertext bytes
     * give 42 + 48 = 90; a null result means encryption failed.
     */
    public static byte[] buildPacket(JSONObject jsonToSend) {
        jsonToSend = addSerialIfMissing(jsonToSend);
        try {
            byte[] jsonBytes = jsonToSend.toString().getBytes();
            byte[] encryptedBytes = AesCrypto.encrypt(jsonBytes, null, true);
            String crc = Crc32Util.crc32Hex(encryptedBytes);
            int length = HEAD_LENGTH + encryptedBytes.length;

            String protocolType = "pk";
            byte[] head = buildHead(length, protocolType, crc, null);
            byte[] udpMsg = new byte[length];
            System.arraycopy(head, 0, udpMsg, 0, head.length);
            System.arraycopy(encryptedBytes, 0, udpMsg, head.length, encryptedBytes.length);
            return udpMsg;
        } catch (HEncryptException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Offsets 0–9 are built in a scratch array and copied into the result, and the session string
     * then fills offsets 10–41.
     */
    private static byte[] buildHead(int length, String protocolType, String crc,
                                    String sessionId) {
        byte[] head = new byte[HEAD_LENGTH];

        char[] headFlagCharArray = HEAD_FLAG.toCharArray();
        head[0] = (byte) headFlagCharArray[0];// head h
        head[1] = (byte) headFlagCharArray[1];// head d

        ByteUtils2.writeUnsignedShort(head, length, 2);// length

        char[] protocolTypeCharArray = protocolType.toCharArray();
        head[4] = (byte) protocolTypeCharArray[0];// protocol type p
        head[5] = (byte) protocolTypeCharArray[1];// protocol type k

        // The parser reads offsets 6–9 back as the CRC.
        byte[] crcBytes = ByteUtils2.hexToBytes(crc);

        for (int i = 6; i < crcBytes.length + 6; i++) {// crc
            head[i] = crcBytes[i - 6];
        }

        String sessionID;
        if (sessionId == null) {
            sessionID = "";
            for (int i = 0; i < 32; i++) {
                sessionID = sessionID + " ";
            }
        } else {
            sessionID = sessionId;
        }

        byte[] result = new byte[HEAD_LENGTH];
        System.arraycopy(head, 0, result, 0, 10);

        // Exactly 32 bytes are copied, so a session ID that is passed in must encode to at least
        // 32 bytes; an empty one leaves the field zeroed.
        if (!ByteUtils2.isEmpty(sessionID)) {
            byte[] sessionIDBytes = sessionID.getBytes();
            System.arraycopy(sessionIDBytes, 0, result, 10, 32);
        } else {
            LogHelper.logCommNote(TAG, "getHead()-sessionId is empty");
        }
        return result;
    }

    /**
     * Keeps the last six digits of the millisecond clock, so serials run from 0 to 999999 and wrap
     * every 1,000,000 ms; a time ending in 004321 gives 4321, and a parse failure leaves 8.
     */
    public static long generateSerial() {
        String time = "" + System.currentTimeMillis();
        long serial = 8;
        try {
            int timeLength = time.length();
            if (timeLength > 6) {
                serial = Integer.valueOf(time.substring(timeLength - 6));
            } else {
                serial = Integer.valueOf(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * Builds the bytes of query gateway cmd.
     * <pre>
     *     query gateway cmd format:
     *     {
     *         "cmd": 86,
     *         "serial": 12345678
     *     }
     * </pre>
     * The bytes need add the head length bytes.
     */
    public static byte[] buildQueryPacket(Context context, String uid, long serial) {
        // Same framing as buildPacket, but the JSON is logged only after the packet has been
        // built.
        byte[] udpMsg = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_CMD, 86);
            jsonObject.put(KEY_SERIAL, serial);


            byte[] jsonBytes = jsonObject.toString().getBytes();
            byte[] encryptedBytes = AesCrypto.encrypt(jsonBytes, null, true);
            String crc = Crc32Util.crc32Hex(encryptedBytes);
            int length = HEAD_LENGTH + encryptedBytes.length;

            String protocolType = "pk";
            byte[] head = buildHead(length, protocolType, crc, null);
            udpMsg = new byte[length];
            System.arraycopy(head, 0, udpMsg, 0, head.length);
            System.arraycopy(encryptedBytes, 0, udpMsg, head.length, encryptedBytes.length);

            LogHelper.logComm(TAG, "queryGatewayCmd()-jsonObject:" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HEncryptException e) {
            e.printStackTrace();
        }
        return udpMsg;
    }

}
