/*
 * Helpers over AuthUnlockData: the countdown for a timed unlock, and a check on its password use
 * type.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.AuthUnlockData;

public class AuthUnlockUtil {

    /**
     * 倒计时的剩余时间 单位：s
     */
    public static int getRemainingSeconds(AuthUnlockData data) {
        int secondTotal = data.getTime() * 60;
        int elapsed = DateUtil.getCurrentTimeSeconds() - data.getStartTime();
        // With a time of 5, the total is 300 s; started 120 s ago, this gives 180. It goes
        // negative once the time has passed.
        return secondTotal - elapsed;
    }

    /**
     * 是否有限时密码类型
     */
    public static boolean hasTimedPwdType(AuthUnlockData data) {
        if (null == data) {
            return false;
        }
        return data.getPwdUseType() == 4 ||
                data.getPwdUseType() == 3 ||
                data.getPwdUseType() == 2;
    }
}
