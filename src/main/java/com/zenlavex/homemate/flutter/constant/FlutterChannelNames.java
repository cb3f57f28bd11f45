/*
 * Declares string constants only, mixing camelCase, snake_case and mixed values such as
 * gateWay_setting. Several fields share a name or value with FlutterActionNames (showMarkDialog,
 * uploadLog, transparentCommand, deviceStatusReport), so the class a caller imports decides which
 * string it gets.
 */
package com.zenlavex.homemate.flutter.constant;

public class FlutterChannelNames {

    public static final String gateway_data = "gateway_data";

    public static final String appManage = "appManage";

    public static final String showMarkDialog = "showMarkDialog";

    /**
     * Unlike its neighbours, this field is not final, so it is not a compile-time constant.
     * Callers read it at run time, any code can reassign it, and it cannot serve as a switch case
     * label.
     */
    public static String addNewDeviceReport = "add_newDevice_report";


    public static final String perfMonitor = "perfMonitor";

    public static final String pushToDeviceDetailPage = "pushToDeviceDetailPage";

    public static final String uploadLog = "uploadLog";

    public static final String refreshFlutter = "refreshFlutter";


    //----group_manage_report
    public static final String groupManageCurrentGroupMembersReport = "group_manage_currentGroupMembers_report";

    public static final String mall = "mall";

    public static final String heatPumpChangeModeStatus = "heatPumpChangeModeStatus";

    //----lock_config
    public static final String lockConfigReport = "lock_config_report";

    /**
     * The value is "device_manage", while FlutterPageNames.deviceManage holds "deviceManage".
     * deviceManageReport below adds a _report suffix.
     */
    public static final String deviceManage = "device_manage";

    public static final String deviceAttributeSetting = "device_attribute_setting";

    public static final String gateWaySetting = "gateWay_setting";

    /**
     * The value is "family_manage", while FlutterPageNames has "familyManage" and
     * "newFamilyManage" under similar names.
     */
    public static final String familyManage = "family_manage";

    //----camera_control
    public static final String getCameraList = "getCameraList";

    //----music_control
    public static final String musicControl = "music_control";

    //----security_message
    public static final String getSecurityDeviceList = "getSecurityDeviceList";

    public static final String deviceManageReport = "device_manage_report";

    public static final String deviceStatusReport = "device_status_report";

    public static final String appSetting = "app_setting";

    public static final String appSettingReport = "app_setting_report";

    public static final String flutterRouteLifeCycle = "flutter_route_life_cycle";

    public static final String familyManageReport = "family_manage_report";

    public static final String sceneManage = "scene_manage";

    public static final String cameraControl = "cameraControl";

    public static final String securityReport = "security_report";

    public static final String securityControl = "security_control";

    public static final String sceneManageReport = "scene_manage_report";

    public static final String groupManage = "group_manage";
    public static final String pagePush = "page_push";
    public static final String pagePop = "page_pop";
    public static final String linkage = "linkage";
    public static final String transparentCommand = "transparentCommand";
    /**
     * This differs from transparentCommand only in style. Exact matching treats
     * "transparentCommand" and "transparent_command" as two strings, so code that accepts both
     * must test each.
     */
    public static final String transparentCommandUnderscore = "transparent_command";
    public static final String systemFunctions = "systemFunctions";
}
