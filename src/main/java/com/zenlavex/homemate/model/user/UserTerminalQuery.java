/*
 * Queries a user's terminal list for a family with command 277 and reports the result code and
 * parsed list through onTerminalResult, which subclasses override. queryTerminals builds the
 * command from userId and familyId via the inherited getCommand and sends it. On success the data
 * array becomes a UserTerminal. On failure with result 510 or 26, the matching local family member
 * row is deleted first, then null is reported.
 */
package com.zenlavex.homemate.model.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户终端列表查询。
 */
public class UserTerminalQuery extends BaseRequest2 {

    public UserTerminalQuery() {
        cmd = 277;
    }

    /**
     * 在主线程中处理失败
     *
     * @param baseEvent 服务器返回数据.
     */
    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        int result = baseEvent.getResult();
        if (result == 510 || result == 26) {//服务器返回家庭不存在，本地删除该家庭成员
            JSONObject jsonObject = baseEvent.getPayloadJson();
            MyLogger.kLog().w("家庭不存在，本地删除数据" + jsonObject);
            if (jsonObject != null) {
                String userId = jsonObject.optString("userId");
                String familyId = jsonObject.optString("familyId");
                // TextUtils.isEmpty is true for null or empty, so deletion happens only when the
                // reply carries both ids.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(familyId)) {
                    FamilyMemberDao.getInstance().deleteByUserAndFamily(userId, familyId);
                } else {
                    MyLogger.kLog().e("家庭不存在，但没有返回userId:" + userId + "和familyId：" + familyId + "，本地无法删除家庭成员");
                }
            }
        }
        // Reached for every failure code, including after a local deletion.
        onTerminalResult(result, null);
    }

    /**
     * 在主线程中处理获取成功
     *
     * @param baseEvent 服务器返回数据.
     */
    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        JSONObject jsonObject = baseEvent.getPayloadJson();
        if (jsonObject != null) {
            String userId = jsonObject.optString("userId");
            JSONArray array = jsonObject.optJSONArray("data");

            Gson gson = new Gson();
            // A missing or non-array data field falls back to "[]", so the list is empty rather
            // than null.
            List<TerminalInfo> terminalInfoList = gson.fromJson(array != null ? array.toString() : "[]", new TypeToken<List<TerminalInfo>>() {
            }.getType());
            UserTerminal userTerminal = new UserTerminal();
            userTerminal.setUserId(userId);
            userTerminal.setTerminalInfos(terminalInfoList);
            onTerminalResult(baseEvent.getResult(), userTerminal);
        } else {
            // A success without a payload is routed to callbackFail with code 1 instead of to
            // onTerminalResult directly.
            callbackFail(1);
        }
    }

    /**
     * 处理用户终端查询结果
     *
     * @param result       结果码
     * @param userTerminal 用户终端信息，失败时为null
     */
    public void onTerminalResult(int result, UserTerminal userTerminal) {

    }


    /**
     * 查询用户终端列表
     *
     * @param userId   用户id
     * @param familyId 家庭id
     */
    public void queryTerminals(String userId, String familyId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("familyId", familyId);
            request(getCommand(json));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // A JSONException while filling the JSON sends nothing and goes to callbackFail with
            // code 1.
            callbackFail(1);
        }
    }

}
