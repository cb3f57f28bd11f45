package com.velravik.libanalytics.http.bean;

public class ResultBean {
    private boolean body;
    private boolean code;
    public boolean getBody() {
        return body;
    }
    public boolean getCode() {
        return code;
    }
}
