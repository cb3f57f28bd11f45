/*
 * Detects repeated crashes shortly after launch using two persisted values: recordStartAppTime
 * stores the launch time, and recordCrashTime, called on a crash, compares against it and keeps a
 * running count of early crashes.
 */
package com.zenlavex.homemate.core.crash;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

public class CrashManager {

    private static final String KEY_CRASH_COUNT = "appCrashCount";
    private static final String KEY_APP_START_TIME = "appStartTime";
    private static final int CRASH_MAX_COUNT = 3;
    /**
     * Window in milliseconds after launch in which a crash counts as early, 15 seconds.
     */
    private static final int CRASH_RECORD_TIME = 15000;

    private static CrashManager sCrashManager;

    public CrashManager() {
    }

    public static CrashManager getInstance() {
        if (sCrashManager == null) {
            sCrashManager = new CrashManager();
        }
        return sCrashManager;
    }

    public void recordStartAppTime() {
        BaseCache.putLong(KEY_APP_START_TIME, System.currentTimeMillis());
    }

    public boolean recordCrashTime() {
        long crashTime = System.currentTimeMillis();
        long startAppTime = BaseCache.getLong(KEY_APP_START_TIME);
        if (crashTime - startAppTime <= CRASH_RECORD_TIME) {
            int cc = BaseCache.getInt(KEY_CRASH_COUNT);
            if (cc < 0) {
                cc = 0;
            }
            cc++;
            MyLogger.kLog().e("Crash count is " + cc);
            // Example: a stored count of 3 and a crash 10 s after launch give cc = 4, so the count
            // is cleared and true returned; a crash after 20 s clears it and returns false.
            if (cc > CRASH_MAX_COUNT) {
                BaseCache.clear(KEY_CRASH_COUNT);
                return true;
            } else {
                BaseCache.putInt(KEY_CRASH_COUNT, cc);
            }
        } else {
            BaseCache.clear(KEY_CRASH_COUNT);
        }
        return false;
    }
}
