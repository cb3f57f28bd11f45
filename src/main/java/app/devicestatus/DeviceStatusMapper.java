/*
 * Turns a device and its status record into a string-keyed map of reported state, choosing the
 * fields from the device type. The type is tested against the static type arrays first and then
 * against single type codes; the first matching branch wins and the later ones are skipped. Every
 * map from buildStatusMap carries online and deviceId, and type 36 decodes its packed values
 * through ClimateCodec. A separate builder copies a clothes-horse status object into a map of
 * similar shape.
 */
package app.devicestatus;

import app.util.ArrayUtils;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.h5plugin.common.ServiceException;
import com.zenlavex.homemate.h5plugin.device.constants.DeviceStateKey;
import com.zenlavex.homemate.util.DeviceValueUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;

public class DeviceStatusMapper {
    /**
     * Types that read value1 as on/off state; only types 0, 38 and 19 add light fields below,
     * while 1 and 116 report remotestatus alone.
     */
    public static int[] dimmableTypes = {0, 1, 19, 38, 116};

    /**
     * Shares its branch with remoteOnlyTypes, so only value1 is read for these types.
     */
    public static int[] switchTypes = {2, 29, 43};

    public static int[] remoteOnlyTypes = {9, 10, 77, 78, 102};

    /**
     * These three arrays feed the open/close branch, which reads getCommand() instead of value1.
     */
    public static int[] acTypes = {};
    public static int[] curtainTypes = {};
    public static int[] heaterTypes = {};

    public static int[] rangeHoodTypes = new int[]{21, 107, 130};
    public static int[] purifierTypes = {
            62,
            63,
            132,
            135,
            136,
            137,
    };

    public static int[] noStatusTypes = {};


    public static HashMap<String, Object> buildStatusMap(Device device, DeviceStatus deviceStatus) {
        // Both null checks run before any field is read, so a null argument yields a
        // ServiceException and no partial map.
        if (device == null) {
            throw new ServiceException("");
        }
        if (deviceStatus == null) {
            throw new ServiceException("");
        }
        int deviceType = device.getDeviceType();
        // The capacity of 5 is only a sizing hint; the map grows as branches add keys.
        HashMap<String, Object> statusData = new HashMap<>(5);
        // Any online value other than 1, such as 0 or 2, is reported as offline.
        statusData.put("online", deviceStatus.getOnline() == 1 ? "online" : "offline");
        statusData.put("deviceId", device.getDeviceId());

        // Switch and remote-only types are tested before dimmable types, so a type listed in both
        // would get only this branch.
        if (ArrayUtils.containsInt(switchTypes, deviceType) ||
                ArrayUtils.containsInt(remoteOnlyTypes, deviceType)) {
            // A value1 of 1 reports off; a value1 other than 0 or 1 leaves remotestatus out of the
            // map.
            if (deviceStatus.getValue1() == 0) {
                statusData.put("remotestatus", "");
            } else if (deviceStatus.getValue1() == 1) {
                statusData.put("remotestatus", "off");
            }
        } else if (ArrayUtils.containsInt(dimmableTypes, deviceType)) {
            if (deviceStatus.getValue1() == 0) {
                statusData.put("remotestatus", "");
            } else if (deviceStatus.getValue1() == 1) {
                statusData.put("remotestatus", "off");
            }
            // Type 0 adds brightness only, and 38 adds colorTemperature from value3. Type 19 reads
            // value2 to value4 and stores value2 under both brightness and light.
            if(deviceType == 0){
                statusData.put("brightness", "" + deviceStatus.getValue2());
            }else if(deviceType == 38){
                statusData.put("brightness", "" + deviceStatus.getValue2());
                statusData.put("colorTemperature", "" + deviceStatus.getValue3());
            }else if(deviceType == 19) {
                statusData.put("brightness", "" + deviceStatus.getValue2());
                statusData.put("", "" + deviceStatus.getValue4());
                statusData.put("saturation", "" + deviceStatus.getValue3());
                statusData.put("light", "" + deviceStatus.getValue2());
            }
        } else if(ArrayUtils.containsInt(acTypes, deviceType) ||
                ArrayUtils.containsInt(curtainTypes, deviceType) ||
                ArrayUtils.containsInt(heaterTypes, deviceType)){
            // Comparing through the literal's equals means a null command adds no keys; close
            // reports percentage 0 whatever value1 holds.
            if("open".equals(deviceStatus.getCommand())){
                statusData.put("remotestatus", "");
                statusData.put("percentage", "" + deviceStatus.getValue1());
            }else if("close".equals(deviceStatus.getCommand())){
                statusData.put("remotestatus", "");
                statusData.put("percentage", "0");
            }
        } else if (deviceType == 36) {
            // value2 is the mode code, value3 holds the fan-speed bits, and value4 packs both room
            // temperature and setpoint; for example, mode 3 becomes COOL.
            int remoteStatus = deviceStatus.getValue1();
            String mode = ClimateCodec.toModeName(deviceStatus.getValue2());
            int fanSpeed = ClimateCodec.getFanSpeedLevel(deviceStatus.getValue3());
            int roomTemperature = ClimateCodec.getRoomTemperature(deviceStatus.getValue4());
            int setPointTemperature = ClimateCodec.getClampedTemperature(deviceStatus.getValue4());
            // Any nonzero value1 reports off here, unlike the earlier branches, which test only 0
            // and 1.
            statusData.put("remotestatus", remoteStatus == 0 ? "" : "off");
            statusData.put("mode", mode);
            // These values go in as Integer, not String as in the branches above.
            statusData.put("fanSpeed", fanSpeed);
            statusData.put("roomTemperature", roomTemperature);
            statusData.put("temperature", setPointTemperature);
        } else if(deviceType == 112){
            // nothing beyond online and deviceId for this type

        } else if (deviceType == 145) {
            // value4 is split by StringUtil2.getBits into the swing, faultCode and power fields,
            // while brightness and mode are passed through as raw numbers.
            statusData.put("remotestatus", deviceStatus.getValue1() == 0 ? "" : "off");
            statusData.put("brightness", deviceStatus.getValue2());
            statusData.put("mode", deviceStatus.getValue3());
            statusData.put("swing", StringUtil2.getBits(deviceStatus.getValue4(), 0, 4) == 1 ? "" : "off");
            statusData.put("faultCode", StringUtil2.getBits(deviceStatus.getValue4(), 4, 8));
            statusData.put("power", StringUtil2.getBits(deviceStatus.getValue4(), 12, 1) == 0 ? "" : "off");
        } else if (deviceType == 108) {
            statusData.put("remotestatus", deviceStatus.getValue1() == 0 ? "" : "off");
            // Fan speed and auto mode are derived from the whole status record by DeviceValueUtil;
            // fresh-air mode comes from value2 alone.
            statusData.put("fanSpeed", DeviceValueUtil.getActionLevel28(deviceStatus));//风速
            statusData.put("autoMode", DeviceValueUtil.getActionLevel31(deviceStatus));//自动模式
            statusData.put("freshAirMode", DeviceValueUtil.getLevelByRange30(deviceStatus.getValue2()));//换风控制
            statusData.put("pm2_point_5", deviceStatus.getValue3());
            statusData.put("", deviceStatus.getValue4());
        }

        // Types that match no branch, 112 among them, return with only online and deviceId.
        return statusData;
    }


