/*
 * Asks the server to give a user a role in a family and reports the answer to the abstract
 * onJoinFamilyAsAdminResult. Server replies and local failures both arrive as
 * JoinFamilyAsAdminEvent. onAsyncException wraps a failure with command 232, so it passes the same
 * checks as a reply. onEventMainThread stops the request by serial but does not call
 * unregisterEvent; cancelJoinRequest does both.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.JoinFamilyAsAdminEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 登录后请求以管理员身份绑定家庭
 */
public abstract class JoinFamilyAsAdminRequest extends BaseRequest2 {
    private String adminId;

    public abstract void onJoinFamilyAsAdminResult(BaseEvent event);

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        JoinFamilyAsAdminEvent event = new JoinFamilyAsAdminEvent(new BaseEvent(232, serial, uid, result));
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(JoinFamilyAsAdminEvent event) {
        long serial = event.getSerial();
        //Check serial,if it is the thing that need to process.
        if (!needProcess(serial)) {
            return;
        }
        int cmd = event.getCmd();
        // Only command 232 events are handled, and the serial check runs before it.
        if (cmd != 232) {
            return;
        }
        stopRequest(serial);
        //Check serial,if it is the data that need to update.
        if (isUpdateData(serial, event.getResult())) {
            return;
        }
        onJoinFamilyAsAdminResult(event);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * @param familyId 家庭Id
     * @param manager  管理员
     */
    public void requestJoinFamilyAsAdmin(String familyId, String manager) {
        // Passes type 0 to requestJoinFamilyAsAdminWithType.
        requestJoinFamilyAsAdminWithType(familyId, manager, 0);
    }

    /**
     * 授权admin和member用户
     *
     * @param familyId 家庭Id
     * @param manager  管理员
     * @param type     授权类型
     */
    public void requestJoinFamilyAsAdminWithType(String familyId, String manager, int type) {
        Command command = ServerRequestBuilder.updateFamilyIdc(familyId, manager, type);
        this.adminId = manager;
        doRequestAsync(mContext, this, command);
    }

    /**
     * 主动取消本次请求
     */
    public void cancelJoinRequest() {
        stopRequest();
        unregisterEvent(this);
    }

}
