/*
 * Switches a group of air devices to one mode by sending one control command per device and
 * reporting one combined result. controlHvac looks up the devices on a pool thread.
 * buildCtrlParams turns the mode into parameters, and sendControlCommands marks each target
 * pending, arms a 30-second timeout on the main looper and sends the commands in order.
 * controlModel records the results and decides when the batch is done. Finishing, whether by a
 * result or by the timeout, runs stopControl and then onControlResult. pendingResults is only
 * accessed while holding its own lock.
 */
package com.zenlavex.homemate.model.device.hvac;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import executor2.ThreadPoolManager;

/**
 * Get hvac device and do some logic.
 */
public class HvacControlManager implements Handler.Callback {

    private static final int STATUS_PENDING = 0;

    private static final int STATUS_SUCCESS = 1;

    private static final int STATUS_FAILED = 2;


    private static final int MSG_TIMEOUT = 1;

    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Maps a device id to STATUS_PENDING, STATUS_SUCCESS or STATUS_FAILED. If a batch contains the
     * same device id twice, both share one entry.
     */
    private Map<String, Integer> pendingResults = new HashMap<>();

    private Handler handler = new Handler(Looper.getMainLooper(), this);

    private DeviceControlCommands controlModel = new DeviceControlCommands(ViHomeApplication.getContext()) {
        @Override
        public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
            // One success ends the whole batch at once, without waiting for the other devices.
            if (result.errorCode == 0) {
                stopControl();
                onControlResult(result.errorCode);
            } else {

                // A failure only marks that device. Example: a, b and c are pending and a fails
                // with code 5, giving {a:2, b:0, c:0}, so the batch keeps waiting. If b then fails
                // and c fails with 7, no device is pending and the hook gets 7.
                synchronized (pendingResults) {
                    pendingResults.put(result.deviceId, result.errorCode == 0 ? STATUS_SUCCESS : STATUS_FAILED);
                    if (allControlsFinished()) {
                        stopControl();
                        onControlResult(result.errorCode);
                    } else {
                        MyLogger.kLog().d("未控制完成，等待其他控制请求结果" + pendingResults);
                    }
                }
            }
        }
    };

    public void onControlResult(int errorCode) {

    }

    /**
     * Stop control and clear pending results.
     */
    public void stopControl() {
        synchronized (pendingResults) {
            // The lock makes the send loop see the cleared map at its next step, so it breaks
            // instead of sending the rest.
            BaseRequest2.stopRequests(controlModel);
            pendingResults.clear();
        }
        if (handler != null) {
            // Removing all messages also cancels the pending timeout, so a finished batch does not
            // later report a timeout.
            handler.removeCallbacksAndMessages(null);
        }
    }


    public void controlHvac(String uid, int modeType) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // query hvac ac device by uid
                List<Device> hvacList = DeviceDao2.getInstance().queryByUidAndType(uid, 142);
                if (CollectionUtil.isEmptyCollection(hvacList)) {
                    MyLogger.kLog().w("Not found hvac ac");
                    return;
                }
                Device hvacDevice = hvacList.get(0);
                // The fresh air device is looked up by the current family id, not by the uid.
                List<Device> freshAirList = DeviceDao2.getInstance().queryByUidTypes(FamilyHelper.getCurrentFamilyId(), 141);
                // query fresh air ac device in current family
                Device freshAirDevice = null;
                if (CollectionUtil.isNotEmptyCollection(freshAirList)) {
                    freshAirDevice = freshAirList.get(0);
                }
                // find auto device
                Device autoDevice = DeviceDao2.getInstance().findByExtAddrAndType(hvacDevice.getExtAddr(), 144);
                List<CtrlCmdParam> params = buildCtrlParams(hvacDevice, freshAirDevice, autoDevice, modeType);
                sendControlCommands(params);
            }
        });
    }

    /**
     * Send requests one by one with a short delay between them.
     */
    private void sendControlCommands(List<CtrlCmdParam> ctrlCmdParams) {
        // Replacing any earlier timeout gives the new batch a full 30 seconds.
        handler.removeMessages(MSG_TIMEOUT);
        // set timeout control
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
        // put pending devices
        synchronized (pendingResults) {
            // The map is filled before any command goes out, so an early result finds the whole
            // batch already pending.
            pendingResults.clear();
            for (CtrlCmdParam ctrlCmdParam : ctrlCmdParams) {
                pendingResults.put(ctrlCmdParam.getDeviceId(), STATUS_PENDING);
            }
        }

        for (CtrlCmdParam param : ctrlCmdParams) {
            synchronized (pendingResults) {
                if (!pendingResults.containsKey(param.getDeviceId())) {
                    break;
                }
                controlModel.startControlDevice(param);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Modes 0, 1 and 2 send the same mode setting to the main device and differ only in the fresh
     * air value (3, 1 and 2). Mode 3 sends "off" to every device. The main device comes first with
     * authority 0 and the others follow with authority 1; this list order is the send order.
     */
    private List<CtrlCmdParam> buildCtrlParams(Device hvacDevice, Device freshAirDevice, Device autoDevice, int
            modeType) {
        CtrlCmdParam hvacParam = null;
        CtrlCmdParam freshAirParam = null;
        CtrlCmdParam autoParam = null;
        if (modeType == 0) {
            hvacParam = CtrlCmdBuilder.buildUidCmdParam(hvacDevice.getUid(), hvacDevice.getDeviceId(), "mode " +
                    "setting", 0, 0, 0, 2);
            if (freshAirDevice != null) {
                freshAirParam = CtrlCmdBuilder.buildUidCmdParam(freshAirDevice.getUid(), freshAirDevice.getDeviceId
                        (), "fresh air mode setting", 0, 3, 0, 0);
            }
            if (autoDevice != null) {
                autoParam = CtrlCmdBuilder.buildUidCmdParam(autoDevice.getUid(), autoDevice.getDeviceId(),
                        "automatic", 0, 0, 0, 0);
            }
        } else if (modeType == 1) {
            hvacParam = CtrlCmdBuilder.buildUidCmdParam(hvacDevice.getUid(), hvacDevice.getDeviceId(), "mode " +
                    "setting", 0, 0, 0, 2);
            if (freshAirDevice != null) {
                freshAirParam = CtrlCmdBuilder.buildUidCmdParam(freshAirDevice.getUid(), freshAirDevice.getDeviceId
                        (), "fresh air mode setting", 0, 1, 0, 0);
            }
            if (autoDevice != null) {
                autoParam = CtrlCmdBuilder.buildUidCmdParam(autoDevice.getUid(), autoDevice.getDeviceId(),
                        "automatic", 0, 0, 0, 0);
            }
        } else if (modeType == 2) {
            hvacParam = CtrlCmdBuilder.buildUidCmdParam(hvacDevice.getUid(), hvacDevice.getDeviceId(), "mode " +
                    "setting", 0, 0, 0, 2);
            if (freshAirDevice != null) {
                freshAirParam = CtrlCmdBuilder.buildUidCmdParam(freshAirDevice.getUid(), freshAirDevice.getDeviceId
                        (), "fresh air mode setting", 0, 2, 0, 0);
            }

            if (autoDevice != null) {
                autoParam = CtrlCmdBuilder.buildUidCmdParam(autoDevice.getUid(), autoDevice.getDeviceId(),
                        "automatic", 0, 0, 0, 0);
            }
        } else if (modeType == 3) {
            hvacParam = CtrlCmdBuilder.buildUidCmdParam(hvacDevice.getUid(), hvacDevice.getDeviceId(), "off", 1,
                    0, 0,
                    0);
            if (freshAirDevice != null) {
                freshAirParam = CtrlCmdBuilder.buildUidCmdParam(freshAirDevice.getUid(), freshAirDevice.getDeviceId
                        (), "off", 1, 0, 0,
                        0);
            }

            if (autoDevice != null) {
                autoParam = CtrlCmdBuilder.buildUidCmdParam(autoDevice.getUid(), autoDevice.getDeviceId(), "off", 1,
                        0, 0, 0);
            }
        }
        List<CtrlCmdParam> params = new ArrayList<>();
        hvacParam.setCtrlAuthority(0);
        params.add(hvacParam);
        if (freshAirParam != null) {
            params.add(freshAirParam);
            freshAirParam.setCtrlAuthority(1);
        }

        if (autoParam != null) {
            params.add(autoParam);
            autoParam.setCtrlAuthority(1);
        }

        return params;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler go on to its own handleMessage after the timeout has
        // been reported.
        if (msg.what == MSG_TIMEOUT) {
            MyLogger.kLog().w("Time out!!");
            stopControl();
            onControlResult(10322);
        }
        return false;
    }

    /**
     * Judge whether all controls finished.
     */
    private boolean allControlsFinished() {
        // Callers must hold the pendingResults lock. An empty map counts as finished.
        Set<Map.Entry<String, Integer>> entries = pendingResults.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            Integer result = entry.getValue();
            if (result != null && result.intValue() == STATUS_PENDING) {
                return false;
            }
        }
        return true;
    }
}