    /**
     * Unlike buildStatusMap, nothing is null-checked and deviceType is never read; keys other than
     * online and remotestatus come from DeviceStateKey.
     */
    public static HashMap<String, Object> buildClotheshorseStatusMap(Integer deviceType, DeviceStatus deviceStatus, ClotheShorseStatus clotheShorseStatus) {
        HashMap<String, Object> map = new HashMap<>(5);
        map.put("online", deviceStatus.getOnline() == 1 ? "online" : "offline");
        map.put("remotestatus", clotheShorseStatus.getMainSwitchState());
        map.put(DeviceStateKey.motorState, clotheShorseStatus.getMotorState());
        map.put(DeviceStateKey.sterilizingState, clotheShorseStatus.getSterilizingState());
        map.put(DeviceStateKey.sterilizingStateTime, clotheShorseStatus.getSterilizingStateTime());
        map.put(DeviceStateKey.windDryingState, clotheShorseStatus.getWindDryingState());
        map.put(DeviceStateKey.windDryingStateTime, clotheShorseStatus.getWindDryingStateTime());
        map.put(DeviceStateKey.heatDryingState, clotheShorseStatus.getHeatDryingState());
        map.put(DeviceStateKey.heatDryingStateTime, clotheShorseStatus.getHeatDryingStateTime());
        map.put(DeviceStateKey.lightingState, clotheShorseStatus.getLightingState());
        map.put(DeviceStateKey.lightingStateTime, clotheShorseStatus.getLightingStateTime());
        // Motor position is stored as a String, while the other values go in as the getters return
        // them.
        map.put(DeviceStateKey.motorPosition, clotheShorseStatus.getMotorPosition() + "");
        map.put(DeviceStateKey.motorPositionTime, clotheShorseStatus.getMotorPositionTime());
        map.put(DeviceStateKey.exceptionInfoTime, clotheShorseStatus.getExceptionInfoTime());
        return map;
    }

}
