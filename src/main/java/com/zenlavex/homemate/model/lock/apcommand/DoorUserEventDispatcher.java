/*
 * Handles lock user events for command 511. Each dispatch runs on a pool thread. If listeners
 * exist and the payload is present, it reads the current valid and total user counts and posts
 * them to the main looper. If the event succeeded, it builds a DoorUserRecordHelper from the item
 * and value last passed to setItemAndValue, lets it update the local bind row and modify record,
 * and posts the returned DoorUserBind. handleMessage then calls every non-null listener on the
 * main thread while holding this object's monitor.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.model.lock.apcommand.event.BaseLockEvent;
import com.zenlavex.homemate.model.lock.apcommand.event.LockEventSubscriber;
import com.zenlavex.homemate.util.CollectionUtils;

import org.json.JSONObject;

import executor2.ThreadPoolManager;

/**
 * 用户事件分发
 */
public class DoorUserEventDispatcher extends LockEventSubscriber<DoorUserEventDispatcher.DoorUserListener>
        implements Handler.Callback {

    private static final int MSG_CUR_NBR = 0x01;
    private static final int MSG_USER_BIND = 0x02;

    /**
     * Payload keys for the counts; optInt turns a missing key into 0.
     */
    private static final String CUR_VALID_NBR_KEY = "cur_valid_nbr";
    private static final String CUR_SUM_NBR_KEY = "cur_sum_nbr";

    private Handler handler;
    /**
     * Shared by every later dispatch until setItemAndValue changes them, and read on the pool
     * thread when the task runs.
     */
    private String item;
    private String value;

    public DoorUserEventDispatcher() {
        cmd = 511;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void dispatch(final BaseLockEvent event) {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                JSONObject payload = event.getPayload();
                if (CollectionUtils.isNotEmptyCollection(listeners) && payload != null) {
                    int validNum = payload.optInt(CUR_VALID_NBR_KEY);
                    int sumNum = payload.optInt(CUR_SUM_NBR_KEY);
                    // arg1 holds the valid count and arg2 the total; payload
                    // {"cur_valid_nbr":3,"cur_sum_nbr":5} gives arg1 3 and arg2 5.
                    Message message = handler.obtainMessage(MSG_CUR_NBR, validNum, sumNum, event);
                    handler.sendMessage(message);
                }
                if (event.isSuccess()) {
                    // 更新本地用户参数
                    DoorUserRecordHelper helper = new DoorUserRecordHelper();
                    helper.setItem(item);
                    helper.setValue(value);
                    // handleEvent returns null when no local row existed and a new one was added;
                    // that null is still posted.
                    DoorUserBind doorUserBind = helper.handleEvent(event);
                    if (CollectionUtils.isNotEmptyCollection(listeners)) {
                        Message msg = handler.obtainMessage(MSG_USER_BIND, doorUserBind);
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CUR_NBR:
                BaseLockEvent event = (BaseLockEvent) msg.obj;
                int validNum = msg.arg1;
                int sumNum = msg.arg2;
                // Listeners are iterated under this object's monitor, on the main thread.
                synchronized (this) {
                    for (DoorUserListener listener : listeners) {
                        if (listener != null) {
                            // Arguments are reordered to (total, valid) to match the listener
                            // signature; the example above yields onLockEvent(event, 5, 3).
                            listener.onLockEvent(event, sumNum, validNum);
                        }
                    }
                }
                break;
            case MSG_USER_BIND:
                DoorUserBind doorUserBind = (DoorUserBind) msg.obj;
                synchronized (this) {
                    for (DoorUserListener listener : listeners) {
                        if (listener != null) {
                            // doorUserBind may be null, as noted for handleEvent.
                            listener.onDoorUserUpdated(doorUserBind);
                        }
                    }
                }
                break;
            default:
                break;

        }

        return false;
    }

    public void setItemAndValue(String item, String value) {
        this.item = item;
        this.value = value;
    }

    public interface DoorUserListener {
        /**
         * @param event
         * @param totalNum 用户总数
         * @param validNum 有效用户数
         */
        void onLockEvent(BaseLockEvent event, int totalNum, int validNum);

        /**
         * 用户信息广播
         *  @param doorUserBind
         */
        void onDoorUserUpdated(DoorUserBind doorUserBind);
    }
}
