package com.zenlavex.homemate.flutter.constant;

public class FlutterPageNames {
    /**
     * secondAddPage, addMode, addSmart, addDeviceVc and addDeviceGroup are all separate values, so
     * each add flow needs its own exact string.
     */
    public static final String secondAddPage = "secondAddPage";
    public static final String mixPadScreenCardList = "mixPadScreenCardList";
    public static final String feedbackProblem = "feedbackProblem";
    public static final String goToReCommandDetailWebViewVC = "goToReCommandDetailWebViewVC";
    /**
     * From here, the list alternates between device-prefixed entries and goto or goTo ...VC
     * entries; the order carries no meaning for any value.
     */
    public static final String deviceSetting = "deviceSetting";
    public static final String gotoAddCommandVC = "gotoAddCommandVC"; //添加指令
    /**
     * deviceTimer, deviceTiming and deviceCountdown are three separate values, and deviceTimer and
     * deviceTiming differ only in their endings.
     */
    public static final String deviceTimer = "deviceTimer";
    public static final String gotoEditMyLinkageVC = "gotoEditMyLinkageVC"; //编辑指令
    public static final String deviceTiming = "deviceTiming";
    public static final String gotoCustomMyLinkageVC = "gotoCustomMyLinkageVC"; //自定义指令
    public static final String deviceCountdown = "deviceCountdown";
    public static final String gotoMixPadSetVC = "gotoMixPadSetVC";
    public static final String startAwayHomeMode = "startAwayHomeMode"; //智能外出
    public static final String gotoMusicListVC = "gotoMusicListVC";
    public static final String addMode = "addMode";
    public static final String goToSubDevicesVC = "goToSubDevicesVC";
    public static final String deviceElectricity = "deviceElectricity";
    public static final String goToVoiceWebViewVC = "goToVoiceWebViewVC"; //跳转语音识别Webview
    public static final String changeFamilyPicture = "changeFamilyPicture";
    public static final String gotoMixPadControlVC = "gotoMixPadControlVC";
    /**
     * This has the same value as FlutterDeviceActionNames.mixpadWakeWord. The two fields are
     * independent, so changing one leaves the other unchanged.
     */
    public static final String mixpadWakeWord = "mixpadWakeWord";
    public static final String gotoMixPadTemperatureControlVC = "gotoMixPadTemperatureControlVC";
    /**
     * openUrl and openAdUrl further down are separate values that differ only by Ad.
     */
    public static final String openUrl = "openUrl";
    public static final String gotoMixPadKeyBindSetVC = "gotoMixPadKeyBindSetVC";   //前往一键绑定页面
    public static final String firmwareUpgrade = "firmwareUpgrade";
    public static final String goToVoiceNotificationVC = "goToVoiceNotificationVC";
    public static final String familyControlRecord = "familyControlRecord";
    /**
     * The value begins with an upper-case M. MixPadContinuousDialogue and MixPadWakeupNearby
     * further down share that form, unlike the other MixPad-related names here.
     */
    public static final String mixPadScreenConfig = "MixPadScreenConfig";
    public static final String deviceControlRecord = "deviceControlRecord";
    public static final String gotoMixPadVoiceSkillVC = "gotoMixPadVoiceSkillVC"; //跳转语音技能Webview
    public static final String deviceDiagnosis = "deviceDiagnosis"; //诊断
    public static final String gotoMusicImgWebView = "gotoMusicImgWebView";

    public static final String energySavePage = "energySavePage";//节能计划函数
    public static final String deviceAppliancePage = "deviceAppliancePage";//电器模式
    /**
     * addXiaoouDevicesPage and addXiaoouDevicesNowPage below differ only by Now, and both must
     * stay distinct.
     */
    public static final String addXiaoouDevicesPage = "addXiaoouDevicesPage";//添加安居欧设备
    public static final String deviceKeyLightOffPeriodPage = "deviceKeyLightOffPeriodPage";//夜灯模式函数
    //立即添加页面
    public static final String addXiaoouDevicesNowPage = "addXiaoouDevicesNowPage";
    public static final String gotoOnlineCustomerService = "gotoOnlineCustomerService";
    public static final String mixSwitchKetSet = "mixSwitchKetSet";
    public static final String gotoOnEmail = "gotoOnEmail";

    public static final String accountPage = "accountPage";
    public static final String gotoPhoneOrEmailBind = "gotoPhoneOrEmailBind";
    public static final String linkageEditPage = "linkageEditPage";

    public static final String objectCurtainChoiceDeviceTypePage = "objectCurtainChoiceDeviceTypePage";//选择窗帘类型页面
    public static final String addSmart = "addSmart";
    public static final String goWebViewPage = "goWebViewPage";

    public static final String smartGuide = "smartGuide";
    public static final String selectGroupMember = "selectGroupMember";

