package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One query of the device authorities (cmd 235) of a family member (userId) or of a MixPad (uid),
 * for one authority range and type. Unlike QueryFamilyDeviceAuthority nothing is stored locally:
 * the reply, with its devices also given as HomeMateAuthority rows, goes to notifyResult.
 */
public abstract class FamilyAuthorityListModel extends BaseRequest2 {
    private int authorityRange;
    private int authorityType;

    /**
     * @param userId         member whose authorities are asked, or null
     * @param familyId       family queried
     * @param uid            MixPad whose authorities are asked, or null
     * @param authorityRange range of the rows (1 member, 2 MixPad)
     * @param authorityType  type of the objects asked
     */
    public void startQuery(String userId, String familyId, String uid, int authorityRange, int authorityType) {
        this.authorityRange = authorityRange;
        this.authorityType = authorityType;
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("userId", userId);
            }
            jsonObject.put("familyId", familyId);
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("authorityType", authorityType);
            command = ServerRequestBuilder.buildCommand(mContext, jsonObject, 235, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        if (command == null) {
            notifyResult(new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235, 0, 1)));
            return;
        }
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235, serial, errorCode)));
    }

    public final void onEventMainThread(QueryFamilyDeviceAuthroityEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 235) {
            stopRequest(serial);
            unregisterEvent(this);
            if (event.isSuccess()) {
                List<HomeMateAuthority> authorities = new ArrayList<>();
                List<AuthorityDevice> authorityDevices = event.getAuthorityDevices();
                if (CollectionUtils.isNotEmptyCollection(authorityDevices)) {
                    JSONObject payload = event.getPayloadJson();
                    String familyId = payload != null ? payload.optString("familyId") : null;
                    String uid = payload != null ? payload.optString("uid") : null;
                    for (AuthorityDevice authorityDevice : authorityDevices) {
                        HomeMateAuthority authority = new HomeMateAuthority();
                        authority.setAuthorityType(authorityType);
                        authority.setAuthorityRange(authorityRange);
                        authority.setUid(uid);
                        authority.setFamilyId(familyId);
                        authority.setIsAuthorized(authorityDevice.isAuthorized);
                        authority.setObjId(authorityDevice.deviceId);
                        authorities.add(authority);
                    }
                }
                event.setHomeMateAuthorityList(authorities);
            }
            notifyResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * The reply (a QueryFamilyDeviceAuthroityEvent) on the main thread, success or failure.
     */
    public abstract void notifyResult(BaseEvent event);
}
