/*
 * Sends cmd 244 with a DoorUserBind, a map of field keys to new values and a timestamp. On a zero
 * result it copies those same values onto the locally stored bind and saves it.
 * editDoorUserBindFields keeps the bind's extAddr, authorized id and the params map in instance
 * fields, and notifyResult reads them back, so a reply is applied using whatever edit was sent
 * last. editDoorUserBindField wraps a single key and value in a map. requestEditUser picks a
 * fingerprint slot key before delegating to editDoorUserBindField.
 */
package com.zenlavex.homemate.model.lock.ble;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtils;

import app.ble.protocol.DoorPasswordHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 蓝牙锁修改被绑定开锁密码信息.
 */
public class BleDoorUserEditRequest extends BaseRequest2 {

    /**
     * Keys and values of the last edit sent; each value is written back locally in its string
     * form.
     */
    private Map<String, Object> pendingParams;
    private String extAddr;
    private int authorizedId;

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyResult(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        notifyResult(event);
    }

    // 成功后把修改的字段写入本地的doorUserBind
    private void notifyResult(BaseEvent event) {
        unregisterEvent(this);
        // Reached from both handlers, so stopRequest runs for failures too. getSerial is called
        // without a check, so event must not be null here.
        stopRequest(event.getSerial());
        if (event.getResult() == 0) {
            // Looked up by the stored extAddr and authorizedId. If no local row exists, nothing is
            // saved, but the listener is still told the result.
            DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(extAddr, authorizedId);
            if (doorUserBind != null) {
                if (!CollectionUtils.isEmptyMap(pendingParams)) {
                    Set<Map.Entry<String, Object>> set = pendingParams.entrySet();
                    for (Map.Entry<String, Object> entry : set) {
                        // Values become text by concatenation. For example an Integer 3 becomes
                        // "3", and a null value becomes "null".
                        DoorPasswordHelper.setValueByKey(doorUserBind, entry.getKey(), entry.getValue() + "");
                    }
                }
                MyLogger.hlog().d("the edit dooruserBInd is :" + doorUserBind);
                DoorUserBindDao.getInstance().saveOrUpdate(doorUserBind);
            }
        }

        if (listener != null) {
            listener.onResult(event.getResult());
        }
    }

    /**
     * 修改单一被绑定开锁密码信息.
     *
     * @param doorUserBind doorUserBind
     * @param key          相关字段
     * @param value        修改后的值
     * @param timeStamp    修改时间
     */
    public void editDoorUserBindField(DoorUserBind doorUserBind, String key, Object value, long timeStamp) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        editDoorUserBindFields(doorUserBind, params, timeStamp);
    }

    /**
     * 修改被绑定开锁密码信息.
     *
     * @param doorUserBind doorUserBind
     * @param params       相关字段及修改后的值
     * @param timeStamp    修改时间
     */
    public void editDoorUserBindFields(DoorUserBind doorUserBind, Map<String, Object> params, long timeStamp) {
        // cmd is set before the null check, so even a rejected call changes it.
        this.cmd = 244;
        // A null bind is only logged: no request is sent and the listener is never called.
        if (doorUserBind == null) {
            MyLogger.hlog().e("the dooruserbind must not be null");
            return;
        }
        extAddr = doorUserBind.getExtAddr();
        authorizedId = doorUserBind.getAuthorizedId();
        // The caller's map is kept by reference, not copied; changing it before the reply arrives
        // changes what is written locally.
        pendingParams = params;
        Command command = ServerRequestBuilder.updateDoorUser(mContext, doorUserBind, params, timeStamp);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 把门锁上新录入的指纹写到被绑定用户上：放在用户第一个空的指纹位（都占用时为fp1）.
     *
     * @param doorUserBind doorUserBind
     * @param blueExtAddr  门锁的蓝牙地址
     * @param fingerData   指纹
     * @param timeStamp    修改时间
     */
    public void requestEditUser(DoorUserBind doorUserBind, String blueExtAddr, String fingerData, long timeStamp) {
        // Slot choice: empty fp1 gives "fp1"; fp1 and fp2 filled with fp3 empty gives "fp3"; all
        // four filled falls back to "fp1", overwriting it. A null bind also keeps "fp1", and
        // editDoorUserBindFields then drops the call.
        String key = "fp1";
        if (doorUserBind != null) {
            if (TextUtils.isEmpty(doorUserBind.getFp1())) {
                key = "fp1";
            } else if (TextUtils.isEmpty(doorUserBind.getFp2())) {
                key = "fp2";
            } else if (TextUtils.isEmpty(doorUserBind.getFp3())) {
                key = "fp3";
            } else if (TextUtils.isEmpty(doorUserBind.getFp4())) {
                key = "fp4";
            }
        }
        editDoorUserBindField(doorUserBind, key, fingerData, timeStamp);
    }

    private DoorUserEditListener listener;

    public void setListener(DoorUserEditListener listener) {
        this.listener = listener;
    }

    public interface DoorUserEditListener {
        public void onResult(int result);
    }
}
