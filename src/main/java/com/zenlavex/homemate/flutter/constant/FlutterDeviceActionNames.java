/*
 * Declares only public static final String constants, and every value is spelled exactly as its
 * field name, so the field name shows the string. Entries are grouped loosely by Chinese headings
 * and then interleaved, so related names such as the getThingModel3 and MixPad families are not
 * adjacent. Position in the class has no effect on any value.
 */
package com.zenlavex.homemate.flutter.constant;

public class FlutterDeviceActionNames {
    public static final String queryConsumablesStatus = "queryConsumablesStatus";
    public static final String queryOnLights = "queryOnLights";
    public static final String queryKeyBindStatus = "queryKeyBindStatus";

    /*********************安居欧设备***************************/
    public static final String modifyDeviceRoomId = "modifyDeviceRoomId";   //修改设备房间ID

    public static final String showToast = "showToast";
    public static final String hapticFeedback = "hapticFeedback";

    //安居欧
    public static final String deviceOpenButtonAction = "deviceOpenButtonAction";
    public static final String deviceCloseButtonAction = "deviceCloseButtonAction";
    public static final String devicePauseButtonAction = "devicePauseButtonAction";

    //蓝牙门锁
    public static final String queryOpenDoorMessageTips = "queryOpenDoorMessageTips";
    public static final String setBleDoorLockUserConfig = "setBleDoorLockUserConfig";
    public static final String exitSetBleDoorLockUserConfig = "exitSetBleDoorLockUserConfig";
    public static final String queryBleConnectState = "queryBleConnectState";
    /**
     * The value keeps the upper-case C of disConnectBle, so "disconnectBle" would not equal it.
     */
    public static final String disConnectBle = "disConnectBle";
    public static final String queryLockStatus = "queryLockStatus";
    public static final String getLaunchData = "getLaunchData";
    /**
     * getLaunchData and launchData are separate values that differ only by the get prefix.
     */
    public static final String launchData = "launchData";

    /**
     * The value keeps the upper-case L of upLoadDeviceList, unlike startUploadLog further down.
     */
    public static final String upLoadDeviceList = "upLoadDeviceList";
    public static final String generalControlDevice = "generalControlDevice";

    public static final String sessionId = "sessionId";
    public static final String readFrequentlyMode = "readFrequentlyMode";
    public static final String queryMixDimmerTimerCountDownData = "queryMixDimmerTimerCountDownData";   //查询双色灯定时和倒计时数据

    public static final String reportIrCtrlResult = "reportIrCtrlResult";

    public static final String readHomePageData = "readHomePageData";
    public static final String homePageDevices = "homePageDevices";

    public static final String saveSortData = "saveSortData";
    public static final String roomDevice = "roomDevice";

    public static final String getSubDeviceCount = "getSubDeviceCount";
    public static final String commonDevice = "commonDevice";

    public static final String getMixPadIsOld = "getMixPadIsOld";
    public static final String newCommonDevice = "newCommonDevice";

    public static final String currentMixPadGetMusicData = "currentMixPadGetMusicData";
    public static final String controlDevice = "controlDevice";
    public static final String getMixPadShowDevices = "getMixPadShowDevices";
    public static final String loadTargetDeviceList = "loadTargetDeviceList";

    /**
     * 设置当前sceneKey对应场景的name
     * parameters:
     * -name         场景名
     * -sceneKey     场景key
     */
    public static final String changeMixPadOneSceneName = "changeMixPadOneSceneName";
    /**
     * The Javadoc parameters above (name, sceneKey) belong to changeMixPadOneSceneName; this
     * entry's only note is its trailing one.
     */
    public static final String lightDevice = "lightDevice"; //获取房间控制执行的灯设备列表

    /**
     * 设置当前deviceId对应设备的name
     * parameters:
     * -name         设备名
     * -deviceId     设备id
     */
    public static final String changeMixPadOneDeviceName = "changeMixPadOneDeviceName";

    /**
     * Likewise, the name and deviceId parameters above describe changeMixPadOneDeviceName, not
     * selectGroupDevice.
     */
    public static final String selectGroupDevice = "selectGroupDevice";
    public static final String getMixPadLimitCount = "getMixPadLimitCount";

    public static final String controlAllLightDevicesOnOff = "controlAllLightDevicesOnOff";

    public static final String getAddControlCount = "getAddControlCount";
    public static final String colorTempDevicesMaxMinValue = "colorTempDevicesMaxMinValue";

    public static final String currentMixPadMusicImgData = "currentMixPadMusicImgData";
    public static final String controlAllLightDevicesDimming = "controlAllLightDevicesDimming";

    public static final String getQuickViewIsShow = "getQuickViewIsShow";
    public static final String editRoomLightAdjustmentScene = "editRoomLightAdjustmentScene";

    /**
     * getSupportThingModel3 and getSupportThingModel3SwitchBach differ only by the suffix. They
     * are separate strings, so one cannot stand in for the other.
     */
    public static final String getSupportThingModel3 = "getSupportThingModel3";
    public static final String roomLightDevice = "roomLightDevice";

    public static final String getSupportThingModel3SwitchBach = "getSupportThingModel3SwitchBach";
    public static final String roomLightCardDevice = "roomLightCardDevice";

    public static final String getThingModel3Product = "getThingModel3Product";
    public static final String deviceProperties = "deviceProperties";

    public static final String getThingModel3SupportTimingServer = "getThingModel3SupportTimingServer";

    /**
     * This has the same field name and value as FlutterPageNames.mixpadWakeWord, so the string
     * alone does not tell which class it came from. applicationWakeWord below is a separate value.
     */
    public static final String mixpadWakeWord = "mixpadWakeWord";
    public static final String getThingModel3SupportServers = "getThingModel3SupportServers";

    public static final String applicationWakeWord = "applicationWakeWord";
    public static final String getMixPadMaxCount = "getMixPadMaxCount";

    public static final String installDirection = "installDirection";
    public static final String startUploadLog = "startUploadLog";
    public static final String goIntoSetupMode = "goIntoSetupMode";
    /**
     * The value matches the field spelling exactly, getUploadLogProgres, so any lookup must use
     * these same characters.
     */
    public static final String getUploadLogProgres = "getUploadLogProgres";
    /**
     * The value supportAddDeviceGroup differs from FlutterParamKeys.isSupportAddDeviceGroup, which
     * carries an is prefix.
     */
    public static final String supportAddDeviceGroup = "supportAddDeviceGroup";

    public static final String dataStatistics = "dataStatistics";
    public static final String setFullColorMode = "setFullColorMode";
    public static final String clearDeviceStatusRecord = "clearDeviceStatusRecord";
    /**
     * The three setFloodCameraVoiceLightAlarm entries (Enable, Type, Volume) share a prefix and
     * are interleaved with unrelated names. Only the final word separates them.
     */
    public static final String setFloodCameraVoiceLightAlarmEnable = "setFloodCameraVoiceLightAlarmEnable";
    public static final String temperatureUnitChanged = "temperatureUnitChanged";
    public static final String setFloodCameraVoiceLightAlarmType = "setFloodCameraVoiceLightAlarmType";
    public static final String cameraNetInfo = "cameraNetInfo";
    public static final String setFloodCameraVoiceLightAlarmVolume = "setFloodCameraVoiceLightAlarmVolume";
    public static final String allDevicesForCurrentFamily = "allDevicesForCurrentFamily";
    public static final String searchBluetoothDevice = "searchBluetoothDevice";
    public static final String upgradeableDevices = "upgradeableDevices";
}
