/*
 * Describes one action aimed at a device: the target device id, a command string that Gson
 * serializes under the key "order", four integer parameters, a delay, pulse data, a theme and
 * notification recipients. The constructors chain down to the seven-argument one, which also sets
 * freq to -2 for sub-devices. Static helpers compare two actions at different levels of
 * strictness, copy one action's data onto another, and clone an action. Each comparison first
 * treats two nulls as equal and one null as unequal.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;
import java.util.List;

public class Action extends BaseBo implements Serializable {
    /**
     * These constants spell field key names; in the shown code only ORDER is used, as the
     * serialized name of command.
     */
    public static final transient String DELAYTIME = "delayTime";
    public static final transient String COMMAND = "command";
    public static final transient String ALARMTYPE = "alarmType";
    public static final transient String STATUS = "status";
    public static final transient String KEYNAME = "keyName";
    public static final transient String FREQ = "freq";
    public static final transient String ACTIONNAME = "actionName";
    public static final transient String NAME = "name";
    public static final transient String ORDER = "order";
    public static final transient String PLUSEDATA = "pluseData";
    public static final transient String PLUSENUM = "pluseNum";
    public static final transient String AUTHLIST = "authList";//授权用户信息

    public static final transient String EXITLIST = "exitList";

    private String deviceId;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int alarmType;
    private int delayTime;
    private int status;

    /**
     * 按键名字
     */
    private String keyName;
    private int freq;
    /**
     * Gson reads and writes this field under "order", not "command", so the COMMAND constant does
     * not match its JSON key.
     */
    @SerializedName(ORDER)
    private String command;
    /**
     * Starts as "" so name is non-null unless a setter passes null; themeId below follows the same
     * rule.
     */
    private String name = "";
    private String actionName;
    private String familyId;
    private String groupId;
    private int pluseNum;
    private String pluseData;
    private List<NotificationAuth> authList;

    private String themeId = "";
    /**
     * Being transient keeps actionTag and actionType out of Java serialization and, by Gson's
     * default, out of JSON, so they exist only in memory.
     */
    private transient String actionTag;

    private transient int actionType = 0;//默认0

    private static final long serialVersionUID = 6937851282074449833L;

    /**
     * Chains through the eight-argument constructor for delayTime, then adds alarmType.
     */
    public Action(String deviceId, String command, int value1, int value2,
                  int value3, int value4, String keyName, int delayTime,
                  int alarmType) {
        this(deviceId, command, value1, value2, value3, value4, keyName, delayTime);
        this.alarmType = alarmType;
    }

    public Action(String deviceId, String command, int value1, int value2,
                  int value3, int value4, String keyName, int delayTime,
                  int alarmType, String themeId) {
        this(deviceId, command, value1, value2, value3, value4, keyName, delayTime, alarmType);
        this.themeId = themeId;
    }

    /**
     * Same as the themeId variant, but it also keeps the caller's authList reference as is.
     */
    public Action(String deviceId, String command, int value1, int value2,
                  int value3, int value4, String keyName, int delayTime,
                  int alarmType, String themeId, List<NotificationAuth> authList) {
        this(deviceId, command, value1, value2, value3, value4, keyName, delayTime, alarmType);
        this.themeId = themeId;
        this.authList = authList;
    }

    public Action(String deviceId, String command, int value1, int value2,
                  int value3, int value4, String keyName, int delayTime) {
        this(deviceId, command, value1, value2, value3, value4, keyName);
        this.delayTime = delayTime;
    }

    public Action(String deviceId, String command, int value1, int value2,
                  int value3, int value4, String keyName, String themeId) {
        this(deviceId, command, value1, value2, value3, value4, keyName);
        this.themeId = themeId;
    }

    /**
     * Pulse constructor: the four values are 0 and only pluseNum and pluseData carry the payload.
     */
    public Action(String deviceId, String command, int pluseNum, String pluseData, String keyName) {
        this(deviceId, command, 0, 0, 0, 0, keyName);
        this.pluseNum = pluseNum;
        this.pluseData = pluseData;
    }

    /**
     * Every parameterised constructor ends here; freq stays 0 unless
     * ProductManager.isSubDeviceRangeById accepts the device id, in which case it becomes -2.
     */
    public Action(String deviceId, String command, int value1, int value2,
                  int value3, int value4, String keyName) {
        this.deviceId = deviceId;
        this.command = command;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.keyName = keyName;
        if (ProductManager.isSubDeviceRangeById(this.deviceId)) {
            this.freq = -2;
        }
    }

    /**
     * Sets deviceId to "" so isValueEqual can call equals on it without a NullPointerException;
     * the other fields keep their defaults.
     */
    public Action() {
        super();
        deviceId = "";
    }

    /**
     * 比较两个Action是否相等(包括uid).
     */
    public static boolean isActionEqual(Action actionA, Action actionB) {
        if (actionA == null && actionB == null) {
            return true;
        }

        if (actionA == null || actionB == null) {
            return false;
        }

        // When both commands are "tts play" or both are "custom notification", actionName also has
        // to match; for every other command actionName is ignored.
        if (isTheSameNotificationOrTTsAction(actionA.getCommand(), actionB.getCommand())) {
            if (!StringUtil2.isStringEqual(actionA.getActionName(), actionB.getActionName())) {
                return false;
            }
        }

        // Compares uid, device, command, theme, the four values, delay, pulse count, recipients
        // and pulse data; freq, name, alarmType, keyName and status do not take part.
        return StringUtil2.isStringEqual(actionA.getUid(), actionB.getUid()) && StringUtil2.isStringEqual(actionA.getDeviceId(), actionB.getDeviceId())
                && StringUtil2.isStringEqual(actionA.getCommand(), actionB.getCommand())
                && StringUtil2.isStringEqual(actionA.getThemeId(), actionB.getThemeId()) && actionA.getValue1() == actionB.getValue1()
                && actionA.getValue2() == actionB.getValue2() && actionA.getValue3() == actionB.getValue3()
                && actionA.getValue4() == actionB.getValue4() && actionA.getDelayTime() == actionB.getDelayTime()
                && actionA.getPluseNum() == actionB.getPluseNum() && isActionAuthListEqual(actionA.getAuthList(), actionB.getAuthList())
                && StringUtil2.isStringEqual(actionA.getPluseData(), actionB.getPluseData());
    }

    /**
     * 比较两个Action是否相等（忽略了uid）
     */
    public static boolean isActionEqualExceptUid(Action actionA, Action
            actionB) {
        if (actionA == null && actionB == null) {
            return true;
        }

        if (actionA == null || actionB == null) {
            return false;
        }

        // Unlike isActionEqual, this skips uid and actionName, adds freq and name, and compares
        // strings with isSameString instead of isStringEqual.
        return StringUtil2.isSameString(actionA.getDeviceId(), actionB.getDeviceId())
                && StringUtil2.isSameString(actionA.getCommand(), actionB.getCommand())
                && actionA.getValue1() == actionB.getValue1()
                && actionA.getValue2() == actionB.getValue2()
                && actionA.getValue3() == actionB.getValue3()
                && actionA.getValue4() == actionB.getValue4()
                && actionA.getDelayTime() == actionB.getDelayTime()
                && actionA.getFreq() == actionB.getFreq()
                && actionA.getPluseNum() == actionB.getPluseNum()
                && StringUtil2.isSameString(actionA.getPluseData(), actionB.getPluseData())
                && StringUtil2.isSameString(actionA.getThemeId(), actionB.getThemeId())
                && StringUtil2.isSameString(actionA.getName(), actionB.getName()) && isActionAuthListEqual(actionA.getAuthList(), actionB.getAuthList());
    }

    /**
     * Loosest comparison: only deviceId and the four values (through isValueEqual) plus command
     * count; delay, pulse data, theme and recipients are ignored.
     */
    public static boolean isActionEqualExceptUidAndTime(Action
                                                                actionA, Action actionB) {
        if (actionA == null && actionB == null) {
            return true;
        }

        if (actionA == null || actionB == null) {
            return false;
        }

        return isValueEqual(actionA, actionB) && StringUtil2.isSameString(actionA.getCommand(), actionB.getCommand());
    }

    public static boolean isActionAuthListEqual(List<NotificationAuth> actionA, List<NotificationAuth> actionB) {
        boolean isEqual = false;
        // Two lists that CollectionUtil reports as empty count as equal; one empty and one
        // non-empty are unequal.
        if (CollectionUtil.isEmptyCollection(actionA) && CollectionUtil.isEmptyCollection(actionB)) {
            isEqual = true;
        } else if (CollectionUtil.isEmptyCollection(actionA) && CollectionUtil.isNotEmptyCollection(actionB)) {
            return false;
        } else if (CollectionUtil.isNotEmptyCollection(actionA) && CollectionUtil.isEmptyCollection(actionB)) {
            return false;
        } else {
            // Order is ignored and membership uses NotificationAuth.equals. Duplicates are not
            // counted, so [a, a] against [a, b] passes because the sizes match and a is in both.
            // Lists of different sizes fall through to false.
            if (actionA.size() == actionB.size()) {
                for (NotificationAuth notificationAuth : actionA) {
                    if (!actionB.contains(notificationAuth)) {
                        return false;
                    }
                }
                isEqual = true;
            }
        }
        return isEqual;
    }

    public static boolean isPlusDataSame(String actionData, String pluseData) {

        // TextUtils.isEmpty treats null and "" alike, so null against "" counts as the same, while
        // "" against "x" does not.
        if (TextUtils.isEmpty(actionData) && TextUtils.isEmpty(pluseData)) {
            return true;
        }

        if (!TextUtils.isEmpty(actionData) && !TextUtils.isEmpty(pluseData)) {
            return actionData.equals(pluseData);
        }

        return false;
    }

    /**
     * 是否是相同的Notification或TTS动作.
     */
    public static boolean isTheSameNotificationOrTTsAction(String actionCommand, String actionCommand2) {
        // A null first command never matches, even when the second command is null too.
        if (actionCommand == null) {
            return false;
        }

        // Both commands must be equal and must be one of the two notification or TTS commands.
        return StringUtil2.isSameString(actionCommand, actionCommand2)
                && (actionCommand.equals("tts play") || actionCommand.equals("custom notification"));
    }

    /**
     * 比较两个Action的deviceId和值是否相等(排除uid).
     */
    public static boolean isValueEqual(Action actionA, Action actionB) {
        if (actionA == null && actionB == null) {
            return true;
        } else if (actionA != null && actionB != null) {
            try {
                // Only deviceId and value1 to value4 count. A null deviceId on actionA makes
                // equals throw, and the catch logs it and returns false; a null on actionB alone
                // simply gives false.
                return actionA.getDeviceId().equals(actionB.getDeviceId())
                        && actionA.getValue1() == actionB.getValue1()
                        && actionA.getValue2() == actionB.getValue2()
                        && actionA.getValue3() == actionB.getValue3()
                        && actionA.getValue4() == actionB.getValue4();
            } catch (Exception e) {
                // deviceId为null时会抛出异常
                e.printStackTrace();
                MyLogger.commLog().e(e);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Overwrites original in place with newAction's data and does nothing if either argument is
     * null; original keeps its own uid, delayTime, keyName, status, familyId and groupId.
     */
    public static void setData(Action original, Action newAction) {
        if (original != null && newAction != null) {
            original.setCommand(newAction.getCommand());
            original.setValue1(newAction.getValue1());
            original.setValue2(newAction.getValue2());
            original.setValue3(newAction.getValue3());
            original.setValue4(newAction.getValue4());
            original.setAlarmType(newAction.getAlarmType());

            original.setFreq(newAction.getFreq());
            original.setPluseNum(newAction.getPluseNum());//脉冲数目
            original.setPluseData(newAction.getPluseData());//脉冲数据

            original.setThemeId(newAction.getThemeId());
            // For "hope order play" the display name comes from actionName instead of name.
            if ("hope order play".equals(newAction.getCommand())) {//使用动作名称
                original.setName(newAction.getActionName());
            } else {
                original.setName(newAction.getName());
            }
            original.setActionName(newAction.getActionName());
            // An empty incoming deviceId leaves the original device in place.
            if (!TextUtils.isEmpty(newAction.getDeviceId())) {
                original.setDeviceId(newAction.getDeviceId());
            }
            // The list reference is shared, not copied, so later edits to the list show in both
            // actions.
            original.setAuthList(newAction.getAuthList());
        }
    }

    /**
     * Builds a fresh Action from info's fields, so info must not be null. uid, status, familyId,
     * groupId, actionTag and actionType are not copied and keep the state a new Action has;
     * authList is shared by reference.
     */
    public static Action getAction(Action info) {
        Action newAction = new Action();
        newAction.setCommand(info.getCommand());
        newAction.setValue1(info.getValue1());
        newAction.setValue2(info.getValue2());
        newAction.setValue3(info.getValue3());
        newAction.setValue4(info.getValue4());
        newAction.setDeviceId(info.getDeviceId());
        newAction.setDelayTime(info.getDelayTime());
        newAction.setAlarmType(info.getAlarmType());
        newAction.setKeyName(info.getKeyName());
        newAction.setActionName(info.getActionName());
        newAction.setName(info.getName());
        newAction.setThemeId(info.getThemeId());
        newAction.setAuthList(info.getAuthList());
        newAction.setPluseNum(info.getPluseNum());
        newAction.setFreq(info.getFreq());
        newAction.setPluseData(info.getPluseData());
        newAction.setFreq(info.getFreq());
        return newAction;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmType() {
        return this.alarmType;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getPluseNum() {
        return pluseNum;
    }

    public void setPluseNum(int pluseNum) {
        this.pluseNum = pluseNum;
    }

    public String getPluseData() {
        return pluseData;
    }

    public void setPluseData(String pluseData) {
        this.pluseData = pluseData;
    }

    public List<NotificationAuth> getAuthList() {
        return authList;
    }

    public void setAuthList(List<NotificationAuth> authList) {
        this.authList = authList;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    @Override
    public String toString() {
        // Prints uid and delFlag from BaseBo alongside the local fields; authList, familyId and
        // groupId are left out.
        return "Action{" +
                "uid=" + getUid() +
                ", deviceId=" + deviceId +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", alarmType=" + alarmType +
                ", delayTime=" + delayTime +
                ", status=" + status +
                ", keyName='" + keyName + '\'' +
                ", freq=" + freq +
                ", name=" + name +
                ", actionName=" + actionName +
                ", pluseNum=" + pluseNum +
                ", pluseData=" + pluseData +
                ", themeId=" + themeId +
                ", delFlag=" + getDelFlag() +
                "} ";
    }

}
