/*
 * Runs a scene either through an enable-scene request or by direct local control of each hub and
 * MixPad, and reports the outcome through a ControlCallBack. The two startControl paths and
 * startControlByMixPad choose the route. When the server heartbeat test passes, they send an
 * enable-scene request. Otherwise they gather uids, build one ControlDevice per uid in
 * controlDeviceMap and send the scene to each, or fall back to the enable-scene service when no
 * uid was gathered. curControlId marks the scene in progress, so starting the same scene again
 * first cancels the earlier run. Results reach the callback after delayTime through mHandler, and
 * stopControl cancels the run, the request and any pending posts.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.reconnect.Reconnect;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.ControlDevice;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.MixPadCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.SceneLinkageOperateTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景控制
 */
public class SceneControl {
    /**
     * Default wait of 1500 ms between a result arriving and its delivery to the callback.
     */
    private static final long DELAY_TIME = 1500;
    private Context mContext;
    /**
     * Keyed by hub or MixPad uid, with one local control per uid for the current run only;
     * stopControlScene and initControlScene empty it.
     */
    private Map<String, ControlDevice> controlDeviceMap = new HashMap<String, ControlDevice>();
    private EnableSceneService enableSceneService;
    private ControlCallBack controlCallBack;

    private EventDataListener eventDataListener;
    /**
     * Scene number of the run in progress, compared on each start to detect a repeat of the same
     * scene.
     */
    private String curControlId;
    /**
     * Uids whose local control returned a nonzero result in the current run; compared with the map
     * size to decide when the whole run has failed.
     */
    private List<String> failUids = new ArrayList<>();
    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor must run on a
     * thread that has one, and every delayed result runs on that thread.
     */
    private Handler mHandler;
    private long delayTime = DELAY_TIME;  //0表示立即回调

    public SceneControl(Context context) {
        mContext = context;
        mHandler = new Handler();
        // The service must exist before any start method or stopControl calls it.
        initEnableSceneService();
    }

    public void setSmartSceneControlCallBack(ControlCallBack controlCallBack) {
        this.controlCallBack = controlCallBack;
    }

