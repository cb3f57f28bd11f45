/*
 * Sends an add-scene command built by ServerRequestBuilder and handles the matching AddSceneEvent
 * on the main thread, handing the outcome to subclasses through onAddSceneResult. addScene reads
 * values from a Scene and delegates to addSceneFull, while addSceneSimple and addSceneWithPic use
 * other builder variants. All three pass the command to doRequestAsync with this object as the
 * handler. When the request fails asynchronously, onAsyncException posts a synthetic AddSceneEvent
 * with the same serial and the error code, so failures reach the same handler as server replies.
 * On result 0 the returned scene is stored locally before the callback runs.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.ZenlavexPrefs;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

/**
 * <p>Add scene request to uid.</p>
 * <p/>
 * <p>{@link #onAddSceneResult(BaseEvent, String, com.zenlavex.homemate.bo.Scene, int)}
 * The request add result will callback {@link #onAddSceneResult(BaseEvent, String, com.zenlavex.homemate.bo.Scene, int)}.</p>
 */
public abstract class AddSceneRequest extends BaseRequest2 {
    /**
     * Context used to build every command and to dispatch it; it is held for the life of the
     * request object.
     */
    private Context context;

    public AddSceneRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String reUid, long reSerial, int errorCode) {
        // The event carries a null scene and cmd 191, so it passes the cmd check in
        // onEventMainThread like a real reply; the trailing -1 is passed as given.
        AddSceneEvent event = new AddSceneEvent(reUid, null, 191,
                reSerial, errorCode,-1);
        EventBus.getDefault().post(event);
    }

    /**
     * @param event add scene response
     */
    public final void onEventMainThread(AddSceneEvent event) {
        long reSerial = event.getSerial();
        // Events for other serials or other commands fall to the else branch and are only logged.
        if (needProcess(reSerial) && event.getCmd() == 191) {
            // This runs before the isUpdateData check, so the early return below still unregisters
            // this object.
            unregisterEvent(this);
            // When isUpdateData accepts this serial and result, the method returns without
            // stopRequest, without storing the scene, and without calling onAddSceneResult or the
            // listener.
            if(isUpdateData(reSerial,event.getResult())){
                return;
            }
            stopRequest(reSerial);
            Scene scene = event.getScene();
            if (event.getResult() == 0) {
                SceneDao sceneDao = new SceneDao();
                // A new scene is given sequence -1 before insertion, so the stored row carries
                // that value.
                scene.setSceneSequence(-1);
                // Writes 1 under the family id and scene number pair through ZenlavexPrefs before
                // the scene is inserted.
                ZenlavexPrefs.putZenlavexInt(scene.getFamilyId(), scene.getSceneNo(), 1);
                sceneDao.insertScene(scene);
                MyLogger.hlog().d("new add scene:" + scene);
            }
            // Called for success and failure alike; on failure the scene is whatever the event
            // carried, which is null for the event posted by onAsyncException.
            onAddSceneResult(event, event.getUid(), scene, event.getResult());
            // The optional listener inherited from the base class receives the raw event after the
            // subclass callback.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:"
                    + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Add scene. Request add event. Result method {@link #onAddSceneResult(BaseEvent,
     * String, com.zenlavex.homemate.bo.Scene, int)}
     *
     * @param scene
     */
    public void addScene(Scene scene) {
        // Only the uid is checked: a null or empty uid throws NullPointerException before any
        // command is built, and the uid is not among the values forwarded below.
        if (StringUtil2.isEmpty(scene.getUid())) {
            throw new NullPointerException("Scene not set uid,please set it and try again.");
        }
        String userName = scene.getUserName();
        String familyId = scene.getFamilyId();
        String sceneName = scene.getSceneName();
        int pic = scene.getPic();
        int onOffFlag = scene.getOnOffFlag();
        String roomId = scene.getRoomId();
        addSceneFull(userName, familyId, roomId, sceneName, pic, onOffFlag);
    }

    /**
     * This variant uses ServerRequestBuilder.addScene, which takes no room id or picture.
     */
    public void addSceneSimple(String userName, String familyId, String sceneName, int onOffFlag) {
        Command command = ServerRequestBuilder.addScene(context, userName, familyId, sceneName, onOffFlag);
        doRequestAsync(context, this, command);
    }

    /**
     * This room-targeted variant sends a picture but no onOffFlag.
     */
    public void addSceneWithPic(String userName, String familyId, String roomId, String sceneName, int pic) {
        Command command = ServerRequestBuilder.addSceneToRoom(context, userName, familyId, roomId, sceneName, pic);
        doRequestAsync(context, this, command);
    }

    public void addSceneFull(String userName, String familyId, String roomId, String sceneName, int pic, int onOffFlag) {
        Command command = ServerRequestBuilder.addSceneWithFlag(context, userName, familyId, roomId, sceneName, pic, onOffFlag);
        doRequestAsync(context, this, command);
    }

    /**
     * 新增情景结果回调
     *
     * @param baseEvent
     * @param reUid
     * @param scene
     * @param result
     */
    public abstract void onAddSceneResult(BaseEvent baseEvent, String reUid, Scene scene,
                                          int result);
}
