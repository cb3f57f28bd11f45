/*
 * Sends privacy permission commands for devices: requestPrivacyPermissions issues command 414 and
 * handleAuthRequest issues command 418, each setting cmd before building its JSON payload. Replies
 * arrive on the main thread; a 414 success is parsed with Gson into a list of
 * PrivacyDeviceUserPermission and handed to the PermissionCallback, while every 418 reply, success
 * or failure, goes to the FailureCallback. Each constructor fills only one of the two callbacks,
 * so an instance built for one kind of reply ignores the other.
 */
package com.zenlavex.homemate.model.device;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.device.PrivacyDeviceUserPermission;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPermissionRequest extends BaseRequest2 {

    private PermissionCallback permissionCallback;
    private FailureCallback failureCallback;

    public PrivacyPermissionRequest(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public PrivacyPermissionRequest(FailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // Failed 414 replies match no case here, so the PermissionCallback never hears of them.
        switch (baseEvent.getCmd()) {
            case 418:
                FailureCallback failureCallback1 = failureCallback;
                if (null != failureCallback1) {
                    failureCallback1.onFailure(baseEvent);
                }
                break;
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        switch (baseEvent.getCmd()) {
            case 414:
                stopProcessResult();
                int result = baseEvent.getResult();
                JSONObject object = baseEvent.getPayloadJson();
                try {
                    // The data field holds a JSON string that Gson turns into the list; if it is
                    // absent, the JSONException is printed and the callback is not called.
                    String data = object.getString("data");
                    Type listType = new TypeToken<List<PrivacyDeviceUserPermission>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<PrivacyDeviceUserPermission> list = gson.fromJson(data, listType);
                    if (null != permissionCallback) permissionCallback.onPermissionResult(result, list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        switch (baseEvent.getCmd()) {
            case 418:
                // A successful 418 reply is passed to onFailure as well, so the FailureCallback
                // receives the event and has to read its result to tell the outcomes apart.
                stopProcessResult();
                FailureCallback failureCallback1 = failureCallback;
                if (null != failureCallback1) {
                    failureCallback1.onFailure(baseEvent);
                }
                break;
        }
    }


    public void requestPrivacyPermissions(String familyId, String userId, List<String> deviceUids) {
        cmd = 414;
        try {
            JSONObject json = new JSONObject();
            json.put("familyId", familyId);
            json.put("userId", userId);
            JSONArray array = new JSONArray();
            // Each uid is added to the array sent under the key deviceId.
            for (String deviceUid : deviceUids) {
                array.put(deviceUid);
            }
            json.put("deviceId", array);
            request(getCommand(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleAuthRequest(String userId, String familyId, int resultCode) {
        cmd = 418;
        try {
            JSONObject json = new JSONObject();
            // The userId argument is sent as serial, familyId as authRequestId and resultCode as
            // type.
            json.put("serial", userId);
            json.put("authRequestId", familyId);
            json.put("type", resultCode);
            request(getCommand(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface PermissionCallback {
        public void onPermissionResult(int errorCode, List<PrivacyDeviceUserPermission> permissions);
    }

    public interface FailureCallback {
        public void onFailure(BaseEvent baseEvent);
    }
}
