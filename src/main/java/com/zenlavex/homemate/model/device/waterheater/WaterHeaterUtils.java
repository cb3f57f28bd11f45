/*
 * Static helpers for water heaters: bit-field decoders over the integer fields of a DeviceStatus,
 * temperature limits and defaults per mode, and lookups of a device's stored status. Each decoder
 * calls StringUtil2.getBits with a start bit and a width. WaterHeaterStatus.updateStatus chooses
 * which decoders apply. needsReheat chains getStatusOrDefault, buildWaterHeaterStatus and the
 * decoded fields.
 */
package com.zenlavex.homemate.model.device.waterheater;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 热水器相关工具类
 * 提供设备参数解析、状态查询和通用操作方法
 *
 */
public class WaterHeaterUtils {

    
    /**
     * 根据模式获取默认温度
     *
     * @param mode 模式值
     * @return 默认温度（°C）
     */
    public static int getDefaultTemperatureForMode(int mode) {
        // Mode 3 gives 35, mode 4 gives 45, any other mode 40.
        if (mode == 3) {
            return 35;
        } else if (mode == 4) {
            return 45;
        }
        return 40; // 默认值
    }
    
    /**
     * 获取设备状态，如果没有则创建默认状态
     *
     * @param device 设备对象
     * @return DeviceStatus 设备状态对象，device为null时返回null，无状态时创建默认状态
     */
    public static DeviceStatus getStatusOrDefault(Device device) {
        // A null device gives null. Otherwise it returns the status stored through
        // DeviceStatusDao, or, when none is stored, an empty one carrying the device's id and uid.
        if (device == null) {
            return null;
        }
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        if (deviceStatus == null) {
            deviceStatus = createEmptyStatus(device);
        }
        return deviceStatus;
    }


    /**
     * 获取模式的最大温度限制
     *
     * @param mode 模式值
     * @return 最大温度（°C）
     */
    public static int getMaxTemperature(Device device, int mode) {
        // Type 19999013 caps mode 3 at 45 and every other mode at 65; any other device gets 60
        // regardless of mode.
        if (ProductManager.isType19999013(device)) {
            if (mode == 3) {
                return 45;
            }
            return 65;
        }
        return 60; // 默认值
    }

    
    /**
     * 提取并验证模式位（0-3位）
     *
     * @param value2 状态字段值
     * @return 模式值
     */
    public static int parseModeBits(int value2) {
        // Reads the low 4 bits, so the value lies in 0-15.
        int mode = StringUtil2.getBits(value2, 0, 4);
        if (mode > 0) {
            return mode;
        }
        return 0;
    }

    /**
     * 提取当前温度值（从value2的第16-31位提取，然后除以10得到实际温度）
     *
     * @param value2 状态字段值
     * @return 温度值（°C）
     */
    public static int parseCurTemperature(int value2) {
        // A negative value2, with bit 31 set, gives 0. Otherwise the upper 16 bits are read as
        // tenths of a degree and truncated: 0x01C50000 holds 453 above bit 16 and yields 45.
        if (value2 < 0) {
            return 0;
        }
        return StringUtil2.getBits(value2, 16, 16) / 10;
    }


    /**
     * 提取状态位字段（从value2的第12-15位提取）
     *
     * @param value2 状态字段值
     * @return 状态位值（0-15）
     */
    public static int parseStatusNibble(int value2) {
        return StringUtil2.getBits(value2, 12, 4);
    }

    /**
     * 转换为设备实际需要的温度值（温度 * 10）
     *
     * @param temperature 温度值
     * @return 设备温度值
     */
    public static int toTemperatureValue(int temperature) {
        // Inverse of the divide-by-10 decoders: 45 becomes 450.
        return temperature * 10;
    }

    /**
     * 温度调节步长
     */
    public static int getStepValue(Device device) {
        int deviceType = 0;
        if (device != null) {
            deviceType = device.getDeviceType();
        }
        return 10;
    }

