/*
 * Turns push notifications for timers on or off, either for all timers or for one device, and
 * reports the result through one of two abstract callbacks. startTimerPush stores the requested
 * type in mType, builds the command, sets it as non-local, and sends it. The reply arrives as a
 * TimerPushEvent. When the serial matches and the command is 87, the handler stops the request and
 * unregisters this object. On success it also stores the returned record and applies it to the
 * user's other records.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.TimerPushEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 设置消息推送
 * 定时任务消息推送
 */
public abstract class TimerPush extends BaseRequest {
    private static final String TAG = TimerPush.class.getSimpleName();
    private Context mContext;
    private MessagePushDao messagePushDao;
    /**
     * The requested type (0 for all timers, 1 for a single device), used to pick the callback when
     * the result is not 0. A later call overwrites it.
     */
    private int mType;

    public TimerPush(Context context) {
        mContext = context;
    }

    /**
     * 设置全部定时任务开启或关闭消息推送
     *
     * @param ispush
     */
    public void startSetAllDeviceTimerPush(int ispush) {
        // Type 0 with an empty deviceId stands for all timers.
        startTimerPush(0, "", ispush);

    }

    /**
     * 设置单个定时任务开启或关闭消息推送
     *
     * @param deviceId
     * @param ispush
     */
    public void startSetDeviceTimerPush(String deviceId, int ispush) {
        startTimerPush(1, deviceId, ispush);

    }

    public void startTimerPush(int type, String deviceId, int isPush) {
        mType = type;
        Command command = CmdManage.timerPush(mContext, type, deviceId, isPush);
        command.setLocal(false);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(TimerPushEvent event) {
        final int reSerial = (int) event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 87) {
            stopRequest(reSerial);
            // After this first matching reply the object no longer receives events unless it is
            // registered again.
            unregisterEvent(this);
            // The push records are updated only on result 0. Failed replies, including errors posted by
            // onAsyncException, reach the callback matching the requested type.
            if (event.getResult() == 0) {
                MessagePushDao messagePushDao = new MessagePushDao();
                messagePushDao.insMessagePush(event.getMessagePush());

                // On success the branch follows the type in the returned record, not mType. A type
                // other than 0 or 1 gets no callback.
                int type = event.getMessagePush().getType();
                int isPush = event.getMessagePush().getIsPush();
                if (type == 0) {//全部定时设置
                    messagePushDao = new MessagePushDao();
                    List<MessagePush> messagePushs = messagePushDao.selMessagePushsByUserId(UserCache.getCurrentUserId(mContext));
                    for (MessagePush messagePush : messagePushs) {
                        messagePush.setIsPush(isPush);
                    }
                    messagePushDao.updateMessagePush(messagePushs);

                    onAllSetTimerPushResult(event.getResult());
                } else if (type == 1) {
                    // Turning one timer off also sets the user's latest type 0 record to off and
                    // writes it again.
                    if (isPush == 0) {
                        messagePushDao = new MessagePushDao();
                        MessagePush messagePush = messagePushDao.findLatestByUserType(UserCache.getCurrentUserId(mContext), 0);
                        if (null != messagePush) {
                            messagePush.setIsPush(isPush);
                            messagePushDao.insMessagePush(messagePush);
                        }
                    }
                    onTimerPushResult(event.getResult());
                }
            } else if (mType == 0) {
                onAllSetTimerPushResult(event.getResult());
            } else {
                onTimerPushResult(event.getResult());
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long longSerial, int errorCode) {
        int serial = (int) longSerial;
        // The failure is posted with cmd 87 and a null record. For any non-zero errorCode the
        // handler skips the record and calls the callback chosen by mType.
        EventBus.getDefault().post(new TimerPushEvent(87, serial, errorCode, -1, null));
    }


    public abstract void onTimerPushResult(int result);

    public abstract void onAllSetTimerPushResult(int result);
}
