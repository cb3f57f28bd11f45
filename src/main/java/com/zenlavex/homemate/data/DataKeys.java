/*
 * Collects string keys, action names and two int type values in one place, so every writer and
 * reader of a value uses the same spelling. Nothing here holds state or logic. Each member is a
 * compile-time constant that the Java compiler copies into every class using it, so a changed
 * value takes effect only after those classes are recompiled. Keys match by their exact,
 * case-sensitive string, not by constant name. Because of that, several differently named
 * constants that share one string all address the same entry.
 */
package com.zenlavex.homemate.data;

/**
 * 描述：数据key，用于传递和存储数据
 */
public class DataKeys {
    /**
     * 是否设置组成员
     */
    public static final String isSetGroupMember = "is_set_group_member";
    /**
     * The stored string matches the constant name letter for letter, including "Defalut", so a
     * hand-written literal must copy that exact spelling.
     */
    public static final String isSwitchToDefalut = "isSwitchToDefalut";
    /**
     * These camelCase keys store their own constant name as the value, unlike snake_case keys such
     * as isSetGroupMember above.
     */
    public static final String isHadSwitchServer = "isHadSwitchServer";
    public static final String isDark = "isDark";
    /**
     * 账户
     */
    public static final String account = "account";
    /**
     * 服务初始化完成的Action
     */
    public static final String serviceInitFinishAction = "com.zenlavex.vihometv.service_init_finish_action";
    /**
     * 登录完成的Action
     */
    public static final String loginFinishAction = "com.zenlavex.vihometv.login_finish_action";

    /**
     * 用户密码
     */
    public static final String password = "password";

    /**
     * 退出登录
     */
    public static final String exitAccount = "exitAccount";

    /**
     * Plain short key "code". It is separate from errorCode and activityCode, which each use their
     * own string.
     */
    public static final String code = "code";
    /**
     * A separate key from login365Result and from login365, whose value is "Login365".
     */
    public static final String cancelLogin365 = "cancelLogin365";

    public static final String frequentlyMode = "frequentlyMode";

    /**
     * 更新版本信息
     */
    public static final String updateInfos = "updateInfos";

    /**
     * 是否强制更新
     */
    public static final String isForceUpdate = "is_force_update";

    /**
     * Shares the string "is_start_learn" with isStartLearnFlag below, so both constants read and
     * write one and the same entry.
     */
    public static final String isStartLearn = "is_start_learn";

    /**
     * Equal by value to isStartLearn. A value stored under either name is found under the other.
     */
    public static final String isStartLearnFlag = "is_start_learn";

    /**
     * 用户登录结果码
     */
    public static final String loginServerResult = "loginServerResult";

    /**
     * Separate from loginServerResult, serverLoginResult and loginResult. The four constants hold
     * four different strings.
     */
    public static final String login365Result = "login365Result";

    public static final String fromPage = "fromPage";

    public static final String adInfo = "adInfo";

    /**
     * toMain, goToMain, isGotoMain and toMainSource are four different strings and therefore four
     * independent keys.
     */
    public static final String toMain = "toMain";
    /**
     * rcValue further down holds the same "rc" string, so both constants name one entry.
     */
    public static final String rc = "rc";
    /**
     * orderList, order and payOrder hold three distinct strings.
     */
    public static final String orderList = "orderList";

    /**
     * 获取用户家庭信息
     */
    public static final String getUserFamilyInfo = "getUserFamilyInfo";

    /**
     * 操作集合
     */
    public static final String actions = "actions";

    /**
     * 设备列表
     */
    public static final String devices = "devices";

    public static final String loadParam = "loadParam";

    /**
     * isDataMigration, dataMigrationInDevice and dataMigrationDevice are three different keys.
     */
    public static final String isDataMigration = "is_data_migration";

    public static final String infoPushMsg = "infoPushMsg";

    /**
     * 群组
     */
    public static final String group = "group";

