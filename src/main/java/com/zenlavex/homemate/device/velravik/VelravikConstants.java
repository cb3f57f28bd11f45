/*
 * Holds String key names, model and QR identifiers, and int values shared across the Velravik
 * camera code; it has no methods and no state. Because these are compile-time constants, Java
 * copies their values into the code that uses them, so a changed value only takes effect where
 * that code is compiled again.
 */
package com.zenlavex.homemate.device.velravik;

public class VelravikConstants {
    public static final String ACCESS_TOKEN = "accessToken_key";
    public static final String CONNECT_WIFI = "connect_wifi";
    public static final String EXTRA_CAMERA_DEVICE_ID = "velravik_camera_deviceid_key";
    public static final String FROM_ORVR_ALL = "from_orvr_all";
    public static final String FROM_WIRED = "from_wired";
    public static final String IP = "ip";
    /**
     * These short model codes differ from the camera/sc11 style strings that VelravikDeviceUtils
     * compares against, so they never match those checks.
     */
    public static final String MODEL_SC11 = "SC11";
    public static final String MODEL_SC31PT = "SC31PT";
    public static final String QRCODE_SCAN_KEY = "velravik_qrcode_scan_key";
    /**
     * The QR scan values are what VelravikDeviceUtils compares against. Each one maps to one model
     * string, such as camera/sc11, and back again, so renaming one changes both directions of that
     * mapping.
     */
    public static final String QRCODE_SCAN_VALUE_CRADLE = "velravik_qrcode_scan_cradle_value";
    /**
     * getQrValueFromModel returns this value for any model it does not recognise, and
     * getModelFromQrValue turns it into camera/xiaoou.
     */
    public static final String QRCODE_SCAN_VALUE_DEFAULT = "velravik_qrcode_scan_value";
    public static final String QRCODE_SCAN_VALUE_SC11 = "velravik_qrcode_scan_sc11_value";
    public static final String QRCODE_SCAN_VALUE_SC12 = "velravik_qrcode_scan_sc12_value";
    public static final String QRCODE_SCAN_VALUE_SC30PT = "velravik_qrcode_scan_sc30pt_value";
    public static final String QRCODE_SCAN_VALUE_SC31PT = "velravik_qrcode_scan_sc31pt_value";
    public static final String QRCODE_SCAN_VALUE_SC32PT = "velravik_qrcode_scan_sc32pt_value";
    public static final String EXTRA_FROM = "velravik_from_key";
    public static final String ROM_CHECK_INFO = "RomCheckInfo_key";
    public static final String KEY_PICTURE_ROTATION = "picture_rotation_key";
    public static final String KEY_PICTURE_FRAME = "picture_frame_key";
    public static final String FRAGMENT_NAME = "fragment_name";
    public static final String KEY_DETECT_TYPE = "detect_type_key";
    public static final String KEY_ALARM_INFO = "velravik_alarminfo_key";
    public static final String KEY_TIMEZONE = "velravik_timezone_key";
    public static final String KEY_TIME = "velravik_time_key";
    public static final String CANNOT_ADD_DEVICE_LIST = "cannot_add_device_list";
    public static final String ADD_SUCCESS_DEVICE_LIST = "add_success_device_list";
    public static final String FIRMWARE_VERSION = "firmwareVersion";
    public static final String SETTING_LONG_CLICK_KEY = "start_velravikSettingActivity_longclick";
    public static final String ACTION_FIRMWARE_UPGRADE = "FIRMWARE_UPGRADE_ACTION";
    public static final String ACTION_UPDATE_RECORD_THUMB = "com.velravik.video.ACTION_UPDATE_RECORD_THUMB";
    public static final String EXTRA_UPGRADE_PROGRESS = "FIRMWARE_UPGRADE_PROGRESS";
    public static final String EXTRA_UPGRADE_COUNTDOWN = "FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN";
    public static final String EXTRA_DEVICE_INFO = "deviceInfo_entity";
    /**
     * Six constants share the value 1: STATE_ENABLED, CODE_ONE, TYPE_ONE_ALT, TYPE_ONE, FLAG_ONE
     * and STATE_ONE. An int compared against one of them cannot tell which was meant.
     */
    public static final int STATE_ENABLED = 1;
    public static final int CODE_ONE = 1;
    public static final int TIMEOUT_MS = 500;
    public static final int TYPE_ONE_ALT = 1;
    /**
     * TYPE_ZERO and STATE_ZERO also share a value, 0.
     */
    public static final int TYPE_ZERO = 0;
    public static final int RETRY_LIMIT = 10;
    public static final int CODE_EIGHTEEN = 18;
    public static final int CODE_NINETEEN = 19;
    public static final int CODE_TWENTY = 20;
    public static final int CODE_TWENTY_ONE = 21;
    public static final int CODE_TWENTY_TWO = 22;
    public static final int CODE_TWENTY_THREE = 23;
    public static final int CODE_TWENTY_FOUR = 24;
    public static final int CODE_TWENTY_FIVE = 25;
    /**
     * VelravikDeviceUtils.isValidDeviceType accepts 3 to 7 using its own literals, so changing
     * TYPE_THREE, TYPE_FOUR or TYPE_FIVE does not change that check.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int DETECT_LIMIT = 6;
    public static final int INVALID_VALUE = -1;
    public static final int FRAME_COUNT_FOUR = 4;
    public static final int DELAY_TWENTY = 20;
    public static final int LENGTH_THIRTY_TWO = 32;
    public static final int LENGTH_THIRTY = 30;
    public static final int DURATION_SIXTY = 60;
    public static final int PERCENT_HUNDRED = 100;
    public static final int FLAG_ONE = 1;
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
}
