/*
 * Asks the server (command 273) for the user's car list, using a phone number, an openid and the
 * current user id. Callers override onResult to receive the outcome. requestCarList must fill the
 * fields before getRequestObject reads them to build the payload. Both the success and fail
 * callbacks go into handleResult. handleResult unregisters this object from events and parses
 * "carList" from the payload only when the result is 0.
 */
package com.zenlavex.homemate.model.ep;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.ep.Car;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据手机号或openid获取用户的车辆列表<p/>
 * 使用方法 <pre>
 *      CarListModel carListModel = new CarListModel() {
 *          public void onResult(int result, List<Car> carList) {
 *          }
 *      };
 *      carListModel.requestCarList(phone, openId);
 * </pre>
 */
public class CarListModel extends BaseRequest2 {
    private static final String PHONE = "phone";
    private static final String OPENID = "openid";
    private static final String USER_ID = "userId";
    private static final String CAR_LIST = "carList";
    private String phone;
    private String openId;
    private String userId;

    public CarListModel() {
    }

    private void handleResult(BaseEvent event) {
        unregisterEvent(this);
        // Starts at 1, so a null event reaches onResult as a non-zero result with a null list.
        int result = 1;
        List<Car> carList = null;
        if (event != null) {
            result = event.getResult();
        }
        // The list stays null when the result is non-zero, the payload is missing, or "carList" is
        // absent or empty; optString returns "" for a missing key.
        if (event != null && event.getResult() == 0) {
            JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                String body = jsonObject.optString(CAR_LIST);
                if (!TextUtils.isEmpty(body)) {
                    carList = JsonParser2.getInstance().fromJsonList(body, Car[].class);
                }
            }
        }
        onResult(result, carList);
    }

    /**
     * Empty hook, called once per handled reply. The list is non-null only when the result is 0
     * and the payload has a non-empty carList.
     */
    public void onResult(int result, List<Car> carList) {
    }

    /**
     * @param phone  user phone.
     * @param openId user openId.
     */
    public void requestCarList(String phone, String openId) {
        this.phone = phone;
        this.openId = openId;
        // The user id is read from preferences on every request, not once at construction.
        userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        Command command = ServerRequestBuilder.sendCommand(273, getRequestObject());
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        // The base handling runs first, then handleResult unregisters and delivers the result.
        super.onMainThreadSuccessResult(event);
        handleResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handleResult(event);
    }

    @Override
    protected final JSONObject getRequestObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PHONE, phone);
            jsonObject.put(OPENID, openId);
            jsonObject.put(USER_ID, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