    /**
     * 群组名称
     */
    public static final String groupNameKey = "group_name";
    /**
     * 设备信息Bean
     */
    public static final String deviceInfoBean = "deviceInfoBean";
    /**
     * 房间名字
     */
    public static final String roomName = "roomName";
    /**
     * 房间id
     */
    public static final String roomId = "roomId";

    /**
     * 场景
     */
    public static final String scene = "scene";
    /**
     * The value is snake_case while the constant is camelCase. In this class the constant name
     * does not predict the string's format, so refer to the constant rather than retyping the
     * string.
     */
    public static final String showDelete = "show_delete";

    public static final String setWifiSsid = "set_wifi_ssid";
    /**
     * Distinct from familyId, familyName, familyIdH5 and familyCreator, each of which has its own
     * string.
     */
    public static final String family = "family";

    /**
     * Distinct from security_warning and securityDevice, which use other strings.
     */
    public static final String security = "security";

    /**
     * 轮询获取添加成功设备
     */
    public static final String isLoopSearchBind = "isLoopSearchBind";

    /**
     * 设备Mac
     */
    public static final String mac = "mac";

    /**
     * modelName and model both hold "model", so either constant reaches the same entry.
     */
    public static final String modelName = "model";
    /**
     * 用户名字
     */
    public static final String userName = "userName";
    /**
     * 设备uid
     */
    public static final String uid = "uid";

    public static final String message = "message";
    /**
     * 选择绑定集合
     */
    public static final String selectBinds = "selectBinds";
    /**
     * Compare with selectBinds above and selectBindDeviceIds below: these are three different
     * strings.
     */
    public static final String selectActions = "selectActions";
    /**
     * 空调面板
     */
    public static final String acpanel = "acpanel";
    /**
     * 删除绑定ID
     */
    public static final String deleteBindId = "deleteBindId";
    /**
     * 添加绑定ID
     */
    public static final String addBindId = "addBindId";
    /**
     * 搜索设备
     */
    public static final String searchDevice = "searchDevice";
    /**
     * The stored string is "intentSourcce", not the constant's name, so a hand-typed
     * "intentSource" would not match this key.
     */
    public static final String intentSource = "intentSourcce";
    /**
     * 开始相机操作
     */
    public static final String startCamera = "startCamera";
    /**
     * Snake_case value "is_action". It is unrelated to action and actions, whose strings differ.
     */
    public static final String isAction = "is_action";

    public static final String addResultType = "add_result_type";
    public static final String order = "order";

    /**
     * target, targetToActivity and targetToIntent are separate keys.
     */
    public static final String target = "target";
    public static final String isOnlyToServer = "isOnlyToServer";

    public static final String fastIndex = "fast_index";
    public static final String switchElves = "switch_elves";
    /**
     * 键值
     */
    public static final String keyName = "keyName";
    /**
     * Singular "action" differs from "actions", so these are two keys. keyAction and
     * linkageConditionAction are separate again.
     */
    public static final String action = "action";
    /**
     * 来自添加Gateway界面
     */
    public static final String fromAddGateway = "fromAddGateway";
    /**
     * 来自扫描结果界面
     */
    public static final String fromScannedResult = "from_scanned_result";
    /**
     * 没有任何操作
     */
    public static final String noProcess = "noProcess";
    /**
     * remoteBind and isRemoteBind hold different strings and are independent keys.
     */
    public static final String remoteBind = "remoteBind";
    /**
     * 密码
     */
    public static final String md5Password = "md5Password";
    /**
     * 错误码
     */
    public static final String errorCode = "errorCode";

    /**
     * Generic "device" key. It is distinct from deviceInfoBean, commonDevice, bleDevice and the
     * other device-named keys.
     */
    public static final String device = "device";
    public static final String goToMain = "goToMain";
    public static final String toAdd = "toAdd";

