/*
 * Queries the gateways bound to a user within a family and reports them to one listener together
 * with the family id. query builds the payload and remembers the family id under the command
 * serial. A successful reply is parsed on the background thread, packed into a Message and handed
 * to onHandleMessage, which calls the listener. Failures go through onMainThreadFailResult, and
 * local JSON errors send result 1 with no list. Each reply path removes the serial's entry from
 * mFamilyIds.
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
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户绑定的网关
 */

public class QueryUserGatewayBind extends BaseRequest {

    public static final String JSON_KEY_GATEWAY_LIST = "gatewayList";
    private final static int WHAT_CALLBACK = 1;
    /**
     * The map is synchronized because query adds entries, while the background success path and
     * the main-thread failure path remove them.
     */
    private Map<Long, String> mFamilyIds = Collections.synchronizedMap(new HashMap<Long, String>());
    private OnQueryUserGatewayBindListener mOnQueryUserGatewayBindListener;

    public void query(String userId, String familyId) {
        // This is set before building the command; 263 is this request's command code.
        cmd = 263;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            Command command = getCommand(jsonObject);
            // The entry is stored before sending, so it already exists when a fast reply arrives.
            mFamilyIds.put(command.getSerial(), familyId);
            doRequestAsync(mContext, this, command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // No bundle entry is set, so the listener gets result 1 with a null family id and a
            // null list.
            sendMessage(WHAT_CALLBACK, 1, null);
        }
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
        super.onBackgroundThreadSuccessResult(baseEvent);
        JSONObject jsonObject = baseEvent.getPayloadJson();
        try {
            // A missing gatewayList throws JSONException and leads to result 1 below, not to an
            // empty list.
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_GATEWAY_LIST);
            Gson gson = new Gson();
            List<UserGatewayBind> userGatewayBinds = gson.fromJson(jsonArray.toString(), new TypeToken<List<UserGatewayBind>>() {
            }.getType());
            MyLogger.kLog().d("userGatewayBinds:" + userGatewayBinds);
            Message message = new Message();
            message.what = WHAT_CALLBACK;
            message.arg1 = baseEvent.getResult();
            message.obj = userGatewayBinds;

            Bundle bundle = message.getData();
            String familyId = jsonObject.optString("familyId");
            // The family id echoed in the reply is preferred, with the one stored at query time as
            // a fallback. The entry is removed in both branches so the map does not grow. Example:
            // a reply with no familyId and serial 42 uses the id that query stored under 42.
            if (TextUtils.isEmpty(familyId)) {
                familyId = mFamilyIds.remove(baseEvent.getSerial());
            } else {
                mFamilyIds.remove(baseEvent.getSerial());
            }
            bundle.putString("familyId", familyId);
            message.setData(bundle);
            sendMessage(message);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            mFamilyIds.remove(baseEvent.getSerial());
            sendMessage(WHAT_CALLBACK, 1, null);
        }
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case WHAT_CALLBACK:
                List<UserGatewayBind> userGatewayBinds = null;
                if (message.obj != null && message.obj instanceof List) {
                    // The cast is unchecked and relies on the success path being the only sender
                    // of a list in message.obj.
                    userGatewayBinds = (List<UserGatewayBind>) message.obj;
                }
                Bundle bundle = message.getData();
                String familyId = null;
                if (bundle.containsKey("familyId")) {
                    familyId = bundle.getString("familyId");
                }
                callback(message.arg1, familyId, userGatewayBinds);
                break;
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        String familyId = null;
        // Both branches clear the serial. familyId stays null when no entry was stored.
        if (mFamilyIds.containsKey(baseEvent.getSerial())) {
            familyId = mFamilyIds.remove(baseEvent.getSerial());
        } else {
            mFamilyIds.remove(baseEvent.getSerial());
        }
        callback(baseEvent.getResult(), familyId, null);
    }

    private void callback(int result, String familyId, List<UserGatewayBind> userGatewayBinds) {
        // Results are dropped when no listener is set.
        if (mOnQueryUserGatewayBindListener != null) {
            mOnQueryUserGatewayBindListener.onQueryUserGatewayBind(result, familyId, userGatewayBinds);
        }
    }

    public void setOnQueryUserGatewayBindListener(OnQueryUserGatewayBindListener onQueryUserGatewayBindListener) {
        mOnQueryUserGatewayBindListener = onQueryUserGatewayBindListener;
    }

    public interface OnQueryUserGatewayBindListener {
        void onQueryUserGatewayBind(int resultCode, String familyId, List<UserGatewayBind> userGatewayBinds);
    }
}
