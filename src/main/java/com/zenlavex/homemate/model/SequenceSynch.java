/*
 * Sends one table's rows to the server as a JSON array and, on a successful reply, writes each
 * row's sequence back to the local IR tables. synchSequence keeps the rows and table name in
 * fields that the reply handler reads later, so one instance serves one sync at a time. Replies
 * arrive on the main thread as SyscnDataEvent through EventBus. Async failures are posted as the
 * same event type, so they take the same path.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.event.SyscnDataEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 序列号同步请求
 */

public class SequenceSynch extends BaseRequest {

    private String tableName;
    private List<HashMap<String, String>> data;

    public void synchSequence(String account, String tableName, List<HashMap<String, String>> synchDate) {
        // A null list sends nothing and keeps the rows and table of any earlier call.
        if (synchDate != null) {
            this.data = synchDate;
            this.tableName = tableName;
            int size = synchDate.size();

            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < size; i++) {
                HashMap<String, String> deviceIrHashMap = synchDate.get(i);
                // Each map becomes one JSON object whose keys are its field names, in list order.
                JSONObject jsonObject = new JSONObject(deviceIrHashMap);
                jsonArray.put(jsonObject);
            }
            Command command = CmdManager.synchData(mContext, account, tableName, jsonArray);
            doRequestAsync(mContext, this, command);
        }

    }

    /**
     * 取消序列号同步
     */
    public void cancel() {
        // Unregistering first means a reply arriving after cancel is not handled, so no table is
        // written.
        unregisterEvent(this);
        stopRequest();
    }


    @SuppressWarnings("unused")
    public final void onEventMainThread(SyscnDataEvent event) {
        long reSerial = event.getSerial();
        // Handles only replies to this request's serials with cmd 253; anything else is logged
        // with the expected serials.
        if (needProcess(reSerial) && event.getCmd() == 253) {
            unregisterEvent(this);
            // When isUpdateData returns true for this serial and result, the event is dropped
            // without any write or listener call.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                // The table is written before the listener is notified, so the listener sees the
                // updated sequences.
                synchDataToTable(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:"
                    + reSerial + ",serial:" + mSerials);
        }
    }

    private void synchDataToTable(SyscnDataEvent event) {
        // Only the "deviceIr" and "kkIr" tables are written back, using their own id keys. Other
        // table names change nothing locally. Nothing is written unless the result is success.
        if (event.getResult() != 0) {
            return;
        }
        if (data != null && tableName.equals("deviceIr")) {
            Iterator<HashMap<String, String>> iterator = data.iterator();
            DeviceIrDao deviceIrDao = DeviceIrDao.getInstance();
            while (iterator.hasNext()) {
                HashMap<String, String> stringHashMap = iterator.next();
                // A map without the "deviceIrId" or "sequence" key passes null for it to
                // updateSequence.
                deviceIrDao.updateSequence(stringHashMap.get("deviceIrId"), stringHashMap.get("sequence"));
            }
        } else if (data != null && tableName.equals("kkIr")) {
            Iterator<HashMap<String, String>> iterator = data.iterator();
            KKIrDao kkIrDao = KKIrDao.getInstance();
            while (iterator.hasNext()) {
                HashMap<String, String> stringHashMap = iterator.next();
                kkIrDao.updateSequence(stringHashMap.get("kkIrId"), stringHashMap.get("sequence"));

            }
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Wraps the failure as a cmd 253 event with the error code, so onEventMainThread notifies
        // the listener. The nonzero result keeps synchDataToTable from writing anything.
        EventBus.getDefault().post(new SyscnDataEvent(253, serial, errorCode));
    }

}
