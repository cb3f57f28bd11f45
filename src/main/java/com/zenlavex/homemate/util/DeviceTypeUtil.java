/*
 * Classifies home-automation devices by numeric type, sub type, model and app device id, and turns
 * fixed type lists into comma-separated text for SQL conditions. getTypeArray is the central
 * table: each kind number selects a hard-coded list, some kinds fall through into others, kind 0
 * grows for family admins, and kind 24 comes from a server setting. joinIntArray or getTypesString
 * join any of these lists. The predicates combine these lists with ProductManager checks and DAO
 * lookups, for example for online state, which reads DeviceStatusDao and sometimes the gateway's
 * status. The delete helpers clear a device's rows from many DAOs in a fixed order, and the class
 * keeps no state of its own between calls.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceExtraDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.ModelDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.data.om.ObjectModelUtil;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import app.ble.protocol.DeviceHelper2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only constants and static methods live here; the nested Modes class carries the one mode value
 * that getTypesForMode compares with.
 */
public class DeviceTypeUtil {

    /**
     * The group values 31 to 37 equal kind numbers that getTypeArray has cases for, so for example
     * getTypeArray(TYPE_GROUP_31) gives the scene switch types 135, 136, 137 and 143 plus 518.
     */
    public static final int TYPE_GROUP_31 = 31;

    private static final int TYPE_GROUP_32 = 32;

    public static final int TYPE_GROUP_33 = 33;

    public static final int TYPE_GROUP_34 = 34;

    public static final int TYPE_GROUP_35 = 35;

    public static final int TYPE_GROUP_36 = 36;

    public static final int TYPE_GROUP_37 = 37;

    /**
     * The type constants mix hex and decimal literals: 0x0a is 10, 0x0b is 11, 0x0c is 12, 0x0d is
     * 13, 0x0e is 14 and 0x12 is 18, so the number at the end of each name is the decimal value.
     */
    public static final int TYPE_NONE = 0x0;

    public static final int TYPE_SWITCH_2 = 0x2;

    public static final int TYPE_SOCKET_6 = 0x6;

    public static final int TYPE_LIGHT_8 = 0x8;

    public static final int TYPE_SENSOR_9 = 0x9;

    public static final int TYPE_REMOTE_10 = 0x0a;

    public static final int TYPE_DIMMER_11 = 0x0b;

    public static final int TYPE_PANEL_12 = 0x0c;

    public static final int TYPE_PLUG_13 = 0x0d;

    public static final int TYPE_CAMERA_14 = 0x0e;

    public static final int TYPE_THERMOSTAT_21 = 21;

    public static final int TYPE_LOCK_18 = 0x12;

    public static final int TYPE_CURTAIN_24 = 24;

    public static final int TYPE_SCENE_26 = 26;

    public static final int TYPE_HUMIDITY_20 = 20;

    private static final int TYPE_PRIVATE_15 = 15;

    private static final int TYPE_PRIVATE_16 = 16;

    private static final int TYPE_PRIVATE_17 = 17;

    public static final int TYPE_ALARM_19 = 19;

    public static final int TYPE_OUTLET_22 = 22;

    private static final int TYPE_PRIVATE_23 = 23;

    public static final int TYPE_RELAY_25 = 25;

    public static final int TYPE_METER_27 = 27;

    public static final int TYPE_BRIDGE_28 = 28;

    public static final int TYPE_HUB_29 = 29;

    public static final int TYPE_SENSOR_30 = 30;

