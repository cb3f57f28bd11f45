/*
 * Looks up the user id and family bound to a QR-code token. The success response is parsed on a
 * background thread into an android Message: the uid goes in its Bundle, the Family in obj and the
 * result code in arg1. onHandleMessage then unpacks the Message and calls the abstract
 * onQueryQRCodeInfoResult. Transport failures skip the Message and report directly from
 * onMainThreadFailResult with a null uid and family.
 */
package com.zenlavex.homemate.model.qrcode;

import android.os.Bundle;
import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONObject;

public abstract class QueryQRCodeInfo extends BaseRequest {

    /**
     * Message.what tag that onHandleMessage checks; both the parsed success message and the fail
     * message for a missing data object use it.
     */
    private static final int WHAT_CALLBACK = 1;

    public void queryQRCodeInfo(String userId, String token) {
        cmd = 265;
        Command command = CmdManager.queryQRCodeToken(userId, token);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        super.onBackgroundThreadSuccessResult(event);
        // success
        stopProcessResult();
        JSONObject jsonObject = event.getPayloadJson();
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData != null) {
            String uid = jsonData.optString("uid");
            Message message = new Message();
            if (jsonData.has("family")) {
                Family family = Json.get().toObject(jsonData.optJSONObject("family").toString(), Family.class);
                // When the nested family object cannot be mapped, the Family is rebuilt field by
                // field from the top-level keys of data instead.
                if (family == null) {
                    family = getFamily(jsonData);
                }
                message.obj = family;
            }
            Bundle bundle = message.getData();
            bundle.putString("uid", uid);
            message.what = WHAT_CALLBACK;
            message.arg1 = event.getResult();
            message.setData(bundle);
            sendMessage(message);
        } else {
            sendFailMessage(1, WHAT_CALLBACK);
        }
    }

    /**
     * Reads every field directly from data rather than from a nested object; missing strings
     * become empty and missing numbers 0, as optString and optInt return.
     */
    private Family getFamily(JSONObject jsonData) {
        Family family = new Family();
        String nicknameInFamily = jsonData.optString("nicknameInFamily");
        String familyName = jsonData.optString("familyName");
        String familyId = jsonData.optString("familyId");
        int showIndex = jsonData.optInt("showIndex");
        int delFlag = jsonData.optInt("delFlag");
        int createTimeSec = jsonData.optInt("createTimeSec");
        int updateTimeSec = jsonData.optInt("updateTimeSec");
        family.setNickname_in_family(nicknameInFamily);
        family.setFamilyId(familyId);
        family.setFamilyName(familyName);
        family.setShowIndex(showIndex);
        family.setDelFlag(delFlag);
        family.setCreateTime(createTimeSec);
        family.setUpdateTime(updateTimeSec);
        return family;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        if (msg.what == WHAT_CALLBACK) {
            // Only a zero result passes uid and family on; any other result code reports both as
            // null.
            if (msg.arg1 == 0) {
                String uid = msg.getData().getString("uid");
                Family family = null;
                // family stays null when no family key was present (obj never set) or when obj
                // holds anything other than a Family.
                if (msg.obj != null) {
                    if (msg.obj instanceof Family) {
                        family = (Family) msg.obj;
                    }
                }
                onQueryQRCodeInfoResult(msg.arg1, uid, family);
            } else {
                onQueryQRCodeInfoResult(msg.arg1, null, null);
            }
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // timeOut,error,fail
        stopProcessResult();
        onQueryQRCodeInfoResult(event.getResult(), null, null);
    }

    public abstract void onQueryQRCodeInfoResult(int result, String uid, Family family);

}