    public static final String personalCenterViewIdPage = "personalCenterViewIdPage";
    public static final String viewDoorLockProtocol = "viewDoorLockProtocol";
    public static final String openAdUrl = "openAdUrl";

    public static final String viewCouponCardPack = "viewCouponCardPack";

    public static final String pageName = "pageName";
    public static final String adviceFeedback = "adviceFeedback";
    public static final String goMall = "goMall";
    public static final String nativePagesMainPage = "nativepages://mainpage";

    public static final String familyInvite = "familyInvite";
    public static final String deviceRecord = "deviceRecord";
    public static final String messageCenter = "messageCenter";
    /**
     * The value starts with an upper-case S, and InstructionPage below likewise starts with an
     * upper-case letter.
     */
    public static final String servicePage = "ServicePage";
    public static final String viewMusicVipServiceProtocol = "viewMusicVipServiceProtocol";
    /**
     * The value here is "familyManage", whereas FlutterChannelNames.familyManage is
     * "family_manage" and newFamilyManage below is a third string.
     */
    public static final String familyManage = "familyManage";
    public static final String lockMessageSetting = "lockMessageSetting";
    public static final String roomManage = "roomManage";
    public static final String lockNativePage = "lockNativePage";
    /**
     * Likewise, the value here is "deviceManage", against "device_manage" in FlutterChannelNames.
     */
    public static final String deviceManage = "deviceManage";
    public static final String tempPassword = "tempPassword";
    public static final String systemSetting = "systemSetting";
    public static final String automation = "automation";
    public static final String imageVideoPickPage = "imageVideoPickPage";
    public static final String setting = "setting";
    public static final String cameraPage = "cameraPage";//摄像头分享用到的路由名称
    public static final String offlineSolution = "offlineSolution";
    public static final String instructionPage = "InstructionPage";
    public static final String cameraSetting = "cameraSetting";
    public static final String imageVideoPreview = "imageVideoPreview";
    public static final String realTimePicture = "realTimePicture";
    /**
     * The field starts with lower-case hm, while the value keeps HMSecurityListViewController, so
     * "hmSecurityListViewController" would not match.
     */
    public static final String hmSecurityListViewController = "HMSecurityListViewController";//布撤防界面
    public static final String alarm = "alarm";
    public static final String securityMessagePage = "securityMessagePage";//摄像头相关消息
    /**
     * Plain "record" stays distinct from deviceRecord, deviceControlRecord, familyControlRecord
     * and ctrlRecord; exact matching is what separates them.
     */
    public static final String record = "record";//摄影头录像
    public static final String addDeviceVc = "addDeviceVc";
    public static final String doorOpenSolution = "doorOpenSolution";
    /**
     * addDeviceGroup here differs from FlutterDeviceActionNames.supportAddDeviceGroup and from
     * autoCreateDeviceGroup below; all three are separate strings.
     */
    public static final String addDeviceGroup = "addDeviceGroup";
    public static final String connectBleDevice = "connectBleDevice";
    public static final String speakerService = "speakerService";
    public static final String newFamilyManage = "newFamilyManage";
    public static final String scanQrCode = "scanQrCode";//扫二维码

    /**
     * Again the entries alternate, here between deviceSetting-prefixed names and music-related
     * names.
     */
    public static final String deviceSettingDeviceName = "deviceSettingDeviceName";//设备设置界面-设备名称
    public static final String autoCreateDeviceGroup = "autoCreateDeviceGroup";    //自动创灯光组
    public static final String deviceSettingTimingSwitch = "deviceSettingTimingSwitch";
    public static final String musicSetting = "musicSetting";//音乐界面-音乐设置
    public static final String deviceSettingSupportedVoiceCmd = "deviceSettingSupportedVoiceCmd";
    public static final String musicDetail = "musicDetail";//音乐详情
    public static final String deviceSettingDeviceInfo = "deviceSettingDeviceInfo";//设备设置-设备信息
    public static final String localMusic = "localMusic";
    public static final String deviceSettingRemoveDevice = "deviceSettingRemoveDevice";
    public static final String favoriteMusic = "favoriteMusic";
    public static final String deviceSettingDeviceRoomEdit = "deviceSettingDeviceRoomEdit";
    public static final String musicService = "musicService";
    public static final String mixPadContinuousDialogue = "MixPadContinuousDialogue";
    public static final String deviceSecondPage = "deviceSecondPage";//设备二级页

    public static final String mixPadWakeupNearby = "MixPadWakeupNearby";
    public static final String sceneEditePage = "sceneEditePage";
    public static final String showCameraAlarmSnapShotView = "showCameraAlarmSnapShotView";

    public static final String changeRoomBgImage = "changeRoomBgImage";
    public static final String ctrlRecord = "ctrlRecord";//操作历史
}
