package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands of the clothes horse (drying rack): control (cmd 98), status query (cmd 100) and timer
 * lengths (cmd 101). Null when the body could not be built.
 */
public class CommandFactory {

    /**
     * The seven control values in the order the clothes horse takes them (motor, lighting,
     * sterilizing, heat drying, wind drying, main switch, query state), built by
     * ServerRequestBuilder.updateApplianceControl (cmd 98). The hub reports the new state with cmd 99.
     */
    public static Command createClotheShorseControlCmd(Context context, String uid, String userName, String deviceId,
                                                       String firstCtrl, String secondCtrl, String thirdCtrl,
                                                       String fourthCtrl, String fifthCtrl, String sixthCtrl,
                                                       String seventhCtrl) {
        return ServerRequestBuilder.updateApplianceControl(context, uid, userName, deviceId, firstCtrl, secondCtrl,
                thirdCtrl, fourthCtrl, fifthCtrl, sixthCtrl, seventhCtrl);
    }

    /** Status of all the given clothes horses. */
    public static Command createClotheShorseAllStatusQueryCmd(Context context, List<String> deviceIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            if (deviceIds != null) {
                for (String deviceId : deviceIds) {
                    array.put(deviceId);
                }
            }
            jsonObject.put("deviceIdList", array);
            return CmdManager.getCommand(context, jsonObject, 100, CmdManager.NULL_SERIAL, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Lengths, in minutes, of the lighting, sterilizing, heat drying and wind drying timers, built by
     * ServerRequestBuilder.updateApplianceTimes (cmd 101; a value of -1 is not sent).
     */
    public static Command createClotheShorseTimeSetCmd(Context context, String uid, String userName, String deviceId,
                                                       int lightingTime, int sterilizingTime, int heatDryingTime,
                                                       int windDryingTime) {
        return ServerRequestBuilder.updateApplianceTimes(context, userName, uid, deviceId, lightingTime,
                sterilizingTime, heatDryingTime, windDryingTime);
    }
}
