/*
 * Turns incoming info-push messages into typed message objects, updates local storage as each one
 * needs, and hands the result to a single registered listener. Events reach onEventMainThread,
 * which holds a lock while it runs processInfoPushMsg and then forwards any non-null result.
 * processInfoPushMsg first drops repeats using an in-memory id set that it shares with isHandled,
 * markHandled and clearHandledMessages, and sends the server an update for each new id. It then
 * branches on the info type to build the matching subclass and to update timings, countdowns, push
 * settings or online status. registerListener has to run before anything is delivered, because it
 * both calls registerEvent and stores the listener.
 */
package com.zenlavex.homemate.model.push;

import app.callback.InfoPushListener;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.ble.record.BleLockStatusChecker;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushCountdownInfo;
import com.zenlavex.homemate.bo.InfoPushDeviceOnlineInfo;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.InfoPushSensorSetInfo;
import com.zenlavex.homemate.bo.InfoPushTimerInfo;
import com.zenlavex.homemate.bo.InfoPushTimerSetInfo;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.InfoPushMsgEvent;
import com.zenlavex.homemate.model.base.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Built only through getInstance, so one process holds a single instance whose dedup set and
 * listener every caller shares.
 */
public class InfoPushManager extends BaseRequest2 {

    /**
     * volatile so that the lock-free null check in obtainInstance sees a fully built instance that
     * another thread has published.
     */
    private static volatile InfoPushManager instance;
    private MessageDao recordDao;
    private MessagePushDao messagePushDao;
    private DeviceStatusDao deviceStatusDao;
    private TimingDao timingDao;
    private CountdownDao countdownDao;
    private InfoPushListener listener;
    /**
     * Holds message ids that are already processed until clearHandledMessages empties it; it is a
     * thread-safe set, so checks and marks from different threads need no extra lock.
     */
    private CopyOnWriteArraySet<String> handledMessageIds = new CopyOnWriteArraySet<>();

    /**
     * Throws NullPointerException when neither the argument nor the inherited mContext gives a
     * context; a non-null argument always replaces mContext.
     */
    private InfoPushManager(Context context) {
        if (context == null && this.mContext == null) {
            throw new NullPointerException("Context is null." +
                    "Please call resetContext(Context context) first.");
        } else if (context != null) {
            mContext = context;
        }
        recordDao = new MessageDao();
        messagePushDao = new MessagePushDao();
        deviceStatusDao = DeviceStatusDao.getInstance();
        timingDao = new TimingDao();
        countdownDao = new CountdownDao();
    }

    public static InfoPushManager getInstance(Context context) {
        return obtainInstance(context);
    }

