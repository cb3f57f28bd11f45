package com.fenrofen.sdk.http;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenIotInfo;
import com.fenrofen.sdk.bean.MqttInfo;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.bean.RedirectInfo;
import com.fenrofen.sdk.bean.UserInfo;

/**
 * Session state the request managers share: the user, the server redirect and the IoT/MQTT
 * login info, with the copies cached from the last redirect.
 */
public class HttpClient {
    public RedirectInfo redirectInfo;
    public RedirectInfo cachedRedirectInfo;
    public MqttIotInfo mqttIotInfo;
    public MqttIotInfo cachedMqttInfo;
    public FenrofenIotInfo iotInfo;
    private UserInfo userInfo;

    public HttpClient() {
    }

    /** Starts from the user stored by FenrofenUser. */
    public void init() {
        userInfo = FenrofenUser.getInstance().getUserInfo();
        mqttIotInfo = FenrofenUser.getInstance().getMqttIotInfo();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Keeps the user here and persists it as the logged-in user. */
    public void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        FenrofenUser.getInstance().saveUser(userInfo);
    }

    public void saveUser(UserInfo userInfo) {
        saveUserInfo(userInfo);
    }

    /** The camera currently operated. */
    /** The MQTT account of the login, as saved under "user_mqtt"; null when none is saved. */
    public MqttInfo getMqttInfo() {
        String json = MMKVUtil.getEncryptData("user_mqtt");
        return json == null || json.isEmpty() ? null : GsonUtil.fromJson(json, MqttInfo.class);
    }

    public CameraInfo getDeviceInfo() {
        return FenrofenUser.getInstance().getCameraInfo();
    }
}
