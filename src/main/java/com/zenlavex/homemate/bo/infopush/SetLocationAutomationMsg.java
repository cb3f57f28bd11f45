/*
 * A push message for a location automation. It never raises a notification and shows an in-app
 * dialog only when the push names this phone. processData compares the JSON "identifier" with this
 * device's unique id.
 */
package com.zenlavex.homemate.bo.infopush;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.StringUtil2;

import executor2.DeviceIdUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLocationAutomationMsg extends InfoPushMsg {

    private boolean isCurrentPhone=false;//是否为当前手机推送的自动化



    @Override
    public void processData() {
        // The notification is turned off for every message of this type, before any parsing.
        setNotification(false);

        String jsonData = getJsonData();
        // An empty payload, a missing identifier or a parse failure leaves isCurrentPhone false,
        // so no dialog is shown.
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                String identifier = jsonObject.optString("identifier");

                if (!TextUtils.isEmpty(identifier)){
                    String identifier_phone = DeviceIdUtil2.getUniqueId(ViHomeApplication.getContext());
                    if (StringUtil2.isEqual(identifier,identifier_phone)){
                        isCurrentPhone=true;
                    }
                }


            } catch (JSONException e) {
                MyLogger.kLog().w(e);
            }
        }

        // This runs after the try block, so the dialog flag is set even when the JSON could not be
        // parsed.
        setShowDialogOnApp(isCurrentPhone);
    }



    public boolean isCurrentPhone() {
        return isCurrentPhone;
    }
}
