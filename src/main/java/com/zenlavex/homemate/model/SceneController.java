/*
 * Runs a scene by one of two paths and reports through SceneControlCallback. When ReconnectManager
 * reports the local link ready, one shared SceneServiceRequest sends the enable-scene command, and
 * its onSceneResult reports the outcome, delayed by delayMillis when that is positive. Otherwise
 * the controller collects gateway or bind uids, creates one DeviceControlCommands per uid in
 * controlMap, and sends the scene to each; the first success reports and resets, while failures
 * build up in pendingUids until their count reaches the number of controlled uids. currentSceneNo
 * marks a scene still in flight, so a repeat request for it stops and resets the earlier one.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.MixPadPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.VersionUtil;

import app.callback.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 情景控制类
 */
public class SceneController {
    /**
     * Default delay in milliseconds before a result is reported.
     */
    private static final long DEFAULT_DELAY = 1500;
    private Context context;
    /**
     * Scene number of the control in flight; set to empty by onSceneResult and by resetControl.
     */
    private String currentSceneNo;
    private SceneServiceRequest sceneRequest;
    private Map<String, DeviceControlCommands> controlMap = new HashMap<>();
    /**
     * Uids whose direct control failed in the current attempt; its size is compared with
     * controlMap's size to decide when all have failed.
     */
    private List<String> pendingUids = new ArrayList<>();
    private SceneControlCallback callback;
    private Handler handler;
    private long delayMillis = DEFAULT_DELAY;
    private ResultListener eventListener;

    public SceneController(Context context) {
        this.context = context;
        // new Handler() binds to the constructing thread's Looper, so delayed reports run on that
        // thread; construct on a thread that has a Looper, such as the main thread.
        handler = new Handler();
        initSceneRequest();
    }

    /**
     * @param delay If it is set to 0, it will immediately provide callback
     */
    public void setDelay(long delay) {
        // Negative values clamp to 0, so setDelay(-200) gives 0 and the server path reports at
        // once; the direct-control path still posts through the handler, with zero delay.
        delayMillis = delay < 0 ? 0 : delay;
    }

