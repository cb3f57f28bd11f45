/*
 * Fetches which devices are authorised for a family member or for a mix-pad panel, mirrors the
 * reply into the local authority table, then notifies subclasses. Both query methods send the same
 * command, leaving either the panel uid or the user id null. The main-thread handler accepts only
 * tracked serials with command 236. On success it rewrites the stored authorities for the family
 * or for the panel, chosen by whether the reply payload has a uid. On failure with result 30 it
 * removes a device through GatewayTool. Subclass and listener callbacks run after these local
 * changes.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.authority.HomeMateAuthorityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.GatewayTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询家庭设备权限
 */
public abstract class QueryFamilyDeviceAuthority extends BaseRequest {

    /**
     * 查询配板设备权限
     *
     * @param uid      配置配板设备的UID
     * @param familyId 家庭Id
     */
    public void queryMixPadDeviceAuthority(String uid, String familyId) {
        // The user id is null here. The handler stores the reply under the panel scope when the
        // reply payload has a non-empty uid.
        Command command = CmdManager.queryFamilyDeviceAuthority(null, familyId, uid);
        doRequestAsync(mContext, this, command);
    }


    public void queryFamilyDeviceAuthority(String userId, String familyId) {
        Command command = CmdManager.queryFamilyDeviceAuthority(userId, familyId, null);
        doRequestAsync(mContext, this, command);
    }

    /**
     * （有EventBus）
     */
    public final void onEventMainThread(QueryFamilyDeviceAuthroityEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            if (event.getCmd() == 235) {
                stopRequest(reSerial);
                if (!isUpdateData(reSerial, event.getResult())) {
                    if (event.isSuccess()) {
                        List<AuthorityDevice> authorityDevices = event.getAuthorityDevices();
                        JSONObject jsonObject = event.getPayloadJson();
                        // familyId and uid are read from the reply payload, not from the call that
                        // sent the request, because this class keeps no per-request state.
                        String familyId = jsonObject.optString("familyId");
                        String uid = jsonObject.optString("uid");
                        if (uid == null) {
                            uid = "";
                        }
                        // A non-empty list is written through the DAO. An empty one deletes the
                        // stored device authorities for the same scope instead.
                        if (CollectionUtils.isNotEmpty(authorityDevices)) {
                            List<HomeMateAuthority> homeMateAuthorities = new ArrayList<HomeMateAuthority>();
                            // 有uid时为配板权限范围，否则为家庭权限范围
                            int type = 0;
                            if (!TextUtils.isEmpty(uid)) {
                                type = 1;
                            }
                            for (AuthorityDevice authorityDevice : authorityDevices) {
                                HomeMateAuthority homeMateAuthority = new HomeMateAuthority();
                                // Every row gets authority type 1 and shares the uid, familyId and
                                // range taken from the payload. Only isAuthorized and objId vary
                                // per device.
                                homeMateAuthority.setAuthorityType(1);
                                homeMateAuthority.setUid(uid);
                                homeMateAuthority.setFamilyId(familyId);
                                homeMateAuthority.setIsAuthorized(authorityDevice.isAuthorized);
                                homeMateAuthority.setObjId(authorityDevice.deviceId);
                                homeMateAuthority.setAuthorityRange(type);
                                homeMateAuthorities.add(homeMateAuthority);
                            }
                            // Example: a reply with uid "" and two devices builds two rows with
                            // range 0 and passes them to insFamilyAuthorities(familyId, rows).
                            // With uid "abc" the rows get range 1 and go to
                            // insMixPadAuthorities("abc", rows).
                            if (TextUtils.isEmpty(uid)) {
                                HomeMateAuthorityDao.getInstance().insFamilyAuthorities(familyId, homeMateAuthorities);
                            } else {
                                HomeMateAuthorityDao.getInstance().insMixPadAuthorities(uid, homeMateAuthorities);
                            }
                        } else {
                            if (TextUtils.isEmpty(uid)) {//回调数据空，删除本地权限
                                HomeMateAuthorityDao.getInstance().delFamilyDeviceAuthorities(familyId);
                            } else {
                                HomeMateAuthorityDao.getInstance().delMixPadDeviceAuthorities(uid);
                            }
                        }
                    } else {
                        // On failure, result 30 removes the device named by the event's uid from
                        // the current family and posts a view event tagged "device". Other failure
                        // codes change nothing locally.
                        if (event.getResult() == 30) {
                            GatewayTool.deleteWifiDeviceOrHub(mContext, FamilyManager.getCurrentFamilyId(), event.getUid());
                            ViewEvent.postViewEvent("device");
                        }
                    }
                    // This runs after any local table change, so callbacks read the updated data.
                    onQueryDeviceAuthorityResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }


    /**
     * 查询设备权限结果
     */
    public abstract void onQueryDeviceAuthorityResult(BaseEvent baseEvent);

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Local errors become command-235 events so they reach the handler above, where isSuccess
        // decides the branch.
        EventBus.getDefault().post(new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235, serial, errorCode)));
    }

}
