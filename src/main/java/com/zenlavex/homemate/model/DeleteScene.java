package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.DeleteSceneEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 删除情景: on a hub (cmd 21) or in a family (cmd 193). On success the scene and its binds are
 * removed locally before onDeleteSceneResult runs.
 */
public abstract class DeleteScene extends BaseRequest {
    private final Context context;
    /** The scene each pending serial deletes, for replies that do not name it. */
    private final ConcurrentHashMap<Long, String> pendingScenes = new ConcurrentHashMap<>();

    public DeleteScene(Context context) {
        this.context = context;
    }

    /**
     * Deletes a scene of the hub uid.
     */
    public void delete(String uid, String userName, String sceneNo) {
        send(CmdManage.deleteSceneCmd(context, uid, userName, sceneNo), sceneNo);
    }

    /**
     * Deletes a scene of the family; lastUpdateTime is the scene's update time as the list shows
     * it (the server request carries the user and scene only).
     */
    public void delete(String familyId, String userName, String sceneNo, int lastUpdateTime) {
        send(ServerRequestBuilder.requestSceneInfo(context, userName, sceneNo, lastUpdateTime), sceneNo);
    }

    private void send(Command command, String sceneNo) {
        if (command != null) {
            pendingScenes.put(command.getSerial(), sceneNo);
        }
        doRequestAsync(context, this, command);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new DeleteSceneEvent(uid, pendingScenes.get(serial), 193, serial, errorCode));
    }

    public final void onEventMainThread(DeleteSceneEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && (event.getCmd() == 21 || event.getCmd() == 193)) {
            stopRequest(serial);
            String requested = pendingScenes.remove(serial);
            String sceneNo = event.getSceneNo() != null ? event.getSceneNo() : requested;
            if (event.getResult() == 0 && sceneNo != null) {
                new SceneDao().deleteSceneByNo(sceneNo);
                new SceneBindDao().deleteBindsBySceneNo(sceneNo);
            }
            onDeleteSceneResult(event.getUid(), sceneNo, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public abstract void onDeleteSceneResult(String uid, String sceneNo, int result);
}
