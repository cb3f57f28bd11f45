/*
 * Base presenter that turns device reports into WaterHeaterStatus snapshots for the water heater
 * screen. The constructor registers it with PropertyReportManager for status changes and with
 * OOReportManager for online reports, and release undoes both. Each report for the same device id
 * goes through updateStatus unless isTimeout returns true. updateStatus rebuilds status, stores a
 * clone in statusCopy, and pushes the snapshot and a fault or filter code to the view. Subclasses
 * provide the commands and temperatureToLevel.
 */
package com.zenlavex.homemate.device.waterheater;

import app.callback.DeviceStatusListener;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterStatus;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterUtils;
import com.zenlavex.homemate.util.StringUtil2;

public abstract class WaterHeaterController implements WaterHeaterContract.WaterHeaterPresenter, DeviceStatusListener, OOReportManager.ReportListener {
    protected Context context;
    protected Device device;

    protected WaterHeaterStatus status;
    /**
     * Starts as a fresh object so isPowerOn has something to read before the first report. Each
     * updateStatus replaces it with a clone.
     */
    protected WaterHeaterStatus statusCopy = new WaterHeaterStatus();

    protected WaterHeaterContract.WaterHeaterView view;
    protected boolean pending;
    /**
     * The bounds the activity uses to enable the plus/minus buttons; subclasses can change them.
     */
    protected int minTemperature = 35;
    protected int maxTemperature = 65;

    public WaterHeaterController(Context appContext, WaterHeaterContract.WaterHeaterView view, Device device) {
        this.device = device;
        this.context = appContext;
        this.view = view;
        PropertyReportManager.getInstance(appContext).registerNewPropertyReport2(this);
        OOReportManager.getInstance2(context).addReportListener(this);
    }

    @Override
    public void onReport(OOReportEvent event) {
        // An online/offline report takes the cached status from getStatusOrDefault, overrides only
        // its online flag, and rebuilds the snapshot.
        if (device != null && TextUtils.equals(device.getDeviceId(), event.getDeviceId())) {
            if (!isTimeout()) {
                DeviceStatus status = WaterHeaterUtils.getStatusOrDefault(device);
                status.setOnline(event.getOoStatus());
                updateStatus(status);
            } else {
                MyLogger.kLog().d("Check timeout,don't update water heater status");
            }
        }
    }

    public void cancelSetting() {

    }

    public Device getDevice() {
        return device;
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (this.device != null && TextUtils.equals(this.device.getDeviceId(), device.getDeviceId())) {
            if (!isTimeout()) {
                updateStatus(deviceStatus);
            } else {
                MyLogger.kLog().d("Check timeout,don't update water heater status");
            }

        }
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    /**
     * A fixed offset: level 6 gives 35 and level 36 gives 65.
     */
    public int levelToTemperature(int level) {
        return level + 29;
    }

    public void refreshStatus() {
        updateStatus(WaterHeaterUtils.getStatusOrDefault(device));
    }

    protected boolean isTimeout() {
        // Always false in this class, so every matching report is applied unless a subclass
        // overrides it.
        return false;
    }

    /**
     * Reads the clone when its mode is nonzero, otherwise the live status. Returns false when the
     * mode is 0 and no status has been built yet.
     */
    public boolean isPowerOn() {
        if (statusCopy.curMode != 0) {
            return !statusCopy.isClosed;
        } else {
            if (status != null) {
                return !status.isClosed;
            }
        }
        return false;
    }

    protected boolean isFilterLow(int curStep) {
        // Returns true for exactly 10 or 5 and for 0 or below. For example, 7 or 20 gives false.
        if (curStep == 10 || curStep == 5) {
            return true;
        } else if (curStep <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasRunningState() {
        return this.device != null && device.getDeviceType() == 19999013;
    }

    public boolean hasStatistics() {
        return this.device != null && device.getDeviceType() == 19999013;
    }


    public void release() {
        PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
        OOReportManager.getInstance2(context).removeReportListener(this);
    }

    abstract void setTemperature(int temperature);

    abstract void setMode(int mode);

    abstract void turnOn();

    abstract void turnOff();

    public void setDevice(Device device) {
        this.device = device;
    }

    protected void updateStatus(DeviceStatus deviceStatus) {
        status = WaterHeaterUtils.buildWaterHeaterStatus(device, deviceStatus);

        try {
            statusCopy = status.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if (view != null) {
            view.onStatusChanged(status);
        }

        // For isType19999013 devices, value3 is parsed as the remaining filter percent, and the
        // view gets -1 when isFilterLow is true, else 0. Other devices pass
        // StringUtil2.getBits(value3, 0, 8) as the fault code. A null deviceStatus skips this step
        // in both branches.
        if (ProductManager.isType19999013(device)) {
            if (deviceStatus != null) {
                int curStep = WaterHeaterUtils.parseFaultCode(deviceStatus.getValue3());
                MyLogger.kLog().v("滤芯剩余" + curStep + "%");
                if (view != null) {
                    view.onTemperatureChanged(isFilterLow(curStep) ? -1 : 0);
                }
            }
        } else {
            if (view != null && deviceStatus != null) {
                //故障上报
                view.onTemperatureChanged(StringUtil2.getBits(deviceStatus.getValue3(), 0, 8));
            }
        }
    }

    public abstract int temperatureToLevel(int temperature);
}
