/*
 * Detects a crash loop by storing the last app start time and a count of quick restarts in shared
 * preferences. isCrashLoop compares the current time with the start stored by the previous
 * recordAppStart, so calling recordAppStart first would make every launch look like a quick
 * restart.
 */
package crash;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class CrashLoopDetector {



    private static CrashLoopDetector instance;

    private static final String APP_START_TIME_KEY = "appStartTime";
    private static final String CRASH_COUNT_KEY = "appCrashCount";
    /**
     * A start within 15000 ms of the stored start counts as a quick restart, and more than 3 in a
     * row is a loop.
     */
    private static final int CRASH_WINDOW_MS = 15000;
    private static final int MAX_CRASH_COUNT = 3;

    public static CrashLoopDetector getInstance(){
        if (instance == null){
            instance = new CrashLoopDetector();
        }
        return instance;
    }

    public void recordAppStart(){
        SharedPreferencesUtil.putLong(APP_START_TIME_KEY,System.currentTimeMillis());

    }

    public boolean isCrashLoop(){
        long lastStartTime = SharedPreferencesUtil.getLong3(APP_START_TIME_KEY);
        long now = System.currentTimeMillis();
        // Example: a stored count of 3 plus this start gives 4, which is above 3, so the counter
        // is cleared and a loop is reported.
        if (now - lastStartTime <= CRASH_WINDOW_MS) {
            int crashCount = SharedPreferencesUtil.getInt3(CRASH_COUNT_KEY);
            // A negative stored count is treated as zero.
            if (crashCount<0) {
                crashCount = 0;
            }
            crashCount += 1;
            MyLogger.kLog().e("Crash count is "+crashCount);
            if (crashCount > MAX_CRASH_COUNT) {
                SharedPreferencesUtil.removeKey(CRASH_COUNT_KEY);
                return true;
            }
            SharedPreferencesUtil.putInt(CRASH_COUNT_KEY,crashCount);
        }
        else {
            // A slower restart ends the streak by clearing the counter.
            SharedPreferencesUtil.removeKey(CRASH_COUNT_KEY);
        }
        return false;


    }




}
