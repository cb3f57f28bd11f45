/*
 * Lets the user pick lock users and stores each choice as a per-bind record setting. initData
 * picks the bind list by product checks, marks as selected each user whose stored setting converts
 * to 1, and hands both lists to the adapter. save reads the adapter's selection back and writes 1
 * for selected users and 0 for the rest, keyed by bind id.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.BaseLockRecordSettingFragment;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 门锁蓝牙设置推送的门锁家庭成员界面
 */

public class BleLockRecordSettingFragment extends BaseLockRecordSettingFragment {

    /**
     * Filled in initData; may be null or empty when the lock has no binds.
     */
    private List<DoorUserBind> doorUsers;//家庭成员的门锁的用户列表
    private List<DoorUserBind> selectedDoorUsers;//已选择的门锁用户
    private DoorUserBindAdapter doorUserAdapter;

    @Override
    public void save() {
        super.save();
        List<DoorUserBind> invisibleDoorUsers = doorUserAdapter.getSelectedUsers();
        MyLogger.hlog().e("the invisible door user:" + invisibleDoorUsers);
        if(CollectionUtil.isEmptyCollection(doorUsers)){
            getActivity().finish();
            return;
        }
        // A null or empty selection writes 0 for every user; the flag also keeps contains from
        // running on null.
        boolean isEmpty = CollectionUtil.isEmptyCollection(invisibleDoorUsers);
        Map<String, Integer> paramValueMap = new HashMap<>();
        for (DoorUserBind doorUser : doorUsers) {
            if (!isEmpty && invisibleDoorUsers.contains(doorUser)) {//不用选择的值，不推送的
                paramValueMap.put(doorUser.getBindId(), 1);
            } else {
                paramValueMap.put(doorUser.getBindId(), 0);
            }
        }
        saveRecordSettings(paramValueMap);
    }

    @Override
    protected void initData() {
        // The product checks are tried in order and the first match picks the DAO query; the
        // extAddr lookup is the fallback.
        if (ProductManager.getInstance().isSub400(device) || ProductManager.getInstance().isO8OrQ8(device)) {
            doorUsers = DoorUserBindDao.getInstance().getUidBindsSinceFamilySync(device.getUid());
        } else if(ProductManager.getInstance().isFamilyModel(device.getModel())){
            doorUsers = DoorUserBindDao.getInstance().getUidBindsUpTo25(device.getUid());
        } else if(ProductManager.isType130(device)){
            doorUsers = DoorUserBindDao.getInstance().getDeviceBinds(device);
        } else {
            doorUsers = DoorUserBindDao.getInstance().getBindsForDevice(device.getExtAddr());
        }
        selectedDoorUsers = new ArrayList<>();
        DeviceSetting setting;
        if(!CollectionUtil.isEmptyCollection(doorUsers)){
            for (DoorUserBind doorUser : doorUsers) {
                setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), doorUser.getBindId());
                // Only a stored value that converts to 1 marks a user selected; a missing setting
                // or any other value leaves it unselected.
                if(setting != null && 1 == (ConvertUtils.toInteger(setting.getParamValue()))) {
                    selectedDoorUsers.add(doorUser);
                }
            }
        }
        doorUserAdapter = new DoorUserBindAdapter(getActivity(), doorUsers, R.layout.item_lock_record_setting);
        // The adapter starts with the stored selection, so save writes back unchanged values when
        // nothing is toggled.
        doorUserAdapter.setSelectedUsers(selectedDoorUsers);
        listView.setAdapter(doorUserAdapter);
    }
}
