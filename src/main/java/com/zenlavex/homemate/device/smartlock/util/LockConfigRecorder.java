/*
 * Saves a lock setting as a DataModifyRecord of type "LockConfig" for the current family, keyed by
 * the device id combined with the parameter id. It sets modify type 0 when no record with that key
 * exists for the device and 1 when one does, then writes the record with replaceBo.
 */
package com.zenlavex.homemate.device.smartlock.util;

import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.dao.DataModifyRecordDao;
import com.zenlavex.homemate.model.family.FamilyHelper;

public class LockConfigRecorder {

    public static void recordLockConfig(DeviceSetting deviceSetting) {
        DataModifyRecord dataModifyRecord = new DataModifyRecord();
        dataModifyRecord.setUid(deviceSetting.getUid());
        dataModifyRecord.setDeviceId(deviceSetting.getDeviceId());
        dataModifyRecord.setFamilyId(FamilyHelper.getCurrentFamilyId());
        dataModifyRecord.setDataType("LockConfig");
        dataModifyRecord.setItem(deviceSetting.getParamId());
        dataModifyRecord.setValue(deviceSetting.getParamValue());
        // The same device and parameter always give the same key, so a second change to that
        // setting finds the first record and gets type 1.
        dataModifyRecord.setItemUniqueId(deviceSetting.getDeviceId() + deviceSetting.getParamId());

        if (new DataModifyRecordDao().getByDeviceIdAndItemUniqueId(deviceSetting.getDeviceId(),
                dataModifyRecord.getItemUniqueId()) == null) {
            dataModifyRecord.setModifyType(0);
        } else {
            dataModifyRecord.setModifyType(1);
        }

        new DataModifyRecordDao().replaceBo(dataModifyRecord);
    }
}
