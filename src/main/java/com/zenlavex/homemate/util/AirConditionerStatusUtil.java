/*
 * Static helpers that decode packed integer status fields of air-conditioning and fresh-air
 * devices into modes, temperatures and wind levels, cycle those values for toggle controls, and
 * turn them into display text. Decoding uses bit masks: the low nibble holds a mode or loop, bits
 * 4 to 11 a temperature, and bits 12 to 15 a loop or wind level. getDeviceStatus combines a
 * device's stored status with the status of the type-142 device at the same uid and extAddr and of
 * the first grouped type-141 device of the current family. The description methods read merged or
 * action values through the same decoders. No state is kept between calls, and lookups go through
 * the DAO singletons.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members; its temperature range of 17 to 30 differs from the 16 to 32 range in
 * AirConditionerValueUtil.
 */
public class AirConditionerStatusUtil {
    //17~30
    public static final int MAX_TEMPERATURE = 30;
    public static final int MIN_TEMPERATURE = 17;

    /**
     * Returns 0 for 3, 1 for 4 and 2 for any other input; toFanType delegates here.
     */
    public static int getPowerLevel(int powerLevel) {
        switch (powerLevel) {
            case 3:
                return 0;
            case 4:
                return 1;
        }
        return 2;
    }

    /**
     * Returns 3 for 0 or 3 and 4 for 1 or 4. Any other code, including 2, gives 1.
     */
    public static int getSwingType(int windDirection) {
        switch (windDirection) {
            case 0:
                return 3;
            case 1:
                return 4;
            case 3:
                return 3;
            case 4:
                return 4;
        }
        return 1;
    }

    /**
     * Passes 1 and 2 through unchanged; any other value, including 0 or a negative, becomes 3.
     */
    public static int getFanType(int windSpeed) {
        switch (windSpeed) {
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return 3;
    }

    /**
     * Uses the same mapping as getFanType: 1 and 2 are unchanged and every other value gives 3.
     */
    public static int getFanLevel(int windSpeed) {
        switch (windSpeed) {
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return 3;
    }

    /**
     * Steps through 1, 2, 3 and wraps from 3 back to 1. A value not in the list has indexOf -1, so
     * index becomes 0 and the result is 1.
     */
    public static int getNextFanType(int fanType) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(1);
        list.add(2);
        list.add(3);
        int index = list.indexOf(fanType) + 1;

        if (index >= list.size()) {
            index = 0;
        }

        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return 1;
    }

    /**
     * Cycles 0, 1, 2 and back to 0. Any value outside 0 to 2 restarts the cycle at 0.
     */
    public static int getNextLoop(int loop) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(0);
        list.add(1);
        list.add(2);
        int index = list.indexOf(loop) + 1;

        if (index >= list.size()) {
            index = 0;
        }

        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return 2;
    }

    /**
     * Cycles 1, 2, 3 and back to 1. An unknown speed starts again at 1.
     */
    public static int getNextWindSpeed(int value2) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(1);
        list.add(2);
        list.add(3);

        int index = list.indexOf(value2) + 1;