    public void setEventListener(ResultListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The linear contains check keeps each uid once, in first-seen order.
     */
    private void addUniqueUid(Context context, String uid, List<String> list) {
        if (!list.contains(uid)) {
            list.add(uid);
        }
    }

    private void controlAllByScene(final Scene scene) {
        if (!CollectionUtils.isEmptyMap(controlMap)) {
            Set<Map.Entry<String, DeviceControlCommands>> sets = controlMap.entrySet();
            for (Map.Entry<String, DeviceControlCommands> entry : sets) {
                DeviceControlCommands deviceControlCommands = entry.getValue();
                if (eventListener != null) {
                    deviceControlCommands.setEventDataListener(eventListener);
                }
                String uid = entry.getKey();
                RequestConfig requestConfig;
                // A MixPad device controlling a MixPad hub uid gets the flagged local-only config;
                // every other uid gets the default local-only config.
                if (AppUtils.isMixPadDevice() && ProductManager.isMixpadHubUid(uid)) {
                    requestConfig = RequestConfig.getOnlyLocalConfig(true);
                } else {
                    requestConfig = RequestConfig.getOnlyLocalConfig();
                }
                deviceControlCommands.controlScene(uid, scene.getSceneId(), scene.getSceneNo(), requestConfig);
            }
        }
    }

    private void controlAllBySceneNo(String sceneNo) {
        if (!CollectionUtils.isEmptyMap(controlMap)) {
            Set<Map.Entry<String, DeviceControlCommands>> sets = controlMap.entrySet();
            for (Map.Entry<String, DeviceControlCommands> entry : sets) {
                DeviceControlCommands deviceControlCommands = entry.getValue();
                if (eventListener != null) {
                    deviceControlCommands.setEventDataListener(eventListener);
                }
                String uid = entry.getKey();
                RequestConfig requestConfig;
                // Every uid gets the flagged local-only config, and the scene id is sent as 0
                // because only the number is known.
                requestConfig = RequestConfig.getOnlyLocalConfig(true);
                deviceControlCommands.controlScene(uid, 0, sceneNo, requestConfig);
            }
        }
    }

    private void startDeviceControl(List<String> uids) {
        if (!CollectionUtils.isEmptyCollection(uids)) {
            if (controlMap == null) {
                controlMap = new HashMap<>();
            }
            // Old entries are stopped before they are cleared.
            for (DeviceControlCommands oldControl : controlMap.values()) {
                oldControl.stopControl();
            }
            controlMap.clear();
            if (pendingUids == null) {
                pendingUids = new ArrayList<>();
            }
            pendingUids.clear();
            for (String uid : uids) {
                // Each uid gets its own anonymous control object, and all of them report into the
                // shared controlMap and pendingUids.
                DeviceControlCommands deviceControlCommands = new DeviceControlCommands(context) {
                    @Override
                    public void onControlDeviceResult(final BaseControlDevice.ControlResult controlResult) {
                        MyLogger.commLog().d("onControlDeviceResult()-thread:" + Thread.currentThread()
                                + "deviceId =" + controlResult.deviceId);
                        // stopProcessResult is inherited from DeviceControlCommands and runs
                        // before the delayed decision is queued.
                        stopProcessResult();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The first success reports with the device id in the sceneNo
                                // slot, then resetControl stops every control and clears the
                                // pending state.
                                if (controlResult.errorCode == 0) {
                                    notifyCallback(true, controlResult.deviceId, controlResult.errorCode);
                                    resetControl();
                                } else {
                                    // Example with 3 uids: after the third failure pendingUids has
                                    // size 3, which is at least controlMap's size 3, so one
                                    // failure callback fires with the last device id and error
                                    // code; if a reset has already emptied the map, nothing is
                                    // reported.
                                    pendingUids.add(controlResult.uid);
                                    if (!controlMap.isEmpty() && pendingUids.size() >= controlMap.size()) {
                                        notifyCallback(false, controlResult.deviceId, controlResult.errorCode);
                                        resetControl();
                                    }
                                }
                            }
                        }, delayMillis);
                    }
                };
                controlMap.put(uid, deviceControlCommands);
            }
        }
    }

    /**
     * onSceneResult is overridden once per controller, and the same request object is reused for
     * every server-path control.
     */
    private void initSceneRequest() {
        sceneRequest = new SceneServiceRequest(context) {
            @Override
            public void onSceneResult(long serial, final int errorCode, final String sceneNo) {
                MyLogger.commLog().d("sceneNo =" + sceneNo);
                // Cleared on any result, so a later call for the same scene is not treated as a
                // repeat.
                currentSceneNo = "";
                // With zero delay the report runs on the calling thread; otherwise it is posted to
                // the handler.
                if (delayMillis <= 0) {
                    boolean success = errorCode == 0;
                    notifyCallback(success, sceneNo, errorCode);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean success = errorCode == 0;
                            notifyCallback(success, sceneNo, errorCode);
                        }
                    }, delayMillis);
                }
            }
        };
    }

    private void startSceneControl(String uid, Scene scene) {
        // Sends operateType 0 with a null config; controlSceneByNo sends operateType 1.
        startControl(uid, scene.getSceneNo(), 0);
    }

    private void startControl(String uid, String sceneNo, int operateType) {
        startControlWithConfig(uid, sceneNo, operateType, null);
    }

    private void startControlWithConfig(String uid, String sceneNo, int operateType, RequestConfig requestConfig) {
        if (eventListener != null) {
            sceneRequest.setEventDataListener(eventListener);
        }
        sceneRequest.sendEnableSceneConfig(uid, sceneNo, operateType, requestConfig);
    }

    private void notifyCallback(boolean success, final String sceneNo, final int errorCode) {
        if (callback != null) {
            callback.onDeviceControlResult(success, sceneNo, errorCode);
        }
    }

    private RequestConfig buildConfig(String sceneNo) {
        boolean localScene = isLocalScene(sceneNo);
        // Scenes bound to the stored MixPad uid get the flagged local-only config; all others get
        // the remote-only config.
        return localScene ? RequestConfig.getOnlyLocalConfig(true) : RequestConfig.getOnlyRemoteConfig();
    }

    private void resetControl() {
        if (!CollectionUtils.isEmptyMap(controlMap)) {
            Set<Map.Entry<String, DeviceControlCommands>> sets = controlMap
                    .entrySet();
            for (Map.Entry<String, DeviceControlCommands> entry : sets) {
                DeviceControlCommands value = entry.getValue();
                value.stopControl();
            }
            controlMap.clear();
        }
        if (pendingUids != null) {
            pendingUids.clear();
        }
        this.currentSceneNo = "";
    }

    public void controlScene(String uid, Scene scene) {
        if (scene == null) {
            MyLogger.hlog().e("the scene must not be null");
            return;
        }
        MyLogger.wlog().d(scene);
        final String sceneNo = scene.getSceneNo();
        if (sceneNo.equals(currentSceneNo)) {//同一情景上次控制还没返回结果,则stop上一次.
            sceneRequest.stopRequest();
            resetControl();
        }
        currentSceneNo = sceneNo;
        // The local-ready flag picks the path; false leads to direct per-device control.
        boolean isServerConnect = ReconnectManager.getInstance().isLocalReady();
        MyLogger.llog().i("startControl:" + currentSceneNo + ", isServerConnect:" + isServerConnect);
        if (isServerConnect) {
            // On a MixPad device the config comes from buildConfig; elsewhere startSceneControl
            // sends a null config.
            if (AppUtils.isMixPadDevice()) {
                startControlWithConfig(uid, sceneNo, 0, buildConfig(sceneNo));
            } else {
                startSceneControl(uid, scene);
            }
        } else {
            List<String> sceneBindUids = new ArrayList<>();
            // An onOffFlag below 2 targets every current gateway plus the family's cameras; 2 or
            // more uses only those of the scene's bind uids that pass the support checks.
            if (scene.getOnOffFlag() < 2) {
                List<String> gatewayUids = FamilyHelper.getCurrentGatewayUids();
                if (gatewayUids == null) {
                    gatewayUids = new ArrayList<>();
                }
                List<Device> cameraDeviceList = DeviceDao2.getInstance()
                        .queryCameraFamilyDevices(FamilyHelper.getCurrentFamilyId());
                //把网络摄像头添加到受影响的网关uid里面.
                if (CollectionUtils.isNotEmptyCollection(cameraDeviceList)) {
                    for (Device device : cameraDeviceList) {
                        if (!gatewayUids.contains(device.getUid())) {
                            gatewayUids.add(device.getUid());
                        }
                    }
                }
                //将现在存在的网关的UID作为绑定的UID
                if (!CollectionUtils.isEmptyCollection(gatewayUids)) {
                    for (String bindUid : gatewayUids) {
                        addUniqueUid(
                                ViHomeApplication.getContext(),
                                bindUid, sceneBindUids
                        );
                    }
                }
            } else {
                SceneBindDao sceneBindDao = new SceneBindDao();
                List<SceneBind> sceneBindList = sceneBindDao.getBindsBySceneNo(sceneNo);
                if (!CollectionUtils.isEmptyCollection(sceneBindList)) {
                    for (SceneBind sceneBind : sceneBindList) {
                        String bindUid = sceneBind.getUid();
                        String model = ProductManager.getInstance().getCachedModel(bindUid);
                        // A bind uid qualifies when ProductManager marks its id or its cached
                        // model has the MixPad prefix, the uid is not empty, and the version check
                        // passes.
                        boolean
                                supportScene =
                                ProductManager.getInstance().isV0ById(bindUid) || ProductManager.isMixpadPrefix(model);
                        if (!TextUtils.isEmpty(bindUid) && supportScene &&
                                VersionUtil.isProductSupported240310(ViHomeApplication.getContext()                                        , bindUid)) {
                            addUniqueUid(
                                    ViHomeApplication.getContext(),
                                    bindUid, sceneBindUids
                            );
                        }
                    }
                }
            }
            //受影响的网关列表不为空，则走直连控制
            if (!CollectionUtils.isEmptyCollection(sceneBindUids)) {
                // Order matters: startDeviceControl rebuilds controlMap, which controlAllByScene
                // then iterates.
                startDeviceControl(sceneBindUids);
                controlAllByScene(scene);
            } else {
                //否则走服务器控制
                startSceneControl(uid, scene);
            }
        }
        // Reported for every non-null scene, whichever path was taken.
        if (callback != null) {
            callback.onSceneControlStarted(scene.getSceneNo());
        }
    }


    /**
     * The sceneId value is looked up as a scene number; if the lookup returns null, controlScene
     * logs it and returns.
     */
    public void controlSceneById(final String uid, final String sceneId) {
        if (StringUtil2.isEmpty(sceneId)) {
            MyLogger.hlog().e("sceneNo must not be null");
            return;
        }
        SceneDao sceneDao = new SceneDao();
        final Scene scene = sceneDao.getSceneByNo(sceneId);
        controlScene(uid, scene);
    }

    /**
     * Works from a scene number alone, with no onOffFlag or bind lookup, so the offline path
     * always targets the gateways and family cameras, and operateType 1 is sent.
     */
    public void controlSceneByNo(final String uid, final String sceneNo) {
        if (StringUtil2.isEmpty(sceneNo)) {
            MyLogger.hlog().e("sceneNo must not be null");
            return;
        }
        if (sceneNo.equals(currentSceneNo)) {//同一情景上次控制还没返回结果,则stop上一次.
            sceneRequest.stopRequest();
            resetControl();
        }
        currentSceneNo = sceneNo;
        boolean isServerConnect = ReconnectManager.getInstance().isLocalReady();
        MyLogger.llog().i("startControl:" + currentSceneNo + ", isServerConnect:" + isServerConnect);
        if (isServerConnect) {
            startControlWithConfig(uid, sceneNo, 1, buildConfig(sceneNo));
        } else {
            List<String> sceneBindUids = new ArrayList<>();
            List<String> gatewayUids = FamilyHelper.getCurrentGatewayUids();
            if (gatewayUids == null) {
                gatewayUids = new ArrayList<>();
            }
            List<Device> cameraDeviceList = DeviceDao2.getInstance()
                    .queryCameraFamilyDevices(FamilyHelper.getCurrentFamilyId());

            if (CollectionUtils.isNotEmptyCollection(cameraDeviceList)) {
                for (Device device : cameraDeviceList) {
                    if (!gatewayUids.contains(device.getUid())) {
                        gatewayUids.add(device.getUid());
                    }
                }
            }

            if (!CollectionUtils.isEmptyCollection(gatewayUids)) {
                for (String bindUid : gatewayUids) {
                    addUniqueUid(
                            ViHomeApplication.getContext(),
                            bindUid, sceneBindUids
                    );
                }
            }
            //受影响的网关列表不为空，则走直连控制
            if (!CollectionUtils.isEmptyCollection(sceneBindUids)) {
                startDeviceControl(sceneBindUids);
                controlAllBySceneNo(sceneNo);
            } else {
                //否则走服务器控制
                startControl(uid, sceneNo, 1);
            }
        }
        if (callback != null) {
            callback.onSceneControlStarted(sceneNo);
        }
    }


    /**
     * True only when a MixPad uid is stored and one of the scene's binds has that uid; with no
     * stored uid the bind table is not read.
     */
    private boolean isLocalScene(String sceneNo) {
        String mixPadUid = MixPadPrefs.getMixpadUid();
        if (!TextUtils.isEmpty(mixPadUid)) {
            SceneBindDao sceneBindDao = new SceneBindDao();
            List<SceneBind> sceneBinds = sceneBindDao.getBindsBySceneNo(sceneNo);
            for (SceneBind sceneBind : sceneBinds) {
                if (StringUtil2.isEqual(mixPadUid, sceneBind.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCallback(SceneControlCallback callback) {
        this.callback = callback;
    }

    /**
     * Resets the direct controls, stops the server request and removes every queued Runnable, so
     * no queued report fires after release.
     */
    public void release() {
        resetControl();
        if (sceneRequest != null) {
            sceneRequest.stopRequest();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * onSceneControlStarted fires synchronously from the control methods; onDeviceControlResult
     * carries a scene number on the server path and a device id on the direct path as its second
     * argument.
     */
    public interface SceneControlCallback {
        void onSceneControlStarted(String sceneNo);

        void onDeviceControlResult(boolean success, String sceneNo, int errorCode);
    }

}
