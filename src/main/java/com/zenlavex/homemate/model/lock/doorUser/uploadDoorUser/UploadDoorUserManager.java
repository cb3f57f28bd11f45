/*
 * Uploads locally recorded door-user changes of data type "C1DoorUser" to the server with command
 * 294, then deletes the local change records that no longer need resending. uploadRecords merges
 * the records per item id into one JSON user object each and sends them as "userList". It keeps
 * the sent array in pendingUploads under the command serial. Both result callbacks go to
 * onUploadResult: a success or a result of 71 reconciles the records on a pool thread and then
 * reports on the main thread through the Handler, while any other result is reported at once.
 * onUploadFinished is the end hook for subclasses; it gets the result code, or 0 when there was
 * nothing to send.
 */
package com.zenlavex.homemate.model.lock.doorUser.uploadDoorUser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DataModifyRecordDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import executor2.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadDoorUserManager extends BaseRequest2 implements Handler.Callback {

    private static final int MSG_UPLOAD = 1;

    /**
     * Bound to the main looper in the constructor, so onUploadFinished reached through
     * handleMessage runs on the main thread even when the message is posted from a pool thread.
     */
    private Handler handler;

    /**
     * Sent user arrays keyed by command serial; filled on the calling thread and removed either in
     * onUploadResult or on a pool thread in applyUploadResult, which is why a concurrent map is
     * used.
     */
    private Map<Long, JSONArray> pendingUploads = new ConcurrentHashMap<>();

    public UploadDoorUserManager(Context context) {
        cmd = 294;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void uploadDoorUsers() {
        // Reads the change records stored under the data type "C1DoorUser" on whatever thread
        // calls uploadDoorUsers.
        List<DataModifyRecord> dataList = loadModifiedRecords();
        uploadRecords(dataList);
    }

    private List<DataModifyRecord> loadModifiedRecords() {
        DataModifyRecordDao recordDao = new DataModifyRecordDao();
        return recordDao.getByDataType("C1DoorUser");
    }

    public void uploadRecords(List<DataModifyRecord> records) {
        // With null or no records nothing is sent, but a message with arg1 0 still ends the cycle,
        // so onUploadFinished(0) runs later on the main thread.
        if (CollectionUtils.isEmpty(records)) {
            Message message = handler.obtainMessage(MSG_UPLOAD);
            message.arg1 = 0;
            handler.sendMessage(message);
        } else {
            try {
                JSONArray userList = buildUploadArray(records);

                JSONObject payload = new JSONObject();
                payload.put("userList", userList);

                final Command command = ServerRequestBuilder.sendCommand(cmd, payload);
                // The array is stored under the serial before the request goes out, so the reply
                // for that serial can find which users it covered.
                pendingUploads.put(command.getSerial(), userList);
                request(command);
            } catch (JSONException e) {
                // A JSON error here is only logged: no request is sent and onUploadFinished is not
                // called.
                MyLogger.kLog().e(e);
            }
        }
    }

    @Override
    protected void onMainThreadFailResult(final BaseEvent event) {
        super.onMainThreadFailResult(event);
        onUploadResult(event);
    }

    @Override
    protected void onMainThreadSuccessResult(final BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        onUploadResult(event);
    }

    public void onUploadResult(final BaseEvent event) {
        // upError is true when the event reports success; a result of 71 is handled as partial,
        // with per-user statuses read from failList.
        boolean upError = event.isSuccess();
        boolean partError = event.getResult() == 71;
        if (upError || partError) {
            // Reconciliation writes to the database, so it runs on a pool thread; the finish
            // report is then posted back to the main thread with the original result code.
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    applyUploadResult(event);
                    Message message = handler.obtainMessage(MSG_UPLOAD);
                    message.arg1 = event.getResult();
                    handler.sendMessage(message);
                }
            });
        } else {
            // For any other result no record is deleted, so all of them stay for the next upload;
            // only the stored array is dropped.
            pendingUploads.remove(event.getSerial());
            onUploadFinished(event.getResult());
        }
    }

    /**
     * 根据事件结果清除无需重试的修改记录.
     *
     * @param event 上传事件
     */
    private void applyUploadResult(BaseEvent event) {
        int result = event.getResult();
        // Only a 71 reply is parsed for failures; a plain success uses an empty map, so every sent
        // user counts as uploaded.
        Map<String, Integer> failMap = result == 71 ? parseFailList(event) : new HashMap<String, Integer>(0);
        List<String> successRecords = new ArrayList<>();
        JSONArray userList = pendingUploads.remove(event.getSerial());
        for (int i = 0, size = userList.length(); i < size; i++) {
            JSONObject cloudUserInfo = userList.optJSONObject(i);
            if (cloudUserInfo == null) {
                continue;
            }

            // These fields are read back from the objects built in buildUploadArray: extAddr is
            // matched against the failList keys, and uid, authorizedId and uniqueId form the bind
            // id passed to deleteByItemUniqueIds.
            String uid = cloudUserInfo.optString("extAddr");
            int uniqueId = cloudUserInfo.optInt("uniqueId");
            int authorizedId = cloudUserInfo.optInt("authorizedId");
            String userName = cloudUserInfo.optString("uid");
            // A user listed in failList is deleted only when its status is ignorable; other failed
            // users keep their records for a later retry. The map is keyed by extAddr, so users
            // sharing one extAddr get the same status.
            if (failMap.containsKey(uid)) {
                int status = failMap.get(uid);
                if (ResultCodes2.isIgnorableStatus(status)) {
                    successRecords.add(DoorUserRecordHelper.buildBindId(userName, authorizedId, uniqueId));
                }
            } else {
                // 上传成功的用户
                successRecords.add(DoorUserRecordHelper.buildBindId(userName, authorizedId, uniqueId));
            }
        }
        DataModifyRecordDao dataModifyRecordDao = new DataModifyRecordDao();
        dataModifyRecordDao.deleteByItemUniqueIds(successRecords);
        successRecords.clear();
    }

    /**
     * 解析失败列表中上传失败的用户
     *
     * @param event 上传事件
     * @return extAddr 到 status 的映射
     */
    private Map<String, Integer> parseFailList(BaseEvent event) {
        // Maps extAddr to status from payload.failList; a missing payload or list gives an empty
        // map, and a repeated extAddr keeps its last status.
        Map<String, Integer> failMap = new HashMap<>();
        JSONObject payload = event.getPayloadJson();
        if (payload != null) {
            JSONArray failList = payload.optJSONArray("failList");
            if (failList != null) {
                for (int i = 0, size = failList.length(); i < size; i++) {
                    JSONObject failUser = failList.optJSONObject(i);
                    failMap.put(failUser.optString("extAddr"), failUser.optInt("status"));
                }
            }
        }
        return failMap;
    }

    /**
     * 构建上传云端的提交
     */
    private JSONArray buildUploadArray(List<DataModifyRecord> records) {
        JSONArray userListArray = new JSONArray();
        // Records are merged by item unique id: each record adds its own item/value field to the
        // shared object, while delFlag, ids, uid, familyId and extAddr are overwritten by the
        // latest record. For example, two records for one id with items name and pwd give one
        // object holding both fields.
        Map<String, JSONObject> userListMap = new HashMap<>();
        Map<String, Integer> modifiedRecord = new HashMap<>();

        for (DataModifyRecord dataModifyRecord : records) {
            String uniqueId = dataModifyRecord.getItemUniqueId();

            int newRecord = dataModifyRecord.getModifiedRecord();
            if (modifiedRecord.containsKey(uniqueId)) {
                int preRecord = modifiedRecord.get(uniqueId);
                // The value written is the larger of this record's value and the largest one
                // stored so far for this id; for example, 3 then 5 writes 5.
                newRecord = preRecord > newRecord ? preRecord : newRecord;
            }
            modifiedRecord.put(uniqueId, newRecord);

            JSONObject user;
            if (userListMap.containsKey(uniqueId)) {
                user = userListMap.get(uniqueId);
            } else {
                user = new JSONObject();
            }
            try {
                // delFlag is 1 only when the modify type is 2, and it reflects the last record
                // seen for the id.
                int delFlag = dataModifyRecord.getModifyType() == 2 ? 1 : 0;
                user.put(dataModifyRecord.getItem(), dataModifyRecord.getValue());
                user.put("delFlag", delFlag);
                user.put("modifiedRecord", newRecord);
                user.put("uniqueId", DoorUserRecordHelper.parseUniqueId(uniqueId));
                user.put("authorizedId", DoorUserRecordHelper.parseUserId(uniqueId));
                user.put("uid", dataModifyRecord.getUid());
                user.put("familyId", dataModifyRecord.getFamilyId());
                user.put("extAddr", dataModifyRecord.getParam());
            } catch (JSONException e) {
                MyLogger.kLog().e(e);
            }
            userListMap.put(uniqueId, user);
        }

        // The output order follows HashMap iteration, not the order of the input records.
        for (Map.Entry<String, JSONObject> stringJSONObjectEntry : userListMap.entrySet()) {
            userListArray.put(stringJSONObjectEntry.getValue());
        }
        modifiedRecord.clear();
        userListMap.clear();
        return userListArray;
    }

    /**
     * 上传结束，失败及成功都会调用此方法
     */
    public void onUploadFinished(int resultCode) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPLOAD:
                onUploadFinished(msg.arg1);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

}
