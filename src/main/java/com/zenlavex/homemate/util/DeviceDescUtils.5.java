package com.zenlavex.homemate.util;
import android.content.Context;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.thingmodel3.ActionDataInfo;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FloorRoomNameHelper;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.device.light.LightModelIds;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备描述工具类
 */

public class DeviceDescUtils {


    /**
     * Captured once when the class loads, so the app context must exist before any method here is
     * first used.
     */
    private static Context appContext = ViHomeProApp.getStaticContext();
    private static final int UNSIGNED_SHORT_MAX = 0xFFFF;


    /**
     * Returned as one comma-separated string of type codes with no spaces.
     */
    public static String getSupportedTypeList() {
        return "0,1,2,3,4,5,6,7,8,9,10," +
                "17,19," +
                "29,32,33,34,35,36,37,38,39,42,43," +
                "52,58,59,60,64," +
                "77,78," +
                "105,106";
    }

    /**
     * 设备类型在下列类型中时返回false，其余（包括设备为空）返回true。
     */
    public static boolean isSupportedDevice(Device device) {
        // A null device counts as supported; only the listed types return false.
        if (device != null) {
            int deviceType = device.getDeviceType();
            // Every non-null call logs the device type.
            MyLogger.wlog().i("当前设备设备类型=" + deviceType);
            switch (deviceType) {
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 30:
                case 39:
                case 46:
                case 49:
                case 54:
                case 61:
                case 62:
                case 63:
                case 67:
                case 93:
                case 107:
                case 111:
                case 114:
                case 125:
                case 128:
                case 130:
                case 135:
                case 136:
                case 137:
                case 143:
                case 152:
                case 510:
                case 513:
                case 518:
                case 521:
                case 522:
                case 555:
                case 581:
                case 583:
                case 585:
                case 19999013:
                case 19999014:
                case 19999015:
                    return false;
                default:
                    return true;
            }
        }
        return true;
    }

