/*
 * Reads the reply payload of family authorization pushes into public fields and sets how the
 * message is shown. Every instance shows a notification, opens the main activity and requests a
 * dialog in FamilyAuthDialogResponseActivity. Only some info types also open the message list.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.SimpleDevice;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息推送管理分享设备对方点击确认或拒绝返回
 */
public class InfoPushRequestFamilyAuthResponse extends InfoPushPropertyReportInfo {

    /**
     * Null unless the payload has a non-empty deviceList array; entries that fail to parse are
     * left out, so the list can be shorter than the array.
     */
    public List<SimpleDevice> deviceList;
    public String familyId;
    public String phone;
    public String email;
    public String familyName;
    public String userName;
    public String transferId;
    public boolean isMixPad;
    public String sendUserId;
    public String userId;
    /**
     * optInt gives 0 when the result key is missing.
     */
    public int result;

    @Override
    public boolean isShowDialogAfterEnterApp(String... userId) {
        if (getInfoType() == 120
                || getInfoType() == 118
                || userId == null || userId.length == 0) {
            return super.isShowDialogAfterEnterApp();
        } else {
            return false;
        }
    }

    @Override
    public void processData() {
        super.processData();
        // If the payload is missing, all fields keep their defaults, but the display settings
        // below still apply.
        JSONObject jsonPData = getJsonObjectData();
        if (jsonPData != null) {
            familyId = jsonPData.optString("familyId");
            phone = jsonPData.optString("phone");
            familyName = jsonPData.optString("familyName");
            userName = jsonPData.optString("userName");
            transferId = jsonPData.optString("transferId");
            isMixPad = jsonPData.optBoolean("isMixPad", false);
            sendUserId = jsonPData.optString("sendUserId");
            userId = jsonPData.optString("userId");
            email = jsonPData.optString("email");
            result = jsonPData.optInt("result");

            JSONArray deviceListArray = jsonPData.optJSONArray("deviceList");
            if (deviceListArray != null && deviceListArray.length() > 0) {
                deviceList = new ArrayList<>();
                int length = deviceListArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = deviceListArray.optJSONObject(i);
                    if (object != null) {
                        // Each device is parsed on its own, so one bad entry is logged and skipped
                        // and does not stop the loop.
                        try {
                            SimpleDevice simpleDevice = JsonParser2.getInstance().fromJson2(object.toString(), SimpleDevice.class);
                            deviceList.add(simpleDevice);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                }
            }
        }
        setNotification(true);
        // Types 118, 123, 124, 126 and 132 open the message list; every other type gets an empty
        // activity url.
        if (getInfoType() == 118
                || getInfoType() == 123
                || getInfoType() == 124
                || getInfoType() == 126
                || getInfoType() == 132) {
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");//点开以后跳转到消息列表
        } else {
            setMsgActivityUrl("");
        }
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");//设置进入APP跳转的Activity
        setShowDialogActivityUrl("com.zenlavex.homemate.device.manage.FamilyAuthDialogResponseActivity");//设置进入Dialog跳转的Activity
        //注意：设置【进入APP后是否弹框】和【是否应该在APP中弹框】
        setShowDialogAfterEnterApp(true);//进入APP后弹框
        setShowDialogOnApp(true);//在应用中弹框
    }

}
