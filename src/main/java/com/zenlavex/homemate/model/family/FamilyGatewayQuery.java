/*
 * Fetches one user's gateway bindings for one family with command 263, fifty per page, adding each
 * page to gateways on the background thread and requesting the next page until the page count is
 * reached. After the last page it records the gateways' uids with PropertyManager for that family
 * and resets paging. It then posts one message whose handler gives the result, family id and list
 * to the callback. Failures reach the callback with a null list. A call for a different familyId
 * restarts at page zero, while a call for the same familyId continues from the current pageIndex.
 */
package com.zenlavex.homemate.model.family;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.property.PropertyManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PageableRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyGatewayQuery extends PageableRequest {
    public static final String GATEWAY_LIST_KEY = "gatewayList";
    private static final int MSG_RESULT = 1;

    private String familyId;
    private String userId;
    private GatewayListCallback callback;
    private List<UserGatewayBind> gateways;

    public FamilyGatewayQuery() {
        gateways = new ArrayList<>();
        // Page size for the start offset: pageIndex 2 asks for start 100, limit 50.
        LIMIT = 50;
    }

    public interface GatewayListCallback {
        void onResult(int result, String familyId, List<UserGatewayBind> userGatewayBins);
    }

    /**
     * 请求网关列表
     *
     * @param userId   userId
     * @param familyId familyId
     */
    public void requestGateways(String userId, String familyId) {
        this.cmd = 263;
        // Paging state is reset only when the family changes, so a repeat call for the same family
        // keeps both the collected list and the page index.
        if (!StringUtil2.isEqual(this.familyId, familyId)) {
            pageIndex = 0;
            gateways = new ArrayList<>();
        }
        this.userId = userId;
        this.familyId = familyId;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("start", pageIndex * LIMIT);
            jsonObject.put("limit", LIMIT);
            Command command = getCommand(jsonObject);
            doRequestAsync(mContext, this, command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // A payload that cannot be built is reported through a MSG_RESULT message instead of
            // sending a request.
            sendMessage(MSG_RESULT, 1, null);
        }
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent event) {
        super.onBackgroundThreadSuccessResult(event);
        JSONObject payloadJsonObj = event.getPayloadJson();
        try {
            int total = payloadJsonObj.optInt("total");
            // A payload without a gatewayList array throws here and is reported through MSG_RESULT
            // in the catch block.
            JSONArray gatewaysArray = payloadJsonObj.getJSONArray(GATEWAY_LIST_KEY);
            List<UserGatewayBind> userGatewayBinds = new Gson().fromJson(gatewaysArray.toString(),
                    new TypeToken<List<UserGatewayBind>>() {
                    }.getType());
            MyLogger.kLog().d("userGatewayBinds:" + userGatewayBinds);
            if (CollectionUtils.isNotEmptyCollection(userGatewayBinds)) {
                // Each page is appended to gateways; a new list is started once the last page is sent.
                this.gateways.addAll(userGatewayBinds);
            }
            totalNum = getTotalNum(total);
            // totalNum is used as a page count: with 3 pages, pages 0 and 1 each request the next
            // page, and page 2 delivers the result.
            if (totalNum > 1 && pageIndex < totalNum - 1) {
                //如果还有數據
                pageIndex++;
                // The next page is requested from this background callback, and it reuses the
                // stored userId and familyId.
                requestGateways(userId, familyId);
            } else {
                Message message = new Message();
                message.what = MSG_RESULT;
                message.arg1 = event.getResult();
                message.obj = gateways;
                Bundle data = message.getData();
                String responseFamilyId = payloadJsonObj.optString("familyId");
                //回调的familyId有可能为空
                data.putString("familyId", TextUtils.isEmpty(responseFamilyId) ? familyId : responseFamilyId);
                message.setData(data);

                List<String> allowedUids = new ArrayList<>();
                if (CollectionUtils.isNotEmptyCollection(gateways)) {
                    for (UserGatewayBind bind : gateways) {
                        allowedUids.add(bind.getUid());
                    }
                }
                // The allowed uids are stored under the requested familyId, even when the response
                // names a different one.
                PropertyManager.getInstance().setAllowedUids(familyId, allowedUids);
                pageIndex = 0;
                // gateways is replaced with a new list instead of being cleared, so the list
                // already placed in message.obj is left as it is.
                gateways = new ArrayList<>();
                sendMessage(message);
            }
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            sendMessage(MSG_RESULT, 1, null);
        }
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        if (message.what == MSG_RESULT) {
            List data = null;
            // The instanceof check also excludes null, so a failure message gives the callback a
            // null list.
            if (message.obj != null && message.obj instanceof List) {
                data = (List) message.obj;
            }
            Bundle messageData = message.getData();
            String familyId = null;
            if (messageData.containsKey("familyId")) {
                familyId = messageData.getString("familyId");
            }
            notifyResult(message.arg1, familyId, data);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Failures report the familyId of the most recent request.
        notifyResult(event.getResult(), familyId, null);
    }

    private void notifyResult(int result, String familyId, List<UserGatewayBind> gateways) {
        if (callback != null) {
            callback.onResult(result, familyId, gateways);
        }
    }

    public void setCallback(GatewayListCallback callback) {
        this.callback = callback;
    }
}
