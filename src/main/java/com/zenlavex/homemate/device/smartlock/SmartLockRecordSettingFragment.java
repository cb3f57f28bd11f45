/*
 * Lists a device's door users for record settings, leaving out type 4 users, and preselects those
 * whose stored setting value is 1. save sends 1 for each selected user and 0 for each other listed
 * user through saveRecordSettings. When there are no users, it finishes the activity after the
 * base save. initData must run before save, because save reads the adapter it creates.
 */
package com.zenlavex.homemate.device.smartlock;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 门锁记录设置
 */
public class SmartLockRecordSettingFragment extends BaseLockRecordSettingFragment {
    /**
     * Filtered user list; the list returned by the DAO is changed in place.
     */
    private List<DoorUserData> doorUsers;
    private List<DoorUserData> selectedUsers;
    private DoorUserAdapter2 adapter;

    @Override
    public void save() {
        super.save();
        if (CollectionUtil.isEmptyCollection(doorUsers)) {
            getActivity().finish();
            return;
        }
        // The adapter's selection is treated as the users to mark. For example, users A, B and C
        // with only B selected give {A:0, B:1, C:0}. contains relies on DoorUserData equality.
        List<DoorUserData> invisibleDoorUsers = adapter.getSelectedUsers();
        boolean invisibleEmpty = CollectionUtil.isEmptyCollection(invisibleDoorUsers);
        MyLogger.hlog().e("the invisible door user:" + invisibleDoorUsers);
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (DoorUserData doorUserData : doorUsers) {
            if (!invisibleEmpty && invisibleDoorUsers.contains(doorUserData)) {
                map.put(doorUserData.getDoorUserId(), 1);
            } else {
                map.put(doorUserData.getDoorUserId(), 0);
            }
        }
        saveRecordSettings(map);
    }

    @Override
    protected void initData() {
        List<DoorUserData> doorUserList = DoorUserDao.getInstance().queryDoorUsers(device.getDeviceId());
        doorUsers = doorUserList;
        if (!CollectionUtil.isEmptyCollection(doorUsers)) {
            Iterator<DoorUserData> iterator = doorUsers.iterator();
            while (iterator.hasNext()) {
                final DoorUserData doorUserData = iterator.next();
                // 过滤临时用户
                if (doorUserData.getType() == 4) {
                    MyLogger.hlog().i("filter temp user：" + doorUserData);
                    // Removing through the iterator deletes entries during the loop without a
                    // ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
        selectedUsers = new ArrayList<>();
        if (!CollectionUtil.isEmptyCollection(doorUsers)) {
            for (DoorUserData data : doorUsers) {
                // Settings are looked up by device id and door user id; a user with no stored
                // setting starts unselected.
                final DeviceSetting deviceSetting = DeviceSettingDao.getInstance().getDeviceSetting(device.getDeviceId(), data.getDoorUserId());
                if (deviceSetting != null && 1 == ConvertUtils.toInteger(deviceSetting.getParamValue()).intValue()) {
                    selectedUsers.add(data);
                }
            }
        }

        adapter = new DoorUserAdapter2(getActivity(), doorUsers, R.layout.item_lock_record_setting);
        adapter.setSelectedUsers(selectedUsers);
        listView.setAdapter(adapter);
    }
}
