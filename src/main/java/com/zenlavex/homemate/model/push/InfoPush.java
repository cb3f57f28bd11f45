/*
 * Receives pushed notifications delivered as InfoPushEvent, drops repeated message ids,
 * acknowledges each new id back to the server, and turns the raw InfoPushMsg into a type-specific
 * subclass chosen by its infoType. Depending on the type, it also updates local records: timing
 * and countdown pause state, message-push switch records and device online status, and it triggers
 * BLE lock status checks. A single instance is created lazily through getInstance, and
 * registerInfoPush sets the listener that receives results. Inside one synchronized block, each
 * event is deduplicated, parsed, applied to local data and then handed to the listener, or dropped
 * when the result is null.
 */
package com.zenlavex.homemate.model.push;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.ble.record.BleLockRecordObserver;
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
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.model.base.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * App接收推送信息，分析
 */
public class InfoPush extends BaseAppToGatewayOrServer {
    /**
     * Set by registerInfoPush and null until then; in that case messages are still parsed and
     * stored but not forwarded.
     */
    private OnInfoPushListener mOnInfoPushListener;
    /**
     * Used only to check whether a message id is already in the message table, which decides
     * whether typed parsing runs for several info types.
     */
    private MessageDao mMessageDao;

    /**
     * Throws NullPointerException when both the argument and the existing mContext are null; a
     * non-null argument replaces mContext. Every DAO is created here, with DeviceStatusDao taken
     * from its shared instance.
     */
    private InfoPush(Context context) {
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        } else if (context != null) {
            mContext = context;
        }
        mMessageDao = new MessageDao();
        messagePushDao = new MessagePushDao();
        mDeviceStatusDao = DeviceStatusDao.getInstance();
        mTimingDao = new TimingDao();
        mCountdownDao = new CountdownDao();
    }

    /**
     * Lazily created single instance; once it exists, later getInstance calls ignore their context
     * argument.
     */
    private static InfoPush infoPush;
    private MessagePushDao messagePushDao;
    private DeviceStatusDao mDeviceStatusDao;
    private TimingDao mTimingDao;
    private CountdownDao mCountdownDao;

    public static InfoPush getInstance(Context context) {
        return getObj(context);
    }

    /**
     * The unsynchronized null check runs first, then initInfoPush repeats it under the class lock
     * so only one instance is built when two threads race.
     */
    private static InfoPush getObj(Context context) {
        if (infoPush == null) {
            initInfoPush(context);
        }
        return infoPush;
    }

    private static synchronized void initInfoPush(Context context) {
        if (infoPush == null) {
            infoPush = new InfoPush(context);
        }
    }

    /**
     * Keeps one listener; a second call replaces the first.
     */
    public void registerInfoPush(OnInfoPushListener listener) {
        MyLogger.commLog().d("registerInfoPush()-listener:" + listener);
        registerEvent(this);
        mOnInfoPushListener = listener;
    }

    /**
     * 处理推送信息,数据库记录等
     *
     * @param event
     */
    public final void onEventMainThread(InfoPushEvent event) {
        // Holding the instance lock makes deduplication, parsing and forwarding happen for one
        // event at a time.
        synchronized (this) {
            InfoPushMsg infoPushMsg = event.getInfoPushMsg();
            MyLogger.commLog().d("infoPushMsg = " + infoPushMsg);
            infoPushMsg = processInfoPushMsg(infoPushMsg);
            // A null result is not forwarded. This happens for a repeated id, a timer with an
            // empty order, or a null from the default parser.
            if (infoPushMsg != null && mOnInfoPushListener != null) {
                mOnInfoPushListener.onInfoPush(infoPushMsg);
            }
        }
    }

    /**
     * Ids are kept in memory only. After clearMessageIds, repeats are caught only by the database
     * check in processInfoPushMsg, which skips typed parsing rather than dropping the message.
     */
    private ConcurrentHashSet<String> mMessageIds = new ConcurrentHashSet<String>();

    /**
     * 记录已经处理过的信息Id
     */
    public void recordHandleMessageId(String messageId) {
        // Empty or null ids are ignored, so messages without an id are never treated as
        // duplicates.
        if (!TextUtils.isEmpty(messageId)) {
            mMessageIds.add(messageId);
        }
    }

    /**
     * 判断改消息是否已经处理
     *
     * @param messageId 推送消息的唯一Id
     */
    public boolean isHandledMessage(String messageId) {
        // Returns false for an empty id without consulting the set.
        return !TextUtils.isEmpty(messageId) && mMessageIds.contains(messageId);
    }

    /**
     * After clearing, a repeated id is processed and acknowledged again.
     */
    public void clearMessageIds() {
        mMessageIds.clear();
    }

    public InfoPushMsg processInfoPushMsg(InfoPushMsg infoPushMsg) {
        String messageId = infoPushMsg.getMessageId();
        // With an empty id there is no deduplication and no acknowledgement, but the message is
        // still parsed below.
        if (!StringUtil.isEmpty(messageId)) {
            if (isHandledMessage(messageId)) {
                MyLogger.kLog().w("This message already handled.infoPushMsg:" + infoPushMsg);
                return null;
            }
            // The id is recorded before parsing, so a second delivery of the same id returns null
            // even if parsing of the first one fails.
            recordHandleMessageId(messageId);
            // The acknowledgement (cmd 82, returnCode 0) is sent before any parsing, so it goes
            // out even when the message is later dropped.
            returnResult(82, infoPushMsg.getMessageId(),
                    infoPushMsg.getSerial(), 0);
        }
        String userId = UserCache.getCurrentUserId(mContext);
        String familyId = infoPushMsg.getFamilyId();
        // Read before the message object may be swapped for a subclass, so it can be copied back
        // at the end.
        String curFamilyId = infoPushMsg.getCurFamilyId();
        // 如果服务器没下发familyId，使用当前选中的familyId
        if (TextUtils.isEmpty(familyId)) {
            // The fallback only affects the local lookups and updates below; the message's own
            // familyId is left unchanged.
            familyId = FamilyCache.getCurrentFamilyId();
        }

        // For types 0, 39, 12/13, 1, 3, 11 and 10, an id already stored skips typed parsing and
        // the related updates, and the raw InfoPushMsg is returned instead.
        boolean isInfoPushExist = mMessageDao.existsByMessageId(messageId);
        if (infoPushMsg.getInfoType() == 0) {// 定时任务
            if (!isInfoPushExist) {// 防止重复添加已经存在的信息
                InfoPushTimerInfo infoPushTimerInfo = new InfoPushTimerInfo();
                infoPushTimerInfo.setPushMsg(infoPushMsg);// 把InfoPushMsg属性会给InfoPushTimerInfo
                infoPushTimerInfo.processData();
                infoPushMsg = infoPushTimerInfo;// 把返回给InfoPushMsg
                String order = infoPushTimerInfo.getOrder();
                // An empty order drops the message entirely, even though its id is already
                // recorded and acknowledged.
                if (StringUtil.isEmpty(order)) {
                    return null;
                }
                String timingId = infoPushTimerInfo.getTimingId();
                Timing timing = mTimingDao.selTiming(timingId);
                if (timing != null) {
                    // Only one-shot timings (week 0) get isPause set to 0 and saved.
                    if (timing.getWeek() == 0) { // weekday为0代表的是一次性定时任务，周期性定时任务不暂停
                        timing.setIsPause(0);
                        mTimingDao.updTiming(timing);
                    }
                }
            }
        } else if (infoPushMsg.getInfoType() == 39) {// 接收到新的报警
            if (!isInfoPushExist) {// 防止重复添加已经存在的信息
                InfoPushDoorLockAlarm doorLockAlarm = new InfoPushDoorLockAlarm();
                doorLockAlarm.setPushMsg(infoPushMsg);
                doorLockAlarm.processData();
                infoPushMsg = doorLockAlarm;
            }
            //检测蓝牙门锁的状态改变
            String deviceId = infoPushMsg.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                Device device = DeviceDao.getInstance().getDevice(deviceId);
                if (device != null && ProductManager.isBLELock(device)) {
                    //检测是否有蓝牙门锁的状态改变
                    BleLockRecordObserver.getInstance().checkBleLockStatusChange(familyId, device);
                }
            }
        } else if (infoPushMsg.getInfoType() == 12
                || infoPushMsg.getInfoType() == 13) {// 门锁消息
            if (!isInfoPushExist) {// 防止重复添加已经存在的信息
                InfoPushDoorLockNormal lockNormal = new InfoPushDoorLockNormal();
                lockNormal.setPushMsg(infoPushMsg);
                lockNormal.processData();
                infoPushMsg = lockNormal;
            }
            //检测蓝牙门锁的状态改变
            String deviceId = infoPushMsg.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                Device device = DeviceDao.getInstance().getDevice(deviceId);
                if (device != null && ProductManager.isBLELock(device)) {
                    //检测是否有蓝牙门锁的状态改变
                    BleLockRecordObserver.getInstance().checkBleLockStatusChange(familyId, device);
                }
            }
        } else if (infoPushMsg.getInfoType() == 1) {// 属性上报
            if (!isInfoPushExist) {// 防止重复添加已经存在的信息
                InfoPushPropertyReportInfo propertyReportInfo = new InfoPushPropertyReportInfo();
                propertyReportInfo.setPushMsg(infoPushMsg);
                propertyReportInfo.processData();
                infoPushMsg = propertyReportInfo;
            }
        } else if (infoPushMsg.getInfoType() == 3) {// 定时任务启动和暂停
            if (!isInfoPushExist) {// 防止重复添加已经存在的信息
                InfoPushTimerInfo infoPushTimerInfo = new InfoPushTimerInfo();
                infoPushTimerInfo.setPushMsg(infoPushMsg);// 把InfoPushMsg属性会给InfoPushTimerInfo
                infoPushTimerInfo.processData();
                infoPushMsg = infoPushTimerInfo;// 把返回给InfoPushMsg
                String timingId = infoPushTimerInfo.getTimingId();
                // The pushed status is stored directly as isPause, so the timing takes whatever
                // value the push carries.
                int status = infoPushTimerInfo.getStatus();
                Timing timing = mTimingDao.selTiming(timingId);
                if (timing != null) {
                    timing.setIsPause(status);
                    // updTiming
                    TimingDao timingDao = new TimingDao();
                    timingDao.updTiming(timing);
                }
            }
        } else if (infoPushMsg.getInfoType() == 4) {// 全部定时任务启动或暂停
            // Types 4, 8, 5, 44 and 42/43 are parsed every time, whatever isInfoPushExist says.
            InfoPushTimerSetInfo timerSetInfo = new InfoPushTimerSetInfo();
            timerSetInfo.setPushMsg(infoPushMsg);
            timerSetInfo.processData();
            infoPushMsg = timerSetInfo;
            String deviceId = timerSetInfo.getDeviceId();
            int status = timerSetInfo.getStatus();
            MessagePush messagePush;
            // Example: an empty deviceId with status 0 gives the family-wide type-0 record
            // (created if missing) isPush 0, and then every type-1 device record for the user and
            // family also gets isPush 0.
            if (StringUtil.isEmpty(deviceId)) {// 表示是全部定时任务启动或暂停
                messagePush = messagePushDao.getParentsMessagePushByType(userId, familyId, 0);
                if (messagePush == null) {
                    messagePush = new MessagePush();
                }
                messagePush.setType(0);
            } else {// 表示是设备定时任务启动或暂停
                messagePush = messagePushDao.findByUserFamilyTaskType(userId, familyId, deviceId,
                        1);
                messagePush.setType(1);
            }
            messagePush.setUserId(userId);
            // taskId is the device id, which is empty for the family-wide record.
            messagePush.setTaskId(deviceId);
            messagePush.setIsPush(status);
            messagePush.setDelFlag(0);
            messagePushDao.insertData(messagePush);

            if (StringUtil.isEmpty(deviceId)) {// 表示是全部定时任务快照列表的启动或暂停

                // This replaces the shared field, so later calls use the new DAO.
                messagePushDao = new MessagePushDao();
                List<MessagePush> messagePushs = messagePushDao
                        .listByUserFamilyType(userId, familyId, 1);
                for (MessagePush devMP : messagePushs) {
                    devMP.setIsPush(status);
                }
                messagePushDao.updateListData(messagePushs);
            } else {// 表示是设备定时任务快照列表的启动或暂停
                // A device pause also marks the family-wide record paused, while a device start
                // leaves that record unchanged.
                if (status == 0) {// 如果是暂停需要更新全部定时任务快照列表的状态
                    messagePushDao = new MessagePushDao();
                    MessagePush messagePushAll = messagePushDao.getParentsMessagePushByType(userId, familyId,
                            0);
                    if (messagePushAll != null) {
                        messagePushAll.setIsPush(status);
                        messagePushDao.insertData(messagePushAll);
                    }
                }
            }
        } else if (infoPushMsg.getInfoType() == 8) {// 全部场景联动启动或暂停
            InfoPushSensorSetInfo sensorSetInfo = new InfoPushSensorSetInfo();
            sensorSetInfo.setPushMsg(infoPushMsg);
            sensorSetInfo.processData();
            infoPushMsg = sensorSetInfo;
            String deviceId = sensorSetInfo.getDeviceId();
            int status = sensorSetInfo.getStatus();
            String startTime = sensorSetInfo.getStartTime();
            String endTime = sensorSetInfo.getEndTime();
            int week = sensorSetInfo.getWeek();
            // A week of 0 is stored as 0xFF (255); any other value is stored as pushed.
            if (week == 0) {
                week = 0xFF;
            }
            // Unlike type 4, a fresh record is always built rather than looked up first: type 2
            // for the family-wide switch, type 3 for a device.
            MessagePush messagePush = new MessagePush();
            messagePush.setUserId(userId);
            if (StringUtil.isEmpty(deviceId)) {// 场景
                messagePush.setType(2);
            } else {// 设备联动任务
                messagePush.setType(3);
            }
            messagePush.setTaskId(deviceId);
            messagePush.setIsPush(status);
            messagePush.setStartTime(startTime);
            messagePush.setEndTime(endTime);
            messagePush.setWeek(week);
            messagePush.setDelFlag(0);
            messagePushDao.insertData(messagePush);

            // Same cascade as type 4: a family-wide status is copied to every type-3 record, and a
            // device pause is copied to the type-2 record.
            if (StringUtil.isEmpty(deviceId)) {// 表示是全部场景联动列表的启动或暂停

                messagePushDao = new MessagePushDao();
                List<MessagePush> messagePushs = messagePushDao
                        .listByUserFamilyType(userId, familyId, 3);
                for (MessagePush devMP : messagePushs) {
                    devMP.setIsPush(status);
                }
                messagePushDao.updateListData(messagePushs);
            } else {
                if (status == 0) {// 如果是暂停需要更新全部场景联动信息
                    messagePushDao = new MessagePushDao();
                    MessagePush messagePushAll = messagePushDao.getParentsMessagePushByType(userId, familyId,
                            2);
                    if (messagePushAll != null) {
                        messagePushAll.setIsPush(status);
                        messagePushDao.insertData(messagePushAll);
                    }
                }
            }
        } else if (infoPushMsg.getInfoType() == 5) {// 设备上下线
            InfoPushDeviceOnlineInfo deviceOnlineInfo = new InfoPushDeviceOnlineInfo();
            deviceOnlineInfo.setPushMsg(infoPushMsg);
            deviceOnlineInfo.processData();
            infoPushMsg = deviceOnlineInfo;
            String deviceId = deviceOnlineInfo.getDeviceId();
            int online = deviceOnlineInfo.getOnline();

            // 更新设备的在线状态
            if (!StringUtil.isEmpty(deviceId)) {
                mDeviceStatusDao.updDeviceOnlineByDeviceId(deviceId, online);
            }

        } else if (infoPushMsg.getInfoType() == 11) {// 开始倒计时
            if (!isInfoPushExist) {// 防止重复添加已经存在的信息
                String text = infoPushMsg.getText();
                // With empty text the raw message is returned unparsed and no countdown is
                // touched.
                if (!StringUtil.isEmpty(text)) {// 要text!=null才解析保存
                    InfoPushCountdownInfo countdownInfo = new InfoPushCountdownInfo();
                    countdownInfo.setPushMsg(infoPushMsg);// 把InfoPushMsg属性会给InfoPushCountdownInfo
                    countdownInfo.processData();
                    infoPushMsg = countdownInfo;// 把返回给InfoPushMsg
                    String countdownId = countdownInfo.getCountdownId();
                    Countdown countdown = mCountdownDao.selCountdown(countdownId);
                    if (countdown != null) {
                        // The matching countdown is marked running (isPause 0) and saved.
                        countdown.setIsPause(0);
                        // updCountdown
                        mCountdownDao.updCountdown(countdown);
                    }
                }
            }
        } else if (infoPushMsg.getInfoType() == 10) {// 暂停倒计时
            if (!isInfoPushExist) {// 防止重复添加已经存在的信息
                InfoPushCountdownInfo countdownInfo = new InfoPushCountdownInfo();
                countdownInfo.setPushMsg(infoPushMsg);
                countdownInfo.processData();
                infoPushMsg = countdownInfo;
                String countdownId = countdownInfo.getCountdownId();
                Countdown countdown = mCountdownDao.selCountdown(countdownId);
                if (countdown != null) {
                    int status = countdownInfo.getStatus();
                    int startTime = countdownInfo.getStartTime();
                    // Example: time 1800 and startTime 600 give (1800 - 600) / 60 = 20. Integer
                    // division truncates, so 1259 also gives 20.
                    int time = (countdownInfo.getTime() - countdownInfo.getStartTime()) / 60;
                    countdown.setIsPause(status);
                    countdown.setStartTime(startTime);
                    countdown.setTime(time);
                    // updCountdown
                    mCountdownDao.updCountdown(countdown);
                }
            }
        } else if (infoPushMsg.getInfoType() == 44) {// 喝水提醒
            InfoPushDrinkWaterRemind infoPushDrinkWaterRemind = new InfoPushDrinkWaterRemind();
            infoPushDrinkWaterRemind.setPushMsg(infoPushMsg);
            infoPushDrinkWaterRemind.processData();
            infoPushMsg = infoPushDrinkWaterRemind;
        } else if (infoPushMsg.getInfoType() == 42
                || infoPushMsg.getInfoType() == 43) {// 净水器滤芯
            // 寿命信息和能效分析信息
            InfoPushWaterPurification infoPushWaterPurification = new InfoPushWaterPurification();
            infoPushWaterPurification.setPushMsg(infoPushMsg);
            infoPushWaterPurification.processData();
            infoPushMsg = infoPushWaterPurification;
        } else {// 默认是标准解析
            // Any other infoType falls back to ProcessPushMsg, whose result may be null.
            infoPushMsg = ProcessPushMsg.processMsg(infoPushMsg);
        }

        // 给infoPushMsg统一设置curFamilyId
        if (infoPushMsg != null && TextUtils.isEmpty(infoPushMsg.getCurFamilyId())) {
            // curFamilyId is filled only when the parsed message left it empty; a value set by a
            // parser is kept.
            infoPushMsg.setCurFamilyId(curFamilyId);
        }
        return infoPushMsg;
    }

    /**
     * 返回Server跟Gateway消息的处理结果
     *
     * @param cmd        命令
     * @param messageId  推送消息唯一标识
     * @param reSerial   平台的流水号
     * @param returnCode 处理结果
     */
    protected void returnResult(int cmd, String messageId, long reSerial, int returnCode) {
        // Builds the reply from the caller's cmd, id, serial and code, where processInfoPushMsg
        // passes cmd 82 and code 0. The request config type is set to 1 and the command is sent
        // through doRequestAsync, so this returns without waiting for a response.
        Command command = CmdManager.returnInfoPushResultToServer(mContext, cmd, messageId, reSerial, returnCode);
        command.getRequestConfig().type = 1;
        doRequestAsync(command);
    }
}
