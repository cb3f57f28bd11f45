/*
 * Serializable response holder with an int code, an int request_id, a code_msg string and a body
 * string. It has setters only, so nothing in this class reads the values back.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

public class VelravikApplyServiceResponeBean implements Serializable {
    private int code;
    private int request_id;
    private String code_msg;
    private String body;

    public void setCode(int code) {
        this.code = code;
    }

    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }

    public void setCode_msg(String code_msg) {
        this.code_msg = code_msg;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
