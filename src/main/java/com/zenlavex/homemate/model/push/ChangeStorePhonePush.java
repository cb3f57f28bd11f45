/*
 * Carries a change of the store phone number. processData runs the base routing, then copies
 * newPhone, trace, code and userId from the JSON payload into this class's own fields. Nothing is
 * copied when the payload fails to parse.
 */
package com.zenlavex.homemate.model.push;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 商城商家电话号码改变推送信息
 */

public class ChangeStorePhonePush extends InfoPushMsg implements Serializable {
    private String newPhone;
    private String trace;
    /**
     * Shadows the base class's private userId. Because getUserId and setUserId are overridden,
     * every read and write of the user id on this object goes to this field, including the write
     * made by the base setPushMsg.
     */
    private String userId;
    private int code;
    public static final String USERID = "userId";
    public static final String NEW_PHONE = "newPhone";
    public static final String TRACE = "trace";
    public static final String CODE = "code";

    public int getCode() {
        return code;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public String getTrace() {
        return trace;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            String phone = jsonObject.optString(NEW_PHONE);
            setNewPhone(phone);
            String trace = jsonObject.optString(TRACE);
            setTrace(trace);
            // optInt yields 0 when code is absent or not numeric, so a real 0 cannot be told apart
            // from a missing code.
            int code = jsonObject.optInt(CODE);
            setCode(code);
            String userId = jsonObject.optString(USERID);
            setUserId(userId);
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
