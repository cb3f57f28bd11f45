/*
 * Requests a user's uid and family from the server and reports the outcome through the abstract
 * onUidResult. requestUid sends the command. A success payload is parsed in
 * onBackgroundThreadSuccessResult and packed into a Message, which onHandleMessage unpacks before
 * calling onUidResult. A failure goes straight from onMainThreadFailResult to onUidResult. Both
 * result handlers call stopProcessResult before doing anything else.
 */
package com.zenlavex.homemate.model.qrcode;

import android.os.Bundle;
import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONObject;

public abstract class QrCodeFamilyTask extends BaseRequest2 {
    private static final int MSG_WHAT_SUCCESS = 1;

    /**
     * Fallback used when the JSON parser yields no Family; missing keys become empty strings or 0
     * through optString and optInt.
     */
    private Family parseFamily(JSONObject familyObject) {
        Family family = new Family();
        String nicknameInFamily = familyObject.optString("nicknameInFamily");
        String familyName = familyObject.optString("familyName");
        String familyId = familyObject.optString("familyId");
        int showIndex = familyObject.optInt("showIndex");
        int delFlag = familyObject.optInt("delFlag");
        int createTime = familyObject.optInt("createTimeSec");
        int updateTime = familyObject.optInt("updateTimeSec");
        family.setNickname_in_family(nicknameInFamily);
        family.setFamilyId(familyId);
        family.setFamilyName(familyName);
        family.setShowIndex(showIndex);
        family.setDelFlag(delFlag);
        family.setCreateTime(createTime);
        family.setUpdateTime(updateTime);
        return family;
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        super.onBackgroundThreadSuccessResult(event);
        stopProcessResult();
        JSONObject payloadJson = event.getPayloadJson();
        // A payload without a data object goes to sendFailMessage with the same what value and 1,
        // instead of a parsed result.
        JSONObject jsonObject = payloadJson.optJSONObject("data");
        if (jsonObject != null) {
            String uid = jsonObject.optString("uid");
            Message msg = new Message();
            if (jsonObject.has("family")) {
                JSONObject familyObject = jsonObject.optJSONObject("family");
                // familyObject is serialised back to text so JsonParser2 can map it onto Family; a
                // null result switches to parseFamily.
                Family family = JsonParser2.getInstance().fromJson2(familyObject.toString(),
                        Family.class);
                if (family == null) {
                    family = parseFamily(jsonObject);
                }
                msg.obj = family;
            }
            // arg2 carries the isPeatUid flag as 1 or 0. When the key is absent it stays 0, which
            // onHandleMessage reads as false.
            if (jsonObject.has("isPeatUid")) {
                msg.arg2 = jsonObject.optBoolean("isPeatUid") ? 1 : 0;
            }

            // The uid travels in the Message bundle and the result code in arg1, so
            // onHandleMessage needs nothing beyond the Message.
            Bundle bundle = msg.getData();
            bundle.putString("uid", uid);
            msg.what = MSG_WHAT_SUCCESS;
            msg.arg1 = event.getResult();
            msg.setData(bundle);
            sendMessage(msg);
        } else {
            sendFailMessage(MSG_WHAT_SUCCESS, 1);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_WHAT_SUCCESS:
                int result = msg.arg1;
                // Only result 0 passes the uid and family on; any other code reports nulls and
                // false. An obj that is not a Family leaves family null.
                if (result == 0) {
                    String uid = msg.getData().getString("uid");
                    Object obj = msg.obj;
                    Family family = null;
                    if (obj != null && obj instanceof Family) {
                        family = (Family) obj;
                    }

                    onUidResult(msg.arg1, uid, family, msg.arg2 == 1);
                } else {
                    onUidResult(result, null, null, false);
                }
                break;
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();
        String uid = null;
        // Only code 554 has its uid read from the data object; any other failure reports a null
        // uid.
        if (event.getResult() == 554) {
            JSONObject jsonObject = event.getPayloadJson().optJSONObject("data");
            if (jsonObject != null) {
                uid = jsonObject.optString("uid");
            }
        }
        onUidResult(event.getResult(), uid, null, false);
    }

    /**
     * uid result
     *  @param result result code
     * @param uid    user uid.
     * @param family Current user family;
     * @param isPeatUid
     */
    public abstract void onUidResult(int result, String uid, Family family, boolean isPeatUid);


    /**
     * request uid and family
     */
    public void requestUid(String familyId, String uid) {
        // cmd is set to 265 before the asynchronous request starts; replies arrive in the handlers
        // above.
        cmd = 265;
        Command command = ServerRequestBuilder.sendUserToken(familyId, uid);
        doRequestAsync(mContext, this, command);
    }
}