        if (index >= list.size()) {
            index = 0;
        }

        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return 3;
    }

    /**
     * When selfSpeed is 1 or 2, the leading 1 is removed, so the cycle is only 2, 3, 2. Otherwise
     * the cycle is 1, 2, 3.
     */
    public static int getNextWindSpeedRemoveAuto(int selfSpeed, int windSpeed) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(1);
        list.add(2);
        list.add(3);
        if (selfSpeed == 2 || selfSpeed == 1) {
            list.remove(0);
        }
        // Example with selfSpeed 1: windSpeed 3 gives index 2, which wraps to 0, so the result is
        // 2. windSpeed 1 is no longer in the list, so it also yields 2.
        int index = list.indexOf(windSpeed) + 1;

        if (index >= list.size()) {
            index = 0;
        }

        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return 1;
    }

    /**
     * Reads bits 4 to 11 and clamps them to 17 to 30. For example, 0x1A3 gives 0x1A, which is 26,
     * and 0x053 gives 5, which is raised to 17.
     */
    public static int getTemperature(int status) {
        int t = (status >> 4) & 0xFF;
        if (t < MIN_TEMPERATURE) {
            t = MIN_TEMPERATURE;
        }

        if (t > MAX_TEMPERATURE) {
            t = MAX_TEMPERATURE;
        }
        return t;
    }

    /**
     * Returns bits 12 to 15, so 0x2001 gives 2.
     */
    public static int getLoop(int level) {
        return (level >> 12) & 0xF;
    }

    /**
     * Returns the low nibble only, so 0x2003 gives 3; getConditionerMode, getRealMode and
     * getLowNibble compute the same thing.
     */
    public static int getMode(int level) {
        return level & 0xF;
    }

    public static int getConditionerMode(int value) {
        return value & 0xF;
    }

    /**
     * Reads the same bits as getLoop. getWindDescription calls it on value2 together with getMode
     * on that same value.
     */
    public static int getWindLevel(int value) {
        return (value >> 12) & 0xF;
    }

    /**
     * 未做范围限制的温度值
     */
    public static int getRawTemperature(int value) {
        return (value >> 4) & 0xFF;
    }

    /**
     * These to...Value helpers return their argument unchanged.
     */
    public static int toModeValue(int value) {
        return value;
    }

    public static int toTemperatureValue(int value) {
        return value;
    }

    public static int toLoopValue(int value) {
        return value;
    }

    public static int toLevelValue(int value) {
        return value;
    }

    /**
     * Delegates to ConvertUtil.convertStatusValueToCode; toStatusCode and toCodeValueAlt make the
     * same call.
     */
    public static int toDisplayValue(int value) {
        return ConvertUtil.convertStatusValueToCode(value);
    }

    public static int toStatusCode(int value) {
        return ConvertUtil.convertStatusValueToCode(value);
    }

    /**
     * Starts from the device's stored status, or a factory default when none is stored. With no
     * type-142 device at the same uid and extAddr, that status is returned untouched. Otherwise
     * online, value1, value3 and value4 are rewritten, and in some cases value2, from the type-142
     * status and the first type-141 status.
     */
    public static DeviceStatus getDeviceStatus(Device device) {
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(device.getDeviceId());
        if(deviceStatus == null) deviceStatus = DeviceStatusFactory.createDefaultStatus(device);
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        Device xinfengDevice = deviceDao.findByUidExtAddrType(device.getUid(), device.getExtAddr(), 142);
        if(xinfengDevice == null) return deviceStatus;

        DeviceStatus xinfengStatus = DeviceStatusDao.getInstance().queryByDeviceId(xinfengDevice.getDeviceId());
        if(xinfengStatus == null) xinfengStatus = DeviceStatusFactory.createDefaultStatus(xinfengDevice);
        DeviceStatus relayStatus = null;

        Device relayDevice = null;
        // Takes only the first entry of the grouped type-141 query, which is keyed by the current
        // family id, not by the device's uid or extAddr.
        List<Device> relayDevices = deviceDao.queryByUidTypesGrouped(FamilyPrefs.getCurrentFamilyId(), 141);
        if (CollectionUtils.isNotEmptyCollection(relayDevices)) {
            relayDevice = relayDevices.get(0);
            relayStatus = DeviceStatusDao.getInstance().queryByDeviceId(relayDevice.getDeviceId());
        }
        // A type-141 device with no stored status gets a default status, so from here relayStatus
        // is null only when no type-141 device was found.
        if (relayStatus == null && relayDevice != null) {
            relayStatus = DeviceStatusFactory.createDefaultStatus(relayDevice);
        }
        // 只有关联设备都离线时才显示离线
        if (xinfengStatus.getOnline() == 0 && (relayStatus != null && relayStatus.getOnline() == 0 || relayStatus == null)) {
            deviceStatus.setOnline(0);
        }else {
            deviceStatus.setOnline(1);
        }
        int xinfengMode = AirConditionerStatusUtil.getConditionerMode(xinfengStatus.getValue4());
        // value1 is set to 0 when either partner has value1 other than 1 and a mode other than 0
        // or 1. Otherwise value1 is set to 1, which getStatusDescription shows as off. The
        // type-142 mode comes from value4 and the type-141 mode from value2.
        if ((xinfengStatus.getValue1() != 1 && xinfengMode != 0 && xinfengMode != 1)
                || (relayStatus != null && AirConditionerStatusUtil.getMode(relayStatus.getValue2()) != 0 && AirConditionerStatusUtil.getMode(relayStatus.getValue2()) != 1 && relayStatus.getValue1() != 1)) {
            deviceStatus.setValue1(0);
            // Sets value2 by priority. Type-141 mode 2 gives 2; otherwise type-142 mode 3 or 4
            // gives 1; otherwise type-142 mode 2 with type-141 value1 0 and mode 3 gives 3. In
            // every other case value2 keeps its stored value.
            if (relayStatus != null && AirConditionerStatusUtil.getMode(relayStatus.getValue2()) == 2) {
                deviceStatus.setValue2(2);
            } else if (xinfengMode == 3 || xinfengMode == 4) {
                deviceStatus.setValue2(1);
            } else if (xinfengMode == 2) {
                if (relayStatus != null && relayStatus.getValue1() == 0 && AirConditionerStatusUtil.getMode(relayStatus.getValue2()) == 3) {
                    deviceStatus.setValue2(3);
                }
            }
        } else {
            deviceStatus.setValue1(1);
        }

        // value3 holds two flags. Bit 0 is set when there is no type-141 device or it is offline,
        // and bit 1 is set when the type-142 device is offline. For example, type-141 online and
        // type-142 offline gives 0 or 2, which is 2.
        int value3 = relayDevice != null && relayStatus.isOnline() ? 0 : 1;
        value3 = xinfengStatus.isOnline() ? value3 : value3 | 0x02;
        deviceStatus.setValue3(value3);
        // value4 takes the type-142 value2 after the convertStatusValueToCode conversion.
        deviceStatus.setValue4(toDisplayValue(xinfengStatus.getValue2()));

        return deviceStatus;
    }

    /**
     * value1 1 gives the off text. Otherwise the low nibble of value4 selects the text: 0 or 3 is
     * cold, 1 or 4 is hot, and any other mode is auto. Unlike getDescription, no temperature is
     * appended.
     */
    public static String getStatusDescription(DeviceStatus status) {
        Context context = ViHomeApplication.getAppContext();
        StringBuilder sb = new StringBuilder();
        
        int mode = AirConditionerStatusUtil.getConditionerMode(status.getValue4());
        if (status.getValue1() == 1) {
            sb.append(context.getString(R.string.action_off));
        } else {
            switch (mode) {
                case 0:
                case 3:
                    sb.append(context.getString(R.string.conditioner_cold));
                    break;
                case 1:
                case 4:
                    sb.append(context.getString(R.string.conditioner_hot));
                    break;
                case 2:
                    sb.append(context.getString(R.string.conditioner_auto));
                    break;
                default:
                    sb.append(context.getString(R.string.conditioner_auto));
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Returns "--" when either argument is null. When the status is open, online and has value2 1
     * or 2, it returns the humidification or dehumidification text. Otherwise it reads the
     * type-142 device's action and shows its converted value2 with a percent sign, or "--" when no
     * action comes back.
     */
    public static String getHumidityContent(Context context,Device device, DeviceStatus deviceStatus) {
        if(device==null || deviceStatus == null){
            return "--";
        }
        if (deviceStatus.isOpen() && deviceStatus.isOnline()) {
            if (deviceStatus.getValue2() == 1) {
                return context.getResources().getString(R.string.humidification);
            } else if (deviceStatus.getValue2() == 2) {
                return context.getResources().getString(R.string.dehumidification);
            }
        }
        // The uid for this lookup comes from the status, and the extAddr comes from the device.
        Device relatedDevice = DeviceDao2.getInstance().findByUidExtAddrType(deviceStatus.getUid(), device.getExtAddr(), 142);
        Action action = DeviceStatusDao.getInstance().getStatusOfDevice(relatedDevice);
        if (action != null) {
            return toDisplayValue(action.getValue2()) + "%";
        }
        return "--";

    }

    /**
     * Mode and clamped temperature both come from value4. For example, 0x1A0 gives mode 0 and
     * temperature 26, shown as the cold text, a space, 26 and the unit. Mode 2 shows auto without
     * a temperature, any other mode gives an empty string, and value1 1 overrides everything with
     * the off text.
     */
    public static String getDescription(Action action) {
        Context context = ViHomeApplication.getContext();
        StringBuilder tvState = new StringBuilder();
        int mode = AirConditionerStatusUtil.getConditionerMode(action.getValue4());
        int currentTemp = AirConditionerStatusUtil.getTemperature(action.getValue4());
        if (action.getValue1() == 1) {
            tvState.append(context.getString(R.string.action_off));
        } else {
            switch (mode) {
                case 0:
                case 3:
                    tvState.append(context.getString(R.string.conditioner_cold)).append(" ").append(currentTemp)
                            .append(context.getString(R.string.conditioner_temperature_unit));
                    break;
                case 1:
                case 4:
                    tvState.append(context.getString(R.string.conditioner_hot)).append(" ").append(currentTemp)
                            .append(context.getString(R.string.conditioner_temperature_unit));
                    break;
                case 2:
                    tvState.append(context.getString(R.string.conditioner_auto));
                    break;
                default:
                    break;
            }

        }

        return tvState.toString();
    }

    /**
     * Both fields come from value2: the low nibble is the loop and bits 12 to 15 are the level.
     * The level text is added only for loops 1 and 2. For example, 0x3002 gives loop 2 and level
     * 3.
     */
    public static String getWindDescription(Action action) {
        Context context = ViHomeApplication.getContext();
        StringBuilder windSpeedValue = new StringBuilder();
        int windLoopValue = AirConditionerStatusUtil.getMode(action.getValue2());
        int windLevel = AirConditionerStatusUtil.getWindLevel(action.getValue2());
        if (action.getValue1() == 1) {
            windSpeedValue.append(context.getString(R.string.action_off));
        } else {
            windSpeedValue.append(AirConditionerStatusUtil.getLoopText(windLoopValue));
            if (windLoopValue == 1 || windLoopValue == 2) {
                windSpeedValue.append(" ").append(AirConditionerStatusUtil.getSpeedText(windLevel));
            }
        }
        return windSpeedValue.toString();
    }

    /**
     * Only loops 1, 2 and 3 have text; any other loop, such as 0, yields an empty string.
     */
    public static String getLoopText(int loop) {
        Context context = ViHomeApplication.getAppContext();
        switch (loop) {
            case 1:
                //内循环
                return context.getString(R.string.inner_loop);
            case 2:
                //外循环
                return context.getString(R.string.outer_loop);
            case 3:
                //自动
                return context.getString(R.string.conditioner_auto);
        }
        return "";
    }

    /**
     * Only levels 2 and 3 have text; level 1 or any other value yields an empty string.
     */
    public static String getSpeedText(int level) {
        Context context = ViHomeApplication.getAppContext();
        switch (level) {
            case 2:
                return context.getString(R.string.xinfeng_speed_2);
            case 3:
                return context.getString(R.string.xinfeng_speed_3);
        }
        return "";
    }

    /**
     * 统计家里存在的各类设备组，至少两组存在时返回true
     */
    public static boolean isDeviceTypeMeet() {
        String familyId = FamilyPrefs.getCurrentFamilyId();
        int couldMultipleList[] = {81, 36, 19999002, 5, 142};
        int firstTypeList[] = {112};
        int secondTypeList[] = {108, 141};
        int thirdTypeList[] = {144};
        List<Device> multipleDevices = DeviceDao2.getInstance().queryByUidTypesGrouped(familyId, couldMultipleList);
        List<Device> firstDevices = DeviceDao2.getInstance().queryByUidTypesGrouped(familyId, firstTypeList);
        List<Device> secondDevices = DeviceDao2.getInstance().queryByUidTypesGrouped(familyId, secondTypeList);
        List<Device> thirdDevices = DeviceDao2.getInstance().queryByUidTypesGrouped(familyId, thirdTypeList);

        int count = 0;
        // The first group counts as one when it holds a type 81, 36, 142 or 19999002 device, or a
        // type 5 device that ProductManager.filterBoard does not reject. The loop stops at the
        // first such device.
        if (CollectionUtils.isNotEmptyCollection(multipleDevices)) {
            for (Device device : multipleDevices) {
                if (device == null) {
                    continue;
                }
                if (device.getDeviceType() == 81 || device.getDeviceType() == 36
                        || device.getDeviceType() == 142 || device.getDeviceType() == 19999002) {
                    count = 1;
                    break;
                }
                if (device.getDeviceType() != 5) {
                    continue;
                }
                ProductManager.getInstance();
                if (ProductManager.filterBoard(device)) {
                    continue;
                }
                count = 1;
                break;
            }
        }

        // Each remaining group adds one if its query returns anything. For example, only a type
        // 112 device and a type 144 device gives a count of 2, so the result is true.
        if (CollectionUtils.isNotEmptyCollection(firstDevices)) {
            count++;
        }
        if (CollectionUtils.isNotEmptyCollection(secondDevices)) {
            count++;
        }
        if (CollectionUtils.isNotEmptyCollection(thirdDevices)) {
            count++;
        }
        return count >= 2;
    }

    /**
     * Whether the current family has an air-conditioner host (type 140), which AC mode settings need.
     */
    public static boolean hasRelayDevice() {
        return CollectionUtils.isNotEmptyCollection(DeviceDao2.getInstance().queryDevicesByType(FamilyManager.getCurrentFamilyId(), 140));
    }

    /**
     * 获取当前的十六进制数的个位
     */
    public static  int getRealMode(int currentMode) {
        return currentMode & 0xf;
    }

    /** Bits 0 to 3 of a status value. */
    public static int getLowNibble(int value) {
        return value & 0xF;
    }

    /** Bits 4 to 7 of a status value. */
    public static int getHighNibble(int value) {
        return (value >> 4) & 0xF;
    }

    /** Bits 12 to 15 of a status value (the wind speed of a packed AC value). */
    public static int getHighNibbleAlt(int value) {
        return (value >> 12) & 0xF;
    }

    /** Bits 8 to 15 of a status value. */
    public static int getMiddleByte(int value) {
        return (value >> 8) & 0xFF;
    }

    /** Values that are stored as they are shown. */
    public static int identityValue(int value) {
        return value;
    }

    /** Power state of a type-141 fresh-air unit: value1 as stored (0 on, 1 off). */
    public static int getPowerState(int value1) {
        return identityValue(value1);
    }

    /** PM2.5 reading of a type-141 fresh-air unit: value3 as stored. */
    public static int getPmValue(int value3) {
        return identityValue(value3);
    }

    /** PM2.5 value of a type-141 action: value3 as stored. */
    public static int identityP(int value3) {
        return identityValue(value3);
    }

    /** Mode code sent for a type-142 VRV mode (3 cold gives 0, 4 hot gives 1, auto gives 2). */
    public static int toFanType(int modeType) {
        return getPowerLevel(modeType);
    }

    /** Mode of a type-142 VRV from the code in value4's low nibble; inverse of toFanType. */
    public static int toSwingType(int code) {
        return getSwingType(code);
    }

    /** Wind level (1 to 3) from its code in a type-142 VRV value4. */
    public static int toPowerLevel(int code) {
        return getFanLevel(code);
    }

    /** Code of a wind level (1 to 3) for a type-142 VRV value4; inverse of toPowerLevel. */
    public static int toPowerLevelAlt(int windLevel) {
        return getFanType(windLevel);
    }

    /** A temperature reported in hundredths, rounded to whole degrees. */
    public static int toCodeValueAlt(int value) {
        return ConvertUtil.convertStatusValueToCode(value);
    }
}
