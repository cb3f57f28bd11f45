/*
 * Shared constants for the camera integration: preference and parameter keys, type and platform
 * names, groups of numeric and string flag values held in nested classes, and the product IDs that
 * FenrofenModelUtils matches against. It also holds two mutable static CameraInfo fields, which
 * act as process-wide shared state. rootDir is built from ViHomeProApp's context once, when the
 * class is first initialized. HOME_DIR is not a compile-time constant, so it keeps the value
 * rootDir had at that moment even if rootDir is reassigned later.
 */
package com.zenlavex.homemate.device.fenrofen;

import com.fenrofen.sdk.bean.CameraInfo;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.LogFileUtils;

import java.io.File;

public class FenrofenConstants {

    /**
     * Lookups match these key strings exactly, so renaming one breaks reads of values stored or
     * passed under the old text.
     */
    public static final String CONNECT_TYPE_KEY = "connect_type_key";
    // 觅睿平台的token
    public static final String TOKEN_KEY = "fenrofen_token_key";
    public static final String REPORT_DEVICE_KEY = "fenrofen_report_device_key";
    // 设备离线标记
    public static final String OFFLINE_KEY = "fenrofen_offline_key";

    /**
     * Keys for passing camera, channel and NVR data; the sender and the receiver must use the same
     * constant.
     */
    public static final String CAMERA_INFO_KEY = "fenrofen_camerainfo";
    public static final String CHANNEL_LIST_KEY = "fenrofen_channel_list";
    public static final String NVR_PARAMS_KEY = "fenrofen_nvr_params";
    public static final String IS_FROM_CHANNEL_MSG_KEY = "is_from_channel_msg";
    public static final String IS_FROM_NVR_KEY = "isFromNvr";
    public static final String DEVICE_PARAMS_KEY = "device_params_key";

    public static final String ACCOUNT_PREFIX = "dormelin-c92-m_vendor-";

    /**
     * Plain type and platform identifiers, compared as exact strings.
     */
    public static final String CLOUD_TYPE = "cloud";
    public static final String PREVIEW_TYPE = "preview";
    public static final String PLATFORM_NAME = "fenrofen";
    public static final int CODE_NINETY = 90;
    public static final int CODE_ONE = 1;
    public static final String COUNTRY_CODE_KEY = "countryCode";

    /** The camera last opened from an NVR channel list; cleared when that list closes. */
    public static CameraInfo currentCameraInfo;




    /**
     * These nested classes are inner (non-static) classes, but they hold only compile-time
     * constants, which Java allows. Reference the constants as
     * FenrofenConstants.OptionFlag.VALUE_0 with no instance.
     */
    public class OptionFlag {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    /**
     * String "on"/"off" values, as opposed to the 0/1 integer flag groups around it.
     */
    public class SwitchValue {
        public static final String ON = "on";
        public static final String OFF = "off";
    }

    public class ReverseFlag {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public class ShowFlag {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public class EnableFlag {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public class AlarmLevel2 {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
    }

    public class SwitchFlag {
        public static final int VALUE_1 = 1;
        public static final int VALUE_0 = 0;
    }

    public class SwitchState {
        public static final int VALUE_1 = 1;
        public static final int VALUE_0 = 0;
    }

    /**
     * The values are not contiguous (0, 1, 6, 7, 11), so a range check cannot stand in for
     * matching each constant.
     */
    public class DeviceState {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_6 = 6;
        public static final int VALUE_7 = 7;
        public static final int VALUE_11 = 11;
    }

    public class CurrencySymbol {
        /**
         * Written as a Unicode escape, so the source file's encoding does not change the
         * character.
         */
        public static final String YUAN = "\uffe5";
        public static final String DOLLAR = "$";
    }

    public class PlaybackMode {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
    }

    /**
     * Day counts are kept as strings, not ints, so compare them as text.
     */
    public class StorageDays {
        public static final String DAYS_3 = "3";
        public static final String DAYS_7 = "7";
        public static final String DAYS_30 = "30";
    }

    /**
     * CameraSettings maps bps2 keys "0", "1" and "2" to these three values, and 101 is its default
     * when no definition is stored.
     */
    public class VideoDefinition {
        public static final int DEFINITION_100 = 100;
        public static final int DEFINITION_101 = 101; // 高清
        public static final int DEFINITION_102 = 102; // 超清
    }

    public class CycleUnit {
        /**
         * Single-letter unit codes, compared as exact strings.
         */
        public static final String MONTH = "M";
        public static final String YEAR = "Y";
    }

    public class ConnectStatus {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
    }

    public class StatusCode {
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
        public static final int VALUE_0 = 0;
    }

    public class ServiceUrls {
        public static final String USER_PROTOCOL_URL = "http://firmware.vendor.example/app/prod/app/settings/fenrofen/user_protocol.html";
        public static final String CLOUD_SERVICE_URL = "http://firmware.vendor.example/app/prod/app/settings/fenrofen/cloud_service_instruction.html";
    }

    /**
     * 觅睿平台产品ID
     */
    public class ProductIds {
        /**
         * FenrofenModelUtils.getModelType matches these against CameraInfo tp: ID 1 gives 9, ID 4
         * gives 10, IDs 2 and 3 give 8, ID 5 gives 11.
         */
        public static final String PRODUCT_ID_1 = "100000329";
        public static final String PRODUCT_ID_2 = "100000330";
        public static final String PRODUCT_ID_3 = "100000591";
        public static final String PRODUCT_ID_4 = "100000990";

        public static final String PRODUCT_ID_5 = "100000987";
    }

    public class ChannelMode {
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
    }

    public class RecordMode {
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;
        public static final int MODE_4 = 4;
    }

    public static final String ZERO_VALUE = "0.000G";
    /**
     * Separate from currentCameraInfo. Being static and mutable, it is shared across the whole
     * process.
     */
    public static CameraInfo cameraInfo;

    // 日志目录下的觅睿子目录
    public static String rootDir = LogFileUtils.getLogDir(ViHomeProApp.getAppContext()) + File.separator + "fenrofen";
    // 截图、录像等媒体文件的默认目录（低版本系统）
    public static final String HOME_DIR = rootDir;

}
