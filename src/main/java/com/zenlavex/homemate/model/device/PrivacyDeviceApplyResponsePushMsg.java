/*
 * Push message for a privacy-device application response. processData fills the fields from the
 * message's JSON data and sets which activities show the notification, the message and the dialog.
 * It chooses a dialog shown inside the app, not one shown after entering it. getDeviceIds and
 * getDeviceIdsString turn the parsed FloorRoomDevice list into device ids for callers.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私设备申请响应推送消息
 */
public class PrivacyDeviceApplyResponsePushMsg extends InfoPushMsg implements Serializable {

    private String phone;

    private String userName;

    private String email;

    private List<FloorRoomDevice> deviceInfos;

    private String familyName;

    /**
     * Returns a new list on each call. With no parsed devices it is empty, so getDeviceIdsString
     * then returns an empty string.
     */
    public List<String> getDeviceIds() {
        if (deviceInfos == null) {
            return new ArrayList<>();
        }
        List<String> deviceIds = new ArrayList<>();
        for (FloorRoomDevice deviceInfo : deviceInfos) {
            deviceIds.add(deviceInfo.getDeviceId());
        }
        return deviceIds;
    }

    /**
     * 获取以逗号分隔的deviceIds
     */
    public String getDeviceIdsString() {
        // Ids keep the order of deviceInfos; for example, devices a then b give "a,b".
        return String.join(",", getDeviceIds());
    }

    public List<FloorRoomDevice> getDeviceInfos() {
        return deviceInfos;
    }

    public String getEmail() {
        return email;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * 解析推送数据，并设置通知在app中弹窗
     */
    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        // When the JSON data is null, no field and no activity setting is changed.
        if (jsonObject != null) {
            setFamilyId(jsonObject.optString("familyId"));
            setFamilyName(jsonObject.optString("familyName"));
            try {
                List<FloorRoomDevice> deviceInfoList = new ArrayList<>();
                // getJSONArray throws when deviceInfos is missing or not an array. A bad entry
                // part-way through also throws, and setDeviceInfos then never runs, so the whole
                // list is dropped. The exception is printed and the fields below are still parsed.
                JSONArray jsonArray = jsonObject.getJSONArray("deviceInfos");
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(index);
                    deviceInfoList.add(new FloorRoomDevice(jsonObject1));
                }
                setDeviceInfos(deviceInfoList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString returns an empty string for absent keys, so these fields are not null
            // after a parse.
            setPhone(jsonObject.optString("phone"));
            setUserId(jsonObject.optString("userId"));
            setUserName(jsonObject.optString("userName"));
            setEmail(jsonObject.optString("email"));
            setNotificationActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.common.infopush.PushDialogActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(true);
        }
    }

    public void setDeviceInfos(List<FloorRoomDevice> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
