/*
 * Turns a byte count into a two-decimal string, MB below 1073741824 and GB from there up.
 */
package com.zenlavex.homemate.device.velravik;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class SizeFormatter {

    public static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String sizeStr = "0.00MB";
        if (size == 0) {
            sizeStr = "0.00MB";
        } else if (size < 1073741824) {
            sizeStr = decimalFormat.format(size / 1048576.0) + "MB";
        } else { // >= 1G
            sizeStr = decimalFormat.format(size / 1073741824.0) + "GB";
        }
        // The #.00 pattern omits the leading zero: 524288 gives .50, which becomes 0.50MB here.
        if (!TextUtils.isEmpty(sizeStr) && sizeStr.startsWith(".")) {
            sizeStr = "0" + sizeStr;
        }
        return sizeStr;
    }
}
