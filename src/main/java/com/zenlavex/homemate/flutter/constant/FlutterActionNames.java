/*
 * Collects string constants and nothing else, grouped by comment headings into family, room,
 * floor, device, app, page and tab entries, with three nested classes for smaller sets. Every
 * field is public static final with a literal initializer, so each is a compile-time constant that
 * the Java compiler copies into any class using it. Editing a value only reaches those classes
 * once they are recompiled. Most values equal their field names, but several differ in case style,
 * so exact comparisons must go through the fields.
 */
package com.zenlavex.homemate.flutter.constant;

public class FlutterActionNames {
    public static final String updateFamily = "updateFamily";
    public static final String deleteFamily = "deleteFamily";
    public static final String createFamily = "createFamily";
    public static final String updateFamilyList = "updateFamilyList";
    public static final String addRoom = "addRoom";
    public static final String deleteRoom = "deleteRoom";
    public static final String updateRoom = "updateRoom";
    public static final String updateFamilyPicture = "updateFamilyPicture";

    //-----------privacy_device
    public static final String privacyDeviceAuthorize = "privacyDeviceAuthorize";
    public static final String privacyDeviceSetting = "privacyDeviceSetting";
    public static final String privacyDeviceAuthority = "privacyDeviceAuthority";
    public static final String privacyDeviceUpdateAll = "privacyDeviceUpdateAll";

    //-----------group_manage
    public static final String groupManageCurrentGroupMembers = "groupManageCurrentGroupMembers";

    //-----------floor
    public static final String addFloor = "addFloor";
    public static final String deleteFloor = "deleteFloor";
    public static final String updateFloor = "updateFloor";
    public static final String reloadFamilyData = "reloadFamilyData";
    public static final String syncTableDataFinish = "syncTableDataFinish";

    public static final String onPageHide = "onPageHide";

    /**
     * The value is snake_case while the field is camelCase, so a case-sensitive match sees
     * "refresh_unread_message" and never "refreshUnreadMessage".
     */
    public static final String refreshUnreadMessage = "refresh_unread_message";

    public static final String updateSort = "updateSort";
    public static final String readFamilyConfig = "readFamilyConfig";


    public static final String showHomeIntro = "showHomeIntro";
    public static final String hideHomeIntro = "hideHomeIntro";
    public static final String changeTab = "changeTab";

    /**
     * TabNames is an inner class, not a static one, yet it may declare static fields because each
     * is a constant variable with a literal value. They are read as
     * FlutterActionNames.TabNames.home without creating any instance.
     */
    public class TabNames {
        public static final String home = "home";
        public static final String scene = "scene";
        public static final String store = "store";
        public static final String my = "my";
    }

    public static final String deviceRoomChangedReport = "deviceRoomChangedReport";
    public static final String updateCurrentUserInfo = "updateCurrentUserInfo";
    /**
     * The field ends in Key, but its value is "transparentCommand", which is identical to
     * FlutterChannelNames.transparentCommand.
     */
    public static final String transparentCommandKey = "transparentCommand";
    /**
     * This has the same field name as FlutterChannelNames.deviceStatusReport but a different
     * value: "deviceStatusReport" here and "device_status_report" there. Importing the other class
     * changes the string without any compile error.
     */
    public static final String deviceStatusReport = "deviceStatusReport";
    public static final String deviceSettingsChangedReport = "deviceSettingsChangedReport";


    /**
     * From here, several values (control_result, device_property_status_report,
     * camera_control_result, music_control_result) use snake_case, unlike their camelCase fields.
     */
    public static final String controlResult = "control_result";
    public static final String queryLimitStatus = "queryLimitStatus";

    public static final String devicePropertyStatusReport = "device_property_status_report";

    public static final String gatewayOnlineStatus = "gatewayOnlineStatus";

    //----camera_control
    public static final String cameraControlResult = "camera_control_result";

    public static final String fahrenheitSet = "fahrenheitSet";

    //----music_control
    public static final String musicControlResult = "music_control_result";

    //退出应用
    public static final String exitApp = "exitApp";
    /**
     * The value spells APP in upper case, so "getAppLanguage" would not match it.
     */
    public static final String getAppLanguage = "getAPPLanguage";
    /**
     * This has the same value as FlutterChannelNames.showMarkDialog, and uploadLog below likewise
     * repeats a FlutterChannelNames value.
     */
    public static final String showMarkDialog = "showMarkDialog";
    public static final String appLanguageChangeReport = "appLanguageChangeReport";
    public static final String increaseUpdate = "increaseUpdate";
    public static final String changeFamily = "changeFamily";
    public static final String showFailedMaxFamily = "showFailedMaxFamily";
    public static final String getTabItems = "getTabItems";
    public static final String shareAppLog = "shareAppLog";
    public static final String appHasNewVersion = "appHasNewVersion";
    public static final String heatPumpChangeMode = "heatPumpChangeMode";


    /**
     * This is built like TabNames: an inner class holding only constant variables, reached through
     * the outer class name.
     */
    public class YouZanCouponActions {  //有赞优惠券
        //获取优惠券列表
        public static final String requestYouZanCoupons = "requestYouZanCoupons";
        //获取单个优惠券详情
        public static final String requestYouZanCouponDetails = "requestYouZanCouponDetails";
        //判断是否显示门店信息
        public static final String requestEnableShowStore = "requestEnableShowStore";
    }

    public static final String getMyDeviceManagerLocal = "getMyDeviceManagerLocal";
    public static final String encryptionParameters = "encryptionParameters";
    public static final String signatureInformation = "signatureInformation";
    public static final String uploadLog = "uploadLog";

    public static final String refreshFamilyData = "refreshFamilyData";
    public static final String compressVideo = "compressVideo";
    public static final String compressImage = "compressImage";
    public static final String photoAuthorization = "photoAuthorization";
    public static final String isOverseas = "isOverseas";
    public static final String onPagePop = "onPagePop";
    public static final String onPagePush = "onPagePush";
    public static final String onPageShow = "onPageShow";
    public static final String showTabBarMask = "showTabBarMask";
    public static final String hideTabBarMask = "hideTabBarMask";
    public static final String hidePopMenu = "hidePopMenu";

    /**
     * This is also an inner class of constants only, and its three values equal their field names.
     */
    public class AddTypes {  //添加触发类型
        public static final String newDevice = "newDevice";
        public static final String newScene = "newScene";
        public static final String newLink = "newLink";
    }
}
