/*
 * Runs app start-up only in the main process: it hands the application context to the shared
 * holders, then restarts the UDP socket helper, opens the database, clears stored session keys and
 * sets up the two report managers, logging the time taken. The static appContext is read by
 * isMainProcess, so it must be assigned before init runs.
 */
package com.zenlavex.homemate.h5plugin;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.socket.UdpSocketHelper;
import com.zenlavex.homemate.util.AppUtils;

public class AppInitializer {

    /**
     * Read by isMainProcess for the package name; init never assigns it.
     */
    public static  Context appContext;

    public static Context getContext() {
        return appContext;
    }

    /**
     * Initializes app-wide components, only in the main process.
     */
    public static void init(Context context) {
        if (isMainProcess()) {
            long start = System.currentTimeMillis();
            // The application context rather than the passed one goes into these static fields, so
            // a passed Activity is not held for the app's lifetime.
            Context applicationContext = context.getApplicationContext();
            ViHomeApplication.context = applicationContext;
            MyLogger.setContext(applicationContext);
            SharedPreferencesUtil.setContext(applicationContext);
            MyLogger.kLog().i("Start Zenlavex");
            MyLogger.kLog().setTag(AppConstants.brandNameMutable);

            UdpSocketHelper.restart();
            BaseDao2.getDatabase(applicationContext);
            SessionKeyStore.clearAll(applicationContext);
            OOReportManager.getInstance2(applicationContext).setContext(applicationContext);
            PropertyReportManager.getInstance(applicationContext);
            // Elapsed time covers the whole block, e.g. start 1000 and end 1250 logs Cost 250ms.
            long end = System.currentTimeMillis();
            MyLogger.kLog().i("Cost " + (end - start) + "ms");
        }
    }


    public static void doNothing(){

    }
    /**
     * Returns true when the current process name equals the package name.
     */
    public static boolean isMainProcess() {
        String name = AppUtils.getProcessName();
        // A null or empty process name counts as not the main process, so init then does nothing.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (name.equals(appContext.getPackageName())) {
            return true;
        }
        return false;
    }


}
