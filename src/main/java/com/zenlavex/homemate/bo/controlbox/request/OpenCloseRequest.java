/*
 * Sends open and close commands (command 348) for a device through the base request's async path
 * and routes each reply to onRequestResult. requestOpen and requestClose build a JSON body, record
 * the command serial under the open or close key, and then dispatch. The main-thread result
 * callbacks look up the reply serial in those lists to decide whether it answers an open (1) or a
 * close (2). Recorded serials stay in the lists for the life of the instance.
 */
package com.zenlavex.homemate.bo.controlbox.request;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.controlbox.bean.Profile;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OpenCloseRequest extends BaseRequest2 {
    private static final String REQUEST_OPEN_KEY = "request_open";
    private static final String REQUEST_CLOSE_KEY = "request_close";
    /**
     * Maps the open or close key to the serials sent with that type. A reply whose serial is in
     * neither list produces no onRequestResult call.
     */
    private Map<String, List<Long>> pendingSerials = new HashMap<>();
    private String userName;

    public OpenCloseRequest() {
        // 348 is also the value passed to buildCommand when a command is built.
        cmd = 348;
        // The user name is read once, at construction, and put into every command body this
        // instance sends.
        userName = VelravikSharedPrefs.getUserName(ViHomeApplication.getAppContext());
    }

    /**
     * True only for serials that requestOpen recorded. A missing or empty list gives false.
     */
    private boolean isOpenRequest(long serial) {
        List<Long> serials = pendingSerials.get(REQUEST_OPEN_KEY);
        if (CollectionUtil.isEmpty(serials)) {
            return false;
        }
        return serials.contains(serial);
    }

    private void recordCloseRequest(long serial) {
        List<Long> serials = pendingSerials.get(REQUEST_CLOSE_KEY);
        // The list is created on first use. Later calls add to the same list and put it back under
        // the same key.
        if (serials == null) {
            serials = new ArrayList<>();
        }
        serials.add(serial);
        pendingSerials.put(REQUEST_CLOSE_KEY, serials);
    }

    private void recordOpenRequest(long serial) {
        List<Long> serials = pendingSerials.get(REQUEST_OPEN_KEY);
        if (serials == null) {
            serials = new ArrayList<>();
        }
        serials.add(serial);
        pendingSerials.put(REQUEST_OPEN_KEY, serials);
    }

    /**
     * The body always has order "search", while type carries "open" or "close". A param object
     * with product id, config URL and config MD5 is added only when profile is non-null, so close
     * commands never carry one. If building throws, the stack trace is printed and null is
     * returned.
     */
    private Command buildRequest(String uid, String deviceId, String type, Profile profile) {

        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("userName", userName);
            requestJson.put("uid", uid);
            requestJson.put("deviceId", deviceId);
            requestJson.put("order", "search");
            requestJson.put("type", type);
            if (profile != null) {
                JSONObject paramJson = new JSONObject();
                paramJson.put("productId", profile.getProductId());
                paramJson.put("configUrl", profile.getConfigUrl());
                paramJson.put("configMd5", profile.getConfigMd5());
                requestJson.put("param", paramJson);
            }

            return ServerRequestBuilder.buildCommand(mContext, requestJson, 348, ServerRequestBuilder.defaultSerial, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    private boolean isCloseRequest(long serial) {
        List<Long> serials = pendingSerials.get(REQUEST_CLOSE_KEY);
        if (CollectionUtil.isEmpty(serials)) {
            return false;
        }
        return serials.contains(serial);
    }

    /**
     * @param result      0:成功
     * @param requestType 1:open 2:close
     */
    public void onRequestResult(int result, int requestType) {

    }

    /**
     * The serial is recorded before doRequestAsync so the close list already holds it when the
     * reply is matched on the main thread.
     */
    public void requestClose(String uid, String deviceId) {
        Command command = buildRequest(uid, deviceId, "close", null);
        recordCloseRequest(command.getSerial());
        doRequestAsync(mContext,this, command);
    }

    public void requestOpen(String uid, String deviceId, Profile profile) {
        Command command = buildRequest(uid, deviceId, "open", profile);
        recordOpenRequest(command.getSerial());
        doRequestAsync(mContext,this, command);
    }

    /**
     * Failures pass the event's own result code with type 1 or 2. Open is checked first, so a
     * serial found in both lists is reported as an open.
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        long serial = baseEvent.getSerial();
        if (isOpenRequest(serial)) {
            onRequestResult(baseEvent.getResult(), 1);
        } else if (isCloseRequest(serial)) {
            onRequestResult(baseEvent.getResult(), 2);
        }
    }

    /**
     * Success always reports code 0, whatever the event holds, with type 1 for open and 2 for
     * close.
     */
    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        long serial = baseEvent.getSerial();
        if (isOpenRequest(serial)) {
            onRequestResult(0, 1);
        } else if (isCloseRequest(serial)) {
            onRequestResult(0, 2);
        }


    }
}
