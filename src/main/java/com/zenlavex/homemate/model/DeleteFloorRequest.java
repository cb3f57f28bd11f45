/*
 * Deletes a floor through the server and mirrors the deletion in the local FloorDao. deleteFloor
 * remembers the floor id and sends the command. onAsyncException posts a cmd 12 DeleteFloorEvent,
 * so failures take the same route as replies. onEventMainThread accepts only events for this
 * request with cmd 12. It removes the floor locally when the result is 0 or a pending code, posts
 * a floor view refresh on success, and reports serial, code and floor id to onDeleteFloorResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.event.ViewEvent;

import de.greenrobot.event.EventBus;

/**
 * 删除楼层。
 */
public abstract class DeleteFloorRequest extends BaseRequest2 {
    private static final String TAG = "d0";
    private Context context;
    private String floorId;

    public DeleteFloorRequest(Context context) {
        this.context = context;
    }

    /**
     * 取消结果的监听。
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int resultCode) {
        DeleteFloorEvent event = new DeleteFloorEvent(12, serial, resultCode, null);
        EventBus.getDefault().post(event);
    }

    /**
     * 删除楼层返回结果。
     *
     * @param event
     */
    public final void onEventMainThread(DeleteFloorEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 12) {
            unregisterEvent(this);
            if (!isUpdateData(serial,event.getResult())){
                stopRequest(serial);
                int resultCode = event.getResult();
                // Stays empty for other failures, so onDeleteFloorResult then receives an empty
                // floor id.
                String theFloorId = "";
                if (resultCode == 0) {
                    // On success the id comes from the reply. On a pending code the reply's id is
                    // not read; the id saved by deleteFloor is used instead.
                    theFloorId = event.getFloorId();
                    FloorDao.getInstance().deleteByFloorId(theFloorId);
                } else if (ResultCodes2.isPendingCode(resultCode)){
                    // 将本地楼层也删除，并按成功处理
                    theFloorId = this.floorId;
                    FloorDao.getInstance().deleteByFloorId(theFloorId);
                    resultCode = 0;
                }
                // Checked after the pending-code rewrite, so a pending code also refreshes the
                // floor view.
                if (resultCode == 0) {
                    ViewEvent.postViewEvent("floor");
                }
                onDeleteFloorResult(serial, resultCode, theFloorId);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 删除楼层。
     *
     * @param familyId 区域ID。
     * @param floorId  楼层ID。
     */
    public void deleteFloor(String familyId, String floorId) {
        this.floorId = floorId;
        // The removal is sent through setFloorOfUser with the family and floor ids.
        Command command = ServerRequestBuilder.setFloorOfUser(context, familyId, floorId);
        doRequestAsync(context, this, command);
    }

    /**
     * 删除楼层返回结果。
     *
     * @param serial    标识请求。
     * @param resultCode   错误码
     * @param floorId   楼层ID。
     */
    public abstract void onDeleteFloorResult(long serial, int resultCode, String floorId);
}
