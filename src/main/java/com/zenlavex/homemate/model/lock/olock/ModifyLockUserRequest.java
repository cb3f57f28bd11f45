/*
 * Sends an authorized-user sync with command 294 that sets a lock user's name, extAddr, user type
 * and password type, optionally with a status. The request details are kept in fields. When a
 * successful cmd 294 ModifyLockUserEvent arrives with status 0, they are used to create a "name"
 * change record of type "OLOCKDoorUser" and to add the door user locally. Every 294 event, and
 * every request failure wrapped as an event, is passed to the abstract onModifyLockUserResult.
 */
package com.zenlavex.homemate.model.lock.olock;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.lock.olock.ModifyLockUserEvent;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.model.BaseRequest2;

public abstract class ModifyLockUserRequest extends BaseRequest2 {

    /**
     * 用户类型
     */
    private int userType;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 密码类型
     */
    private int pwdType;
    /**
     * 用户Id
     */
    private int authorizedId;
    /**
     * 门锁uid
     */
    private String uid;

    /**
     * requestModifyLockUserWithStatus sets this to the status it sends. requestModifyLockUser sends 0
     * and sets the field to 0.
     */
    private int status;

    public ModifyLockUserRequest(Context context) {
        this.mContext = context;
    }

    /**
     * 请求修改锁关联用户的userName, extAddr, userType, pwdType
     *
     * @param uid :门锁的uid
     */
    public void requestModifyLockUser(long serial, String familyId, String userName, String extAddr, int pwdType, int userType, int authorizedId, String uid) {
        // The fields hold the last request only; a new call before the reply overwrites what the
        // event handler will write.
        this.pwdType = pwdType;
        this.authorizedId = authorizedId;
        this.userType = userType;
        this.userName = userName;
        this.uid = uid;
        this.status = 0;
        // Sends status 0, the same as calling requestModifyLockUserWithStatus with status 0.
        final Command command = ServerRequestBuilder.syncAuthorizedUser(mContext, familyId, serial, userName, extAddr, pwdType, userType, authorizedId, 0);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 请求修改锁关联用户的userName, extAddr, userType, pwdType
     *
     * @param uid :门锁的uid
     */
    public void requestModifyLockUserWithStatus(long serial, String familyId, String userName, String extAddr, int pwdType, int userType, int authorizedId, String uid,
                                                int status) {
        this.pwdType = pwdType;
        this.authorizedId = authorizedId;
        this.userType = userType;
        this.userName = userName;
        this.uid = uid;
        this.status = status;
        final Command command = ServerRequestBuilder.syncAuthorizedUser(mContext, familyId, serial, userName, extAddr, pwdType, userType, authorizedId, status);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ModifyLockUserEvent event) {
        MyLogger.hzqLog().d("ModifyLockUserInfo, ModifyLockUserEvent: " + event);
        if (event.getCmd() == 294) {
            if (event.isSuccess()) {
                // Local writes happen only for a successful event when the stored status is 0; for
                // example, a call with status 1 still reports the result but leaves local data
                // unchanged.
                if (status == 0) {
                    DataModifyRecord dataModifyRecord = DoorUserRecordHelper.createModifyRecordWithType
                            ("OLOCKDoorUser", uid, "name", userName, authorizedId, userType, pwdType, status);
                    // addDoorUser takes its extAddr and item unique id from the created record, so
                    // nothing is added when createModifyRecordWithType returns null.
                    if (dataModifyRecord != null) {
                        DoorUserRecordHelper.addDoorUser(uid, dataModifyRecord.getParam(), dataModifyRecord.
                                getItemUniqueId(), authorizedId, userName, userType, pwdType);
                    }
                }
            }
            // The subclass is called before the serial is stopped and the listener unregistered,
            // and it is also called for failed 294 events.
            onModifyLockUserResult(event);
            stopRequest(event.getSerial());
            unregisterEvent(this);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        MyLogger.hzqLog().d("ModifyLockUserInfo, request fail, code: " + event.getResult() + ", cmd: " + event.getCmd());
        // A failure of the request is wrapped into an event with only cmd, serial and result, so
        // no local records are written for it.
        ModifyLockUserEvent userEvent = new ModifyLockUserEvent(
                event.getCmd(),
                event.getSerial(),
                event.getResult());
        onModifyLockUserResult(userEvent);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Only logs; the local writes and the result callback wait for the 294 event.
        MyLogger.hzqLog().d("ModifyLockUserInfo, request success, code: " + event.getResult() + ", cmd: " + event.getCmd());
    }

    public abstract void onModifyLockUserResult(ModifyLockUserEvent event);
}
