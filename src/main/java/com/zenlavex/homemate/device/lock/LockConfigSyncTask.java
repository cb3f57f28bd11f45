/*
 * Uploads lock configuration changes saved locally as "LockConfig" modify records of the current
 * family, then ends the timed task. execute reads the records. If there are any, it sends them as
 * one JSON array through a DeviceCommandSender; on a successful response it deletes the family's
 * LockConfig records before calling finish(). With no records, finish() is called at once. onStart
 * passes whatever sender is held in requester to BaseRequest2.stopRequests.
 */
package com.zenlavex.homemate.device.lock;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.task.TimedTask;
import com.zenlavex.homemate.dao.DataModifyRecordDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

import app.callback.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报本地保存的门锁配置。
 */

public class LockConfigSyncTask extends TimedTask {
    /**
     * Null until the first run that finds records, then kept between runs, so onStart may see the
     * sender of an earlier upload or null.
     */
    DeviceCommandSender requester;

    @Override
    public void execute() {
        uploadLockConfig();
    }

    private void uploadLockConfig() {
        final DataModifyRecordDao dao = new DataModifyRecordDao();
        List<DataModifyRecord> dataModifyRecords = dao.getByFamilyIdAndDataType(FamilyHelper.getCurrentFamilyId(), "LockConfig");
        MyLogger.kLog().d("检测是否有门锁配置需要上报.dataModifyRecords=" + dataModifyRecords);
        if (CollectionUtil.isNotEmptyCollection(dataModifyRecords)) {
            requester = new DeviceCommandSender(ViHomeApplication.getContext());
            requester.setEventDataListener(new ResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent baseEvent) {
                            if (baseEvent.isSuccess()) {
                                // The family id is read again when the response arrives rather
                                // than reused from the query, and all LockConfig records of that
                                // family are removed, not only the ones sent.
                                dao.deleteByDataTypeAndFamilyId("LockConfig", FamilyHelper.getCurrentFamilyId());
                            }
                            // finish() runs on failure too, so each run ends; records that failed
                            // to upload stay stored for the next run.
                            finish();
                        }
                    }
            );
            JSONArray lockConfigArray = buildLockConfigArray(dataModifyRecords);
            // The last login user name and the built array are the only filled payload arguments;
            // the other positional values are empty strings, 0 or fixed flags.
            requester.sendRequest("", UserAccountPreferences.getLastLoginUserName(ViHomeApplication.getContext()), "", "", 0, "", true, lockConfigArray, false);
        } else {
            // Nothing pending: end the task here, since no response callback will come to call
            // finish().
            finish();
        }
    }

    private JSONArray buildLockConfigArray(List<DataModifyRecord> dataModifyRecords) {
        JSONArray lockConfigArray = new JSONArray();
        for (DataModifyRecord dataModifyRecord : dataModifyRecords) {
            try {
                JSONObject item = new JSONObject();
                item.put("uid", dataModifyRecord.getUid());
                item.put("deviceId", dataModifyRecord.getDeviceId());
                item.put("paramId", dataModifyRecord.getItem());
                // Every item declares its value as the INT parameter type, whatever the record
                // holds.
                item.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                item.put("paramValue", dataModifyRecord.getValue());
                lockConfigArray.put(item);
            } catch (JSONException e) {
                // An item that fails to serialise is left out and the loop goes on with the
                // remaining records.
                e.printStackTrace();
            }
        }
        return lockConfigArray;
    }

    @Override
    public void onStart() {
        // Stops the sender from a previous run before a new one starts; it is null when no upload
        // has run yet.
        BaseRequest2.stopRequests(requester);
    }
}
