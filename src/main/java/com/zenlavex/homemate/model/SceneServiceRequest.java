/*
 * Triggers scenes by scene number and reports each outcome together with a control record. Every
 * public send method ends in sendEnableSceneRequest, which builds the command and records three
 * things per serial before doRequestAsync: the scene number in sceneNos, the command timestamp in
 * serialTimes and an optional JSON object in sceneObjects. Replies and local failures arrive as
 * EnableSceneServiceEvent with code 197. When the request ends, the handler removes those entries
 * and passes them to onSceneResult, the listener and ControlRecordPresenter.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.util.ArrayMap;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.event.MarkerEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.LaunchMarkStore;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 场景请求类
 */
public abstract class SceneServiceRequest extends BaseRequest2 {

    /**
     * Maps a serial to its command timestamp; the handler reads it back as the request time for
     * the control record.
     */
    private ArrayMap<Long, Long> serialTimes = new ArrayMap<Long, Long>();
    /**
     * Keys are the serial written as a decimal string, so serial 42 becomes "42". The map is
     * created lazily by ensureSceneNos.
     */
    private Map<String, String> sceneNos;
    private Context context;

    /**
     * 控制什么场景时传递一个json对象，便于获取控制完成后的产生的控制记录
     */
    private Map<Long, JSONObject> sceneObjects = new HashMap<Long, JSONObject>();

    public SceneServiceRequest(Context context) {
        this.context = context;
    }

    /**
     * Keeps the first scene number stored for a serial and ignores empty ones. A serial with no
     * scene number gets no failure event from onAsyncException.
     */
    private void addSceneNo(long serial, String sceneNo) {
        MyLogger.hlog().i("addSceneNo:" + serial + "," + sceneNo);
        ensureSceneNos();
        if (!sceneNos.containsKey("" + serial)) {
            if (!StringUtil2.isEmpty(sceneNo)) {
                sceneNos.put("" + serial, sceneNo);
            }
        }
    }

    private void ensureSceneNos() {
        if (sceneNos == null) {
            sceneNos = new HashMap<String, String>();
        }
    }

    private String removeSceneNo(long serial) {
        MyLogger.hlog().i("removeSceneNo:" + serial);
        ensureSceneNos();
        return sceneNos.remove("" + serial);
    }

    /**
     * 开启情景
     * 情景操作成功与否，在 @link #onEventMainThread(EnableSceneServiceEvent)
     *
     * @param uid
     * @param scene
     * @param sk
     */
    public void enableScene(String uid, Scene scene, int sk, RequestConfig config) {
        sendEnableSceneConfig(uid, scene.getSceneNo(), sk, config);
    }

    /**
     * 手机APP主动调用
     *
     * @param uid
     * @param sceneNo
     */
    public void sendEnableScene(String uid, String sceneNo) {
        // Triggers with sk 0 and no request config.
        sendEnableSceneNo(uid, sceneNo, 0);
    }

    /**
     * app手动激活
     *
     * @param uid
     * @param sceneNo
     */
    public void sendEnableSceneNo(String uid, String sceneNo, int sk) {
        sendEnableSceneConfig(uid, sceneNo, sk, null);
    }

    /**
     * app手动激活
     *
     * @param uid
     * @param sceneNo
     */
    public void sendEnableSceneConfig(String uid, String sceneNo, int sk, RequestConfig config) {
        sendEnableSceneRequest(uid, sceneNo, sk, config, null);
    }

    /**
     * app手动激活
     *
     * @param uid
     * @param sceneNo
     */
    public void sendEnableSceneRequest(String uid, String sceneNo, int sk, RequestConfig config, JSONObject obj) {
        Command command = ServerRequestBuilder
                .triggerScene(context, uid, sceneNo, sk, config);
        // All three maps are filled before doRequestAsync, so the entries exist however soon the
        // reply or a failure arrives.
        addSceneNo(command.getSerial(), sceneNo);
        serialTimes.put(command.getSerial(), command.getTimeStamp());
        if (obj != null) {
            sceneObjects.put(command.getSerial(), obj);
        }
        doRequestAsync(context, this, command);
    }

    /**
     * 取消订阅
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // A failure event is posted only when the serial has a scene number. Otherwise it is only
        // logged, no event reaches the handler, and that serial's entries stay in the maps.
        if (sceneNos != null && sceneNos.containsKey("" + serial)) {
            EventBus.getDefault().post(new EnableSceneServiceEvent(197, serial, result, sceneNos.get("" + serial)));
        } else {
            MyLogger.hlog().e("the serial " + serial + " do not record a sceneNo, and  can not post EnableSceneServiceEvent");
        }
    }

    /**
     * 处理情景执行结果
     */
    public final void onEventMainThread(EnableSceneServiceEvent event) {
        MyLogger.wlog().i("cmd=" + event.getCmd() + " EnableSceneServiceEvent Result status = " + event.getResult());
        // This runs before the serial filter, so any successful scene event, including one for
        // another request, marks the launch store and posts a MarkerEvent.
        if (event.getResult() == 0) {
            LaunchMarkStore.markControlledSuccess();
            EventBus.getDefault().post(new MarkerEvent());
        }
        final long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 197) {
            // Only a reply that isUpdateData does not flag ends the request and reaches the
            // callbacks.
            if (!isUpdateData(serial, event.getResult())) {// 如果更新数据标识
                stopRequest(serial);
                // Removed only once the request ends, so a failure after a data reload still finds it.
                String sceneNo = removeSceneNo(serial);
                // The callback receives the scene number carried by the event, not the one just
                // removed from sceneNos.
                onSceneResult(serial, event.getResult(), event.getSceneNo());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                // sendEnableSceneRequest stores a timestamp for every serial it sends, and this is
                // where that entry is removed.
                long requestTime = serialTimes.remove(serial);
                //记录app手动控制场景
                JSONObject obj = sceneObjects.remove(serial);
                // The record uses the locally stored scene number and the JSON object from the
                // send; the object is null when none was passed.
                ControlRecordPresenter.getInstance().reportSceneControl(sceneNo, requestTime, event.getResult(), obj);
            }
        } else {
            MyLogger.wlog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 触发后的结果回调
     */
    public abstract void onSceneResult(long serial, int result, String sceneNo);
}
