/*
 * Turns a device and its last known state into the Action that scenes, linkages and remote keys
 * send. The same file also holds matching and filtering helpers for scene binds, linkage outputs
 * and device ids. The main path is getStatusAction → buildStatusAction. It reads the recorded
 * status (a group's status for type -2), picks a command and values for each device type, and
 * builds JSON pluse data from the cached object-model properties through ObjectModelPropertyMap.
 * When no status exists, it falls back to getDefaultAction3, which gives fixed starting values per
 * type. getRgbcwLightStatus and getSoundLightProperties build property payloads that several
 * branches reuse. A device id equal to the current family id always yields an empty Action.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.constant.GroupModeUtil;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.data.ActionTypes;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.EnumPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;
import com.zenlavex.homemate.data.om.set.event.MultiEventMap;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterUtils;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.GroupLightPreferences;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenlavex.homemate.data.om.set.event.ActionKeys;
import h5.ActionQuery;

/**
 * 设备工具类
 */
public class DeviceUtil {

    /**
     * Devices whose online state is reported by the device itself (thing-model devices), so an
     * online/offline report of theirs is passed on like a gateway's.
     */
    public static boolean isUseRealOnlineStatusDevice(int deviceType) {
        return ProductManager.isThingModelType(deviceType);
    }

    /**
     * Removes one device of the uid from the local data of the current family.
     */
    public static void delDevice(String uid, String deviceId) {
        // The family id is read from FamilyHelper at call time, so the deletion is scoped to
        // whichever family is current when this runs.
        DeviceTypeUtil.deleteLocalData(FamilyHelper.getCurrentFamilyId(), deviceId);
    }
    private static final String TAG = "BindTool";

