/*
 * Times device control commands and reports their outcome. controlAction records an action in
 * ControlStatistics, and isCheckTimeout later arms a delayed main-looper message for a successful
 * property command. The timer then ends one of two ways: a property report from the device cancels
 * it and reports success, or the message fires and reports a timeout, no-network or offline
 * result. Timers are Handler messages identified by the integer "what" that ControlStatistics
 * assigns to each action key, so removing messages by that what cancels a pending timeout. The
 * helper registers for property reports at construction, and only unacceptPropertyReport
 * unregisters it.
 */
package com.zenlavex.homemate.model.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.i.OnPropertyReportListener;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.util.OrderUtil;
import com.zenlavex.homemate.util.DelayTimeUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

import java.util.List;

/**
 * 控制工具类
 */
public class ControlHelper implements OnPropertyReportListener {

    private static final String TAG = ControlHelper.class.getSimpleName();
    private Context mContext;
    private ControlHandler controlHandler;
    private DeviceStatusDao mDeviceStatusDao;
    private ControlStatistics mControlStatistics;

    public ControlHelper(Context context) {
        mContext = context;
        // Timeout messages are handled on the main looper, so handleMessage and the timeout
        // results run on the main thread.
        controlHandler = new ControlHandler(Looper.getMainLooper());
        PropertyReport.getInstance(context.getApplicationContext()).registerPropertyReport(this);
        mDeviceStatusDao = DeviceStatusDao.getInstance();
        mControlStatistics = new ControlStatistics();
    }

    /**
     * 取消注册状态上报监听器
     */
    public void unacceptPropertyReport() {
        PropertyReport.getInstance(mContext.getApplicationContext()).unregisterPropertyReport(this);
    }

    /**
     * Forgets all recorded actions, serials and whats kept in ControlStatistics.
     */
    public void clear() {
        if (mControlStatistics != null) {
            mControlStatistics.reset();
        }
    }

    /**
     * 设置控制Action
     *
     * @param action     控制Action
     * @param serial     控制序列号
     * @param noCallback true:不进行超时检测
     */
    public void controlAction(Action action, int serial, boolean noCallback) {
        // 移除相同设备的控制消息队列
        removeSameDeviceWhat(action);

        // With noCallback true, the serial is marked as no-process, and isCheckTimeout later
        // declines to start a timer for it.
        mControlStatistics.setControlAction(action, serial, noCallback);
    }

    /**
     * 移除相同设备的控制消息队列
     */
    private void removeSameDeviceWhat(Action action) {
        // Matches every tracked key that starts with "uid_deviceId_", so the timer of any earlier
        // action on this device is cancelled, whatever its values. A what of -1 is the "none"
        // marker and is skipped.
        List<Integer> whats = mControlStatistics.getDeviceWhats(action);
        if (whats != null && !whats.isEmpty()) {
            LogUtil.w(TAG, "removeSameDeviceWhat()-There are same device,remove the old what." +
                    "whats:" + whats);

            for (int what : whats) {
                if (what != -1) {
                    removeMessage(what);
                }
            }
        }
    }

    /**
     * 控制结果检查。
     * 如果控制结果等于成功(0)，进行超时检测。
     *
     * @param uid      用户Id
     * @param deviceId 设备Id
     * @param serial   控制序列号
     * @param result   控制结果
     */
    public boolean isCheckTimeout(String uid, String deviceId, int serial, int result) {
        // A timer starts only for result 0 on a device that has a recorded action, and only when
        // the key still has a process what. The method returns true exactly when a timeout message
        // was sent.
        if (result == 0 && mControlStatistics.isContainDevice(uid, deviceId)) {
            // 控制成功后开始进行超时检测
            Action action = mControlStatistics.getActionBySerial(serial);
            if (action != null && OrderUtil.isPropertyOrder(action.getCommand())) {
                String whatKey = mControlStatistics.getActionKeyByAction(action);
                LogUtil.d(TAG, "isCheckTimeout()-whatKey:" + whatKey);
                if (!mControlStatistics.isNoProcess(serial)) {
                    // 获取消息队列
                    int what = mControlStatistics.getActionWhat(whatKey);
                    if (what != -1) {
                        // 移除相同设备的控制消息队列
                        removeSameDeviceWhat(action);
                        // 进行超时检测
                        sendTimeoutMsg(what, action, serial);
                        return true;
                    }
                } else {
                    // 无需处理的控制不开启超时检测
                    LogUtil.d(TAG, "isCheckTimeout()-Moving the thumb,don't send timeout message.");
                }
            } else {
                LogUtil.w(TAG, "isCheckTimeout()-action:" + action);
            }
        }
        return false;
    }