    /**
     * The stored string is "object_limint", so only that exact spelling reaches this entry.
     */
    public static final String objectLimit = "object_limint";
    /**
     * 视图列表
     */
    public static final String viewList = "view_list";
    /**
     * 过滤器类别
     */
    public static final String filterType = "filterType";
    public static final String payOrder = "payOrder";
    /**
     * 启动APP
     */
    public static final String startApp = "startApp";
    /**
     * 路由名称
     */
    public static final String routeName = "routeName";

    /**
     * Same string as modelName, so a value put under either constant is read back by both.
     */
    public static final String model = "model";

    /**
     * The constant name ends in Key, but the value "gotoFirmwareUpdate" does not.
     */
    public static final String gotoFirmwareUpdateKey = "gotoFirmwareUpdate";

    /**
     * The only value in this class joined with a hyphen rather than an underscore or camelCase.
     */
    public static final String appShop = "app-shop";
    /**
     * 启动Pdf界面
     */
    public static final String openPdf = "openPdf";

    public static final String finish = "finish";
    /**
     * 打开通用网址
     */
    public static final String openCommonUrl = "openCommonUrl";
    /**
     * Related in name to isSetWebTitle ("is_set_web_title"), but the two are different keys.
     */
    public static final String webTitle = "web_title";

    /**
     * 软件下载文件
     */
    public static final String appApkFile = "appApkFile";
    /**
     * Full dotted action string. hubResultsAction below differs from it only by a trailing "s", so
     * the two must not be swapped.
     */
    public static final String hubResultAction = "com.zenlavex.homemate.HubResult";
    public static final String authorizedId = "authorizedId";
    public static final String deviceType = "deviceType";
    public static final String hubName = "hubName";
    /**
     * serialNumber further down also holds "serial", which makes the two constants aliases of one
     * key.
     */
    public static final String serial = "serial";
    /**
     * Upper-case value "REFRESH". Matching is case-sensitive, so "refresh" would not equal it.
     */
    public static final String refreshAction = "REFRESH";

    public static final String jsonData = "jsonData";


    public static final String selectMainTab = "selectMainTab";

    /**
     * The value starts with a capital letter, unlike most keys here.
     */
    public static final String intelligentSceneConditionType = "IntelligentSceneConditionType";

    /**
     * The stored string ends in "Mutli" as written, and only that exact spelling matches.
     */
    public static final String intelligentSceneConditionTypeMulti = "IntelligentSceneConditionTypeMutli";

    public static final String inspectionRange = "inspectionRange";

    public static final String delFlagHubList = "delFlagHubList";

    public static final String nwkStatus = "nwk_status";

    public static final String modelId = "modelId";

    public static final String isS2 = "is_s2";

    public static final String addDeviceSelectedCount = "add_device_selected_count";

    public static final String firstEditDevice = "first_edit_device";

    public static final String platHomeList = "platHomeList";

    public static final String isFromAddMixpad = "is_from_add_mixpad";

    /**
     * The value is "uset_type", spelled the same way as the constant name.
     */
    public static final String usetType = "uset_type";

    public static final String switchFamily = "switchFamily";

    /**
     * Shares "is_voice_control" with isVoiceControlFlag, so both constants reach one entry.
     */
    public static final String isVoiceControl = "is_voice_control";

    /**
     * Alias of isVoiceControl by value.
     */
    public static final String isVoiceControlFlag = "is_voice_control";

    public static final String doubleClickExitApp = "doubleClickExitApp";

    public static final String deleteResult = "delete_result";

    public static final String authPasswordType = "auth_password_type";

    /**
     * The value ends in "STB" in capitals while the name uses "Stb". The string, not the name,
     * decides matches.
     */
    public static final String isGetRemoteStb = "isGetRemoteSTB";

    public static final String authUnlockData = "authUnlockData";

    public static final String selectedMixpad = "selected_mixpad";

    public static final String doorUserData = "doorUserData";

    public static final String doorUserId = "doorUserId";

