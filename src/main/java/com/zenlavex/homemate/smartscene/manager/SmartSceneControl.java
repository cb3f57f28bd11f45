/*
 * Runs a scene either through the server-side EnableSceneService or by sending a local control to
 * each eligible hub, then reports the outcome to ControlCallBack after a configurable delay.
 * startControl chooses the path: if the server heartbeat can be tested it uses the service,
 * otherwise it collects hub uids, builds one ControlDevice per uid and starts them, falling back
 * to the service when no hub qualifies. On the local path the first hub that succeeds ends the
 * run, while failure is reported only once the failure count reaches the number of hubs.
 * curControlId marks the scene in progress, and stopControl cancels both paths along with any
 * pending delayed results.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.reconnect.Reconnect;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.model.EnableSceneService;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.ControlDevice;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.SceneLinkageOperateTool;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 只是用于情景控制
 */

public class SmartSceneControl {
    private Context mContext;
    private Handler mHandler;
    private ControlCallBack controlCallBack;
    /**
     * One ControlDevice per hub uid for the current local run; delayed result runnables compare
     * against these entries to drop results from earlier runs.
     */
    private Map<String, ControlDevice> controlDeviceMap = new HashMap<>();
    /**
     * Uids of hubs in the current run that reported a nonzero result; the list size is compared
     * with the map size to decide when the whole run has failed.
     */
    private List<String> failUids = new ArrayList<>();
    /**
     * Scene number of the run in progress, reset to "" when a run ends, so only a repeat start of
     * a still-running scene cancels the earlier attempt.
     */
    private String curControlId;
    private EnableSceneService enableSceneService;
    private static final long DELAY_TIME = 1500;
    /**
     * Delay before each result reaches the callback; it starts at 1500 ms and is never negative.
     */
    private long delayTime = DELAY_TIME;
    private boolean isShowFailToast = true;
    private EventDataListener eventDataListener;

    public interface ControlCallBack {
        void controlBack(boolean isSuccess, String sceneNo, int errorCode);

        void startControl(String sceneNo);
    }

    public SmartSceneControl(Context context) {
        this.mContext = context;
        this.mHandler = new Handler();
        initEnableSceneService();
    }

    public void setSmartSceneControlCallBack(ControlCallBack controlCallBack) {
        this.controlCallBack = controlCallBack;
    }

    /**
     * 设置回调延时
     *
     * @param delayTime 延时(毫秒)
     */
    public void setCallbackDelayTime(long delayTime) {
        // For example, -200 becomes 0, so results are posted with no delay.
        this.delayTime = delayTime < 0 ? 0 : delayTime;
    }

