/*
 * Updates a member's permissions on the server with command 260, in one of two forms. One form
 * sends the admin flag with a permission list; the other turns a list of authority items into a
 * JSON dataList. Both send asynchronously with this object as the handler. Replies and transport
 * failures arrive as the same event type at one main-thread handler, which stops the request and
 * passes the event to onResult and any eventDataListener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.AuthorityItem;
import com.zenlavex.homemate.bo.authority.AuthorityPermission;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.AuthorityJsonUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用层与云端交互，修改家庭成员的房间,设备等权限信息
 */
public abstract class ModifyAuthorityUserRequest extends BaseRequest2 {

    /**
     * APP更新用户权限数据
     */
    public void modifyAuthority(String familyId, String memberId, int isAdmin, List<AuthorityPermission> authorityPermissionList) {
        // Sends the admin flag and the full permission list in one command built by
        // ServerRequestBuilder.
        Command command = ServerRequestBuilder.setAuthorityList(familyId, memberId, isAdmin, authorityPermissionList);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String result, long serial, int errorCode) {
        // A failure becomes a ModifyAuthroityUserEvent with code 260, so the handler below treats
        // it like a reply.
        EventBus.getDefault().post(new ModifyAuthroityUserEvent(260, serial, errorCode));
    }


    /**
     * APP更新用户权限数据
     */
    public void modifyAuthorityData(String familyId, String memberId, List<AuthorityItem> authorityItemList) {
        Command command = buildAuthorityRequest(familyId, memberId, authorityItemList);
        doRequestAsync(mContext, this, command);
    }


    /**
     * Builds a command-260 request with the default serial from userId, familyId and the array
     * that AuthorityJsonUtil.authorityIdArray makes from the items. It returns null if a
     * JSONException occurs.
     */
    public Command buildAuthorityRequest(String userId, String familyId, List<AuthorityItem> authorityItemList) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("dataList", AuthorityJsonUtil.authorityIdArray(authorityItemList));
            command = ServerRequestBuilder.buildCommand(mContext, jsonObject, 260,
                    ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public final void onEventMainThread(ModifyAuthroityUserEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 260) {
            // Stops the request but does not unregister it; cancelRequest does both.
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
                onResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public abstract void onResult(BaseEvent baseEvent);

    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }
}
