/*
 * Runs a smart scene either through a server request or by sending scene commands over the LAN to
 * each target device, and reports the outcome through ControlCallback. startControlWithExtra
 * chooses the path with isServerConnected, records a RequestConfig under the scene number and
 * sends. Server errors 10322 and 10258 switch a pending server run to LAN control. Results are
 * acted on through the Handler after delayTime and reported by notifyListener, and finished LAN
 * runs call clearControl to stop controllers and reset shared state. Call release when done so
 * that no queued result fires afterwards.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.callback.ResultListener;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.SceneServiceRequest;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 智能场景控制 管理者
 *
 */
public class SceneControlManager {

    /**
     * 收到控制结果后延迟发送时间
     */
    private static final long DEFAULT_DELAY = 1500;
    /**
     * 控制设备实例容器
     */
    private Map<String, DeviceControlCommands> deviceControllers = new HashMap<>();

    /**
     * Keyed by scene number. A state-0 entry marks a server run that can still fall back to LAN.
     * An entry is removed when a result is reported under its key, and clearControl drops all of
     * them.
     */
    private Map<String, RequestConfig> requestConfigs = new ConcurrentHashMap<>();

    private ControlCallback callback;
    private ResultListener eventDataListener;
    private Context context;
    /**
     * Devices whose LAN control failed in the current run. Failure is reported only once this list
     * is as long as the controller map.
     */
    private List<String> failedDeviceIds = new ArrayList<>();
    private Handler handler;
    private SceneServiceRequest sceneRequest;
    private long delayTime = DEFAULT_DELAY;
    private boolean reportErrors = true;
    /**
     * Starting this same scene again stops the earlier run first. The field is emptied as soon as
     * a server result arrives, and by clearControl.
     */
    private String currentSceneNo;

    public SceneControlManager(Context context) {
        this.context = context;
        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one, and all delayed result handling runs there.
        handler = new Handler();
        initSceneRequest();
    }

    /**
     * Adds a uid only if it is not yet present, so each target device gets one controller.
     */
    private void addIfAbsent(Context context, String uid, List<String> supportLocalFeatures) {
        if (!supportLocalFeatures.contains(uid)) {
            supportLocalFeatures.add(uid);
        }
    }

    /**
     * The id is a scene number for server results and a device id for LAN results. Its
     * requestConfigs entry is dropped before the callback fires, and an empty id leaves the map as
     * it is.
     */
    private void notifyListener(final boolean result, String sceneNo, int errorCode) {
        if (!TextUtils.isEmpty(sceneNo)) {
            requestConfigs.remove(sceneNo);
        }
        if (callback != null) {
            callback.onResult(result, sceneNo, errorCode);
        }
    }

