/*
 * Parses one received UDP packet: checks its "hd" header and declared length, reads the command,
 * CRC and session id from the 42-byte header, and verifies the CRC over the raw body. The body of
 * "dk" and "pk" packets is then AES-decrypted with the key cached for the session. The JSON is
 * handed to a ProcessPayload built once per instance. A static helper also decides whether an
 * address may be reconnected, based on the time that SocketCache stored for it.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.AESCoder;
import com.zenlavex.homemate.core.ProcessPayload;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.sharedPreferences.KeyCache;
import com.zenlavex.homemate.sharedPreferences.SocketCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class SocketUtil {
    
    /**
     * Created in the constructor and reused for every packet this instance parses.
     */
    private ProcessPayload mProcessPayload;

    public SocketUtil(Context context) {
        mProcessPayload = new ProcessPayload(context);
    }

    /**
     * Returns false only when SocketCache holds a time for a non-empty ip that lies less than 10 s
     * in the past, e.g. stored 1000 and now 5000 gives 4000 < 10000, so false. A zero or future
     * time, or an empty ip, allows reconnecting.
     */
    public static boolean isCanReconnectSocket(String ip) {
        if (!StringUtil.isEmpty(ip)) {
            long time = SocketCache.getSocketTime(ip);
            long curTime = System.currentTimeMillis();
            if (time > 0 && curTime > time && curTime - time < 10 * 1000) {
                return false;
            }
        }
        return true;
    }

    /**
     * mina通信内容解析
     *
     * @param message 收到的数据
     * @param ip
     * @param port
     */
    public void progressMessage(Context context, byte[] message, String ip,
                                int port) throws Exception {
        // Fewer than 4 bytes cannot hold the two-byte header and the two-byte length, so such
        // input is only logged.
        if (message != null && message.length >= 4) {
            //取出包头[]
            String HD = StringUtil.bytesToString(message, 2, 0);
            if (!"hd".equals(HD)) {
                MyLogger.commLog().e("head is wrong[" + HD + "],head:"
                        + StringUtil.bytesToHexString(message));
            } else {
                //取出包长-总长度
                int len = StringUtil.byte2Int(message, 2);
                // 42 is the header size, because the body is copied from index 42 onward, so a
                // smaller declared length cannot carry a body.
                if (len < 42) {
                    //长度为18的包不打印日志
                    if (!(message.length >= 4 && len == 18)) {
                        MyLogger.commLog().e("length is wrong.len[" + len + "]");
                    }
                } else {
                    // Any exception from here on, including bad UTF-8 or JSON, is logged and
                    // swallowed, so a malformed packet never reaches the caller.
                    try {
                        //取出命令
                        String protocolType = StringUtil.bytesToString(message, 2, 4);
                        //取出crc
                        String crc = StringUtil.bytesToHexString(message, 6, 4);
                        //取出sessionId
                        String sessionId = StringUtil.bytesToString(message, 32, 10);
                        //取出range
                        byte[] bodyjsonsBytes = Arrays.copyOfRange(message, 42,
                                message.length);
                        String jsonStr = new String(bodyjsonsBytes,
                                "UTF-8");
                        //原始json的bytes算crc
                        String reCrc = AppTool.getCrc32(bodyjsonsBytes);
                        // "qa" packets are left out of routine logging here, after a CRC mismatch
                        // and in the decrypted-JSON dump.
                        if ("qa".equals(protocolType)) {
                        } else {
                            MyLogger.commLog().i("protocolType[" + protocolType
                                    + "],crc:" + crc + ",sessionId:" + sessionId
                                    + ",jsonLen:" + bodyjsonsBytes.length + ",ip:"
                                    + ip + ",port:" + port);
                        }

                        if (crc != null && crc.equalsIgnoreCase(reCrc)) {
                            boolean isSecret = false;
                            if (protocolType.equals("dk") || protocolType.equals("pk")) {
                                isSecret = true;
                            }
                            
                            // The key is looked up for every packet but used only when the body is
                            // encrypted.
                            String key = KeyCache.getSecretKey(context, sessionId);
                            //是否加密
                            if (isSecret) {
                                // An empty key is only warned about; decryption is still attempted
                                // and a failure is caught below.
                                if (StringUtil.isEmpty(key)) {
                                    MyLogger.commLog().w("key:" + key + ",sessionId:" + sessionId + ",ip:" + ip);
                                }
                                //解密
                                try {
                                    bodyjsonsBytes = AESCoder.decrypt(
                                            bodyjsonsBytes, key, AppTool.isPk(protocolType));
                                } catch (DecryptException e) {
                                    e.printStackTrace();
                                    MyLogger.commLog().e(e);
                                    bodyjsonsBytes = null;
                                }
                                // Stops here when decryption threw or returned null, so no payload
                                // is processed.
                                if (bodyjsonsBytes == null) {
                                    MyLogger.commLog().e("jsonBytes is null after decrypt.");
                                    return;
                                }
                                jsonStr = new String(bodyjsonsBytes,
                                        "UTF-8");
                                if (!"qa".equals(protocolType)) {
                                    //打印完整的json数据
                                    MyLogger.commLog().json(jsonStr, 4);

                                }
                            }

                            // Unencrypted packets reach this point with jsonStr decoded from the
                            // raw body. Encrypted ones use the decrypted text.
                            JSONObject payload = new JSONObject(jsonStr);
                            mProcessPayload.process(payload, sessionId, ip, port);
                        } else {
                            if (!"qa".equals(protocolType)) {
                                MyLogger.commLog().e("messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                            }
                        }
                    } catch (Exception e) {
                        MyLogger.commLog().e(e);
                    }
                }
            }
        } else {
            MyLogger.commLog().w("message is null or message's length less 4.");
        }
    }

}
