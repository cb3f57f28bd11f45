/*
 * Receives pushed messages on the main thread, acknowledges each one to the server, applies it to
 * local storage by info type, and forwards new ones to registered listeners. A single shared
 * instance is created lazily by getInstance and registers itself for InfoPushEvent in its
 * constructor. Type 0 either records a text message and raises a per-user push count, or updates a
 * one-off timing's pause state. Type 4 records and applies a timer-push setting. Type 5 updates a
 * device's online flag. Listener add, remove and dispatch all lock on the instance.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.InfoPushDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.i.OnInfoPushListener;
import com.zenlavex.homemate.sharedPreferences.InfoPushPrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InfoPush extends BaseAppToGatewayOrServer {

    private static final String TAG = InfoPush.class.getSimpleName();
    private InfoPushDao mInfoPushDao;
    private MessagePushDao messagePushDao;
    private DeviceStatusDao mDeviceStatusDao;
    private TimingDao mTimingDao;

    private static InfoPush infoPush;
    /**
     * A HashSet keeps each listener once, so registering a listener twice has no effect and a
     * single unregister removes it.
     */
    private Set<OnInfoPushListener> mOnInitPushListeners = new HashSet<OnInfoPushListener>();

    private InfoPush(Context context) {
        // mContext comes from the base class. A null argument is accepted only if mContext is
        // already set; otherwise construction throws.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
        mInfoPushDao = new InfoPushDao();
        messagePushDao = new MessagePushDao();
        mDeviceStatusDao = DeviceStatusDao.getInstance();
        mTimingDao = new TimingDao();
    }

    public static InfoPush getInstance(Context context){
        return getObj(context);
    }

    /**
     * The null check here is unlocked and initInfoPush repeats it under a lock, so only the first
     * caller constructs. Contexts passed on later calls are ignored.
     */
    private static InfoPush getObj(Context context) {
        if (infoPush == null) {
            initInfoPush(context);
        }
        return infoPush;
    }

    private synchronized static void initInfoPush(Context context) {
        if (infoPush == null) {
            infoPush = new InfoPush(context);
        }
    }

    public void registerInfoPush(OnInfoPushListener onInitPushListener) {
        LogUtil.d(TAG, "registerInfoPush()-listener:" + onInitPushListener);
        synchronized (this) {
            mOnInitPushListeners.add(onInitPushListener);
        }
    }

    public void unregisterInfoPush(OnInfoPushListener onInitPushListener) {
        LogUtil.d(TAG, "unregisterInfoPush()-listener:" + onInitPushListener);
        synchronized (this) {
            mOnInitPushListeners.remove(onInitPushListener);
        }
    }

    public final void onEventMainThread(InfoPushEvent event) {
        synchronized (this) {
            InfoPushMsg infoPushMsg = InfoPushMsg.from(event.getInfoPushMsg());
            LogUtil.d(TAG, "onEventMainThread() - infoPushMsg = " + infoPushMsg);

            // The acknowledgement (cmd 82, status 0) is sent before any other check, so a repeated
            // message is acknowledged too.
            returnResult(82, infoPushMsg.getMessageId(), infoPushMsg.getSerial(), 0);

            int infoPushCount = InfoPushPrefs.getInfoPushCount(mContext, UserCache
                    .getCurrentUserId(mContext));
            String messageId = infoPushMsg.getMessageId();
            //判断消息推送是否存在相同的messageId
            boolean isInfoPushExist = new InfoPushDao().isInfoPushExist(messageId);

            if (infoPushMsg.getInfoType() == 0) {
                final String text = infoPushMsg.getText();
                if (!isInfoPushExist) {
                    // Non-empty text marks a message to keep: the count is incremented and saved
                    // before the insert. Example: a stored count of 3 becomes 4.
                    if (!StringUtil.isEmpty(text)) {
                        InfoPushPrefs.saveInfoPushCount(mContext, UserCache.getCurrentUserId(mContext), ++infoPushCount);
                        mInfoPushDao.insInfoPush(infoPushMsg);
                    } else {//定时任务是否开启
                        String timingId = infoPushMsg.getPushTimerInfo().getTimingId();
                        Timing timing = new TimingDao().selTiming(timingId);
                        int status = infoPushMsg.getPushTimerInfo().getStatus();
                        // Only timings with week 0 take the pushed pause status; repeating timings
                        // are left unchanged.
                        if (timing != null && timing.getWeek() == 0) {
                            timing.setIsPause(status);
                            new TimingDao().updTiming(timing);
                        }
                    }
                }

            } else if (infoPushMsg.getInfoType() == 4) {
                String deviceId = infoPushMsg.getPushTimerSetInfo().getDeviceId();
                int status = infoPushMsg.getPushTimerSetInfo().getStatus();
                MessagePush messagePush = new MessagePush();
                messagePush.setUserId(UserCache.getCurrentUserId(mContext));
                // An empty deviceId means the setting covers all timers (type 0); otherwise it
                // covers one device (type 1). A record is inserted in both cases.
                if (StringUtil.isEmpty(deviceId)) {
                    messagePush.setType(0);
                } else {
                    messagePush.setType(1);
                }
                messagePush.setTaskId(deviceId);
                messagePush.setIsPush(status);
                messagePush.setDelFlag(0);
                messagePushDao.insMessagePush(messagePush);

                // For all timers, every stored record of the current user gets the new status in
                // one update.
                if (StringUtil.isEmpty(deviceId)) {//全部设置
                    messagePushDao= new MessagePushDao();
                    List<MessagePush> messagePushs = messagePushDao.selMessagePushsByUserId(UserCache.getCurrentUserId(mContext));
                    for (MessagePush userPush : messagePushs) {
                        userPush.setIsPush(status);
                    }
                    messagePushDao.updateMessagePush(messagePushs);
                } else {
                    // When one device's push is turned off, the user's latest type 0 record is
                    // also set to off and written again through insMessagePush.
                    if (status == 0) {
                        messagePushDao= new MessagePushDao();
                        MessagePush latestPush = messagePushDao.findLatestByUserType(UserCache.getCurrentUserId(mContext), 0);
                        if (latestPush != null) {
                            latestPush.setIsPush(status);
                            messagePushDao.insMessagePush(latestPush);
                        }
                    }
                }
            } else if (infoPushMsg.getInfoType() == 5) {
                String deviceId = infoPushMsg.getPushDeviceOnlineInfo().getDeviceId();
                int online = infoPushMsg.getPushDeviceOnlineInfo().getOnline();
                if (!StringUtil.isEmpty(deviceId)) {
                    mDeviceStatusDao.updDeviceOnlineByDeviceId(deviceId, online);
                }
            }

            // Type 4 and 5 storage updates run even for a repeated messageId; only the type 0
            // branch and this dispatch are skipped.
            if (!isInfoPushExist) {
                for (OnInfoPushListener listener : mOnInitPushListeners) {
                    // Null entries are skipped because the set accepts a null listener.
                    if (listener != null) {
                        listener.OnInfoPush(infoPushMsg);
                    }
                }
            }

        }

    }

    protected void returnResult(int cmd, String messageId, int reSerial,
                                int status) {
        // The acknowledgement reuses the incoming message's messageId and serial.
        Command command = CmdManage.returnInfoPushResultToServer(mContext, cmd, messageId, reSerial, status);
        command.setIsNoProcessResult(true);
        doRequestAsync(command);
    }


}
