/*
 * Runs a home-automation scene and reports one result per run to a SceneControlListener.
 * startControl sends the scene to the cloud through SceneServiceRequest when the user is logged in
 * or the socket is connected. Otherwise it sends the scene straight to local gateways or bound
 * devices, with one DeviceControlCommands per target uid. If the cloud answers with either of two
 * specific error codes, onSceneResult loads the scene from SceneDao and retries it locally. Across
 * these paths the class shares currentSceneNo, requestConfigs (keyed by scene number), controllers
 * and failedUids. Every result is posted through the Handler after delayMs, and resetControl or
 * release discards whatever is still pending.
 */
package com.zenlavex.homemate.h5plugin.scene;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.callback.ResultListener;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.SceneServiceRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 控制场景
 * 1. 服务器连通，控制云端场景
 * 2. 服务器不联通，控制局域网网关，将场景内所有设备指令直发网关
 */
public class SceneController {

    /**
     * Scene number of the run in progress; startControl compares against it to cancel a repeated
     * run, and resetControl empties it.
     */
    private String currentSceneNo;
    /**
     * Maps each target uid to its local controller; results from a controller that is no longer in
     * this map are ignored.
     */
    private Map<String, DeviceControlCommands> controllers = new HashMap<>();
    /**
     * Per-scene request settings; bindEventListener reads them and notifyResult removes them.
     */
    private Map<String, RequestConfig> requestConfigs = new ConcurrentHashMap<>();
    private SceneServiceRequest sceneRequest;
    private Context context;
    private Handler handler;
    private SceneControlListener listener;
    /**
     * Uids whose local control failed in the current run; once its size reaches
     * controllers.size(), the run is reported as failed.
     */
    private List<String> failedUids = new ArrayList<>();
    private static final long DEFAULT_DELAY_MS = 1500;
    private long delayMs = DEFAULT_DELAY_MS;
    private ResultListener eventDataListener;

    public SceneController(Context context) {
        this.context = context;
        // The no-argument Handler binds to the constructing thread's Looper, so construct this on
        // a thread that has one, normally the main thread.
        handler = new Handler();
        initSceneRequest();
    }

    public interface SceneControlListener {
        void onSceneStarted(String sceneNo);

        void onSceneResult(boolean result, String no, int errorCode);
    }

    public void setListener(SceneControlListener listener) {
        this.listener = listener;
    }

    private void addUidIfAbsent(Context context, String uid, List<String> uids) {
        if (!uids.contains(uid)) {
            uids.add(uid);
        }
    }

    /**
     * Negative delays are clamped to 0, which makes results post on the next Handler turn.
     */
    public void setDelayMs(long delayMs) {
        if (delayMs < 0) {
            delayMs = 0;
        }
        this.delayMs = delayMs;
    }

