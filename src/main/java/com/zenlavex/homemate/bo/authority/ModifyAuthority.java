/*
 * Sends a modify-authority command asynchronously and reports the outcome through one abstract
 * callback. Both send methods first store the type and the list. They then build the command
 * through CmdManager, passing either a user id or a uid with the other as null. Finally they
 * record the list under the command's serial. On success, the list is taken out by the event's
 * serial and handed to the callback. On failure, the callback gets null. A failure with result 30
 * and a non-empty uid also deletes that device from the current family and posts a "device" view
 * event.
 */
package com.zenlavex.homemate.bo.authority;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.GatewayTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ModifyAuthority extends BaseRequest {
    private int authorityType;
    private List<BaseAuthority> authorityList;
    /**
     * Keyed by command serial, so each success response gets back the list that was sent with its
     * own request, even when several requests are pending at once.
     */
    private Map<Long, List<BaseAuthority>> authorityMap = new HashMap<Long, List<BaseAuthority>>();

    public void modifyFamilyAuthority(String userId, String familyId, int authorityType, List<BaseAuthority> authorityList) {
        this.authorityType = authorityType;
        this.authorityList = authorityList;
        Command command = CmdManager.modifyAuthority(userId, familyId, null, authorityType, authorityList);
        cmd = command.getCmd();
        authorityMap.put(command.getSerial(), authorityList);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Works like modifyFamilyAuthority, except that the command carries the uid where the user id
     * would go and has no user id.
     */
    public void modifyMixPadAuthority(String uid, String familyId, int authorityType, List<BaseAuthority> authorityList) {
        this.authorityType = authorityType;
        this.authorityList = authorityList;
        Command command = CmdManager.modifyAuthority(null, familyId, uid, authorityType, authorityList);
        cmd = command.getCmd();
        authorityMap.put(command.getSerial(), authorityList);
        doRequestAsync(mContext, this, command);
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public List<BaseAuthority> getAuthorityList() {
        return authorityList;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        stopProcessResult();
        // The serial is boxed to a Long to match the map's keys. The result is null if no list was
        // recorded under that serial.
        List<BaseAuthority> authorityList = authorityMap.remove(Long.valueOf(event.getSerial()));
        onModifyAuthorityResult(event, authorityList);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();
        // 30: 网关离线，删除对应设备
        if (event.getResult() == 30 && !TextUtils.isEmpty(event.getUid())) {
            GatewayTool.deleteWifiDeviceOrHub(mContext, FamilyManager.getCurrentFamilyId(), event.getUid());
            ViewEvent.postViewEvent("device");
        }
        // The failure path never reads the map, so the callback always receives null here.
        onModifyAuthorityResult(event, null);
    }

    /**
     * 结果回调.
     *
     * @param event         event.
     * @param authorityList 旧的授权列表.
     */
    public abstract void onModifyAuthorityResult(BaseEvent event, List<BaseAuthority> authorityList);
}
