/*
 * Sends command 273 with a phone number, an openid and the current user id, and asks for
 * plate-number records. The reply's carList string is parsed into Car objects. Success and failure
 * replies both pass through handle, which unregisters the request and calls onQueryResult with the
 * result code and list. Callers override onQueryResult to receive the outcome.
 */
package com.zenlavex.homemate.model.ep;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.ep.Car;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多媒体--访客到了   查询号牌信息
 */
public class QueryCar extends BaseRequest {

    /**
     * phone and openId are set by request and read by getRequestObject when the payload is built.
     */
    private String phone;
    private String openId;
    private String userId;

    /**
     * The JSON key is the lowercase "openid", unlike the field name.
     */
    private static final String OPEN_ID = "openid";
    private static final String PHONE = "phone";
    private static final String CAR_LIST = "carList";
    private static final String USER_ID = "userId";


    public void request(String phone, String openId) {
        this.phone = phone;
        this.openId = openId;
        // The user id is read from UserCache at request time instead of being passed in.
        userId = UserCache.getCurrentUserId(ViHomeApplication.getContext());
        final JSONObject jsonObject = getRequestObject();
        final Command command = CmdManager.getCommand(273, jsonObject);
        // The command code is kept in the inherited cmd field before sending.
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handle(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handle(event);
    }

    private void handle(BaseEvent event) {
        // The request unregisters itself before it parses the reply.
        unregisterEvent(this);
        // result starts at 1 for a null event, and carList stays null unless the code is 0 and
        // carList is a non-empty string.
        int result = 1;
        List<Car> carList = null;
        if (event != null) {
            result = event.getResult();
        }
        if (event != null && event.getResult() == 0) {
            final JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                // optString gives an empty string for a missing key, which counts as no data.
                final String carLlist = jsonObject.optString(CAR_LIST);
                if (!TextUtils.isEmpty(carLlist)) {
                    carList = Json.get().toList(carLlist, Car[].class);
                }
            }
        }
        onQueryResult(result, carList);
    }

    /**
     * Empty hook for subclasses; carList may be null even when result is 0.
     */
    public void onQueryResult(int result, List<Car> carList) {
    }

    @Override
    protected final JSONObject getRequestObject() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PHONE, phone);
            jsonObject.put(OPEN_ID, openId);
            jsonObject.put(USER_ID, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
