/*
 * Keeps one device's frequently used light modes in step between the local FrequentlyModeDao table
 * and the server, and tells ModeListeners when the modes or the current mode change. The
 * constructor registers with EventBus and LoadTableController and starts a family-wide load of the
 * frequentlyMode table; release undoes those registrations. A family-wide load result triggers a
 * device-level reload, and the loaded rows replace this device's rows in the DAO while keeping
 * locally stored sequences. Add, update and delete go through DeviceApi and notify on error code
 * 0. The current mode is the mode whose id matches value4 of the device's status.
 */
package com.zenlavex.homemate.device.light.model;

import android.content.Context;

import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;

import app.callback.ExtendedResultListener;
import h5.ActionQuery;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 普通灯具常用模式数据模型
 */
public class FrequentlyModeModel extends BaseLightModel implements LoadTableController.LoadStateListener, LoadTableController.TableDataListener {

    private final FrequentlyModeDao frequentlyModeDao;
    /**
     * Source of device status for devices that ProductManager does not report as sub3; those use
     * ActionQuery instead.
     */
    private final DeviceStatusDao actionDao = DeviceStatusDao.getInstance();
    private final String familyId;

    public FrequentlyModeModel(Context context, String familyId, Device device) {
        super(context, device);
        this.familyId = familyId;
        // A failed registration is logged rather than thrown, so the model still works but then
        // misses ViewEvents.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        frequentlyModeDao = new FrequentlyModeDao();
        LoadTableController.getInstance(context).addStateListener(this);
        LoadTableController.getInstance(context).addDataListener(this);
        // This first load covers the whole family's table; onLoadResult turns its result into a
        // reload of this device alone.
        LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(context, familyId, "frequentlyMode");
        LoadTableController.getInstance(context).startLoad(loadParam);
    }

    /**
     * With isLogin false, only the table name and family must match; with it true, the target must
     * also name this device.
     */
    private boolean isTargetOfThisDevice(LoadTarget target, boolean isLogin) {
        return target != null
                && StringUtil2.isEqual(target.tableName, "frequentlyMode")
                && StringUtil2.isEqual(target.familyId, familyId)
                && (!isLogin || StringUtil2.isEqual(target.deviceId, device.getDeviceId()));
    }

    private void dispatchResult(ResultCallback2 wrap, BaseEvent event) {
        // Listeners hear about a success before the caller's callback runs; the callback gets the
        // error code whatever its value.
        int errorCode = event.getResult();

        // 操作成功就通知数据改变
        if (errorCode == 0) {
            notifyModesChanged();
        }

        if (wrap != null) {
            wrap.onResult(errorCode);
        }
    }

    /**
     * Moves the element at form to index to with adjacent swaps, shifting the elements between
     * them by one. Example: [A,B,C,D] from 0 to 3 gives [B,C,D,A], and from 3 to 1 gives
     * [A,D,B,C]; equal indices change nothing.
     */
    private static <T> void swapRange(List<T> list, int form, int to) {
        if (form < to) {
            while (form < to) {
                // Arguments are evaluated left to right, so the first index is the old form and
                // the second is form after the increment.
                Collections.swap(list, form, ++form);
            }
        } else {
            while (form > to) {
                Collections.swap(list, form, --form);
            }
        }
    }

    private void reloadDevice(Device device) {
        if (device == null) {
            return;
        }
        // A load for this device only; its rows come back through onDataLoaded.
        LoadParam param = LoadParam.getLoadDeviceSingleTableParam(context, familyId, device.getDeviceId(), "frequentlyMode");
        param.lastUpdateTime = 0;
        LoadTableController.getInstance(context)
                .startLoad(param);
    }

    private ExtendedResultListener wrapCallback(ResultCallback2 callback) {
        return (event) -> dispatchResult(callback, event);
    }

    @Override
    public void refresh() {
        // The reload finishes later, so super.refresh reports the DAO contents as they are now,
        // and onDataLoaded notifies again when new rows arrive.
        reloadDevice(device);
        super.refresh();
    }

