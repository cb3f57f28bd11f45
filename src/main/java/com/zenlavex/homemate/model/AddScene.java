package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.BaseEvent;

import de.greenrobot.event.EventBus;

/**
 * 添加情景 (cmd 191, in a family; hub replies come as cmd 19). On success the new scene is stored
 * locally before the result hooks run, so they already find it in SceneDao. Callers override the
 * hook form they use.
 */
public class AddScene extends BaseRequest {
    private final Context context;

    public AddScene(Context context) {
        this.context = context;
    }

    public void addScene(String userName, String familyId, String sceneName, int pic) {
        Command command = ServerRequestBuilder.addScene(context, userName, familyId, sceneName, pic);
        doRequestAsync(context, this, command);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new AddSceneEvent(uid, null, 191, serial, errorCode, 0));
    }

    public final void onEventMainThread(AddSceneEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && (event.getCmd() == 191 || event.getCmd() == 19)) {
            stopRequest(serial);
            Scene scene = event.getScene();
            if (event.getResult() == 0 && scene != null) {
                new SceneDao().insertScene(scene);
            }
            onAddSceneResult(event.getUid(), scene, event.getResult());
            onAddSceneResult(event, event.getUid(), scene, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * The created scene (null on failure) and the result code.
     */
    public void onAddSceneResult(String uid, Scene scene, int result) {
    }

    /**
     * Same, with the reply event (its limitCount tells how many scenes the family may hold when
     * the result is the scene limit).
     */
    public void onAddSceneResult(BaseEvent event, String uid, Scene scene, int result) {
    }
}