    public static final String resetDialog = "resetDialog";

    public static final String toMainSource = "toMainSource";

    public static final String selectComplexCondition = "select_complex_condition";

    public static final String showNbBar = "showNbBar";

    public static final String addDeviceScheme = "add_device_scheme";


    public static final String delayTime = "delayTime";

    public static final String isGotoMain = "is_goto_main";

    public static final String deviceQrCodeInfo = "deviceQrCodeInfo";

    public static final String deviceNameTitle = "deviceNameTitle";

    public static final String isChangeRemote = "is_change_remote";

    public static final String unbindWifiDevice = "unbind_wifi_device";

    public static final String autoNomouslyLockAuthUnlock = "auto_nomously_lock_auth_unlock";

    /**
     * Plural "ble_devices" is a different key from bleDevice ("ble_device") below.
     */
    public static final String bleDevices = "ble_devices";
    public static final String isAddCustomRemoteControl = "is_add_custom_remote_control";
    public static final String shareDeviceUsers = "share_device_users";
    public static final String customChannel = "custom_channel";
    public static final String dataMigrationInDevice = "data_migration_in_device";
    public static final String bleDevice = "ble_device";
    public static final String bleFingerPos = "ble_finger_pos";
    public static final String bleDefaultFingerName = "ble_default_finger_name";
    public static final String bleDefaultFingerItem = "ble_default_finger_item";
    public static final String isMixswitchSetDeviceGroup = "is_mixswitch_set_device_group";

    public static final String bleAuthUnlock = "ble_auth_unlock";

    public static final String isSuperiorProduct = "isSuperiorProduct";

    public static final String bleFingerValidNbr = "ble_finger_valid_nbr";

    public static final String clotheShorseCountdown = "clotheShorseCountdown";

    /**
     * The stored string is "ble_hankshake_result" exactly, so code must use this constant rather
     * than a retyped literal.
     */
    public static final String bleHandshakeResult = "ble_hankshake_result";

    public static final String isBleShouldReset = "is_ble_should_reset";

    public static final String bleDoorUserList = "ble_door_user_list";

    public static final String bleDoorUser = "ble_door_user";

    /**
     * Equal to serial. Both constants name the "serial" entry and so refer to the same stored
     * value.
     */
    public static final String serialNumber = "serial";

    public static final String blePwdPos = "ble_pwd_pos";

    public static final String blePwd = "ble_pwd";

    public static final String bleMac = "ble_mac";

    public static final String isBleBinded = "is_ble_binded";

    public static final String bleHasUser = "ble_has_user";

    public static final String activityName = "activityName";

    public static final String isFromMatter = "is_from_matter";

    public static final String bleSecretKey = "ble_secret_key";

    public static final String linkageCondition = "linkage_condition";

    public static final String linkageConditionDelFlag = "linkage_condition_del_flag";

    /**
     * Camel-case value, unlike the snake_case linkage_condition keys around it.
     */
    public static final String linkageConditionAction = "linkageConditionAction";

    public static final String conditionRelation = "condition_relation";

    public static final String linkageConditionIndex = "linkage_condition_index";

    public static final String createSmartTaskTypeCode = "create_smart_task_type_code";

    public static final String createPresuppositionScene = "create_presupposition_scene";

    public static final String uniqueId = "uniqueId";

    /**
     * sceneKey, scene, scene_type and sceneId are four separate keys.
     */
    public static final String sceneKey = "scene_key";

    public static final String sceneKeypadId = "scene_keypad_id";

    public static final String keyNo = "keyNo";

    public static final String lampTypeKey = "lamp_type_key";

    /**
     * Both the constant name and its value are the upper-case text "RGB_SHOW".
     */
    public static final String RGB_SHOW = "RGB_SHOW";