    @Override
    public void addMode(FrequentlyMode freMode, ResultCallback2 callback) {
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        String uid = device.getUid();
        ExtendedResultListener wrap = wrapCallback(callback);
        // The flag passed is 1 for controller-type devices and 0 for all others.
        if (ProductManager.isControllerType(device)) {
            // 控制器
            DeviceApi.addFrequentlyModeRemote(userName, uid, freMode, 1, wrap);
        } else {
            DeviceApi.addFrequentlyModeRemote(userName, uid, freMode, 0, wrap);
        }
    }

    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean isFirstLoad, int successful) {
        // Only family-wide results, which have no deviceId, lead to a device reload here;
        // device-specific results are handled in onDataLoaded.
        if (!isTargetOfThisDevice(loadTarget, false)
                || (loadTarget.deviceId != null && !loadTarget.deviceId.isEmpty())) {
            return;
        }
        reloadDevice(device);
    }

    @Override
    public FrequentlyMode getCurrentMode() {
        Action deviceStatus = null;
        // Sub3 devices read their status through ActionQuery, and all other devices through the
        // status DAO; no status means no current mode.
        if (ProductManager.getInstance().isSub3(device)) {
            deviceStatus = ActionQuery.getActionByDeviceId(device.getDeviceId());
        } else {
            deviceStatus = actionDao.getStatusByDeviceId(device.getDeviceId());
        }
        if (deviceStatus == null) {
            return null;
        }
        List<FrequentlyMode> data = getModes();
        if (data != null) {
            for (FrequentlyMode mode : data) {
                // Returns the first mode whose id equals the status value4, or null if none
                // matches.
                if (mode.getModeId() == (deviceStatus.getValue4())) {
                    return mode;
                }
            }
        }
        return null;
    }

    @Override
    public void updateMode(FrequentlyMode freMode, ResultCallback2 callback) {
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        String uid = device.getUid();
        ExtendedResultListener wrap = wrapCallback(callback);
        // Controllers use the request call with flag 1; all other devices use the default call.
        if (ProductManager.isControllerType(device)) {
            // 控制器
            DeviceApi.sendFrequentlyModeRequest(
                    userName, uid, freMode, 1, wrap);
        } else {
            DeviceApi.sendFrequentlyModeDefault(
                    userName, uid, freMode, wrap);
        }
    }

    @Override
    public void controlMode(FrequentlyMode freMode, boolean isCancel, ResultCallback2 callback) {
        // The command result comes back to this anonymous subclass, which drops results meant for
        // any other uid or device id.
        new DeviceControlCommands(ViHomeProApp.getStaticContext()) {

            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                if (!StringUtil2.isEqual(result.uid, device.getUid())
                        || !StringUtil2.isEqual(result.deviceId, device.getDeviceId())) {
                    return;
                }

                // The callback and the current-mode notice both run whatever the error code.
                if (callback != null)
                    callback.onResult(result.errorCode);

                notifyCurrentModeChanged();
            }
        }.lightModleControl(device.getUid(), device.getDeviceId(),
                isCancel ? "cancel frequently mode" : freMode.getCommand(), freMode, 0, true);
    }

    @Override
    public List<FrequentlyMode> getModes() {
        // Reads the DAO on each call, so every caller sees the stored rows at that moment.
        return frequentlyModeDao.getDisplayModes(device.getDeviceId(), ProductManager.isVirtualLightType(device));
    }

    @Override
    public void moveMode(int from, int to) {
        // Reorders the stored modes and writes their new sequences back, then notifies even if
        // there was nothing to move.
        List<FrequentlyMode> data = getModes();
        if (data != null) {
            swapRange(data, from, to);
            frequentlyModeDao.updateSequences(data);
        }
        notifyModesChanged();
    }

    @Override
    public void deleteMode(FrequentlyMode mode, ResultCallback2 callback) {
        // Uses the wrapped callback, so listeners are told the modes changed when the server
        // returns 0.
        DeviceApi.startFrequentlyMode(UserAccountPreferences.getLastLoginUserName(context),
                device.getUid(), mode, wrapCallback(callback));
    }

    public final void onEventMainThread(ViewEvent event) {
        MyLogger.commLog().d(getClass().getName() + ",event:" + event);
        // A deviceStatus change reloads this device's modes and reports the current mode. When both
        // tables are named, only this branch runs.
        if (event.tableNames.contains("deviceStatus")) {
            reloadDevice(device);
            notifyCurrentModeChanged();
        } else if (event.tableNames.contains("frequentlyMode")) {
            // A frequentlyMode-only change sends both the mode list and the current mode.
            notifyAllChanged();
        }
    }

    @Override
    public void release() {
        // Listeners go first, then both registrations made in the constructor are removed, so each
        // instance needs release to stop receiving events and loads.
        super.release();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        LoadTableController.getInstance(context).removeDataListener(this);
        LoadTableController.getInstance(context).removeStateListener(this);
    }

    @Override
    public void onDataLoaded(LoadTarget loadTarget, List<?> data) {
        MyLogger.kLog().d("loadTarget:" + loadTarget + ",data:" + data);
        // Here the target must name this device, unlike onLoadResult.
        if (!isTargetOfThisDevice(loadTarget, true)) {
            return;
        }

        // An empty result leaves the stored rows as they are instead of clearing them.
        if (data == null || data.isEmpty()) {
            return;
        }
        // 保存动态排序号的变量，update时需要使用。
        List<FrequentlyMode> arrays = new ArrayList<>();
        FrequentlyMode freMode;
        FrequentlyMode temp;
        for (Object object : data) {
            if (object instanceof FrequentlyMode) {
                freMode = (FrequentlyMode) object;
                if (!freMode.getDeviceId().equals(device.getDeviceId())) {
                    // 防止由于其他设备的回调查询导致问题
                    MyLogger.kLog().w("Other device callback load data.");
                    continue;
                }
                // 取出原有排序值再更新
                temp = frequentlyModeDao.getByFrequentlyModeId(freMode.getFrequentlyModeId());
                // Keeping the stored sequence preserves the order set through moveMode; a mode
                // with no stored row keeps the sequence it was loaded with.
                if (temp != null) {
                    freMode.setSequence(temp.getSequence());
                }
                arrays.add(freMode);
            }
        }

        // Rows are replaced only when at least one row belongs to this device, so a load that held
        // only other devices' rows never wipes this device's modes.
        if (arrays.size() > 0) {
            frequentlyModeDao.deleteByDeviceId(device.getDeviceId());
            frequentlyModeDao.insertBoList(arrays);
            notifyModesChanged();
        }
    }
}
