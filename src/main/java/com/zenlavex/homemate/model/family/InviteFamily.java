/*
 * Sends an invite-to-family command and routes its reply to subclasses. Each inviteFamily overload
 * builds a Command through CmdManager and sends it with doRequestAsync, passing this object as the
 * handler. The reply arrives on the main thread as an InviteFamilyEvent, matched by serial and by
 * command 176. Send failures are posted as the same event type, so onInviteFamilyResult and any
 * eventDataListener receive replies and errors through one path.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InviteFamily extends BaseRequest {

    /**
     * 邀请加入家庭
     *
     * @param familyId 家庭Id
     */
    public void inviteFamily(String linkedUserId, String userName, String familyId, int userType,
                             List<Room> rooms, List<Device> devices) {
        Command command = CmdManager.inviteFamily(linkedUserId, userName, familyId, userType, rooms, devices);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 邀请加入家庭
     *
     * @param familyId 家庭Id
     */
    public void inviteFamily(String linkedUserId, String userName, String familyId, int userType,
                             List<Room> rooms, List<Device> devices, List<Scene> scenes) {
        Command command = CmdManager.inviteFamily(linkedUserId, userName, familyId, userType, rooms, devices, scenes);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 邀请加入家庭(门锁)
     *
     * @param familyId 家庭Id
     */
    public void inviteFamily(String linkedUserId, String userName, String familyId, int userType,
                             List<Room> rooms, List<Device> devices, DoorUserBind doorUserBind) {
        // Door-lock variant: extAddr and authorizedId go into an extra payload. With a null
        // doorUserBind, an empty payload is still sent.
        JSONObject payload = new JSONObject();
        if (doorUserBind != null) {
            try {
                payload.put("extAddr", doorUserBind.getExtAddr());
                payload.put("authorizedId", doorUserBind.getAuthorizedId());
            } catch (JSONException e) {
                MyLogger.hlog().e(e);
            }
        }
        Command command = CmdManager.inviteFamily(linkedUserId, userName, familyId, userType, rooms, devices, payload);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 邀请加入家庭(门锁)
     *
     * @param familyId 家庭Id
     */
    public void inviteFamily(String linkedUserId, String userName, String familyId, int userType,
                             List<Room> rooms, List<Device> devices, List<Scene> scenes, DoorUserBind doorUserBind) {
        JSONObject payload = new JSONObject();
        if (doorUserBind != null) {
            try {
                payload.put("extAddr", doorUserBind.getExtAddr());
                payload.put("authorizedId", doorUserBind.getAuthorizedId());
            } catch (JSONException e) {
                MyLogger.hlog().e(e);
            }
        }
        // Same as the door-lock overload above, but the scene list is also passed.
        Command command = CmdManager.inviteFamily(linkedUserId, userName, familyId, userType, rooms, devices, scenes, payload);
        doRequestAsync(mContext, this, command);
    }


    public final void onEventMainThread(InviteFamilyEvent event) {
        long serial = event.getSerial();
        // needProcess filters out events whose serial does not belong to this request.
        if (needProcess(serial)) {
            if (event.getCmd() == 176) {
                // Stops the request for this serial and unregisters from the event bus before the
                // callback runs.
                stopRequest(serial);
                unregisterEvent(this);
                // When isUpdateData returns true for this result, neither the subclass nor the
                // listener is called.
                if (!isUpdateData(serial, event.getResult())) {
                    onInviteFamilyResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }

    public abstract void onInviteFamilyResult(BaseEvent event);

    /**
     * 停止请求并且注销此事件
     */
    public void stopRequestMessage() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 请求发送异常
     *
     * @param traceId    命令标识
     * @param errorCode  错误码
     */
    @Override
    protected void onAsyncException(String deviceId, long traceId, int errorCode) {
        // Wraps the error as a command 176 event carrying the failing traceId and posts it, so it
        // reaches onEventMainThread like a server reply.
        InviteFamilyEvent event = new InviteFamilyEvent(new BaseEvent(176, traceId, deviceId, errorCode), null, null);
        EventBus.getDefault().post(event);
    }
}