    /**
     * A snake_case constant name, as are scene_type, security_warning and the is_*_click keys. The
     * naming style has no effect on how the key is used.
     */
    public static final String group_type = "group_type";
    /**
     * tableNames and tableName differ by one letter and are different keys.
     */
    public static final String tableNames = "tableNames";
    public static final String tableName = "tableName";

    public static final String modbusAccessType = "modbus_access_type";

    public static final String arguments = "arguments";
    public static final String addFragment = "add_fragment";

    public static final String timingType = "timing_type";

    public static final String activityFrom = "activity_from";

    public static final String secondSelectedIndex = "second_selected_index";

    public static final String firstSelectedIndex = "first_selected_index";

    public static final String remoteDevice = "remote_device";

    public static final String adminType = "adminType";

    public static final String familyUserType = "familyUserType";

    public static final String familyUserNick = "familyUserNick";

    public static final String familyUserId = "familyUserId";

    public static final String pid = "pid";

    public static final String channelName = "channel_name";

    public static final String userId = "userId";

    public static final String limitSet = "limit_set";

    public static final String showUserName = "showUserName";

    /**
     * uids is a separate key from uid.
     */
    public static final String uids = "uids";

    public static final String ssid = "ssid";

    public static final String defaultSsid = "default_ssid";

    /**
     * The value ends in "ObjIDs" with capital letters, while the name ends in "ObjIds".
     */
    public static final String mixPadScreenConfigObjIds = "mixPadScreenConfigObjIDs";

    public static final String mixPadScreenConfigParamId = "mixPadScreenConfigParamId";

    public static final String connectAp = "connect_ap";

    public static final String suggestionComplaints = "suggestionComplaints";

    public static final String timing = "timing";

    public static final String security_warning = "security_warning";

    /**
     * warningMember and warningMembers differ only by the final "s" and are separate keys.
     */
    public static final String warningMember = "warning_member";

    public static final String warningMembers = "warning_members";

    public static final String mixpadDeviceUids = "mixpad_device_uids";

    public static final String mixpadDevice = "mixpad_device";

    public static final String mixPadCheckNetwork = "mixPadCheckNetwork";

    public static final String appFrom = "appFrom";

    public static final String splistSpKey = "splist_sp_key";

    public static final String splistStbKey = "splist_stb_key";

    public static final String hubUpgradeEvent = "hubUpgradeEvent";

    public static final String hubUpgradeStates = "hubUpgradeStates";

    public static final String scene_type = "scene_type";

    public static final String sceneId = "sceneId";

    public static final String isOlock = "is_olock";
    public static final String isV20Pro = "is_v20_pro";
    public static final String isV20Max = "is_v20_max";
    public static final String isP20 = "is_p20";

    public static final String loginIntent = "loginIntent";

    public static final String appFromAllinpay = "app_from_allinpay";

    public static final String onlineCustomerService = "onlineCustomerService";

    public static final String linkage = "linkage";

    public static final String typeTo = "type_to";

    public static final String isShowTopBar = "is_show_top_bar";

    public static final String tab = "tab";

    public static final String timingGroup = "timing_group";

    public static final String isShowClearRecord = "isShowClearRecord";

    public static final String initAppSetting = "init_appsetting";

    /**
     * registerType, registerTypePhone and registerTypeEmail hold three distinct strings.
     */
    public static final String registerType = "register_type";
    public static final String registerTypePhone = "register_type_phone";
    public static final String registerTypeEmail = "register_type_email";

    public static final String allOneData = "all_one_data";

    public static final String armType = "arm_type";

    public static final String queryMessageSecurity = "queryMessageSecurity";

    public static final String authorityList = "authority_list";

