/*
 * Turns a JSON request body into an ApCommand that is ready to send. buildCommand resolves the
 * serial, copies the uid, writes cmd and serial into the caller's JSON object, and frames the text
 * with ApSocketClient.buildPacket under KEY_PK. It then replaces the requestConf of the object
 * returned by RequestConfig.getOnlyLocalConfig() with the hub default, and every call with a
 * non-null body does this again.
 */
package com.zenlavex.homemate.ap;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AP Packet Factory
 */
public class ApPacketFactory {

    /**
     * 头部长度
     */
    public static final int HEAD_LENGTH = 42;
    public static final String UID_KEY = "uid";
    private static final int CMD_KEY_LENGTH = 2;
    /**
     * Sentinel that means "generate a serial". It is not final, and buildCommand compares against
     * whatever value it holds at the time.
     */
    public static int DEFAULT_SERIAL = -1;
    private static final String HEAD_MAGIC = "hd";

    /**
     * 构造请求实例
     *
     * @param jsonObject 请求该设备的参数
     * @param cmd        指令
     * @param serial     序列号，不传时自动生成
     * @return 请求命令
     * @throws JSONException 异常
     */
    public static ApCommand buildCommand(JSONObject jsonObject, int cmd, long... serial) throws JSONException {
        // Only the first varargs value counts. buildCommand(body, CMD_SCAN_WIFI) and
        // buildCommand(body, CMD_SCAN_WIFI, -1) both get AppUtils.generateSerial(), while
        // buildCommand(body, CMD_SCAN_WIFI, 7L, 9L) uses 7.
        long pSerial = DEFAULT_SERIAL;
        if (null != serial && serial.length != 0) {
            pSerial = serial[0];
        }
        ApCommand apCommand = new ApCommand();
        pSerial = pSerial == DEFAULT_SERIAL ? AppUtils.generateSerial() : pSerial;
        apCommand.setSerial(pSerial);
        apCommand.setJsonObject(jsonObject);
        apCommand.setCmd(cmd);
        // With no body the command keeps its cmd and serial but gets no uid and no bytes, and the
        // local config is left as it was.
        if (jsonObject == null) {
            MyLogger.commLog().e("jsonObject is empty.");
            return apCommand;
        }
        // uid is optional; a body without that key gives a null uid.
        String uid = jsonObject.has(UID_KEY) ? jsonObject.getString(UID_KEY) : null;
        apCommand.setUid(uid);
        apCommand.setSerial(pSerial);
        // These writes change the caller's object, which the command also holds. toJson()
        // therefore returns the body with cmd and serial added, and any value already under either
        // key is overwritten.
        jsonObject.put("cmd", cmd);
        jsonObject.put("serial", pSerial);
        byte[] bytes = ApSocketClient.buildPacket(jsonObject.toString(), ApConstants.KEY_PK);


        apCommand.setBytes(bytes);
        apCommand.setCmd(cmd);

        //Home Hub的默认配置
        RequestConfig.getOnlyLocalConfig().requestConf = RequestConf.getHubDefaultRequestConf();
        // This method never sets the command's own requestConfig, so getConfig() returns null
        // until a caller sets it.
        return apCommand;
    }


    /**
     * 获取头部
     *
     * @param cmd       cmd
     * @param uid       用户Id
     * @param productId edp
     * @param sessionId 安全会话Id
     * @return 头部
     */
    private static byte[] buildHead(int cmd, String uid, String productId, String sessionId) {
        byte[] head = new byte[HEAD_LENGTH];
        int index = 0;
        int length = 0;

        char[] headMagics = HEAD_MAGIC.toCharArray();
        head[index++] = (byte) headMagics[0];
        head[index++] = (byte) headMagics[1];
        StringUtil2.putInt(head, cmd, index);
        index += CMD_KEY_LENGTH;

        char[] uids = uid.toCharArray();
        head[index++] = (byte) uids[0];
        head[index++] = (byte) uids[1];

        byte[] productIds = StringUtil2.toBytes(productId);
        length = productIds.length;
        for (int i = index; i < length + index; i++) {
            head[i] = productIds[i - index];
        }

        if (sessionId == null) {
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId += " ";
            }
        }
        // 前10字节为固定头部，其后为32字节的sessionId
        byte[] key = new byte[HEAD_LENGTH];
        System.arraycopy(head, 0, key, 0, 10);

        if (!StringUtil2.isEmpty(sessionId)) {
            byte[] sessionIds = new byte[0];
            try {
                sessionIds = sessionId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            System.arraycopy(sessionIds, 0, key, 10, 32);
            return key;
        } else {
            MyLogger.commLog().w("getHead()-sessionId is empty");
        }
        return key;
    }
}
