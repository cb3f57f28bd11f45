/*
 * Holds a QR code's id and its raw content, which the getters read as a JSON object. getVer,
 * getModel and getUid each parse content again and read one field by the key constants, so nothing
 * is cached and setContent takes effect on the next call.
 */
package com.zenlavex.homemate.device;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceQrCodeInfo implements Serializable {

    private int qrCodeId;
    private String content;


    /**
     * Field names read from the JSON in content.
     */
    public static final String CONTENT = "content";
    public static final String VER = "ver";
    public static final String MODEL = "model";
    public static final String UID = "uid";


    public String getContent() {
        return content;
    }

    public String getModel() {
        try {
            // optString gives an empty string for a missing field: content {"uid":"a1"} yields
            // getUid() "a1" and getModel() "". If content is not a JSON object, the catch blocks
            // log the error and return null. The getters catch every Exception, so they never
            // throw.
            JSONObject object = new JSONObject(content);
            return object.optString(MODEL);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return null;
    }

    public int getQrCodeId() {
        return qrCodeId;
    }

    public String getUid() {
        try {
            JSONObject object = new JSONObject(content);
            return object.optString(UID);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return null;
    }

    public String getVer() {
        try {
            JSONObject object = new JSONObject(content);
            return object.optString(VER);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return null;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQrCodeId(int qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    @Override
    public String toString() {
        return "DeviceQrCodeInfo{" +
                ", qrCodeId=" + qrCodeId +
                ", content='" + content + '\'' +
                '}';
    }
}
