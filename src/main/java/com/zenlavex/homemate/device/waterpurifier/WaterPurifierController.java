/*
 * Bridges one water purifier to a WaterPurifierListener. It receives property reports and
 * online/offline events for every device, keeps only those for the device given to setDevice, and
 * sends control commands through a ThirdPlatformControlTask whose reports come back into
 * handleControlResult. Property reports are debounced on the main thread before they reach
 * notifyStatusChanged, while online events are forwarded at once. The constructor registers with
 * both report managers, so release must be called to unregister and to drop any pending delayed
 * report; subclasses hook in by overriding handleControlResult and notifyStatusChanged.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.PropertyReportHandlerObj;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformControlTask;
import com.zenlavex.homemate.util.ToastUtil;

import app.callback.DeviceStatusListener;

/**
 * 净水器的设备控制
 */
public class WaterPurifierController implements DeviceStatusListener, OOReportManager.ReportListener {

    private static final int MSG_REPORT = 1;
    protected Device device;
    private WaterPurifierListener listener;
    private final Context context;
    /**
     * Debounce window for property reports, in milliseconds; it is static, so every instance
     * shares it.
     */
    private static int reportDelayMillis = 1000;
    /**
     * Created in the constructor; subclasses read its pending command parameters when a report
     * comes back.
     */
    protected ThirdPlatformControlTask controlClient;

    /**
     * Bound to the main looper, so listener callbacks from debounced reports run on the UI thread
     * whichever thread delivered the report.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REPORT:
                    // Only messages posted by onDeviceStatusChange carry this holder; a message
                    // with the same code but another payload is ignored.
                    if (msg.obj instanceof PropertyReportHandlerObj) {
                        PropertyReportHandlerObj reportHandlerObj = (PropertyReportHandlerObj) msg.obj;
                        Device device = reportHandlerObj.getDevice();
                        DeviceStatus deviceStatus = reportHandlerObj.getDeviceStatus();
                        notifyStatusChanged(device, deviceStatus);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public WaterPurifierController(Context context, WaterPurifierListener listener) {
        this.context = context;
        this.listener = listener;
        // Registration lasts until release, and it covers all devices; only the device check in
        // the callbacks keeps other devices' reports out.
        DeviceStatusManager.getInstance(context).registerNewPropertyReport2(this);
        OOReportManager.getInstance2(context).addReportListener(this);
        initControlClient(context);
    }

    private void initControlClient(Context context) {
        controlClient = new ThirdPlatformControlTask() {
            // The string-result callback is left empty; command outcomes are handled only through
            // onControlReport.
            @Override
            public void onControlResult(String s, int i, String s1) {
            }

            @Override
            public void onControlReport(long cmdId, String deviceId, int error, String errorStr) {
                super.onControlReport(cmdId, deviceId, error, errorStr);
                MyLogger.commLog().i("净饮机，净水器控制---deviceId：" + deviceId + " ,result:" + error + " ,errCode:" + errorStr);
                // Routes into the overridable handler, so a subclass can replace the listener and
                // toast behaviour.
                handleControlResult(cmdId, deviceId, error);
            }
        };
    }

    /**
     * 处理控制结果
     *
     * @param cmdId
     * @param deviceId
     * @param error
     */
    protected void handleControlResult(long cmdId, String deviceId, int error) {
        // Every result, including success (0), reaches the listener; only non-zero codes also show
        // an error toast.
        if (listener != null) {
            listener.onControlResult(error);
        }
        if (error != 0) {
            ToastUtil.showErrorToast(error);
        }
    }

