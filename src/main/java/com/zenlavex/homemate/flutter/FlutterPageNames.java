/*
 * Holds the route names used to open Flutter pages, plus the identifiers of the app's bottom tabs.
 * Only the string values reach the receiver, so renaming a constant changes nothing for it, but
 * editing a value, including its capitalisation, changes the route that value names.
 */
package com.zenlavex.homemate.flutter;

/**
 * Flutter页面路由名称
 */
public class FlutterPageNames {

    /**
     * Values use two styles, lower camel case as here and upper camel case in others such as
     * SWITCH_KEY_DETAIL_PAGE; each must stay exactly as written.
     */
    public static final String DEVICE_LONG_PRESS_PAGE = "deviceLongPressPage";//长按设备
    /**
     * Opened by DeviceClickHandler for the 68cd product type, with deviceId, uid and model as its
     * arguments.
     */
    public static final String MIX_SWITCH_KEY_PAGE = "mixSwitchKeyPage";//混合开关
    public static final String SWITCH_KEY_DETAIL_PAGE = "SwitchKeyDetailPage";//开关按键详情页
    public static final String ENGINE_TEMPERATURE_PAGE = "engineTemperaturePage";//油温控制器
    public static final String OBJECT_BATH_HEATER_ACTION_PAGE = "objectBathHeaterActionPage";//浴霸的单独详情页面
    public static final String DEVICE_SCENE_ACTION_PAGE = "DeviceSceneActionPage";//设备场景动作页面
    public static final String LIGHT_GESTURE_CHOICE_ACTION = "lightGestureChoiceAction";//灯光手势动作选择
    public static final String OBJECT_DEVICE_CONDITION_PAGE = "objectDeviceConditionPage";//逻辑设备执行条件编辑页
    public static final String OBJECT_DEVICE_ACTION_PAGE = "objectDeviceActionPage";//逻辑设备执行动作编辑页
    public static final String LOCK_PAGE = "lockPage";//锁页面
    public static final String APP_THEME_PAGE = "appThemePage";//apptheme 切换
    public static final String ROOM_MANAGER_PAGE = "roomManagerPage";//房间管理
    public static final String ROOM_NAME_PAGE = "roomNamePage";//房间名称页面
    public static final String FEEDBACK_PAGE = "feedbackPage";//帮助反馈&&帮助
    public static final String PROBLEM_LIST_PAGE = "ProblemListPage";//问题列表页
    public static final String HELP_AND_FEEDBACK = "helpAndFeedback";//帮助和反馈入口页
    public static final String WALLPAPER_PAGE = "wallpaperPage";//壁纸设置
    public static final String HM_PRIVACY_DEVICE_STATE_PAGE = "HmPrivacyDeviceStatePage";//隐私模式检测页面
    public static final String MIX_PAD_SCREEN_CONFIG = "MixPadScreenConfig";//hmMixpad配置页
    public static final String HM_MIXPAD_LOCATE_FAMILY_FAILED_PAGE = "HmMixpadLocateFamilyFailedPage";//MixPad定位家庭失败页面
    /**
     * Holds the same string as DEVICE_SCENE_ACTION_PAGE, so both constants name one route;
     * changing one value without the other would split them.
     */
    public static final String DEVICE_SCENE_ACTION_PAGE_ALIAS = "DeviceSceneActionPage";//与DEVICE_SCENE_ACTION_PAGE相同的页面名
    public static final String HM_ASSOCIATED_SENSORS_DEVICE_PAGE = "HMAssociatedSensorsDevicePage";//hm传感器联动设备页面
    public static final String SYSTEM_PERMISSION_SETTINGS_PAGE = "SystemPermissionSettingsPage";//系统权限设置页面
    public static final String SENSOR_ACCESS_PAGE = "SensorAccessPage";//传感器接入页面
    public static final String SENSOR_ACCESS_CHOOSE_DETECTION_RANGE_PAGE = "SensorAccessChooseDetectionRangePage";//传感器检测范围选择页面
    public static final String ALL_ROOM_EDITE_PAGE = "allRoomEdite";//所有房间编辑页面
    public static final String INTRODUCE_GUIDE_PAGE = "introduceGuide";//介绍引导页
    public static final String OFFLINE_CAMERA_VIEW_PAGE = "offlineCameraView";//离线摄像头预览
    public static final String HOME_CAMERA_EDIT_PAGE = "homeCameraEdit";//首页摄像头编辑页面
    /**
     * Shares its description with the next constant, but the two route strings differ, so they
     * name separate pages.
     */
    public static final String LIGHT_ADJUSTMENT_PAGE = "lightAdjustment";//色温灯、无级调节灯
    public static final String DIMMING_ADJUSTMENT_PAGE = "dimmingAdjustment";//色温灯、无级调节灯
    /**
     * The value is kept exactly as rooPageEdite.
     */
    public static final String ROOM_PAGE_EDITE = "rooPageEdite";//房间和分类编辑页面
    public static final String ROOM_ORDER_PAGE = "roomOrderPage";//房间排序页面
    public static final String ZIGBEE_AIR_CONDITION_PAGE = "zigbeeAirConditionPage";//zigbee空调设置
    public static final String HEAT_PUMP_AIR_CONDITION_PAGE = "heatPumpAirConditionPage";//热泵空调页面
    public static final String ZIGBEE_INFRARED_AIR_ACTION = "zigBeeInfraredAirAction";//空调面板编辑一级页面
    public static final String AIR_CONDITION_PAGE = "AirConditionPage";//红外空调编辑一级页面
    public static final String CURTAIN_CONTROL_PAGE = "curtainControlPage";//窗帘控制详情页
    public static final String LIGHT_COLOR_STRIP_ACTION = "lightColorStripAction";//灯带动作页面
    public static final String LIGHT_COLOR_STRIP_INSTALL_DIRECTION = "lightColorStripInstallDirection";//灯带安装方向
    public static final String ACCOUNT_MODE_PAGE = "accountModePage";//账号模式页面
    public static final String ACCOUNT_REVIEW_PAGE = "accountReviewPage";//注销账号复核进度
    public static final String SCENE_PAGE = "scene";//场景主页
    public static final String SKY_LIGHT_SPOT_ACTION = "skyLightSpotAction";//天际点设备配置页
    public static final String DEVICE_SETTINGS_PAGE = "deviceSettingsPage";//HM设备设置页
    public static final String LOCK_CAMERA_SETTING_PAGE = "lockCameraSettingPage";//键猫眼摄像头设置页面
    public static final String LOCK_VOLUME_PAGE = "lockVolumePage";//键猫眼音量调节页面
    public static final String LOCK_FACE_SETTING_PAGE = "lockFaceSettingPage";//键猫眼人脸管理页
    public static final String CONNECT_INTELLIGENT_VOICE_PAGE = "connectIntelligentVoicePage";//连接智能语音页面
    /**
     * Described as a route parameter rather than a page name, unlike the constants around it.
     */
    public static final String SPEAKER_SERVICE = "speakerService";//连接音响的路由参数
    public static final String DEVICE_MANAGER_PAGE = "deviceManagerPage";//设备管理

    /**
     * Holds only compile-time constants, so they are read as FlutterPageNames.TabIdentifiers
     * fields without any instance. Each tab ID is the prefix id| followed by the tab key.
     */
    public class TabIdentifiers {
        public static final String HOME_TAB_ID = "id|home_default";
        public static final String SCENE_TAB_ID = "id|scene_default";
        public static final String STORE_TAB_ID = "id|store";
        public static final String MY_TAB_ID = "id|my_default";
    }
}
