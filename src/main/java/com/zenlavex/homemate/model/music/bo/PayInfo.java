/*
 * Holds the fields of a payment request as read-only strings: app and partner ids, prepay id,
 * package value, nonce, timestamp and signature. WeChatOrder carries it next to the traced order.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
