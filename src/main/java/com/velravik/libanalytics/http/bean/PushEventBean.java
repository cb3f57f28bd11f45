package com.velravik.libanalytics.http.bean;

public class PushEventBean {
    private String filePath;
    private Object pecker_end;
    private Object pecker_start;
    private String pushUrl;
    private String secretKey;
    public String getFilePath() {
        return filePath;
    }
    public Object getPecker_end() {
        return pecker_end;
    }
    public Object getPecker_start() {
        return pecker_start;
    }
    public String getPushUrl() {
        return pushUrl;
    }
    public String getSecretKey() {
        return secretKey;
    }
}
