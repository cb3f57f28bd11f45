/*
 * Sends device control commands and reports one result per command to the subclass through
 * onControlDeviceResult. Each command method builds a Command through CmdManage and files an
 * Action under the command's serial. For property orders, a key built from uid, device id, the
 * four values and the alarm type is mapped to a Handler message code. A successful gateway
 * acknowledgement then schedules a timeout instead of reporting at once. A matching property
 * report cancels that timeout and reports 0; otherwise the handler reports a timeout or offline
 * code. All four tracking collections are guarded together by LOCK and are cleared before the
 * first command after 15 idle seconds.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.AlarmType;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.i.OnPropertyReportListener;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.OrderUtil;
import com.zenlavex.homemate.util.DelayTimeUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ControlDevice extends BaseRequest implements OnPropertyReportListener {


    private static final String TAG = ControlDevice.class.getSimpleName();
    /**
     * Monitor for mActions, mWhats, mPropertyReports and mNoProcessWhats, so a lookup, insert or
     * clear that spans several of them happens as one step.
     */
    private static final String LOCK = "controlLock";
    /**
     * Message code for the idle-release timer; the per-key timeout codes come from getWhat
     * instead, which counts up from 1.
     */
    private static final int WHAT_RELEASE = 15000;
    /**
     * The release message is pending for 15 seconds after each command. If it has expired, the
     * next command clears all tracking state before it is sent.
     */
    private static final int TIME_RELEASE = 15 * 1000;
    /**
     * Next per-key timeout message code, handed out by getWhat.
     */
    private volatile int mWhat = 1;//用于开关控制没有返回结果，通过报告量确定操作结果的，超时通过Handler
    //处理
    private DeviceStatusDao mDeviceStatusDao;
    /**
     * Actions keyed by the int-cast command serial. Responses, timeouts and the offline check look
     * entries up here by that serial.
     */
    private ConcurrentHashMap<Integer, Action> mActions = new ConcurrentHashMap();
    /**
     * 用于开关控制没有返回结果，通过报告量确定操作结果的 <分组控制的key值>|<message what>
     */
    private ConcurrentHashMap<String, Integer> mWhats = new ConcurrentHashMap();
    /**
     * 不需要处理的key（用于移动色温灯）
     */
    private ConcurrentHashMap<String, Integer> mNoProcessWhats = new ConcurrentHashMap();
    /**
     * Bound to the main looper, so timeout callbacks run on the same thread as onEventMainThread.
     */
    private ControlHandler controlHandler;
    /**
     * Keys whose property report was already handled since the key was last sent. Later duplicate
     * reports for the key are ignored.
     */
    private Set<String> mPropertyReports = new HashSet<>();
    private Context mContext;

    public ControlDevice(Context context) {
        mContext = context;
        controlHandler = new ControlHandler(Looper.getMainLooper());
        LogUtil.d(TAG, "ControlDevice()-OnPropertyReportListener:" + this);
        // Registers with PropertyReport using the application context, so onPropertyReport
        // receives reports for every device.
        PropertyReport.getInstance(context.getApplicationContext()).registerPropertyReport(this);
        mDeviceStatusDao = DeviceStatusDao.getInstance();
    }


    /*普通控制*/
    public void on(String uid, String deviceId, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "on", 0, 0, 0, 0, delayTime);
    }

    public void on(String uid, String deviceId) {
        on(uid, deviceId, 0);
    }

    public void off(String uid, String deviceId, int value1, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The one-argument off sends value1 1, while on always sends value1 0.
        startControlDevice(userName, uid, deviceId, "off", value1, 0, 0, 0, delayTime);
    }

    public void off(String uid, String deviceId) {
        off(uid, deviceId, 1, 0);
    }

    /*门锁命令*/
    public void unlock(String uid, String deviceId, int value1, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "unlock door", value1, 0, 0, 0, delayTime);
    }

    public void unlock(String uid, String deviceId) {
        unlock(uid, deviceId, 0, 0);
    }

    public void lock(String uid, String deviceId, int value1, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "lock door", value1, 0, 0, 0, delayTime);
    }

    public void lock(String uid, String deviceId) {
        lock(uid, deviceId, 1, 0);
    }


    /*智能插座命令*/
    public void toggle(String uid, String deviceId, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Toggle always sends value1 2 with zeros elsewhere.
        startControlDevice(userName, uid, deviceId, "toggle", 2, 0, 0, 0, delayTime);
    }

    public void toggle(String uid, String deviceId) {
        toggle(uid, deviceId, 0);
    }


    /*窗帘*/
    public void curtainOn(String uid, String deviceId, int progress, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Open sends value1 100 with the progress in value2; stop sends 50 and close sends 0.
        startControlDevice(userName, uid, deviceId, "open", 100, progress, 0, 0, delayTime);
    }

    public void irControl(String uid, String deviceId, String irCtrl) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The IR control string is passed through as the order itself, with all values and the
        // delay set to zero.
        startControlDevice(userName, uid, deviceId, irCtrl, 0, 0, 0, 0, 0);
    }


    public void curtainOn(String uid, String deviceId, int progress) {
        curtainOn(uid, deviceId, progress, 0);
    }

    public void curtainOn(String uid, String deviceId) {
        curtainOn(uid, deviceId, 0, 0);
    }

    public void curtainStop(String uid, String deviceId, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "stop", 50, 0, 0, 0, delayTime);
    }

    public void curtainStop(String uid, String deviceId) {
        curtainStop(uid, deviceId, 0);
    }

    public void curtainOff(String uid, String deviceId, int progress, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "close", 0, progress, 0, 0, delayTime);
    }

    public void curtainOff(String uid, String deviceId) {
        curtainOff(uid, deviceId, 0, 0);
    }

    public void curtainOff(String uid, String deviceId, int progress) {
        curtainOff(uid, deviceId, progress, 0);
    }

    public void controlScene(String uid, String sceneId) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The scene id travels in the device id slot, and the order "scene control" makes
        // isOffline skip its offline check.
        startControlDevice(userName, uid, sceneId, "scene control", 0, 0, 0, 0, 0);
    }


    /**
     * 控制灯的色温
     *
     * @param uid
     * @param deviceId
     * @param brightness    亮度
     * @param colorRatio    色温
     * @param delayTime
     * @param immediatelyUi true表示不处理该命令的报告量（用于移动色温滑块）
     */
    public void colorTempLight(String uid, String deviceId, int brightness, int colorRatio,
                               int delayTime, boolean immediatelyUi) {
        // Slider moves must not wait for property reports. This block marks the command's key as
        // no-process before startControlDevice runs, so no timeout code is stored for that key.
        if (immediatelyUi) {
            // Only starts the release timer here if none is pending, clearing stale state first.
            // startControlDevice then finds the timer pending and does not release again, which
            // would wipe the no-process key just added.
            if (!controlHandler.hasMessages(WHAT_RELEASE)) {
                release();
                controlHandler.sendEmptyMessageDelayed(WHAT_RELEASE, TIME_RELEASE);
            }
            // Must match the key that startControlDevice builds: same values and alarm type 0. For
            // example, brightness 0 gives value1 1, and brightness 40 gives value1 0.
            Action action = getAction(uid, deviceId, "color temperature",
                    brightness > 0 ? 0 : 1, brightness, colorRatio, 0, 0);
            String whatKey = getWhatKey(action);

            // The code stored here is never scheduled; only the key's presence is checked later.
            addNoPorcessWhat(whatKey, getWhat());
        }
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "color temperature",
                brightness > 0 ? 0 : 1, brightness, colorRatio, 0, delayTime);
    }


    //支持单个报警设备分组布防
    public void allArm(String uid, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Arms every alarm device on the gateway with an empty device id, so all-arm commands
        // share one key per gateway.
        startControlDevice(userName, uid, "", "all alarm", 0, 0, 0, 0, delayTime);
    }

    public void allArm(String uid) {
        allArm(uid, 0);
    }

    public void arm(String uid, String deviceId, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "alarm", 0, 0, 0, 0, delayTime);
    }

    public void arm(String uid, String deviceId) {
        arm(uid, deviceId, 0);
    }

    public void allDisarm(String uid, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, "", "all disalarm", 0, 0, 0, 0, delayTime);
    }

    public void allDisarm(String uid) {
        allDisarm(uid, 0);
    }

    public void disarm(String uid, String deviceId, int delayTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, deviceId, "disalarm", 0, 0, 0, 0, delayTime);
    }

    public void disarm(String uid, String deviceId) {
        disarm(uid, deviceId, 0);
    }

    public void irControl(String userName, String uid, String deviceId, String irCtrl) {
        startControlDevice(userName, uid, deviceId, irCtrl, 0, 0, 0, 0, 0);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clears in-flight actions, pending timeout codes, handled-report marks and slider keys
        // together. Already scheduled Handler messages are left in the queue.
        synchronized (LOCK) {
            mActions.clear();
            mWhats.clear();
            mPropertyReports.clear();
            mNoProcessWhats.clear();
        }
    }

    /**
     * 控制设备开始。
     *
     * @param uid
     * @param deviceId
     * @param order
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     */
    public void startControlDevice(String userName, String uid, String deviceId, String order,
                                   int value1, int value2, int value3, int value4,
                                   int delayTime) {
        // A pending release message means a command was sent within the last 15 seconds, so state
        // is kept and only the timer restarts. Otherwise the old state is dropped first.
        if (controlHandler.hasMessages(WHAT_RELEASE)) {
            controlHandler.removeMessages(WHAT_RELEASE);
        } else {
            release();
        }
        controlHandler.sendEmptyMessageDelayed(WHAT_RELEASE, TIME_RELEASE);

        // The Command carries the serial that the gateway's response and onAsyncException return.
        Command command = CmdManage.controlDeviceCmd(mContext, uid, userName, deviceId, order,
                value1, value2, value3, value4, delayTime);
        // Only "alarm" and "disalarm" carry an alarm type, and it becomes part of the key that
        // property reports must match.
        int alarmType = 0;
        if ("alarm".equals(order)) {
            alarmType = AlarmType.CHECK_ALARM;
        } else if ("disalarm".equals(order)) {
            alarmType = AlarmType.CANCEL_CHECK_ALARM;
        }

        int serial = (int) command.getSerial();
        Action action = getAction(uid, deviceId, order, value1, value2, value3, value4, alarmType);
        synchronized (LOCK) {
            mActions.put(serial, action);
        }
        // Only orders whose outcome is confirmed by a property report get a timeout code.
        if (OrderUtil.isPropertyOrder(order)) {
            String whatKey = getWhatKey(action);
            synchronized (LOCK) {
                // A repeated command on the same key supersedes the earlier one, so that command's
                // pending timeout is cancelled.
                if (mWhats.containsKey(whatKey)) {
                    Integer what = mWhats.get(whatKey);
                    if (what != null) {
                        controlHandler.removeMessages(what);
                    }
                }
                // Allows the next report for this key to be handled again.
                mPropertyReports.remove(whatKey);
                // Slider keys get no code, so their acknowledgement reports the result directly.
                if (!isNoProcess(whatKey)) {
                    mWhats.put(whatKey, getWhat());
                }
            }
        }
        LogUtil.d(TAG, "startControlDevice()-mWhats:" + mWhats + ",action:" + action);
        control(command);
    }

    private void control(Command command) {
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止控制设备
     */
    public void stopControl() {
        // Unregisters event delivery and drops all tracking state. Scheduled timeout messages are
        // not removed here.
        unregisterEvent(this);
        release();
    }


    /**
     * Result 0 is success. Other values are the gateway's result, or 286 or 320 from the timeout
     * path.
     */
    public abstract void onControlDeviceResult(String uid, String deviceId, int result);

    // ==============================================================errorHandle start

    @Override
    protected void onReconnectResult(String uid, int result) {
    }

    // ==============================================================errorHandle end

    /**
     * 控制设备的返回
     *
     * @param event
     */
    public final void onEventMainThread(ControlDeviceEvent event) {
        int reSerial = (int) event.getSerial();
        // Only responses to this object's own outstanding serials with command code 15 are
        // handled; everything else is logged.
        if (needProcess(reSerial) && event.getCmd() == 15) {
            stopRequest(reSerial);
            String uid = event.getUid();
            Action action;
            synchronized (LOCK) {
                action = mActions.get(reSerial);
            }
            LogUtil.d(TAG, "onEventMainThread()-reSerial:" + reSerial + ",mActions" + mActions);
            // Failed commands skip the report wait and are reported immediately below.
            if (event.getResult() == 0) {//控制成功才处理
                if (action != null
                        && OrderUtil.isPropertyOrder(action.getCommand()) && action != null) {
                    //需要报告量确定
                    String whatKey = getWhatKey(action);
                    LogUtil.d(TAG, "onEventMainThread()-whatKey:" + whatKey + ",mWhats:" + mWhats);
                    // Slider commands are reported at acknowledgement time, since their reports
                    // are ignored.
                    if (isNoProcess(whatKey)) {
                        LogUtil.d(TAG, "onEventMainThread()-Moving the thumb,don't send timeout " +
                                "message.");
                    } else {
                        synchronized (LOCK) {
                            //需要报告量确定或者通过查询确定
                            if (mWhats.containsKey(whatKey)) {
                                sendTimeoutMsg(mWhats.get(whatKey), action, reSerial);
                                // Returning early keeps the Action in mActions, so the timeout
                                // handler can still look it up for the offline check.
                                return;
                            }
                        }
                    }
                }
            }
            if (action != null) {
                onControlDeviceResult(uid, action.getDeviceId(), event.getResult());
            }
            synchronized (LOCK) {
                // Done with this serial once a result has been delivered.
                mActions.remove(reSerial);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + "," +
                    "serial:" + mSerials);
        }
    }

    /**
     * 报告量的处理。
     *
     * @see #sendTimeoutMsg(int, Action, int)
     */
    @Override
    public void onPropertyReport(String uid, String deviceId, int appCategory, int category,
                                 int controlType, int controlPara1, int controlPara2,
                                 int controlPara3, int controlPara4, int alarmType) {
        LogUtil.i(TAG, "onPropertyReport()-uid:" + uid + ",deviceId:" + deviceId + ",value1:" + controlPara1 + ",value2:" + controlPara2
                + ",value3:" + controlPara3 + ",value4:" + controlPara4 + ",alarmType:" + alarmType);
        // Rebuilds the key from the report fields. For example, an "off" with value1 1 gives
        // "uid_dev_1_0_0_0_0", so only a report with controlPara1 1, all other values 0 and alarm
        // type 0 matches it.
        Action action = new Action(deviceId, null, controlPara1, controlPara2, controlPara3,
                controlPara4, null, 0, alarmType);
        action.setUid(uid);
        String whatKey = getWhatKey(action);
        Integer what;
        Boolean isProcessed = false;
        synchronized (LOCK) {
            // Removing the code here is what lets a report that arrives before the acknowledgement
            // stop that acknowledgement from scheduling a timeout.
            what = mWhats.remove(whatKey);
            //报告量是否已被处理，如果有则不再处理
            isProcessed = mPropertyReports.contains(whatKey);
            if (!isProcessed) {
                mPropertyReports.add(whatKey);
            }
        }
        LogUtil.i(TAG, "onPropertyReport()-action:" + action + ",remove key:" + whatKey + ",mWhats:" + mWhats + ",what:" + what);
        if (isProcessed) {
            LogUtil.w(TAG, "onPropertyReport()-This property report(" + whatKey + ") has been processed.");
        } else if (what == null || !controlHandler.hasMessages(what)) {
            //判断是否是不需要处理的报告量（目前用于移动滑动色温灯时）
            if (isNoProcess(whatKey)) {
                LogUtil.d(TAG, "onPropertyReport()-This property report do not process.");
                return;
            }
            LogUtil.w(TAG, "onPropertyReport()-mWhats:" + mWhats
                    + "not containt the key:" + whatKey
                    + ",what:" + what + ",propertyReportListener:" + this);
        } else {
            // The report confirms the command, so the timeout is cancelled and success is
            // reported.
            controlHandler.removeMessages(what);
            onControlDeviceResult(uid, deviceId, 0);
        }
    }


    @Override
    protected final void onAsyncException(String uid, long longSerial, int result) {
        // Failures are reposted as a ControlDeviceEvent with command code 15, so they go through
        // onEventMainThread like a gateway response.
        int serial = (int) longSerial;
        LogUtil.e(TAG, "onAsyncException()-uid:" + uid + ",serial:" + serial + ",serial:" +
                mSerials);
        // 设备离线时用离线错误码代替322
        if (result == 322) {
            if (isOffline(uid, serial)) {
                result = 320;
            }
        }
        EventBus.getDefault().post(new ControlDeviceEvent(uid, 15, serial, result));
    }

    /**
     * 检查设备是否离线
     *
     * @param uid    网关ID
     * @param serial 命令序列号
     * @return true表示离线，否则在线
     */
    private boolean isOffline(String uid, int serial) {
        // Returns false when there is no Action for the serial, the order is a scene control, or
        // no DeviceStatus is stored. Otherwise it reports offline when online is 0.
        boolean isOffline = false;
        Action action;
        synchronized (LOCK) {
            action = mActions.get(serial);
        }

        String command = null;
        if (action != null) {
            command = action.getCommand();
        }
        //情景控制,不限制
        boolean isSceneControl = "scene control".equals(command);
        if (!isSceneControl) {
            if (action != null) {
                String deviceId = action.getDeviceId();
                DeviceStatus deviceStatus = mDeviceStatusDao.selDeviceStatus(uid, deviceId);
                if (deviceStatus != null) {
                    int online = deviceStatus.getOnline();
                    isOffline = online == 0;
                }
            }
        }
        return isOffline;
    }

    /**
     * 是否是移动色温滑块的key
     *
     * @param whatKey
     * @return
     */
    private boolean isNoProcess(String whatKey) {
        Boolean isNoProcess = false;
        synchronized (LOCK) {
            isNoProcess = mNoProcessWhats.containsKey(whatKey);
        }
        LogUtil.d(TAG, "isNoProcess()-isNoProcess:" + isNoProcess + ",key:" + whatKey);
        return isNoProcess;
    }

    /**
     * 添加不需要处理的key和message
     *
     * @param whatKey 命令的key
     * @param what    message
     */
    private void addNoPorcessWhat(String whatKey, int what) {
        synchronized (LOCK) {
            mNoProcessWhats.put(whatKey, what);
        }
    }


    private Action getAction(String uid, String deviceId, String order, int value1, int value2,
                             int value3, int value4, int alarmType) {
        Action action = new Action(deviceId, order, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(uid);
        return action;
    }

    /**
     * 发送超时处理。未收到设备的报告量时，超时后通过{@link
     * #onControlDeviceResult}返回处理的结果。
     *
     * @param what
     * @param action
     * @param serial
     */
    private void sendTimeoutMsg(int what, Action action, int serial) {
        LogUtil.d(TAG, "sendTimeoutMsg()-what:" + what + ",action:" + action + ",serial:" + serial);
        // The timeout message carries the Action in obj and the serial in arg1 for handleMessage.
        Message message = controlHandler.obtainMessage(what);
        message.obj = action;
        message.arg1 = serial;
        // Keeps at most one pending timeout per code. The delay comes from DelayTimeUtil.
        controlHandler.removeMessages(what);
        controlHandler.sendMessageDelayed(message, DelayTimeUtil.getDelayTime(mContext));
    }


    /**
     * message编号要保持唯一，暂时用于开关执行开关控制报告量超时
     *
     * @return
     */
    private int getWhat() {
        // Serialized on this object, not on LOCK, because each call must return a distinct code.
        synchronized (this) {
            return mWhat++;
        }
    }

    /**
     * 获取{@code mWhats}的key
     *
     * @return
     */
    private String getWhatKey(Action action) {
        // The order is not part of the key. Two orders with identical values on one device
        // therefore share a key and replace each other's pending timeout.
        return action.getUid() + "_" + action.getDeviceId()
                + "_" + action.getValue1() + "_" + action.getValue2()
                + "_" + action.getValue3() + "_" + action.getValue4() + "_" + action.getAlarmType();
    }

    private class ControlHandler extends Handler {
        public ControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // An empty release message has no Action, so reading its uid throws and the
                // exception is swallowed. The release timer only marks activity.
                Action action = (Action) msg.obj;
                int serial = msg.arg1;
                String uid = action.getUid();
                LogUtil.e(TAG, "handleMessage(" + msg.what + ")-timeout,action:" + action);
                // Timeouts report 286, replaced by 320 under the same offline test used for failed
                // requests.
                int result = 286;
                if (isOffline(uid, serial)) {
                    result = 320;
                }
                onControlDeviceResult(uid, action.getDeviceId(), result);
            } catch (Exception e) {
            }
        }
    }

}
