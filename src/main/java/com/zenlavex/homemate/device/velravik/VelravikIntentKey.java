package com.zenlavex.homemate.device.velravik;

/**
 * String values are Intent extra keys or actions and must match on both the sending and the
 * receiving side. Request codes 0x12 to 0x19 are all distinct, and a new one must not reuse them.
 * LOGIN_GET_SESSION_FAIL and VELRAVIK_PLAY_FAIL_WHAT are both 4, so they cannot be told apart by
 * value alone. If COUNTDOWNSCECOND is passed to CountDownTimer.startTimer, its 10 gives a timeout
 * after about 9 seconds.
 */
public class VelravikIntentKey {

    public static final int ANIMATION_DURATION = 500;
    /**
     * Short generic key names like this one and "ip" clash easily with other extras on the same
     * Intent.
     */
    public static final String VELRAVIK_FIRMWARE_VERSION = "firmwareVersion";
    /**
     * 获取当前摄像机的IP
     **/
    public static final String VELRAVIK_DEVICE_IP = "ip";
    /**
     * 添加摄像头，连接WIFI
     **/
    public static final String VELRAVIK_CONNECT_WIFI = "connect_wifi";
    /**
     * 清晰度：高
     **/
    public static final int VELRAVIK_DEFINITION_HIGH = 100;
    /**
     * 清晰度：标准
     **/
    public static final int VELRAVIK_DEFINITION_NORMAL = 60;
    /**
     * 清晰度：低
     **/
    public static final int VELRAVIK_DEFINITION_LOW = 30;
    /**
     * 大拿摄像头监测类型 _KEY
     **/
    public static final String DETECT_TYPE_KEY = "detect_type_key";

    /**
     * 画面旋转 _KEY
     **/
    public static final String PIC_ROTATION_KEY = "picture_rotation_key";
    /**
     * 画中画 _KEY
     **/
    public static final String PICTURE_FRAME_KEY = "picture_frame_key";

    /**
     * 跳转视频关注区Key
     **/
    public static final int START_DANALEDETECTFRAGMENT_MOTION_REQUESTCODE = 0x14;
    /**
     * 跳转声响关注关注区Key
     **/
    public static final int START_DANALEDETECTFRAGMENT_SOUND_REQUESTCODE = 0x15;
    /**
     * 修改设备名称跳转Key
     **/
    public static final int UPDATE_DANALEDEVICENAME_REQUESTCODE = 0x16;
    /**
     * 跳转画面旋转 Key
     **/
    public static final int START_DANALEPICTUREROTATIONFRAGMENT_REQUESTCODE = 0x12;
    /**
     * 跳转画中画 Key
     **/
    public static final int START_DANALEPICTUREFRAMEFRAGMENT_REQUESTCODE = 0x13;
    /**
     * 电源频率设置 Key
     **/
    public static final int START_DANALEPOWERPREQUENCY_REQUESTCODE = 0x18;
    /**
     * 时区设置跳转 Key
     **/
    public static final int START_DANALETIMEZONESET_REQUESTCODE = 0x17;
    /**
     * 时区列表跳转 Key
     **/
    public static final int START_DANALETIMEZONELIST_REQUESTCODE = 0x19;
    /**
     * 相关业务表示计时终止的what
     **/
    public static final int PLAY_STOP = 1;
    /**
     * 设备危险等级关闭Value
     **/
    public static final int ALARM_LEVEL_CLOSE = 0;
    /**
     * 设备危险等级低Value
     **/
    public static final int ALARM_LEVEL_LOW = 1;
    /**
     * 设备危险等级中Value
     **/
    public static final int ALARM_LEVEL_MIDDLE = 2;
    /**
     * 设备危险等级高Value
     **/
    public static final int ALARM_LEVEL_HIGH = 3;
    /**
     * Easy视频新的二维码长度
     **/
    public static final int VELRAVIK_NEW_QRCODE_LEGTH = 32;
    /**
     * 云录像的录像计划ID
     **/
    public static final int RECORD_PLAN_ID = 1;
    /**
     * 云录像播放失败的what
     **/
    public static final int VELRAVIK_PLAY_FAIL_WHAT = 4;
    /**
     * 销毁结束时handler do what
     **/
    public static final int DESTROY_STOP = -1;


