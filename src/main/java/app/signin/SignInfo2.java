/*
 * Holds an application id, a signature string and a numeric time as a plain mutable bean.
 */
package app.signin;

public class SignInfo2 {
    private String appId;
    private String sign;
    private long time;

    public String getAppId() {
        return appId;
    }

    public String getSign() {
        return sign;
    }

    public long getTime() {
        return time;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // The output is labelled SignInfo rather than with the class name, and it includes the
        // signature in full.
        return "SignInfo{" +
                "appId='" + appId + '\'' +
                ", sign='" + sign + '\'' +
                ", time=" + time +
                '}';
    }
}
