package com.zenlavex.homemate.util;

import com.zenlavex.homemate.data.AppConstants;

/**
 * Fixed QR code texts the scan pages recognise before parsing a device code: the app's own
 * download codes (they stand for QR code 1), the software page code that opens the easter-egg
 * page, and the codes that open the account write-off tips.
 */
public final class QrCodeConstants {

    /** Codes that open the account write-off tips. */
    public static final String WRITTEN_OFF_CODE = "http://www.vendor.example/writtenOff";
    public static final String WRITTEN_OFF_CODE_ALT = "http://download.vendor.example/writtenOff";

    /** Opens EggsActivity. */
    public static final String EGGS_CODE = AppConstants.SOFTWARE_URL;

    /** The app download codes, all handled as QR code 1. */
    public static final String PRESET_DEVICE_CODE = AppConstants.ZHIJIA_DOWNLOAD_URL;
    public static final String PRESET_DEVICE_CODE_ALT = AppConstants.ALIYUN_DOWNLOAD_URL;
    public static final String PRESET_DEVICE_CODE_LEGACY = AppConstants.ZHIJIA_DOWNLOAD_PAGE_URL;

    private QrCodeConstants() {
    }
}