    /**
     * Builds the on/off text, then "、", then the thermostat mode with an optional target
     * temperature. If a required field is missing or has the wrong type, the JSONException is
     * caught and the text built so far is returned, possibly empty.
     */
    private static String buildStatusText(JSONObject statusJson) {
        StringBuilder desc = new StringBuilder();
        try {
            if (statusJson.has("subDevManager")) {
                JSONObject subDevManager = statusJson.optJSONObject("subDevManager");
                if (subDevManager != null && subDevManager.has("subDevProperties")) {
                    JSONObject subDevProperties = subDevManager.optJSONObject("subDevProperties");
                    if (subDevProperties != null && subDevProperties.has("properties")) {
                        JSONObject properties = subDevProperties.optJSONObject("properties");
                        if (properties != null) {
                            if (properties.has(FlutterSelectActionEvent.OBJ_KEY_ONOFF)) {
                                JSONObject onoff = properties.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
                                String state = onoff.getString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                                // Any status other than "on", including unexpected values, reads
                                // as off.
                                if (state.equals("on")) {
                                    desc.append(com.blankj.utilcode.util.x1_2.d(R.string.light_turn_on));
                                } else {
                                    desc.append(com.blankj.utilcode.util.x1_2.d(R.string.light_turn_off));
                                }
                            }
                        }
                    }
                }
            }
            if (statusJson.has("thermostat")) {
                // The separator is added only after an on/off part, so a thermostat-only status
                // has no leading "、".
                if (desc.length() > 0) {
                    desc.append("、");
                }
                JSONObject thermostatJson = statusJson.getJSONObject("thermostat");
                String runMode = thermostatJson.getString("runMode");
                desc.append(ObjectModelPropertyMap.THERMOSTAT_RUN_MODE.getNameForEnum(runMode));
                // The target temperature is shown only in smart mode and is read as an integer.
                if (runMode.equals("smart") && thermostatJson.has("targetTemp")) {
                    desc.append(" " + thermostatJson.getInt("targetTemp") + ViHomeProApp.getAppContext().getString(R.string.conditioner_temperature_unit));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return desc.toString();
    }

    /**
     * The three actions are always created in this order: away, at home, disarm. Every numeric
     * field is 0.
     */
    private static List<Action> getSecurityActions(String deviceId) {
        List<Action> actions = new ArrayList<>(3);
        actions.add(new Action(deviceId, "outside security", 0, 0, 0, 0, appContext.getString(R.string.outhome_security)));
        actions.add(new Action(deviceId, "inside security", 0, 0, 0, 0, appContext.getString(R.string.inhome_security)));
        actions.add(new Action(deviceId, "cancel security", 0, 0, 0, 0, appContext.getString(R.string.security_disarm)));
        return actions;
    }

    /**
     * 判断是否特殊显示的设备
     *
     * @param device
     */
    public static boolean isHiddenDevice(Device device) {
        // device must be non-null; unlike isLightDevice, there is no null check here.
        int deviceType = device.getDeviceType();
        if (deviceType == -2 ||
                deviceType == 10 ||
                deviceType == 19 ||
                deviceType == 29 ||
                deviceType == 38 ||
                deviceType == 43 ||
                deviceType == 102 ||
                deviceType == 116 ||
                deviceType == 0) {
            return true;
        }
        // The range covers 501 to 505 inclusive; 506 is not in this group.
        if (deviceType == 1 ||
                deviceType == 2 ||
                deviceType == 507 ||
                deviceType == 508 ||
                (deviceType >= 501 && deviceType <= 505)) {
            return true;
        }
        if (ProductManager.isStandardLight(device)) {
            return true;
        }
        return ProductManager.isColorfulLight(device);
    }

    /**
     * 获取指定家庭、房间下类型为38的设备。
     *
     * @param familyId 家庭Id
     * @param roomId   房间Id
     * @return 类型为38的设备列表。
     */
    public static List<Device> getDevicesOfType38(String familyId, String roomId) {
        // Only type 38 with model ids from group A is requested.
        String modelIdList = toQuotedList(LightModelIds.getModelIdGroupA());
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        return deviceDao.queryByRoomTypeModel(familyId, roomId, 38, modelIdList);
    }

    /**
     * 得到设备的激活状态下的icon
     *
     * @param deviceType 设备类型
     * @return 返回设备激活状态下icon的资源ID
     */
    public static final int getActiveIconRes(int deviceType) {
        // Types not listed return 0, so callers must treat 0 as no active icon.
        switch (deviceType) {
            case 14:
                return R.drawable.home_icon_cammer_on;
            case 95:
                return R.drawable.security_facility_icon_active_infrared_intrusion_detectors_on;
            case 46:
            case 47:
            case 48:
            case 49:
                return R.drawable.security_facility_icon_door_sensor_on; // 门磁激活状态的icon
            case 27:
                return R.drawable.security_facility_icon_smoke_alarm_sensor_on; // 烟感报警器激活状态的icon
            case 21:
            case 107:
            case 130:
            case 522:
            case 400:
            case 401:
                return R.drawable.list_lock_on;
            case 25:
                return R.drawable.security_facility_icon_combustible_gas_sensor_on; // 可燃气体激活状态的icon
            case 55:
                return R.drawable.security_facility_icon_co_on; // CO激活状态的icon
            case 54:
            case 583:
                return R.drawable.security_facility_icon_flooding_detect_sensor_on; // 泄漏探测器激活状态的icon
            case 26:
            case 152:
            case 585:
                return R.drawable.security_icon_live_probe_on; // 主动探头激活状态的icon
            case 56:
                return R.drawable.security_facility_icon_danger_button_on;
        }
        return 0;
    }

    /**
     * 是否是灯光类型设备
     *
     * @param device 需要判断的设备
     * @return true 表示是，否则不是。
     */
    public static boolean isLightDevice(Device device) {
        // A null device counts as not a light.
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        // Type 10 is decided by its sub-type alone and returns here, so none of the checks below
        // apply to it.
        if (deviceType == 10) {
            return LightDeviceUtil.isDeviceTypeSupported(deviceType, device.getSubDeviceType());
        }
        // A standard light is decided by isStandardProduct alone; a false result here is final
        // even if its type appears in the list below.
        if (ProductManager.isStandardLight(device)) {
            return LightDeviceUtil.isStandardProduct(device);
        }
        return deviceType == 0
                || deviceType == 19
                || deviceType == 38
                || deviceType == 102
                || deviceType == -2
                || deviceType == 1
                || ProductManager.isColorfulLight(device)
                || ProductManager.isTrackLight(device)
                || ProductManager.isBatterySwitch(device)
                || deviceType == 503
                || ProductManager.isFourWaySwitch(device);
    }


    /**
     * 获取房间设备名字数组
     */
    public static String[] getRoomAndDeviceName(Device device) {
        // A null device yields two empty strings rather than null.
        String roomName = "", deviceName = "";
        if (device != null) {
            roomName = FloorRoomUtil.getRoomFullName(
                    device.getRoomId(), FamilyHelper.getCurrentFamilyId());
            deviceName = device.getDeviceName();
        }
        return new String[]{roomName, deviceName};
    }

    /**
     * The result holds the filtered base devices first and the type 93 cloud devices after. It is
     * never null, even when both queries return null.
     */
    public static List<Device> getFamilyDevices(String familyId) {
        List<Device> devices = new ArrayList<>();
        final DeviceDao2 deviceDao = DeviceDao2.getInstance();

        String quotedUids = DeviceTypeUtil.toQuotedStringList(FamilyHelper.getFamilyBindIds(familyId));
        List<Device> baseDevices = deviceDao.queryByUidsAndTypes(
                quotedUids, DeviceTypeUtil.getTypesStringOf(10), null);
        List<Device> cloudDevices = deviceDao.queryByUidTypes(familyId, 93);

        if (baseDevices != null) {
            Iterator<Device> iterator = baseDevices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                // Excluded devices are dropped, as are type 300 devices without sub-device manager
                // support. iterator.remove lets the list be filtered in place without a
                // ConcurrentModificationException.
                if (ProductManager.isExcludedDevice(device)) {
                    iterator.remove();
                    continue;
                } else if (device.getDeviceType() == 300 && !ProductManager.isSupportedSubDeviceManager(device)) {
                    iterator.remove();
                    continue;
                }
                if (ProductManager.getInstance().isGatewayDevice(device)) {
                    long createTime = UserGatewayBindDao.getInstance().getCreateTime(device.getUid());
                    // A gateway's create time is replaced by its bind time only when that value is
                    // positive; 0 keeps the stored time.
                    if (createTime > 0) {
                        device.setCreateTime(createTime);
                    }
                }
            }
            devices.addAll(baseDevices);
        }

        if (cloudDevices != null) {
            // Cloud devices pass through removeHiddenDevices before being appended; base devices
            // do not.
            removeHiddenDevices(cloudDevices, false);
            devices.addAll(cloudDevices);
        }

        return devices;
    }

    /**
     * 判断设备是否同一个面板。
     *
     * @param standardDevice 标准设备。
     * @param device         被测设备。
     * @param standardPoint  标准endpoint
     * @return false表示不是同一个面板设备。
     */
    public static boolean isSameDeviceEndpoint(Device standardDevice, Device device, int standardPoint) {
        // The tested device must be on the same extAddr and one endpoint below standardPoint. For
        // standardPoint 2, only endpoint 1 matches. An empty extAddr on standardDevice never
        // matches.
        return device != null && standardDevice != null &&
                StringUtil2.isNotEmpty(standardDevice.getExtAddr()) &&
                standardDevice.getExtAddr().equals(device.getExtAddr()) &&
                device.getEndpoint() == standardPoint - 1;
    }

    public static String[] getFloorRoomNames(String familyId, Device device) {
        String[] floorNameAndRoomNames = FloorRoomNameHelper.getFloorNameAndRoomName2(familyId, device);
        // Only a three-element result is changed: index 1 is the room name, and an empty one is
        // replaced by the not-set text. Anything else, including null, is returned unchanged.
        if (floorNameAndRoomNames != null && floorNameAndRoomNames.length == 3) {
            String roomName = floorNameAndRoomNames[1];
            if (StringUtil2.isEmpty(roomName)) {
                roomName = appContext.getString(R.string.not_set_floor_room);
            }
            floorNameAndRoomNames[1] = roomName;
        }
        return floorNameAndRoomNames;
    }

    /**
     * Same assembly as getFamilyDevices, limited to the given rooms; the result is never null.
     */
    public static List<Device> getDevicesInRooms(String familyId, List<Room> rooms) {
        List<Device> resultList = new ArrayList<>();
        final DeviceDao2 deviceDao = DeviceDao2.getInstance();

        String quotedUids = DeviceTypeUtil.toQuotedStringList(FamilyHelper.getFamilyBindIds(familyId));
        String legalRoomIds = DeviceTypeUtil.getRoomIdsSql(rooms);
        List<Device> baseDevices = deviceDao.queryByUidTypeRoom(
                quotedUids, DeviceTypeUtil.getTypesStringOf(10), legalRoomIds, null);
        List<Device> cloudDevices = deviceDao.queryByFamilyTypes(familyId, legalRoomIds, 93);

        if (baseDevices != null) {
            Iterator<Device> iterator = baseDevices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                // Here only excluded devices are dropped; type 300 devices stay whatever their
                // sub-device manager support.
                if (ProductManager.isExcludedDevice(device)) {
                    iterator.remove();
                    continue;
                }
                if (ProductManager.getInstance().isGatewayDevice(device)) {
                    long createTime = UserGatewayBindDao.getInstance().getCreateTime(device.getUid());
                    if (createTime > 0) {
                        device.setCreateTime(createTime);
                    }
                }
            }
            resultList.addAll(baseDevices);
        }

        if (cloudDevices != null) {
            removeHiddenDevices(cloudDevices, false);
            resultList.addAll(cloudDevices);
        }
        return resultList;
    }

    /**
     * 基本设备类型
     *
     * @param deviceType
     * @return
     */
    public static boolean isBasicType(int deviceType) {
        // These seven types count as basic, which in getIconRes sends them to getLinkDeviceIcon2
        // ahead of the type table.
        if (deviceType == 0 || deviceType == 1 || deviceType == 2
                || deviceType == 10 || deviceType == 19 || deviceType == 38 || deviceType == 102) {
            return true;
        }
        return false;
    }

    public static String[] getFloorRoomNamesByUid(String familyId, String deviceId) {
        return getFloorRoomNames(familyId, DeviceDescUtils.findDeviceById(deviceId));
    }

    /**
     * 根据类型和设备Uid得到图标资源
     *
     * @param type       设备类型
     * @param deviceUid  设备的Uid
     * @return
     */
    public static int getIconRes(int type, String deviceUid) {
        // The device is looked up before any branch and may be null; the checks below receive it
        // as found.
        final DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        Device device = deviceDao2.findByDeviceId(deviceUid);

        // Precedence: special action types, basic types and custom-icon uids go to
        // getLinkDeviceIcon2 first. Next, a configured icon wins unless the device is infrared.
        // Only then does the type table apply, so moving a type into an earlier check changes its
        // icon.
        if (isSpecialActionType(type) || isBasicType(type) || ProductManager.isCustomIconUid(deviceUid)) {
            return getLinkDeviceIcon2(type, device, true, true);
        }

        if (ProductManager.hasConfiguredIcon(device) && !ProductManager.isInfraredDevice(device)) {
            return getDeviceIcon(device, true, true);
        }

        int iconRes;
        switch (type) {
            case -2:
                iconRes = R.drawable.ic_icon_lightstripset;
                break;
            case 3:
            case 73:
            case 109:
                iconRes = R.drawable.home_icon_curtains;
                break;
            case 4:
            case 75:
                iconRes = R.drawable.ic_icon_venetian_blinds;
                break;
            case 5:
            case 36:
            case 507:
            case 19999002:
                iconRes = R.drawable.home_icon_air_condition;
                break;
            case 6:
                iconRes = R.drawable.home_icon_tv;
                break;
            case 7:
                iconRes = R.drawable.linkage_list_sound;
                break;
            case 8:
            case 34:
            case 506:
                iconRes = R.drawable.home_icon_window_curtains;
                break;
            case 9:
            case 10:
                iconRes = R.drawable.home_icon_relay;
                break;
            case 14:
                iconRes = R.drawable.linkage_output_cammer;
                break;
            case 15:
                iconRes = R.drawable.home_list_scene3;
                break;
            case 16:
                iconRes = R.drawable.home_list_scene2;
                break;
            case 21:
            case 107:
            case 130:
                iconRes = R.drawable.home_lock;
                break;
            case 30:
                iconRes = R.drawable.linkage_list_infrared;
                if (ProductManager.isXiaoyuan(device)) {
                    iconRes = R.drawable.home_icon_xiaoyuan;
                }
                break;
            case 32:
                iconRes = R.drawable.linkage_list_stb;
                break;
            case 33:
                iconRes = R.drawable.home_icon_distant_control;
                break;
            case 35:
            case 42:
                iconRes = R.drawable.linkage_list_shutter1;
                break;
            case 37:
            case 76:
            case 110:
                iconRes = R.drawable.home_icon_push_window;
                break;
            case 38:
            case 119:
            case 503:
                iconRes = R.drawable.home_icon_lamp;
                break;
            case 39:
            case 74:
            case 111:
                iconRes = R.drawable.home_icon_rolling_shutter;
                break;
            case 43:
                iconRes = R.drawable.linkage_output_coco;
                break;
            case 52:
                iconRes = R.drawable.home_icon_intelligent_clothes_hanger;
                break;
            case 57:
            case 120:
            case 128:
                iconRes = R.drawable.home_icon_sounder;
                break;
            case 58:
                iconRes = R.drawable.home_icon_fan;
                break;
            case 59:
                iconRes = R.drawable.home_icon_tv_box;
                break;
            case 60:
                iconRes = R.drawable.linkage_list_projector;
                break;
            case 64:
            case 104:
                iconRes = R.drawable.linkage_list_box;
                break;
            case 70:
                iconRes = R.drawable.home_icon_awning_curtains;
                break;
            case 77:
            case 78:
                iconRes = R.drawable.home_icon_lamp_svg;
                break;
            case 108:
            case 141:
            case 516:
                iconRes = R.drawable.home_icon_floor_fresh_air;
                break;
            case 112:
            case 508:
                iconRes = R.drawable.home_icon_floor_heating;
                break;
            case 114:
                iconRes = R.drawable.home_add_mixpad;
                break;
            case 115:
                iconRes = R.drawable.linkage_list_gateway;
                break;
            case 116:
            case 504:
                iconRes = R.drawable.home_icon_colorful_light;
                break;
            case 118:
                iconRes = R.drawable.linkage_list_controlbox;
                break;
            case 126:
                iconRes = R.drawable.home_icon_wind;
                break;
            case 127:
                iconRes = R.drawable.home_icon_roller_shutter;
                break;
            case 139:
            case 154:
                iconRes = R.drawable.ic_icon_electric_bed;
                break;
            case 144:
                iconRes = R.drawable.ic_home_icon_humidifier;
                break;
            case 146:
                iconRes = R.drawable.ic_home_icon_electric_radiator;
                break;
            case 152:
            case 585:
                iconRes = R.drawable.ic_security_live_probe;
                break;
            case 153:
                device = deviceDao2.findByDeviceId(deviceUid);
                if (ProductManager.isVrvIndoorUnit(device)) {
                    iconRes = R.drawable.linkage_list_vrv;
                } else if (ProductManager.isFreshAirController(device)) {
                    iconRes = R.drawable.home_icon_floor_fresh_air;
                } else if (ProductManager.isWaterHeater(device)) {
                    iconRes = R.drawable.home_icon_waterheater;
                } else {
                    // Unknown types get the generic icon from default, but a type 153 device
                    // matching none of these three kinds yields 0.
                    iconRes = 0;
                }
                break;
            case 155:
                iconRes = R.drawable.icon_garagedoor;
                break;
            case 156:
                iconRes = R.drawable.icon_slidingdoor;
                break;
            case 157:
                iconRes = R.drawable.icon_revolvedoor;
                break;
            case 158:
                iconRes = R.drawable.icon_barrierdoor;
                break;
            case 159:
                iconRes = R.drawable.icon_autodoor;
                break;
            case 160:
                iconRes = R.drawable.icon_ppcontrol;
                break;
            case 300:
                device = deviceDao2.findByDeviceId(deviceUid);
                if (ProductManager.isFloorHeating(device)) {
                    iconRes = R.drawable.home_icon_floor_heating;
                } else if (ProductManager.isVrv(device)) {
                    iconRes = R.drawable.home_icon_vrv;
                } else if (ProductManager.isColorfulLight(device)) {
                    iconRes = R.drawable.home_icon_colorful_light;
                } else if (ProductManager.isStandardLight(device)) {
                    // A standard light returns its own icon directly and bypasses iconRes.
                    return getStandardLightIcon(device, false, false);
                } else {
                    // A type 300 device matching none of these kinds also yields 0.
                    iconRes = 0;
                }
                break;
            case 505: {
                // Type 505 picks its icon from the type description read through the uid. Anything
                // other than downlight or spotlight keeps the plain lamp icon.
                String deviceTypeDesc = ObjectModelPropertyMap.DEVICE_TYPE_DESC.getObjectValue(deviceUid);
                MyLogger.hzqLog().d("current deviceTypeDesc: " + deviceTypeDesc);
                if (DeviceTypeUtils.downlightType.equals(deviceTypeDesc)) {
                    iconRes = R.drawable.panel_icon_downlight;
                } else if (DeviceTypeUtils.spotlightType.equals(deviceTypeDesc)) {// 射灯需要单独的图标
                    iconRes = R.drawable.panel_icon_spotlight;
                } else {
                    iconRes = R.drawable.home_icon_lamp;
                }
                break;
            }
            case 19999001:
                iconRes = R.drawable.home_icon_midea_fan;
                break;
            default:
                // Any type not listed gets the generic scene icon, so inside this switch 0 comes
                // only from the 153 and 300 branches.
                iconRes = R.drawable.linkage_list_scene;
                break;
        }
        return iconRes;
    }


    /**
     * 是否json数据内容一致
     *
     * @param statusJson 当前状态数据
     * @param property 指定的状态指令
     * @return 是否一致
     */
    private static boolean isSameJson(JSONObject statusJson, Map<String, Object> property) {
        // Both sides are compared as serialized text, so the same keys and values in a different
        // order count as unequal. Any exception, including a null statusJson, gives false.
        try {

            String jsonString = new JSONObject(property).toString();

            String jsonCompare = statusJson.toString();
            return jsonString.equals(jsonCompare);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 百分比转多彩挡位。
     *
     * @param percent 百分比。
     * @return 多彩灯的挡位值。
     */
    public static int percentToLevel(int percent) {
        // Always uses the offset formula; the numbers are worked through in convertPercent.
        return convertPercent(percent, true);
    }

    /**
     * 得到联动结果对应的icon
     *
     * @param result 联动结果
     * @return 返回icon的资源ID
     */
    public static int getLinkageIconRes(LinkageResult result) {
        // result must be non-null; it is dereferenced without a check.
        int type = result.getType();
        String uid = result.getDeviceId();
        String model = result.getModel();
        int resId;
        // VRV models and types 81 and 142 are checked before anything else, so they always get the
        // VRV icon.
        if (ProductManager.isVrvModel(model, type) || type == 81 || type == 142) {
            return R.drawable.linkage_list_vrv;
        }
        // A type 114 model that matches none of these falls through to getIconRes. There 114 maps
        // to the MixPad add icon unless an earlier check claims it.
        if (type == 114) {
            if (ProductManager.getInstance().isMixPadX(model)) {
                return R.drawable.icon_mixpad_x;
            } else if (ProductManager.getInstance().isMixPadMini(model)
                    || ProductManager.getInstance().isMixPadMini2(model)
                    || ProductManager.getInstance().isMixPadMini3(model)
                    || ProductManager.getInstance().isMixPadMini4(model)) {// 小屏相关。
                return R.drawable.icon_mixpad_mini;
            } else if (ProductManager.getInstance().isMixPad7(model)) {
                return R.drawable.linkage_output_mixpad_7;
            } else if (ProductManager.getInstance().isMixPad7Ultra(model)) {
                return R.drawable.linkage_output_mixpad_7ultra;
            }
        }
        resId = getIconRes(type, uid);
        return resId;
    }

    /**
     * 源数据中是否有指定的字段。
     *
     * @param sourceJson 源数据
     */
    private static boolean hasSourceElement(JSONObject sourceJson, ActionDataInfo.Source source) {
        // A missing or non-object server entry counts as absent instead of throwing.
        boolean has;
        try {
            JSONObject serverElement = sourceJson.getJSONObject(source.getServer());
            has = serverElement.has(source.getElement());
        } catch (JSONException e) {
            has = false;
        }
        return has;
    }

    /**
     * 将百分比转成对应的多彩灯挡位，并修正为换算回百分比时与原百分比一致的挡位。
     *
     * @param percent   百分比数值。
     * @param lowOffset true时按偏移公式计算，且挡位最小为5。
     * @return 挡位值。
     */
    public static int convertPercent(int percent, boolean lowOffset) {
        // Worked example: percent 50 gives (int)(50 * 2.55F) = 127 without lowOffset. With
        // lowOffset the formula gives (253 * 50 + 50) / 100 + 2 = 129, and percent 100 gives 255.
        int convertValue = (int) (percent * 2.55F);
        if (lowOffset) {
            // With lowOffset, percent 1 yields (253 + 50) / 100 + 2 = 5 and percent 0 yields 2,
            // which the floor below lifts to 5.
            convertValue = ((253 * percent + 50) / 100 + 2);
        }

        if (lowOffset && convertValue < 5) {// 回弹挡位到5
            convertValue = 5;
        }

        // Percent 0 skips the correction, so it returns 0 without lowOffset and 5 with it.
        if (0 != percent) {
            int temp = toPercentValue(convertValue);
            // The correction moves one level at a time. Upward it stops at the first level whose
            // percent is not below the input. Downward it stops at the first level whose percent
            // is not above it, so it can end below the input when no level maps to it exactly.
            // Each loop ends only if toPercentValue eventually crosses percent in that direction.
            if (temp < percent) {
                do {
                    temp = toPercentValue(++convertValue);// 增加一个挡位。
                } while (temp < percent);
            } else if (temp > percent) {
                // The floor of 5 is not reapplied after this step, so a downward walk can return a
                // level under 5.
                do {
                    temp = toPercentValue(--convertValue);// 减少一个
                } while (temp > percent);
            }
        }
        return convertValue;
    }

}
