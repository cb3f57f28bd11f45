/*
 * Converts numeric action and alarm values into short code strings and recognises security state
 * names; the methods are stateless and independent. Each converter maps a few listed inputs to
 * small codes and returns any other input unchanged, as text. For example,
 * toSecurityStatusCode(11) gives "2", while toSecurityStatusCode(5) gives "5".
 */
package com.zenlavex.homemate.util;

public class SecurityCodeUtil {
    public static String toSecurityStatusCode(int actionId) {
        int code = actionId;
        if (code == 3) {
            code = 1;
        } else if (code == 11) {
            code = 2;
        } else if (code == 7) {
            code = 3;
        } else if (code == 15) {
            code = 4;
        }
        return code + "";
    }

    public static String toSecurityModeCode(int action) {
        int code = action;
        if (code == 132) {
            code = 1;
        } else if (code == 133) {
            code = 2;
        } else if (code == 134) {
            code = 3;
        }
        return code + "";
    }

    /**
     * This mapping interleaves inputs that toSecurityModeCode also maps, so 132 gives "2" here but
     * "1" there.
     */
    public static String toSecurityAlarmCode(int code) {
        int alarmCode = code;
        if (alarmCode == 135) {
            alarmCode = 1;
        } else if (alarmCode == 132) {
            alarmCode = 2;
        } else if (alarmCode == 136) {
            alarmCode = 3;
        } else if (alarmCode == 133) {
            alarmCode = 4;
        } else if (alarmCode == 137) {
            alarmCode = 5;
        } else if (alarmCode == 134) {
            alarmCode = 6;
        }
        return alarmCode + "";
    }

    /**
     * Only the four exact, case-sensitive state strings match; null or empty input returns false.
     */
    public static boolean isSecurityState(String state) {
        if (!StringUtil.isEmpty(state)) {
            return "outside security".equals(state) || "inside security".equals(state)
                    || "cancel security".equals(state) || "security card".equals(state);
        }
        return false;
    }
}