    /**
     * A null or empty list changes nothing. Otherwise the previous controllers are stopped and
     * discarded and the failures reset, so results from an earlier run are no longer counted.
     */
    private void createDeviceControllers(List<String> deviceIds) {
        if (!CollectionUtil.isEmptyCollection(deviceIds)) {
            if(deviceControllers == null){
                deviceControllers = new HashMap<>();
            }
            for (DeviceControlCommands controller : deviceControllers.values()) {
                controller.stopControl();
            }
            deviceControllers.clear();
            if (failedDeviceIds == null) {
                failedDeviceIds = new ArrayList<>();
            }
            failedDeviceIds.clear();
            for (final String deviceId : deviceIds) {
                DeviceControlCommands deviceControlCommands = new DeviceControlCommands(context) {

                    @Override
                    public void onControlDeviceResult(final BaseControlDevice.ControlResult controlResult) {
                        MyLogger.commLog().d("onControlDeviceResult()-:" + controlResult.errorCode + "deviceId =" + controlResult.deviceId);
                        final DeviceControlCommands self = this;
                        // 收到控制结果后延迟处理
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Results from a controller that was replaced or cleared during
                                // the delay are dropped, because the map no longer holds this
                                // instance.
                                if (deviceControllers.get(deviceId) != self) {
                                    return;
                                }
                                // One successful device is enough: success is reported under its
                                // id and all controllers are cleared, so the other devices' later
                                // results fail the check above.
                                if (controlResult.errorCode == 0) {
                                    notifyListener(true, controlResult.deviceId, controlResult.errorCode);
                                    clearControl();
                                    return;
                                }
                                failedDeviceIds.add(deviceId);

                                // For example, with 3 devices, two failures followed by one
                                // success report success, and three failures report failure with
                                // the last device's error code.
                                if (failedDeviceIds.size() >= deviceControllers.size()) {
                                    if (reportErrors) {
                                        ToastUtil.showErrorToast(controlResult.errorCode);
                                    }
                                    notifyListener(false, controlResult.deviceId, controlResult.errorCode);
                                    clearControl();
                                }
                            }

                        }, delayTime);
                    }
                };
                deviceControllers.put(deviceId, deviceControlCommands);
            }
        }
    }


    private void initSceneRequest() {
        sceneRequest = new SceneServiceRequest(context) {
            @Override
            public void onSceneResult(long requestId, int errorCode, final String sceneNo) {
                MyLogger.commLog().d("onControlDeviceResult()-:" + errorCode + "sceneNo =" + sceneNo);
                // Only these two codes fall back to LAN control, and only while the scene is still
                // tracked with state 0. When LAN control starts, the method returns without reporting
                // the server error. Any other case goes to the delayed report below.
                if ((errorCode == 10322 || errorCode == 10258)
                        && !TextUtils.isEmpty(sceneNo) && requestConfigs.containsKey(sceneNo)) {
                    RequestConfig requestConfig = requestConfigs.get(sceneNo);
                    if (requestConfig != null && requestConfig.state == 0) {
                        SceneDao sceneDao = new SceneDao();
                        Scene scene = sceneDao.getSceneByNo(sceneNo);
                        if (scene != null) {
                            MyLogger.kLog().d("服务器控制失败，尝试局域网控制" + scene);
                            // The target is set to 0 before LAN control is tried, and it stays 0
                            // even when no device qualifies and the server error is reported.
                            requestConfig.target = 0;
                            if (tryLocalControl(scene)) {
                                return;
                            }
                        }
                    }
                }
                // This is emptied at once rather than after the delay, so starting the scene again
                // during the delay does not stop or clear anything.
                currentSceneNo = "";
                // 收到控制结果后延迟处理
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 0 means success. Any other code shows an error toast when
                        // reportErrors is set.
                        final boolean isSuccess = errorCode == 0;
                        if (!isSuccess && reportErrors) {
                            ToastUtil.showErrorToast(errorCode);
                        }
                        notifyListener(isSuccess, sceneNo, errorCode);
                    }
                }, delayTime);
            }
        };
    }

    /**
     * 服务器设备是否可用
     *
     * @return true：可用
     */
    private boolean isServerConnected() {
        // Returns false only when the user is not logged in, Wi-Fi is connected and the socket
        // manager reports no server connection. Every other case takes the server path.
        if (LoginSessionManager.getInstance(context).isCurrentUserLoggedIn()) {
            return true;
        }
        if (!NetworkUtil.isWifiConnected(context)) {
            return true;
        }
        if (SocketConnectionManager.getInstance().isServerConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Scenes with onOffFlag below 2 target every current gateway uid. Other scenes target their
     * scene binds, where tag 1 treats the bind's device id as a group id and expands its members.
     * A bound uid qualifies only if it is non-empty, V0 and passes
     * VersionUtil.isProductSupported240310. When no uid qualifies, the method returns false and
     * the existing controllers stay.
     */
    private boolean tryLocalControl(Scene scene) {
        List<String> supportLocalFeatures = new ArrayList<>();
        if (scene.getOnOffFlag() < 2) {
            List<String> gatewayUids = FamilyHelper.getCurrentGatewayUids();
            if (!CollectionUtil.isEmptyCollection(gatewayUids)) {
                for (String uid : gatewayUids) {
                    addIfAbsent(ViHomeProApp.getStaticContext(), uid, supportLocalFeatures);
                }

            }
        } else {
            SceneBindDao sceneBindDao = new SceneBindDao();
            List<SceneBind> sceneBinds = sceneBindDao.getSceneBindsBySceneNo(scene.getSceneNo());
            if (!CollectionUtil.isEmptyCollection(sceneBinds)) {
                for (SceneBind sceneBind : sceneBinds) {
                    if (sceneBind.getSceneBindTag() == 1) {//多个设备
                        List<String> uids = GroupMemberDao.getInstance().getUidsByGroupId(sceneBind.getDeviceId());
                        if (CollectionUtil.isNotEmptyCollection(uids)) {
                            for (String uid : uids) {
                                boolean isV0 = ProductManager.getInstance().isV0(uid);
                                if (!TextUtils.isEmpty(uid) && isV0 && VersionUtil.isProductSupported240310(ViHomeProApp.getStaticContext(), uid)) {
                                    addIfAbsent(ViHomeProApp.getStaticContext(), uid, supportLocalFeatures);
                                }
                            }
                        }
                    } else {//一个设备
                        String uid = sceneBind.getUid();
                        boolean isV0 = ProductManager.getInstance().isV0(uid);
                        if (!TextUtils.isEmpty(uid) && isV0 && VersionUtil.isProductSupported240310(ViHomeProApp.getStaticContext(), uid)) {
                            addIfAbsent(ViHomeProApp.getStaticContext(), uid, supportLocalFeatures);
                        }
                    }
                }
            }

        }

        if (!CollectionUtil.isEmptyCollection(supportLocalFeatures)) {
            createDeviceControllers(supportLocalFeatures);
            startDeviceControllers(scene);
            return true;
        }
        return false;
    }


    /**
     * 通过局域网向各设备发送场景控制指令
     */
    private void startDeviceControllers(Scene scene) {
        if (!CollectionUtil.isEmptyMap(deviceControllers)) {
            for (Map.Entry<String, DeviceControlCommands> entry : deviceControllers.entrySet()) {
                DeviceControlCommands controller = entry.getValue();
                if (eventDataListener != null) {
                    controller.setEventDataListener(eventDataListener);
                }
                String deviceId = entry.getKey();
                RequestConfig config;
                // The config is built with the true flag only when AppUtils.isMixPadDevice and
                // ProductManager.isMixpadHubUid both hold.
                if (AppUtils.isMixPadDevice() && ProductManager.isMixpadHubUid(deviceId)) {
                    config = RequestConfig.getOnlyLocalConfig(true);
                } else {
                    config = RequestConfig.getOnlyLocalConfig();
                }
                controller.controlScene(deviceId, scene.getSceneId(), scene.getSceneNo(), config);
            }
        }
    }


    /**
     * 发送智能场景请求
     *
     * @param uid
     * @param scene
     * @param channelLocationContext 通道位置内容信息【请查阅接口文档】
     */
    private void sendSceneRequest(String uid, Scene scene, JSONObject channelLocationContext) {
        // A null listener leaves the request with whatever listener it already had.
        if (eventDataListener != null) {
            sceneRequest.setEventDataListener(eventDataListener);
        }
        if (channelLocationContext == null) {
            sceneRequest.sendEnableScene(uid, scene.getSceneNo());
        } else {
            sceneRequest.sendEnableSceneRequest(uid, scene.getSceneNo(), 0, null, channelLocationContext);
        }
    }


    /**
     * 清除控制数据
     */
    private void clearControl() {
        // This clears every requestConfigs entry, not just the current scene's.
        if (!CollectionUtil.isEmptyMap(deviceControllers)) {
            for (Map.Entry<String, DeviceControlCommands> entry : deviceControllers.entrySet()) {
                DeviceControlCommands controller = entry.getValue();
                controller.stopControl();
            }
            deviceControllers.clear();
        }
        if (failedDeviceIds != null) {
            failedDeviceIds.clear();
        }
        currentSceneNo = "";
        requestConfigs.clear();
    }

    /**
     * 设置延迟控制时间
     *
     * @param delayTime
     */
    public void setDelayTime(long delayTime) {
        // Negative values are clamped, so -200 becomes 0 and results are then handled on the next
        // Handler turn.
        if (delayTime < 0) {
            delayTime = 0;
        }
        this.delayTime = delayTime;
    }

    /**
     * 设置事件监听器
     *
     * @param eventDataListener
     */
    public void setEventDataListener(ResultListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    /**
     * 是否简单提示错误信息
     *
     * @param reportErrors true:提示 false:不提示
     */
    public void setReportErrors(boolean reportErrors) {
        // This only controls the error toasts; callback results are reported either way.
        this.reportErrors = reportErrors;
    }

    /**
     * 控制回调函数
     */
    public void setCallback(ControlCallback callback) {
        this.callback = callback;
    }

    public void startControl(final String uid, final Scene scene) {
        startControlWithExtra(uid, scene, null);
    }

    /**
     * 启动控制
     *
     * @param uid
     * @param scene
     * @param channelLocationContext 通道位置内容信息【请查阅接口文档】
     */
    public void startControlWithExtra(final String uid, final Scene scene, JSONObject channelLocationContext) {
        MyLogger.wlog().d(scene);
        // scene and its scene number must be non-null, since equals is called on sceneNo.
        final String sceneNo = scene.getSceneNo();
        // 清除当前的任务
        if (sceneNo.equals(currentSceneNo)) {
            sceneRequest.stopRequest();
            clearControl();
        }

        currentSceneNo = sceneNo;
        boolean isServerConnected = isServerConnected();
        MyLogger.llog().i("startControl:" + currentSceneNo + ", isServerConnect:" + isServerConnected);
        if (isServerConnected) {
            // State 0 makes this run eligible for the LAN fallback in onSceneResult.
            // originalTarget is saved before that fallback sets target to 0.
            RequestConfig requestConfig = RequestConfig.getOnlyRemoteConfig();
            requestConfig.type = 0;
            requestConfig.state = 0;
            requestConfig.originalTarget = requestConfig.target;
            requestConfigs.put(sceneNo, requestConfig);
            sendSceneRequest(uid, scene, channelLocationContext);
        } else {
            // LAN is tried first only when isServerConnected is false. If no device qualifies, the
            // server request is still sent.
            if (tryLocalControl(scene)) {
                requestConfigs.put(scene.getSceneNo(), RequestConfig.getOnlyLocalConfig());
            } else {
                //尝试服务器指令
                requestConfigs.put(sceneNo, RequestConfig.getOnlyRemoteConfig());
                sendSceneRequest(uid, scene, channelLocationContext);
            }
        }
        // onStarted fires on the caller's thread right after dispatch, on every path and before
        // any result.
        if (callback != null) {
            callback.onStarted(scene.getSceneNo());
        }
    }


    /**
     * Pending delayed results are removed, so none of them is reported after release.
     */
    public void release() {
        clearControl();
        if (sceneRequest != null) {
            sceneRequest.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        requestConfigs.clear();
    }

    /**
     * onResult runs on the Handler's thread after delayTime. Its id is a scene number or a device
     * id.
     */
    public interface ControlCallback {
        void onStarted(String sceneNo);

        /**
         * 控制结果回调函数
         *
         * @param supportResult true:成功 false:失败
         * @param failedUids    场景编号或设备id
         * @param errorCode     错误码
         */
        void onResult(boolean supportResult, String failedUids, int errorCode);
    }


}
