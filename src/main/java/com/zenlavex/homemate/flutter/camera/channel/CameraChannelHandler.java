/*
 * Receives a parameter map from Flutter, picks an action, and then either builds a ranked camera
 * list or forwards one setting to the SDK. The inherited fields serial, action and namespace are
 * filled before dispatch and read again each time a reply is built. The camera list is read from
 * the database and scored. A one-time bonus is persisted when it applies, and the list is then
 * sorted by descending score and sent once. Setting changes answer later through an SDK callback,
 * which sends the same result map over two bridges.
 */
package com.zenlavex.homemate.flutter.camera.channel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommonDevice;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.CommonDeviceDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.ffi.FFINative;
import com.zenlavex.homemate.flutter.base.FlutterMessageHandler;
import com.zenlavex.homemate.flutter.device.FlutterDeviceManager;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.CameraHomeDriftPrefs;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.JsonUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles camera actions from Flutter. It either replies with the current family's camera list or
 * passes a setting to the Fenrofen SDK and reports the SDK result.
 */
public class CameraChannelHandler extends FlutterMessageHandler {

    /**
     * Builds the reply for commonDevice: one JSON object per camera bound to the current family,
     * ordered by score from high to low, wrapped as {data, serial} inside a namespace/message map.
     * Any exception, including a JSON or database error, is printed and swallowed, so Flutter then
     * gets no reply at all.
     */
    private void sendCameraList() {
        try {
            List<Device> cameras = DeviceDao2.getInstance().queryCameraBindings(FamilyHelper.getCurrentFamilyId());
            MyLogger.hzqLog().d("current family cameras: " + cameras);
            List<JSONObject> localFamilyCameras = new ArrayList<>();
            CommonDeviceDao commonDeviceDao = new CommonDeviceDao();
            for (Device camera : cameras) {
                CommonDevice commonDevice = commonDeviceDao.findByDeviceId(camera.getDeviceId());
                // A camera without a CommonDevice record starts at score 0.
                int score = commonDevice != null ? commonDevice.getScore() : 0;
                // A pending home-drift flag adds a bonus of 10, which is stored before the flag is
                // cleared so later calls start from the saved value instead of adding it again;
                // e.g. a stored 3 becomes 13.
                if (CameraHomeDriftPrefs.isCameraHomeDriftShown(camera.getDeviceId())) {
                    score += 10;
                    if (commonDevice != null) {
                        commonDevice.setScore(score);
                        commonDeviceDao.updateDevice(commonDevice);
                    } else {
                        // With no existing record, the bonus is written through
                        // FlutterDeviceManager with the current family, the current user id, score
                        // 10 and the current time.
                        FlutterDeviceManager.updateCommonDeviceRecord(commonDeviceDao, FamilyHelper.getCurrentFamilyId(), camera.getDeviceId(), VelravikSharedPrefs.getCurrentUserId(ViHomeApplication.getAppContext()), score, System.currentTimeMillis());
                    }
                    // Cleared only after the score is stored, so if the write throws the flag
                    // survives and the bonus is tried again on the next call.
                    CameraHomeDriftPrefs.clearCameraHomeDrift(camera.getDeviceId());
                }
                MyLogger.ylog().i("localFamilyCameras: " + camera.getDeviceId() + "=>" + score);
                JSONObject cameraJSON = new JSONObject();
                cameraJSON.put("deviceName", camera.getDeviceName());
                cameraJSON.put("deviceId", camera.getDeviceId());
                cameraJSON.put("deviceType", camera.getDeviceType());
                cameraJSON.put("roomId", camera.getRoomId());
                cameraJSON.put("score", score);
                // createTime is the moment the list is built, formatted per camera, not a
                // timestamp stored for the device.
                String createTime = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                MyLogger.hzqLog().d("createTime: " + createTime);
                cameraJSON.put("createTime", createTime);
                // Ordered insertion: a nonzero score goes before the first entry whose score is
                // less than or equal to it, otherwise to the end, while zero scores and the first
                // camera are simply appended. Trace with scores 5, 0, 12, 5: [5], [5,0], [12,5,0],
                // then the second 5 lands at index 1 giving [12,5,5,0], so among ties the later
                // camera comes first.
                if (localFamilyCameras.size() != 0 && score != 0) {
                    boolean isAdded = false;
                    for (int i = 0; i < localFamilyCameras.size(); i++) {
                        JSONObject localFamilyCameraJSON = localFamilyCameras.get(i);
                        int localFamilyCameraScore = localFamilyCameraJSON.getInt("score");
                        if (localFamilyCameraScore <= score) {
                            MyLogger.ylog().i("localFamilyCameras: add " + i);
                            localFamilyCameras.add(i, cameraJSON);
                            isAdded = true;
                            break;
                        }
                    }
                    // Reached when every listed score is higher, so the camera goes last.
                    if (!isAdded) {
                        localFamilyCameras.add(cameraJSON);
                    }
                } else {
                    localFamilyCameras.add(cameraJSON);
                }
            }
            // A family with no cameras yields data: [] rather than leaving the key out.
            JSONArray localFamilyCamerasJSONArray = new JSONArray();
            if (localFamilyCameras.size() > 0) {
                for (JSONObject localFamilyCamera : localFamilyCameras) {
                    localFamilyCamerasJSONArray.put(localFamilyCamera);
                }
            }
            JSONObject message = new JSONObject();
            message.put("data", localFamilyCamerasJSONArray);
            message.put("serial", serial);
            Map<String, String> sendMap = new HashMap<>();
            sendMap.put("namespace", namespace);
            // The payload is the string form of message, so the receiver must decode the inner
            // JSON itself.
            sendMap.put("message", message.toString());


            MyLogger.hzqLog().d("flutter cameras: " + new Gson().toJson(sendMap));
            FlutterMessage.getInstance().sendToFlutter(sendMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the action filled by parseParams, returning true for the five known actions
     * and false for any other action or when dispatch throws. A null action makes the switch
     * throw, which is caught here and also yields false. For the setting actions, true means only
     * that the request was handed to the SDK, not that it succeeded.
     */
    @Override
    public boolean handle(Map<String, Object> params) {
        parseParams(params);
        try {
            MyLogger.hzqLog().d("camera action: " + action);
            switch (action) {
                case "commonDevice":
                    sendCameraList();
                    return true;
                case "setFullColorMode":
                    applyFullColorMode(params);
                    return true;
                case "setFloodCameraVoiceLightAlarmEnable":
                    applyFloodVoiceLightEnable(params);
                    return true;
                case "setFloodCameraVoiceLightAlarmType":
                    applyFloodVoiceLightType(params);
                    return true;
                case "setFloodCameraVoiceLightAlarmVolume":
                    applySpeakVolume(params);
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return false;
    }

    /**
     * Same dispatch as handle, but reads serial and action itself with defaults -1 and "" instead
     * of calling parseParams, so namespace keeps whatever value it already had; a missing action
     * matches no case and returns false.
     */
    public boolean handleAction(Map<String, Object> params) {
        try {
            serial = JsonUtil2.getLong("serial", params, -1);
            action = JsonUtil2.getString("action", params, "");
            MyLogger.hzqLog().d("camera action: " + action);
            switch (action) {
                case "commonDevice":
                    sendCameraList();
                    return true;
                case "setFullColorMode":
                    applyFullColorMode(params);
                    return true;
                case "setFloodCameraVoiceLightAlarmEnable":
                    applyFloodVoiceLightEnable(params);
                    return true;
                case "setFloodCameraVoiceLightAlarmType":
                    applyFloodVoiceLightType(params);
                    return true;
                case "setFloodCameraVoiceLightAlarmVolume":
                    applySpeakVolume(params);
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return false;
    }

    /**
     * Reads fullColorMode (default 0) and passes it to the SDK; the outcome arrives later through
     * the callback. serial and action are read from the fields when the callback runs, so a
     * request handled by this instance in between changes what the reply carries.
     */
    private void applyFullColorMode(Map<String, Object> params) {
        int mode = JsonUtil2.getInt("fullColorMode", params, 0);
        FenrofenUser.getInstance().setFullColorMode(mode, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("serial", serial);
                    data.put("errorCode", 0);
                    data.put("action", action);
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("namespace", namespace);
                    resultMap.put("message", data.toString());
                    FlutterMessage.getInstance().sendToFlutter(resultMap);
                    FFINative.sendAsyncMessage2Flutter(new JSONObject(resultMap).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("serial", serial);
                    data.put("errorCode", i);
                    if(!TextUtils.isEmpty(s)) data.put("errorMessage", s);
                    data.put("action", action);
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("namespace", namespace);
                    resultMap.put("message", data.toString());
                    FlutterMessage.getInstance().sendToFlutter(resultMap);
                    FFINative.sendAsyncMessage2Flutter(new JSONObject(resultMap).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The boolean goes to the SDK as 1 for true and 0 for false, and a missing enable key means 0.
     */
    private void applyFloodVoiceLightEnable(Map<String, Object> params) {
        boolean enable = JsonUtil2.getBoolean("enable", params, false);
        FenrofenUser.getInstance().setFloodCameraVoiceLightAlarmEnable(enable ? 1 : 0, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("serial", serial);
                    data.put("errorCode", 0);
                    data.put("action", action);
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("namespace", namespace);
                    resultMap.put("message", data.toString());
                    FlutterMessage.getInstance().sendToFlutter(resultMap);
                    FFINative.sendAsyncMessage2Flutter(new JSONObject(resultMap).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("serial", serial);
                    data.put("errorCode", i);
                    if(!TextUtils.isEmpty(s)) data.put("errorMessage", s);
                    data.put("action", action);
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("namespace", namespace);
                    resultMap.put("message", data.toString());
                    FlutterMessage.getInstance().sendToFlutter(resultMap);
                    FFINative.sendAsyncMessage2Flutter(new JSONObject(resultMap).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * voiceLightType passes through unchanged with default 0, and the reply format matches
     * applyFullColorMode.
     */
    private void applyFloodVoiceLightType(Map<String, Object> params) {
        int type = JsonUtil2.getInt("voiceLightType", params, 0);
        FenrofenUser.getInstance().setFloodCameraVoiceLightAlarmType(type, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("serial", serial);
                    data.put("errorCode", 0);
                    data.put("action", action);
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("namespace", namespace);
                    resultMap.put("message", data.toString());
                    FlutterMessage.getInstance().sendToFlutter(resultMap);
                    FFINative.sendAsyncMessage2Flutter(new JSONObject(resultMap).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("serial", serial);
                    data.put("errorCode", i);
                    if(!TextUtils.isEmpty(s)) data.put("errorMessage", s);
                    data.put("action", action);
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("namespace", namespace);
                    resultMap.put("message", data.toString());
                    FlutterMessage.getInstance().sendToFlutter(resultMap);
                    FFINative.sendAsyncMessage2Flutter(new JSONObject(resultMap).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serves the setFloodCameraVoiceLightAlarmVolume action through the SDK's setSpeakVolume;
     * volume defaults to 0 when absent.
     */
    private void applySpeakVolume(Map<String, Object> params) {
        int volume = JsonUtil2.getInt("volume", params, 0);
        FenrofenUser.getInstance().setSpeakVolume(volume, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("serial", serial);
                    data.put("errorCode", 0);
                    data.put("action", action);
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("namespace", namespace);
                    resultMap.put("message", data.toString());
                    FlutterMessage.getInstance().sendToFlutter(resultMap);
                    FFINative.sendAsyncMessage2Flutter(new JSONObject(resultMap).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("serial", serial);
                    data.put("errorCode", i);
                    if(!TextUtils.isEmpty(s)) data.put("errorMessage", s);
                    data.put("action", action);
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("namespace", namespace);
                    resultMap.put("message", data.toString());
                    FlutterMessage.getInstance().sendToFlutter(resultMap);
                    FFINative.sendAsyncMessage2Flutter(new JSONObject(resultMap).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
