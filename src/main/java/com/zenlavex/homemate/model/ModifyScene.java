/*
 * Changes only a scene's name, icon id and image URL. modifyScene stores these values in fields
 * before sending, because the reply handler writes them locally. On a reply with command 192,
 * result 0 updates the local scene and, if the scene is a room common scene, posts a "scene" view
 * event. Result 26 deletes the local scene. onModifySceneResult then receives the uid from the
 * event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.RoomCommonSceneDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改情景
 */
public abstract class ModifyScene extends BaseRequest {
    private static final String TAG = ModifyScene.class.getSimpleName();
    private Context mContext;
    /**
     * Read by the reply handler to update or delete the local scene.
     */
    private volatile String mSceneNo;
    private volatile String mSceneName;
    private volatile int mPic;
    private volatile String mImgUrl;

    public ModifyScene(Context context) {
        mContext = context;
    }

    /**
     * 修改情景
     * <p>
     * 该命令只用于修改情景名称，图标ID和动画效果
     * 其他情景设备等操作不可修改，应该先删除后重新添加
     */
    public void modifyScene(String userName, String sceneNo, String sceneName, int pic, String imgUrl, int updateTime) {
        mSceneNo = sceneNo;
        mSceneName = sceneName;
        mPic = pic;
        mImgUrl = imgUrl;
        Command command = CmdManager.modifySceneCmd(mContext, userName, sceneNo, sceneName, pic, imgUrl, updateTime);
        doRequestAsync(mContext, this, command);
    }

    public void modifyScene(Scene scene) {
        String uid = scene.getUid();
        if (StringUtil.isEmpty(uid)) {
            // The Scene form requires a non-empty uid, although the uid is not passed on to the
            // command.
            throw new NullPointerException("Scene not set uid,please set it and try again.");
        }
        // The long update time is cast to int and wraps when it exceeds the int range; for
        // example, 4294967296L becomes 0.
        modifyScene(scene.getUserName(), scene.getSceneNo(), scene.getSceneName(), scene.getPic(), scene.getImgUrl(), (int) scene.getUpdateTime());
    }

    /**
     * 该事件接收EventBus消息机制post过来的事件
     *
     * @param event
     */
    public final void onEventMainThread(ModifySceneEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 192) {
            unregisterEvent(this);

            // When isUpdateData returns true, handling ends without stopping the request or
            // calling the callback.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }

            stopRequest(reSerial);
            if (event.getResult() == 0) {
                new SceneDao().updateSceneNameAndPic(mSceneNo, mSceneName, mPic, mImgUrl);
                // The view event is posted only when the scene is linked as a room common scene.
                if (new RoomCommonSceneDao().hasRoomScene(mSceneNo)) {
                    ViewEvent.postViewEvent("scene");
                }
            } else if (event.getResult() == 26) {
                new SceneDao().delScene(mSceneNo);
            }
            // Uses the uid carried by the event.
            onModifySceneResult(event.getUid(), event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 异步请求cmd返回异常时回调
     *
     * @param serial 序列号
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new ModifySceneEvent(uid, 192, serial, result));
    }

    /**
     * 修改情景的回调
     *
     * @param result SUCCESS(0):修改成功
     */
    public abstract void onModifySceneResult(String uid, int result);
}