    public static final String selectBindDeviceIds = "selectBindDeviceIds";
    /**
     * Upper-case values with underscores. Like every other key, they are compared
     * case-sensitively.
     */
    public static final String vicenterAddActionType = "VICENTER_ADD_ACTION_TYPE";
    public static final String vicenterAddActionPosition = "VICENTER_ADD_ACTION_POSITION";
    public static final String bindActionType = "bindActionType";
    public static final String isRemoteBind = "isRemoteBind";
    public static final String deviceId = "deviceId";
    public static final String gotoFaultDiagnosis = "gotoFaultDiagnosis";
    public static final String securityDevice = "securityDevice";
    /**
     * The constant name starts with a capital letter, and its value is the same text.
     */
    public static final String PairProgramHasChannelName = "PairProgramHasChannelName";

    /**
     * The value is "QRCode" with two capitals. It is distinct from deviceQrCodeInfo.
     */
    public static final String qrCode = "QRCode";
    public static final String desc = "desc";
    /**
     * A capitalised constant whose value repeats its name.
     */
    public static final String FamilyDeletedPushMsg = "FamilyDeletedPushMsg";
    public static final String familyName = "familyName";
    public static final String familyId = "familyId";


    /**
     * hb and hbNow hold different strings and are independent keys.
     */
    public static final String hb = "hb";
    public static final String hbNow = "hbNow";

    public static final String hubAllSearch = "hubAllSearch";

    public static final String deviceName = "deviceName";
    public static final String bgImageData = "bgImageData";
    public static final String login = "login";
    public static final String loadImportantData = "loadImportantData";
    public static final String from = "from";

    public static final String queryMessageCommon = "queryMessageCommon";

    public static final String queryLatestMessage = "queryLatestMessage";

    public static final String productName = "productName";
    public static final String productType = "productType";

    public static final String queryUserMessageType = "queryUserMessageType";

    public static final String userGuideIndex = "user_guide_index";

    public static final String activityCode = "activityCode";

    /**
     * LOAD_DATA, LOAD_EVENT and LOADED_DATA are upper-case action strings. loadDataType between
     * them is an ordinary camelCase key.
     */
    public static final String loadDataAction = "LOAD_DATA";
    public static final String loadEventAction = "LOAD_EVENT";
    public static final String loadDataType = "loadDataType";

    public static final String loadedDataAction = "LOADED_DATA";
    /**
     * Same "rc" string as rc, so the two constants are interchangeable.
     */
    public static final String rcValue = "rc";

    public static final String needShowShare = "need_show_share";

    public static final String allOneRemoteIds = "all_one_remote_ids";
    public static final String commonDevice = "common_device";
    public static final String allOneIrKey = "all_one_ir_key";

    public static final String isFromNotification = "isFromNotification";

    public static final String isMixPadScreenConfig = "isMixPadScreenConfig";

    public static final String setAcTemperatureUnit = "set_ac_temperature_unit";

    public static final String refreshToken = "refreshToken";

    public static final String roomCommonSceneList = "room_common_scene_list";
    /**
     * isSceneRetry and isGroupRetry use separate strings.
     */
    public static final String isSceneRetry = "is_scene_retry";

    public static final String boundHub = "boundHub";

    public static final String isGroupRetry = "is_group_retry";
    public static final String gatewayUids = "gatewayUids";
    public static final String isCalculateTime = "isCalculateTime";

    /**
     * These three click keys are snake_case in both constant name and value.
     */
    public static final String is_widget_click = "is_widget_click";
    public static final String is_home_click = "is_home_click";
    public static final String is_voice_click = "is_voice_click";
    public static final String colors = "colors";

    public static final String alarm_media_type = "alarm_media_type";
    public static final String alarm_keep_time = "alarm_keep_time";

    public static final String extraAppwidgetId = "extra_appwidget_id";

    /**
     * Full dotted action string ending in "HOMEMATE_REPEATE_ALARM", spelled exactly as written.
     */
    public static final String repeatAlarmAction = "com.zenlavex.homemate.HOMEMATE_REPEATE_ALARM";
    public static final String message_push_type = "message_push_type";

    public static final String edit_type = "edit_type";

    public static final String specialTimingGroup = "special_timing_group";

    public static final String firmwareVersions = "firmware_versions";

