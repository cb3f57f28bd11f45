/*
 * Uploads locally recorded door-user changes as a timed task. execute reads every DataModifyRecord
 * of type "C1DoorUser". If there are any, it hands them to an UploadDoorUserManager whose finish
 * callback ends the task; with no records it finishes at once. onStart stops the uploader left
 * from a previous run.
 */
package com.zenlavex.homemate.common.main.task;

import android.content.Context;

import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.core.task.TimedTask;
import com.zenlavex.homemate.dao.DataModifyRecordDao;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.lock.doorUser.uploadDoorUser.UploadDoorUserManager;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

/**
 * 处理door-user上传
 */

public class DoorUserUploadTask extends TimedTask {

    private UploadDoorUserManager uploader;

    private Context context;

    public DoorUserUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        // Before the first execute that finds records, uploader is still null here.
        BaseRequest2.stopRequests(uploader);
    }

    @Override
    public void execute() {
        List<DataModifyRecord> dataModifyRecords = new DataModifyRecordDao().getByDataType("C1DoorUser");
        if (CollectionUtil.isNotEmptyCollection(dataModifyRecords)) {
            uploader = new UploadDoorUserManager(context) {
                @Override
                public void onUploadFinished(int result) {
                    // The result code is ignored, so success and failure both end the task.
                    finish();
                }
            };
            uploader.uploadRecords(dataModifyRecords);
        } else {
            //没有需要上传的记录
            finish();
        }
    }
}