    /**
     * 云录像播放 网络错误 Code，需要finish()
     **/
    public static final int NETWORK_ERROR_NEED_FINISH = 1;
    /**
     * 云录像播放 网络错误 Code，不需要finish()
     **/
    public static final int NETWORK_ERROR_NOT_FINISH = 2;
    /**
     * 时区Key
     **/
    public static final String VELRAVIK_TIME_ZONE_KEY = "velravik_time_zone_key";
    /**
     * 固件升级Intent Extra进度 Key
     **/
    public static final String FIRMWARE_UPGRADE_PROGRESS = "FIRMWARE_UPGRADE_PROGRESS";
    /**
     * 固件升级Intent 进度Action
     **/
    public static final String FIRMWARE_UPGRADE_ACTION = "FIRMWARE_UPGRADE_ACTION";
    public static final String FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN = "FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN";
    /**
     * Broadcast action string; senders and receivers must use it exactly, including the
     * package-style prefix.
     */
    public static final String VELRAVIK_UPDATE_MSG_IMAGE_ACTION = "com.velravik.video.ACTION_UPDATE_RECORD_THUMB";
    public static final int DELAY_RESUME = 5;
    /***隐藏操作视图的what***/
    public static final int MSG_WHAT_HIDE_OPERATE_VIEW = 3;
    /**Easy视频旧的二维码长度***/
    public static final int VELRAVIK_OLD_QRCODE_LEGTH = 20;
    public static final String VELRAVIK_FROM_VALUE = "from_orvr_all";
    /**有线添加 对应value***/
    public static final String VELRAVIK_FROM_WIRED_VALUE = "from_wired";

    /**
     * These keys are compared as plain strings, so renaming a value breaks any side that still
     * uses the old one.
     */
    public static final String VELRAVIK_CANNOT_DEVICE_ADD_STATE_LIST_KEY = "cannot_add_device_list";
    public static final String VELRAVIK_ADD_SUCCESS_DEVICE_LIST_KEY = "add_success_device_list";
    public static final String VELRAVIK_FROM_KEY = "velravik_from_key";
    public static final String VELRAVIK_QRCODE_SCAN_VALUE = "velravik_qrcode_scan_value";
    public static final String VELRAVIK_QRCODE_SCAN_KEY = "velravik_qrcode_scan_key";
    public static final String VELRAVIK_QRCODE_SCAN_CRADLE_VALUE = "velravik_qrcode_scan_cradle_value";
    public static final String VELRAVIK_QRCODE_SCAN_SC30PT_VALUE = "velravik_qrcode_scan_sc30pt_value";

    public static final String ROMCHECKINFO_KEY = "RomCheckInfo_key";

    //传递accessToken的Key
    public static final String ACCESSTOKEN_KEY = "accessToken_key";

    public static final String ADD_FRAGMENT_NAME_KAY = "fragment_name";
    /**
     * 告警信息Key
     **/
    public static final String VELRAVIK_ALARMINFO_KEY = "velravik_alarminfo_key";

    /**
     * 摄像机DeviceId Key
     **/
    public static final String VELRAVIK_CAMERA_DEVICEID_KEY = "velravik_camera_deviceid_key";

    /*大拿SDK中一些已经确定的值*/
    /**
     * Easy视频Channel
     **/
    public static final int VELRAVIK_CHANNEL = 1;
    /**
     * 添加设备失败
     **/
    public static final int ADD_DEVICE_FAIL = 6;
    /**
     * 登入大拿服务器失败
     **/
    public static final int LOGIN_GET_SESSION_FAIL = 4;
    /**倒计时超时时间**/
    public static final int COUNTDOWNSCECOND = 10;

    public static final String START_DANALESETTINGACTIVITY_LONGCLICK = "start_velravikSettingActivity_longclick";


}
