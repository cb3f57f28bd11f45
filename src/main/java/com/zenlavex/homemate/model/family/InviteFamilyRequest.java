/*
 * Uploads a family's data to the server to give a user access, and passes the answer to the
 * abstract onInviteResult. The four request methods differ only in which ServerRequestBuilder
 * command they build, with or without a DoorUserBind and scenes, and all of them send through
 * doRequestAsync. Server replies and local failures both arrive as InviteFamilyEvent on the
 * EventBus. onAsyncException wraps a failure in such an event with command 176, so
 * onEventMainThread handles both the same way. cancelInviteRequest stops the request and
 * unregisters it.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请用户加入家庭的请求
 */
public abstract class InviteFamilyRequest extends BaseRequest2 {

    /**
     * Called on the main thread once for each matching reply, before eventDataListener is told.
     */
    public abstract void onInviteResult(BaseEvent event);

    /**
     * 主动取消本次请求
     */
    public void cancelInviteRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // Builds an event with command 176 and the failed serial, so onEventMainThread passes its
        // serial and command checks and reports the failure result.
        InviteFamilyEvent event = new InviteFamilyEvent(new BaseEvent(176, serial, uid, result),null,null);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(InviteFamilyEvent event) {
        long serial = event.getSerial();
        //Check serial,if it is the thing that need to process.
        if (!needProcess(serial)) {
            return;
        }
        int cmd = event.getCmd();
        // Events for other commands are ignored, even when the serial matches.
        if (cmd != 176) {
            return;
        }
        // The request is stopped and unregistered before any callback, so even when isUpdateData
        // ends the handling below, no further events reach it.
        stopRequest(serial);
        unregisterEvent(this);
        //Check serial,if it is the data that need to update.
        if (isUpdateData(serial, event.getResult())) {
            return;
        }
        onInviteResult(event);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    public void requestUploadFamily(String familyId, String userId, String familyName, int idc, List<Room> list,
                                    List<Device> devices) {
        Command command = ServerRequestBuilder.setUserAuthority(familyId, userId, familyName, idc, list, devices);
        doRequestAsync(mContext, this, command);
    }


    public void requestUploadFamilyWithBind(String familyId, String userId, String familyName, int idc, List<Room> list,
                                            List<Device> devices, DoorUserBind doorUserBind, boolean sync) {
        // Without a DoorUserBind an empty JSON object is sent. A JSONException is only logged and
        // may leave the object holding just extAddr.
        JSONObject bindJsonObj = new JSONObject();
        if (doorUserBind != null) {
            try {
                bindJsonObj.put("extAddr", doorUserBind.getExtAddr());
                bindJsonObj.put("authorizedId", doorUserBind.getAuthorizedId());
            } catch (JSONException e) {
                MyLogger.hlog().e(e);
            }
        }
        Command command = ServerRequestBuilder.uploadFamilyInfoBasic(familyId, userId, familyName, idc, list, devices, bindJsonObj,
                sync);
        doRequestAsync(mContext, this, command);
    }

    public void requestUploadFamilyWithScenes(String familyId, String userId, String userName, int idc, List<Room> list,
                                              List<Device> devices, List<Scene> scenes) {
        Command command = ServerRequestBuilder.uploadFamilyAuthority(familyId, userId, userName, idc, list, devices, scenes);
        doRequestAsync(mContext, this, command);
    }


    public void requestUploadFamilyWithBindAndScenes(String familyId, String userId, String familyName, int idc, List<Room> list,
                                                     List<Device> devices, List<Scene> scenes, DoorUserBind doorUserBind, boolean sync) {
        // Builds the same door binding object as requestUploadFamilyWithBind, with the same
        // handling of null and failure.
        JSONObject bindJsonObj = new JSONObject();
        if (doorUserBind != null) {
            try {
                bindJsonObj.put("extAddr", doorUserBind.getExtAddr());
                bindJsonObj.put("authorizedId", doorUserBind.getAuthorizedId());
            } catch (JSONException e) {
                MyLogger.hlog().e(e);
            }
        }
        Command command = ServerRequestBuilder.uploadFamilyInfo(familyId, userId, familyName, idc, list, devices, scenes,
                bindJsonObj, sync);
        doRequestAsync(mContext, this, command);
    }
}