    /**
     * Reads the platform setting for Linux support and returns its device types. keyParam is JSON
     * whose linuxCSupportedKey field is itself a JSON object stored as a string, and that object's
     * deviceType field holds the list text that JsonParser turns into integers. When the setting
     * is absent, keyParam is empty or a JSON step throws, seven built-in types are returned
     * instead. getTypeArray kind 24, which canLinkDevices picks for one class of self device,
     * copies this result, so each such call reads the database.
     */
    public static List<Integer> getLinuxSupportedTypes() {
        AppSetting setting = new AppSettingDao().findByFactoryAndPlatform(AppConstant.LINUX_SUPPORT_SETTING, "Android");
        if (setting != null) {
            String keyParam = setting.getKeyParam();
            if (!TextUtils.isEmpty(keyParam)) {
                try {
                    // optString gives an empty string for a missing key, and parsing an empty
                    // string as a JSONObject throws, so a setting without linuxCSupportedKey also
                    // ends at the defaults; a missing deviceType reaches JsonParser as an empty
                    // string.
                    String supportedKey = new JSONObject(keyParam).optString("linuxCSupportedKey");
                    String deviceTypes = new JSONObject(supportedKey).optString("deviceType");
                    return JsonParser.getInstance().parseList(deviceTypes, Integer[].class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // defaults when the server setting is missing or unreadable
        List<Integer> types = new ArrayList<>();
        // The defaults are in a new mutable list, so getTypeArray can copy them and callers can
        // change their copy.
        types.add(1);
        types.add(5);
        types.add(34);
        types.add(52);
        types.add(300);
        types.add(501);
        types.add(520);
        return types;
    }

    /**
     * Accepts only types 500 and 501. The device must sit under a gateway that isSelfBrandGateway
     * accepts, or pass isType501Sub1007. Then, if the object model holds a bound device id, the
     * answer is whether that bound device is an own product; without one, an empty company falls
     * back to four fixed models, and a filled company must be JSON whose isSelf field is 1. A
     * bound device that is not an own product gives false without the company being read.
     */
    public static boolean isSelfBrandHubDevice(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() != 501 && device.getDeviceType() != 500) {
            return false;
        }
        Device gateway = DeviceDao2.getInstance().getGatewayByUid(device.getUid());
        if (!ProductManager.getInstance().isSelfBrandGateway(gateway)) {
            ProductManager.getInstance();
            if (!ProductManager.isType501Sub1007(device)) {
                return false;
            }
        }
        // BIND_DEVICE_ID is read from the object model by deviceId; an empty value selects the
        // company branch instead.
        String boundDeviceId = ObjectModelPropertyMap.BIND_DEVICE_ID.getObjectValue(device.getDeviceId());
        if (!TextUtils.isEmpty(boundDeviceId)) {
            Device boundDevice = DeviceDao2.getInstance().findByDeviceId(boundDeviceId);
            if (ProductManager.getInstance().isOwnProduct(boundDevice)) {
                return true;
            }
        } else {
            String company = device.getCompany();
            if (TextUtils.isEmpty(company)) {
                String model = device.getModel();
                return "200000085d".equals(model) || "200000086a".equals(model) || "0000000101".equals(model)
                        || "20000007d4".equals(model);
            }
            // Example: a company stored as "{\"isSelf\":1}" loses its surrounding quotes and every
            // backslash, parses as {"isSelf":1} and gives true. Text that is still not JSON after
            // this lands in the catch, and the method returns false.
            try {
                // company is a JSON object that may be wrapped in quotes and escaped
                if (new JSONObject(company.replaceAll("^\"|\"$", "").replace("\\", "")).optInt("isSelf") == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the fixed text "10,24,26,11"; getSomeTypesString returns the same types with -2 in
     * front.
     */
    public static String getEnergyTypesString() {
        List<Integer> types = new ArrayList<>();
        types.add(10);
        types.add(24);
        types.add(26);
        types.add(11);
        int size = types.size();
        int[] typeArray = new int[size];
        for (int i = 0; i < size; i++) {
            typeArray[i] = types.get(i);
        }
        return joinIntArray(typeArray);
    }

    /**
     * Matches exactly the two listed types; a null device gives false.
     */
    public static boolean isType19999014Or19999015(Device device) {
        if (device != null) {
            switch (device.getDeviceType()) {
                case 19999014:
                case 19999015:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Joins kind 15 of getTypeArray. That list holds 585 twice, which does not change an SQL IN
     * match.
     */
    public static String getSpecialTypesString() {
        return joinIntArray(getTypes15());
    }

    /**
     * Type 1 devices are judged by the model type ModelDao stores for their model, 3 or 4
     * counting. Type 501 devices take the same gateway, bound device and company steps as
     * isSelfBrandHubDevice, but only two of its four fixed models are accepted when the company is
     * empty. Type 500, which isSelfBrandHubDevice accepts, gives false here, as do null and every
     * other type.
     */
    public static boolean isSelfBrandSocket(Device device) {
        if (device != null && device.getDeviceType() == 1) {
            int modelType = new ModelDao().getModelType(device.getModel());
            return modelType == 3 || modelType == 4;
        }
        if (device != null && device.getDeviceType() == 501) {
            Device gateway = DeviceDao2.getInstance().getGatewayByUid(device.getUid());
            if (!ProductManager.getInstance().isSelfBrandGateway(gateway)) {
                ProductManager.getInstance();
                if (!ProductManager.isType501Sub1007(device)) {
                    return false;
                }
            }
            String boundDeviceId = ObjectModelPropertyMap.BIND_DEVICE_ID.getObjectValue(device.getDeviceId());
            if (!TextUtils.isEmpty(boundDeviceId)) {
                Device boundDevice = DeviceDao2.getInstance().findByDeviceId(boundDeviceId);
                if (ProductManager.getInstance().isOwnProduct(boundDevice)) {
                    return true;
                }
            } else {
                String company = device.getCompany();
                if (TextUtils.isEmpty(company)) {
                    String model = device.getModel();
                    return "0000000101".equals(model) || "20000007d4".equals(model);
                }
                try {
                    if (new JSONObject(company.replaceAll("^\"|\"$", "").replace("\\", "")).optInt("isSelf") == 1) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Builds kind 15 anew on each call, so callers may change the returned array without touching
     * later results.
     */
    public static int[] getTypes15() {
        return getTypeArray(15);
    }

    /**
     * These four scene switch types are the ones isMixSwitchDevice searches for at a shared
     * extAddr, and kind 31 of getTypeArray holds them plus 518.
     */
    public static boolean isSceneSwitch(Device device) {
        return device != null && (device.getDeviceType() == 135 || device.getDeviceType() == 136
                || device.getDeviceType() == 137 || device.getDeviceType() == 143);
    }

    /**
     * The leading space lets callers append this directly after a WHERE clause or table name.
     */
    public static String getOrderByDeviceName() {
        return " ORDER BY deviceName asc";
    }

    /**
     * Decides by device type, in this order: type 1 is a mix switch when ModelDao gives model type
     * 5 or 7, or when a scene switch row (135, 136, 137 or 143) shares its uid and extAddr; type
     * 10 only when the model type is 7; type 102 when such a scene switch row exists; anything
     * else, including a type 102 without one, when ProductManager.isMixSwitch says so. Types 1 and
     * 10 return before ProductManager is asked. The model type is looked up for every non-null
     * device, whichever branch follows.
     */
    public static boolean isMixSwitchDevice(Device device) {
        boolean result = false;
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        int modelType = new ModelDao().getModelType(model);
        int deviceType = device.getDeviceType();
        if (deviceType == 1) {
            if (modelType == 5 || modelType == 7) {
                result = true;
            }
            // Reached for type 1 only when the model type did not already decide; the query runs
            // on each call, so this path costs a database read.
            if (!result && CollectionUtil.isNotEmptyCollection(DeviceDao2.getInstance()
                    .queryByExtAddrAndTypes(device.getUid(), device.getExtAddr(), 135, 136, 137, 143))) {
                return true;
            }
            return result;
        }
        if (deviceType == 10) {
            return modelType == 7;
        }
        if (deviceType == 102 && CollectionUtil.isNotEmptyCollection(DeviceDao2.getInstance()
                .queryByExtAddrAndTypes(device.getUid(), device.getExtAddr(), 135, 136, 137, 143))) {
            return true;
        }
        if (ProductManager.isMixSwitch(device)) {
            return true;
        }
        return false;
    }

    /**
     * Leading space, for appending after a WHERE clause; the newest rows come first.
     */
    public static String getOrderByCreateTimeDesc() {
        return " ORDER BY createTime DESC";
    }

    /**
     * Only type 5 can be shown: one of the three ProductManager hub checks must pass, and it is
     * hidden when ProductManager.isType114E2 accepts selfDevice and the device's sub type is 1.
     * device must not be null, since its type is read first; selfDevice is only passed to
     * isType114E2. Every other type gives false.
     */
    public static boolean canShowDevice(Device selfDevice, Device device) {
        int deviceType = device.getDeviceType();
        boolean show = deviceType == 5;
        if (deviceType == 5) {
            if (!ProductManager.isType67Device(device) && !ProductManager.isHubOfType30(device)
                    && !ProductManager.isHubType150(device)) {
                return false;
            }
            if (ProductManager.getInstance().isType114E2(selfDevice) && device.getSubDeviceType() == 1) {
                return false;
            }
        }
        return show;
    }

    /**
     * Arrays.asList gives a fixed-size list over a new array on each call, so callers cannot add
     * to or remove from it.
     */
    public static List<Integer> getIgnoredTypes() {
        return Arrays.asList(new Integer[]{14, 162, 107, 130, 522});
    }

    public static boolean isLinkable(Device self, Device device) {
        return canLinkDevices(self, device, false);
    }

    /**
     * The same two sub types appear in kind 35 of getTypeArray and in getSpecialTypeString.
     */
    public static List<Integer> getExcludedSubTypes() {
        return Arrays.asList(new Integer[]{400, 401});
    }

    /**
     * Chooses the list of linkable types from what self is, checking in this order and stopping at
     * the first match: isType114Flag8 takes the server-supplied kind 24, isType114Flag0 kind 26,
     * isType114E2 or isJ2Device kind 27, isType114Flag16 or isFlag15Or2 kind 28, isType114Wifi
     * decides by rules of its own, and anything else takes kind 18, which continues into kind 34.
     * The result depends only on self and device; forDeviceLinkage takes no part. Either argument
     * null gives false.
     */
    public static boolean canLinkDevices(Device self, Device device, boolean forDeviceLinkage) {
        if (self != null && device != null) {
            int[] types;
            if (ProductManager.isType114Flag8(self)) {
                types = getTypeArray(24);
            } else if (ProductManager.getInstance().isType114Flag0(self)) {
                types = getTypeArray(26);
            } else if (ProductManager.getInstance().isType114E2(self) || ProductManager.getInstance().isJ2Device(self)) {
                types = getTypeArray(27);
            } else if (ProductManager.getInstance().isType114Flag16(self) || ProductManager.getInstance().isFlag15Or2(self)) {
                types = getTypeArray(28);
            } else if (ProductManager.getInstance().isType114Wifi(self)) {
                // On this path a device that DeviceTypeUtils.needsCustomControl accepts links
                // unless it is type 19 or a type 504 whose model isType504Flag405 accepts; without
                // custom control only type 520 links. No list from getTypeArray is used here.
                if (DeviceTypeUtils.needsCustomControl(device)) {
                    switch (device.getDeviceType()) {
                        case 19:
                            return false;
                        case 504:
                            return !ProductManager.getInstance().isType504Flag405(device.getModel());
                        default:
                            return true;
                    }
                }
                return device.getDeviceType() == 520;
            } else {
                types = getTypeArray(18);
            }

            // The first list entry equal to the device type decides. Type 5 defers to
            // canShowDevice for the hub checks. Any other match links unless the device is type -2
            // with sub type 8: type -2 with sub type 8 gives false, type -2 with sub type 3 gives
            // true, and type 3 gives true whatever its sub type.
            for (int type : types) {
                if (device.getDeviceType() == type) {
                    if (type == 5) {
                        return canShowDevice(self, device);
                    }
                    return device.getDeviceType() != -2 || device.getSubDeviceType() != 8;
                }
            }
        }
        return false;
    }

    /**
     * Gives 380000 when ProductManager.isAnonymousShare accepts the device and 380001 otherwise;
     * getReverseShareType returns the other of the two values for the same device.
     */
    public static int share2guest(Device device) {
        if (ProductManager.isAnonymousShare(device)) {
            return 380000;
        }
        return 380001;
    }

    /**
     * Types 22 and 23 plus the six metering types, so 583 counts here, although isOutletType does
     * not list it.
     */
    public static boolean isOutletOrMeteringType(int type) {
        return type == 23 || type == 22 || isMeteringType(type);
    }

    public static int getReverseShareType(Device device) {
        if (ProductManager.isAnonymousShare(device)) {
            return 380001;
        }
        return 380000;
    }

    /**
     * RF code of the open action of an RF curtain: the same code as getReverseShareType, 380000
     * (the hubs' curtain open code), or 380001 for a device whose direction is swapped.
     */
    public static int getRfValue(Device device) {
        return getReverseShareType(device);
    }

    /**
     * Curtain device types: the types whose default action DeviceUtil builds as "open" (motor
     * curtains, percent curtains, rollers, shutters and the RF curtain types).
     */
    public static boolean isCurtainType(int deviceType) {
        // isSpecialSceneType, isOpenPercentType and isOnOffDeviceType all build on this switch, so
        // a type added here changes their answers too.
        switch (deviceType) {
            case 3:
            case 8:
            case 34:
            case 35:
            case 37:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 109:
            case 110:
            case 111:
            case 126:
            case 127:
                return true;
            default:
                return false;
        }
    }

    /**
     * The same six types make up kind 12 of getTypeArray, which isInTypes12 scans.
     */
    public static boolean isMeteringType(int type) {
        return type == 25 || type == 27 || type == 54 || type == 583 || type == 55 || type == 56;
    }

    /**
     * Builds the list in three steps: ten fixed types and kind 11 (16, 93, 114) go into one
     * exclusion array, kind 0 is asked for its list minus those thirteen types, and -2 is put in
     * front of the result. The literal 10 in the array size and the first arraycopy must match the
     * length of excludedTypes: a longer array loses entries and a shorter one makes arraycopy
     * throw. Because kind 0 depends on whether the current user is a family admin, so does this
     * list.
     */
    public static int[] getDisplayTypes() {
        int[] types11 = getTypeArray(11);
        int[] excludedTypes = {108, 112, 64, 104, 62, 15, 63, 50, 132, 51};
        int[] allExcluded = new int[types11.length + 10];
        int[] headTypes = {-2};
        System.arraycopy(excludedTypes, 0, allExcluded, 0, 10);
        System.arraycopy(types11, 0, allExcluded, 10, types11.length);
        // Only kind 0 applies exceptTypes, so the exclusion can be done only through kind 0.
        int[] types = getTypeArray(0, allExcluded);
        int[] result = new int[types.length + 1];
        System.arraycopy(headTypes, 0, result, 0, 1);
        System.arraycopy(types, 0, result, 1, types.length);
        return result;
    }

    /**
     * getDisplayTypes() as an SQL IN list, e.g. "-2,22,23,...".
     */
    public static String getDisplayDeviceTypes() {
        return joinIntArray(getDisplayTypes());
    }

    /**
     * 可计数的设备类型：DeviceDao2.countRoomDevicesAndGroups 统计房间设备数量所用的类型列表
     */
    public static String getCountableDeviceTypes() {
        // A fixed string, not built from getTypeArray, so it does not follow changes to those
        // lists and does not vary with admin rights.
        return "0,1,2,3,4,5,6,7,8,9,10,11,14,18,19,22,23,29,30,32,33,34,35,36,37,38,39,40,42,43,52,53,57,58,59,60,64,65,66,"
                + "70,73,74,75,76,126,127,67,77,78,101,102,104,105,106,107,108,109,110,111,112,116,118,119,120,128,129,139,141,"
                + "142,144,145,146,151,153,154,300,501,502,503,504,505,506,507,513,518,520,522,10087,19999001,19999002,19999004,"
                + "19999005,19999012,19999013,19999014,19999015,61,62,15,63,50,132,51,135,136,137,143,155,156,157,158,159,160,162";
    }

    /**
     * 按型号（设备描述）筛选的设备所查的类型列表，与 DeviceDao.getTimingMessageSettingDevicesByFamilyId 所查的相同
     */
    public static String getModelDeviceTypes() {
        // Returns the same forty-two types as getSupportedTypesString, joined with commas and no
        // spaces.
        return getSupportedTypesString();
    }

    /**
     * Only 255 counts as unknown.
     */
    public static boolean isUnknownType(int type) {
        return type == 255;
    }

    /**
     * Produces 'a','b' from the rooms' ids, with single quotes around each and commas between; a
     * null or empty list gives an empty string. A null element in the list throws when its id is
     * read, whereas getRoomIdsSql skips null rooms.
     */
    public static String joinRoomIds(List<Room> rooms) {
        StringBuffer sb = new StringBuffer();
        if (rooms != null && rooms.size() != 0) {
            int size = rooms.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    sb.append("'");
                    sb.append(rooms.get(i).getRoomId());
                    sb.append("'");
                } else {
                    sb.append("'");
                    sb.append(rooms.get(i).getRoomId());
                    sb.append("'");
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Hands the statuses to ObjectModelUtil.matches with its DEFAULT_KEYS; what counts as a match
     * is decided there.
     */
    public static boolean matchesPropertyStatus(List<DevicePropertyStatus> statuses) {
        return ObjectModelUtil.matches(ObjectModelUtil.DEFAULT_KEYS, statuses);
    }

    /**
     * Kind 16 joined with commas, through getTypesString.
     */
    public static String getTypesString16() {
        return getTypesString(16);
    }

    /**
     * True when the type is one of getIgnoredTypes or the sub type is one of getExcludedSubTypes,
     * so any device with sub type 400 counts whatever its type; a null device gives false.
     */
    public static boolean isIgnoredType(Device device) {
        if (device == null) {
            return false;
        }
        return getIgnoredTypes().contains(device.getDeviceType())
                || getExcludedSubTypes().contains(device.getSubDeviceType());
    }

    public static String getTypesString17() {
        return getTypesString(17);
    }

    /**
     * A command is ordinary when it is not empty, neither CommandUtil check recognises it, and it
     * is not one of the two alarm commands; those two are compared with equals, so only their
     * exact text is excluded by that part.
     */
    public static boolean isOrdinaryCommand(String command) {
        return !StringUtil.isEmpty(command) && !CommandUtil.isKnownCommand(command)
                && !CommandUtil.isExtendedCommand(command) && !command.equals("all alarm")
                && !command.equals("all disalarm");
    }

    public static String getTypesString32() {
        return getTypesString(32);
    }

    /**
     * All three types are also in isLightType and isCurtainType.
     */
    public static boolean isType3Or109Or73(int type) {
        return type == 3 || type == 109 || type == 73;
    }

    /**
     * Kind 1: 14, 25, 26 and 27.
     */
    public static int[] getTypes1() {
        return getTypeArray(1);
    }

    /**
     * Type 95 counts only when a device is given; otherwise the answer is whether the type is in
     * kind 10, which does not contain 95, so with a null device 95 gives false. The device is not
     * read beyond the null test.
     */
    public static boolean isControlType(Device device, int type) {
        if (device != null && type == 95) {
            return true;
        }
        int[] types = getTypes10();
        for (int i = 0; i < types.length; i++) {
            if (type == types[i]) {
                return true;
            }
        }
        return false;
    }

    public static int[] getTypes10() {
        return getTypeArray(10);
    }

    /**
     * The -1 test returns before kind 13 is built; kind 13 holds scene, metering and type 93
     * values and no negative ones.
     */
    public static boolean isInTypes13(int type) {
        if (type != -1) {
            int[] types = getTypeArray(13);
            for (int i = 0; i < types.length; i++) {
                if (type == types[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Spaces on both sides let the column list sit between ORDER BY and the rest of a query.
     */
    public static String getOrderColumns() {
        return " createTime,appDeviceId,extAddr,endpoint ";
    }

    /**
     * Seventeen types. The metering type 583 is not among them, although isMeteringType accepts
     * it; isEnergyCapable applies this test to a device.
     */
    public static boolean isEnergyType(int type) {
        return type == 22 || type == 23 || type == 24 || type == 26 || type == 46 || type == 47 || type == 48
                || type == 49 || type == 28 || type == 25 || type == 27 || type == 54 || type == 55 || type == 56
                || type == 65 || type == 66 || type == 93;
    }

    /**
     * Quotes each value and appends a comma after every one, then deletes the last comma. That
     * last comma is the separator just appended, being the final character, even when a value
     * itself holds commas. The order follows the set's iterator, so a HashSet gives no fixed
     * order; an empty set gives an empty string.
     */
    public static String joinQuotedSet(Set<String> values) {
        StringBuffer sb = new StringBuffer();
        if (CollectionUtil.isNotEmptyCollection(values)) {
            Iterator<String> iterator = values.iterator();
            while (iterator.hasNext()) {
                sb.append("'" + iterator.next() + "'");
                sb.append(",");
            }
            int lastIndexOf = sb.lastIndexOf(",");
            if (lastIndexOf != -1) {
                sb.deleteCharAt(lastIndexOf);
            }
        }
        return sb.toString();
    }

    /**
     * Scene type 26 and sub scene types 46 to 49; kind 3 of getTypeArray holds the same five.
     */
    public static boolean isSceneOrSubSceneType(int type) {
        return type == 26 || type == 46 || type == 47 || type == 48 || type == 49;
    }

    /**
     * Same form as joinRoomIds but for plain strings: ["a", "b"] gives 'a','b'. A null element is
     * appended by StringBuffer as the text null inside quotes.
     */
    public static String joinQuotedList(List<String> values) {
        StringBuffer sb = new StringBuffer();
        if (values != null && values.size() != 0) {
            int size = values.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    sb.append("'");
                    sb.append(values.get(i));
                    sb.append("'");
                } else {
                    sb.append("'");
                    sb.append(values.get(i));
                    sb.append("'");
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * The same test as isSubSceneTypeAlt and isMagnetic, and the same set as kind 9 of
     * getTypeArray.
     */
    public static boolean isSubSceneType(int type) {
        return type == 46 || type == 47 || type == 48 || type == 49;
    }

    /**
     * Only mode 1 (Modes.FLAG_ONE) yields types; any other mode gives an empty array. Type 411 is
     * added only when the current user is not a family admin, so an admin gets seven types and
     * anyone else eight, with 411 between 95 and 412.
     */
    public static int[] getTypesForMode(int mode) {
        List<Integer> typeList = new ArrayList<>();
        if (mode == Modes.FLAG_ONE) {
            typeList.add(54);
            typeList.add(55);
            typeList.add(56);
            typeList.add(95);
            if (!FamilyHelper.isCurrentUserAdmin()) {
                typeList.add(411);
            }
            typeList.add(412);
            typeList.add(413);
            typeList.add(432);
        }
        int size = typeList.size();
        int[] typeArray = new int[size];
        for (int i = 0; i < size; i++) {
            typeArray[i] = typeList.get(i);
        }
        return typeArray;
    }

    /**
     * Tries each check in turn and stops at the first true one. isMixSwitchDevice runs first and
     * queries the database; it asks ProductManager.isMixSwitch itself only for types other than 1
     * and 10, so the separate isMixSwitch test here is what covers those two types.
     */
    public static boolean isSelfBrandProduct(Device device) {
        return isMixSwitchDevice(device) || isSelfBrandHubDevice(device) || ProductManager.isOwnBrandPanel(device)
                || ProductManager.isMixSwitch(device) || ProductManager.isOwnBrandSocket(device)
                || ProductManager.isOwnBrandLight(device) || ProductManager.isType501Sub1007(device);
    }

    /**
     * Forty-two types as text, joined by TextUtils.join with commas and no spaces;
     * getModelDeviceTypes returns this same text.
     */
    public static String getSupportedTypesString() {
        List<String> types = new ArrayList<>();
        types.add("5");
        types.add("7");
        types.add("33");
        types.add("52");
        types.add("58");
        types.add("77");
        types.add("78");
        types.add("119");
        types.add("146");
        types.add("43");
        types.add("29");
        types.add("101");
        types.add("4");
        types.add("34");
        types.add("70");
        types.add("73");
        types.add("74");
        types.add("75");
        types.add("76");
        types.add("126");
        types.add("127");
        types.add("35");
        types.add("42");
        types.add("109");
        types.add("110");
        types.add("111");
        types.add("116");
        types.add("102");
        types.add("139");
        types.add("154");
        types.add("6");
        types.add("59");
        types.add("155");
        types.add("156");
        types.add("157");
        types.add("158");
        types.add("159");
        types.add("160");
        types.add("300");
        types.add("501");
        types.add("503");
        types.add("505");
        return TextUtils.join(",", types);
    }

    /**
     * Order matters: a device that isType502Sub1061 accepts is rejected first; any device in the
     * sub-device range is then judged only by isSupportedSubType, whatever its type; a device
     * isVirtualMixpadD accepts is rejected; only then is the fixed list consulted. A null device
     * gives false, and a type outside the list gives false too.
     */
    public static boolean isDeviceSupported(Device device) {
        if (device != null) {
            final int type = device.getDeviceType();
            List<Integer> supportedTypes = new ArrayList<>();
            supportedTypes.add(0);
            supportedTypes.add(1);
            supportedTypes.add(-2);
            supportedTypes.add(38);
            supportedTypes.add(19);
            // 505 is added here and again further down; the repeat does not change contains.
            supportedTypes.add(505);
            supportedTypes.add(2);
            supportedTypes.add(29);
            supportedTypes.add(43);
            supportedTypes.add(3);
            supportedTypes.add(4);
            supportedTypes.add(8);
            supportedTypes.add(34);
            supportedTypes.add(70);
            supportedTypes.add(73);
            supportedTypes.add(74);
            supportedTypes.add(75);
            supportedTypes.add(76);
            supportedTypes.add(126);
            supportedTypes.add(127);
            supportedTypes.add(35);
            supportedTypes.add(37);
            supportedTypes.add(39);
            supportedTypes.add(42);
            supportedTypes.add(105);
            supportedTypes.add(108);
            supportedTypes.add(109);
            supportedTypes.add(110);
            supportedTypes.add(111);
            supportedTypes.add(5);
            supportedTypes.add(36);
            supportedTypes.add(19999002);
            supportedTypes.add(9);
            supportedTypes.add(10);
            supportedTypes.add(102);
            supportedTypes.add(52);
            supportedTypes.add(19999012);
            supportedTypes.add(19999001);
            supportedTypes.add(139);
            supportedTypes.add(154);
            supportedTypes.add(19999013);
            supportedTypes.add(19999014);
            supportedTypes.add(19999015);
            supportedTypes.add(146);
            supportedTypes.add(141);
            supportedTypes.add(142);
            supportedTypes.add(144);
            supportedTypes.add(145);
            supportedTypes.add(153);
            supportedTypes.add(58);
            supportedTypes.add(6);
            supportedTypes.add(501);
            supportedTypes.add(502);
            supportedTypes.add(503);
            supportedTypes.add(504);
            supportedTypes.add(505);
            supportedTypes.add(500);
            supportedTypes.add(516);
            if (ProductManager.isType502Sub1061(device)) {
                return false;
            }
            if (ProductManager.isSubDeviceRangeDevice(device)) {
                return isSupportedSubType(device);
            }
            if (ProductManager.isVirtualMixpadD(device)) {
                return false;
            }
            if (supportedTypes.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives "-2,10,24,26,11", the getEnergyTypesString types with -2 first.
     */
    public static String getSomeTypesString() {
        List<Integer> typeList = new ArrayList<>();
        typeList.add(-2);
        typeList.add(10);
        typeList.add(24);
        typeList.add(26);
        typeList.add(11);
        int size = typeList.size();
        int[] typeArray = new int[size];
        for (int i = 0; i < size; i++) {
            typeArray[i] = typeList.get(i);
        }
        return joinIntArray(typeArray);
    }

    /**
     * Hub types 500 to 503 and 505 are supported unless isType501Sub1007 accepts them, 504 unless
     * isType405Sub accepts it, and any other type only when its sub type is one of the twelve
     * fixed ids; a null device gives false.
     */
    private static boolean isSupportedSubType(Device device) {
        if (device != null) {
            switch (device.getDeviceType()) {
                case 500:
                case 501:
                case 502:
                case 503:
                case 505:
                    return !ProductManager.isType501Sub1007(device);
                case 504:
                    return !ProductManager.isType405Sub(device);
                default: {
                    int subType = device.getSubDeviceType();
                    List<Integer> idList = new ArrayList<>();
                    idList.add(451);
                    idList.add(456);
                    idList.add(1025);
                    idList.add(1030);
                    idList.add(1073);
                    idList.add(443);
                    idList.add(1109);
                    idList.add(1096);
                    idList.add(1111);
                    idList.add(1114);
                    idList.add(1029);
                    idList.add(1032);
                    if (idList.contains(subType)) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    public static String getTypesString31() {
        return getTypesString(31);
    }

    /**
     * @return 0 for no device, 1 online, 2 offline, 3 online but its gateway is offline
     */
    public static int getOnlineStatus(Device device) {
        // A device counts as online when its stored status exists and online is non-zero. For a
        // device that ProductManager.isSubDeviceOfGateway places under a gateway, the gateway row
        // is found by uid and its own status read: no gateway status or a zero online value gives
        // 3, while a missing gateway row leaves the answer at 1. Example: device online 1 and
        // gateway online 0 give 3; device status missing gives 2.
        if (device == null) {
            return 0;
        }
        DeviceStatusDao statusDao = DeviceStatusDao.getInstance();
        DeviceStatus status = statusDao.queryStatus(device.getDeviceId());
        if (status != null && status.getOnline() != 0) {
            if (ProductManager.isSubDeviceOfGateway(null, device.getUid())) {
                Device gateway = DeviceDao2.getInstance().getGatewayByUid(device.getUid());
                if (gateway != null) {
                    DeviceStatus gatewayStatus = statusDao.queryStatus(gateway.getDeviceId());
                    if (gatewayStatus == null || gatewayStatus.getOnline() == 0) {
                        return 3;
                    }
                }
            }
            return 1;
        }
        return 2;
    }

    /**
     * Joins getTypeArray(kind) with commas and no spaces, so kind 9 gives "46,47,48,49" and a kind
     * without a case gives an empty string; the text equals joinIntArray(getTypeArray(kind)).
     */
    public static String getTypesString(int kind) {
        StringBuffer sb = new StringBuffer();
        int[] types = getTypeArray(kind);
        int typesLength = types.length;
        for (int i = 0; i < typesLength; i++) {
            if (i == typesLength - 1) {
                sb.append(types[i]);
            } else {
                sb.append(types[i] + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Twenty-four types; supportsVoiceControl, isTimingDeviceType and isSpecialType4 all rest on
     * this list.
     */
    public static boolean isControllableType(int type) {
        return type == 14 || type == 21 || type == 107 || type == 26 || type == 46 || type == 47 || type == 48
                || type == 49 || type == 27 || type == 25 || type == 55 || type == 54 || type == 583 || type == 56
                || type == 16 || type == 93 || type == 114 || type == 64 || type == 104 || type == 19999013
                || type == 19999014 || type == 19999015 || type == 132 || type == 152;
    }

    /**
     * Writes each value followed by a comma except the last, so {1, 5, 34} gives "1,5,34" and an
     * empty array gives an empty string; a null array throws when its length is read.
     */
    public static String joinIntArray(int[] types) {
        StringBuffer sb = new StringBuffer();
        int typesLength = types.length;
        for (int i = 0; i < typesLength; i++) {
            if (i == typesLength - 1) {
                sb.append(types[i]);
            } else {
                sb.append(types[i] + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Gives "412,413,411,401,400,462,463,491".
     */
    public static String getSpecialTypeString() {
        List<Integer> types = new ArrayList<>();
        types.add(412);
        types.add(413);
        types.add(411);
        types.add(401);
        types.add(400);
        types.add(462);
        types.add(463);
        types.add(491);
        int size = types.size();
        int[] typeArray = new int[size];
        for (int i = 0; i < size; i++) {
            typeArray[i] = types.get(i);
        }
        return joinIntArray(typeArray);
    }

    /**
     * Clears what the app keeps locally for one device: DeviceDao2.resetDevice, the current user's
     * messages, the current family's common messages, KK IR bindings and frequently used modes. An
     * empty deviceId does nothing. The common messages are scoped by
     * FamilyPrefs.getCurrentFamilyId(), not by the familyId argument, which the body does not
     * read.
     */
    public static void deleteLocalData(String familyId, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        DeviceDao2.getInstance().resetDevice(deviceId);
        new MessageDao()
                .markDeletedByUserAndDevice(UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()), deviceId);
        MessageCommonDao.getInstance().markDeletedByDevice(FamilyPrefs.getCurrentFamilyId(), deviceId);
        KKIrDao.getInstance().deleteByBindDeviceId(deviceId);
        new FrequentlyModeDao().deleteByDeviceId(deviceId);
    }

    public static String getTypesString19() {
        return getTypesString(19);
    }

    /**
     * Compares with three fixed model ids through StringUtil.isEqual; an empty id gives false.
     * isSpecialDevice and supportsAppliances rest on this.
     */
    public static boolean isSpecialModelId(String modelId) {
        if (!TextUtils.isEmpty(modelId)) {
            return StringUtil.isEqual(modelId, "323b54c2d5b0449a80c7847c725cf9ed")
                    || StringUtil.isEqual(modelId, "775a5c715e96454f949e50d38077b110")
                    || StringUtil.isEqual(modelId, "13da53959fca4bc881242a39733ea7cc");
        }
        return false;
    }

    /**
     * Only the remote bindings that point at this device are removed, and the call is logged; the
     * device's other rows are left to the other delete steps. An empty id does nothing.
     */
    public static void deleteZigbeeDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        MyLogger.wlog().i("删除Zigbee设备，同时删除对应的遥控器绑定；delete device deviceId = " + deviceId);
        new RemoteBindDao().deleteByBindedDeviceId(deviceId);
    }

    /**
     * Gives "0,1,102,19,38,116", the first six entries of kind 4.
     */
    public static String getHubTypesString() {
        List<Integer> types = new ArrayList<>();
        types.add(0);
        types.add(1);
        types.add(102);
        types.add(19);
        types.add(38);
        types.add(116);
        int size = types.size();
        int[] typeArray = new int[size];
        for (int i = 0; i < size; i++) {
            typeArray[i] = types.get(i);
        }
        return joinIntArray(typeArray);
    }

    /**
     * Only the five listed types with a name containing the six-character default name are
     * rewritten. English replaces everything up to and including that default with MixSwitch,
     * zh_TW with the six-character escape below, and other languages return the name unchanged.
     * Text after the default is kept and text before it is dropped: the default followed by " 2"
     * becomes "MixSwitch 2" in English.
     */
    public static String translateMixSwitchName(int deviceType, String name) {
        if ((deviceType == 135 || deviceType == 136 || deviceType == 137 || deviceType == 143 || deviceType == 132)
                && !TextUtils.isEmpty(name) && name.contains("\u8d85\u7ea7\u667a\u80fd\u5f00\u5173")) {
            String language = PhoneUtil.getLanguage(ViHomeApplication.getAppContext());
            // index right after the 6-character default name
            int suffixStart = name.indexOf("\u8d85\u7ea7\u667a\u80fd\u5f00\u5173") + 6;
            StringBuffer sb = new StringBuffer();
            if ("en".equals(language)) {
                sb.append("MixSwitch");
            } else {
                if (!"zh_TW".equals(language)) {
                    return name;
                }
                sb.append("\u8d85\u7d1a\u667a\u6167\u958b\u95dc");
            }
            if (suffixStart <= name.length()) {
                sb.append(name.substring(suffixStart, name.length()));
            }
            return sb.toString();
        }
        return name;
    }

    /**
     * Deletes linkage outputs, linkage conditions and scene binds whose deviceId column equals the
     * id. deleteDevice calls this for the main device and then repeats the same three deletes for
     * every collected endpoint.
     */
    public static void deleteLinkageByDeviceId(Context context, String deviceId) {
        MyLogger.hlog().d("deleteLinkageByDeviceId:::mDeviceId:" + deviceId);
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.deleteByColumn("deviceId", deviceId);
        LinkageConditionDao.getInstance().deleteByColumn("deviceId", deviceId);
        SceneBindDao sceneBindDao = new SceneBindDao();
        sceneBindDao.deleteByColumn("deviceId", deviceId);
    }

    public static String getTypesString4() {
        return joinIntArray(getTypes4());
    }

    /**
     * Removes a device in this order: linkage, remote binds, IR codes and extra data for the main
     * id; collection of sibling endpoints; theme data; hub data for type 107; then for each
     * collected device its linkage and scene binds, its row, messages, KK IR bindings and frequent
     * modes; finally FamilyHelper is told every removed id. IR codes, extra data and themes are
     * cleared for the main id only. A null device does nothing.
     */
    public static void deleteDevice(Context context, Device device) {
        if (device == null) {
            return;
        }
        List<String> deviceIdList = new ArrayList<>();
        List<Device> deviceList = new ArrayList<>();
        deleteLinkageByDeviceId(context, device.getDeviceId());
        deleteZigbeeDevice(device.getDeviceId());
        DeviceIrDao.getInstance().deleteByDeviceIrId(device.getDeviceId());
        DeviceExtraDao.getInstance().deleteByDeviceId(device.getDeviceId());
        deviceIdList.add(device.getDeviceId());
        deviceList.add(device);

        String uid = device.getUid();
        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        // Siblings are gathered only when ProductManager.isV0ById accepts the uid and the device
        // has an extAddr. The main row is read back from the database first; if it is gone or its
        // appDeviceId is 65535, only the main device is deleted.
        if (ProductManager.getInstance().isV0ById(uid) && !TextUtils.isEmpty(device.getExtAddr())) {
            List<Device> list = deviceDao2.queryByUidAndExtAddr(uid, device.getExtAddr());
            Device selfDevice = deviceDao2.findByDeviceId(device.getDeviceId());
            if (selfDevice != null && selfDevice.getAppDeviceId() != 65535) {
                // also remove the other endpoints that share this extAddr
                for (Device deviceEx : list) {
                    // deviceIdList starts with the main id, so the main device is not added a
                    // second time.
                    if (deviceEx != null && !deviceIdList.contains(deviceEx.getDeviceId())) {
                        deviceIdList.add(deviceEx.getDeviceId());
                        deviceList.add(deviceEx);
                    }
                }
            }
        }
        ThemeDao.getInstance().deleteByDevice(device.getDeviceId());
        // Type 107 also clears the hub's own data through DeviceHelper2, keyed by the current
        // family, the deviceId and both addresses.
        if (device.getDeviceType() == 107) {
            DeviceHelper2.clearGatewayData(context, FamilyHelper.getCurrentFamilyId(), device.getDeviceId(),
                    device.getExtAddr(), device.getBlueExtAddr());
        }
        MessageDao messageDao = new MessageDao();
        BaseDao<LinkageOutput> linkageOutputDao = new LinkageOutputDao();
        BaseDao<SceneBind> sceneBindDao = new SceneBindDao();
        MyLogger.commLog().e("Need to delete devices " + deviceIdList);
        // The user id is read once and used for the messages of every collected device.
        String userId = UserAccountPreferences.getCurrentUserId(context);
        String extAddr = device.getExtAddr();
        List<String> devices = new ArrayList<>();
        for (Device d : deviceList) {
            String id = d.getDeviceId();
            linkageOutputDao.deleteByColumn("deviceId", id);
            LinkageConditionDao.getInstance().deleteByColumn("deviceId", id);
            sceneBindDao.deleteByColumn("deviceId", id);
            // extAddr is the main device's; siblings were found by that same extAddr, so it
            // matches every collected row.
            deviceDao2.removeDevice(d.getUid(), extAddr, d.getDeviceId(), d.getAppDeviceId(), d.getDeviceType(),
                    d.getModel());
            messageDao.markDeletedByUserAndDevice(userId, id);
            KKIrDao.getInstance().deleteByBindDeviceId(id);
            new FrequentlyModeDao().deleteByDeviceId(id);
            devices.add(id);
        }
        // Runs once with all ids, after every row has been removed.
        FamilyHelper.deleteDevicesInFamily(devices);
    }

    public static int[] getTypes4() {
        return getTypeArray(4);
    }

    public static String getTypesString23() {
        return joinIntArray(getTypes23());
    }

    /**
     * Walks the family's device models and returns true at the first one
     * ProductManager.isModelSupportedString accepts; a list with no supported model, or an empty
     * one, gives false.
     */
    public static boolean hasSupportedFamilyModel() {
        List<String> models = FamilyHelper.getDeviceModels();
        boolean empty = CollectionUtil.isEmptyCollection(models);
        boolean supported = false;
        if (!empty) {
            Iterator<String> iterator = models.iterator();
            do {
                if (!iterator.hasNext()) {
                    return supported;
                }
                supported = ProductManager.isModelSupportedString(iterator.next());
            } while (!supported);
        }
        return supported;
    }

    public static int[] getTypes23() {
        return getTypeArray(23);
    }

    /**
     * The two appDeviceIds, 65533 and 768, are the ones isSocketDevice also turns away; type 36
     * counts whatever its appDeviceId.
     */
    public static boolean isSpecialAppDevice(Device device) {
        if (device == null) {
            return false;
        }
        return device.getAppDeviceId() == 65533 || device.getDeviceType() == 36 || device.getAppDeviceId() == 768;
    }

    /**
     * Quotes each number: {1, 2} gives '1','2'; null or empty gives an empty string.
     */
    public static String joinQuotedInts(int[] values) {
        StringBuffer sb = new StringBuffer();
        if (values != null && values.length != 0) {
            int length = values.length;
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    sb.append("'");
                    sb.append(values[i]);
                    sb.append("'");
                } else {
                    sb.append("'");
                    sb.append(values[i]);
                    sb.append("'");
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads the device by id; a missing device gives false.
     */
    public static boolean isDeviceType16(String id) {
        Device device = DeviceDao2.getInstance().findByDeviceId(id);
        return device != null && device.getDeviceType() == 16;
    }

    /**
     * A new mutable list on each call, holding -1 and -2 as well as positive types. This version
     * returns numbers, while getTypeList(int) returns the text of a getTypeArray kind.
     */
    public static List<Integer> getTypeList() {
        List<Integer> types = new ArrayList<>();
        types.add(67);
        types.add(30);
        types.add(11);
        types.add(62);
        types.add(15);
        types.add(16);
        types.add(50);
        types.add(132);
        types.add(51);
        types.add(135);
        types.add(136);
        types.add(137);
        types.add(143);
        types.add(518);
        types.add(63);
        types.add(81);
        types.add(114);
        types.add(96);
        types.add(-1);
        types.add(-2);
        types.add(140);
        return types;
    }

    /**
     * Eleven types, each of them also in isLightType.
     */
    public static boolean isDimmerType(int type) {
        return type == 4 || type == 8 || type == 42 || type == 75 || type == 105 || type == 109 || type == 506
                || type == 34 || type == 35 || type == 126 || type == 127;
    }

    public static String getTypesString29() {
        return getTypesString(29);
    }

    /**
     * Scans kind 12, the metering types, so for a device this equals isMeteringType on its type; a
     * null device gives false.
     */
    public static boolean isInTypes12(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            int[] types = getTypeArray(12);
            for (int i = 0; i < types.length; i++) {
                if (deviceType == types[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds an in-memory status with the four values at 0 and online 1; nothing is saved. The
     * device must not be null.
     */
    public static DeviceStatus createDefaultStatus(Device device) {
        DeviceStatus status = new DeviceStatus();
        status.setUid(device.getUid());
        status.setDeviceId(device.getDeviceId());
        status.setGroupId(device.getGroupId());
        status.setValue1(0);
        status.setValue2(0);
        status.setValue3(0);
        status.setValue4(0);
        status.setOnline(1);
        return status;
    }

    public static boolean isValue4Flag136(DeviceStatus status) {
        // Shift binds tighter than &, so value4 is shifted before masking: 0x88FF gives 0x88,
        // which is 136, and true, while 0x1388 gives 0x13, which is 19, and false.
        if (status == null) {
            return false;
        }
        // second byte of value4
        return (status.getValue4() >> 8 & 0xff) == 136;
    }

    /**
     * For a model that ProductManager.isHubModel accepts, the gateway table's createTime for the
     * uid wins when it is positive; otherwise the device's own createTime is used. A null device
     * gives 0.
     */
    public static long getCreateTime(Device device) {
        long createTime = 0L;
        if (device != null) {
            if (ProductManager.getInstance().isHubModel(device.getModel())) {
                long hubCreateTime = GatewayDao.getInstance().getCreateTime(device.getUid());
                if (hubCreateTime > 0L) {
                    return hubCreateTime;
                }
            }
            createTime = device.getCreateTime();
        }
        return createTime;
    }

    /**
     * Exact, case-sensitive match; null gives false.
     */
    public static boolean isAcControl(String command) {
        return "ac control".equals(command);
    }

    /**
     * Synchronized on the class. Returns an empty map when devices is null or statuses is null or
     * empty, even though two of the three paths do not read statuses. Socket devices take the
     * status found by uid and extAddr, devices that ProductManager.usesGatewayStatus accepts take
     * the uid's status, and the rest take the first entry of statuses with their deviceId. A
     * device with no status found gets no entry at all, whereas getOnlineStatusMap maps it to
     * false.
     */
    public static synchronized Map<String, Boolean> getOnlineMap(List<Device> devices, List<DeviceStatus> statuses) {
        Map<String, Boolean> onlineMap = new HashMap<>();
        if (devices != null && statuses != null && !statuses.isEmpty()) {
            DeviceStatusDao statusDao = DeviceStatusDao.getInstance();
            Set<String> handledIds = new HashSet<>();
            for (Device device : devices) {
                String uid = device.getUid();
                String deviceId = device.getDeviceId();
                // A null deviceId is skipped, and a repeated one is ignored after its first
                // occurrence.
                if (deviceId != null && !handledIds.contains(deviceId)) {
                    handledIds.add(deviceId);
                    boolean socketDevice = isSocketDevice(device);
                    boolean online = false;
                    if (socketDevice) {
                        DeviceStatus status = statusDao.getStatusByExtAddr(uid, device.getExtAddr());
                        if (status != null) {
                            if (status.getOnline() != 0) {
                                online = true;
                            }
                            onlineMap.put(deviceId, online);
                        }
                        continue;
                    }
                    if (ProductManager.usesGatewayStatus(device)) {
                        DeviceStatus status = statusDao.getStatusByUid(uid);
                        if (status != null) {
                            if (status.getOnline() != 0) {
                                online = true;
                            }
                            onlineMap.put(deviceId, online);
                        }
                        continue;
                    }
                    for (DeviceStatus status : statuses) {
                        if (status == null || !deviceId.equals(status.getDeviceId())) {
                            continue;
                        }
                        if (status.getOnline() != 0) {
                            online = true;
                        }
                        onlineMap.put(deviceId, online);
                        break;
                    }
                    onlineMap.containsKey(deviceId);
                }
            }
            handledIds.clear();
            return onlineMap;
        }
        return onlineMap;
    }

    /**
     * Twenty-two types; isLightDevice turns away 70 even though it is listed here.
     */
    public static boolean isLightType(int type) {
        return type == 3 || type == 109 || type == 4 || type == 8 || type == 34 || type == 70 || type == 73
                || type == 74 || type == 75 || type == 76 || type == 126 || type == 127 || type == 35 || type == 39
                || type == 42 || type == 111 || type == 37 || type == 106 || type == 105 || type == 110
                || type == 118 || type == 506;
    }

    /**
     * Kind 3, which is 26 and 46 to 49; getLightDeviceTypes returns this array.
     */
    public static int[] getTypes3() {
        return getTypeArray(3);
    }

    /**
     * Light by type or by ProductManager.isLightProduct, minus what isLightExcluded accepts, and
     * never type 70; a null device gives false.
     */
    public static boolean isLightDevice(Device device) {
        return device != null && (isLightType(device.getDeviceType()) || ProductManager.isLightProduct(device))
                && !ProductManager.isLightExcluded(device) && device.getDeviceType() != 70;
    }

    /**
     * Same text as getTypesString(3), "26,46,47,48,49".
     */
    public static String getTypesString3() {
        int[] types = getTypes3();
        StringBuffer sb = new StringBuffer();
        int typesLength = types.length;
        for (int i = 0; i < typesLength; i++) {
            if (i == typesLength - 1) {
                sb.append(types[i]);
            } else {
                sb.append(types[i] + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Seven types; isColorTempType is the same set without 110.
     */
    public static boolean isColorLightType(int type) {
        return type == 4 || type == 34 || type == 35 || type == 109 || type == 110 || type == 111 || type == 506;
    }

    /**
     * Parses the third comma separated field of the part before the first '@'.
     */
    public static int parseThirdField(String value) {
        // Only the part before the first @ is split, and the third field is not trimmed. Examples:
        // "1,2,37@9" gives 37, "1,2" gives -1, "1,2, 37" and "1,2,x" log the NumberFormatException
        // and give -1, and an empty or null value gives -1.
        if (!TextUtils.isEmpty(value)) {
            String[] parts = value.split("@");
            if (parts != null && parts.length > 0) {
                String[] fields = parts[0].split(",");
                if (fields != null && fields.length >= 3) {
                    try {
                        return Integer.parseInt(fields[2]);
                    } catch (NumberFormatException e) {
                        MyLogger.kLog().e(e);
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Same test as isType26or30.
     */
    public static boolean isType26Or30(int type) {
        return type == 26 || type == 30;
    }

    /**
     * Returns exactly what getTypesString(kind) returns; the empty check only returns earlier.
     */
    public static String getTypesStringOrEmpty(int kind) {
        int i = 0;
        int[] types = getTypeArray(kind);
        if (types.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int typesLength = types.length;
        for (; i < typesLength; i++) {
            if (i == typesLength - 1) {
                sb.append(types[i]);
            } else {
                sb.append(types[i] + ",");
            }
        }
        return sb.toString();
    }

    public static boolean isType8Related(int type) {
        return type == 8 || type == 10373 || type == 10372 || type == 142;
    }

    /**
     * Each kind selects a hard-coded list, in insertion order. Kinds 23, 32, 18 and 30 have no
     * break, so they add their own entries and then continue into kinds 15, 17, 34 and 37. Only
     * kind 0 reads exceptTypes and depends on admin rights, and kind 24 copies
     * getLinuxSupportedTypes. A kind without a case gives an empty array, and a list may repeat a
     * type.
     */
    public static int[] getTypeArray(int kind, int... exceptTypes) {
        List<Integer> typeList = new ArrayList<>();
        switch (kind) {
            case 0: {
                typeList.add(22);
                typeList.add(23);
                typeList.add(129);
                typeList.add(65);
                typeList.add(66);
                typeList.add(18);
                typeList.add(14);
                typeList.add(162);
                typeList.add(1);
                typeList.add(102);
                typeList.add(0);
                typeList.add(38);
                typeList.add(19);
                typeList.add(116);
                typeList.add(43);
                typeList.add(2);
                typeList.add(29);
                // Added only for a family admin; for other users kind 0, and with it
                // getDisplayTypes, getSupportedTypes and getAllDeviceTypes, lack these types.
                if (FamilyHelper.isCurrentUserAdmin()) {
                    typeList.add(67);
                    typeList.add(30);
                    typeList.add(11);
                    typeList.add(61);
                    typeList.add(62);
                    typeList.add(15);
                    typeList.add(63);
                    typeList.add(50);
                    typeList.add(132);
                    typeList.add(51);
                    typeList.add(16);
                    typeList.add(135);
                    typeList.add(136);
                    typeList.add(137);
                    typeList.add(143);
                    typeList.add(518);
                    typeList.add(93);
                    typeList.add(114);
                    typeList.add(510);
                    typeList.add(581);
                }
                typeList.add(8);
                typeList.add(52);
                typeList.add(77);
                typeList.add(78);
                typeList.add(5);
                typeList.add(58);
                typeList.add(7);
                typeList.add(32);
                typeList.add(6);
                typeList.add(59);
                typeList.add(60);
                typeList.add(33);
                typeList.add(36);
                typeList.add(34);
                typeList.add(70);
                typeList.add(73);
                typeList.add(74);
                typeList.add(75);
                typeList.add(76);
                typeList.add(126);
                typeList.add(127);
                typeList.add(42);
                typeList.add(35);
                typeList.add(4);
                typeList.add(37);
                typeList.add(110);
                typeList.add(3);
                typeList.add(109);
                typeList.add(39);
                typeList.add(111);
                typeList.add(128);
                typeList.add(57);
                typeList.add(64);
                typeList.add(104);
                typeList.add(9);
                typeList.add(10);
                typeList.add(17);
                typeList.add(20);
                typeList.add(101);
                typeList.add(108);
                typeList.add(112);
                typeList.add(106);
                typeList.add(105);
                typeList.add(107);
                typeList.add(119);
                typeList.add(146);
                typeList.add(118);
                typeList.add(120);
                typeList.add(125);
                typeList.add(19999012);
                typeList.add(19999002);
                typeList.add(19999001);
                typeList.add(139);
                typeList.add(154);
                typeList.add(19999013);
                typeList.add(19999014);
                typeList.add(19999015);
                typeList.add(145);
                typeList.add(142);
                typeList.add(141);
                typeList.add(144);
                // 145 is already in the list a few entries above, so kind 0 carries it twice.
                typeList.add(145);
                typeList.add(153);
                typeList.add(300);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(507);
                typeList.add(508);
                typeList.add(554);
                typeList.add(555);
                typeList.add(520);
                typeList.add(522);
                typeList.add(155);
                typeList.add(156);
                typeList.add(157);
                typeList.add(158);
                typeList.add(159);
                typeList.add(160);
                typeList.add(500);
                typeList.add(516);
                typeList.add(592);
                typeList.add(585);
                // Removes at most one occurrence per excluded value, the first one; a type listed
                // twice keeps its second copy.
                if (exceptTypes != null && exceptTypes.length > 0) {
                    for (int type : exceptTypes) {
                        // Boxing to Integer makes remove take the object overload; remove with a
                        // plain int would delete by index instead.
                        Integer objectType = new Integer(type);
                        if (typeList.contains(objectType)) {
                            typeList.remove(objectType);
                        }
                    }
                }
                break;
            }
            // Kind 1 backs getTypes1.
            case 1: {
                typeList.add(14);
                typeList.add(25);
                typeList.add(26);
                typeList.add(27);
                break;
            }
            // Kind 2 holds the five isSocketType types plus 43, 29, 30, 52 and 57.
            case 2: {
                typeList.add(5);
                typeList.add(6);
                typeList.add(7);
                typeList.add(32);
                typeList.add(33);
                typeList.add(43);
                typeList.add(29);
                typeList.add(30);
                typeList.add(52);
                typeList.add(57);
                break;
            }
            // Kind 3 equals the set isSceneOrSubSceneType accepts.
            case 3: {
                typeList.add(26);
                typeList.add(46);
                typeList.add(47);
                typeList.add(48);
                typeList.add(49);
                break;
            }
            // Kind 4 backs getTypes4 and getTypesString4; its first six entries are
            // getHubTypesString.
            case 4: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(102);
                typeList.add(19);
                typeList.add(38);
                typeList.add(116);
                typeList.add(10);
                typeList.add(502);
                break;
            }
            case 5: {
                typeList.add(46);
                typeList.add(47);
                typeList.add(48);
                typeList.add(49);
                typeList.add(26);
                typeList.add(44);
                typeList.add(45);
                typeList.add(107);
                typeList.add(522);
                typeList.add(21);
                typeList.add(62);
                typeList.add(15);
                typeList.add(50);
                typeList.add(132);
                typeList.add(51);
                typeList.add(16);
                typeList.add(11);
                typeList.add(25);
                typeList.add(54);
                typeList.add(583);
                typeList.add(22);
                typeList.add(27);
                typeList.add(23);
                typeList.add(55);
                typeList.add(56);
                typeList.add(30);
                break;
            }
            // Kind 6 is 44, 45 and 113; kind 25 holds the same three plus 114 and 510.
            case 6: {
                typeList.add(44);
                typeList.add(45);
                typeList.add(113);
                break;
            }
            // Kind 7 is the metering and outlet types followed by the scene types.
            case 7: {
                typeList.add(25);
                typeList.add(54);
                typeList.add(583);
                typeList.add(22);
                typeList.add(27);
                typeList.add(23);
                typeList.add(55);
                typeList.add(56);
                typeList.add(26);
                typeList.add(46);
                typeList.add(47);
                typeList.add(48);
                typeList.add(49);
                break;
            }
            case 8: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(102);
                typeList.add(19);
                typeList.add(38);
                typeList.add(503);
                typeList.add(2);
                typeList.add(29);
                break;
            }
            // Kind 9 equals the isSubSceneType set.
            case 9: {
                typeList.add(46);
                typeList.add(47);
                typeList.add(48);
                typeList.add(49);
                break;
            }
            // Kind 10 is the list isControlType scans.
            case 10: {
                typeList.add(14);
                typeList.add(21);
                typeList.add(107);
                typeList.add(522);
                typeList.add(26);
                typeList.add(46);
                typeList.add(47);
                typeList.add(48);
                typeList.add(49);
                typeList.add(27);
                typeList.add(152);
                typeList.add(25);
                typeList.add(55);
                typeList.add(54);
                typeList.add(583);
                typeList.add(56);
                typeList.add(115);
                typeList.add(125);
                typeList.add(130);
                typeList.add(300);
                typeList.add(585);
                break;
            }
            // Kind 11 is taken out of kind 0 by getDisplayTypes.
            case 11: {
                typeList.add(16);
                typeList.add(93);
                typeList.add(114);
                break;
            }
            // Kind 12 equals the isMeteringType set, in a different order.
            case 12: {
                typeList.add(56);
                typeList.add(55);
                typeList.add(27);
                typeList.add(25);
                typeList.add(54);
                typeList.add(583);
                break;
            }
            // Kind 13 is the list isInTypes13 scans.
            case 13: {
                typeList.add(26);
                typeList.add(46);
                typeList.add(47);
                typeList.add(48);
                typeList.add(49);
                typeList.add(27);
                typeList.add(25);
                typeList.add(55);
                typeList.add(54);
                typeList.add(583);
                typeList.add(56);
                typeList.add(93);
                break;
            }
            // Kind 14 backs getExcludedTypes.
            case 14: {
                typeList.add(96);
                typeList.add(-1);
                typeList.add(-2);
                break;
            }
            // Kind 23's own entries end with 585 and 554, and kind 15 adds both again, so
            // getTypes23 holds 554 twice and 585 three times.
            case 23: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(102);
                typeList.add(2);
                typeList.add(29);
                typeList.add(43);
                typeList.add(53);
                typeList.add(19);
                typeList.add(38);
                typeList.add(116);
                typeList.add(4);
                typeList.add(34);
                typeList.add(35);
                typeList.add(37);
                typeList.add(39);
                typeList.add(42);
                typeList.add(72);
                typeList.add(100);
                typeList.add(105);
                typeList.add(109);
                typeList.add(110);
                typeList.add(111);
                typeList.add(36);
                typeList.add(108);
                typeList.add(112);
                typeList.add(3);
                typeList.add(8);
                typeList.add(9);
                typeList.add(10);
                typeList.add(118);
                typeList.add(144);
                typeList.add(501);
                typeList.add(500);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(585);
                typeList.add(554);
                // falls through into kind 15
            }
            // Called directly, kind 15 holds 585 twice.
            case 15: {
                typeList.add(30);
                typeList.add(67);
                typeList.add(56);
                typeList.add(26);
                typeList.add(93);
                typeList.add(21);
                typeList.add(107);
                typeList.add(522);
                typeList.add(130);
                typeList.add(25);
                typeList.add(27);
                typeList.add(55);
                typeList.add(66);
                typeList.add(54);
                typeList.add(583);
                typeList.add(65);
                typeList.add(46);
                typeList.add(47);
                typeList.add(48);
                typeList.add(49);
                typeList.add(18);
                typeList.add(22);
                typeList.add(129);
                typeList.add(23);
                typeList.add(108);
                typeList.add(141);
                typeList.add(142);
                typeList.add(153);
                typeList.add(152);
                typeList.add(300);
                typeList.add(507);
                typeList.add(508);
                typeList.add(555);
                typeList.add(585);
                typeList.add(516);
                typeList.add(554);
                typeList.add(585);
                break;
            }
            // Kind 16 backs getTypesString16.
            case 16: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(102);
                typeList.add(2);
                typeList.add(3);
                typeList.add(109);
                typeList.add(4);
                typeList.add(5);
                typeList.add(6);
                typeList.add(7);
                typeList.add(8);
                typeList.add(9);
                typeList.add(10);
                typeList.add(17);
                typeList.add(19);
                typeList.add(29);
                typeList.add(32);
                typeList.add(33);
                typeList.add(34);
                typeList.add(70);
                typeList.add(73);
                typeList.add(74);
                typeList.add(75);
                typeList.add(76);
                typeList.add(126);
                typeList.add(127);
                typeList.add(155);
                typeList.add(156);
                typeList.add(157);
                typeList.add(158);
                typeList.add(159);
                typeList.add(160);
                typeList.add(35);
                typeList.add(36);
                typeList.add(19999002);
                typeList.add(37);
                typeList.add(110);
                typeList.add(38);
                typeList.add(39);
                typeList.add(111);
                typeList.add(42);
                typeList.add(43);
                typeList.add(52);
                typeList.add(57);
                typeList.add(58);
                typeList.add(59);
                typeList.add(60);
                typeList.add(64);
                typeList.add(104);
                typeList.add(77);
                typeList.add(78);
                typeList.add(108);
                typeList.add(112);
                typeList.add(105);
                typeList.add(106);
                typeList.add(115);
                typeList.add(119);
                typeList.add(146);
                typeList.add(118);
                typeList.add(116);
                typeList.add(120);
                typeList.add(19999012);
                typeList.add(19999001);
                typeList.add(139);
                typeList.add(154);
                typeList.add(19999013);
                typeList.add(141);
                typeList.add(142);
                typeList.add(144);
                typeList.add(145);
                typeList.add(153);
                typeList.add(14);
                typeList.add(300);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(520);
                typeList.add(507);
                typeList.add(508);
                typeList.add(554);
                break;
            }
            // Kind 32 adds eleven types and then all of kind 17, which ends with 501 to 506, so
            // 501 and 503 to 506 appear twice in kind 32.
            case 32: {
                typeList.add(300);
                typeList.add(501);
                typeList.add(500);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(520);
                typeList.add(507);
                typeList.add(508);
                typeList.add(554);
                // falls through into kind 17
            }
            // Kind 17 lists 111 twice.
            case 17: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(2);
                typeList.add(3);
                typeList.add(109);
                typeList.add(4);
                typeList.add(5);
                typeList.add(6);
                typeList.add(7);
                typeList.add(8);
                typeList.add(9);
                typeList.add(10);
                typeList.add(14);
                typeList.add(17);
                typeList.add(19);
                typeList.add(29);
                typeList.add(32);
                typeList.add(33);
                typeList.add(34);
                typeList.add(70);
                typeList.add(73);
                typeList.add(74);
                typeList.add(75);
                typeList.add(76);
                typeList.add(126);
                typeList.add(127);
                typeList.add(155);
                typeList.add(156);
                typeList.add(157);
                typeList.add(158);
                typeList.add(159);
                typeList.add(160);
                typeList.add(35);
                typeList.add(36);
                typeList.add(19999002);
                typeList.add(37);
                typeList.add(110);
                typeList.add(38);
                typeList.add(39);
                typeList.add(42);
                typeList.add(111);
                typeList.add(43);
                typeList.add(52);
                typeList.add(58);
                typeList.add(59);
                typeList.add(60);
                typeList.add(64);
                typeList.add(104);
                typeList.add(77);
                typeList.add(78);
                typeList.add(102);
                typeList.add(108);
                typeList.add(111);
                typeList.add(112);
                typeList.add(118);
                typeList.add(116);
                typeList.add(119);
                typeList.add(146);
                typeList.add(19999001);
                typeList.add(19999012);
                typeList.add(139);
                typeList.add(154);
                typeList.add(19999013);
                typeList.add(141);
                typeList.add(142);
                typeList.add(144);
                typeList.add(145);
                typeList.add(153);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(516);
                break;
            }
            // Kind 18 is the default list of canLinkDevices; after its own fourteen entries it
            // takes all of kind 34, so 501 to 506 and 520 appear twice.
            case 18: {
                typeList.add(58);
                typeList.add(300);
                typeList.add(500);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(520);
                typeList.add(507);
                typeList.add(508);
                typeList.add(554);
                typeList.add(516);
                // falls through into kind 34
            }
            // Called directly, kind 34 has no 58, 300 or 500; those come only through kind 18.
            case 34: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(-2);
                typeList.add(38);
                typeList.add(19);
                typeList.add(2);
                typeList.add(29);
                typeList.add(43);
                typeList.add(3);
                typeList.add(4);
                typeList.add(8);
                typeList.add(34);
                typeList.add(70);
                typeList.add(73);
                typeList.add(74);
                typeList.add(75);
                typeList.add(76);
                typeList.add(126);
                typeList.add(127);
                typeList.add(35);
                typeList.add(37);
                typeList.add(39);
                typeList.add(42);
                typeList.add(105);
                typeList.add(108);
                typeList.add(109);
                typeList.add(110);
                typeList.add(111);
                typeList.add(5);
                typeList.add(36);
                typeList.add(19999002);
                typeList.add(112);
                typeList.add(9);
                typeList.add(10);
                typeList.add(102);
                typeList.add(52);
                typeList.add(19999012);
                typeList.add(19999001);
                typeList.add(139);
                typeList.add(154);
                typeList.add(19999013);
                typeList.add(19999014);
                typeList.add(19999015);
                typeList.add(146);
                typeList.add(141);
                typeList.add(142);
                typeList.add(144);
                typeList.add(145);
                typeList.add(153);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(520);
                break;
            }
            // Kind 19 backs getTypesString19.
            case 19: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(2);
                typeList.add(10);
                typeList.add(19);
                typeList.add(29);
                typeList.add(38);
                typeList.add(43);
                typeList.add(116);
                typeList.add(102);
                typeList.add(300);
                typeList.add(501);
                typeList.add(500);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                break;
            }
            case 20: {
                typeList.add(1);
                typeList.add(43);
                typeList.add(29);
                typeList.add(2);
                typeList.add(9);
                typeList.add(10);
                typeList.add(300);
                typeList.add(501);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(520);
                break;
            }
            case 21: {
                typeList.add(26);
                typeList.add(46);
                typeList.add(47);
                typeList.add(48);
                typeList.add(49);
                typeList.add(27);
                typeList.add(25);
                typeList.add(54);
                typeList.add(583);
                typeList.add(56);
                typeList.add(95);
                break;
            }
            // Kind 22 is 81 and 93.
            case 22: {
                typeList.add(81);
                typeList.add(93);
                break;
            }
            // Kind 24 comes from getLinuxSupportedTypes, so it reads the database on each call.
            case 24: {
                typeList.addAll(getLinuxSupportedTypes());
                break;
            }
            case 25: {
                typeList.add(114);
                typeList.add(113);
                typeList.add(44);
                typeList.add(45);
                typeList.add(510);
                break;
            }
            // Kinds 26, 27 and 28 are the lists canLinkDevices picks for its other classes of self
            // device.
            case 26: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(-2);
                typeList.add(38);
                typeList.add(19);
                typeList.add(2);
                typeList.add(29);
                typeList.add(43);
                typeList.add(3);
                typeList.add(4);
                typeList.add(8);
                typeList.add(34);
                typeList.add(70);
                typeList.add(73);
                typeList.add(74);
                typeList.add(75);
                typeList.add(76);
                typeList.add(126);
                typeList.add(127);
                typeList.add(35);
                typeList.add(37);
                typeList.add(39);
                typeList.add(42);
                typeList.add(105);
                typeList.add(108);
                typeList.add(109);
                typeList.add(110);
                typeList.add(111);
                typeList.add(5);
                typeList.add(36);
                typeList.add(19999002);
                typeList.add(112);
                typeList.add(9);
                typeList.add(10);
                typeList.add(102);
                typeList.add(52);
                typeList.add(300);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(520);
                break;
            }
            case 27: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(-2);
                typeList.add(38);
                typeList.add(19);
                typeList.add(2);
                typeList.add(29);
                typeList.add(43);
                typeList.add(3);
                typeList.add(4);
                typeList.add(8);
                typeList.add(34);
                typeList.add(70);
                typeList.add(73);
                typeList.add(74);
                typeList.add(75);
                typeList.add(76);
                typeList.add(126);
                typeList.add(127);
                typeList.add(35);
                typeList.add(37);
                typeList.add(39);
                typeList.add(42);
                typeList.add(105);
                typeList.add(109);
                typeList.add(110);
                typeList.add(111);
                typeList.add(112);
                typeList.add(5);
                typeList.add(36);
                typeList.add(9);
                typeList.add(10);
                typeList.add(102);
                typeList.add(58);
                typeList.add(52);
                typeList.add(19999012);
                typeList.add(153);
                typeList.add(300);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(520);
                typeList.add(507);
                typeList.add(508);
                break;
            }
            case 28: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(-2);
                typeList.add(38);
                typeList.add(19);
                typeList.add(2);
                typeList.add(29);
                typeList.add(43);
                typeList.add(3);
                typeList.add(4);
                typeList.add(8);
                typeList.add(34);
                typeList.add(70);
                typeList.add(73);
                typeList.add(74);
                typeList.add(75);
                typeList.add(76);
                typeList.add(126);
                typeList.add(127);
                typeList.add(35);
                typeList.add(37);
                typeList.add(39);
                typeList.add(42);
                typeList.add(105);
                typeList.add(108);
                typeList.add(109);
                typeList.add(110);
                typeList.add(111);
                typeList.add(5);
                typeList.add(36);
                typeList.add(19999002);
                typeList.add(112);
                typeList.add(9);
                typeList.add(10);
                typeList.add(102);
                typeList.add(52);
                typeList.add(19999012);
                typeList.add(19999001);
                typeList.add(139);
                typeList.add(154);
                typeList.add(19999014);
                typeList.add(19999015);
                typeList.add(145);
                typeList.add(153);
                typeList.add(58);
                typeList.add(300);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(520);
                typeList.add(507);
                typeList.add(508);
                typeList.add(554);
                typeList.add(500);
                typeList.add(516);
                break;
            }
            // Kind 29 backs getTypesString29; every entry is also in isLightType.
            case 29: {
                typeList.add(4);
                typeList.add(34);
                typeList.add(35);
                typeList.add(110);
                typeList.add(8);
                typeList.add(42);
                typeList.add(37);
                typeList.add(506);
                typeList.add(76);
                typeList.add(126);
                typeList.add(127);
                typeList.add(75);
                typeList.add(105);
                typeList.add(109);
                break;
            }
            // Kind 30 is 116 followed by all of kind 37.
            case 30: {
                typeList.add(116);
                // falls through into kind 37
            }
            case 37: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(19);
                typeList.add(38);
                typeList.add(102);
                typeList.add(10);
                typeList.add(300);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(500);
                break;
            }
            // Kind 31 is the scene switch types plus 518.
            case 31: {
                typeList.add(135);
                typeList.add(136);
                typeList.add(137);
                typeList.add(143);
                typeList.add(518);
                break;
            }
            // Kind 33 is 300 and 501 to 506.
            case 33: {
                typeList.add(300);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                break;
            }
            // Kind 35 holds the two sub types of getExcludedSubTypes plus 462 and 463.
            case 35: {
                typeList.add(400);
                typeList.add(401);
                typeList.add(462);
                typeList.add(463);
                break;
            }
            case 36: {
                typeList.add(0);
                typeList.add(1);
                typeList.add(-2);
                typeList.add(38);
                typeList.add(19);
                typeList.add(2);
                typeList.add(3);
                typeList.add(4);
                typeList.add(8);
                typeList.add(34);
                typeList.add(70);
                typeList.add(73);
                typeList.add(74);
                typeList.add(75);
                typeList.add(76);
                typeList.add(126);
                typeList.add(127);
                typeList.add(35);
                typeList.add(37);
                typeList.add(39);
                typeList.add(42);
                typeList.add(105);
                typeList.add(109);
                typeList.add(110);
                typeList.add(111);
                typeList.add(5);
                typeList.add(36);
                typeList.add(9);
                typeList.add(10);
                typeList.add(102);
                typeList.add(153);
                typeList.add(300);
                typeList.add(501);
                typeList.add(502);
                typeList.add(503);
                typeList.add(504);
                typeList.add(505);
                typeList.add(506);
                typeList.add(507);
                break;
            }
            // Any kind without a case gives an empty array.
            default:
                break;
        }
        // The boxed list is copied into a new int array, so each caller gets its own copy.
        int size = typeList.size();
        int[] typeArray = new int[size];
        for (int i = 0; i < size; i++) {
            typeArray[i] = typeList.get(i);
        }
        return typeArray;
    }

    /**
     * Returns 2 when the device row is missing. Types 16, 21, 28 and 14 and appDeviceIds 6, 254
     * and 65535 give 1 without reading any status. Socket devices read the status of the type 11
     * row at their extAddr and give 2 when there is none. Otherwise the stored online field is
     * returned unchanged; 2 comes only from a missing device, type 11 row or status row.
     */
    public static int getDeviceOnline(Context context, String uid, String deviceId) {
        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        Device device = deviceDao2.findByDeviceId(deviceId);
        if (device == null) {
            return 2;
        }
        int deviceType = device.getDeviceType();
        int appDeviceId = device.getAppDeviceId();
        if (deviceType != 16 && deviceType != 21 && deviceType != 28 && deviceType != 14 && appDeviceId != 6
                && appDeviceId != 254 && appDeviceId != 65535) {
            String statusDeviceId = deviceId;
            if (isSocketDevice(device)) {
                // For a socket, the status read is that of the type 11 row with the same uid and
                // extAddr, not the socket's own.
                Device statusDevice = deviceDao2.findByExtAddrAndType(uid, device.getExtAddr(), 11);
                if (statusDevice == null) {
                    return 2;
                }
                statusDeviceId = statusDevice.getDeviceId();
            }
            DeviceStatus status = DeviceStatusDao.getInstance().getStatusByDeviceId(statusDeviceId);
            if (status == null) {
                return 2;
            }
            return status.getOnline();
        }
        return 1;
    }

    /**
     * Runs only while DateUtil.isEnergyRemindTime() holds and the family's push setting of type 11
     * is absent or has isPush other than 1; otherwise an empty list is returned. The result is
     * every device from queryAllDevices with false, plus devices of sub type 403 or 402 whose
     * POWER_STATE is exactly "on", minus those ProductManager.isExcludedFromEnergyRemind accepts.
     * uid is not read.
     */
    public static List<Device> getEnergyRemindDevices(String uid, String familyId) {
        MyLogger.kLog().d("familyId:" + familyId);
        ArrayList<Device> emptyList = new ArrayList<>();
        if (DateUtil.isEnergyRemindTime()) {
            MessagePush push = new MessagePushDao().query(familyId, 11);
            if (push == null || push.getIsPush() != 1) {
                List<Device> devices = DeviceDao2.getInstance().queryAllDevices(familyId, false);
                List<Device> subDevices = DeviceDao2.getInstance().queryBySubTypes(familyId, 403, 402);
                if (subDevices != null && subDevices.size() > 0) {
                    for (Device device : subDevices) {
                        if (ObjectModelPropertyMap.POWER_STATE.getObjectValue(device.getDeviceId()).equals("on")) {
                            devices.add(device);
                        }
                    }
                }
                // Walking backwards means remove(i) only shifts entries that have already been
                // checked.
                for (int i = devices.size() - 1; i >= 0; i--) {
                    if (ProductManager.isExcludedFromEnergyRemind(devices.get(i))) {
                        devices.remove(i);
                    }
                }
                MyLogger.kLog().d("energyRemindDevices:" + devices);
                return devices;
            }
        }
        return emptyList;
    }

    public static boolean isType64Or104(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 64 || device.getDeviceType() == 104;
    }

    /**
     * Same steps as getEnergyRemindDevices, except that queryAllDevices is called with true.
     */
    public static List<Device> getAllEnergyRemindDevices(String uid, String familyId) {
        MyLogger.kLog().d("familyId:" + familyId);
        ArrayList<Device> emptyList = new ArrayList<>();
        if (DateUtil.isEnergyRemindTime()) {
            MessagePush push = new MessagePushDao().query(familyId, 11);
            if (push == null || push.getIsPush() != 1) {
                List<Device> devices = DeviceDao2.getInstance().queryAllDevices(familyId, true);
                List<Device> subDevices = DeviceDao2.getInstance().queryBySubTypes(familyId, 403, 402);
                if (subDevices != null && subDevices.size() > 0) {
                    for (Device device : subDevices) {
                        if (ObjectModelPropertyMap.POWER_STATE.getObjectValue(device.getDeviceId()).equals("on")) {
                            devices.add(device);
                        }
                    }
                }
                for (int i = devices.size() - 1; i >= 0; i--) {
                    if (ProductManager.isExcludedFromEnergyRemind(devices.get(i))) {
                        devices.remove(i);
                    }
                }
                MyLogger.kLog().d("energyRemindDevices:" + devices);
                return devices;
            }
        }
        return emptyList;
    }

    public static boolean isColorTempType(int type) {
        return type == 4 || type == 34 || type == 35 || type == 109 || type == 111 || type == 506;
    }

    /**
     * Kind 1 gives "2,29,43"; a kind without a case gives an empty string.
     */
    public static String getSubTypesString(int kind) {
        return joinIntArray(getSubTypeArray(kind));
    }

    /**
     * Thirteen types, -2 among them.
     */
    public static boolean isHubType(int type) {
        return type == 0 || type == 19 || type == 38 || type == 102 || type == 10 || type == -2 || type == 1
                || type == 501 || type == 500 || type == 502 || type == 503 || type == 504 || type == 505;
    }

    /**
     * Kinds 1 to 6, 9 and 10 have lists; 7, 8 and every other kind give an empty array.
     */
    public static int[] getSubTypeArray(int kind) {
        List<Integer> subTypeList = new ArrayList<>();
        int i = 0;
        switch (kind) {
            case 1: {
                subTypeList.add(2);
                subTypeList.add(29);
                subTypeList.add(43);
                break;
            }
            case 2: {
                subTypeList.add(1);
                subTypeList.add(102);
                subTypeList.add(10);
                subTypeList.add(0);
                subTypeList.add(38);
                subTypeList.add(19);
                subTypeList.add(501);
                subTypeList.add(502);
                subTypeList.add(503);
                subTypeList.add(504);
                break;
            }
            case 3: {
                subTypeList.add(0);
                subTypeList.add(502);
                break;
            }
            case 4: {
                subTypeList.add(38);
                subTypeList.add(503);
                break;
            }
            case 5: {
                subTypeList.add(19);
                subTypeList.add(504);
                break;
            }
            case 6: {
                subTypeList.add(4);
                subTypeList.add(8);
                subTypeList.add(34);
                subTypeList.add(35);
                subTypeList.add(42);
                subTypeList.add(75);
                subTypeList.add(105);
                subTypeList.add(126);
                subTypeList.add(127);
                break;
            }
            case 9: {
                subTypeList.add(505);
                break;
            }
            case 10: {
                subTypeList.add(501);
                subTypeList.add(502);
                subTypeList.add(503);
                subTypeList.add(504);
                subTypeList.add(505);
                break;
            }
            default:
                break;
        }
        int size = subTypeList.size();
        int[] subTypeArray = new int[size];
        for (; i < size; i++) {
            subTypeArray[i] = subTypeList.get(i);
        }
        return subTypeArray;
    }

    /**
     * ProductManager.isStandaloneDevice is checked first and wins; then appDeviceIds 65533 and 768
     * are turned away; only then does the type decide, through isSocketType (5, 6, 7, 32, 33). A
     * null device gives false.
     */
    public static boolean isSocketDevice(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        if (ProductManager.isStandaloneDevice(device)) {
            return false;
        }
        if (device.getAppDeviceId() != 65533 && device.getAppDeviceId() != 768) {
            return isSocketType(deviceType);
        }
        return false;
    }

    /**
     * Same text as getTypesString(0): no exclusions, dependent on admin rights, with 145 twice.
     */
    public static String getTypesString02() {
        int[] types = getTypeArray(0);
        StringBuffer sb = new StringBuffer();
        int typesLength = types.length;
        for (int i = 0; i < typesLength; i++) {
            if (i == typesLength - 1) {
                sb.append(types[i]);
            } else {
                sb.append(types[i] + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Only deviceId is passed to the lookup; uid does not affect the result.
     */
    public static boolean isDeviceExist(String uid, String deviceId) {
        return DeviceDao2.getInstance().isExist(deviceId);
    }

    /**
     * Uses mode 1, so for a family admin it gives "54,55,56,95,412,413,432", and for other users
     * 411 is inserted after 95.
     */
    public static String getTypesStringForMode() {
        return joinIntArray(getTypesForMode(1));
    }

    /**
     * isSocketOrType36 is this set plus 36, taking a device instead of a type.
     */
    public static boolean isSocketType(int type) {
        return type == 6 || type == 5 || type == 7 || type == 32 || type == 33;
    }

    /**
     * A new mutable list on each call with six fixed types.
     */
    public static List<Integer> getSpecialList() {
        List<Integer> types = new ArrayList<>();
        types.add(113);
        types.add(115);
        types.add(14);
        types.add(114);
        types.add(128);
        types.add(140);
        return types;
    }

    /**
     * The device must not be null; its type is read without a check.
     */
    public static boolean isSocketOrType36(Device device) {
        int deviceType = device.getDeviceType();
        return deviceType == 6 || deviceType == 5 || deviceType == 36 || deviceType == 7 || deviceType == 32
                || deviceType == 33;
    }

    public static String getTypesString30() {
        return getTypesString(30);
    }

    public static boolean isOutletType(int type) {
        return type == 23 || type == 22 || type == 18 || type == 26;
    }

    /**
     * Any type that passes the last test is 25, 26 or 27, so the first three tests do not change
     * the result: those three give 3 and everything else -1, so 26 gives 3 and 22 gives -1.
     */
    public static int getSceneKind(int type) {
        if (type != 22 && type != 23 && type != 24 && (type == 26 || type == 27 || type == 25)) {
            return 3;
        }
        return -1;
    }

    public static boolean isSubSceneTypeAlt(int type) {
        return type == 46 || type == 47 || type == 48 || type == 49;
    }

    /**
     * Device type from the description table's text: the last comma-separated field
     * ("a,b@c,505" gives 505). Empty or not a number gives -1.
     */
    public static int parseDeviceType(String typeText) {
        // Only the last field is trimmed, so "1@2, 505 " gives 505; text without a comma is parsed
        // whole, so "abc" gives -1.
        if (TextUtils.isEmpty(typeText)) {
            return -1;
        }
        String[] parts = typeText.split(",");
        try {
            return Integer.parseInt(parts[parts.length - 1].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The types of getTypeArray(kind) as decimal text.
     */
    public static List<String> getTypeList(int kind) {
        // Each type becomes its decimal text, so kind 1 gives "14", "25", "26" and "27".
        List<String> types = new ArrayList<>();
        for (int type : getTypeArray(kind)) {
            types.add("" + type);
        }
        return types;
    }

    /**
     * Member types of a device group: the light types of GroupUtils' default group mode.
     */
    public static int[] getGroupDeviceTypes() {
        // A fixed array, not a getTypeArray kind; the overload that takes a kind returns
        // getTypeArray(kind) instead.
        return new int[]{3, 4, 9, 10};
    }

    /**
     * Special (virtual app) device or one of the special models.
     */
    public static boolean isSpecialDevice(Device device) {
        return device != null && (isSpecialAppDevice(device) || isSpecialModelId(device.getModel()));
    }

    /**
     * Models whose appliance type is set by the app (the special models).
     */
    public static boolean supportsAppliances(String model) {
        return isSpecialModelId(model);
    }

    /**
     * A non-static inner class holding only a compile-time constant, which callers read as
     * Modes.FLAG_ONE without an instance; getTypesStringForMode passes the literal 1, equal to it.
     */
    public class Modes {
        public static final int FLAG_ONE = 1;
    }

    /**
     * Rows that sit under a type 11 or 150 hub at the hub's extAddr: every type but the hubs.
     */
    public static boolean isGatewayChildType(int deviceType) {
        // True for every type except 11 and 150.
        return deviceType != 11 && deviceType != 150;
    }

    /**
     * Subtypes left out for type 10 in the energy remind queries: the same excluded subtypes.
     */
    public static String getExcludedCentralSubTypes() {
        // Gives "400,401".
        return TextUtils.join(",", getExcludedSubTypes());
    }

    /**
     * Devices whose rows may share an extAddr (infrared, allone/RF hub children, VRV air
     * conditioners), so they are deleted by deviceId alone.
     */
    public static boolean isDeleteByDeviceId(Device device) {
        return ProductManager.isInfraredDevice(device) || ProductManager.isAlloneOrRfHubSunDevice(device)
                || ProductManager.isVrvAc(device);
    }

    /**
     * Air conditioners are device type 5; a null device gives false.
     */
    public static boolean isAirConditionerType(Device device) {
        return device != null && device.getDeviceType() == 5;
    }

    /**
     * The sensor types (2 and 29, as in DeviceTypeUtils.isSensorDevice), whose online state is
     * their gateway's.
     */
    public static boolean isSpecialSensor(int deviceType) {
        // Only 2 and 29.
        return deviceType == 2 || deviceType == 29;
    }

    /**
     * Outlets and metering devices.
     */
    public static boolean isPowerLikeType(int deviceType) {
        // Same test as isOutletOrMeteringType: 22, 23 and the metering types.
        return isOutletOrMeteringType(deviceType);
    }

    /**
     * Types that take the mixctrl2 commands by type: lights, sockets and outlets.
     */
    public static boolean isMixControlType(int deviceType) {
        // True when isLightType, isSocketType or isOutletType accepts the type.
        return isLightType(deviceType) || isSocketType(deviceType) || isOutletType(deviceType);
    }

    /**
     * Distribution boxes and their channels (types 64 and 104, the types DistributionBoxActivity
     * shows).
     */
    public static boolean isDistributionBoxChannel(Device device) {
        // Delegates to isType64Or104; null gives false.
        return isType64Or104(device);
    }

    /**
     * Devices with several main devices under one uid.
     */
    public static boolean isMultiWayDevice(Device device) {
        // The false argument is passed to ProductManager.isMultipleMainDevice as given.
        return ProductManager.isMultipleMainDevice(device, false);
    }

    /**
     * Types whose linkage condition is an on/off value: lights, sockets, outlets and curtains.
     */
    public static boolean isOnOffDeviceType(int deviceType) {
        // Types such as 3 and 8 are in both the light and curtain lists and match either way.
        return isMixControlType(deviceType) || isCurtainType(deviceType);
    }

    /**
     * Sensor types (the sensor types of ProductManager.isSensorType, any sub type).
     */
    public static boolean isSensorType(int deviceType) {
        // -1 is passed as the sub type; how ProductManager reads it decides the result.
        return ProductManager.isSensorType(deviceType, -1);
    }

    /**
     * Sensors by type and sub type.
     */
    public static boolean isSensorDevice(Device device) {
        // Passes the device's own sub type; null gives false.
        return device != null && ProductManager.isSensorType(device.getDeviceType(), device.getSubDeviceType());
    }

    /**
     * Standalone products (see ProductManager.isStandaloneDevice).
     */
    public static boolean isStandaloneDevice(Device device) {
        return ProductManager.isStandaloneDevice(device);
    }

    /**
     * The rf key code that closes an RF curtain.
     */
    public static int getBulbCategoryCode(Device device) {
        // Returns 380001 whatever device is passed; the device is not read.
        return 380001;
    }

    /**
     * The rf key code that opens an RF curtain.
     */
    public static int getOtherCategoryCode(Device device) {
        // Returns 380000 whatever device is passed; the device is not read.
        return 380000;
    }

    /**
     * Learned IR appliances (see DeviceUtil.isIrDevice).
     */
    public static boolean isOnlineSupported(Device device) {
        return DeviceUtil.isIrDevice(device);
    }

    /**
     * The values quoted and comma separated for an SQL "in (...)" (see DeviceUtil.getStringSql).
     */
    public static String toQuotedStringList(List<String> values) {
        return DeviceUtil.getStringSql(values);
    }

    /**
     * The device types of a type list, comma separated (see getTypesString).
     */
    public static String getTypesStringOf(int kind) {
        // Same text as getTypesString(kind); getTypesStringOf2 and getTypeString give the same
        // text too.
        return getTypesString(kind);
    }

    /**
     * The room ids quoted and comma separated for an SQL "in (...)".
     */
    public static String getRoomIdsSql(List<Room> rooms) {
        // Null rooms are skipped, whereas joinRoomIds reads each element; the quoting and joining
        // are left to DeviceUtil.getStringSql.
        List<String> roomIds = new ArrayList<>();
        if (rooms != null) {
            for (Room room : rooms) {
                if (room != null) {
                    roomIds.add(room.getRoomId());
                }
            }
        }
        return DeviceUtil.getStringSql(roomIds);
    }

    /**
     * Curtain types, whose 100 means open and 0 closed (see isCurtainType).
     */
    public static boolean isSpecialSceneType(int deviceType) {
        // Delegates to isCurtainType, as isOpenPercentType does.
        return isCurtainType(deviceType);
    }

    /**
     * Types whose percentage reads as an open position: the curtain types.
     */
    public static boolean isOpenPercentType(int deviceType) {
        return isCurtainType(deviceType);
    }

    /**
     * The device (or sub device) types of a type list, comma separated (see getTypesString).
     */
    public static String getTypesStringOf2(int kind) {
        return getTypesString(kind);
    }

    /**
     * Whether the device's type is in the type list of that kind (see getTypeArray).
     */
    public static boolean isTypeInArray(Device device, int kind) {
        // For kind 0 the answer depends on the current user's admin rights; null gives false.
        if (device == null) {
            return false;
        }
        for (int type : getTypeArray(kind)) {
            if (type == device.getDeviceType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the device was added (its createTime).
     */
    public static long getDeviceCreateTime(Device device) {
        // Reads only the device's own createTime, whereas getCreateTime may prefer the gateway
        // table for hub models.
        return device == null ? 0 : device.getCreateTime();
    }

    public static boolean isType26or30(int deviceType) {
        return deviceType == 26 || deviceType == 30;
    }

    // ------------------------------------------------------------------------------------------
    // Checks the device settings screen and the security tab call.

    /** Types whose channels share one extAddr (multi-key lights, relays, outlets). */
    public static boolean isExtAddrDeviceType(int deviceType) {
        // Eight types; getLinkedDeviceTypes lists the same ones plus 19.
        return deviceType == 0 || deviceType == 1 || deviceType == 2 || deviceType == 9 || deviceType == 10
                || deviceType == 17 || deviceType == 38 || deviceType == 102;
    }

    /** Devices addressed by extAddr: the extAddr types and the mix switches. */
    public static boolean isExtAddrDevice(Device device) {
        // The type test runs first; isMixSwitchDevice, which queries the database, runs only when
        // it fails.
        return device != null && (isExtAddrDeviceType(device.getDeviceType()) || isMixSwitchDevice(device));
    }

    /**
     * Sensors whose endpoints share one extAddr (light, temperature, humidity, infrared and the
     * multi-sensor): a room change asks first (sensor_change_room_tip) and sends the extAddr.
     */
    public static boolean isSpecialType2(int deviceType) {
        // Five types; isMultiEndpointType is the same test.
        return deviceType == 18 || deviceType == 22 || deviceType == 23 || deviceType == 26 || deviceType == 93;
    }

    /**
     * Types with several endpoints under one extAddr that move rooms together: the multi-endpoint
     * sensors (isSpecialType2).
     */
    public static boolean isMultiEndpointType(int deviceType) {
        return isSpecialType2(deviceType);
    }

    /** Several endpoints under one extAddr (ProductManager.isMultiEndpointDevice). */
    public static boolean isMultiEndpointDevice(Device device) {
        return ProductManager.isMultiEndpointDevice(device);
    }

    /** Sub devices of a local hub: the sub-device range types. */
    public static boolean isLocalSubDeviceType(int deviceType) {
        return ProductManager.isSubDeviceRange(deviceType);
    }

    /** Curtain motors whose settings are the percent curtain (types 34, 109 and the 5xx curtains). */
    public static boolean isSpecialType34(int deviceType) {
        // Four types: 34, 109, 35 and 42.
        return deviceType == 34 || deviceType == 109 || deviceType == 35 || deviceType == 42;
    }

    /** The distributed distribution box (type 104): endpoint 1 is the box, the rest controllers. */
    public static boolean isQ0Type(Device device) {
        return device != null && device.getDeviceType() == 104;
    }

    /** Remotes of a third-party RF/IR hub (remote types under a type 30/67 hub). */
    public static boolean isThirdPartyRemote(Device device) {
        // Both ProductManager tests must hold; null gives false.
        return device != null && ProductManager.isRemoteControl(device) && ProductManager.isType30OrType67(device);
    }

    /** Voice control: controllable device types. */
    public static boolean supportsVoiceControl(Device device) {
        return device != null && isControllableType(device.getDeviceType());
    }

    /** Hub offline errors of a request: the server's hub-offline result codes. */
    public static boolean isHubOfflineError(int result) {
        // Three fixed result codes.
        return result == 30 || result == 43 || result == 10277;
    }

    /** Devices whose info row is hidden: remotes and groups. */
    public static boolean isNoInfoDevice(Device device) {
        // Checks the type first, then ProductManager.isOneOf; null gives false.
        return device != null && (isNoInfoDeviceType(device.getDeviceType()) || ProductManager.isOneOf(device));
    }

    /** Types without an info row: the hub-less virtual types and scene types. */
    public static boolean isNoInfoDeviceType(int deviceType) {
        // -2, 10086, 10087, and the scene types 26 and 46 to 49.
        return deviceType == -2 || deviceType == 10086 || deviceType == 10087 || isSceneOrSubSceneType(deviceType);
    }

    /** Cameras need the privacy permission before they open. */
    public static boolean isGroupType(Device device) {
        // Tests only for type 14; null gives false.
        return device != null && device.getDeviceType() == 14;
    }

    /** Door magnets: types 46 to 49. */
    public static boolean isMagnetic(int deviceType) {
        // Inclusive range: the same four types as isSubSceneType.
        return deviceType >= 46 && deviceType <= 49;
    }

    /** Types a widget can show (getTypeArray kind 0). */
    public static List<Integer> getSupportedTypes() {
        // Boxes kind 0 without exclusions, so the result follows admin rights and lists 145 twice.
        List<Integer> types = new ArrayList<>();
        for (int type : getTypeArray(0)) {
            types.add(type);
        }
        return types;
    }

    /** " deviceType in (...)" for the types of the given kind (see getTypeArray). */
    public static String buildTypeCondition(int kind) {
        // Leading space, so kind 9 gives " deviceType in (46,47,48,49)".
        return " deviceType in (" + joinIntArray(getTypeArray(kind)) + ")";
    }

    /** " uid in ('a','b')" for the given uids; "1 = 0" for none. */
    public static String buildUidCondition(List<String> uids) {
        // An empty or null list gives " 1 = 0", a condition no row meets, so the query returns
        // nothing rather than everything. Each uid has its single quotes doubled, the SQL escape
        // for a quote inside a string: ["a", "b'c"] gives " uid in ('a','b''c')".
        if (uids == null || uids.isEmpty()) {
            return " 1 = 0";
        }
        StringBuilder sb = new StringBuilder(" uid in (");
        for (int i = 0; i < uids.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('\'').append(uids.get(i).replace("'", "''")).append('\'');
        }
        return sb.append(')').toString();
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isCurtainDevice(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Devices with energy statistics (the energy types). */
    public static boolean isEnergyCapable(Device device) {
        return device != null && isEnergyType(device.getDeviceType());
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isGatewayRelated(Device device) {
        return ProductManager.getInstance().isHubDevice(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isInfraredDevice(Device device) {
        // Same body as isIrDevice.
        return ProductManager.isRemoteControl(device) || ProductManager.isType30OrType67(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isIrDevice(Device device) {
        return ProductManager.isRemoteControl(device) || ProductManager.isType30OrType67(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isLightWithoutTip(Device device) {
        return ProductManager.getInstance().isLightDevice(device);
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isPercentCurtainType(int deviceType) {
        // Builds a device of that type through ProductManager.deviceOfType with sub type -1; a
        // null result gives false. isReverseCurtainType has the same body.
        Device device = ProductManager.deviceOfType(deviceType, -1);
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Same check as isRemoteControlType. */
    public static boolean isRemoteControlDevice(Device device) {
        return ProductManager.getInstance().isRemoteControlType(device);
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isReverseCurtainType(int deviceType) {
        Device device = ProductManager.deviceOfType(deviceType, -1);
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Same check as ProductManager.isRfDevice: the sub devices of an RF hub (type 67). */
    public static boolean isRfDevice(Device device) {
        return ProductManager.isRfDevice(device);
    }

    /** True for any device of the sub-device type range (isSubDeviceRangeDevice). */
    public static boolean isSubDevice(Device device) {
        return ProductManager.isSubDeviceRangeDevice(device);
    }

    /** True when the stored status has the device online. */
    public static boolean needsOnlineCheck(Device device) {
        // Null gives false; otherwise DeviceStatusDao.isOnline for the deviceId.
        return device != null && com.zenlavex.homemate.dao.DeviceStatusDao.getInstance().isOnline(device.getDeviceId());
    }

    // Lists, conditions and checks the bind, group, home and Flutter screens call.

    /** Family has a hub (hub or alarm gateway) the lock flow must wait for. */
    public static boolean hasSpecialFamilyDevice() {
        // Takes the uids bound to the current family and returns true at the first one
        // ProductManager.isHubUid accepts; a null list or no accepted uid gives false.
        List<String> uids = com.zenlavex.homemate.dao.UserGatewayBindDao.getInstance().getUidsByFamilyId(FamilyHelper.getCurrentFamilyId());
        if (uids != null) {
            for (String uid : uids) {
                if (ProductManager.isHubUid(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A hub status query is needed before adding when the family has a hub. */
    public static boolean needQueryHubStatus() {
        // Same result as hasSpecialFamilyDevice.
        return hasSpecialFamilyDevice();
    }

    /** AP bind results that count as bound: 0 (success) and 8 (already bound to this user). */
    public static boolean isSpecialType8(int result) {
        return result == 0 || result == 8;
    }

    /** Remote types a key binds as "other device" (types the remote sends a plain command to). */
    public static boolean isSpecialType4(int deviceType) {
        // With the lists as they stand, no controllable type is also a curtain type, so the result
        // equals isControllableType; the second test matters only if either list changes.
        return isControllableType(deviceType) && !isCurtainType(deviceType);
    }

    /** Devices that may appear in several groups: lights and sockets. */
    public static boolean canRepeatType(Device device) {
        // Null gives false.
        return device != null && (isLightType(device.getDeviceType()) || isSocketType(device.getDeviceType()));
    }

    /** Every type a group may hold (getTypeArray kind 0). */
    public static int[] getAllDeviceTypes() {
        // Kind 0 with no exclusions, as a new array on each call.
        return getTypeArray(0);
    }

    /** Types of a widget/group kind (getTypeArray kind). */
    public static int[] getWidgetDeviceTypes(int kind) {
        return getTypeArray(kind);
    }

    public static int[] getGroupDeviceTypes(int kind) {
        return getTypeArray(kind);
    }

    /** Types never offered for a group: groups and scene types. */
    public static int[] getExcludedTypes() {
        // Kind 14: 96, -1 and -2.
        return getTypeArray(14);
    }

    /** Light types (getTypes3). */
    public static int[] getLightDeviceTypes() {
        // Returns kind 3, which is 26 and 46 to 49.
        return getTypes3();
    }

    /** Types of the sub device shown as "belongs to" on the info page: lights and relays. */
    public static String getLinkedDeviceTypes() {
        // Gives "0,1,2,9,10,17,19,38,102".
        return joinIntArray(new int[]{0, 1, 2, 9, 10, 17, 19, 38, 102});
    }

    /** "deviceType in (...)" for the given types. */
    public static String getDeviceTypeCondition(int[] types) {
        // Leading space; an empty array gives " deviceType in ()".
        return " deviceType in (" + joinIntArray(types) + ")";
    }

    /** Rows a room list leaves out: deleted rows. */
    public static String getFilterCondition() {
        // Leading space and no AND, so callers add the joining keyword.
        return " delFlag = 0";
    }

    /** Types of a kind joined for SQL (see getTypeArray). */
    public static String getTypeString(int kind) {
        return joinIntArray(getTypeArray(kind));
    }

    /** 1 online, 2 the device offline, 3 its hub offline. */
    public static int getOnlineState(Device device) {
        // The numbering differs from getOnlineStatus: null gives 2 here, not 0. The uid test comes
        // first: when OnlineCache does not have the uid online the result is 3 without the
        // device's own status being read; otherwise DeviceStatusDao.isOnline gives 1 or 2.
        if (device == null) {
            return 2;
        }
        if (!com.zenlavex.homemate.sharedPreferences.OnlineCache.isOnline(ViHomeApplication.getContext(), device.getUid())) {
            return 3;
        }
        return DeviceStatusDao.getInstance().isOnline(device.getDeviceId()) ? 1 : 2;
    }

    /** deviceId -> online (true) from the given statuses; devices without a status are offline. */
    public static java.util.Map<String, Boolean> getOnlineStatusMap(List<Device> devices, List<DeviceStatus> statuses) {
        // Every listed device starts at false, so devices without a status stay in the map as
        // offline. Statuses for ids not in devices are ignored, and a later status for the same id
        // overwrites an earlier one.
        java.util.Map<String, Boolean> map = new java.util.HashMap<>();
        if (devices == null) {
            return map;
        }
        for (Device device : devices) {
            map.put(device.getDeviceId(), false);
        }
        if (statuses != null) {
            for (DeviceStatus status : statuses) {
                if (status != null && map.containsKey(status.getDeviceId())) {
                    map.put(status.getDeviceId(), status.isOnline());
                }
            }
        }
        return map;
    }

    /** The device is stored for the uid in the current family. */
    public static boolean hasDeviceInFamily(String uid, String deviceId) {
        // An empty id skips the lookup; true only when a stored device with that id exists and its
        // uid equals the given uid.
        Device device = StringUtil2.isEmpty(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && uid != null && uid.equals(device.getUid());
    }

    /** Devices whose card shows no status: remotes and scene switches. */
    public static boolean isNoStatusDevice(Device device) {
        return ProductManager.isStatuslessDevice(device);
    }

    /** On when any on/off property status says "on" (value "1" or "on"). */
    public static boolean isOn(List<DevicePropertyStatus> statuses) {
        // The property name must contain onoff in any case, and the value must be "1" or "on" in
        // any case: property "OnOff" with value "ON" gives true, while value "true" gives false.
        // The first matching entry returns; a null list gives false.
        if (statuses != null) {
            for (DevicePropertyStatus status : statuses) {
                if (status != null && status.getProperty() != null && status.getProperty().toLowerCase().contains("onoff")
                        && ("1".equals(status.getValue()) || "on".equalsIgnoreCase(status.getValue()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPropertyStatusValid(List<DevicePropertyStatus> statuses) {
        // Same result as isOn.
        return isOn(statuses);
    }

    /** Own devices (self brand). */
    public static boolean isSelfDevice(Device device) {
        return isSelfBrandProduct(device);
    }

    /** Types with timing: controllable types. */
    public static boolean isTimingDeviceType(int deviceType) {
        // Same result as isControllableType.
        return isControllableType(deviceType);
    }

    /** Universal IR remotes of an all-one hub. */
    public static boolean isUniversalIr(Device device) {
        return ProductManager.getInstance().isUnifiedIr(device);
    }

    /** Wi-Fi sensors: the device (or its type) is its own Wi-Fi uid. */
    public static boolean isWifiDevice(Device device, int deviceType) {
        // Only the device is passed on; deviceType does not affect the result.
        return ProductManager.isWifiDevice(device);
    }

    /** The stored name as it is; a blank name gives "" so the caller falls back to the type's name. */
    public static String translateSceneName(int deviceType, String deviceName) {
        // deviceType does not affect the result.
        return StringUtil2.isEmpty(deviceName) ? "" : deviceName;
    }
}
