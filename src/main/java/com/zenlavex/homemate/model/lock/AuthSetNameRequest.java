/*
 * Sends a rename command for a door user and, on a successful reply with cmd 107, writes the new
 * name into the matching local door-user record. setName stores the target id and new name in
 * instance fields before sending, and onEventMainThread reads them back. Because the instance is
 * shared, those fields always describe the most recent setName call. Failures posted by
 * onAsyncException arrive as 107 events and reach the listener without touching local data.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 授权的临时开锁密码、指纹、电子信息等改名.
 */
public class AuthSetNameRequest extends BaseRequest2 {

    /**
     * Id from the last setName call, used on reply to look up the local record; newName is paired
     * with it.
     */
    private String doorUserId;
    private String newName;

    private static AuthSetNameRequest instance = new AuthSetNameRequest();

    private AuthSetNameRequest() {
        super();
    }

    /**
     * @return AuthSetNameRequest实例
     */
    public static AuthSetNameRequest getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new AuthSetNameEvent(107, serial, uid, result));
    }

    public final void onEventMainThread(AuthSetNameEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        if (event.getCmd() == 107) {
            // unregisterEvent runs before isUpdateData, so it also runs when that check returns
            // early, while stopRequest and the listener are then skipped.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            if (event.isSuccess()) {
                DoorUserData finUserDoor = DoorUserDao.getInstance().findByDoorUserId(doorUserId);
                // A missing local record is skipped silently; stopRequest and the listener still
                // run.
                if (finUserDoor != null) {
                    finUserDoor.setName(newName);
                    // Type 4 entries are written back whole, since updateName leaves their name as it is.
                    if (finUserDoor.getType() == 4) {
                        DoorUserDao.getInstance().updateBo(finUserDoor);
                    } else {
                        DoorUserDao.getInstance().updateName(finUserDoor);
                    }
                }
            }
            stopRequest(serial);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 授权的临时开锁密码、指纹、电子信息等改名.
     *
     * @param uid          用户id
     * @param deviceId     设备id
     * @param authorizedId 授权码
     * @param newName      新名称
     */
    public void setName(String uid, String deviceId, String authorizedId, String newName) {
        // Set before sending because the reply handler reads them later; a second setName before
        // the first reply overwrites them.
        doorUserId = authorizedId;
        this.newName = newName;
        Command command = ServerRequestBuilder.setDoorUserName(mContext, uid, deviceId, authorizedId, newName);
        doRequestAsync(mContext, this, command);
    }

}