    /**
     * Builds the raw-protocol JSON body that is sent as pluse data for a device control. Fields go
     * in a fixed order: uid, the last login user name, deviceId, at most one control key chosen by
     * the action code, then cmd 98, the fixed ver string and the app version tag as debugInfo. A
     * code outside 1 to 11 adds no control key, so the body carries only the common fields.
     * buildStatusAction calls this with 10 for non-RF type 52 devices, which yields
     * "motorCtrl":"down".
     */
    public static String buildControlJson(Device device, int action) {
        JSONObject json = new JSONObject();
        // Sent unchanged in every body built here; only the device fields, the user name and the
        // control key differ between calls.
        String ver = "4.2.0.300";
        try {
            json.put("uid", device.getUid());
            json.put("userName", UserAccountPreferences.getLastLoginUserName(ViHomeApplication.getContext()));
            json.put("deviceId", device.getDeviceId());
            // Codes pair up per key: 9/10 drive the motor up/down, 1/2 switch lighting, 3/4
            // sterilizing, 7/8 heat drying and 5/6 wind drying on/off. Code 11 can only switch the
            // main switch off. Each check compares a distinct constant, so the order of the tests
            // does not change the result.
            if (action == 9) {
                json.put("motorCtrl", "up");
            } else if (action == 10) {
                json.put("motorCtrl", "down");
            } else if (action == 1) {
                json.put("lightingCtrl", "on");
            } else if (action == 2) {
                json.put("lightingCtrl", "off");
            } else if (action == 3) {
                json.put("sterilizingCtrl", "on");
            } else if (action == 4) {
                json.put("sterilizingCtrl", "off");
            } else if (action == 7) {
                json.put("heatDryingCtrl", "on");
            } else if (action == 8) {
                json.put("heatDryingCtrl", "off");
            } else if (action == 5) {
                json.put("windDryingCtrl", "on");
            } else if (action == 6) {
                json.put("windDryingCtrl", "off");
            } else if (action == 11) {
                json.put("mainSwitchCtrl", "off");
            }
            // cmd and ver are constants, written after the control key, so every body has them
            // whatever the action code was.
            json.put("cmd", 98);
            json.put("ver", ver);
            json.put("debugInfo", CommonUtil2.getAppVersionTag(ViHomeApplication.getContext()));
            // The check uses the literal 98, not the device. Whether lastUpdateTime is added is
            // therefore the same for every device and action. When it is added, its preference key
            // comes from the current family id through LoadTarget.
            if (DeviceCheckUtils.isExcludedDeviceType(98)) {
                json.put("lastUpdateTime", UpdateTimePreferences.getLatestUpdateTime(ViHomeApplication.getContext(), LoadTarget.getServerUpdateTimeKey(FamilyHelper.getCurrentFamilyId())));
            }
        } catch (JSONException e) {
            // On a JSONException the object built up to the failing put is still serialized and
            // returned, so the caller gets a partial body rather than null.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Passes -1 as the action code, which equals none of the literal codes tested in
     * getDefaultAction3. For type 145, for example, -1 is neither 0 nor 1, so the result is "move
     * to level" with value1 0.
     */
    public static Action getActionForDevice(Device device) {
        return getDefaultAction3(device, -1);
    }

    /**
     * 获取默认的Action
     */
    public static Action getDefaultAction3(Device device, int action) {
        // Unlike buildStatusAction, this reads no recorded status for the switch: each case writes
        // fixed starting values, and any value a case leaves alone stays 0. The action code steers
        // only a few types: toggle for 1/10/102, 0/1 for 145, and reverse for subtype 108 under
        // 153. Any type whose case sets no command returns null. buildStatusAction relies on this
        // when it falls back here without a status.
        if (device == null) {
            return null;
        }
        //点击家庭时,使用空的Action
        String deviceId = device.getDeviceId();
        // Checked before the type switch, so an id equal to the current family id yields the empty
        // action whatever type the Device carries.
        if (isCurrentFamilyId(deviceId)) {
            return createEmptyAction(deviceId);
        }
        int deviceType = device.getDeviceType();
        String model = device.getModel();
        // All four values start at 0 here, not -1 as in buildStatusAction. For example, a type 3
        // device leaves as "open" with value1 100 and the other three values 0.
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        int value4 = 0;
        String command = null;
        switch (deviceType) {
            // Type 0 starts as "move to level" with value2 255 and value1 0.
            case 0:
                command = "move to level";
                value2 = 255;
                break;
            case 1:
            case 10:
            case 102:
                // Only codes that ActionTypes classes as toggle get "toggle"; every other code
                // gets a plain "on" with all values 0.
                if (ActionTypes.isToggle(action)) {
                    command = "toggle";
                } else {
                    command = "on";
                }
                break;
            case 2:
            case 64:
            case 104:
                command = "on";
                break;
            case 3:
            case 8:
            case 35:
            case 37:
            case 109:
            case 110:
            case 111:
                // These types share the fully open default: command "open" with value1 100.
                command = "open";
                value1 = 100;
                break;
            case 34:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
                // RF curtains of these types are driven by the per-device RF value from
                // DeviceTypeUtil.getRfValue. Non-RF ones get the same "open"/100 default as types
                // 3 and 8.
                if (ProductManager.isRfDevice(device)) {
                    value1 = DeviceTypeUtil.getRfValue(device);
                    command = "rf control";
                } else {
                    command = "open";
                    value1 = 100;
                }
                break;
            case 77:
                command = "rf control";
                break;
            case 78:
                command = "rf control";
                value1 = 2;
                break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                // The seven types from 22 to 28 share the "alarm" command with every value 0.
                command = "alarm";
                break;
            case 112:
                command = "temperature setting";
                value1 = 8;
                value2 = 15;
                break;
            case 5:
                // Only the one model id compared here yields "ac control". Any other type 5
                // device, or one with an empty model, leaves command null, and the method returns
                // null.
                if (!StringUtil2.isEmpty(model) && model.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                    command = "ac control";
                }
                break;
            case 14:
                // isFenrofenDevice devices return here with their own payload, before the type 57 id
                // swap below. Other type 14 devices return null.
                if (ProductManager.isFenrofenDevice(device)) {
                    Action fenrofenAction = new Action(deviceId, "fenrofen set", 0, 0, 0, 0, null);
                    fenrofenAction.setPluseData("{\"118\":0}");
                    return fenrofenAction;
                }
                break;
            case 19:
                command = "color control";
                value2 = 255;
                value3 = 255;
                value4 = 255;
                break;
            // The command is chosen from the panel's own type here; the id it is sent to is
            // replaced after the switch.
            case 57:
                command = "hope play";
                break;
            case 115:
                command = "start alarm";
                break;
            case 554:
                command = "set property";
                break;
            case 36:
                command = "off";
                break;
            case 120:
                command = "song control";
                value1 = 1;
                value2 = 2;
                break;
            case 145:
                // Action codes 0 and 1 select "off" with value1 1. Any other code, including the
                // -1 used by getActionForDevice, selects "move to level" with value1 left at 0.
                if (action != 0 && action != 1) {
                    command = "move to level";
                } else {
                    command = "off";
                    value1 = 1;
                }
                break;
            case 153: {
                // Only subtypes 147 and 108 produce a command; any other subtype of type 153
                // returns null.
                int subDeviceType = device.getSubDeviceType();
                if (subDeviceType == 147) {
                    // value2 is packed by two StringUtil2.setBits calls. The inner call starts
                    // from 0; the outer one places the current temperature times 40 with the
                    // arguments 16 and 16. The temperature is parsed from value2 of
                    // WaterHeaterUtils.getStatusOrDefault, so for a parsed 45 the outer call
                    // receives 1800.
                    value2 = StringUtil2.setBits(StringUtil2.setBits(0, 0, 0, 4),
                            WaterHeaterUtils.parseCurTemperature(WaterHeaterUtils.getStatusOrDefault(device).getValue2()) * 40, 16, 16);
                    command = "combine control";
                } else if (subDeviceType == 108) {
                    // Built the same nested way but from constants only; a reverse code also sets
                    // value1 to 1.
                    value2 = StringUtil2.setBits(StringUtil2.setBits(0, 6, 0, 4), 1, 12, 4);
                    if (ActionTypes.isReverse(action)) {
                        value1 = 1;
                    }
                    command = "status control";
                }
                break;
            }
            // Fixed values: value2 1 and value4 400, the same pair that buildStatusAction uses for
            // this type.
            case 19999013:
                value4 = 400;
                value2 = 1;
                command = "combine control";
                break;
            case 38:
                // value3 takes the minimum of the device's colour temperature range, read from the
                // map under "color_temp_light_min_key"; value2 is 255.
                value3 = ColorTemperatureUtil.getColorTemperatureRange(device).get("color_temp_light_min_key");
                command = "color temperature";
                value2 = 255;
                break;
            case 108:
                // value2 is 12 for devices that ProductManager flags with isType108Flag5, and 5
                // for the rest.
                value2 = ProductManager.getInstance().isType108Flag5(device) ? 12 : 5;
                command = "status control";
                break;
            default:
                break;
        }
        // Reached without a command by type 14 when the fenrofen check fails, by other type 5
        // models, by other 153 subtypes and by every type without a case.
        if (command == null) {
            return null;
        }
        // 空调面板传子设备ID
        if (deviceType == 57) {
            // Done after the null check, so the swap changes only the target id, never the command
            // chosen from the panel's type.
            deviceId = device.getIrDeviceId();
        }
        return new Action(deviceId, command, value1, value2, value3, value4, null);
    }

    /**
     * 用户设置设备的动作和已知状态来获取对应的Action.
     *
     * @param device        设备
     * @param deviceStatus  设备状态
     * @param action        操作
     * @param relatedDevice 关联设备
     * @return {@link Action}
     */
    public static Action getStatusAction(Device device, DeviceStatus deviceStatus, int action, Device relatedDevice) {
        // flag is fixed to false. A type 102 device is therefore sent "on" only when its recorded
        // value1 is 0 (or by a reverse code), never through the flag shortcut.
        return buildStatusAction(device, deviceStatus, action, false, relatedDevice);
    }

    /**
     * 取设备状态，获得Action.
     *
     * @param device        设备
     * @param deviceStatus  设备状态
     * @param action        操作
     * @param flag          为true时类型0x66的设备总是打开
     * @param relatedDevice 关联设备
     * @return Action
     */
    public static Action buildStatusAction(Device device, DeviceStatus deviceStatus, int action, boolean flag, Device relatedDevice) {
        // The returned action reproduces the recorded state, unless the action code is a reverse
        // (it inverts the state) or a toggle (it toggles). For the switch-like types, status
        // value1 0 means on and 1 means off, as the on/off mapping of type 2 shows. The switch
        // runs even without a status, but then its result is replaced by the fallback at the end.
        if (device == null) {
            return null;
        }

        // This changes the caller's Device object itself. Lamp-type devices without
        // ProductManager's keep-type flag are rewritten to type 1 before the switch reads the
        // type, so they take the 1/10/102 branch, and the caller sees type 1 afterwards.
        if (ProductManager.isLampTypeDevice(device) && !ProductManager.keepsOriginalDeviceType(device)) {
            device.setDeviceType(1);
        }

        Action currentStatus;
        // Groups (type -2) ignore the deviceStatus argument and read the group's recorded status
        // through ActionQuery. The DeviceStatus argument can be held in an Action variable because
        // DeviceStatus is a kind of Action.
        if (device.getDeviceType() == -2) {
            currentStatus = ActionQuery.getGroupStatus(device.getGroupId());
        } else {
            currentStatus = deviceStatus;
        }
        // Checked after the lamp rewrite and the group lookup, so a family id still yields the
        // empty action even for a device whose type was just changed.
        if (isCurrentFamilyId(device.getDeviceId())) {
            //如果点击的是"家庭"
            return createEmptyAction(device.getDeviceId());
        }
        String model = device.getModel();
        // Values start at -1. With a status they are replaced by the recorded values, and the
        // cases adjust them from there. Without a status they are discarded at the end, and only
        // the pluse data built in the switch can survive.
        int value1 = -1;
        int value2 = -1;
        int value3 = -1;
        int value4 = -1;
        int pluseNum = 0;
        String pluseData = null;
        if (currentStatus != null) {
            MyLogger.commLog().d("getDefaultAction()-deviceStatus:" + currentStatus);
            value1 = currentStatus.getValue1();
            value2 = currentStatus.getValue2();
            value3 = currentStatus.getValue3();
            value4 = currentStatus.getValue4();
            pluseNum = currentStatus.getPluseNum();
            pluseData = currentStatus.getPluseData();
        } else {
            MyLogger.commLog().e("getDefaultAction()-deviceStatus is null.");
        }

        int type = device.getDeviceType();
        String command = null;
        switch (type) {
            // Groups: subtype 10 takes the property path in the else further down, and subtypes 3,
            // 4 and 9 are handled here. Any other group subtype leaves command null.
            case -2:
                if (device.getSubDeviceType() != 10) {
                    if (device.getSubDeviceType() == 3) {
                        // The group's uid gives the main device. Toggle is used only when the
                        // action code is 4 and that main device supports group toggling. Otherwise
                        // the recorded state is mirrored: value1 1 (off) becomes "off" with 1, and
                        // anything else becomes "move to level" with value1 0.
                        Device mainDevice = DeviceDao2.getInstance().getMainDevice(device.getUid());
                        if (action == 4 && ProductManager.getInstance().supportsGroupToggle(mainDevice)) {
                            command = "toggle";
                        } else if (value1 != 1) {
                            command = "move to level";
                            value1 = 0;
                        } else {
                            command = "off";
                            value1 = 1;
                        }
                    } else if (device.getSubDeviceType() == 4) {
                        // Same rule as subtype 3, with "color temperature" as the on command.
                        Device mainDevice = DeviceDao2.getInstance().getMainDevice(device.getUid());
                        if (action == 4 && ProductManager.getInstance().supportsGroupToggle(mainDevice)) {
                            command = "toggle";
                        } else if (value1 != 1) {
                            command = "color temperature";
                            value1 = 0;
                        } else {
                            command = "off";
                            value1 = 1;
                        }
                    } else if (device.getSubDeviceType() == 9) {
                        MyLogger.hzqLog().d("getDefaultAction-> value1:" + value1);
                        // value1 0 in the group status means on; every payload in this block is
                        // built from this flag.
                        boolean isOn = value1 == 0;
                        try {
                            JSONObject propertyJson;
                            // Three outcomes. A reverse code writes only the flipped onOff. A code
                            // other than 4 writes the current light properties plus the matching
                            // onOff. Code 4 sends an onOff toggle, unless the related device's hub
                            // or its main device is legacy; then it falls back to the property
                            // form.
                            if (ActionTypes.isReverse(action)) {
                                command = "set property";
                                propertyJson = new JSONObject();
                                propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "off" : "on"));
                            } else if (action != 4) {
                                command = "set property";
                                propertyJson = getRgbcwLightStatus(device, isOn);
                                propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
                            } else {
                                boolean useToggle;
                                // Without a related device, toggling is taken as supported.
                                if (relatedDevice != null) {
                                    String hubModel = ProductManager.getInstance().getHubModel(relatedDevice.getUid());
                                    Device relatedMainDevice = DeviceDao2.getInstance().getMainDevice(relatedDevice.getUid());
                                    useToggle = !(ProductManager.getInstance().isLegacyHub(relatedDevice.getUid(), hubModel)
                                            || ProductManager.getInstance().isLegacyDevice(relatedMainDevice));
                                } else {
                                    useToggle = true;
                                }
                                if (useToggle) {
                                    // The toggle form replaces all four recorded group values with
                                    // 1, 0, 0, 0 before the exec cmd payload is built.
                                    command = "exec cmd";
                                    value1 = 1;
                                    value2 = 0;
                                    value3 = 0;
                                    value4 = 0;
                                    propertyJson = new JSONObject();
                                    propertyJson.put("server", ActionKeys.onOff.getKey());
                                    propertyJson.put("name", "toggle");
                                } else {
                                    command = "set property";
                                    propertyJson = getRgbcwLightStatus(device, isOn);
                                    propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
                                }
                            }
                            // If a JSONException interrupts the block, pluseData keeps the
                            // recorded status data while command may already be set.
                            pluseData = propertyJson.toString();
                            MyLogger.hzqLog().d("getDefaultAction-> pluseData:" + pluseData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Subtype 10 groups send "set property", except for code 4, which becomes an
                    // onOff toggle exec cmd with the values 1, 0, 0, 0.
                    boolean isOn = value1 == 0;
                    command = "set property";
                    try {
                        JSONObject propertyJson = new JSONObject();
                        if (ActionTypes.isReverse(action)) {
                            propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "off" : "on"));
                        } else if (action != 4) {
                            propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
                            // When the group has both a saved mode and a saved colour temperature
                            // (both non-zero in GroupLightPreferences), the saved brightness and
                            // colour temperature are sent, each only when above 0. Otherwise the
                            // members' group mode decides. Mode 0 adds nothing beyond onOff; mode
                            // 4 uses the RGBCW light status; any other mode adds a brightness of
                            // 50. With no members, only onOff is sent.
                            if (GroupLightPreferences.getSavedMode(ViHomeApplication.getAppContext(), device.getDeviceId()) != 0
                                    && GroupLightPreferences.getColorTemperature(ViHomeApplication.getAppContext(), device.getDeviceId()) != 0) {
                                int brightness = GroupLightPreferences.getBrightness(ViHomeApplication.getContext(), device.getDeviceId());
                                if (brightness > 0) {
                                    propertyJson.put(ObjectModelPropertyMap.brightness.getKey(), ObjectModelPropertyMap.brightness.generatePropertyValue(brightness));
                                }
                                int colorTemperature = GroupLightPreferences.getColorTemperature(ViHomeApplication.getContext(), device.getDeviceId());
                                if (colorTemperature > 0) {
                                    propertyJson.put(ObjectModelPropertyMap.colorTemperature.getKey(), ObjectModelPropertyMap.colorTemperature.generatePropertyValue(colorTemperature));
                                }
                            } else {
                                List<GroupMember> members = GroupMemberDao.getInstance().getGroupMembers(device.getDeviceId());
                                if (members != null && members.size() > 0) {
                                    int groupType = GroupModeUtil.getGroupMode(members);
                                    if (groupType != 0) {
                                        if (groupType != 4) {
                                            propertyJson.put(ObjectModelPropertyMap.brightness.getKey(), 50);
                                        } else {
                                            // Replacing propertyJson drops the onOff written
                                            // above, so it is written again on the next line.
                                            propertyJson = getRgbcwLightStatus(device, isOn);
                                            propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
                                        }
                                    }
                                }
                            }
                        } else {
                            value1 = 1;
                            value2 = 0;
                            value3 = 0;
                            value4 = 0;
                            command = "exec cmd";
                            propertyJson.put("server", ActionKeys.onOff.getKey());
                            propertyJson.put("name", "toggle");
                        }
                        pluseData = propertyJson.toString();
                        MyLogger.hzqLog().d("getDefaultAction-> pluseData:" + pluseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reverse flips the state: value1 1 becomes "on" with 0, anything else "off" with 1. A
            // toggle code toggles. Otherwise value1 1 is kept as "off", and anything else becomes
            // "move to level" with value1 0.
            case 0:
                if (ActionTypes.isReverse(action)) {
                    if (value1 != 1) {
                        value1 = 1;
                        command = "off";
                    } else {
                        value1 = 0;
                        command = "on";
                    }
                } else if (ActionTypes.isToggle(action)) {
                    command = "toggle";
                } else if (value1 == 1) {
                    value1 = 1;
                    command = "off";
                } else {
                    command = "move to level";
                    value1 = 0;
                }
                break;
            case 1:
            case 10:
            case 102:
                // The breaks end the paths that pick "on" or "toggle"; every path without a break
                // falls to the shared "off" below. Reverse: a recorded value1 0 (on) falls through
                // to off, anything else becomes on. Otherwise toggle codes toggle, and "on" is
                // sent when value1 is 0, or when flag is true and the type is 102 whatever value1
                // is, since && binds tighter than ||.
                if (ActionTypes.isReverse(action)) {
                    if (value1 != 0) {
                        value1 = 0;
                        command = "on";
                        break;
                    }
                } else {
                    if (ActionTypes.isToggle(action)) {
                        command = "toggle";
                        break;
                    }
                    if (flag && type == 102 || value1 == 0) {
                        value1 = 0;
                        command = "on";
                        break;
                    }
                }
                command = "off";
                value1 = 1;
                break;
            case 2:
            case 29:
            case 43:
            case 64:
            case 104:
                // The ternary flips the test for reverse. With value1 0, a normal code sends "on"
                // and a reverse code sends "off"; with value1 1 it is the other way round.
                if (ActionTypes.isReverse(action) ? value1 != 0 : value1 == 0) {
                    value1 = 0;
                    command = "on";
                } else {
                    command = "off";
                    value1 = 1;
                }
                break;
            case 3:
                // value1 100 means fully open. A normal code mirrors it as open/100 and any other
                // position as close/0; a reverse code swaps the two.
                if (ActionTypes.isReverse(action) ? value1 != 100 : value1 == 100) {
                    value1 = 100;
                    command = "open";
                } else {
                    command = "close";
                    value1 = 0;
                }
                break;
            case 5:
                // RF type 5 devices, and every model other than the one compared, get no command.
                if (ProductManager.isRfDevice(device) || StringUtil2.isEmpty(model)
                        || !model.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                    command = null;
                } else {
                    command = "ac control";
                }
                break;
            case 8:
            case 37:
            case 39:
            case 42:
                // Non-RF curtains. Reverse: a closed curtain (value1 0) opens to 100; any other
                // position closes to 0, except type 42 (isScreen), which is sent "open" with
                // value1 0. Code 4 with a related device that supports linked control becomes
                // "mixctrl2 curtain" with value1 -1. Otherwise, and for other codes, 0 stays
                // "close" and any other position is sent as fully open, 100.
                if (!ProductManager.isRfDevice(device)) {
                    if (ActionTypes.isReverse(action)) {
                        if (value1 == 0) {
                            value1 = 100;
                            command = "open";
                        } else {
                            if (isScreen(type)) {
                                command = "open";
                            } else {
                                command = "close";
                            }
                            value1 = 0;
                        }
                        break;
                    }
                    if (4 == action) {
                        if (relatedDevice != null && VersionUtil.isLinkedDeviceSupported(relatedDevice)) {
                            command = "mixctrl2 curtain";
                            value1 = -1;
                        } else if (value1 == 0) {
                            command = "close";
                            value1 = 0;
                        } else {
                            command = "open";
                            value1 = 100;
                        }
                        break;
                    }
                    if (value1 == 0) {
                        command = "close";
                        value1 = 0;
                    } else {
                        command = "open";
                        value1 = 100;
                    }
                    break;
                }
                // RF devices of these types skip the position logic and send their RF value.
                value1 = DeviceTypeUtil.getRfValue(device);
                command = "rf control";
                break;
            case 14:
                // Only isFenrofenDevice devices get a command here; other type 14 devices get null.
                if (ProductManager.isFenrofenDevice(device)) {
                    command = "fenrofen set";
                    pluseData = "{\"118\":0}";
                }
                break;
            case 19:
                // Reverse from off (value1 1) turns on. If the recorded value2 is 0 or negative,
                // it is set to 128, so the on command carries a non-zero value2. Reverse from on
                // turns off.
                if (ActionTypes.isReverse(action)) {
                    if (value1 == 1) {
                        if (value2 <= 0) {
                            value2 = 128;
                        }
                        command = "on";
                        value1 = 0;
                    } else {
                        value1 = 1;
                        command = "off";
                    }
                } else if (ActionTypes.isToggle(action)) {
                    command = "toggle";
                } else if (value1 == 1) {
                    command = "off";
                    value1 = 1;
                } else {
                    command = "color control";
                    value1 = 0;
                }
                break;
            case 52:
                // RF devices send "rf control" with a fixed value1. Others send a raw protocol
                // body from buildControlJson with code 10, which is "motorCtrl":"down", and
                // pluseNum 10.
                if (ProductManager.isRfDevice(device)) {
                    command = "rf control";
                    value1 = 381007;
                } else {
                    pluseData = buildControlJson(device, 10);
                    pluseNum = 10;
                    command = "raw protocol control";
                }
                break;
            case 57:
                command = "hope play";
                break;
            case 115:
                command = "start alarm";
                break;
            case 116:
                // A normal code that finds the light on (value1 0) keeps the recorded values.
                // value3 above 100 selects "color temperature", otherwise "color control"; for
                // example, value3 3000 gives "color temperature".
                if (ActionTypes.isReverse(action)) {
                    if (value1 == 0) {
                        command = "off";
                        value1 = 1;
                    } else {
                        value1 = 0;
                        command = "on";
                    }
                } else if (ActionTypes.isToggle(action)) {
                    command = "toggle";
                } else if (value1 == 0) {
                    if (value3 > 100) {
                        command = "color temperature";
                    } else {
                        command = "color control";
                    }
                } else {
                    command = "off";
                    value1 = 1;
                }
                break;
            case 120:
                command = "song control";
                value1 = 1;
                value2 = 2;
                break;
            case 139:
            case 154:
                // Fixed command with value1 and value2 both 1, whatever the status or the action
                // code.
                command = "ble_bed_control";
                value1 = 1;
                value2 = 1;
                break;
            case 145:
                // Codes 0 and 1 invert the recorded state; any other code mirrors it. A value1
                // other than 0 or 1 leaves command null. Example: code -1 with value1 1 gives
                // "off"; code 0 with value1 1 gives "move to level" with value1 0.
                if (action != 0 && action != 1) {
                    if (value1 == 1) {
                        command = "off";
                    } else if (value1 == 0) {
                        command = "move to level";
                    }
                } else {
                    if (value1 == 1) {
                        command = "move to level";
                        value1 = 0;
                    } else if (value1 == 0) {
                        command = "off";
                        value1 = 1;
                    }
                }
                break;
            case 300:
            case 500:
            case 501:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            // Object-model devices. Property control, switch, socket and panel devices skip the
            // nested chain and use the generic onOff handling after it; all others are dispatched
            // by subtype inside the chain.
            case 520: {
                if (!ProductManager.isPropertyControlDevice(device)
                        && !ProductManager.isPropertySwitchDevice(device)
                        && !ProductManager.isPropertySocketDevice(device)
                        && !ProductManager.getInstance().isPropertyPanelDevice(device)) {
                    // Subtypes 451, 1006, 1073, 1025, 1030, 443 and 1109 go to the heater-style
                    // payload in the final else; the rest continue below.
                    if (device.getSubDeviceType() != 451
                            && device.getSubDeviceType() != 1006
                            && device.getSubDeviceType() != 1073
                            && device.getSubDeviceType() != 1025
                            && device.getSubDeviceType() != 1030
                            && device.getSubDeviceType() != 443
                            && device.getSubDeviceType() != 1109) {
                        // Subtype 1119 uses a separate onOff map built on the "tempSwitch" key. On
                        // (or off with a reverse code) sends its on properties plus the cached
                        // precision level; the other case sends its off properties.
                        if (device.getSubDeviceType() == 1119) {
                            SwitchPropertyMap tempSwitch = new SwitchPropertyMap("onoff", "tempSwitch");
                            boolean isOn = tempSwitch.isOn(device.getDeviceId());
                            if (ActionTypes.isReverse(action) ? !isOn : isOn) {
                                Float precisionLevel = ObjectModelPropertyMap.precisionLevel.getObjectValue(device.getDeviceId());
                                pluseData = tempSwitch.getOnProperties(ObjectModelPropertyMap.precisionLevel.getKey(),
                                        ObjectModelPropertyMap.precisionLevel.generatePropertyValue(precisionLevel)).toString();
                            } else {
                                pluseData = tempSwitch.getOffProperties().toString();
                            }
                            command = "set property";
                            break;
                        }
                        // Subtypes 481, 1117 and 1129 and float-setting devices go to the level
                        // payload further down; all others continue into the curtain and light
                        // checks.
                        if (device.getSubDeviceType() != 481
                                && !ProductManager.isFloatSettingDevice(device)
                                && device.getSubDeviceType() != 1117
                                && device.getSubDeviceType() != 1129) {
                            // Subtype 405: a reverse code writes only the flipped onOff, code 4
                            // sends an onOff toggle, and other codes rebuild the current state.
                            if (device.getSubDeviceType() == 405) {
                                try {
                                    JSONObject propertyJson = new JSONObject();
                                    boolean isOn = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId());
                                    if (ActionTypes.isReverse(action)) {
                                        command = "set property";
                                        propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "off" : "on"));
                                    } else if (action != 4) {
                                        command = "set property";
                                        // While on, only the cached sound mode and brightness are
                                        // sent. The sound function is added when the mode name
                                        // contains "fun". If neither is cached, or the device is
                                        // off, the full getSoundLightProperties set is used
                                        // instead.
                                        if (isOn) {
                                            String soundMode = ObjectModelPropertyMap.soundMode.getObjectValue(device.getDeviceId());
                                            if (!TextUtils.isEmpty(soundMode)) {
                                                JSONObject soundJson = ObjectModelPropertyMap.soundMode.generatePropertyValue(soundMode);
                                                if (soundMode.contains("fun")) {
                                                    String soundFunction = ObjectModelPropertyMap.soundFunction.getObjectValue(device.getDeviceId());
                                                    soundJson.put(ObjectModelPropertyMap.soundFunction.getValueName(), soundFunction);
                                                }
                                                propertyJson.put(ObjectModelPropertyMap.soundMode.getKey(), soundJson);
                                            }
                                            String brightness = ObjectModelPropertyMap.brightness.getObjectValue(device.getDeviceId());
                                            if (!TextUtils.isEmpty(brightness)) {
                                                propertyJson.put(ObjectModelPropertyMap.brightness.getKey(), ObjectModelPropertyMap.brightness.generatePropertyValue(Integer.parseInt(brightness)));
                                            }
                                            if (!propertyJson.has(ObjectModelPropertyMap.soundMode.getKey())
                                                    && !propertyJson.has(ObjectModelPropertyMap.brightness.getKey())) {
                                                propertyJson = getSoundLightProperties(device.getDeviceId());
                                            }
                                        } else {
                                            propertyJson = getSoundLightProperties(device.getDeviceId());
                                        }
                                        // onOff is written last, so it is present whichever path
                                        // built propertyJson, including one that was replaced.
                                        propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(!isOn ? "off" : "on"));
                                    } else {
                                        command = "exec cmd";
                                        propertyJson.put("server", ActionKeys.onOff.getKey());
                                        propertyJson.put("name", "toggle");
                                    }
                                    pluseData = propertyJson.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            if (device.getSubDeviceType() == 408) {
                                JSONObject jsonObj = new JSONObject();
                                // Percent and angle are read once, before the try, so every branch
                                // below uses the same snapshot.
                                int percent = ObjectModelPropertyMap.curtainPercent.getObjectValue(device.getDeviceId());
                                int angle = ObjectModelPropertyMap.curtainAngle.getObjectValue(device.getDeviceId());
                                EnumPropertyMap stepMap = ObjectModelPropertyMap.curtainStep;
                                try {
                                    String step = stepMap.getObjectValue(device.getDeviceId());
                                    if (ActionTypes.isReverse(action)) {
                                        command = "set property";
                                        // Reverse works around a 4/3 boundary: percent 4 or more
                                        // sends step "close", 3 or less sends "open". The two
                                        // tests cover every int, so one step is always written.
                                        if (percent >= 4) {
                                            jsonObj.put(ObjectModelPropertyMap.curtainStep.getKey(), ObjectModelPropertyMap.curtainStep.generatePropertyValue("close"));
                                        } else if (percent <= 3) {
                                            jsonObj.put(ObjectModelPropertyMap.curtainStep.getKey(), ObjectModelPropertyMap.curtainStep.generatePropertyValue("open"));
                                        }
                                    } else {
                                        // A closed curtain (percent 0 or less) is captured as a
                                        // set property: step, percent and angle nested under the
                                        // step key. An open one becomes a combCtrl exec cmd with
                                        // percent, and with angle when angle is 0 or more.
                                        // Example: percent 60 and angle -1 give arg
                                        // {"percent":60}.
                                        if (percent <= 0) {
                                            command = "set property";
                                            JSONObject arg = new JSONObject();
                                            arg.put(ObjectModelPropertyMap.curtainStep.getValueName(), step);
                                            arg.put(ObjectModelPropertyMap.curtainPercent.getValueName(), percent);
                                            arg.put(ObjectModelPropertyMap.curtainAngle.getValueName(), angle);
                                            jsonObj.put(ObjectModelPropertyMap.curtainStep.getKey(), arg);
                                        } else {
                                            command = "exec cmd";
                                            jsonObj.put("server", ServerRequestBuilder.curtainType);
                                            jsonObj.put("name", "combCtrl");
                                            JSONObject arg = new JSONObject();
                                            arg.put("percent", percent);
                                            if (angle >= 0) {
                                                arg.put("angle", angle);
                                            }
                                            jsonObj.put("arg", arg);
                                        }
                                        // The linked-curtain check replaces only the command; the
                                        // combCtrl or step payload built above is still attached.
                                        if (action == 4 && ProductManager.getInstance().isLinkedCurtainSupported(relatedDevice)) {
                                            command = "mixctrl2 curtain";
                                        }
                                    }
                                    pluseData = jsonObj.toString();
                                    MyLogger.hzqLog().d("dream curtain action, get default action, pluseData: " + pluseData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            // Subtype 1111 works from the cached step string. Reverse turns "open"
                            // into close and "pause" or "close" into open; an empty or other step
                            // leaves the JSON empty. A linked code 4 sends "mixctrl2 curtain" with
                            // an empty object. Other codes repeat the cached step.
                            if (device.getSubDeviceType() == 1111) {
                                command = "set property";
                                try {
                                    JSONObject jsonObj = new JSONObject();
                                    String step = ObjectModelPropertyMap.curtainStep.getObjectValue(device.getDeviceId());
                                    if (ActionTypes.isReverse(action)) {
                                        if (StringUtil2.isNotEmpty(step)) {
                                            if (step.equals("open")) {
                                                jsonObj.put(ObjectModelPropertyMap.curtainStep.getKey(), ObjectModelPropertyMap.curtainStep.generatePropertyValue("close"));
                                            } else if (step.equals("pause") || step.equals("close")) {
                                                jsonObj.put(ObjectModelPropertyMap.curtainStep.getKey(), ObjectModelPropertyMap.curtainStep.generatePropertyValue("open"));
                                            }
                                        }
                                        command = "set property";
                                    } else if (action == 4 && ProductManager.getInstance().isLinkedCurtainSupported(relatedDevice)) {
                                        command = "mixctrl2 curtain";
                                    } else {
                                        if (StringUtil2.isNotEmpty(step)) {
                                            jsonObj.put(ObjectModelPropertyMap.curtainStep.getKey(), ObjectModelPropertyMap.curtainStep.generatePropertyValue(step));
                                        }
                                        command = "set property";
                                    }
                                    pluseData = jsonObj.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            // Percent curtains map the cached percent onto a step with the same
                            // 4/3 boundary. A normal code sends open for 4 or more and close for 3
                            // or less; a reverse code sends the opposite. Example: percent 2 sends
                            // "close", or "open" when reversed.
                            if (ProductManager.getInstance().isPercentCurtain(device)) {
                                command = "set property";
                                try {
                                    JSONObject jsonObj = new JSONObject();
                                    int percent = ObjectModelPropertyMap.curtainPercent.getObjectValue(device.getDeviceId());
                                    if (device.getSubDeviceType() == 1111) {
                                        String step = ObjectModelPropertyMap.curtainStep.getObjectValue(device.getDeviceId());
                                        if (StringUtil2.isNotEmpty(step) && step.equals("open")) {
                                            percent = 4;
                                        } else if (StringUtil2.isNotEmpty(step) && step.equals("close")) {
                                            percent = 3;
                                        }
                                    }
                                    if (ActionTypes.isReverse(action)) {
                                        if (percent >= 4) {
                                            jsonObj.put(ObjectModelPropertyMap.curtainStep.getKey(), ObjectModelPropertyMap.curtainStep.generatePropertyValue("close"));
                                        } else if (percent <= 3) {
                                            jsonObj.put(ObjectModelPropertyMap.curtainStep.getKey(), ObjectModelPropertyMap.curtainStep.generatePropertyValue("open"));
                                        }
                                        command = "set property";
                                    } else if (action == 4 && ProductManager.getInstance().isLinkedCurtainSupported(relatedDevice)) {
                                        command = "mixctrl2 curtain";
                                    } else {
                                        if (percent >= 4) {
                                            jsonObj.put(ObjectModelPropertyMap.curtainStep.getKey(), ObjectModelPropertyMap.curtainStep.generatePropertyValue("open"));
                                        } else if (percent <= 3) {
                                            jsonObj.put(ObjectModelPropertyMap.curtainStep.getKey(), ObjectModelPropertyMap.curtainStep.generatePropertyValue("close"));
                                        }
                                        command = "set property";
                                    }
                                    pluseData = jsonObj.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            // Subtype 1020 sends combCtrl built through a MultiEventMap as an exec
                            // cmd; only a linked code 4 changes the command to "mixctrl2 curtain".
                            if (device.getSubDeviceType() == 1020) {
                                command = "exec cmd";
                                try {
                                    JSONObject jsonObj = new JSONObject();
                                    int percent = ObjectModelPropertyMap.curtainPercent.getObjectValue(device.getDeviceId());
                                    int angle = ObjectModelPropertyMap.curtainAngle.getObjectValue(device.getDeviceId());
                                    // Reverse picks the action string by the same 4/3 boundary:
                                    // close for 4 or more, open for 3 or less.
                                    if (ActionTypes.isReverse(action)) {
                                        if (percent >= 4) {
                                            MultiEventMap eventMap = new MultiEventMap(ServerRequestBuilder.curtainType, "combCtrl");
                                            JSONObject arg = new JSONObject();
                                            arg.put("action", "close");
                                            jsonObj = eventMap.generateMultiCmdJson("combCtrl", arg);
                                        } else if (percent <= 3) {
                                            MultiEventMap eventMap = new MultiEventMap(ServerRequestBuilder.curtainType, "combCtrl");
                                            JSONObject arg = new JSONObject();
                                            arg.put("action", "open");
                                            jsonObj = eventMap.generateMultiCmdJson("combCtrl", arg);
                                        }
                                        command = "exec cmd";
                                    } else if (action == 4 && ProductManager.getInstance().isLinkedCurtainSupported(relatedDevice)) {
                                        command = "mixctrl2 curtain";
                                    } else {
                                        // The angle rule depends on the position. When open
                                        // (percent above 0), the angle is added only for
                                        // "BlindCurtain" with an angle of 0 or more. When closed,
                                        // it is added for "BlindCurtain" whatever its sign, and
                                        // for "ShangriLaCurtain".
                                        if (percent > 0) {
                                            MultiEventMap eventMap = new MultiEventMap(ServerRequestBuilder.curtainType, "combCtrl");
                                            JSONObject arg = new JSONObject();
                                            arg.put("percent", percent);
                                            if (StringUtil2.isEqual(ObjectModelPropertyMap.curtainType.getObjectValue(device.getDeviceId()), "BlindCurtain") && angle >= 0) {
                                                arg.put("angle", angle);
                                            }
                                            jsonObj = eventMap.generateMultiCmdJson("combCtrl", arg);
                                        } else {
                                            MultiEventMap eventMap = new MultiEventMap(ServerRequestBuilder.curtainType, "combCtrl");
                                            JSONObject arg = new JSONObject();
                                            arg.put("percent", percent);
                                            String curtainType = ObjectModelPropertyMap.curtainType.getObjectValue(device.getDeviceId());
                                            if (StringUtil2.isEqual(curtainType, "BlindCurtain")) {
                                                arg.put("angle", angle);
                                            } else if (StringUtil2.isEqual(curtainType, "ShangriLaCurtain") && percent <= 0) {
                                                arg.put("angle", angle);
                                            }
                                            jsonObj = eventMap.generateMultiCmdJson("combCtrl", arg);
                                        }
                                        command = "exec cmd";
                                    }
                                    pluseData = jsonObj.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            // Subtypes 409, 453, 436 and 439 use the RGBCW light block at the end,
                            // and 434, 435 and 1068 the light block just after this one. Subtype
                            // 456 is handled inside; any other subtype gets no command.
                            if (device.getSubDeviceType() != 409
                                    && device.getSubDeviceType() != 453
                                    && device.getSubDeviceType() != 436
                                    && device.getSubDeviceType() != 439) {
                                if (device.getSubDeviceType() != 434
                                        && device.getSubDeviceType() != 435
                                        && device.getSubDeviceType() != 1068) {
                                    // Subtype 456 reads onOff from the type 501 device under the
                                    // same uid and treats a missing one as off.
                                    if (device.getSubDeviceType() == 456) {
                                        Device subDevice = DeviceDao2.getInstance().getDeviceByType(device.getUid(), 501);
                                        boolean isOn;
                                        if (subDevice != null) {
                                            isOn = ObjectModelPropertyMap.onOff.isOn(subDevice.getDeviceId());
                                        } else {
                                            isOn = false;
                                        }
                                        if (action != 4) {
                                            command = "set property";
                                            try {
                                                JSONObject properties = new JSONObject();
                                                if (ActionTypes.isReverse(action)) {
                                                    properties.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "off" : "on"));
                                                } else {
                                                    properties.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
                                                }
                                                // The onOff properties are wrapped as subDevManager
                                                // → subDevProperties with index 1.
                                                JSONObject managerJson = new JSONObject();
                                                JSONObject subDevJson = new JSONObject();
                                                JSONObject subPropertiesJson = new JSONObject();
                                                subPropertiesJson.put("index", 1);
                                                subPropertiesJson.put("properties", properties);
                                                subDevJson.put("subDevProperties", subPropertiesJson);
                                                managerJson.put("subDevManager", subDevJson);
                                                pluseData = managerJson.toString();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // Code 4 sends a fixed ctrlDev exec cmd that wraps an
                                            // onOff toggle for index 1.
                                            command = "exec cmd";
                                            pluseData = "{\"server\":\"subDevManager\",\"arg\":{\"index\":1,\"value\":{\"dcmd\":{\"server\":\"onoff\",\"name\":\"toggle\"},\"order\":\"exec cmd\"}},\"name\":\"ctrlDev\"}";
                                        }
                                        break;
                                    }
                                    // A null command here still reaches the end of the method:
                                    // with a status, the returned action carries a null command
                                    // instead of being null.
                                    command = null;
                                    break;
                                }
                                // Unlike the block below, a normal code here sends the RGBCW light
                                // status whether the light is on or off.
                                command = "set property";
                                try {
                                    boolean isOn = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId());
                                    JSONObject propertyJson;
                                    if (ActionTypes.isReverse(action)) {
                                        propertyJson = new JSONObject();
                                        propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "off" : "on"));
                                        command = "set property";
                                    } else if (action == 4) {
                                        propertyJson = new JSONObject();
                                        command = "exec cmd";
                                        propertyJson.put("server", ActionKeys.onOff.getKey());
                                        propertyJson.put("name", "toggle");
                                    } else {
                                        propertyJson = getRgbcwLightStatus(device, isOn);
                                        propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
                                        command = "set property";
                                    }
                                    pluseData = propertyJson.toString();
                                    MyLogger.hzqLog().d("skyPro light action, get default action, pluseData: " + pluseData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            command = "set property";
                            try {
                                boolean isOn = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId());
                                JSONObject propertyJson;
                                if (ActionTypes.isReverse(action)) {
                                    propertyJson = new JSONObject();
                                    propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "off" : "on"));
                                    command = "set property";
                                } else if (action == 4) {
                                    propertyJson = new JSONObject();
                                    command = "exec cmd";
                                    propertyJson.put("server", ActionKeys.onOff.getKey());
                                    propertyJson.put("name", "toggle");
                                } else {
                                    // When off, only onOff is sent, without the cached light
                                    // properties.
                                    if (isOn) {
                                        propertyJson = getRgbcwLightStatus(device, isOn);
                                    } else {
                                        propertyJson = new JSONObject();
                                    }
                                    propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
                                    command = "set property";
                                }
                                pluseData = propertyJson.toString();
                                MyLogger.hzqLog().d("rgbcw light action, get default action, pluseData: " + pluseData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // On (or off with a reverse code) sends the on properties with the cached
                        // level. Float-setting devices and subtype 1129 send the precision level
                        // instead. The other case sends the off properties.
                        boolean isOn = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId());
                        if (ActionTypes.isReverse(action) ? !isOn : isOn) {
                            if (!ProductManager.isFloatSettingDevice(device) && device.getSubDeviceType() != 1129) {
                                Integer level = ObjectModelPropertyMap.level.getObjectValue(device.getDeviceId());
                                pluseData = ObjectModelPropertyMap.onOff.getOnProperties(ObjectModelPropertyMap.level.getKey(),
                                        ObjectModelPropertyMap.level.generatePropertyValue(level)).toString();
                            } else {
                                Float precisionLevel = ObjectModelPropertyMap.precisionLevel.getObjectValue(device.getDeviceId());
                                pluseData = ObjectModelPropertyMap.onOff.getOnProperties(ObjectModelPropertyMap.precisionLevel.getKey(),
                                        ObjectModelPropertyMap.precisionLevel.generatePropertyValue(precisionLevel)).toString();
                            }
                        } else {
                            pluseData = ObjectModelPropertyMap.onOff.getOffProperties().toString();
                        }
                    } else {
                        // A reverse code makes the whole method return null for these subtypes,
                        // skipping even the status fallback at the end.
                        boolean isOn = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId());
                        if (ActionTypes.isReverse(action)) {
                            return null;
                        }
                        JSONObject hotJson = new JSONObject();
                        try {
                            hotJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
                            // Subtypes 1006 and 1109 send work mode and main mode even while off;
                            // the others add them only when on.
                            if (isOn || device.getSubDeviceType() == 1006 || device.getSubDeviceType() == 1109) {
                                String value = ObjectModelPropertyMap.workMode.getObjectValue(device.getDeviceId());
                                if (!TextUtils.isEmpty(value)) {
                                    hotJson.put(ObjectModelPropertyMap.workMode.getKey(), ObjectModelPropertyMap.workMode.generatePropertyValue(value));
                                }
                                JSONObject manualJson = new JSONObject();
                                manualJson.put(ObjectModelPropertyMap.mainMode.getValueName(), ObjectModelPropertyMap.mainMode.getObjectValue(device.getDeviceId()));
                                // Subtypes 1025, 1030, 1073 and 1109 use precisionLevel in place
                                // of level; the manual mode object is nested under whichever key
                                // applies.
                                if (device.getSubDeviceType() != 1025 && device.getSubDeviceType() != 1030
                                        && device.getSubDeviceType() != 1073 && device.getSubDeviceType() != 1109) {
                                    manualJson.put(ObjectModelPropertyMap.level.getValueName(), ObjectModelPropertyMap.level.getObjectValue(device.getDeviceId()));
                                    hotJson.put(ObjectModelPropertyMap.level.getKey(), manualJson);
                                } else {
                                    if (ObjectModelPropertyMap.mainMode.getObjectValue(device.getDeviceId()).equals("dry")) {
                                        // 烘干模式不带工作模式属性
                                        hotJson.remove(ObjectModelPropertyMap.workMode.getKey());
                                        // In dry mode the precision level is added only when hold
                                        // mode is on and the hold temperature is off; in the other
                                        // modes it is added every time.
                                        if (ObjectModelPropertyMap.holdMode.isOn(device.getDeviceId()) && !ObjectModelPropertyMap.holdModeTemperature.isOn(device.getDeviceId())) {
                                            manualJson.put(ObjectModelPropertyMap.precisionLevel.getValueName(), ObjectModelPropertyMap.precisionLevel.getObjectValue(device.getDeviceId()));
                                        }
                                    } else {
                                        manualJson.put(ObjectModelPropertyMap.precisionLevel.getValueName(), ObjectModelPropertyMap.precisionLevel.getObjectValue(device.getDeviceId()));
                                    }
                                    hotJson.put(ObjectModelPropertyMap.precisionLevel.getKey(), manualJson);
                                    // Hold temperature and timer duration are added only when
                                    // their switches are on and the cached values are non-empty.
                                    if (ObjectModelPropertyMap.holdMode.isOn(device.getDeviceId())) {
                                        String holdModeTemp = ObjectModelPropertyMap.holdModeTemperature.getObjectValue(device.getDeviceId());
                                        if (!TextUtils.isEmpty(holdModeTemp)) {
                                            hotJson.put(ObjectModelPropertyMap.holdModeTemperature.getKey(), ObjectModelPropertyMap.holdModeTemperature.generatePropertyValue(holdModeTemp));
                                        }
                                    }
                                    if (ObjectModelPropertyMap.timerSwitch.isOn(device.getDeviceId())) {
                                        String hotTime = ObjectModelPropertyMap.timerDuration.getObjectValue(device.getDeviceId());
                                        if (!TextUtils.isEmpty(hotTime)) {
                                            hotJson.put(ObjectModelPropertyMap.timerDuration.getKey(), ObjectModelPropertyMap.timerDuration.generatePropertyValue(hotTime));
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pluseData = hotJson.toString();
                    }
                    command = "set property";
                    break;
                }
                // Generic path; onValue is 1 when on. A reverse code on control or panel devices
                // sends "off" or "on" with the flipped properties and value1 set to the pre-flip
                // onValue. This matches the status encoding: on gives "off" with value1 1. Switch
                // and socket devices get the flipped properties under "set property".
                int onValue = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId()) ? 1 : 0;
                if (ActionTypes.isReverse(action)) {
                    if (!ProductManager.isPropertySwitchDevice(device) && !ProductManager.isPropertySocketDevice(device)) {
                        command = onValue != 0 ? "off" : "on";
                        SwitchPropertyMap onOffMap = ObjectModelPropertyMap.onOff;
                        pluseData = (onValue != 0 ? onOffMap.getOffProperties() : onOffMap.getOnProperties()).toString();
                        value1 = onValue;
                        break;
                    }
                    pluseData = (onValue != 0
                            ? ObjectModelPropertyMap.onOff.getOffProperties()
                            : ObjectModelPropertyMap.onOff.getOnProperties()).toString();
                } else {
                    // Code 4 sends the onOff toggle. Subtype 403 while on sends only its
                    // brightness level. Anything else sends the cached onOff status.
                    if (action == 4) {
                        pluseData = ActionKeys.onOff.getToggle().toString();
                        command = "exec cmd";
                        break;
                    }
                    if (device.getSubDeviceType() == 403 && onValue != 0) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONObject levelJson = new JSONObject();
                            levelJson.put(ObjectModelPropertyMap.brightnessLevel.getValueName(), ObjectModelPropertyMap.brightnessLevel.getObjectValue(device.getDeviceId()));
                            jsonObject.put(ObjectModelPropertyMap.brightnessLevel.getKey(), levelJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pluseData = jsonObject.toString();
                    } else {
                        pluseData = ObjectModelPropertyMap.onOff.getStatusJson(device.getDeviceId()).toString();
                    }
                }
                command = "set property";
                break;
            }
            case 502: {
                // Reverse flips onValue with XOR. Brightness goes into the payload only when the
                // result is on and the brightness-enable switch is on, while value2 carries the
                // cached brightness through BasePropertyMap.getValue2. value1 is onValue ^ 1, so
                // on gives 0 and off gives 1, as in the status encoding.
                int onValue = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId()) ? 1 : 0;
                Integer brightnessValue = ObjectModelPropertyMap.brightnessLevel.getObjectValue(device.getDeviceId());
                int brightness = brightnessValue;
                SwitchPropertyMap brightnessSwitch = new SwitchPropertyMap("brightness", "enable");
                JSONObject jsonObj = new JSONObject();
                try {
                    if (ActionTypes.isReverse(action)) {
                        onValue ^= 1;
                    }
                    jsonObj.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(onValue == 0 ? "off" : "on"));
                    if (onValue != 0 && brightnessSwitch.isOn(device.getDeviceId())) {
                        jsonObj.put(ObjectModelPropertyMap.brightness.getKey(), ObjectModelPropertyMap.brightness.generatePropertyValue(brightnessValue));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pluseData = jsonObj.toString();
                value1 = onValue ^ 1;
                value2 = BasePropertyMap.getValue2(brightness);
                command = "set property";
                break;
            }
            case 516: {
                boolean isFutureSwitchOn = false;
                // The cached onOff, flipped for a reverse code, decides the payload. When on, work
                // mode, light mode and the future switch are added, and photosensitive time when
                // isFutureSwitchOn holds. onOff is written last in both cases.
                boolean isOn = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId());
                if (ActionTypes.isReverse(action)) {
                    isOn = !isOn;
                }
                JSONObject object = new JSONObject();
                try {
                    if (isOn) {
                        String workMode = ObjectModelPropertyMap.workMode.getObjectValue(device.getDeviceId());
                        if (!TextUtils.isEmpty(workMode)) {
                            object.put(ObjectModelPropertyMap.workMode.getKey(), ObjectModelPropertyMap.workMode.generatePropertyValue(workMode));
                        }
                        String lightMode = ObjectModelPropertyMap.lightMode.getObjectValue(device.getDeviceId());
                        if (!TextUtils.isEmpty(lightMode)) {
                            object.put(ObjectModelPropertyMap.lightMode.getKey(), ObjectModelPropertyMap.lightMode.generatePropertyValue(lightMode));
                        }
                        if (ObjectModelPropertyMap.futureSwitch.hasProperty(device.getDeviceId())) {
                            String futureSwitchKey = ObjectModelPropertyMap.futureSwitch.getKey();
                            String futureSwitchValue = ObjectModelPropertyMap.futureSwitch.getObjectValue(device.getDeviceId());
                            // isFutureSwitchOn is true when the stored value equals
                            // SwitchPropertyMap.valueOff, and photosensitive time is added only
                            // under that flag.
                            isFutureSwitchOn = SwitchPropertyMap.valueOff.equals(futureSwitchValue);
                            if (!object.has(futureSwitchKey)) {
                                object.put(futureSwitchKey, ObjectModelPropertyMap.futureSwitch.generatePropertyValue(futureSwitchValue));
                            } else if (futureSwitchValue != null && !TextUtils.isEmpty(futureSwitchValue)) {
                                object.getJSONObject(futureSwitchKey).put(ObjectModelPropertyMap.futureSwitch.getValueName(), futureSwitchValue);
                            }
                        }
                        if (isFutureSwitchOn && ObjectModelPropertyMap.photosensitiveTime.hasProperty(device.getDeviceId())) {
                            String photosensitiveTimeKey = ObjectModelPropertyMap.photosensitiveTime.getKey();
                            Integer photosensitiveTime = ObjectModelPropertyMap.photosensitiveTime.getObjectValue(device.getDeviceId());
                            int photosensitiveTimeValue = photosensitiveTime;
                            if (!object.has(photosensitiveTimeKey)) {
                                object.put(photosensitiveTimeKey, ObjectModelPropertyMap.photosensitiveTime.generatePropertyValue(photosensitiveTime));
                            } else {
                                object.getJSONObject(photosensitiveTimeKey).put(ObjectModelPropertyMap.photosensitiveTime.getValueName(), photosensitiveTimeValue);
                            }
                        }
                    }
                    object.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(!isOn ? "off" : "on"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pluseData = object.toString();
                command = "set property";
                break;
            }
            case 554: {
                // Zero-cold-water devices (checked by uid) ignore the action code and mirror
                // onOff. When on, they add a zeroColdWater object: the mode when it is "on"; when
                // the mode is missing or "off", the switch value, plus the numeric value if the
                // switch is "on". The object is added only if it has at least one entry.
                if (isZeroColdWaterDevice(device)) {
                    boolean isOn = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId());
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
                        if (isOn) {
                            JSONObject zeroColdWaterJson = new JSONObject();
                            String mode = ObjectModelPropertyMap.zeroColdWaterMode.getObjectValue(device.getDeviceId());
                            if (!TextUtils.isEmpty(mode) && mode.equals("on")) {
                                zeroColdWaterJson.put(ObjectModelPropertyMap.zeroColdWaterMode.getValueName(), mode);
                            }
                            if (mode == null || mode.equals("off")) {
                                String switchValue = ObjectModelPropertyMap.zeroColdWaterSwitch.getObjectValue(device.getDeviceId());
                                if (!TextUtils.isEmpty(switchValue)) {
                                    zeroColdWaterJson.put(ObjectModelPropertyMap.zeroColdWaterSwitch.getValueName(), switchValue);
                                    if (switchValue.equals("on") && ObjectModelPropertyMap.zeroColdWaterValue.hasProperty(device.getDeviceId())) {
                                        int zeroColdWaterValue = ObjectModelPropertyMap.zeroColdWaterValue.getObjectValue(device.getDeviceId());
                                        zeroColdWaterJson.put(ObjectModelPropertyMap.zeroColdWaterValue.getValueName(), zeroColdWaterValue);
                                    }
                                }
                            }
                            if (zeroColdWaterJson.length() > 0) {
                                jsonObj.put("zeroColdWater", zeroColdWaterJson);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pluseData = jsonObj.toString();
                    command = "set property";
                    break;
                }
                // Other type 554 devices drive the zero-cold-water switch. A switch value equal to
                // onOff's on value is sent as "on", anything else as "off", swapped for a reverse
                // code; code 4 builds the same payload as a normal code.
                String switchValue = ObjectModelPropertyMap.zeroColdWaterSwitch.getObjectValue(device.getDeviceId());
                if (ObjectModelPropertyMap.onOff.getValueOn().equals(switchValue)) {
                    if (ActionTypes.isReverse(action)) {
                        pluseData = ObjectModelPropertyMap.zeroColdWaterSwitch.generateProperties("off").toString();
                    } else if (action == 4) {
                        pluseData = ObjectModelPropertyMap.zeroColdWaterSwitch.generateProperties("on").toString();
                    } else {
                        pluseData = ObjectModelPropertyMap.zeroColdWaterSwitch.generateProperties("on").toString();
                    }
                } else {
                    if (ActionTypes.isReverse(action)) {
                        pluseData = ObjectModelPropertyMap.zeroColdWaterSwitch.generateProperties("on").toString();
                    } else if (action == 4) {
                        pluseData = ObjectModelPropertyMap.zeroColdWaterSwitch.generateProperties("off").toString();
                    } else {
                        pluseData = ObjectModelPropertyMap.zeroColdWaterSwitch.generateProperties("off").toString();
                    }
                }
                command = "set property";
                break;
            }
            case 36:
                // Older AC panels only. value1 packs the on/off state, which BitUtil.decodeBit3
                // decodes. A normal code mirrors it (bit 0 gives "off", otherwise "on") and keeps
                // value1 as recorded. A reverse code inverts it and writes back value1 re-encoded
                // by Acpanel. New AC panels leave command null.
                if (!ProductManager.isNewAcPanel(device)) {
                    Acpanel acpanel = new Acpanel();
                    acpanel.setValue1(value1);
                    acpanel.setValue2(value2);
                    acpanel.setValue3(value3);
                    acpanel.setValue4(value4);
                    int onoffBit = BitUtil.decodeBit3(value1);
                    if (ActionTypes.isReverse(action)) {
                        if (onoffBit == 0) {
                            acpanel.setOnoff(1);
                            command = "on";
                        } else {
                            acpanel.setOnoff(0);
                            command = "off";
                        }
                        value1 = acpanel.getValue1();
                    } else if (onoffBit == 0) {
                        acpanel.setOnoff(0);
                        command = "off";
                    } else {
                        acpanel.setOnoff(1);
                        command = "on";
                    }
                }
                break;
            case 38:
                // Same pattern as type 19, with "color temperature" as the on command and no
                // value2 adjustment.
                if (ActionTypes.isReverse(action)) {
                    if (value1 == 1) {
                        command = "on";
                        value1 = 0;
                    } else {
                        value1 = 1;
                        command = "off";
                    }
                } else if (ActionTypes.isToggle(action)) {
                    command = "toggle";
                } else if (value1 == 1) {
                    command = "off";
                    value1 = 1;
                } else {
                    command = "color temperature";
                    value1 = 0;
                }
                break;
            case 77:
                // Types 77 and 78 send "rf control" with a fixed value1 (0 and 2), whatever the
                // status or code.
                command = "rf control";
                value1 = 0;
                break;
            case 78:
                command = "rf control";
                value1 = 2;
                break;
            case 108:
                // Only a reverse code changes anything. value1 flips between 0 and 1, and value2
                // is repacked from the fields DeviceValueUtil decodes from it, with standby
                // divided by 100. For Flag5 devices, hotMan and powerL are forced to 0, hotSpot to
                // 3 and one packed argument to 0. A normal code sends the recorded values
                // unchanged.
                command = "status control";
                if (ActionTypes.isReverse(action)) {
                    value1 = value1 == 0 ? 1 : 0;
                    int powerL = DeviceValueUtil.getPower(value2);
                    int cleanL = DeviceValueUtil.getClean(value2);
                    int standby = DeviceValueUtil.getStandby(value2);
                    int hotSpot = DeviceValueUtil.getHotSpot(value2);
                    int hotMan = DeviceValueUtil.getHotMan(value2);
                    boolean isFlag5 = ProductManager.getInstance().isType108Flag5(device);
                    if (isFlag5) {
                        hotMan = 0;
                        hotSpot = 3;
                        powerL = 0;
                    }
                    value2 = ConvertUtil.packSevenFields(hotMan, 1, standby / 100, 8, 0, 2, cleanL, 2, hotSpot,
                            2, powerL, 1, isFlag5 ? 0 : 1, 1);
                }
                break;
            case 109:
                // Example: value1 150 becomes 100, and a reverse code then sends 0. 255 is left
                // alone by the clamp; it is sent as 0 for a normal code, or 100 when reversed.
                if (value1 > 100 && value1 != 255) {
                    value1 = 100;
                }
                command = "open";
                if (ActionTypes.isReverse(action)) {
                    value1 = value1 == 100 ? 0 : 100;
                } else if (value1 == 255) {
                    value1 = 0;
                }
                break;
            case 112:
                if (ActionTypes.isReverse(action)) {
                    // The bit with value 8 in value1 selects the branch. When set, a normal code
                    // keeps "temperature setting" with the recorded values; when clear, it sends
                    // "off" with value1 0. A reverse code swaps these, turning on with value1 8
                    // and value2 15.
                    if ((value1 & 8) == 8) {
                        command = "off";
                        value1 = 0;
                    } else {
                        command = "temperature setting";
                        value2 = 15;
                        value1 = 8;
                    }
                } else if ((value1 & 8) == 8) {
                    command = "temperature setting";
                } else {
                    command = "off";
                    value1 = 0;
                }
                break;
            case 153: {
                int subDeviceType = device.getSubDeviceType();
                // Subtypes 147 and 108 mirror value1 0 as their on command, inverted for a reverse
                // code. Subtype 112 follows the type 112 rules. Subtypes 140 and 142 mirror
                // without regard to the code. Other subtypes leave command null.
                if (subDeviceType == 147 || subDeviceType == 108) {
                    // 处于关闭状态时发送开启命令
                    boolean sendOn = ActionTypes.isReverse(action) ? value1 != 0 : value1 == 0;
                    if (sendOn) {
                        command = subDeviceType == 147 ? "combine control" : "status control";
                        value1 = 0;
                    } else {
                        command = "off";
                        value1 = 1;
                    }
                } else if (subDeviceType == 112) {
                    if (ActionTypes.isReverse(action)) {
                        if ((value1 & 8) == 8) {
                            command = "off";
                            value1 = 0;
                        } else {
                            command = "temperature setting";
                            value2 = 15;
                            value1 = 8;
                        }
                    } else if ((value1 & 8) == 8) {
                        command = "temperature setting";
                    } else {
                        command = "off";
                        value1 = 0;
                    }
                } else if (subDeviceType == 140 || subDeviceType == 142) {
                    if (value1 == 0) {
                        command = "status control";
                        value1 = 0;
                    } else {
                        command = "off";
                        value1 = 1;
                    }
                }
                break;
            }
            case 34:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
            case 159:
            case 160:
                // RF devices of these types break with their RF value. Non-RF ones fall through
                // the next label, whose RF test then fails, into the position logic of types 4,
                // 35, 110 and 111.
                if (ProductManager.isRfDevice(device)) {
                    value1 = DeviceTypeUtil.getRfValue(device);
                    command = "rf control";
                    break;
                }
                // fall through
            case 155:
            case 156:
            case 157:
            case 158:
                // RF devices of types 155 to 158 send fixed rf values: 380001 for codes 0 and 1,
                // and 380000 for any other code.
                if (ProductManager.isRfDevice(device)) {
                    command = "rf control";
                    if (action != 0 && action != 1) {
                        value1 = 380000;
                    } else {
                        value1 = 380001;
                    }
                    break;
                }
                // fall through
            case 4:
            case 35:
            case 110:
            case 111:
                //255为没有限位的值，不做处理
                if (value1 > 100 && value1 != 255) {
                    value1 = 100;
                }
                // Devices that support move angle send setMoveAngle for the end positions.
                // Reverse: anything but fully open (100) goes to 100 with value2 50; fully open
                // goes to 0 with value2 100. Normal: 0 becomes 0/100 and 100 becomes 100/50. A
                // middle position is sent as "open" with its value1, and 255 is turned into 0.
                if (ProductManager.getInstance().supportsMoveAngle(device)) {
                    if (ActionTypes.isReverse(action)) {
                        if (value1 != 100) {
                            value2 = 50;
                            command = "setMoveAngle";
                            value1 = 100;
                            break;
                        }
                    } else if (value1 != 0) {
                        if (value1 == 100) {
                            value2 = 50;
                            command = "setMoveAngle";
                            value1 = 100;
                            break;
                        }
                        command = "open";
                        if (value1 == 255) {
                            value1 = 0;
                        }
                        break;
                    }
                    value2 = 100;
                    command = "setMoveAngle";
                    value1 = 0;
                    break;
                }
                // Without move angle, a normal code mirrors the position: 0 as "close", 255 as
                // "open" with 0, anything else as "open" with its value. Code 4 matches the type 8
                // curtains but sends a non-zero position as 100. A reverse code sends "open" with
                // 0 for any non-zero position, and with 100 for 0.
                command = "open";
                if (!ActionTypes.isReverse(action)) {
                    if (4 == action) {
                        if (relatedDevice != null && VersionUtil.isLinkedDeviceSupported(relatedDevice)) {
                            command = "mixctrl2 curtain";
                            value1 = -1;
                        } else if (value1 == 0) {
                            command = "close";
                            value1 = 0;
                        } else {
                            value1 = 100;
                        }
                        break;
                    }
                    if (value1 == 0) {
                        command = "close";
                    } else if (value1 == 255) {
                        value1 = 0;
                    }
                    break;
                }
                value1 = value1 != 0 ? 0 : 100;
                break;
            case 19999012:
                // The low five bits of value1 pick the command: 2 gives "status setting", any
                // other value "mode setting"; the values pass through as recorded.
                if ((value1 & 0x1f) == 2) {
                    command = "status setting";
                } else {
                    command = "mode setting";
                }
                break;
            case 19999013:
                // Fixed values replace the status: value1 0, value2 1, value4 400.
                value4 = 400;
                command = "combine control";
                value2 = 1;
                value1 = 0;
                break;
            default:
                command = null;
                break;
        }
        // Without a status, the command and values from the switch are discarded and the type's
        // fixed default is used, which may be null. Only the pluse data computed above can carry
        // over, and only for lost-control devices. Those also get freq -2 whatever the action
        // code.
        if (currentStatus == null) {
            MyLogger.commLog().e("getDefaultAction()-获取不到设备状态，使用默认状态" + device);
            Action defaultAction = getDefaultAction3(device, action);
            if (defaultAction != null) {
                // The hope play default is given a play list body built from null, as on the
                // status path.
                if ("hope play".equals(defaultAction.getCommand())) {
                    defaultAction.setPluseData(SceneUtils.buildPlayListJson(null));
                }
                if (ProductManager.isLostControlDevice(device)) {
                    defaultAction.setFreq(-2);
                    if (!TextUtils.isEmpty(pluseData)) {
                        defaultAction.setPluseData(pluseData);
                    }
                }
            }
            return defaultAction;
        }
        // With a status, the new action starts from Action.getAction on it and takes the command
        // and values from the switch; a null command is kept rather than turned into a null
        // return.
        Action newAction = Action.getAction(currentStatus);
        newAction.setCommand(command);
        newAction.setValue1(value1);
        newAction.setValue2(value2);
        newAction.setValue3(value3);
        newAction.setValue4(value4);
        // Theme id, pluse number and pluse data are copied explicitly, so values replaced by the
        // switch, such as a new pluseData, take effect.
        newAction.setThemeId(currentStatus.getThemeId());
        newAction.setPluseNum(pluseNum);
        newAction.setPluseData(pluseData);
        // On this path, a value2 of 0 is raised to 2 for devices flagged by needsDefaultValue2. A
        // value2 left at -1 or any other value is kept.
        if (ProductManager.needsDefaultValue2(device) && value2 == 0) {
            newAction.setValue2(2);
        }
        // The hope play command gets a fresh play list body, replacing any recorded pluse data.
        if ("hope play".equals(newAction.getCommand())) {
            newAction.setPluseData(SceneUtils.buildPlayListJson(null));
        }
        // On this path freq -2 is set only for action code 2, unlike the fallback above, which
        // sets it for lost-control devices whatever the code.
        if (action == 2 && ProductManager.isLostControlDevice(device)) {
            newAction.setFreq(-2);
        }
        return newAction;
    }

    /**
     * 创建空的Action对象
     *
     * @param deviceId 设备Id
     * @return 空的Action对象
     * @see Action#Action(String, String, int, int, int, int, String)
     */
    private static Action createEmptyAction(String deviceId) {
        // Both command and pluse data are empty strings, not null, and all four values are 0.
        return new Action(deviceId, "", 0, 0, 0, 0, "");
    }

    /**
     * Returns the first non-empty of nickname in family, phone, email and user name, or "" when
     * all four are empty. fm is dereferenced at once, so callers pass a non-null member.
     */
    public static String getMemberDisplayName(FamilyMember fm) {
        if (!StringUtil2.isEmpty(fm.getNicknameInFamily())) {
            //优先使用Family成员的昵称
            return fm.getNicknameInFamily();
        }
        if (!StringUtil2.isEmpty(fm.getPhone())) {
            return fm.getPhone();
        }
        if (!StringUtil2.isEmpty(fm.getEmail())) {
            return fm.getEmail();
        }
        if (!StringUtil2.isEmpty(fm.getUserName())) {
            return fm.getUserName();
        }
        return "";
    }

    /**
     * 获取已认证的家庭成员姓名
     *
     * @param membersMap 家庭成员map
     * @param auths      通知权限列表
     * @return 已认证的家庭成员姓名
     */
    public static String getAuthorizedMemberNames(Map<String, FamilyMember> membersMap, List<NotificationAuth> auths) {
        // Null or empty input gives "". Only auths with isAuthorized 1 contribute. The names are
        // comma joined and the trailing comma is cut, so two authorized members named A and B give
        // "A,B". member is null when the user id is missing from the map; the name then depends on
        // FamilyMember.getHomeMateFamilyMemberName.
        if (CollectionUtils.isEmptyCollection(auths) || CollectionUtils.isEmptyMap(membersMap)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (NotificationAuth auth : auths) {
            if (auth.getIsAuthorized() != 1) {
                continue;
            }
            FamilyMember member = membersMap.get(auth.getUserId());
            String userName = FamilyMember.getHomeMateFamilyMemberName(member);
            if (!TextUtils.isEmpty(userName)) {
                sb.append(userName);
                sb.append(",");
            }
        }
        String names = sb.toString();
        if (names.endsWith(",")) {
            names = names.substring(0, names.length() - 1);
        }
        return names;
    }

    /**
     * Builds the light properties that re-apply the current look. For RGBCW groups it fills
     * defaults when the cache is empty: colour mode custom colour temperature, brightness 50,
     * colour temperature 4600. For single devices it copies only what is cached. A null device
     * gives an empty object.
     */
    public static JSONObject getRgbcwLightStatus(Device device, boolean isOn) {
        JSONObject properties = new JSONObject();
        if (device == null) {
            MyLogger.hzqLog().e("sound light, deviceId is null.");
            return properties;
        }
        String deviceId = device.getDeviceId();
        try {
            String colorMode = ObjectModelPropertyMap.colorMode.getObjectValue(deviceId);
            // The group path returns early, so nothing from the device path below is added for
            // groups.
            if (ProductManager.getInstance().isRgbcwGroup(device)) {
                JSONObject subPropertiesColorMode = new JSONObject();
                JSONObject subPropertiesColorTemp = new JSONObject();
                if (isOn) {
                    // An empty cached mode is replaced by the custom colour temperature key. The
                    // local colorMode is updated too, so the colour temperature step below still
                    // runs.
                    if (TextUtils.isEmpty(colorMode)) {
                        subPropertiesColorMode.put(ObjectModelPropertyMap.colorMode.getValueName(), DeviceTypeUtils.customColorTemperatureKey);
                        colorMode = DeviceTypeUtils.customColorTemperatureKey;
                    } else {
                        subPropertiesColorMode.put(ObjectModelPropertyMap.colorMode.getValueName(), colorMode);
                    }
                    properties.put(ObjectModelPropertyMap.colorMode.getKey(), subPropertiesColorMode);

                    String brightness = ObjectModelPropertyMap.brightness.getObjectValue(deviceId);
                    if (TextUtils.isEmpty(brightness)) {
                        // Brightness defaults to 50 when nothing is cached; a cached value is
                        // parsed as an int.
                        properties.put(ObjectModelPropertyMap.brightness.getKey(), ObjectModelPropertyMap.brightness.generatePropertyValue(50));
                    } else {
                        properties.put(ObjectModelPropertyMap.brightness.getKey(), ObjectModelPropertyMap.brightness.generatePropertyValue(Integer.parseInt(brightness)));
                    }
                }

                // Colour temperature for a group is added only while on; an empty cache gives
                // 4600.
                if (DeviceTypeUtils.customColorTemperatureKey.equals(colorMode) && isOn) {
                    String colorTemperature = ObjectModelPropertyMap.colorTemperature.getObjectValue(deviceId);
                    if (TextUtils.isEmpty(colorTemperature)) {
                        subPropertiesColorTemp.put(ObjectModelPropertyMap.colorTemperature.getValueName(), 4600);
                    } else {
                        subPropertiesColorTemp.put(ObjectModelPropertyMap.colorTemperature.getValueName(), Integer.parseInt(colorTemperature));
                    }

                    properties.put(ObjectModelPropertyMap.colorTemperature.getKey(), subPropertiesColorTemp);
                } else if (DeviceTypeUtils.customColorKey.equals(colorMode) && isOn) {
                    DevicePropertyStatusDao propertyStatusDao = DevicePropertyStatusDao.getInstance();
                    // The latest stored "color" record is parsed and added only when it contains
                    // an HSL entry.
                    DevicePropertyStatus devicePropertyStatus = propertyStatusDao.findLatestByDeviceAndProperty(deviceId, "color");
                    MyLogger.hzqLog().d("getRgbcwLightCurrentStatus-> color: " + devicePropertyStatus.getValue());
                    JSONObject subPropertiesColor = new JSONObject(devicePropertyStatus.getValue());
                    if (subPropertiesColor.has("HSL")) {
                        properties.put("color", subPropertiesColor);
                    }
                }

                MyLogger.hzqLog().d("getRgbcwLightCurrentStatus-> isRgbcwGroup properties: " + properties.toString());
                return properties;
            }
            // Colour-mode lights send their cached colour mode only while on; other devices get no
            // colour mode entry here.
            if (isOn && (ProductManager.isColorModeLight(device) || ProductManager.isColorModeDevice(device))) {
                JSONObject subPropertiesColorMode = new JSONObject();
                String currentColorMode = ObjectModelPropertyMap.colorMode.getObjectValue(deviceId);
                subPropertiesColorMode.put(ObjectModelPropertyMap.colorMode.getValueName(), currentColorMode);
                properties.put(ObjectModelPropertyMap.colorMode.getKey(), subPropertiesColorMode);
            }
            String brightness = ObjectModelPropertyMap.brightness.getObjectValue(deviceId);
            if (!TextUtils.isEmpty(brightness) && isOn) {
                properties.put(ObjectModelPropertyMap.brightness.getKey(), ObjectModelPropertyMap.brightness.generatePropertyValue(Integer.parseInt(brightness)));
            }

            if (!TextUtils.isEmpty(colorMode)) {
                if (DeviceTypeUtils.customColorTemperatureKey.equals(colorMode)) {
                    // The stored record is only checked for which keys it has; the values put come
                    // from the ObjectModelPropertyMap cache. The current colour temperature is
                    // added only while on; min and max are added either way.
                    DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, ObjectModelPropertyMap.colorTemperature.getKey());
                    JSONObject colorJson = new JSONObject(devicePropertyStatus.getValue());
                    JSONObject subPropertiesColorTemp = new JSONObject();
                    if (colorJson.has(ObjectModelPropertyMap.colorTemperature.getValueName()) && isOn) {
                        subPropertiesColorTemp.put(ObjectModelPropertyMap.colorTemperature.getValueName(), Integer.parseInt(ObjectModelPropertyMap.colorTemperature.getObjectValue(deviceId)));
                    }
                    if (colorJson.has(ObjectModelPropertyMap.colorTemperatureMin.getValueName())) {
                        subPropertiesColorTemp.put(ObjectModelPropertyMap.colorTemperatureMin.getValueName(), Integer.parseInt(ObjectModelPropertyMap.colorTemperatureMin.getObjectValue(deviceId)));
                    }
                    if (colorJson.has(ObjectModelPropertyMap.colorTemperatureMax.getValueName())) {
                        subPropertiesColorTemp.put(ObjectModelPropertyMap.colorTemperatureMax.getValueName(), Integer.parseInt(ObjectModelPropertyMap.colorTemperatureMax.getObjectValue(deviceId)));
                    }
                    properties.put(ObjectModelPropertyMap.colorTemperature.getKey(), subPropertiesColorTemp);
                } else if (DeviceTypeUtils.customColorKey.equals(colorMode) && isOn) {
                    DevicePropertyStatusDao propertyStatusDao = DevicePropertyStatusDao.getInstance();
                    DevicePropertyStatus devicePropertyStatus = propertyStatusDao.findLatestByDeviceAndProperty(deviceId, "color");
                    MyLogger.hzqLog().d("getRgbcwLightCurrentStatus-> color: " + devicePropertyStatus.getValue());
                    JSONObject subPropertiesColor = new JSONObject(devicePropertyStatus.getValue());
                    properties.put("color", subPropertiesColor);
                    if (subPropertiesColor.has("HSL")) {
                        properties.put("color", subPropertiesColor);
                    }
                }
            } else if (device.getSubDeviceType() == 439 || device.getSubDeviceType() == 436) {
                DevicePropertyStatusDao propertyStatusDao = DevicePropertyStatusDao.getInstance();
                DevicePropertyStatus devicePropertyStatus = propertyStatusDao.findLatestByDeviceAndProperty(deviceId, ObjectModelPropertyMap.colorTemperature.getKey());
                JSONObject colorJson = new JSONObject(devicePropertyStatus.getValue());
                JSONObject subPropertiesColorTemp = new JSONObject();
                if (colorJson.has(ObjectModelPropertyMap.colorTemperature.getValueName()) && isOn) {
                    subPropertiesColorTemp.put(ObjectModelPropertyMap.colorTemperature.getValueName(), Integer.parseInt(ObjectModelPropertyMap.colorTemperature.getObjectValue(deviceId)));
                }
                if (colorJson.has(ObjectModelPropertyMap.colorTemperatureMin.getValueName())) {
                    subPropertiesColorTemp.put(ObjectModelPropertyMap.colorTemperatureMin.getValueName(), Integer.parseInt(ObjectModelPropertyMap.colorTemperatureMin.getObjectValue(deviceId)));
                }
                if (colorJson.has(ObjectModelPropertyMap.colorTemperatureMax.getValueName())) {
                    subPropertiesColorTemp.put(ObjectModelPropertyMap.colorTemperatureMax.getValueName(), Integer.parseInt(ObjectModelPropertyMap.colorTemperatureMax.getObjectValue(deviceId)));
                }
                properties.put(ObjectModelPropertyMap.colorTemperature.getKey(), subPropertiesColorTemp);
            }
            MyLogger.hzqLog().d("getRgbcwLightCurrentStatus-> isDevice properties: " + properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 填充设置属性的Action
     */
    public static Action fillSetPropertyAction(Device device, Action action, int actionType) {
        // A null device returns the given action unchanged, even if it is null; otherwise a null
        // action is replaced by a new one. Devices outside the two subtype groups come back with
        // command and pluse data untouched.
        if (device == null) {
            return action;
        }
        if (action == null) {
            action = new Action();
        }
        int subDeviceType = device.getSubDeviceType();
        // Heater-style subtypes capture the current state, and the action code does not affect
        // this branch. onOff is sent as cached; when on, the work mode follows, plus the main mode
        // with either level or precision level. Precision level is used for subtypes 1025 and
        // 1073, or when levelStep equals 0.5.
        if (subDeviceType == 443
                || device.getSubDeviceType() == 451
                || device.getSubDeviceType() == 1025
                || device.getSubDeviceType() == 1116
                || device.getSubDeviceType() == 1133
                || device.getSubDeviceType() == 1073) {
            action.setCommand("set property");
            boolean isOn = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId());
            JSONObject propertyJson = new JSONObject();
            try {
                propertyJson.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
                if (isOn || device.getSubDeviceType() == 1006) {
                    String value = ObjectModelPropertyMap.workMode.getObjectValue(device.getDeviceId());
                    if (!TextUtils.isEmpty(value)) {
                        propertyJson.put(ObjectModelPropertyMap.workMode.getKey(), ObjectModelPropertyMap.workMode.generatePropertyValue(value));
                    }
                    JSONObject manualJson = new JSONObject();
                    manualJson.put(ObjectModelPropertyMap.mainMode.getValueName(), ObjectModelPropertyMap.mainMode.getObjectValue(device.getDeviceId()));
                    if (device.getSubDeviceType() != 1025
                            && device.getSubDeviceType() != 1073
                            && device.getSubDeviceType() != 1030
                            && !ObjectModelPropertyMap.levelStep.isEqualZeroPoint5(device.getDeviceId())) {
                        manualJson.put(ObjectModelPropertyMap.level.getValueName(), ObjectModelPropertyMap.level.getObjectValue(device.getDeviceId()));
                        propertyJson.put(ObjectModelPropertyMap.level.getKey(), manualJson);
                    } else {
                        manualJson.put(ObjectModelPropertyMap.precisionLevel.getValueName(), ObjectModelPropertyMap.precisionLevel.getObjectValue(device.getDeviceId()));
                        propertyJson.put(ObjectModelPropertyMap.precisionLevel.getKey(), manualJson);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            action.setPluseData(propertyJson.toString());
        } else if (device.getSubDeviceType() == 1115
                || device.getSubDeviceType() == 1134
                || ProductManager.isFutureSwitchLight(device)) {
            // Future-switch lights: onOff is flipped for a reverse code. Work mode, light mode,
            // future switch and photosensitive time are added as in case 516 of buildStatusAction,
            // but whether the light is on or off.
            action.setCommand("set property");
            boolean isOn = ObjectModelPropertyMap.onOff.isOn(device.getDeviceId());
            if (ActionTypes.isReverse(actionType)) {
                isOn = !isOn;
            }
            JSONObject object = new JSONObject();
            try {
                String workMode = ObjectModelPropertyMap.workMode.getObjectValue(device.getDeviceId());
                if (!TextUtils.isEmpty(workMode)) {
                    object.put(ObjectModelPropertyMap.workMode.getKey(), ObjectModelPropertyMap.workMode.generatePropertyValue(workMode));
                }
                String lightMode = ObjectModelPropertyMap.lightMode.getObjectValue(device.getDeviceId());
                if (!TextUtils.isEmpty(lightMode)) {
                    object.put(ObjectModelPropertyMap.lightMode.getKey(), ObjectModelPropertyMap.lightMode.generatePropertyValue(lightMode));
                }
                boolean isFutureSwitchOn = false;
                String futureSwitchValue = null;
                if (ObjectModelPropertyMap.futureSwitch.hasProperty(device.getDeviceId())) {
                    String futureSwtichKey = ObjectModelPropertyMap.futureSwitch.getKey();
                    futureSwitchValue = ObjectModelPropertyMap.futureSwitch.getObjectValue(device.getDeviceId());
                    isFutureSwitchOn = SwitchPropertyMap.valueOff.equals(futureSwitchValue);
                    if (!object.has(futureSwtichKey)) {
                        object.put(futureSwtichKey, ObjectModelPropertyMap.futureSwitch.generatePropertyValue(futureSwitchValue));
                    } else {
                        if (futureSwitchValue != null && !TextUtils.isEmpty(futureSwitchValue)) {
                            object.getJSONObject(futureSwtichKey).put(ObjectModelPropertyMap.futureSwitch.getValueName(), futureSwitchValue);
                        }
                    }
                }
                if (isFutureSwitchOn && ObjectModelPropertyMap.photosensitiveTime.hasProperty(device.getDeviceId())) {
                    String photosensitiveTimeKey = ObjectModelPropertyMap.photosensitiveTime.getKey();
                    Integer photosensitiveTime = ObjectModelPropertyMap.photosensitiveTime.getObjectValue(device.getDeviceId());
                    int photosensitiveTimeValue = photosensitiveTime;
                    if (!object.has(photosensitiveTimeKey)) {
                        object.put(photosensitiveTimeKey, ObjectModelPropertyMap.photosensitiveTime.generatePropertyValue(photosensitiveTime));
                    } else {
                        object.getJSONObject(photosensitiveTimeKey).put(ObjectModelPropertyMap.photosensitiveTime.getValueName(), photosensitiveTimeValue);
                    }
                }
                object.put(ObjectModelPropertyMap.onOff.getKey(), ObjectModelPropertyMap.onOff.generatePropertyValue(isOn ? "on" : "off"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            action.setPluseData(object.toString());
        }
        return action;
    }

    /**
     * 获取声光设备的属性
     *
     * @param deviceId 设备Id
     * @return 属性
     */
    public static JSONObject getSoundLightProperties(String deviceId) {
        // An empty deviceId gives an empty object. Brightness and light mode are added only when
        // cached.
        JSONObject properties = new JSONObject();
        if (TextUtils.isEmpty(deviceId)) {
            MyLogger.hzqLog().e("sound light, deviceId is null.");
            return properties;
        }
        try {
            String brightness = ObjectModelPropertyMap.brightness.getObjectValue(deviceId);
            if (!TextUtils.isEmpty(brightness)) {
                properties.put(ObjectModelPropertyMap.brightness.getKey(), ObjectModelPropertyMap.brightness.generatePropertyValue(Integer.parseInt(brightness)));
            }

            String lightMode = ObjectModelPropertyMap.soundLightMode.getObjectValue(deviceId);
            if (!TextUtils.isEmpty(lightMode)) {
                properties.put(ObjectModelPropertyMap.soundLightMode.getKey(), ObjectModelPropertyMap.soundLightMode.generatePropertyValue(lightMode));
            }

            JSONObject subPropertiesLightValue = new JSONObject();
            // Hue, saturation and lightness are parsed as ints. A missing or non-numeric value
            // throws and is caught, and the sound and shutdown groups added after it are then left
            // out too.
            subPropertiesLightValue.put(ObjectModelPropertyMap.lightHue.getValueName(), Integer.parseInt(ObjectModelPropertyMap.lightHue.getObjectValue(deviceId)));
            subPropertiesLightValue.put(ObjectModelPropertyMap.lightSaturation.getValueName(), Integer.parseInt(ObjectModelPropertyMap.lightSaturation.getObjectValue(deviceId)));
            subPropertiesLightValue.put(ObjectModelPropertyMap.lightLightness.getValueName(), Integer.parseInt(ObjectModelPropertyMap.lightLightness.getObjectValue(deviceId)));
            properties.put(ObjectModelPropertyMap.lightHue.getKey(), subPropertiesLightValue);

            JSONObject subPropertiesSoundValue = new JSONObject();
            // Sound and shutdown values are put as cached, without the empty checks used above.
            subPropertiesSoundValue.put(ObjectModelPropertyMap.soundMode.getValueName(), ObjectModelPropertyMap.soundMode.getObjectValue(deviceId));
            subPropertiesSoundValue.put(ObjectModelPropertyMap.soundVolume.getValueName(), ObjectModelPropertyMap.soundVolume.getObjectValue(deviceId));
            subPropertiesSoundValue.put(ObjectModelPropertyMap.soundDuration.getValueName(), ObjectModelPropertyMap.soundDuration.getObjectValue(deviceId));
            subPropertiesSoundValue.put(ObjectModelPropertyMap.soundFunction.getValueName(), ObjectModelPropertyMap.soundFunction.getObjectValue(deviceId));
            properties.put(ObjectModelPropertyMap.soundMode.getKey(), subPropertiesSoundValue);

            JSONObject subShutdownValue = new JSONObject();
            subShutdownValue.put(ObjectModelPropertyMap.shutdownDelay.getValueName(), ObjectModelPropertyMap.shutdownDelay.getObjectValue(deviceId));
            subShutdownValue.put(ObjectModelPropertyMap.shutdown.getValueName(), ObjectModelPropertyMap.shutdown.getObjectValue(deviceId));
            properties.put(ObjectModelPropertyMap.shutdown.getKey(), subShutdownValue);
            MyLogger.hzqLog().d("sound light, status: " + properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Whether the device type is a curtain type (DeviceTypeUtil.isCurtainType).
     */
    public static boolean isCurtain(int deviceType) {
        return DeviceTypeUtil.isCurtainType(deviceType);
    }

    /**
     * 生成混合控制的Action
     *
     * @param device    设备
     * @param relateuid 关联的uid
     * @param action    操作
     * @return 混合控制的Action，不支持时返回null
     */
    public static Action getMixCtrlAction(Device device, String relateuid, int action) {
        // Mix-control actions carry -1 in value1 to value3 and the linked flag in value4: 1 when
        // the device is linked to relateuid, else 0. The command depends on the device kind, and
        // the result is null when none applies.
        if (device == null) {
            return null;
        }
        String deviceId = device.getDeviceId();
        int deviceType = device.getDeviceType();
        int subDeviceType = device.getSubDeviceType();
        int linked = ProductManager.isLinkedDevice(device, relateuid) ? 1 : 0;
        String command;
        if (deviceType == 1 && subDeviceType != 10) {
            // For type 1 lights other than subtype 10, action code 3 selects "mixctrl2 device" and
            // any other code "mixctrl2 light".
            if (action != 3) {
                command = "mixctrl2 light";
            } else {
                command = "mixctrl2 device";
            }
        } else if (deviceType == 1 && subDeviceType == 10) {
            command = "mixctrl2 ventilator";
        } else if (DeviceTypeUtil.isCurtainType(deviceType)) {
            // Wi-Fi curtains are recognised from the model string alone and get "mixctrl2 wifi".
            boolean isWifi = ProductManager.getInstance().isWifiCurtain(device.getModel());
            if (isWifi) {// WIFI窗帘
                command = "mixctrl2 wifi";
            } else {
                command = "mixctrl2 curtain";
            }
        } else if (!DeviceTypeUtil.isMixControlType(deviceType)
                && !ProductManager.isColorModeLight(device)
                && !ProductManager.isColorModeDevice(device)
                && !ProductManager.isMixControlPanel(device)
                && !ProductManager.isMixControlSwitch(device)
                && !ProductManager.isMixControlSocket(device)
                && !ProductManager.isMixControlRelay(device)) {
            // Outside the mix-control types, only lost-control devices get a command. Exec-cmd
            // devices keep "exec cmd", property-control devices and type 503 use "mixctrl2
            // device", and a subtype of 451, 481, 1073, 1025 or 1030 also keeps "exec cmd".
            if (ProductManager.isLostControlDevice(device)) {
                boolean isExecCmd = ProductManager.isExecCmdDevice(device);
                command = "exec cmd";
                if (!isExecCmd) {
                    if (ProductManager.isPropertyControlDevice(device)) {
                        command = "mixctrl2 device";
                    } else if (subDeviceType != 451 && subDeviceType != 481 && subDeviceType != 1073 && subDeviceType != 1025 && subDeviceType != 1030) {
                        if (deviceType == 503) {
                            command = "mixctrl2 device";
                        } else {
                            command = null;
                        }
                    }
                }
            } else {
                command = null;
            }
        } else {
            command = "mixctrl2 device";
        }
        if (command != null) {
            Action mixAction = new Action(deviceId, command, -1, -1, -1, linked, null);
            // Zero-freq devices, looked up by deviceId, get freq 0.
            if (ProductManager.isZeroFreqDevice(deviceId)) {
                mixAction.setFreq(0);
            }
            //这些类型均使用属性控制
            if (!ProductManager.isPropertyControlDevice(device) && !ProductManager.isExecCmdDevice(device)
                    && !ProductManager.isColorModeDevice(device) && !ProductManager.isPropertySwitchDevice(device)
                    && !ProductManager.isColorModeLight(device)) {
                // A device that matches none of these property checks returns without pluse data;
                // the others get the onOff toggle JSON.
                return mixAction;
            }
            mixAction.setPluseData(ActionKeys.onOff.getToggle().toString());
            return mixAction;
        }
        return null;
    }

    /**
     * 任务是否为自定义通知动作
     *
     * @param action 任务动作
     * @return 是否为自定义通知动作
     */
    public static boolean isCustomNotification(Action action) {
        if (action == null) {
            return false;
        }
        // Only the command string is compared; a null action is never a custom notification.
        return "custom notification".equals(action.getCommand());
    }

    /**
     * 任务是否为自动化控制动作
     *
     * @param action 任务动作
     * @return 是否为自动化控制动作
     */
    public static boolean isAutomationControl(Action action) {
        if (action == null) {
            return false;
        }
        return "automation control".equals(action.getCommand());
    }

    /**
     * 场景是否已标记
     *
     * @param sceneBind 场景绑定
     * @return 是否已标记
     */
    public static boolean isSceneBindTagged(SceneBind sceneBind) {
        if (sceneBind == null) {
            return false;
        }
        // Only a tag of exactly 1 counts as tagged; any other value does not.
        return sceneBind.getSceneBindTag() == 1;
    }

    /**
     * 判断联动输出是否一致
     *
     * @param outPut1 联动输出
     * @param outPut2 联动输出
     * @return 是否一致
     */
    public static boolean isLinkageOutputMatch(LinkageOutput outPut1, LinkageOutput outPut2) {
        // Two tagged outputs match when ActionQuery sees the same tag. A tagged and an untagged
        // output match when the tag contains the other's device. Two untagged outputs never match
        // here, even with equal device ids.
        if (outPut1 == null || outPut2 == null) {
            return false;
        }
        if (outPut1.getOutPutTag() == 1 && outPut2.getOutPutTag() == 1) {
            return ActionQuery.isSameTag(outPut1.getOutPutTagId(), outPut2.getOutPutTagId());
        }
        if (outPut1.getOutPutTag() == 1
                || outPut2.getOutPutTag() == 1) {
            String tagId;
            String deviceId;
            if (outPut1.getOutPutTag() == 1) {
                tagId = outPut1.getOutPutTagId();
                deviceId = outPut2.getDeviceId();
            } else {
                tagId = outPut2.getOutPutTagId();
                deviceId = outPut1.getDeviceId();
            }
            return ActionQuery.isTagContainsDevice(tagId, deviceId);
        }
        return false;
    }

    /**
     * 是否是需要过滤的设备类型
     *
     * @param deviceType 设备类型
     * @return 是否需要过滤的设备类型
     */
    public static boolean isSpecialDeviceType(int deviceType) {
        // Types 5, 6, 7, 32 and 33; isIrDeviceByDeviceType checks the same set without 7.
        return deviceType == 6
                || deviceType == 5
                || deviceType == 7
                || deviceType == 32
                || deviceType == 33;
    }

    /**
     * 是否音乐操作
     *
     * @param action action
     * @return true-音乐操作
     */
    public static boolean isMusicControl(Action action) {
        if (action != null) {
            return StringUtil2.isEqual("music control", action.getCommand());
        }
        return false;
    }

    public static boolean isZeroColdWaterDevice(Device device) {
        // Looked up by the device's uid, so every device under that uid gets the same answer;
        // device must not be null.
        return ProductManager.getInstance().isZeroColdWaterDevice(device.getUid());
    }

    /**
     * 比较deviceId是否匹配
     *
     * @param deviceIdOne 待比较的deviceId
     * @param deviceIdTwo 待比较的deviceId
     * @return 是否匹配
     */
    public static boolean isDeviceIdMatch(String deviceIdOne, String deviceIdTwo) {
        // Empty ids never match. Unequal ids still match when the first id is a toggle-switch or
        // multi-key id longer than two characters, and the second contains it without its last two
        // characters. Example: if "abc01" is such an id, it matches "abc02", since "abc02"
        // contains "abc". Only the first id's kind is checked, so swapping the arguments can
        // change the result.
        if (TextUtils.isEmpty(deviceIdOne) || TextUtils.isEmpty(deviceIdTwo)) {
            return false;
        }
        boolean matched = deviceIdOne.equals(deviceIdTwo);
        //不相等时忽略deviceId的最后两位再比较
        if (!matched && ProductManager.isToggleSwitchDeviceId(deviceIdOne)) {
            if (deviceIdOne.length() > 2) {
                matched = deviceIdTwo.contains(deviceIdOne.substring(0, deviceIdOne.length() - 2));
            }
        } else if (!matched && ProductManager.isMultiKeyDeviceId(deviceIdOne)) {
            if (deviceIdOne.length() > 2) {
                matched = deviceIdTwo.contains(deviceIdOne.substring(0, deviceIdOne.length() - 2));
            }
        }
        return matched;
    }

    public static boolean isSceneBindMatch(SceneBind sceneBind1, SceneBind sceneBind2) {
        // Same rules as isLinkageOutputMatch, applied to scene bind tags: two untagged binds never
        // match.
        if (sceneBind1 == null || sceneBind2 == null) {
            return false;
        }
        if (sceneBind1.getSceneBindTag() == 1 && sceneBind2.getSceneBindTag() == 1) {
            return ActionQuery.isSameTag(sceneBind1.getSceneBindTagId(), sceneBind2.getSceneBindTagId());
        }
        if (sceneBind1.getSceneBindTag() == 1
                || sceneBind2.getSceneBindTag() == 1) {
            String tagId;
            String deviceId;
            if (sceneBind1.getSceneBindTag() == 1) {
                tagId = sceneBind1.getSceneBindTagId();
                deviceId = sceneBind2.getDeviceId();
            } else {
                tagId = sceneBind2.getSceneBindTagId();
                deviceId = sceneBind1.getDeviceId();
            }
            return ActionQuery.isTagContainsDevice(tagId, deviceId);
        }
        return false;
    }

    /**
     * 是否点击的家庭设备
     *
     * @param device 设备
     * @return 是否家庭设备
     */
    public static boolean isCurrentFamilyDevice(Device device) {
        if (device == null) {
            return false;
        }
        return isCurrentFamilyId(device.getDeviceId());
    }

    /**
     * 是否点击的家庭
     */
    public static boolean isCurrentFamilyBind(SceneBind bleDeviceSceneBind) {
        if (bleDeviceSceneBind == null) {
            return false;
        }
        return isCurrentFamilyId(bleDeviceSceneBind.getDeviceId());
    }

    /**
     * 是否点击的家庭
     */
    public static boolean isCurrentFamilyId(String deviceId) {
        // Compared with FamilyHelper.getCurrentFamilyId at call time, so the answer follows the
        // current family; an empty id is never the family.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        if (FamilyHelper.getCurrentFamilyId().equals(deviceId)) {
            return true;
        }
        return false;
    }


    /**
     * The lamp types (DeviceTypeUtil.isLightType) as an SQL IN list.
     */
    public static String getZigbeeLampsSQL() {
        return DeviceTypeUtil.joinIntArray(new int[]{3, 109, 4, 8, 34, 70, 73, 74, 75, 76, 126, 127, 35, 39,
                42, 111, 37, 106, 105, 110, 118, 506});
    }

    /**
     * A member is identified in scene conditions by its id within the family.
     */
    public static String getMemberIndex(FamilyMember member) {
        return member == null ? "" : member.getFamilyUserId();
    }

    public static boolean isMultiKeyDevice(Device device) {
        return device != null && ProductManager.isMultiKeyDeviceId(device.getDeviceId());
    }

    /**
     * Distribution boxes and their channels (types 64 and 104).
     */
    public static boolean isDistributionBox(Device device) {
        return DeviceTypeUtil.isType64Or104(device);
    }

    /**
     * The ORDER BY clause of the device lists: by type, then model, then creation time (as
     * DeviceDao orders its room lists).
     */
    public static String getOrderBySQL() {
        // Produces "order by deviceType asc, model asc, createTime asc".
        return String.format("order by %s asc, %s asc, %s asc", "deviceType", "model", "createTime");
    }

    /**
     * 场景、联动可绑定的设备类型（与 LinkageConditionHelper.filterDevicesForLinkage 所查的类型相同）
     */
    public static String getSceneBindDeviceTypes() {
        return DeviceTypeUtil.getTypesString16();
    }

    /**
     * Device types left out of a hub's bound-device list: the hubs and gateways themselves (44,
     * 45), MixPads (114) and IR repeaters (11).
     */
    public static List<Integer> getHubBindNotShowDeviceTypes() {
        // A new list is built on each call, so a caller may change it without affecting others.
        List<Integer> types = new ArrayList<>();
        types.add(44);
        types.add(45);
        types.add(114);
        types.add(11);
        return types;
    }

    /**
     * The device types of a DeviceTypeUtil type list, comma separated, for an SQL "in (...)".
     */
    public static String getTypeSQL(int kind) {
        return DeviceTypeUtil.getTypesString(kind);
    }

    /**
     * The values quoted and comma separated ("'a','b'") for an SQL "in (...)"; empty for no
     * values.
     */
    public static String getStringSql(List<String> values) {
        // Example: ["a", "b"] gives "'a','b'". A null or empty list gives "", and a null element
        // is appended as 'null' by StringBuilder.
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append("'").append(value).append("'");
            }
        }
        return sb.toString();
    }

    /**
     * The latest device recorded under the uid (see DeviceDao2.getDeviceByUid).
     */
    public static Device getDeviceByUid(String uid) {
        return DeviceDao2.getInstance().getDeviceByUid(uid);
    }

    /**
     * Appliances learned under an Allone or RF hub, driven by IR/rf key codes.
     */
    public static boolean isIrDevice(Device device) {
        return ProductManager.isAllonOrRfHubDevice(device);
    }

    /**
     * Appliances learned by an infrared repeater (type 11): air conditioner, TV, set-top box and
     * self-defined remote (types 5, 6, 32 and 33, as DeviceDao.isEqualIrRepeater reads them).
     */
    public static boolean isIrDeviceByDeviceType(int deviceType) {
        return deviceType == 6 || deviceType == 5 || deviceType == 32 || deviceType == 33;
    }

    /**
     * Whether the device is a sub device of an RF hub (type 67).
     */
    public static boolean isRfHubDevice(String deviceId) {
        return ProductManager.isType67SubDevice(DeviceDao2.getInstance().getDevice(deviceId));
    }

    /**
     * Security sensors: devices whose type is in the security type list (DeviceTypeUtil list 10).
     */
    public static boolean isSecurityDevice(String deviceId) {
        return DeviceTypeUtil.isTypeInArray(DeviceDao2.getInstance().getDevice(deviceId), 10);
    }

    /** The stored status says online (DeviceHelper2.isAvailable). */
    public static boolean isDeviceAvailable(Device device) {
        return DeviceHelper2.isAvailable(device);
    }

    // Scene/linkage actions and the bind screens.

    /** The default action of a key (ThingModelActionUtil.buildActionForDevice does the work). */
    public static Action buildDefaultAction(Device device, DeviceStatus deviceStatus, int target, boolean isEmergency, Device mainDevice) {
        // Delegates unchanged; target, isEmergency and mainDevice are passed through as given.
        return com.zenlavex.homemate.util.ThingModelActionUtil.buildActionForDevice(device, deviceStatus, target, isEmergency, mainDevice);
    }

    public static Action createDefaultAction(Device device, DeviceStatus deviceStatus, int target, boolean isEmergency, Device mainDevice) {
        // Same result as buildDefaultAction, which it calls.
        return buildDefaultAction(device, deviceStatus, target, isEmergency, mainDevice);
    }

    /** The action for another key of the remote: the device's default action for that key. */
    public static Action buildActionForKey(Device device, String uid, int key) {
        // The key code is used as the action code, so it only matters for the types that
        // getDefaultAction3 steers by code.
        return getDefaultAction3(device, key);
    }

    /** Names of the family members a notification goes to, joined by "、". */
    public static String buildAuthText(Map<String, FamilyMember> familyMembers, List<NotificationAuth> authList) {
        // A null map or list gives "". Null auths, unauthorized ones and user ids without a member
        // are skipped. The name is the nickname, else the phone, else the email; unlike
        // getMemberDisplayName, the user name is not used. Empty names are skipped. The separator
        // goes only between names, so A and B give "A、B".
        if (familyMembers == null || authList == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (NotificationAuth auth : authList) {
            if (auth == null || auth.getIsAuthorized() != 1) {
                continue;
            }
            FamilyMember member = familyMembers.get(auth.getUserId());
            if (member == null) {
                continue;
            }
            String name = !TextUtils.isEmpty(member.getNicknameInFamily()) ? member.getNicknameInFamily()
                    : !TextUtils.isEmpty(member.getPhone()) ? member.getPhone() : member.getEmail();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    public static String getAuthText(Map<String, FamilyMember> familyMembers, List<NotificationAuth> authList) {
        // Same result as buildAuthText.
        return buildAuthText(familyMembers, authList);
    }

    /**
     * 场景绑定是否以自身设备id分组：绑定到家庭（设备id为家庭id）的绑定
     */
    public static boolean isDirectBind(SceneBind sceneBind) {
        return isCurrentFamilyBind(sceneBind);
    }

    /**
     * 场景绑定是否以自身设备id分组：已标记的（多个设备的）绑定
     */
    public static boolean isSelfBind(SceneBind sceneBind) {
        return isSceneBindTagged(sceneBind);
    }

    /**
     * 联动输出是否以设备id分组：设备id为家庭id
     */
    public static boolean isGroupedByDeviceId(String deviceId) {
        return isCurrentFamilyId(deviceId);
    }

    /**
     * 联动输出是否以设备id分组：已标记的（多个设备的）输出
     */
    public static boolean isOutputGroupedByDeviceId(LinkageOutput output) {
        // Only tag value 1 counts; a null output gives false.
        return output != null && output.getOutPutTag() == 1;
    }

    /**
     * 两个设备id是否属于同一个设备（见isDeviceIdMatch）
     */
    public static boolean isSameDeviceGroup(String deviceIdOne, String deviceIdTwo) {
        return isDeviceIdMatch(deviceIdOne, deviceIdTwo);
    }

    /**
     * 两个设备id是否关联（见isDeviceIdMatch）
     */
    public static boolean isRelatedDevice(String deviceIdOne, String deviceIdTwo) {
        return isDeviceIdMatch(deviceIdOne, deviceIdTwo);
    }

    /**
     * 两个场景绑定是否关联（见isSceneBindMatch）
     */
    public static boolean isRelatedBind(SceneBind sceneBind1, SceneBind sceneBind2) {
        return isSceneBindMatch(sceneBind1, sceneBind2);
    }

    /**
     * 两个联动输出是否同一目标（见isLinkageOutputMatch）
     */
    public static boolean isSameOutputTarget(LinkageOutput outPut1, LinkageOutput outPut2) {
        return isLinkageOutputMatch(outPut1, outPut2);
    }

    /**
     * 不去重的绑定：自定义通知
     */
    public static boolean isBindExcluded(SceneBind sceneBind) {
        // A SceneBind can be passed as an Action here, so the check is on its command string.
        return isCustomNotification(sceneBind);
    }

    /**
     * 不去重的绑定：自动化控制
     */
    public static boolean isBindHidden(SceneBind sceneBind) {
        return isAutomationControl(sceneBind);
    }

    /**
     * 不去重的绑定：音乐操作
     */
    public static boolean isBindDisabled(SceneBind sceneBind) {
        return isMusicControl(sceneBind);
    }

    /**
     * 不去重的绑定：布防撤防
     */
    public static boolean isBindUnsupported(SceneBind sceneBind) {
        return isSecurityBind(sceneBind);
    }

    /** Custom notifications ("custom notification" command). */
    public static boolean isNotificationAction(Action action) {
        return action != null && "custom notification".equals(action.getCommand());
    }

    public static boolean isNotificationAction(LinkageOutput output) {
        // Checks the output through the Action overload, comparing only the command.
        return isNotificationAction((Action) output);
    }

    public static boolean isNotificationOutput(LinkageOutput output) {
        return isNotificationAction((Action) output);
    }

    public static boolean isNotificationBind(SceneBind sceneBind) {
        return isNotificationAction((Action) sceneBind);
    }

    /** Colourful music: the music-control command. */
    public static boolean isColorfulMusic(LinkageOutput output) {
        return output != null && "music control".equals(output.getCommand());
    }

    public static boolean isColorfulMusic(SceneBind sceneBind) {
        return sceneBind != null && "music control".equals(sceneBind.getCommand());
    }

    /** Security actions (outside, inside and cancel security). */
    public static boolean isSecurityBind(SceneBind sceneBind) {
        // A null bind gives false; otherwise CommandNames decides from the command string.
        return sceneBind != null && com.zenlavex.homemate.data.CommandNames.isSecurityCommand(sceneBind.getCommand());
    }

    /** A bind that runs a linkage (automation control; its deviceId is the linkage id). */
    public static boolean isLinkageBind(SceneBind sceneBind) {
        return isAutomationControl(sceneBind);
    }

    /** Ids that stand for something other than a device: the family id or a security id. */
    public static boolean isSpecialDeviceId(String deviceId) {
        // An id counts when it equals the current family id or names a security record of the
        // current family. Because of ||, the database lookup runs only when the family check
        // fails.
        return !TextUtils.isEmpty(deviceId) && (isCurrentFamilyId(deviceId) || com.zenlavex.homemate.dao.SecurityDao.getInstance().findByFamilyAndSecurityId(com.zenlavex.homemate.model.family.FamilyHelper.getCurrentFamilyId(), deviceId) != null);
    }

    /** The server says the device no longer exists (DATA_NOT_EXIST). */
    public static boolean isDeviceDeleted(int result) {
        return result == com.zenlavex.homemate.data.ResultCodes2.DATA_NOT_EXIST;
    }

    /** The device under uid is an IR device (its status comes from the hub at its extAddr). */
    public static boolean isIrDevice(String uid, String deviceId) {
        // An empty deviceId answers false without a database lookup; an unknown id also gives
        // false.
        Device device = TextUtils.isEmpty(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && isIrDevice(device);
    }

    /** Devices that may be chosen more than once in a group: lights. */
    public static boolean canRepeat(Device device) {
        return ProductManager.getInstance().isLightDevice(device);
    }

    /** IR air conditioners (type 5 under an IR hub) and the Wi-Fi air conditioner model. */
    public static boolean isIrOrWifiAC(Device device) {
        // A null device gives false; otherwise air-conditioner types, or the one model id compared
        // here.
        return device != null && (DeviceTypeUtil.isAirConditionerType(device)
                || "81dc0561b6dc496781b6cf69971a96c8".equals(device.getModel()));
    }

    /** Projection screens (type 42), whose open and closed read the other way round. */
    public static boolean isScreen(int deviceType) {
        return deviceType == 42;
    }

    /** The factor a new device linkage starts with: 0 (alarm) for sensors, 1 (state) otherwise. */
    public static int getLinkageFactorByDeviceType(int deviceType) {
        return DeviceTypeUtil.isSensorType(deviceType) ? 0 : 1;
    }

    /** The given types comma separated for an SQL "in (...)" (getTypeSQL(int) does it for a kind). */
    public static String getTypeSQL(int[] types) {
        // A null array gives ""; otherwise the same joining as the other type lists.
        return types == null ? "" : DeviceTypeUtil.joinIntArray(types);
    }
}
