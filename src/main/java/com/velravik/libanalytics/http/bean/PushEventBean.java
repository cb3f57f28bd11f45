/*
 * Describes a push event: the command, request id and pecker type, the file path, the start and
 * end of a time range, and the push url and secret key. Setters write all of these fields. Getters
 * read only the file path, the range, the url and the key.
 */
package com.velravik.libanalytics.http.bean;

public class PushEventBean {
    private String cmd;
    private int request_id;
    private String pecker_type;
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
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }
    public void setPecker_type(String pecker_type) {
        this.pecker_type = pecker_type;
    }
    /**
     * The long is boxed into the Object field, so getPecker_end returns a Long once this is set
     * and null before.
     */
    public void setPecker_end(long pecker_end) {
        this.pecker_end = pecker_end;
    }
    /**
     * Boxed in the same way, so getPecker_start returns null until this is called.
     */
    public void setPecker_start(long pecker_start) {
        this.pecker_start = pecker_start;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