    /**
     * The first null check takes no lock; createInstance checks again under the class lock, so two
     * callers that race on first use still build only one instance.
     */
    private static InfoPushManager obtainInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    /**
     * Once the instance exists, the context passed by later callers is ignored.
     */
    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new InfoPushManager(context);
        }
    }

    /**
     * 清理内存中已处理的message
     */
    public void clearHandledMessages() {
        handledMessageIds.clear();
    }

    /**
     * 判断message是否已处理
     *
     * @param messageId message Id
     */
    public boolean isHandled(String messageId) {
        //校验参数
        return !TextUtils.isEmpty(messageId) && handledMessageIds.contains(messageId);
    }

    /**
     * Returns null for a repeated message id, for a type 0 timer with no order, or when the
     * factory yields nothing; otherwise it returns the typed message, which replaces the argument.
     * The argument must not be null, since getMessageId is called on it at once.
     */
    public InfoPushMsg processInfoPushMsg(InfoPushMsg infoPushMsg) {
        String messageId = infoPushMsg.getMessageId();
        // A message without an id skips both the dedup check and the server update, so the same
        // message can be processed again.
        if (!StringUtil2.isEmpty(messageId)) {
            //已处理直接返回null
            if (isHandled(messageId)) {
                MyLogger.kLog().w("This message already handled.infoPushMsg:" + infoPushMsg);
                return null;
            }
            //未处理先标记已处理
            markHandled(messageId);
            //发送请求，通知服务端已处理
            sendHandledRequest(82, infoPushMsg.getMessageId(), infoPushMsg.getSerial(), 0);
        }

        String curUserId = UserAccountPreferences.getCurrentUserId(mContext);
        String familyId = infoPushMsg.getFamilyId();
        String curFamilyId = infoPushMsg.getCurFamilyId();
        // Falls back to the current family from preferences; that id is used for the push-setting
        // lookups and the lock status checks below.
        if (TextUtils.isEmpty(familyId)) {
            familyId = FamilyPrefs.getCurrentFamilyId();
        }
        // True when the message is already stored by id; many branches then skip re-parsing and
        // side effects and keep the generic message.
        boolean save = recordDao.existsByMessageId(messageId);
        // Type 0: only a stored timing whose week is 0 has its pause flag reset to 0 and is
        // written back.
        if (infoPushMsg.getInfoType() == 0) {
            if (!save) {
                InfoPushTimerInfo infoPushTimerInfo = new InfoPushTimerInfo();
                infoPushTimerInfo.setPushMsg(infoPushMsg);
                infoPushTimerInfo.processData();
                // With an empty order the message is dropped, even though it was already marked
                // handled and reported to the server.
                if (StringUtil2.isEmpty(infoPushTimerInfo.getOrder())) {
                    return null;
                }
                String timingId = infoPushTimerInfo.getTimingId();
                Timing timing = timingDao.findSingleTimingById(timingId);
                if (timing != null) {
                    if (timing.getWeek() == 0) {
                        timing.setIsPause(0);
                        timingDao.insertTiming(timing);
                    }
                }
                infoPushMsg = infoPushTimerInfo;
            }
        } else if (infoPushMsg.getInfoType() == 39) {
            if (!save) {
                InfoPushDoorLockAlarm infoPushDoorLockAlarm = new InfoPushDoorLockAlarm();
                infoPushDoorLockAlarm.setPushMsg(infoPushMsg);
                infoPushDoorLockAlarm.processData();
                infoPushMsg = infoPushDoorLockAlarm;
            }
            // The lock status check runs even when the message is already saved, and only for
            // devices that pass the 107-or-sub or 130 product checks.
            String deviceId = infoPushMsg.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
                Device device = deviceDao2.findByDeviceId(deviceId);
                if (device != null && (ProductManager.isType107OrSub(device) || ProductManager.isType130(device))) {
                    BleLockStatusChecker.getInstance().checkLockStatus(familyId, device);
                }
            }
        } else if (infoPushMsg.getInfoType() == 12 || infoPushMsg.getInfoType() == 13) {
            if (!save) {
                InfoPushDoorLockNormal infoPushDoorLockNormal = new InfoPushDoorLockNormal();
                infoPushDoorLockNormal.setPushMsg(infoPushMsg);
                infoPushDoorLockNormal.processData();
                infoPushMsg = infoPushDoorLockNormal;
            }
            String deviceId = infoPushMsg.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
                Device device = deviceDao2.findByDeviceId(deviceId);
                if (device != null && (ProductManager.isType107OrSub(device) || ProductManager.isType130(device))) {
                    BleLockStatusChecker.getInstance().checkLockStatus(familyId, device);
                }
            }
        } else if (infoPushMsg.getInfoType() == 69) {
            if (!save) {
                InfoPushSomeOneStay infoPushSomeOneStay = new InfoPushSomeOneStay();
                infoPushSomeOneStay.setPushMsg(infoPushMsg);
                infoPushSomeOneStay.processData();
                infoPushMsg = infoPushSomeOneStay;
            }
            String deviceId = infoPushMsg.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
                Device device = deviceDao2.findByDeviceId(deviceId);
                if (device != null && (ProductManager.isType107OrSub(device) || ProductManager.isType130(device))) {
                    BleLockStatusChecker.getInstance().checkLockStatus(familyId, device);
                }
            }
        } else if (infoPushMsg.getInfoType() == 1
                || infoPushMsg.getInfoType() == 1002) {
            //属性上报
            if (!save) {
                InfoPushPropertyReportInfo infoPushPropertyReportInfo = new InfoPushPropertyReportInfo();
                infoPushPropertyReportInfo.setPushMsg(infoPushMsg);
                infoPushPropertyReportInfo.processData();
                infoPushMsg = infoPushPropertyReportInfo;
            }
        } else if (infoPushMsg.getInfoType() == 3) {
            if (!save) {
                InfoPushTimerInfo infoPushTimerInfo = new InfoPushTimerInfo();
                infoPushTimerInfo.setPushMsg(infoPushMsg);
                infoPushTimerInfo.processData();
                // Type 3 copies the pushed status into the stored timing's pause flag.
                String timingId = infoPushTimerInfo.getTimingId();
                int status = infoPushTimerInfo.getStatus();
                Timing timing = timingDao.findSingleTimingById(timingId);
                if (timing != null) {
                    timing.setIsPause(status);
                    new TimingDao().insertTiming(timing);
                }
                infoPushMsg = infoPushTimerInfo;
            }
        } else if (infoPushMsg.getInfoType() == 4) {
            // Type 4 is parsed whether or not it was saved. An empty device id updates the
            // family-wide record of type 0; any other id updates that device's type 1 record.
            InfoPushTimerSetInfo infoPushTimerSetInfo = new InfoPushTimerSetInfo();
            infoPushTimerSetInfo.setPushMsg(infoPushMsg);
            infoPushTimerSetInfo.processData();
            String deviceId = infoPushTimerSetInfo.getDeviceId();
            int isPush = infoPushTimerSetInfo.getStatus();
            MessagePush messagePush;
            if (StringUtil2.isEmpty(deviceId)) {
                // The family-wide record is created fresh when none is stored yet.
                messagePush = messagePushDao.findByUserFamilyType(curUserId, familyId, 0);
                if (messagePush == null) {
                    messagePush = new MessagePush();
                }
                messagePush.setType(0);
            } else {
                messagePush = messagePushDao.findByUserFamilyTaskType(curUserId, familyId,
                        deviceId, 1);
                messagePush.setType(1);
            }
            messagePush.setUserId(curUserId);
            messagePush.setTaskId(deviceId);
            messagePush.setIsPush(isPush);
            messagePush.setDelFlag(0);
            messagePushDao.insMessagePush(messagePush);
            // A family-wide change is copied to every type 1 device record, so a family-wide
            // isPush of 0 sets all of them to 0. Turning one device off (isPush 0) also turns off
            // the family-wide record, while turning one device on leaves it alone.
            if (StringUtil2.isEmpty(deviceId)) {
                //更新定时器设置的状态
                messagePushDao = new MessagePushDao();
                List<MessagePush> list = messagePushDao.listByUserFamilyType(curUserId, familyId,
                        1);
                for (MessagePush push : list) {
                    push.setIsPush(isPush);
                }
                messagePushDao.insertBoList(list);
            } else {
                if (isPush == 0) {
                    messagePushDao = new MessagePushDao();
                    MessagePush pushTime = messagePushDao.findByUserFamilyType(curUserId, familyId,
                            0);
                    if (pushTime != null) {
                        pushTime.setIsPush(isPush);
                        messagePushDao.insMessagePush(pushTime);
                    }
                }
            }
            infoPushMsg = infoPushTimerSetInfo;
        } else if (infoPushMsg.getInfoType() == 8) {
            // Type 8 follows the same cascade as type 4 with record types 2 (no device) and 3 (per
            // device), but it always inserts a new MessagePush rather than loading the stored one.
            InfoPushSensorSetInfo infoPushSensorSetInfo = new InfoPushSensorSetInfo();
            infoPushSensorSetInfo.setPushMsg(infoPushMsg);
            infoPushSensorSetInfo.processData();
            String deviceId = infoPushSensorSetInfo.getDeviceId();
            int status = infoPushSensorSetInfo.getStatus();
            String startTime = infoPushSensorSetInfo.getStartTime();
            String endTime = infoPushSensorSetInfo.getEndTime();
            int week = infoPushSensorSetInfo.getWeek();
            // A week of 0 is stored as 255; any other value is stored unchanged.
            if (week == 0) {
                week = 255;
            }
            MessagePush messagePush = new MessagePush();
            messagePush.setUserId(curUserId);
            if (StringUtil2.isEmpty(deviceId)) {
                messagePush.setType(2);
            } else {
                messagePush.setType(3);
            }
            messagePush.setTaskId(deviceId);
            messagePush.setIsPush(status);
            messagePush.setStartTime(startTime);
            messagePush.setEndTime(endTime);
            messagePush.setWeek(week);
            messagePush.setDelFlag(0);
            messagePushDao.insMessagePush(messagePush);
            if (StringUtil2.isEmpty(deviceId)) {
                messagePushDao = new MessagePushDao();
                List<MessagePush> list = messagePushDao.listByUserFamilyType(curUserId, familyId,
                        3);
                for (MessagePush push : list) {
                    push.setIsPush(status);
                }
                messagePushDao.insertBoList(list);
            } else {
                if (status == 0) {
                    messagePushDao = new MessagePushDao();
                    MessagePush pushTime = messagePushDao.findByUserFamilyType(curUserId, familyId,
                            2);
                    if (pushTime != null) {
                        pushTime.setIsPush(status);
                        messagePushDao.insMessagePush(pushTime);
                    }
                }
            }
            infoPushMsg = infoPushSensorSetInfo;
        } else if (infoPushMsg.getInfoType() == 5) {
            // Type 5 is always parsed; the online value is written only when a device id is
            // present.
            InfoPushDeviceOnlineInfo infoPushDeviceOnlineInfo = new InfoPushDeviceOnlineInfo();
            infoPushDeviceOnlineInfo.setPushMsg(infoPushMsg);
            infoPushDeviceOnlineInfo.processData();
            String deviceId = infoPushDeviceOnlineInfo.getDeviceId();
            int online = infoPushDeviceOnlineInfo.getOnline();
            if (!StringUtil2.isEmpty(deviceId)) {
                deviceStatusDao.setOnlineByDeviceId(deviceId, online);
            }
            infoPushMsg = infoPushDeviceOnlineInfo;
        } else if (infoPushMsg.getInfoType() == 11) {
            // Type 11 acts only on an unsaved message with non-empty text, and then resets the
            // stored countdown's pause flag to 0.
            if (!save && !StringUtil2.isEmpty(infoPushMsg.getText())) {
                InfoPushCountdownInfo infoPushCountdownInfo = new InfoPushCountdownInfo();
                infoPushCountdownInfo.setPushMsg(infoPushMsg);
                infoPushCountdownInfo.processData();
                String countdownId = infoPushCountdownInfo.getCountdownId();
                Countdown countdown = countdownDao.getByCountdownId(countdownId);
                if (countdown != null) {
                    countdown.setIsPause(0);
                    countdownDao.saveCountdown(countdown);
                }
                infoPushMsg = infoPushCountdownInfo;
            }
        } else if (infoPushMsg.getInfoType() == 10) {
            if (!save) {
                InfoPushCountdownInfo infoPushCountdownInfo = new InfoPushCountdownInfo();
                infoPushCountdownInfo.setPushMsg(infoPushMsg);
                infoPushCountdownInfo.processData();
                String countdownId = infoPushCountdownInfo.getCountdownId();
                Countdown countdown = countdownDao.getByCountdownId(countdownId);
                if (countdown != null) {
                    int isPause = infoPushCountdownInfo.getStatus();
                    int startTime = infoPushCountdownInfo.getStartTime();
                    // Integer division of the pushed time minus the start time by 60, for example
                    // time 1800 and start 600 give 20; a remainder under 60 is dropped.
                    int time = (infoPushCountdownInfo.getTime() - infoPushCountdownInfo.getStartTime()) / 60;
                    countdown.setIsPause(isPause);
                    countdown.setStartTime(startTime);
                    countdown.setTime(time);
                    countdownDao.saveCountdown(countdown);
                }
                infoPushMsg = infoPushCountdownInfo;
            }
        } else if (infoPushMsg.getInfoType() == 44) {
            // Types 44, 42/43, 117, the family-auth reply group, 121/125 and 61 are always wrapped
            // in their subclass, whatever the saved flag says.
            InfoPushDrinkWaterRemind drinkWaterRemind = new InfoPushDrinkWaterRemind();
            drinkWaterRemind.setPushMsg(infoPushMsg);
            drinkWaterRemind.processData();
            infoPushMsg = drinkWaterRemind;
        } else if (infoPushMsg.getInfoType() == 42 ||
                infoPushMsg.getInfoType() == 43) {
            InfoPushWaterPurification infoPush = new InfoPushWaterPurification();
            infoPush.setPushMsg(infoPushMsg);
            infoPush.processData();
            infoPushMsg = infoPush;

        } else if (infoPushMsg.getInfoType() == 117) {
            InfoPushRequestFamilyAuth infoPush = new InfoPushRequestFamilyAuth();
            infoPush.setPushMsg(infoPushMsg);
            infoPush.processData();
            infoPushMsg = infoPush;
        } else if (infoPushMsg.getInfoType() == 118
                || infoPushMsg.getInfoType() == 120
                //信号推送：普通用户收请求授权回复推送，需要在FamilyAuthDialogResponseActivity中弹出对话框的
                || infoPushMsg.getInfoType() == 133
                || infoPushMsg.getInfoType() == 122
                || infoPushMsg.getInfoType() == 129
                || infoPushMsg.getInfoType() == 132
                || infoPushMsg.getInfoType() == 123
                || infoPushMsg.getInfoType() == 124
                || infoPushMsg.getInfoType() == 131
                || infoPushMsg.getInfoType() == 126) {

            InfoPushRequestFamilyAuthResponse infoPush = new InfoPushRequestFamilyAuthResponse();
            infoPush.setPushMsg(infoPushMsg);
            infoPush.processData();
            infoPushMsg = infoPush;
        } else if (infoPushMsg.getInfoType() == 121
                || infoPushMsg.getInfoType() == 125) {
            InfoPushFamilyAbnormal infoPush = new InfoPushFamilyAbnormal();
            infoPush.setPushMsg(infoPushMsg);
            infoPush.processData();
            infoPushMsg = infoPush;
        } else if (infoPushMsg.getInfoType() == 61) {
            InfoPushMall infoPush = new InfoPushMall();
            infoPush.setPushMsg(infoPushMsg);
            infoPush.processData();
            infoPushMsg = infoPush;
        } else {
            // Every other type goes to the factory, whose null result leads to null being
            // returned.
            infoPushMsg = InfoPushMsgFactory.create(infoPushMsg);
        }
        if (infoPushMsg != null) {
            // The typed object is new, so the current family id read from the original message is
            // copied over whenever the subclass left its own empty.
            if (TextUtils.isEmpty(infoPushMsg.getCurFamilyId())) {
                infoPushMsg.setCurFamilyId(curFamilyId);
            }
            return infoPushMsg;
        }
        return null;
    }

    /**
     * 标记消息已处理
     *
     * @param messageId message Id
     */
    public void markHandled(String messageId) {
        //校验参数
        if (!TextUtils.isEmpty(messageId)) {
            handledMessageIds.add(messageId);
        }
    }

    /**
     * Holds only one listener, so a later call replaces the earlier one.
     */
    public void registerListener(InfoPushListener listener) {
        MyLogger.commLog().d("registerInfoPush()-listener:" + listener);
        registerEvent(this);
        this.listener = listener;
    }

    /**
     * The request config type is set to 1 before sending; the call does not wait for the reply,
     * and processing goes on whatever the outcome.
     */
    protected void sendHandledRequest(int cmd, String messageId, long serial, int status) {
        Command request = ServerRequestBuilder.updateMessageStatus(mContext, cmd, messageId, serial, status);
        request.getRequestConfig().type = 1;
        doRequestAsync(request);
    }

    /**
     * 收到推送，异步广播
     *
     * @param infoPushMsgEvent InfoPushMsg事件
     */
    public final void onEventMainThread(InfoPushMsgEvent infoPushMsgEvent) {
        synchronized (this) {
            InfoPushMsg infoPushMsgTemp = infoPushMsgEvent.getInfoPushMsg();
            MyLogger.commLog().d("infoPushMsg = " + infoPushMsgTemp);
            //要对InfoPushMsg统一处理，拿到对象进行持久后，再回调listener.onInfoPush方法。
            InfoPushMsg infoPushMsg = processInfoPushMsg(infoPushMsgTemp);
            if (infoPushMsg != null) {
                if (listener != null) {
                    listener.onInfoPush(infoPushMsg);
                }
            }
        }
    }
}
