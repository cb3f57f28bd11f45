/*
 * Fetches the terminal devices a user has within a family. The command number is fixed in the
 * constructor, and queryUserTerminalDevice wraps userId and familyId in a JSON payload for
 * request. The success path turns the data array into a UserTerminal via Gson. Failures reach
 * onQueryUserTerminalDevice with a null UserTerminal, and results 510 or 26 first delete the
 * matching family member locally.
 */
package com.zenlavex.homemate.model.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserTerminalDevice extends BaseRequest {

    public QueryUserTerminalDevice() {
        cmd = 277;
    }

    public void queryUserTerminalDevice(String userId, String familyId) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            request(getCommand(jsonObject));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // A JSON build error never reaches the network; code 1 is reported through
            // callbackFail instead.
            callbackFail(1);
        }
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        JSONObject jsonObject = event.getPayloadJson();
        if (jsonObject != null) {
            String userId = jsonObject.optString("userId");
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            Gson gson = new Gson();
            // A missing data array is parsed as "[]", so the listener gets an empty list rather
            // than null.
            List<TerminalInfo> terminalInfos = gson.fromJson(jsonArray == null ? "[]" : jsonArray.toString(), new TypeToken<List<TerminalInfo>>() {
            }.getType());
            UserTerminal userTerminal = new UserTerminal();
            userTerminal.setUserId(userId);
            userTerminal.setTerminalInfos(terminalInfos);
            onQueryUserTerminalDevice(event.getResult(), userTerminal);
        } else {
            callbackFail(1);
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        int result = event.getResult();
        // Both codes are handled as a family that no longer exists; the member row is only deleted
        // when the payload names both userId and familyId.
        if ((result == 510 || result == 26)) {
            // 家庭不存在，删除本地家庭成员
            JSONObject payloadJson = event.getPayloadJson();
            MyLogger.kLog().w("家庭不存在，本地删除数据" + payloadJson);
            if (payloadJson != null) {
                String userId = payloadJson.optString("userId");
                String familyId = payloadJson.optString("familyId");
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(familyId)) {
                    FamilyUsersDao.getInstance().deleteFamilyMember(userId, familyId);
                } else {
                    MyLogger.kLog().e("家庭不存在，但没有返回userId:" + userId + "和familyId：" + familyId + "，本地无法删除家庭成员");
                }
            }
        }
        // Runs for every failure code, after any local deletion has finished.
        onQueryUserTerminalDevice(result, null);
    }

    public void onQueryUserTerminalDevice(int result, UserTerminal userTerminal) {
    }

}
