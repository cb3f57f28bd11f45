/*
 * Sends a scene-update command and, on the matching ModifySceneEvent, mirrors the change into the
 * local scene tables before calling onModifyResult. The modify methods first copy the values they
 * send into volatile fields, then send; the event handler reads those fields, so a second modify
 * before the reply replaces what gets written locally. Asynchronous failures come back as a
 * ModifySceneEvent with cmd 192 and the error code. Result 0 updates the stored scene and may post
 * a view refresh, and result 26 deletes the scene locally.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RoomCommonSceneDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

/**
 * <p>
 * ModifySceneRequest,修改情景请求
 * Setting request to uid.</p>
 */


public abstract class ModifySceneRequest extends BaseRequest2 {
    private Context context;

    public ModifySceneRequest(Context context) {
        this.context = context;
    }

    /**
     * These pending values are held between send and reply; they describe the last modify call,
     * not the event that arrives.
     */
    private volatile String sceneNo;
    private volatile String sceneName;
    private volatile int pic;
    private volatile String imgUrl;
    private volatile String extraInfo;

    @Override
    protected final void onAsyncException(String reUid, long reSerial, int errorCode) {
        ModifySceneEvent event = new ModifySceneEvent(reUid, 192,
                reSerial, errorCode);
        EventBus.getDefault().post(event);
    }

    /**
     * @param event Modify scene result event
     */
    public final void onEventMainThread(ModifySceneEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 192) {
            unregisterEvent(this);
            // An isUpdateData hit returns after unregistering but before stopRequest, the local
            // writes and both callbacks.
            if(isUpdateData(reSerial,event.getResult())){
                return;
            }
            stopRequest(reSerial);
            if (event.getResult() == 0) {
                SceneDao sceneDao = new SceneDao();
                // Writes the pending fields set by the last modify call, not data taken from the
                // event.
                sceneDao.updateSceneDetails(sceneNo, sceneName, pic, imgUrl, extraInfo);
                RoomCommonSceneDao roomCommonSceneDao = new RoomCommonSceneDao();
                if (roomCommonSceneDao.hasRoomScene(sceneNo)) {//修改了房间常用情景则提示界面刷新
                    ViewEvent.postViewEvent("scene");
                }
            } else if (event.getResult() == 26) {
                SceneDao sceneDao = new SceneDao();
                // Removes the scene with the pending sceneNo from the local table; any other
                // non-zero result leaves local data unchanged.
                sceneDao.deleteSceneByNo(sceneNo);
            }
            // Called for every result that gets past the isUpdateData check.
            onModifyResult(event.getUid(), event.getResult());

            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal."
                    + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public void modifyScene(Scene scene) {
        if (StringUtil2.isEmpty(scene.getUid())) {
            throw new NullPointerException(
                    "Scene not set uid,please set it and try again.");
        }
        String userName = scene.getUserName();
        String sceneNo = scene.getSceneNo();
        String sceneName = scene.getSceneName();
        int pic = scene.getPic();
        String imgUrl = scene.getImgUrl();
        // The narrowing cast keeps only the low 32 bits of the long update time; for example
        // 4294967297L becomes 1.
        int time = (int) scene.getUpdateTime();
        // imgUrl and the time come from the scene; the uid is checked above but not forwarded.
        modifySceneDetail(userName, sceneNo, sceneName, pic, imgUrl, time);
    }

    public void modifySceneDetail(String userName, String sceneNo,
                                  String sceneName, int pic, String imgUrl, int time) {
        // extraInfo is sent as null, so updateSceneDetails leaves the stored value.
        this.extraInfo = null;
        this.sceneNo = sceneNo;
        this.sceneName = sceneName;
        this.pic = pic;
        this.imgUrl = imgUrl;
        // The trailing null is the extraInfo argument of updateScene.
        Command command = ServerRequestBuilder.updateScene(context, userName, sceneNo, sceneName, pic, imgUrl, time,null);
        doRequestAsync(context, this, command);
    }

    /**
     * 扩展修改情景方法（含情景特殊标识）
     *
     * @param userName
     * @param sceneNo
     * @param sceneName
     * @param pic
     * @param imgUrl
     */
    public void modifySceneWithExtra(String userName, String sceneNo,
                                     String sceneName, int pic, String imgUrl, int time, String extraInfo) {
        this.sceneNo = sceneNo;
        this.sceneName = sceneName;
        this.pic = pic;
        this.imgUrl = imgUrl;
        // Stored so that a successful reply also writes this extraInfo to the local scene.
        this.extraInfo = extraInfo;
        Command command = ServerRequestBuilder.updateScene(context, userName, sceneNo, sceneName, pic, imgUrl, time, extraInfo);
        doRequestAsync(context, this, command);
    }


    /**
     * If modify scene successfully,method onModifyResult() is called with the
     * parameter <code>result</code> 0.
     *
     * @param reUid
     * @param result modify scene result
     */
    public abstract void onModifyResult(String reUid, int result);
}