    /**
     * 创建默认的空状态
     *
     * @param device 设备对象
     * @return 默认状态对象
     */
    public static DeviceStatus createEmptyStatus(Device device) {
        // With a null device the status carries no id or uid; updateStatus uses this form for its
        // null fallback.
        DeviceStatus deviceStatus = new DeviceStatus();
        if (device != null) {
            deviceStatus.setDeviceId(device.getDeviceId());
            deviceStatus.setUid(device.getUid());
        }

        return deviceStatus;
    }

    /**
     * Low 8 bits of the given field, so the code lies in 0-255.
     */
    public static int parseErrorCode(int value3) {
        return StringUtil2.getBits(value3, 0, 8);
    }

    public static int parseFaultCode(int value2) {
        return StringUtil2.getBits(value2, 0, 8);
    }

    /**
     * Bits 12-15 of value2, with 0 mapped to 1, so the result always lies in 1-15.
     */
    public static int parseWorkMode(int value2) {
        int mode = StringUtil2.getBits(value2, 12, 4);
        if (mode > 0) {
            return mode;
        }
        return 1;
    }

    public static WaterHeaterStatus buildWaterHeaterStatus(Device device, DeviceStatus status) {
        WaterHeaterStatus waterHeaterStatus = new WaterHeaterStatus();
        waterHeaterStatus.updateStatus(device, status);
        return waterHeaterStatus;
    }

    /**
     * Negative value4 gives 0. Type 19999013 divides StringUtil2.getBits(value4, 0, 16) by 10; other
     * devices reuse parseCurTemperature on value4.
     */
    public static int parseCurTemperatureForDevice(Device device, int value4) {
        if (value4 < 0) {
            return 0;
        }
        if (ProductManager.isType19999013(device)) {
            return StringUtil2.getBits(value4, 0, 16) / 10;
        }
        return parseCurTemperature(value4);
    }

    public static boolean isChildLockOn(int value2) {
        // The child lock counts as on only when bits 8-11 equal exactly 1; any other nonzero value
        // counts as off.
        int mode = StringUtil2.getBits(value2, 8, 4);
        return mode == 1;
    }

    /**
     * In value3, bit 11 is read as the fan, bit 10 as the flame, bit 9 as the pump and bit 8 as
     * the flow.
     */
    public static boolean isDraughtFanOn(int value3) {
        return StringUtil2.getBits(value3, 11, 1) == 1;
    }

    public static boolean isFlameOn(int value3) {
        return StringUtil2.getBits(value3, 10, 1) == 1;
    }

    public static boolean isFlowOn(int value3) {
        return StringUtil2.getBits(value3, 8, 1) == 1;
    }

    /**
     * The accepted range is 35-65, narrowed to 35-45 for mode 3; mode 3 with 50 is rejected, while
     * mode 1 with 50 is accepted.
     */
    public static boolean isTemperatureValid(int mode, int temperature) {
        if (temperature < 35) {
            return false;
        }
        if (3 == mode && temperature > 45) {
            return false;
        }
        return temperature <= 65;
    }

    public static boolean needsReheat(Device device, int targetTemperature) {
        // Decodes the stored status and returns true only when flow is on, the target exceeds 50
        // and the target is above the current temperature: flow on, current 45 and target 55 give
        // true. A null device yields a null status, which updateStatus replaces with an empty one.
        DeviceStatus status = getStatusOrDefault(device);
        WaterHeaterStatus waterHeaterStatus = buildWaterHeaterStatus(device,status);
        return waterHeaterStatus.isFlowOpened && targetTemperature > 50 && targetTemperature > waterHeaterStatus.curTemperature;
    }

    public static boolean isOnState(int value) {
        return value == 1;
    }

    public static boolean isWaterPumpOn(int value3) {
        return StringUtil2.getBits(value3, 9, 1) == 1;
    }

    public static void main(String[] args) {
        boolean hotWaterModel2 = StringUtil2.getBits(3427, 9, 1) == 1;
        System.out.println(hotWaterModel2);
    }
}