    @Override
    public void onReport(OOReportEvent event) {
        try {
            // Events for other devices, and any event before setDevice, are skipped. The stored
            // status is reused with only its online flag replaced, and notifyStatusChanged is
            // called directly, bypassing the debounce. Any exception, such as one from a missing
            // stored status, is caught and printed.
            if (device != null && TextUtils.equals(device.getDeviceId(), event.getDeviceId())) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                deviceStatus.setOnline(event.getOoStatus());
                notifyStatusChanged(device, deviceStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否启动模式操作
     *
     * @param deviceId
     * @param enabled
     */
    public void setModeEnabled(String deviceId, boolean enabled) {
        if (controlClient != null) {
            // The enabled flag maps to 1 or 0 in the "mode setting" command; the other arguments
            // are fixed.
            controlClient.sendControl(deviceId, "mode setting", 1, enabled ? 1 : 0, 0, 0);
        } else {
            MyLogger.wlog().e("controlDeviceControl 还没有初始化");
        }
    }

    /**
     * 开启某个设备
     *
     * @param deviceId
     */
    public void turnOn(String deviceId) {
        // turnOn and turnOff require setDevice to have been called, even though the command
        // targets the deviceId passed in.
        if (device == null) {
            MyLogger.wlog().e("mDevice==null 还没有初始化");
            return;
        }
        if (controlClient != null) {
            // rinse with 1 starts the device; turnOff sends 2 instead.
            controlClient.rinse(deviceId, 1);
        } else {
            MyLogger.wlog().e("controlDeviceControl 还没有初始化");
        }
    }

    /**
     * 复位第三类滤芯
     *
     * @param deviceId
     */
    public void resetFilterType3(String deviceId) {
        resetFilter(deviceId, 3);
    }

    /**
     * 复位第一类滤芯
     *
     * @param deviceId
     */
    public void resetFilterType1(String deviceId) {
        resetFilter(deviceId, 1);
    }

    /**
     * 复位第二类滤芯
     *
     * @param deviceId
     */
    public void resetFilterType2(String deviceId) {
        resetFilter(deviceId, 2);
    }

    /**
     * 复位第四类滤芯
     *
     * @param deviceId
     */
    public void resetFilterType4(String deviceId) {
        resetFilter(deviceId, 4);
    }

    /**
     * 复位滤芯
     *
     * @param deviceId 设备id
     * @param value2   滤芯代码
     */
    public void resetFilter(String deviceId, int value2) {
        if (controlClient != null) {
            // The second argument selects the operation: 1 resets the filter with code value2, and
            // cancelFilterReset sends 2 to undo it.
            controlClient.setFilter(deviceId, 1, value2);
        } else {
            MyLogger.wlog().e("controlDeviceControl 还没有初始化");
        }
    }

    /**
     * 取消第三类滤芯的复位
     *
     * @param deviceId
     */
    public void cancelFilterType3(String deviceId) {
        cancelFilterReset(deviceId, 3);
    }

    /**
     * 取消第一类滤芯的复位
     *
     * @param deviceId
     */
    public void cancelFilterType1(String deviceId) {
        cancelFilterReset(deviceId, 1);
    }

    /**
     * 取消第二类滤芯的复位
     *
     * @param deviceId
     */
    public void cancelFilterType2(String deviceId) {
        cancelFilterReset(deviceId, 2);
    }

    /**
     * 取消第四类滤芯的复位
     *
     * @param deviceId
     */
    public void cancelFilterType4(String deviceId) {
        cancelFilterReset(deviceId, 4);
    }

    /**
     * 取消滤芯复位
     *
     * @param deviceId 设备id
     * @param value2   滤芯代码
     */
    public void cancelFilterReset(String deviceId, int value2) {
        if (controlClient != null) {
            controlClient.setFilter(deviceId, 2, value2);
        } else {
            MyLogger.wlog().e("controlDeviceControl 还没有初始化");
        }
    }

    /**
     * 关闭某个设备
     *
     * @param deviceId
     */
    public void turnOff(String deviceId) {
        if (device == null) {
            MyLogger.wlog().e("mDevice==null 还没有初始化");
            return;
        }
        if (controlClient != null) {
            controlClient.rinse(deviceId, 2);
        } else {
            MyLogger.wlog().e("controlDeviceControl 还没有初始化");
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports that arrive before setDevice, or with no device, are dropped.
        if (this.device == null || device == null) {
            return;
        }
        MyLogger.commLog().i("deviceStatus == " + new Gson().toJson(deviceStatus));
        MyLogger.commLog().i("payloadData == " + new Gson().toJson(payloadData));
        if (this.device.getDeviceId().equals(device.getDeviceId())) {
            Message msg = new Message();
            msg.what = MSG_REPORT;
            PropertyReportHandlerObj reportHandlerObj = new PropertyReportHandlerObj();
            reportHandlerObj.setDevice(device);
            reportHandlerObj.setDeviceStatus(deviceStatus);
            msg.obj = reportHandlerObj;

            // Removing any queued report before posting makes this a trailing debounce. With
            // reports at 0, 400 and 900 ms, the first two are discarded and only the 900 ms one is
            // delivered, at about 1900 ms.
            handler.removeMessages(MSG_REPORT);
            handler.sendMessageDelayed(msg, reportDelayMillis);
        }
    }

    /**
     * Release.
     */
    public void release() {
        // Unregisters from both managers and drops a queued report, so no callback fires
        // afterwards; registration happens only in the constructor, so a released instance gets no
        // further reports.
        if (context != null) {
            DeviceStatusManager.getInstance(context).unregisterNewPropertyReport(this);
            OOReportManager.getInstance2(context).removeReportListener(this);
        }
        handler.removeMessages(MSG_REPORT);
    }

    /**
     * The bound device gates all incoming reports and the turnOn/turnOff commands; it can be
     * replaced at any time.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Overridable hook reached both from the debounced handler and from onReport; the base version
     * forwards only when a listener was supplied.
     */
    protected void notifyStatusChanged(Device device, DeviceStatus deviceStatus) {
        if (listener != null) {
            listener.onStatusReport(device, deviceStatus);
        }
    }
}
