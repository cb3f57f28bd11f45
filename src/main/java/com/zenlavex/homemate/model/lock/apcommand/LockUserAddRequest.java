/*
 * Adds a lock user by sending command 505 with uid, userId and item, and then writes a modify
 * record and updates the bind table once the lock replies. addUser stores the command serial
 * mapped to the userId and keeps the item in pendingRecord, and onResult uses both to find them
 * again. Fingerprint records wait for a later status event from a LockStatusDispatcher before they
 * write anything. Other records write straight from the reply. Database work runs on a pool
 * thread, and the outcome reaches the listener on the main thread through the Handler. Failed
 * replies are reported at once.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApPacketFactory;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.lock.apcommand.event.BaseLockEvent;

import executor2.ThreadPoolManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LockUserAddRequest extends ApRequestManager implements Handler.Callback {
    private UserAddListener listener;
    private static final int MSG_RESULT = 1;
    private static final int MSG_UID = 2;
    /**
     * This is only set on the fingerprint path, and stopAllRequests unregisters it so it stops
     * receiving status events.
     */
    private LockStatusDispatcher activeRequest;
    /**
     * Maps each command serial to the userId sent with it, so onResult can recover the userId from
     * result.serial. Each entry is removed when its reply is handled.
     */
    private HashMap<Long,Integer> serialToUserId=new HashMap<>(1);
    private Handler handler=new Handler(Looper.getMainLooper(),this);
    /**
     * Holds only the most recent addUser call's item. A second addUser made before the first reply
     * arrives overwrites it, so both replies will use the later item.
     */
    private DoorUserRecordHelper pendingRecord;

    public LockUserAddRequest(Context context) {
        super(context);
    }

    public void setListener(UserAddListener listener) {
        this.listener = listener;
    }
    @Override
    public void stopAllRequests() {
        super.stopAllRequests();
        if (activeRequest != null) {
            activeRequest.unregister();
            activeRequest=null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what==MSG_RESULT) {
            BaseApResult result= (BaseApResult) msg.obj;
            if (listener != null) {
                listener.onError(result.status);
            }
        } else if (msg.what==MSG_UID) {
            String uid= (String) msg.obj;
            if (listener != null) {
                // arg1 carries the status from the dispatcher event, and it is passed as the
                // second argument.
                listener.onUserAdded(uid,msg.arg1);
            }
        }

        return false;
    }

    @Override
    public void onResult(final BaseApResult result) {
        super.onResult(result);
        // The serial must have been stored by addUser. remove returns the mapping and drops it in
        // one step, so each serial is matched only once.
        final int userId=serialToUserId.remove(result.serial);

        if (result.isSuccess()) {
            // For fingerprint records nothing is written from this reply. Instead a dispatcher
            // listener writes the record when a status event arrives, taking uniqueId and
            // modifiedRecord from that event's payload rather than from this result.
            if(pendingRecord.isFingerprint()){
                activeRequest = new LockStatusDispatcher();
                activeRequest.addListener(new LockStatusDispatcher.StatusListener() {
                    @Override
                    public void onStatus(final String uid, final int status, final BaseLockEvent event) {
                        // Database writes happen off the calling thread, and the status is then
                        // posted as MSG_UID so the listener runs on the main looper.
                        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject=event.getPayload();
                                int uniqueId=jsonObject.optInt("uniqueId");
                                int modifiedRecord=jsonObject.optInt("modifiedRecord");
                                String item=pendingRecord.getItem();

                                DoorUserRecordHelper.createModifyRecord(uid, item, "",
                                        userId, uniqueId, modifiedRecord,
                                        1);

                                DoorUserBindDao.getInstance().updateFieldByUidAndAuthorizedId(
                                        uid, userId, item, "");

                                Message msg=handler.obtainMessage(MSG_UID,status,0,uid);
                                handler.sendMessage(msg);
                            }
                        });
                    }
                });
            }else{
                // For non-fingerprint records, uniqueId and modifiedRecord come straight from the
                // reply JSON. optInt gives 0 when either key is missing.
                ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject=result.jsonObject;
                        int uniqueId=jsonObject.optInt("uniqueId");
                        int modifiedRecord=jsonObject.optInt("modifiedRecord");
                        String uid=result.uid;
                        String item=pendingRecord.getItem();
                        DoorUserRecordHelper.createModifyRecord(uid, item, "",
                                userId, uniqueId, modifiedRecord,
                                1);
                        DoorUserBindDao.getInstance().updateFieldByUidAndAuthorizedId(
                                uid, userId, item, "");

                        Message message=handler.obtainMessage(MSG_RESULT,result);
                        handler.sendMessage(message);
                    }
                });
            }
        } else {
            // Failures skip the handler, so onError runs on whatever thread delivered onResult.
            if (listener != null) {
                listener.onError(result.status);
            }
        }
    }

    public void addUser(String uid, int userId, String item) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("uid", uid);
            jo.put("userId", userId);
            jo.put("item", item);
            ApCommand apCommand = ApPacketFactory.buildCommand(jo, 505);
            apCommand.setUid(uid);
            // The serial is recorded before the command is submitted, so the mapping already
            // exists when the reply arrives.
            serialToUserId.put(apCommand.getSerial(), userId);
            pendingRecord =new DoorUserRecordHelper();
            pendingRecord.setItem(item);
            submitRequest(apCommand);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
    }


    public interface UserAddListener {
        void onUserAdded(String uid, int userId);

        void onError(int result);
    }
}
