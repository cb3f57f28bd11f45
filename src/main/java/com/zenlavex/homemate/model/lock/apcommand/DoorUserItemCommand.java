/*
 * Sends command 504 to change one item of one lock user, such as a password, fingerprint or card
 * slot; the lock receives the ciphertext and the plaintext stays local. Each request stores the
 * user number and a DoorUserRecordHelper holding item and plaintext under its serial, and onResult
 * removes both by the reply serial. Only a successful reply for a "pwd" item is written to the
 * local database through the helper. Every reply is then given to the listener with its status and
 * an event, which stays empty unless the password path filled it.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.content.Context;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApPacketFactory;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.lock.apcommand.event.BaseLockEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加用户单个选项请求
 */
public class DoorUserItemCommand extends ApRequestManager {
    public static final String SUM_NBR_KEY = "sum_nbr";
    public static final String VALID_NBR_KEY = "valid_nbr";

    private ItemResultListener listener;
    /**
     * key为请求序号，value为用户序号
     */
    private HashMap<Long, Integer> pendingSerials2 = new HashMap<>(2);
    /**
     * key为请求序号，value为该请求的记录助手
     */
    private HashMap<Long, DoorUserRecordHelper> pendingHelpers = new HashMap<>(2);

    public DoorUserItemCommand(Context context) {
        super(context);
    }

    @Override
    public void onResult(BaseApResult result) {
        super.onResult(result);
        // Both maps are emptied for this serial, so each request's entries are used once.
        int userId = pendingSerials2.remove(result.serial);
        DoorUserRecordHelper helper = pendingHelpers.remove(result.serial);
        // Stays blank for failures and non-password items, and is passed to the listener in either
        // case.
        BaseLockEvent event = new BaseLockEvent();
        if (result.isSuccess() && helper.isPassword()) {
            JSONObject jsonObject = result.jsonObject;
            int uniqueId = jsonObject.optInt("uniqueId");
            int modifiedRecord = jsonObject.optInt("modifiedRecord");
            event.setUid(jsonObject.optString("uid"));
            event.setUniqueId(uniqueId);
            event.setUserId(userId);
            event.setModifiedRecord(modifiedRecord);
            event.setStatus(result.status);
            //密码修改成功的 保存到本地数据库中
            helper.handleEvent(event);
        }
        if (listener != null) {
            // Called on the thread that delivered onResult; no main-thread handoff here.
            listener.onItemResult(result.status, event);
        }
    }

    public void updateItem(String uid, int userId, String item, String ciphertext, String plaintext) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userId", userId);
            jsonObject.put("item", item);
            // Only the ciphertext goes to the lock; the plaintext is kept in the helper below for
            // the local record.
            jsonObject.put("value", ciphertext);
            ApCommand apCommand = ApPacketFactory.buildCommand(jsonObject, 504);
            apCommand.setUid(uid);

            // Kept per request serial, so a result is stored with the item and value of its own
            // request.
            DoorUserRecordHelper requestHelper = new DoorUserRecordHelper();
            requestHelper.setItem(item);
            requestHelper.setValue(plaintext);

            pendingHelpers.put(apCommand.getSerial(), requestHelper);
            pendingSerials2.put(apCommand.getSerial(), userId);
            submitRequest(apCommand);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
    }

    public void setListener(ItemResultListener listener) {
        this.listener = listener;
    }

    public interface ItemResultListener {
        /**
         * 返回请求操作结果
         *
         * @param status 请求状态
         * @param event  返回结果
         */
        void onItemResult(int status, BaseLockEvent event);
    }

}