    /**
     * 情景执行失败的时候是否显示错误
     */
    public void setShowFailToast(boolean showFailToast) {
        isShowFailToast = showFailToast;
    }

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    /**
     * Only builds the devices; startControlScene sends the commands, so the two must be called in
     * that order.
     */
    private void initControlScene(List<String> uids) {
        if (!CollectionUtils.isEmpty(uids)) {
            if (controlDeviceMap == null) {
                controlDeviceMap = new HashMap<>();
            }
            // Any previous run's devices are stopped and, with its failures, dropped, so the count
            // at the failure check covers only this run's hubs.
            for (ControlDevice oldDevice : controlDeviceMap.values()) {
                oldDevice.stopControl();
            }
            controlDeviceMap.clear();
            if (failUids == null) {
                failUids = new ArrayList<>();
            }
            failUids.clear();
            for (String uid : uids) {
                final String hubUid = uid;
                ControlDevice controlDevice = new ControlDevice(mContext) {
                    @Override
                    public void onControlDeviceResult(String uid, String deviceId, final int result) {
                        MyLogger.commLog().d("onControlDeviceResult()-:" + result + "deviceId =" + deviceId);
                        // The device is captured so that the delayed runnable can check whether it
                        // is still the map entry for its hub; once the map has been cleared or
                        // refilled by a newer run, the result is ignored.
                        final ControlDevice self = this;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (controlDeviceMap.get(hubUid) != self) {
                                    return;
                                }
                                // A zero result from any one hub counts as success for the scene,
                                // and the other hubs are stopped; their later results find an
                                // empty map and are dropped.
                                if (result == 0) {
                                    controlCallBack(true, deviceId, result);
                                    stopControlScene();
                                } else {
                                    // With three hubs, the first two failures are only recorded,
                                    // and the third makes the count 3 >= 3, which reports failure
                                    // with that hub's error code; deviceId is what controlBack
                                    // receives as its sceneNo argument.
                                    failUids.add(uid);
                                    if (failUids.size() >= controlDeviceMap.size()) {
                                        if (isShowFailToast) {
                                            ToastUtil.toastError(result);
                                        }
                                        controlCallBack(false, deviceId, result);
                                        stopControlScene();
                                    }
                                }
                            }
                        }, delayTime);
                    }
                };
                controlDeviceMap.put(uid, controlDevice);
            }
        }
    }

    /**
     * Skips quietly when no callback has been set.
     */
    private void controlCallBack(boolean isSuccess, String sceneNo, int result) {
        if (controlCallBack != null) {
            controlCallBack.controlBack(isSuccess, sceneNo, result);
        }
    }

    /**
     * Clearing the map makes any still-pending delayed results fail the identity check, and
     * resetting curControlId means a later start of the same scene does not treat it as running.
     */
    private void stopControlScene() {
        if (!CollectionUtils.isEmpty(controlDeviceMap)) {
            for (Map.Entry<String, ControlDevice> entry : controlDeviceMap.entrySet()) {
                entry.getValue().stopControl();
            }
            controlDeviceMap.clear();
        }
        if (failUids != null) {
            failUids.clear();
        }
        curControlId = "";
    }

    /**
     * Each hub gets the scene id and number with a local-only request config, using the boolean
     * variant only when the app is MixPad by source and this uid is the current MixPad.
     */
    private void startControlScene(Scene scene) {
        if (!CollectionUtils.isEmpty(controlDeviceMap)) {
            for (Map.Entry<String, ControlDevice> entry : controlDeviceMap.entrySet()) {
                ControlDevice controlDevice = entry.getValue();
                if (eventDataListener != null) {
                    controlDevice.setEventDataListener(eventDataListener);
                }
                String uid = entry.getKey();
                controlDevice.controlScene(uid, scene.getSceneId(), scene.getSceneNo(), AppTool.isMixPadBySource() && ProductManager.isCurrentMixPad(uid) ? RequestConfig.getOnlyLocalConfig(true) : RequestConfig.getOnlyLocalConfig());
            }
        }
    }

    /**
     * A single service instance is reused for every run; its result clears curControlId at once,
     * and the callback and any error toast follow after delayTime.
     */
    private void initEnableSceneService() {
        enableSceneService = new EnableSceneService(mContext) {
            @Override
            public void onEnableSceneServiceResult(long requestSerial, final int result, final String sceneNo) {
                MyLogger.commLog().d("onControlDeviceResult()-:" + result + "sceneNo =" + sceneNo);
                curControlId = "";
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = result == 0;
                        if (!isSuccess && isShowFailToast) {
                            ToastUtil.toastError(result);
                        }
                        controlCallBack(isSuccess, sceneNo, result);
                    }
                }, delayTime);
            }
        };
    }

    private void startEnableService(String userName, Scene scene) {
        // The listener is attached on each start because it may have been set after construction.
        if (eventDataListener != null) {
            enableSceneService.setEventDataListener(eventDataListener);
        }
        enableSceneService.startEnableSceneService(userName, scene.getSceneNo());
    }

    /**
     * 情景智能控制入口，会选择本地或远程去控制。
     */
    public void startControl(String userName, Scene scene) {
        MyLogger.wlog().d(scene);
        String sceneNo = scene.getSceneNo();
        // A repeat start of the scene still in progress first cancels its pending service request
        // and its local devices, while a different scene number skips this step.
        if (sceneNo.equals(curControlId)) {
            enableSceneService.stopRequest();
            stopControlScene();
        }
        curControlId = sceneNo;
        // When the server is reachable, only the service path is used and no hub is contacted
        // directly.
        boolean isServerConnect = Reconnect.getInstance().canTestSearverHeartbeat();
        MyLogger.llog().i("startControl:" + curControlId + ", isServerConnect:" + isServerConnect);
        if (isServerConnect) {
            startEnableService(userName, scene);
        } else {
            List<String> onLineUids = new ArrayList<>();
            // A flag below 2 targets every hub of the current family; otherwise only scene-bound
            // uids that are hubs and support local scene operation are used.
            if (scene.getOnOffFlag() < 2) {
                List<String> uids = FamilyManager.getCurrentFamilyHubUids();
                if (!CollectionUtils.isEmpty(uids)) {
                    for (String uid : uids) {
                        addOnLineUid(ViHomeProApp.getContext(), uid, onLineUids);
                    }
                }
            } else {
                SceneBindDao sceneBindDao = new SceneBindDao();
                List<SceneBind> sceneBinds = sceneBindDao.selSceneBindsByScene(sceneNo);
                if (!CollectionUtils.isEmpty(sceneBinds)) {
                    for (SceneBind sceneBind : sceneBinds) {
                        String uid = sceneBind.getUid();
                        boolean isVicenter = ProductManager.getInstance().isHubByUid(uid);
                        if (!TextUtils.isEmpty(uid) && isVicenter) {
                            boolean isSupportLocal = SceneLinkageOperateTool.isSupportLocalSceneOperate(ViHomeProApp.getContext(), uid);
                            if (isSupportLocal) {
                                addOnLineUid(ViHomeProApp.getContext(), uid, onLineUids);
                            }
                        }
                    }
                }
            }

            // If no hub qualifies, the service is still tried even though the server heartbeat
            // could not be tested.
            if (!CollectionUtils.isEmpty(onLineUids)) {
                initControlScene(onLineUids);
                startControlScene(scene);
            } else {
                startEnableService(userName, scene);
            }
        }
        // The startControl callback fires right after dispatch on every path, before any result
        // arrives.
        if (controlCallBack != null) {
            controlCallBack.startControl(scene.getSceneNo());
        }
    }

    /**
     * 将主机序列号加入在线列表（不重复添加），主机当前一律视为在线
     */
    private void addOnLineUid(Context context, String uid, List<String> onLineUids) {
        boolean isHubConnected = true;
        if (isHubConnected) {
            // The contains check keeps each hub once, so a hub bound to the scene twice receives a
            // single command and counts once toward the failure total.
            if (!onLineUids.contains(uid)) {
                onLineUids.add(uid);
            }
        }
    }

    public void stopControl() {
        // Removing every pending handler message means no delayed controlBack fires after this
        // call, whether it came from a hub or from the service.
        stopControlScene();
        if (enableSceneService != null) {
            enableSceneService.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