    public void setEventDataListener(ResultListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    /**
     * Drops the stored config for this number before calling back, so a later cloud error for it
     * will not trigger a local retry.
     */
    private void notifyResult(boolean result, String no, int errorCode) {
        if (!TextUtils.isEmpty(no)) {
            requestConfigs.remove(no);
        }
        if (listener != null) {
            listener.onSceneResult(result, no, errorCode);
        }
    }

    /**
     * Replaces any previous controllers and failure records with one fresh controller per target.
     * Each device result is handled on the Handler after delayMs. The first success reports true
     * and tears everything down. Example: with 3 targets where two fail and one succeeds, the run
     * reports success; if all 3 fail, failure is reported only after the third failure.
     */
    private void createControllers(List<String> targets) {
        if (CollectionUtils.isEmptyCollection(targets)) {
            return;
        }
        if (controllers == null) {
            controllers = new HashMap<>();
        }
        controllers.clear();
        if (failedUids == null) {
            failedUids = new ArrayList<>();
        }
        failedUids.clear();
        for (String target : targets) {
            DeviceControlCommands controllerLicence = new DeviceControlCommands(context) {

                @Override
                public void onControlDeviceResult(final BaseControlDevice.ControlResult controlResult) {
                    MyLogger.commLog().d("onControlDeviceResult()-:" + controlResult.errorCode + "deviceId =" + controlResult.deviceId);
                    final DeviceControlCommands self = this;
                    SceneController.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A reset between the callback and this runnable removes the
                            // controller, so stale results are dropped here.
                            if (!controllers.containsValue(self)) {
                                return;
                            }
                            int errorCode = controlResult.errorCode;
                            if (errorCode == 0) {
                                notifyResult(true, controlResult.deviceId, errorCode);
                                //这里直接将所有的controller释放掉
                                resetControl();
                            } else {
                                failedUids.add(controlResult.uid);
                                if (failedUids.size() >= controllers.size()) {
                                    //都失败了
                                    notifyResult(false, controlResult.deviceId, controlResult.errorCode);
                                    //删除所有的回调
                                    resetControl();
                                }
                            }
                        }
                    }, delayMs);
                }
            };
            controllers.put(target, controllerLicence);
        }
    }

    /**
     * Builds the cloud request object once, in the constructor; its callback decides between a
     * local retry and reporting the cloud result.
     */
    private void initSceneRequest() {
        sceneRequest = new SceneServiceRequest(context) {

            @Override
            public void onSceneResult(long requestId, final int errorCode, final String no) {
                MyLogger.commLog().d("onControlDeviceResult()-:" + errorCode + "sceneNo =" + no);
                // The local fallback happens only for these two codes, only while a config for the
                // scene still exists, and only if its state is 0; startControl sets state 0 on the
                // server path.
                if ((errorCode == 10322
                        || errorCode == 10258)
                        && !TextUtils.isEmpty(no) && requestConfigs.containsKey(no)) {
                    RequestConfig requestConfig = requestConfigs.get(no);
                    if (requestConfig != null && requestConfig.state == 0) {
                        Scene scene = new SceneDao().getSceneByNo(no);
                        if (scene != null) {
                            MyLogger.kLog().d("服务器控制失败，尝试局域网控制" + scene);
                            // The target is switched before the retry; if local control finds no
                            // targets, the code falls through and reports the cloud error.
                            requestConfig.target = 0;
                            if (tryLocalControl(scene)) {
                                return;
                            }
                        }
                    }
                }
                // On success a local retry returns early and leaves currentSceneNo set; all other
                // outcomes clear it here.
                currentSceneNo = "";
                SceneController.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyResult(errorCode == 0, no, errorCode);
                    }
                }, delayMs);
            }
        };


    }


    /**
     * Counts as connected if the user session is logged in or, failing that, if the socket reports
     * a server connection.
     */
    private boolean isServerConnected() {
        if (LoginSessionManager.getInstance(context).isCurrentUserLoggedIn()) {
            //通过接口登录了，认为服务器连接成功
            return true;
        } else if (SocketConnectionManager.getInstance().isServerConnected()) {
            //网络已连接
            return true;
        }
        return false;
    }


    /**
     * 尝试局域网控制
     *
     * @return 是否可以继续使用局域网控制
     */
    private boolean tryLocalControl(Scene scene) {

        ArrayList<String> targets = new ArrayList<>();
        if (scene.getOnOffFlag() < 2) {
            List<String> uids = FamilyHelper.getCurrentGatewayUids();
            if (!CollectionUtils.isEmptyCollection(uids)) {
                for (String uid : uids) {
                    addUidIfAbsent(ViHomeApplication.getContext(), uid, targets);
                }
            }
        } else {
            List<SceneBind> sceneBinds = new SceneBindDao().getSceneBindsBySceneNo(scene.getSceneNo());
            if (!CollectionUtils.isEmptyCollection(sceneBinds)) {
                for (SceneBind bind : sceneBinds) {
                    String target = bind.getUid();
                    boolean isAlc = ProductManager.getInstance().isAlc(target);
                    if (!TextUtils.isEmpty(target) && isAlc&&VersionUtil.isProductSupported240310(ViHomeApplication.getContext(), target)) {
                        addUidIfAbsent(ViHomeApplication.getContext(), target, targets);
                    }
                }
            }
        }

        if (!CollectionUtils.isEmptyCollection(targets)) {
            //创建这些目标对应的指令
            createControllers(targets);
            sendSceneToDevices(scene);
            return true;

        }

        return false;

    }

    /**
     * 控制
     */
    private void sendSceneToDevices(Scene scene) {
        if (!CollectionUtils.isEmptyMap(controllers)) {
            for (Map.Entry<String, DeviceControlCommands> e : controllers.entrySet()) {
                DeviceControlCommands commands = e.getValue();
                if (eventDataListener!=null){
                    commands.setEventDataListener(eventDataListener);
                }

                String uid = e.getKey();
                boolean onlyRemote = (AppUtils.isMixPadDevice() && ProductManager.isRemotePreferredDevice(uid));
                commands.controlScene(uid, scene.getSceneId(), scene.getSceneNo(), onlyRemote ? RequestConfig.getOnlyLocalConfig(true) : RequestConfig.getOnlyLocalConfig());
            }
        }
    }


    /**
     * Callers must put the scene's config into requestConfigs first; both call sites in
     * startControl do.
     */
    private void bindEventListener(String sessionId, Scene scene) {
        // 绑定参数回调
        if (eventDataListener!=null){
           sceneRequest.setEventDataListener(eventDataListener);
        }
        // Sends the scene with the config that startControl stored for it.
        sceneRequest.sendEnableSceneConfig(sessionId, scene.getSceneNo(), 0, requestConfigs.get(scene.getSceneNo()));
    }


    /**
     * 重置
     */
    private void resetControl() {
        //释放掉所有的控制器们
        if (!CollectionUtils.isEmptyMap(controllers)) {
            for (Map.Entry<String, DeviceControlCommands> e : controllers.entrySet()) {
                DeviceControlCommands commands = e.getValue();
                commands.stopControl();
            }
            controllers.clear();
        }
        if (failedUids != null) {
            failedUids.clear();
        }
        currentSceneNo = "";
        //执行场景清掉
        requestConfigs.clear();
    }

    /**
     * The scene number must be non-null. Restarting the scene that is in progress cancels the
     * earlier request and local controllers first. onSceneStarted fires on every call, including
     * when the result is reported later.
     */
    public void startControl(String sessionId, Scene scene) {
        MyLogger.wlog().d(scene);
        String sceneNo = scene.getSceneNo();
        if (sceneNo.equals(currentSceneNo)) {
            sceneRequest.stopRequest();
            //停止上一条指令
            resetControl();
        }
        this.currentSceneNo = sceneNo;
        boolean isServerConnect = isServerConnected();
        MyLogger.llog().i("startControl:" + currentSceneNo + ", isServerConnect:" + isServerConnect);
        boolean needSendCommand = true;

        if (isServerConnect) {
            //服务器连接先走服务器，失败自然尝试局域网
            RequestConfig requestConfig = RequestConfig.getOnlyRemoteConfig();
            // state 0 is what allows onSceneResult to fall back to local control; originalTarget
            // keeps the remote target before the fallback overwrites target.
            requestConfig.type = 0;
            requestConfig.state = 0;
            requestConfig.originalTarget = requestConfig.target;
            requestConfigs.put(sceneNo, requestConfig);

            bindEventListener(sessionId, scene);

        } else {
            //服务器未通，立刻控制局域网
            needSendCommand = tryLocalControl(scene);
            if (!needSendCommand) {
                //走远程
                requestConfigs.put(scene.getSceneNo(), RequestConfig.getOnlyRemoteConfig());

                bindEventListener(sessionId, scene);
            } else {
                //走本地.只走本地
                requestConfigs.put(scene.getSceneNo(), RequestConfig.getOnlyLocalConfig());
            }
        }

        if (listener != null) {
            listener.onSceneStarted(scene.getSceneNo());
        }
    }


    /**
     * Besides resetting, removes all queued runnables, so results posted but not yet delivered
     * never reach the listener.
     */
    public void release() {
        resetControl();
        if (sceneRequest != null) {
            sceneRequest.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        requestConfigs.clear();
    }

}
