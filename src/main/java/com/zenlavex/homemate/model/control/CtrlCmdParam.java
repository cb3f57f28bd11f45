/*
 * Carries the arguments of one device control command: the target (uid, deviceId, groupId), the
 * command name, five integer values, send options and JSON parts. Two constructors fill two sets
 * of fields, and the no-argument one with the setters lets callers fill fields one at a time.
 * getNewCtrlCmd clones a filled instance for another gateway uid. The class only stores values;
 * nothing here checks or sends them.
 */
package com.zenlavex.homemate.model.control;

import org.json.JSONObject;

import java.io.Serializable;

public class CtrlCmdParam implements Serializable {
    private String groupId;
    /**
     * Filled from the constructors' cmd argument and returned by getOrder.
     */
    private String order;
    /**
     * value1 to value5 are stored as given, with no range check here.
     */
    private int value1;
    private int value2;
    private int value3;
    /**
     * Set only by the first full constructor, setDelayTime and the copy; the second constructor
     * leaves it 0.
     */
    private int delayTime;
    private int propertyResponse;
    /**
     * Fields that no constructor sets start as false, 0 or null, and only setters or getNewCtrlCmd
     * give them values.
     */
    private boolean noProcess;
    private int qualityOfService;
    private int defaultResponse;
    /**
     * Constructors, setters and getNewCtrlCmd store the given JSONObject itself, so a later change
     * to it is seen by every instance holding it.
     */
    private JSONObject expandParams;
    /**
     * The gateway address. getNewCtrlCmd replaces only this field in its copy.
     */
    private String uid;
    private String deviceId;
    private int value4;
    /**
     * ctrlAuthority, addrMode and alarmType have setters and are copied, but have no getters here.
     */
    private int ctrlAuthority;
    private JSONObject properties;
    private String userName;
    private int addrMode;
    private boolean forAllDevice;
    private boolean UDP;
    private int alarmType;
    private JSONObject themeParameter;
    private JSONObject action;
    private JSONObject dcmd;
    private String userId;
    private String cmd;
    private int value5;
    private boolean isHex;
    /**
     * An int rather than a boolean, and set only by the first full constructor.
     */
    private int isContinuous;
    /**
     * overTime, reTry and intervalTime come only from the second full constructor; the first one
     * leaves them 0.
     */
    private int overTime;
    private int reTry;
    private int intervalTime;

    public CtrlCmdParam() {
    }

    public CtrlCmdParam(String userName, String userId, String deviceId, String groupId, String cmd, int value1, int value2, int value3, int value4, int value5, boolean isHex, int isContinuous, int delayTime, int propertyResponse, JSONObject expandParams) {
        this.userName = userName;
        // The userId argument is stored in uid, which getUid returns, and cmd is stored in order.
        this.uid = userId;
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.order = cmd;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.isHex = isHex;
        this.isContinuous = isContinuous;
        this.delayTime = delayTime;
        this.propertyResponse = propertyResponse;
        this.expandParams = expandParams;
    }

