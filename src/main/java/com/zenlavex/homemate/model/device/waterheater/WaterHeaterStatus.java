/*
 * Holds a water heater's decoded state as public fields and fills them from a DeviceStatus record.
 * updateStatus picks the decoding. Devices of type 19999013 read mode, child lock and error from
 * value2, fan, flame, flow and pump bits from value3, and temperature from value4. Any other or
 * null device goes through updateFromDeviceStatus, which takes mode and temperature from value2
 * and leaves the component flags untouched. A null status is replaced by an empty one before
 * decoding.
 */
package com.zenlavex.homemate.model.device.waterheater;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

/**
 * 热水器状态模型
 * 提供设备当前状态的封装和访问
 *
 */
public class WaterHeaterStatus implements Serializable, Cloneable {

    /**
     * 热水器当前水温（°C）
     */
    public int curTemperature;

    /**
     * 当前工作模式
     */
    public int curMode;

    /**
     * 电源状态（true表示关闭）
     */
    public boolean isClosed;

    /**
     * 通风机开启状态
     */
    public boolean isDraughtFanOpened;

    /**
     * 燃烧器开启状态
     */
    public boolean isFlameOpened;

    /**
     * 水泵开启状态
     */
    public boolean isWaterPumpOpened;

    /**
     * 水流开启状态
     */
    public boolean isFlowOpened;

    /**
     * 童锁状态
     */
    public boolean isChildLockProtecting;

    /**
     * 设备离线状态
     */
    public boolean isOffline;

    /**
     * 故障码
     */
    public int errorCode;

    /**
     * 原始value4数据
     */
    public int value4;

    /**
     * 内部方法：从DeviceStatus更新状态
     *
     * @param deviceStatus 设备状态信息
     */
    private void updateFromDeviceStatus(DeviceStatus deviceStatus) {
        // Mode is bits 0-3 of value2, and temperature is bits 16-31 divided by 10; a value2 whose
        // upper 16 bits hold 452 gives 45.
        this.curMode = WaterHeaterUtils.parseModeBits(deviceStatus.getValue2());
        this.curTemperature = WaterHeaterUtils.parseCurTemperature(deviceStatus.getValue2());
        // An online value of 0 marks the device offline; isClosed is true only when value1 is
        // exactly 1.
        this.isOffline = deviceStatus.getOnline() == 0;
        this.isClosed = deviceStatus.getValue1() == 1;
        // In this path errorCode comes from the low 8 bits of value3; the 19999013 branch takes it
        // from value2 instead.
        this.errorCode = StringUtil2.getBits(deviceStatus.getValue3(), 0, 8);
    }

    @Override
    public String toString() {
        // value4 is not included in the string.
        StringBuilder sb = new StringBuilder();
        sb.append("WaterHeaterStatus{");
        sb.append("curTemperature=").append(curTemperature);
        sb.append(", curMode=").append(curMode);
        sb.append(", isClosed=").append(isClosed);
        sb.append(", isDraughtFanOpened=").append(isDraughtFanOpened);
        sb.append(", isFlameOpened=").append(isFlameOpened);
        sb.append(", isWaterPumpOpened=").append(isWaterPumpOpened);
        sb.append(", isFlowOpened=").append(isFlowOpened);
        sb.append(", isChildLockProtecting=").append(isChildLockProtecting);
        sb.append(", isOffline=").append(isOffline);
        sb.append(", errorCode=").append(errorCode);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 更新热水器的状态信息
     *
     * @param device       热水器设备信息
     * @param deviceStatus 设备状态信息
     */
    public void updateStatus(Device device, DeviceStatus deviceStatus) {
        // A null deviceStatus is replaced by an empty DeviceStatus built without a device, so
        // decoding reads its default field values instead of failing.
        DeviceStatus status = deviceStatus;
        if (status == null) {
            MyLogger.kLog().w("deviceStatus is null,use default status.");
            status = WaterHeaterUtils.createEmptyStatus(null);
        }
        if (status != null) {
            // value4 is copied for every device type, before the type branch.
            value4 = status.getValue4();
        }
        // Only this device type decodes child lock and component bits; for other types those
        // fields keep whatever values they had before the call.
        if (device != null && device.getDeviceType() == 19999013) {
            this.curMode = WaterHeaterUtils.parseWorkMode(status.getValue2());
            // For this type the temperature comes from value4, not value2, through
            // parseCurTemperatureForDevice.
            this.curTemperature = WaterHeaterUtils.parseCurTemperatureForDevice(device, status.getValue4());
            this.isOffline = status.getOnline() == 0;
            this.isChildLockProtecting = WaterHeaterUtils.isChildLockOn(status.getValue2());
            this.isClosed = status.getValue1() == 1;
            this.isDraughtFanOpened = WaterHeaterUtils.isDraughtFanOn(status.getValue3());
            this.isFlameOpened = WaterHeaterUtils.isFlameOn(status.getValue3());
            this.isFlowOpened = WaterHeaterUtils.isFlowOn(status.getValue3());
            this.isWaterPumpOpened = WaterHeaterUtils.isWaterPumpOn(status.getValue3());
            this.errorCode = WaterHeaterUtils.parseErrorCode(status.getValue2());
            // Returning here keeps updateFromDeviceStatus from overwriting the fields just set.
            return;
        }
        updateFromDeviceStatus(status);
    }

    @NonNull
    @Override
    public WaterHeaterStatus clone() throws CloneNotSupportedException {
        return (WaterHeaterStatus) super.clone();
    }
}
