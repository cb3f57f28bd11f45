package com.zenlavex.homemate.data;

/**
 * App-wide settings and the flags that screens share while the app runs. The names in capitals are
 * fixed for the build; the others are changed at run time (brandNameMutable by UserApi.initSdk, the
 * flags by the dialogs and the main screen that coordinate which popup may show).
 */
public class AppConstants {

    /**
     * Brand (factory) name the app settings, navigation tabs and product types are stored under.
     */
    public static final String BRAND_NAME = "ZhiJia365";

    /**
     * Source column value of the device descriptions that come with the app.
     */
    public static final String DEFAULT_SOURCE = BRAND_NAME;

    /**
     * Factory the device-add product types are looked up by.
     */
    public static final String PROJECT = BRAND_NAME;

    /**
     * Factory the MixPad product types are looked up by.
     */
    public static final String MIXPAD_TYPE = "MixPad";

    /**
     * Company the navigation tabs belong to.
     */
    public static final String COMPANY_ID = BRAND_NAME;

    /**
     * App key sent with third-platform authorisation; none is set for this build.
     */
    public static final String APP_ID_NUMERIC = "";

    /**
     * QR codes that open the app's own pages instead of a device.
     */
    public static final String SOFTWARE_URL = "http://www.vendor.example/software";
    public static final String ZHIJIA_DOWNLOAD_URL = "http://www.vendor.example/download";
    public static final String ZHIJIA_DOWNLOAD_PAGE_URL = "http://www.vendor.example/download.html";
    public static final String ALIYUN_DOWNLOAD_URL = "http://download.vendor.example/download";

    /**
     * Host used when the test server is selected (DebugActivity may change it).
     */
    public static String SERVER_IP = "127.0.0.1";

    /**
     * Brand name in use; UserApi.initSdk replaces it with the source the SDK is started with.
     */
    public static String brandNameMutable = BRAND_NAME;

    /**
     * OEM flag given to UserApi.initSdkWithOem; 1 selects the OEM key request.
     */
    public static int retryCountValue = 0;

    /**
     * Update notice waiting for the privacy dialog to close.
     */
    public static Object sharedLockObject;

    public static boolean resumedFlag;
    public static boolean networkReadyFlag;
    public static boolean loginCheckedFlag;
    public static boolean guideShownFlag;
    public static boolean mixpadConnectedFlag;
    public static boolean debugModeFlag;
    public static boolean upgradeCheckedFlag;
    public static boolean updateDialogShowing;
    public static boolean syncRunningFlag;
    public static boolean pushEnabledFlag;
    public static boolean pendingDialogShowing;
    public static boolean markDialogShowing;
    public static boolean homeIntroPending;
    public static boolean homeIntroShown;
    public static boolean switchedFamilyFlag;
    public static boolean remoteUnlockFlag;
    public static boolean queuePushDialogs;
    public static boolean popupShowing;
    public static boolean migrationDoneFlag;
    public static boolean alarmShownFlag;
}