    /**
     * Control with its send settings: hex payload, timeout, retries and retry interval, the
     * theme parameter, properties, action and pass-through command (dcmd) of the command.
     */
    public CtrlCmdParam(String userName, String userId, String deviceId, String groupId, String cmd, int value1, int value2, int value3, int value4, int value5, boolean isHex, int overTime, int reTry, int intervalTime, JSONObject themeParameter, JSONObject properties, JSONObject action, JSONObject dcmd) {
        this.userName = userName;
        // As in the other constructor, userId goes to uid. isContinuous, delayTime,
        // propertyResponse and expandParams stay 0 or null.
        this.uid = userId;
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.order = cmd;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.isHex = isHex;
        this.overTime = overTime;
        this.reTry = reTry;
        this.intervalTime = intervalTime;
        this.themeParameter = themeParameter;
        this.properties = properties;
        this.action = action;
        this.dcmd = dcmd;
    }
    /**
     * A copy of param addressed to the gateway uid, so one command can go out per gateway without
     * the copies sharing their uid. The JSON arguments are shared, not copied.
     */
    public static CtrlCmdParam getNewCtrlCmd(CtrlCmdParam param, String uid) {
        // Fields are copied one by one, so a field added to the class must be added here too, or
        // the copy keeps its default value.
        CtrlCmdParam copy = new CtrlCmdParam();
        copy.groupId = param.groupId;
        copy.order = param.order;
        copy.value1 = param.value1;
        copy.value2 = param.value2;
        copy.value3 = param.value3;
        copy.delayTime = param.delayTime;
        copy.propertyResponse = param.propertyResponse;
        copy.noProcess = param.noProcess;
        copy.qualityOfService = param.qualityOfService;
        copy.defaultResponse = param.defaultResponse;
        copy.expandParams = param.expandParams;
        copy.deviceId = param.deviceId;
        copy.value4 = param.value4;
        copy.ctrlAuthority = param.ctrlAuthority;
        copy.properties = param.properties;
        copy.userName = param.userName;
        copy.addrMode = param.addrMode;
        copy.forAllDevice = param.forAllDevice;
        copy.UDP = param.UDP;
        copy.alarmType = param.alarmType;
        copy.themeParameter = param.themeParameter;
        copy.action = param.action;
        copy.dcmd = param.dcmd;
        copy.userId = param.userId;
        copy.cmd = param.cmd;
        copy.value5 = param.value5;
        copy.isHex = param.isHex;
        copy.isContinuous = param.isContinuous;
        copy.overTime = param.overTime;
        copy.reTry = param.reTry;
        copy.intervalTime = param.intervalTime;
        // Only uid comes from the argument; it replaces param's uid, and every other field matches
        // param.
        copy.uid = uid;
        return copy;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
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

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getPropertyResponse() {
        return propertyResponse;
    }

    public void setPropertyResponse(int propertyResponse) {
        this.propertyResponse = propertyResponse;
    }

    public boolean isNoProcess() {
        return noProcess;
    }

    public void setNoProcess(boolean noProcess) {
        this.noProcess = noProcess;
    }

    public int getQualityOfService() {
        return qualityOfService;
    }

    public void setQualityOfService(int qualityOfService) {
        this.qualityOfService = qualityOfService;
    }

    public int getDefaultResponse() {
        return defaultResponse;
    }

    public void setDefaultResponse(int defaultResponse) {
        this.defaultResponse = defaultResponse;
    }

    public JSONObject getExpandParams() {
        return expandParams;
    }

    public void setExpandParams(JSONObject expandParams) {
        this.expandParams = expandParams;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public void setCtrlAuthority(int ctrlAuthority) {
        this.ctrlAuthority = ctrlAuthority;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAddrMode(int addrMode) {
        this.addrMode = addrMode;
    }

    public boolean isForAllDevice() {
        return forAllDevice;
    }

    public void setForAllDevice(boolean forAllDevice) {
        this.forAllDevice = forAllDevice;
    }

    public boolean isUDP() {
        return UDP;
    }

    public void setUDP(boolean UDP) {
        this.UDP = UDP;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public JSONObject getThemeParameter() {
        return themeParameter;
    }

    public JSONObject getAction() {
        return action;
    }

    public JSONObject getDcmd() {
        return dcmd;
    }

    public String getUserId() {
        return userId;
    }

    public String getCmd() {
        return cmd;
    }

    public int getValue5() {
        return value5;
    }

    /**
     * The getter for isHex is named getIsHex, in the same pattern as getIsContinuous.
     */
    public boolean getIsHex() {
        return isHex;
    }

    public int getIsContinuous() {
        return isContinuous;
    }

    /**
     * Timeout, retries and interval are returned exactly as stored; no units are applied or
     * checked here.
     */
    public int getOverTime() {
        return overTime;
    }

    public int getReTry() {
        return reTry;
    }

    public int getIntervalTime() {
        return intervalTime;
    }
}