    /**
     * 回调状态上报结果
     *
     * @param uid        用户Id
     * @param deviceId   设备Id
     * @param deviceType 设备类型
     * @param endpointId 设备端口号
     * @param statusType 状态类型
     * @param alarmType  报警类型
     */
    @Override
    public void onPropertyReport(String uid, String deviceId, int deviceType, int endpointId, int statusType,
                                 int value1, int value2, int value3, int value4, int alarmType) {
        // 收到设备主动上报状态，取消该设备的超时检测
        Action action = new Action(deviceId, null, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(uid);

        // 移除消息队列
        List<Integer> whats = mControlStatistics.getWhats(action);
        boolean isContainWhat = whats != null && !whats.isEmpty();
        if (isContainWhat) {
            for (Integer what : whats) {
                if (what != null) {
                    removeMessage(what);
                }
            }
        }
        LogUtil.i(TAG, "onPropertyReport()-remove whats:" + whats + ",action:" + action);
        // Success is reported only if a timer was actually cancelled and the device still has a
        // recorded action, so a report with no pending timer gives no callback.
        if (mControlStatistics.isCallbackControlResultOnPropertyReport(action) && isContainWhat) {
            callback(uid, deviceId, 0);
        }
    }


    /**
     * 进行控制超时检测
     *
     * @param what   消息标识
     * @param action 控制action
     * @param serial 控制序列号
     */
    private void sendTimeoutMsg(int what, Action action, int serial) {
        LogUtil.d(TAG, "sendTimeoutMsg()-what:" + what + ",action:" + action + ",serial:" + serial);
        removeMessage(what);
        Message msg = controlHandler.obtainMessage(what);
        msg.obj = action;
        msg.arg1 = serial;
        // The message carries the action and the serial so the handler can classify the failure
        // once the delay from DelayTimeUtil passes.
        controlHandler.sendMessageDelayed(msg, DelayTimeUtil.getDelayTime(mContext));
    }

    private void removeMessage(int what) {
        controlHandler.removeMessages(what);
    }

    /**
     * 判断设备是否离线
     */
    public boolean isOffline(String uid, int serial) {
        boolean isOffline = false;
        Action action = mControlStatistics.getActionBySerial(serial);
        if (action != null && !"scene control".equals(action.getCommand())) {
            String deviceId = action.getDeviceId();
            DeviceStatus deviceStatus = mDeviceStatusDao.selDeviceStatus(uid, deviceId);
            if (deviceStatus != null) {
                if (deviceStatus.getOnline() == 0) {
                    isOffline = true;
                }
            }
        }
        return isOffline;
    }

    private void callback(String uid, String deviceId, int result) {
        onControlHelperResult(uid, deviceId, result);
    }

    /**
     * Empty by default and meant to be overridden. A result of 0 comes from a confirming property
     * report, and other values come from the timeout handler.
     */
    protected void onControlHelperResult(String uid, String deviceId, int result) {

    }

    private class ControlHandler extends Handler {
        public ControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Action action = (Action) msg.obj;
                int serial = msg.arg1;
                String uid = action.getUid();
                LogUtil.e(TAG, "handleMessage(" + msg.what + ")-timeout,action:" + action);
                // 控制超时
                int result = 286;
                // The network check comes first, so without a network the result is the no-network
                // code even if the device is also offline; otherwise the timeout code is used
                // unless the device is offline.
                if (!NetUtil.isNetworkEnable(mContext)) {
                    // 无网络
                    result = 319;
                } else if (isOffline(uid, serial)) {
                    // 离线
                    result = 320;
                }

                // 控制失败
                // 将该Action从Map中移除，主动上报的时候不会再回调该Action
                mControlStatistics.remove(serial);
                String ctrlKey = mControlStatistics.getActionKey(action);
                mControlStatistics.remove(ctrlKey);
                callback(uid, action.getDeviceId(), result);
            } catch (Exception e) {
            }
        }
    }

}
