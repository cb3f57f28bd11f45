/*
 * Sends a list of authorities to the server through ServerRequestBuilder.uploadAuthorityList and
 * reports each reply to the subclass through onRequestResult. Every send stores its list in
 * pendingRequests under the command serial, and the result handlers remove that entry. The success
 * callback therefore receives the exact list that was sent, while the failure callback receives
 * null. mode and authorities only remember the most recent send, so with overlapping requests they
 * may not match the reply being handled.
 */
package com.zenlavex.homemate.bo.authority;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DeviceDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求授权
 */
public abstract class AuthorityOperation extends BaseRequest2 {

    private List<BaseAuthority> authorities;
    private int mode;

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();
        // 30: the device no longer belongs to this account, drop its local binding
        if (event.getResult() == 30 && !TextUtils.isEmpty(event.getUid())) {
            DeviceDataUtil.deleteDeviceBind(mContext, FamilyHelper.getCurrentFamilyId()
                    , event.getUid());
            ViewEvent.postViewEvent("device");
        }
        // The entry is removed on failure too, so failed serials do not pile up in the map; boxing
        // to Long matters because an Integer key never equals a Long key.
        pendingRequests.remove(Long.valueOf(event.getSerial()));
        onRequestResult(event, null);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        stopProcessResult();
        onRequestResult(event, pendingRequests.remove(Long.valueOf(event.getSerial())));
    }

    private Map<Long, List<BaseAuthority>> pendingRequests = new HashMap<Long, List<BaseAuthority>>();


    public List<BaseAuthority> getAuthorities() {
        return authorities;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Passes userId in the first user slot of uploadAuthorityList. sendDeleteRequest passes it in
     * the third slot and leaves the first null, which is the only difference between the two
     * methods.
     */
    public void sendAddRequest(String userId, String familyId, int mode, List<BaseAuthority> authorities) {
        this.mode = mode;
        this.authorities = authorities;
        Command command = ServerRequestBuilder.uploadAuthorityList(userId, familyId, null, mode, authorities);
        cmd = command.getCmd();
        pendingRequests.put(command.getSerial(), authorities);
        doRequestAsync(mContext, this, command);
    }

    public void sendDeleteRequest(String userId, String familyId, int mode, List<BaseAuthority> authorities) {
        this.mode = mode;
        this.authorities = authorities;
        Command command = ServerRequestBuilder.uploadAuthorityList(null, familyId, userId, mode, authorities);
        cmd = command.getCmd();
        pendingRequests.put(command.getSerial(), authorities);
        doRequestAsync(mContext, this, command);
    }

    public abstract void onRequestResult(BaseEvent event, List<BaseAuthority> authorities);
}
