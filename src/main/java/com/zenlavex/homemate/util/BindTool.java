/*
 * Builds default bind actions for devices and formats bind-related display text. The status-aware
 * getDefaultAction reads the device's current status values and picks a command per device type.
 * For reverse bind action types it usually flips the target state. Without a status it falls back
 * to the status-free overload, which returns fixed per-type defaults. Both overloads return an
 * empty security action when the device id equals the current family id. The remaining helpers
 * classify actions by command string and join the display names of authorized family members.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.ActionTypes;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.List;
import java.util.Map;

public class BindTool {
    private static final String TAG = "BindTool";

    /**
     * A plain membership test over five device type codes; any other value, negative ones
     * included, gives false.
     */
    public static boolean isMulAction(int deviceType) {
        return deviceType == 6
                || deviceType == 5
                || deviceType == 7
                || deviceType == 32
                || deviceType == 33;
    }

    /**
     * Derives the action from the live status and returns null for a null device. For most types
     * the non-reverse branch repeats the device's current state, while
     * ActionTypes.isReverse(bindActionType) selects the opposite state. Types with no case keep a
     * null command.
     */
    public static Action getDefaultAction(Device device,
                                          DeviceStatus deviceStatus, int bindActionType) {
        Action action = null;
        if (device == null) {
            return action;
        }

        // Security binds are keyed by the family id, so no status or device type is consulted for
        // them.
        if (isSecurity(device.getDeviceId())) {
            return getDefaultSecurityAction(device.getDeviceId());
        }

        String modelId = device.getModel();
        String command = null;
        // The -1 starting values never reach the result: when deviceStatus is null the whole
        // action comes from the status-free overload instead.
        int value1 = -1;
        int value2 = -1;
        int value3 = -1;
        int value4 = -1;
        if (deviceStatus != null) {
            MyLogger.commLog().d("getDefaultAction()-deviceStatus:" + deviceStatus);
            value1 = deviceStatus.getValue1();
            value2 = deviceStatus.getValue2();
            value3 = deviceStatus.getValue3();
            value4 = deviceStatus.getValue4();
        } else {
            MyLogger.commLog().e("getDefaultAction()-deviceStatus is null.");
        }
        int deviceType = device.getDeviceType();
        switch (deviceType) {
        case 0:
            // Reverse: value1 1 becomes move to level with value1 0 and, when no level is stored,
            // level 128; anything else becomes off with value1 1. For example, value1 1 and value2
            // 0 give move to level, 0, 128.
            if (ActionTypes.isReverse(bindActionType)) {
                if (value1 == 1) {
                    value1 = 0;
                    command = "move to level";
                    if (value2 <= 0) {
                        value2 = 128;
                    }
                } else {
                    command = "off";
                    value1 = 1;
                }
            } else {
                // Non-reverse keeps the current state: value1 1 stays off, and any other value
                // becomes move to level with value1 0 and the stored level value2 kept.
                if (value1 == 1) {
                    command = "off";
                    value1 = 1;
                } else {
                    if (value2 == 255) {
                        command = "move to level";
                        value1 = 0;
                    } else {
                        command = "move to level";
                        value1 = 0;
                    }
                }
            }
            break;
        case 1:
        case 2:
        case 10:
        case 29:
        case 43:
        case 64:
        case 102:
        case 104:
        case 116:
            // For these types value1 0 pairs with on and 1 with off. Any value other than 0,
            // including -1, counts as the off side. Reverse emits the opposite of that side,
            // non-reverse repeats it.
            if (ActionTypes.isReverse(bindActionType)) {
                if (value1 == 0) {
                    command = "off";
                    value1 = 1;
                } else {
                    command = "on";
                    value1 = 0;
                }
            } else {
                if (value1 == 0) {
                    command = "on";
                    value1 = 0;
                } else {
                    command = "off";
                    value1 = 1;
                }
            }
            break;
        case 3:
            // Here value1 100 pairs with open and 0 with close. Any value other than 100, such as
            // 40 or -1, is treated as the close side.
            if (ActionTypes.isReverse(bindActionType)) {
                if (value1 == 100) {
                    command = "close";
                    value1 = 0;
                } else {
                    command = "open";
                    value1 = 100;
                }
            } else {
                if (value1 == 100) {
                    command = "open";
                    value1 = 100;
                } else {
                    command = "close";
                    value1 = 0;
                }
            }
            break;
        case 34:
            // RF sub devices get a fixed rf control with value1 380000. Other devices of this type
            // fall through into the percentage cases.
            if (ProductManager.isRFSonDevice(device)) {
                command = "rf control";
                value1 = 380000;
                break;
            }
            // not an RF sub device: handled like the percentage devices below
        case 4:
        case 35:
        case 110:
        case 111:
            // Clamps the position to 100 but leaves 0xFF alone. For example, 150 becomes 100,
            // while 255 stays 255 and is mapped to 0 in the non-reverse branch.
            if (value1 > 100 && value1 != 0xFF) {
                value1 = 100;
            }
            // Reverse opens a fully closed device (0) to 100. Any other position, even a partly
            // open one, becomes open with value1 0.
            if (ActionTypes.isReverse(bindActionType)) {
                if (value1 == 0) {
                    command = "open";
                    value1 = 100;
                } else {
                    command = "open";
                    value1 = 0;
                }

            } else {
                // Non-reverse keeps the current position: 0 closes, 100 opens fully, and an
                // intermediate value such as 40 stays open at 40.
                if (value1 == 0) {
                    command = "close";
                    value1 = 0;
                } else if (value1 == 100) {
                    command = "open";
                    value1 = 100;
                } else {
                    command = "open";
                    if (value1 == 0xFF) {
                        value1 = 0;
                    }
                }
            }
            break;
        case 5:
            // Only non-RF devices of the one listed model get ac control. All others keep a null
            // command with their values untouched.
            if (!ProductManager.isRFSonDevice(device) && !StringUtil.isEmpty(modelId)) {
                if (modelId.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                    command = "ac control";
                }
            }
            break;
        case 8:
        case 37:
        case 39:
        case 42:
            // The same RF shortcut as type 34; for the other types the position is kept or
            // reversed below.
            if (ProductManager.isRFSonDevice(device)) {
                command = "rf control";
                value1 = 380000;
                break;
            }
            // Reverse opens a closed device to 100, and any other value becomes value1 0.
            if (ActionTypes.isReverse(bindActionType)) {
                if (value1 == 0) {
                    command = "open";
                    value1 = 100;
                } else {
                    if (4 == deviceType) {
                        command = "open";
                    } else {
                        command = "close";
                    }
                    value1 = 0;
                }
            } else {
                // Non-reverse maps 0 to close and any other value, partial or -1, to fully open
                // 100.
                if (value1 == 0) {
                    command = "close";
                    value1 = 0;
                } else {
                    command = "open";
                    value1 = 100;
                }
            }
            break;
        case 19:
            if (ActionTypes.isReverse(bindActionType)) {
                // Follows the type 0 pattern with color control: reverse supplies level 128 when
                // value2 is not positive.
                if (value1 == 1) {
                    command = "color control";
                    value1 = 0;
                    if (value2 <= 0) {
                        value2 = 128;
                    }
                } else {
                    command = "off";
                    value1 = 1;
                }
            } else {
                if (value1 == 1) {
                    command = "off";
                    value1 = 1;
                } else {
                    command = "color control";
                    value1 = 0;
                }
            }
            break;
        case 36:
            if (!ProductManager.isVrvAc(device)) {
                Acpanel acpanel = new Acpanel();
                acpanel.setValue1(value1);
                acpanel.setValue2(value2);
                acpanel.setValue3(value3);
                acpanel.setValue4(value4);
                // The on/off state is packed inside value1 and read through ByteUtil. Acpanel
                // holds all four values so that the toggled state can be re-encoded. Devices for
                // which ProductManager.isVrvAc is true skip this case and keep a null command.
                int onoff = ByteUtil.fromValue1getOnOffStatus(value1);
                if (ActionTypes.isReverse(bindActionType)) {
                    if (onoff == 0) {
                        acpanel.setOnoff(1);
                        command = "on";
                    } else {
                        command = "off";
                        acpanel.setOnoff(0);
                    }
                    // Only the reverse branch copies the re-encoded value1 back. The non-reverse
                    // branch leaves value1 as read from the status.
                    value1 = acpanel.getValue1();
                } else {
                    if (onoff == 0) {
                        command = "off";
                        acpanel.setOnoff(0);
                    } else {
                        command = "on";
                        acpanel.setOnoff(1);
                    }
                }
            }
            break;
        case 38:
            if (ActionTypes.isReverse(bindActionType)) {
                if (value1 == 1) {
                    command = "color temperature";
                    value1 = 0;
                    // Reverse fills in missing values: value2 becomes 128 when not positive, and
                    // value3 becomes 154 when not positive.
                    if (value2 <= 0) {
                        value2 = 128;
                    }
                    if (value3 <= 0) {
                        value3 = 154;
                    }
                } else {
                    command = "off";
                    value1 = 1;
                }
            } else {
                if (value1 == 1) {
                    command = "off";
                    value1 = 1;
                } else {
                    command = "color temperature";
                    value1 = 0;
                }
            }
            break;
        case 52:
            if (ProductManager.isRFSonDevice(device)) {
                command = "rf control";
                value1 = 381001;
            }
            break;
        case 57:
            // No values are set for hope play here; pulse data is attached after the switch.
            command = "hope play";
            break;
        case 77:
            command = "rf control";
            value1 = 0;
            break;
        case 78:
            command = "rf control";
            value1 = 2;
            break;
        case 108: {
            command = "status control";
            if (ActionTypes.isReverse(bindActionType)) {
                if (value1 == 0) {
                    value1 = 1;
                } else {
                    value1 = 0;
                }
                // Reverse toggles value1 between 0 and 1. It rebuilds value2 from fields decoded
                // from the old value2, with the alarm time divided by 100 and a data-valid flag of
                // 1. Non-reverse sends status control with the values as read.
                int cycle = XinFengLibUtil.getCycleMode(value2);
                int filter = XinFengLibUtil.getFilterStatus(value2);
                int alarmtime = XinFengLibUtil.getAlarmTime(value2);
                int wind_level = XinFengLibUtil.getWindLevel(value2);
                int datavalid = 1;
                value2 = MathUtil.getIntByBinaryString(alarmtime / 100, 8, 0, 2, filter, 2, wind_level, 2, cycle, 1, datavalid, 1);
            }
        }
        break;
        case 109:
            // Uses the same clamp as the percentage cases, but every outcome here uses open, with
            // value1 carrying the position.
            if (value1 > 100 && value1 != 0xFF) {
                value1 = 100;
            }
            if (ActionTypes.isReverse(bindActionType)) {
                // Reverse sends 0 for a fully open device (100) and 100 for any other position.
                if (value1 == 100) {
                    command = "open";
                    value1 = 0;
                } else {
                    command = "open";
                    value1 = 100;
                }
            } else {
                if (value1 == 0) {
                    command = "open";
                    value1 = 0;
                } else if (value1 == 100) {
                    command = "open";
                    value1 = 100;
                } else {
                    command = "open";
                    if (value1 == 0xFF) {
                        value1 = 0;
                    }
                }
            }
            break;
        case 112:
            if (ActionTypes.isReverse(bindActionType)) {
                // Tests bit 3 (mask 8) of value1; for example, 9 has it set and 6 does not.
                // Reverse with the bit set sends off with 0; without it, reverse sends temperature
                // setting with value1 8 and value2 15. Non-reverse keeps temperature setting and
                // the current values when the bit is set.
                if ((value1 & 8) == 8) {
                    command = "off";
                    value1 = 0;
                } else {
                    command = "temperature setting";
                    value1 = 8;
                    value2 = 15;
                }
            } else {
                if ((value1 & 8) == 8) {
                    command = "temperature setting";
                } else {
                    command = "off";
                    value1 = 0;
                }
            }
            break;
        case 115:
            // Like start alarm, song control below ignores the status and the reverse flag and
            // always uses fixed values.
            command = "start alarm";
            break;
        case 120:
            command = "song control";
            value1 = 0x01;
            value2 = 0x02;
            break;
        default:
            break;
        }
        // Without a status the command chosen above is discarded, so the result follows the fixed
        // defaults; for example, type 36 then always gets off.
        if (deviceStatus == null) {
            MyLogger.commLog().e("getDefaultAction()-获取不到设备状态，使用默认状态" + device);
            action = getDefaultAction(device);
            if (action != null && "hope play".equals(action
                    .getCommand())) {
                // In both branches, hope play actions carry pulse data built by LibSceneTool from
                // a null argument.
                action.setPluseData(LibSceneTool.getPluseData(null));
            }
        } else {
            // Starts from the status-derived action and overwrites its command and all four
            // values; a null command is kept for unhandled types.
            action = Action.getAction(deviceStatus);
            action.setCommand(command);
            action.setValue1(value1);
            action.setValue2(value2);
            action.setValue3(value3);
            action.setValue4(value4);
            action.setThemeId(deviceStatus.getThemeId());
            if (action != null && "hope play".equals(action
                    .getCommand())) {
                action.setPluseData(LibSceneTool.getPluseData(null));
            }
        }

        return action;
    }

    /**
     * Values start at 0, and each known type gets a fixed command; for example, type 0 gets move
     * to level with value2 255. Returns null for a null device or for a type with no case.
     */
    public static Action getDefaultAction(Device device) {
        Action action = null;
        if (device != null) {
            String deviceId = device.getDeviceId();
            if (isSecurity(deviceId)) {
                return getDefaultSecurityAction(deviceId);
            }
            int deviceType = device.getDeviceType();
            String modelId = device.getModel();
            String command = null;
            int value1 = 0;
            int value2 = 0;
            int value3 = 0;
            int value4 = 0;
            switch (deviceType) {
            case 0:
                command = "move to level";
                value1 = 0;
                value2 = 255;
                break;
            case 1:
            case 2:
            case 10:
            case 64:
            case 102:
            case 104:
                command = "on";
                value1 = 0;
                break;
            case 34:
                // RF sub devices get rf control 380000. Other devices of this type fall through to
                // fully open.
                if (ProductManager.isRFSonDevice(device)) {
                    command = "rf control";
                    value1 = 380000;
                    break;
                }
                // not an RF sub device: defaults to fully open like the cases below
            case 3:
            case 8:
            case 35:
            case 37:
            case 109:
            case 110:
            case 111:
                command = "open";
                value1 = 100;
                break;
            case 5:
                if (!StringUtil.isEmpty(modelId)) {
                    if (modelId.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                        command = "ac control";
                    }
                }
                break;
            case 19:
                command = "color control";
                value1 = 0;
                value2 = 0xFF;
                value3 = 0xFF;
                value4 = 0xFF;
                break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                command = "alarm";
                value1 = 0;
                break;
            case 36:
                command = "off";
                break;
            case 38:
                command = "color temperature";
                value1 = 0;
                value2 = 0xFF;
                value3 = 154;
                break;
            case 57:
                command = "hope play";
                break;
            case 77:
                command = "rf control";
                value1 = 0;
                break;
            case 78:
                command = "rf control";
                value1 = 2;
                break;
            case 108:
                command = "status control";
                value1 = 0;
                value2 = 5;
                break;
            case 112:
                command = "temperature setting";
                value1 = 8;
                value2 = 15;
                break;
            case 115:
                command = "start alarm";
                break;
            case 120:
                command = "song control";
                value1 = 0x01;
                value2 = 0x02;
                break;
            default:
                break;
            }
            // Only types that set a command produce an action. For type 57 the IR device id
            // replaces the device id.
            if (command != null) {
                if (deviceType == 57) {
                    deviceId = device.getIrDeviceId();
                }
                action = new Action(deviceId, command, value1, value2, value3,
                        value4, null);
            }
        }
        return action;
    }

    /**
     * Zero values with empty command and theme strings; the id passed in is the one isSecurity
     * matched against the family id.
     */
    private static Action getDefaultSecurityAction(String deviceId) {
        return new Action(deviceId, "", 0, 0, 0, 0, "");
    }

    public static boolean isSecurity(SceneBind sceneBind) {
        return sceneBind != null ? isSecurity(sceneBind.getDeviceId()) : false;
    }

    public static boolean isSecurity(Device device) {
        return device != null ? isSecurity(device.getDeviceId()) : false;
    }

    /**
     * A non-empty id counts as security only when it equals the current family id; null or empty
     * gives false.
     */
    public static boolean isSecurity(String deviceId) {
        return !TextUtils.isEmpty(deviceId) ? FamilyManager.getCurrentFamilyId().equals(deviceId) : false;
    }

    /**
     * Matches on the command string alone; a null action gives false, as in isAppNotification.
     */
    public static boolean isAutomic(Action action) {
        return action != null ? "automation control".equals(action.getCommand()) : false;
    }

    public static boolean isAppNotification(Action action) {
        return action != null ? "custom notification".equals(action.getCommand()) : false;
    }

    /**
     * Takes the first non-empty of nickname in family, phone, email and user name, in that order,
     * and returns an empty string when all of them are empty.
     */
    public static String getFamilyUserShowText(final FamilyMember familyUsers) {
        String showText = "";
        if (!StringUtil.isEmpty(familyUsers.getNicknameInFamily())) {
            showText = familyUsers.getNicknameInFamily();
        } else if (!StringUtil.isEmpty(familyUsers.getPhone())) {
            showText = familyUsers.getPhone();
        } else if (!StringUtil.isEmpty(familyUsers.getEmail())) {
            showText = familyUsers.getEmail();
        } else if (!StringUtil.isEmpty(familyUsers.getUserName())) {
            showText = familyUsers.getUserName();
        }
        return showText;
    }

    /**
     * Joins the display names of members whose auth flag is 1, separated by commas. User ids
     * missing from the map and members with no display text are skipped. For example, two
     * authorized members shown as A and B give "A,B"; an empty list or map gives an empty string.
     */
    public static String getNotificationAuthNames(Map<String, FamilyMember> familyUsersMap, List<NotificationAuth> NotificationAuthList) {
        String authNames = "";
        if (!CollectionUtils.isEmpty(NotificationAuthList) && !CollectionUtils.isEmpty(familyUsersMap)) {
            FamilyMember familyUsers = null;
            String userId = null;
            StringBuilder stringBuilder = new StringBuilder();
            for (NotificationAuth notificationAuth : NotificationAuthList) {
                if (notificationAuth.getIsAuthorized() == 1) {
                    userId = notificationAuth.getUserId();
                    familyUsers = familyUsersMap.get(userId);
                    if (familyUsers == null) {
                        continue;
                    }
                    String showText = getFamilyUserShowText(familyUsers);
                    if (!TextUtils.isEmpty(showText)) {
                        stringBuilder.append(showText);
                        stringBuilder.append(",");
                    }
                }

            }
            authNames = stringBuilder.toString();
            // Removes the single trailing comma that the loop leaves after the last name.
            if (authNames.endsWith(",")) {
                authNames = authNames.substring(0, authNames.length() - 1);
            }
        }
        return authNames;

    }
}
