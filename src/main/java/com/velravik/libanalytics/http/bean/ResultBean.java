/*
 * Server reply with a numeric code and a body that carries a push url and an AES key; this class
 * has no setters, so the fields are only filled from outside it, such as by JSON parsing.
 */
package com.velravik.libanalytics.http.bean;

public class ResultBean {
    private Body body;
    private int code;
    public Body getBody() {
        return body;
    }
    public int getCode() {
        return code;
    }

    public static class Body {
        private String push_url;
        private String aes_key;
        public String getPush_url() {
            return push_url;
        }
        public String getAes_key() {
            return aes_key;
        }
    }
}
