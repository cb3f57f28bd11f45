/*
 * Uploads rows of a named table as a JSON array and, on success, writes each row's "sequence" back
 * through the IR DAO that matches the table name. sendSyncData stores the row list and the table
 * name in fields that the reply handler reads later, so each instance handles one upload at a
 * time. Replies and local failures both arrive as SyscnDataEvent with code 253.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.event.SyscnDataEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncDataRequest extends BaseRequest2 {
    /**
     * The same list object that was passed to sendSyncData, kept until the reply. dataType is set
     * alongside it.
     */
    private List<HashMap<String, String>> dataList;
    private String dataType;

    /**
     * 更新本地Sequence
     *
     * @param event
     */
    private void updateSequences(SyscnDataEvent event) {
        // Only "deviceIr" and "kkIr" update sequences; other table names change nothing. For
        // example, the row {deviceIrId: "d1", sequence: "5"} becomes updateSequence("d1", "5").
        if (dataList != null && dataType.equals("deviceIr")) {
            Iterator<HashMap<String, String>> it = dataList.iterator();
            DeviceIrDao deviceIrDao = DeviceIrDao.getInstance();
            while (it.hasNext()) {
                HashMap<String, String> infoMap = it.next();
                deviceIrDao.updateSequence(infoMap.get("deviceIrId"), infoMap.get("sequence"));
            }
        } else if (dataList != null && dataType.equals("kkIr")) {
            Iterator<HashMap<String, String>> it = dataList.iterator();
            KKIrDao kKIrDao = KKIrDao.getInstance();
            while (it.hasNext()) {
                HashMap<String, String> infoMap = it.next();
                kKIrDao.updateSequence(infoMap.get("kkIrId"), infoMap.get("sequence"));
            }

        }
    }

    /**
     * 取消订阅
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Posted as an ordinary event, so a failure goes through the same serial and code checks
        // as a reply.
        EventBus.getDefault().post(new SyscnDataEvent(253, serial, result));
    }

    /**
     * 处理同步数据结果
     */
    public final void onEventMainThread(SyscnDataEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 253) {
            // Unsubscribes on the first matching event, even when isUpdateData then keeps the
            // request from finishing.
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {// 如果更新数据标识
                stopRequest(serial);
                // Sequences are updated only when the result is 0.
                if (event.getResult() == 0) {
                    updateSequences(event);
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 提交Sync Data
     *
     * @param uid
     * @param tablename 表名
     * @param infoList
     */
    public void sendSyncData(String uid, String tablename, List<HashMap<String, String>> infoList) {
        int num;
        // A null list sends nothing and leaves the stored list and table name unchanged.
        if (infoList != null) {
            dataList = infoList;
            dataType = tablename;
            num = infoList.size();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < num; i++) {
                HashMap<String, String> map = infoList.get(i);
                // Each map becomes one JSON object with string values, for example
                // {"kkIrId":"k1","sequence":"3"}.
                jsonArray.put(new JSONObject(map));
            }
            Command command = ServerRequestBuilder.uploadTableData(mContext, uid, tablename, jsonArray);
            doRequestAsync(mContext, this, command);
        }
    }
}
