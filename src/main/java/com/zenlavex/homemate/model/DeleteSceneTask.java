/*
 * Deletes a scene through a cmd 193 request. On success it removes the scene, the linkage outputs
 * that point at it, and its scene binds from local storage. Before sending, deleteScene records
 * the scene number under a uid-and-serial key in pendingSceneNos. That lets both onAsyncException
 * and onEventMainThread recover the number when the reply carries none. Results 0 and 26 both run
 * the cleanup and are reported as 0. A "scene" view refresh is posted only when a room common
 * scene used that number.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.RoomCommonSceneDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述:删除情景
 *
 * 内部事件 {@link DeleteSceneEvent} 触发调用 {@link #onDeleteSceneResult(String, String, int)} 。
 */
public abstract class DeleteSceneTask extends BaseRequest2 {

    private Context context;

    // uid_serial -> sceneNo，返回的 sceneNo 为空时从这里取
    private final ConcurrentHashMap<String, String> pendingSceneNos = new ConcurrentHashMap<>();

    public DeleteSceneTask(Context context) {
        this.context = context;
    }

    public abstract void onDeleteSceneResult(String familyId, String sceneNo, int result);

    /**
     * Builds the key for pendingSceneNos. Example: family "f1" with serial 42 gives "f1_42".
     * String.valueOf turns a null familyId into "null" instead of failing.
     */
    private String requestKey(String familyId, long serial) {
        return String.valueOf(familyId) + "_" + serial;
    }

    @Override
    protected final void onAsyncException(String userName, long serial, int errorNo) {
        // The user name is used as the key's first part here. The lookup therefore finds a scene
        // number only when it equals the uid given to deleteScene, and otherwise sceneNo is null.
        String sceneNo = pendingSceneNos.get(requestKey(userName, serial));
        EventBus.getDefault().post(new DeleteSceneEvent(userName, sceneNo, 193, serial, errorNo));
    }

    public final void onEventMainThread(DeleteSceneEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 193) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                String sceneNo = event.getSceneNo();
                MyLogger.wlog().i("delete scene success sceneNo = " + sceneNo);
                int result = event.getResult();

                // An empty sceneNo in the reply is filled from the pending map, keyed by the
                // event's uid and this serial.
                if (StringUtil2.isEmpty(sceneNo)) {
                    sceneNo = pendingSceneNos.get(requestKey(event.getUid(), serial));
                }

                if (result == 0 || result == 26) {
                    // The common-scene check is made before any row is deleted, and its answer
                    // alone decides whether the scene view is refreshed.
                    boolean hasCommonScene = new RoomCommonSceneDao().hasRoomScene(
                            sceneNo);
                    new SceneDao().deleteSceneByNo(sceneNo);
                    SceneBindDao sceneBindDao = new SceneBindDao();
                    LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
                    // The lookup runs by the deviceId column, which for these rows holds the scene
                    // number.
                    linkageOutputDao.deleteByColumn("deviceId", sceneNo);//清除绑定的联动输出项
                    List<SceneBind> sceneBinds = sceneBindDao.findBySceneNo(sceneNo);
                    //如果有绑定情景,则删除绑定情景
                    for (SceneBind sceneBind : sceneBinds) {
                        sceneBindDao.deleteBySceneBindId(sceneBind.getSceneBindId());
                    }
                    if (hasCommonScene) {
                        ViewEvent.postViewEvent("scene");
                    }
                    // After cleanup, 26 is reported as 0, so callers see one success code; any
                    // other code passes through unchanged.
                    result = 0;
                }
                MyLogger.hlog().e("delete scene result is:" + result);
                onDeleteSceneResult(event.getUid(), sceneNo, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." +
                    "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    //删除情景
    public void deleteScene(String uid, String extAddr, String sceneNo, int sceneType) {
        // The command is built first so its serial is known for the pending-map key before the
        // request goes out.
        Command command = ServerRequestBuilder.requestSceneInfo(context, extAddr, sceneNo, sceneType);
        // 发送前保存 serial 与 sceneNo 的对应关系
        pendingSceneNos.put(requestKey(uid, command.getSerial()), sceneNo);
        doRequestAsync(context, this, command);
    }

    /**
     * Deletes a scene of the family: the same cmd 193 request as deleteScene, which carries the
     * user name and the scene number; updateTime is passed along as the scene list holds it.
     */
    public void sendDeleteScene(String familyId, String userName, String sceneNo, int updateTime) {
        deleteScene(familyId, userName, sceneNo, updateTime);
    }

}
