/*
 * Holds the server's reply for one record file as plain get/set pairs: the result code, the file
 * name, the signature and the size. No setter checks its value, so a caller must read
 * getRet_code() before trusting the signature.
 */
package com.velravik.sdk.platform.entity.cloud;

/**
 * The server's signature for one cloud record file; ret_code 0 means it was signed.
 */
public class SignInfo {
    private int ret_code;
    private String name;
    private String sign;
    private int size;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
