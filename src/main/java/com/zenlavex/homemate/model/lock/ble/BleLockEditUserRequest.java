/*
 * Sends an edit-user command (cmd 244) for a BLE lock and, when the result is 0, applies the same
 * edited items to the locally stored binding. request keeps the lock address, authorized id and
 * item map in fields. handle later reads them to look up and update the row in DoorUserBindDao,
 * then reports the result code.
 */
package com.zenlavex.homemate.model.lock.ble;

import com.zenlavex.homemate.ble.utils.DoorUserBindHelper;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BleLockEditUserRequest extends BaseRequest {


    /**
     * State from the latest request call, read by handle. A new request before the previous reply
     * overwrites it, so that reply updates the newer target.
     */
    private Map<String, Object> itemMap;
    private String extAddr;
    private int authorized;


    private OnBleLockEditUserListener onBleLockEditUserListener;

    public void setOnBleLockEditUserListener(OnBleLockEditUserListener onBleLockEditUserListener) {
        this.onBleLockEditUserListener = onBleLockEditUserListener;
    }

    /**
     * Wraps one item and its value in a single-entry map and delegates to the map overload.
     */
    public void request(DoorUserBind doorUserBind, String item, Object value, long time) {
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put(item, value);
        request(doorUserBind, itemMap, time);

    }

    public void request(DoorUserBind doorUserBind, Map<String, Object> itemMap, long time) {
        cmd = 244;
        // A null binding sends nothing and leaves the fields from any previous call unchanged.
        if (doorUserBind == null) {
            MyLogger.hlog().e("the dooruserbind must not be null");
            return;
        }
        extAddr = doorUserBind.getExtAddr();
        authorized = doorUserBind.getAuthorizedId();
        this.itemMap = itemMap;
        Command command = CmdManager.bleAuthEditUser(mContext, doorUserBind, itemMap, time);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handle(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handle(event);
    }

    private void handle(BaseEvent event) {
        unregisterEvent(this);
        if (event != null && event.getResult() == 0) {
            DoorUserBind doorUserBind = DoorUserBindDao.getInstance().getDoorUser(extAddr, authorized);
            // If no local row matches extAddr and authorized, nothing is saved, but the listener
            // still gets the result.
            if (doorUserBind != null) {
                if (!CollectionUtils.isEmpty(itemMap)) {
                    Set<Map.Entry<String, Object>> set = itemMap.entrySet();
                    for (Map.Entry<String, Object> entry : set) {
                        // Each value is turned into text by string concatenation before setItem
                        // writes it, e.g. Integer 3 becomes "3" and null becomes "null".
                        DoorUserBindHelper.setItem(doorUserBind, entry.getKey(), "" + entry.getValue());
                    }
                }
                MyLogger.hlog().d("the edit dooruserBInd is :" + doorUserBind);
                DoorUserBindDao.getInstance().saveOrUpdate(doorUserBind);
            }
        }
        if (event != null && onBleLockEditUserListener != null) {
            onBleLockEditUserListener.onEditResult(event.getResult());
        }
    }

    public interface OnBleLockEditUserListener {

        /**
         * 编辑授权成员结果
         *
         * @param result
         */
        void onEditResult(int result);
    }
}
