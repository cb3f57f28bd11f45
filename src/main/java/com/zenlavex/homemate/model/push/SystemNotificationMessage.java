/*
 * Reads system notification pushes. setPushMsg copies title, content and url from the payload, and
 * processData uses the url to choose which store screen opens. A url that is empty or reads null
 * adds no target.
 */
package com.zenlavex.homemate.model.push;

import android.text.TextUtils;

import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 系统消息推送
 */

public class SystemNotificationMessage extends InfoPushMsg implements Serializable {
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String URL = "url";

    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonPData = getJsonObjectData();
        if (jsonPData != null) {
            String url = jsonPData.optString(URL);
            // The literal strings "null" and "NULL" count as no url.
            if (!TextUtils.isEmpty(url) && !StringUtil2.isEqual(url, "null") && !StringUtil2.isEqual(url, "NULL")) {//url不为空
                // Urls that contain that marker open the YouZanUserStoreActivity screen; every
                // other url opens StoreActivity.
                if (url.contains("youzan")) {
                    setMsgActivityUrl("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
                } else {
                    setMsgActivityUrl("com.zenlavex.homemate.user.store.StoreActivity");
                }
            }
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setPushMsg(InfoPushMsg infoPushMsg) {
        super.setPushMsg(infoPushMsg);
        JSONObject jsonPData = getJsonObjectData();
        if (jsonPData != null) {
            setTitle(jsonPData.optString(TITLE));
            setContent(jsonPData.optString(CONTENT));
            setUrl(jsonPData.optString(URL));
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