    /**
     * 设置result回调的延迟时间（单位ms）,如果值为0，就执行delayTime的时候监听立即回调，不进行延迟了
     *
     * @param delayTime
     */
    public void setCallbackDelayTime(long delayTime) {
        // Negative values clamp to 0, for example -200 becomes 0. On the service path 0 reports
        // the result at once, while the local path still posts it to mHandler with no delay.
        if (delayTime < 0L) {
            delayTime = 0L;
        }
        this.delayTime = delayTime;
    }

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    /**
     * 初始化本地直连方式控制设备
     *
     * @param uids
     */
    private void initControlScene(List<String> uids) {
        // A null or empty list returns early and leaves the previous controls and failures in
        // place.
        if (!CollectionUtils.isEmpty(uids)) {
            if (controlDeviceMap == null) {
                controlDeviceMap = new HashMap<>();
            }
            // Earlier controls are stopped before the map is cleared, so they cannot go on
            // reporting into the new run.
            for (ControlDevice oldControl : controlDeviceMap.values()) {
                oldControl.stopControl();
            }
            controlDeviceMap.clear();
            if (failUids == null) {
                failUids = new ArrayList<>();
            }
            failUids.clear();
            for (String uid : uids) {
                ControlDevice controlDevice = new ControlDevice(mContext) {
                    @Override
                    public void onControlDeviceResult(final String uid, final String deviceId, final int result) {
                        MyLogger.commLog().d("onControlDeviceResult()-thread:" + Thread.currentThread() + "deviceId =" + deviceId);
                        stopProcessResult();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The first success reports and ends the run. A failure reports
                                // only once every control has failed: with 3 uids, the third
                                // failure makes failUids.size() 3 >= 3. An empty map means the run
                                // was already stopped, so late failures report nothing. The
                                // deviceId goes into the callback's sceneNo argument.
                                if (result == 0) {
                                    controlCallBack(true, deviceId, result);
                                    stopControlScene();
                                } else {
                                    failUids.add(uid);
                                    if (!controlDeviceMap.isEmpty() && failUids.size() >= controlDeviceMap.size()) {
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
     * Null-guarded, so results are silently dropped when no callback is set.
     */
    private void controlCallBack(boolean success, String sceneNo, int errorCode) {
        if (controlCallBack != null) {
            controlCallBack.controlBack(success, sceneNo, errorCode);
        }
    }

    /**
     * Resets only the run state: the controls, the failures and curControlId. It leaves the
     * enable-scene request and the posts already queued on mHandler untouched.
     */
    private void stopControlScene() {
        if (!CollectionUtils.isEmpty(controlDeviceMap)) {
            for (Map.Entry<String, ControlDevice> temp : controlDeviceMap.entrySet()) {
                temp.getValue().stopControl();
            }
            controlDeviceMap.clear();
        }
        if (failUids != null) {
            failUids.clear();
        }
        curControlId = "";
    }

    /**
     * Sends the scene id and number to every uid in the map. The current MixPad in a MixPad-source
     * build gets getOnlyLocalConfig(true), and every other uid gets getOnlyLocalConfig().
     */
    private void startControlScene(Scene scene) {
        if (!CollectionUtils.isEmpty(controlDeviceMap)) {
            for (Map.Entry<String, ControlDevice> temp : controlDeviceMap.entrySet()) {
                ControlDevice controlDevice = temp.getValue();
                if (eventDataListener != null) {
                    controlDevice.setEventDataListener(eventDataListener);
                }
                String uid = temp.getKey();
                controlDevice.controlScene(uid, scene.getSceneId(), scene.getSceneNo(), AppTool.isMixPadBySource() && ProductManager.isCurrentMixPad(uid) ?
                        RequestConfig.getOnlyLocalConfig(true) : RequestConfig.getOnlyLocalConfig());
            }
        }
    }


    /**
     * Number-only variant for the MixPad path: it passes 0 as the scene id and uses
     * getOnlyLocalConfig(true) for every uid.
     */
    private void startControlScene(final String sceneNo) {
        if (!CollectionUtils.isEmpty(controlDeviceMap)) {
            for (Map.Entry<String, ControlDevice> temp : controlDeviceMap.entrySet()) {
                ControlDevice controlDevice = temp.getValue();
                if (eventDataListener != null) {
                    controlDevice.setEventDataListener(eventDataListener);
                }
                String uid = temp.getKey();
                controlDevice.controlScene(uid, 0, sceneNo, RequestConfig.getOnlyLocalConfig(true));
            }
        }
    }

    private void initEnableSceneService() {
        enableSceneService = new EnableSceneService(mContext) {
            @Override
            public void onEnableSceneServiceResult(long serial, final int result, final String sceneNo) {
                MyLogger.commLog().d("sceneNo =" + sceneNo);
                curControlId = "";
                if (delayTime <= 0) {
                    boolean success = result == 0;
                    controlCallBack(success, sceneNo, result);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean success = result == 0;
                            controlCallBack(success, sceneNo, result);
                        }
                    }, delayTime);
                }
            }
        };
    }

    /**
     * Shorthand for serverFlag 0 with a null request config.
     */
    private void startEnableService(String userName, Scene scene) {
        startEnableService(userName, scene.getSceneNo(), 0);
    }

    private void startEnableService(String userName, String sceneNo, int serverFlag) {
        startEnableService(userName, sceneNo, serverFlag, null);
    }

    /**
     * The listener is re-attached on each request whenever one is set, so a listener set after
     * construction still reaches the service.
     */
    private void startEnableService(String userName, String sceneNo, int serverFlag, RequestConfig requestConfig) {
        if (eventDataListener != null) {
            enableSceneService.setEventDataListener(eventDataListener);
        }
        enableSceneService.startEnableSceneService(userName, sceneNo, serverFlag, requestConfig);
    }

    /**
     * 控制界面的场景
     *
     * @param userName
     * @param sceneNo
     */
    public void startControlByMixPad(String userName, String sceneNo) {
        // An empty scene number logs and returns without any callback, including startControl.
        if (StringUtil.isEmpty(sceneNo)) {
            MyLogger.hlog().e("sceneNo must not be null");
            return;
        }
        // Only a repeat of the scene already in progress is cancelled first. Starting a different
        // scene leaves the earlier request and controls running until initControlScene replaces
        // the controls.
        if (sceneNo.equals(curControlId)) {
            enableSceneService.stopRequest();// 停止之前的请求的发送，以后但是处理之前请求的回调
            stopControlScene();
        }
        curControlId = sceneNo;

        boolean serverHeartbeat = Reconnect.getInstance().canTestSearverHeartbeat();
        MyLogger.llog().i("startControl:" + curControlId + ", isServerConnect:" + serverHeartbeat);
        // With a server connection this path always uses serverFlag 1, and the config comes from
        // getRequestConfig.
        if (serverHeartbeat) {
            startEnableService(userName, sceneNo, 1, getRequestConfig(sceneNo));
        } else {
            List<String> onLineUids = new ArrayList<>();
            // The candidates are the current family's hub uids plus its MixPads, each MixPad added
            // once if not already listed.
            List<String> uids = FamilyManager.getCurrentFamilyHubUids();
            if (uids == null) {
                uids = new ArrayList<>();
            }
            List<Device> mixpads = DeviceDao.getInstance().getMixpads(FamilyManager.getCurrentFamilyId());
            if (CollectionUtils.isNotEmpty(mixpads)) {
                for (Device mixpad : mixpads) {
                    if (!uids.contains(mixpad.getUid())) {
                        uids.add(mixpad.getUid());
                    }
                }
            }
            if (!CollectionUtils.isEmpty(uids)) {
                for (String uid : uids) {
                    addOnLineUid(ViHomeApplication.getContext(), uid, onLineUids);
                }
            }
            // With no candidate uid it falls back to the enable-scene service with serverFlag 1
            // and a null config.
            if (!CollectionUtils.isEmpty(onLineUids)) {
                initControlScene(onLineUids);
                startControlScene(sceneNo);
            } else {
                startEnableService(userName, sceneNo, 1);
            }
        }
        // Fired after dispatch on every path except the early return, before any delayed result
        // can arrive.
        if (controlCallBack != null) {
            controlCallBack.startControl(sceneNo);
        }
    }

    /**
     * Looks the scene up locally. When it is not found, the Scene overload logs and returns.
     */
    public void startControl(String userName, String sceneNo) {
        if (StringUtil.isEmpty(sceneNo)) {
            MyLogger.hlog().e("sceneNo must not be null");
            return;
        }
        SceneDao sceneDao = new SceneDao();
        Scene scene = sceneDao.selScene(sceneNo);
        startControl(userName, scene);
    }

    /**
     * 控制一键执行的场景，服务器连接时通过服务器控制，否则优先通过本地直连的方式进行控制
     *
     * @param userName
     * @param scene
     */
    public void startControl(String userName, Scene scene) {
        if (scene == null) {
            MyLogger.hlog().e("the scene must not be null");
            return;
        }
        MyLogger.wlog().d(scene);
        String sceneNo = scene.getSceneNo();
        // Same repeat check as the MixPad path: only the scene currently in progress is cancelled
        // before restarting.
        if (sceneNo.equals(curControlId)) {
            enableSceneService.stopRequest();// 停止之前的请求的发送，以后但是处理之前请求的回调
            stopControlScene();
        }
        curControlId = sceneNo;

        boolean serverHeartbeat = Reconnect.getInstance().canTestSearverHeartbeat();
        MyLogger.llog().i("startControl:" + curControlId + ", isServerConnect:" + serverHeartbeat);
        if (serverHeartbeat) {
            // A MixPad-source build sends serverFlag 0 with a config from getRequestConfig, while
            // other builds send serverFlag 0 with a null config.
            if (AppTool.isMixPadBySource()) {
                startEnableService(userName, sceneNo, 0, getRequestConfig(sceneNo));
            } else {
                startEnableService(userName, scene);
            }
        } else {
            List<String> onLineUids = new ArrayList<>();
            // An onOffFlag below 2 uses every family hub and MixPad. Otherwise only uids bound to
            // this scene that are hubs and support local scene operation are used.
            if (scene.getOnOffFlag() < 2) {
                List<String> uids = FamilyManager.getCurrentFamilyHubUids();
                if (uids == null) {
                    uids = new ArrayList<>();
                }
                List<Device> mixpads = DeviceDao.getInstance().getMixpads(FamilyManager.getCurrentFamilyId());
                if (CollectionUtils.isNotEmpty(mixpads)) {
                    for (Device mixpad : mixpads) {
                        if (!uids.contains(mixpad.getUid())) {
                            uids.add(mixpad.getUid());
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(uids)) {
                    for (String uid : uids) {
                        addOnLineUid(ViHomeApplication.getContext(), uid, onLineUids);
                    }
                }
            } else {
                SceneBindDao sceneBindDao = new SceneBindDao();
                List<SceneBind> sceneBinds = sceneBindDao.selSceneBindsByScene(sceneNo);
                if (!CollectionUtils.isEmpty(sceneBinds)) {
                    for (SceneBind sceneBind : sceneBinds) {
                        String uid = sceneBind.getUid();
                        String model = ProductManager.getInstance().getModel(uid);
                        // 判断设备是否为Hub
                        boolean isHub = ProductManager.getInstance().isHubByUid(uid) || ProductManager.isMixPadHub(model);
                        if (!TextUtils.isEmpty(uid) && isHub) {
                            boolean supportLocal = SceneLinkageOperateTool.isSupportLocalSceneOperate(ViHomeApplication.getContext(), uid);
                            //支持本地场景操作时才进行本地直连控制
                            if (supportLocal) {
                                addOnLineUid(ViHomeApplication.getContext(), uid, onLineUids);
                            }
                        }
                    }
                }
            }
            // When no uid qualifies, for example when the scene has no bound local-capable hub, it
            // falls back to the enable-scene service.
            if (!CollectionUtils.isEmpty(onLineUids)) {
                initControlScene(onLineUids);
                startControlScene(scene);
            } else {
                startEnableService(userName, scene);
            }
        }
        if (controlCallBack != null) {
            controlCallBack.startControl(scene.getSceneNo());
        }

    }

    /**
     * The request is local-only when the scene is bound to the MixPad cached as current, and
     * remote-only otherwise.
     */
    private RequestConfig getRequestConfig(String sceneNo) {
        return isContainCurrentMixPadHubDevice(sceneNo) ?
                RequestConfig.getOnlyLocalConfig(true) : RequestConfig.getOnlyRemoteConfig();
    }

    /**
     * Returns false when no MixPad uid is cached, and true at the first binding whose uid matches
     * it.
     */
    private boolean isContainCurrentMixPadHubDevice(String sceneNo) {
        String mpUid = MixPadCache.getMixpadUid();
        if (!TextUtils.isEmpty(mpUid)) {
            SceneBindDao sceneBindDao = new SceneBindDao();
            List<SceneBind> sceneBinds = sceneBindDao.selSceneBindsByScene(sceneNo);
            for (SceneBind sceneBind : sceneBinds) {
                if (StringUtil.isEqual(mpUid, sceneBind.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * No connection check is applied, so each uid passed is kept, once; duplicates are skipped.
     */
    private void addOnLineUid(Context mContext, String uid, List<String> onLineUids) {
        // 不过滤控制设备
        boolean isHubConnected = true;
        if (isHubConnected && !onLineUids.contains(uid)) {
            onLineUids.add(uid);
        }
    }

    /**
     * 停止控制设备
     */
    public void stopControl() {
        // The run state is reset first, then the request is stopped, and finally every queued post
        // on mHandler is removed, so no delayed result reaches the callback after this call.
        stopControlScene();
        if (enableSceneService != null) {
            enableSceneService.stopRequest();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * On the local path, controlBack receives the device id in its sceneNo argument, while
     * startControl always receives the scene number.
     */
    public interface ControlCallBack {
        /**
         * 设备控制结果回调
         *
         * @param success 成功或失败
         * @param sceneNo 场景编号
         * @param result  控制结果
         */
        public void controlBack(boolean success, String sceneNo, int result);

        /**
         * 开始控制
         *
         * @param sceneNo 场景编号
         */
        public void startControl(String sceneNo);
    }
}