    public static final String dataType = "dataType";

    public static final String bindStatus = "bindStatus";

    /**
     * The value "deviceTypeName" differs from the constant name and from deviceType, which holds
     * "deviceType".
     */
    public static final String infraredDeviceTypeName = "deviceTypeName";

    public static final String loginConfig = "loginConfig";
    public static final String isSetWebTitle = "is_set_web_title";
    public static final String checkDevice = "checkDevice";
    public static final String isShowGoodsDetail = "isShowGoodsDetail";
    public static final String taobaoGoodsUrlKey = "taobao_goods_url_key";
    public static final String footerClass = "footerClass";
    /**
     * The value "DeviceAddGuide" starts with a capital letter.
     */
    public static final String deviceAddGuide = "DeviceAddGuide";
    public static final String checkMixPadBindStatus = "checkMixPadBindStatus";
    public static final String channel = "channel";
    /**
     * Differs from hubResultAction above only by the trailing "s" in "HubResults".
     */
    public static final String hubResultsAction = "com.zenlavex.homemate.HubResults";
    /**
     * The value "Login365" starts with a capital. It is not equal to "login365", nor to
     * cancelLogin365 or login365Result.
     */
    public static final String login365 = "Login365";
    public static final String backgroundMusicScanError = "background_music_scan_error";
    public static final String theme = "theme";
    public static final String room = "room";
    public static final String floor = "floor";
    public static final String dataMigrationDevice = "data_migration_device";
    public static final String data = "data";
    public static final String isAutoLogin = "isAutoLogin";
    public static final String wakeupWordData = "wakeup_word_data";
    public static final String bindSize = "bind_size";
    public static final String bottomTabType = "bottomTabType";
    public static final String zigbeeMac = "zigbee_mac";
    public static final String serverLoginResult = "serverLoginResult";
    /**
     * typeOne and typeTwo are the only int members in this class. Their values equal
     * OperationTypes.typeOne and ValueFlags.valueTwo. As compile-time constants they compare by
     * value, not by which class declared them.
     */
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final String musicTag = "music_tag";
    public static final String musicTitle = "music_title";
    public static final String objectModelPropertyKey = "object_model_property_key";
    public static final String musicAll = "music_all";
    public static final String typeToWhenConnect = "type_to_when_connect";
    public static final String musicLocal = "music_local";
    public static final String familyAlbum = "family_album";
    /**
     * familyIdH5 is a different key from familyId.
     */
    public static final String familyIdH5 = "familyIdH5";
    public static final String musicFavorite = "music_favorite";
    public static final String workOrder = "workOrder";
    public static final String musicClassify = "music_classify";
    public static final String familyCreator = "familyCreator";
    public static final String deviceListKey = "device_list_key";
    public static final String address = "address";
    public static final String maxSortNum = "max_sort_num";
    /**
     * The value "MusicListPresenter" starts with a capital letter.
     */
    public static final String musicListPresenter = "MusicListPresenter";
    public static final String targetToActivity = "target_to_activity";
    /**
     * The value "target_to_Intent" keeps the capital I, so the lower-case "target_to_intent" would
     * not match.
     */
    public static final String targetToIntent = "target_to_Intent";
    public static final String unbindHud = "unbindHud";
    public static final String activityStart = "activity_start";
    public static final String allOneSaveData = "all_one_save_data";
    public static final String northAmericaSwitchAddStep = "north_america_switch_add_step";
    public static final String gatewayList = "gatewayList";
    public static final String helpAndFeedback = "helpAndFeedback";
    public static final String addHubBean = "addHubBean";
    public static final String priorityLevel = "priority_level";
    public static final String loginResult = "loginResult";
    public static final String keyAction = "keyAction";
    /**
     * Last key. A new constant needs a string not already used above, unless it is meant to alias
     * an existing entry the way rc and rcValue do.
     */
    public static final String pic = "pic";
}
