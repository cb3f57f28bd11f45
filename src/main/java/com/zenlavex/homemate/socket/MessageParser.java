/*
 * Turns server messages into JSON and passes each one to HomeResponseHandler with its session id
 * and the sender's ip and port. parseMessage starts from a raw frame: it checks the "hd" head and
 * the length, reads the type, CRC and session id from fixed offsets, checks the CRC of the body
 * and decrypts the body for types "dk" and "pk". parseResponse does the same from a BaseResResp
 * whose header ProtocolFrameDecoder has already checked. Both look up the AES key by session id
 * and drop the message after logging when decryption fails. isNotDuplicate separately checks
 * SocketTimeCache for a message id seen within 10 seconds.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.AesHelper2;
import com.zenlavex.homemate.core.HomeResponseHandler;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.sharedPreferences.SocketTimeCache;
import com.zenlavex.homemate.socket.netty.BaseResResp;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.Arrays;

import org.json.JSONObject;

public class MessageParser {
    /**
     * A single HomeResponseHandler, built from the constructor's context, receives every decoded
     * message.
     */
    private HomeResponseHandler gateway;

    public MessageParser(Context context) {
        gateway = new HomeResponseHandler(context);
    }

    /**
     * Returns false only when the cache holds a positive time for this id that is earlier than now
     * by less than 10000 ms. For example, an id stored at t and asked at t+4000 gives false, while
     * t+12000 or a stored time in the future gives true. An empty id always counts as new, and the
     * cache is only read here.
     */
    public static boolean isNotDuplicate(String messageId) {
        boolean isNotDuplicate = true;
        if (!StringUtil2.isEmpty(messageId)) {
            long oldSocketTime = SocketTimeCache.getSocketTime(messageId);
            long currentTime = System.currentTimeMillis();
            if (oldSocketTime > 0 && currentTime > oldSocketTime && (currentTime - oldSocketTime) < 10000L) {
                isNotDuplicate = false;
            }
        }
        return isNotDuplicate;
    }

    public void parseMessage(Context context, byte[] message, String ip, int port) throws Exception {
        // Fewer than 4 bytes cannot hold the head and the length, so the frame is logged and
        // dropped.
        if (message != null && message.length >= 4) {
            String head = StringUtil2.readString(message, 2, 0); // 读取消息头，长度为2个字节
            // 消息头不等于hd丢弃
            if (!"hd".equals(head)) {
                MyLogger.commLog().e("head is wrong[" + head + "],head:" + StringUtil2.toHex(message));
            } else {
                // 42 is the fixed header: head 2, length 2, type 2 at offset 4, CRC 4 at offset 6
                // and session id 32 at offset 10. The body is taken from offset 42 to the end of
                // the array, not sized from this length.
                int length = StringUtil2.readLength(message, 2); // 读取数据长度，占两个字节
                if (length >= 42) {
                    try {
                        String model = StringUtil2.readString(message, 2, 4); // 读取命令
                        String crc = StringUtil2.readAsciiString(message, 6, 4); // 读取crc2
                        String sessionId = StringUtil2.readString(message, 32,
                                10); // 读取sessionID
                        byte[] jsonByte = Arrays.copyOfRange(message, 42, message.length);
                        String jsonStr = new String(jsonByte, "UTF-8");
                        String reCrc = AppUtils.getCrc32Hex(jsonByte);
                        // Messages of type "qa" are handled like the others but skip the info,
                        // JSON and CRC-mismatch logs.
                        boolean isQa = "qa".equals(model);
                        if (!isQa) {
                            MyLogger.commLog().i(
                                    "protocolType[" + model + "],crc:" + crc + ",sessionId:" + sessionId + ",jsonLen:" + jsonByte.length +
                                            ",ip:" + ip + ",port:" + port);
                        }
                        // The CRC text must equal getCrc32Hex of the body bytes, ignoring case;
                        // otherwise the frame is dropped.
                        if (crc != null && crc.equalsIgnoreCase(reCrc)) {
                            boolean isEncrypted = false;
                            // Only "dk" and "pk" bodies are encrypted; any other type is parsed as
                            // plain UTF-8 JSON, and isPkValue tells the decrypt call which of the
                            // two it has.
                            if (model.equals("dk") || model.equals("pk")) {
                                isEncrypted = true;
                            }
                            // The key is looked up for every type but used only for encrypted
                            // bodies; a missing key only logs, and decryption is still tried.
                            String key = SessionKeyStore.getKeyBySessionId(context, sessionId);
                            // json是加密
                            if (isEncrypted) {
                                if (StringUtil2.isEmpty(key)) {
                                    MyLogger.commLog().w("key:" + key + ",sessionId:" + sessionId + ",ip:" + ip);
                                }
                                try {
                                    jsonByte = AesHelper2.decrypt(jsonByte, key, AppUtils.isPkValue(model));
                                } catch (DecryptException e) {
                                    e.printStackTrace();
                                    MyLogger.commLog().e(e);
                                    // Turning the exception into null lets the single null check
                                    // below handle both a thrown failure and a null return.
                                    jsonByte = null;
                                }
                                // 解密失败
                                if (jsonByte == null) {
                                    MyLogger.commLog().e("jsonBytes is null after decrypt.");
                                    return;
                                }

                                jsonStr = new String(jsonByte, "UTF-8");
                                if (!isQa) {
                                    MyLogger.commLog().json(jsonStr, 4);
                                }
                            }
                            // A body that is not valid JSON throws here and is caught by the outer
                            // catch, so the message is logged and dropped.
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            gateway.handleResponse(jsonObject, sessionId, ip, port);
                        } else {
                            if (!isQa) {
                                MyLogger.commLog().e("messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                            }
                        }
                    } catch (Exception e) {
                        MyLogger.commLog().e(e);
                    }

                } else {
                    // A length of 18 is dropped without the error log that other short lengths
                    // get.
                    if (length != 18) {
                        MyLogger.commLog().e("length is wrong.len[" + length + "]");
                    }
                }
            }

        } else {
            MyLogger.commLog().w("message is null or message's length less 4.");
        }
    }

    /**
     * Has no head, length or CRC checks of its own. Every exception inside is caught and logged,
     * so this does not throw despite its signature.
     */
    public void parseResponse(Context context, BaseResResp baseResResp) throws Exception {
        try {

            String model = baseResResp.getPt(); // 协议类型
            byte[] jsonByte = baseResResp.getBytePlayLoad();
            String jsonStr = new String(jsonByte, "UTF-8");
            boolean isQa = "qa".equals(model);
            boolean isEncrypted = false;
            if (model.equals("dk") || model.equals("pk")) {
                isEncrypted = true;
            }
            String key = SessionKeyStore.getKeyBySessionId(context, baseResResp.getSessionID());
            // json是加密
            if (isEncrypted) {
                // The missing-key warning is logged only when cmd is non-zero; decryption runs
                // either way.
                if (!((baseResResp.getCmd() == 0)) && StringUtil2.isEmpty(key)) {
                    MyLogger.commLog().w("key is empty/null." + baseResResp);
                }
                try {
                    jsonByte = AesHelper2.decrypt(jsonByte, key, AppUtils.isPkValue(model));
                } catch (DecryptException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                    jsonByte = null;
                }
                // 解密失败
                if (jsonByte == null) {
                    MyLogger.commLog().e("jsonBytes is null after decrypt.");
                    return;
                }

                jsonStr = new String(jsonByte, "UTF-8");
                if (!isQa) {
                    MyLogger.commLog().json(jsonStr, 4);
                }
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            gateway.handleResponse(jsonObject, baseResResp.getSessionID(), baseResResp.getIp(), baseResResp.getPort());
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }
}
