/*
 * Schedules and cancels a periodic JobScheduler job bound to HomeMateKeepLiveJobService, and
 * restarts ViCenterService or MoonService when they are not running. scheduleJobService cancels
 * all existing jobs first, then registers one job with a fixed ID and a two-minute period; on
 * platforms before Lollipop it schedules nothing and returns false. The two start methods check
 * the running state through AppTool and, if needed, start the service through ServiceHelper with
 * the caller's source attached as an extra.
 */
package com.zenlavex.homemate.core.keeplive;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.service.ServiceHelper;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppTool;

/**
 * JobService帮助类
 */

public class KeepLiveHepler {
    //唯一任务ID
    public static final int HOMEMATE_JOB_ID = 1;
    //间隔时间
    public static final int KEEP_LIVE_INTERVAL_TIME = 2 * 60 * 1000;

    /**
     * 判断os是否支持jobservice
     *
     * @return
     */
    public static boolean supportJobService() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 开启周期性任务
     *
     * @param context
     * @return
     */
    public static boolean scheduleJobService(Context context) {
        boolean successful = true;
        if (supportJobService()) {
            //在开启任务前，取消之前的任务
            cancelAllJobService(context);
            try {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // The job needs only some network connection, not charging or idle, and repeats
                // every KEEP_LIVE_INTERVAL_TIME = 120000 ms.
                JobInfo jobInfo = new JobInfo.Builder(HOMEMATE_JOB_ID, new ComponentName(context.getPackageName(), HomeMateKeepLiveJobService.class.getName()))
                        .setPeriodic(KEEP_LIVE_INTERVAL_TIME)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setRequiresCharging(false)
                        .setRequiresDeviceIdle(false)
                        .build();

                jobScheduler.schedule(jobInfo);
                // The cast applies to the interval before dividing, and the value comes from the
                // built JobInfo, so the log shows the period as the JobInfo reports it; 120000 ms
                // gives 120.
                int time = (int) jobInfo.getIntervalMillis() / 1000;
                String timeStr = fromatTime(time);
                MyLogger.kLog().i("Schedule job serivce." + "After " + timeStr);
            } catch (Exception e) {
                // Exceptions are only logged here, so the method still returns true; false comes
                // only from an unsupported platform.
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } else {
            MyLogger.kLog().d("App don't support jobservice.");
            successful = false;
        }
        return successful;
    }

    /**
     * Formats whole seconds into hours, minutes and seconds, dropping leading zero parts: 3725
     * gives "1h 2min 5sec", 120 gives "2min 0sec " and 45 gives "45sec ".
     */
    private static String fromatTime(int totalSec) {
        int h = totalSec / 3600;
        int m = (totalSec - 3600 * h) / 60;
        int s = totalSec % 60;
        String time = "";
        if (h > 0) {
            time = h + "h " + m + "min " + s + "sec";
        } else {
            if (m > 0) {
                time = m + "min " + s + "sec ";
            } else {
                time = totalSec + "sec ";
            }
        }

        return time;
    }

    /**
     * 取消所有的JobService
     *
     * @param context
     */
    public static void cancelAllJobService(Context context) {
        if (supportJobService()) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancels every job of this app, not just HOMEMATE_JOB_ID.
            jobScheduler.cancelAll();
        }
    }

    public static boolean startVicenterService(Context context, String source) {
        // A null context or empty source skips the check entirely and returns false.
        if (context != null && !TextUtils.isEmpty(source)) {
            boolean isRuning = AppTool.isServiceRunning(context, ViCenterService.class.getName());
            if (!isRuning) {
                MyLogger.debugLog().e("VicenterService is not working,restart it.");
                Intent i = new Intent(context, ViCenterService.class);
                i.putExtra("intentSourcce", source);
                ServiceHelper.startService(context, i);
                // True only when a start request was issued; a service already running yields
                // false.
                return true;
            }

            MyLogger.debugLog().i("VicenterService is running...");
        }
        return false;
    }

    public static boolean startMoonService(Context context, String source) {
        // Same check-and-start sequence as startVicenterService, applied to MoonService.
        if (context != null && !TextUtils.isEmpty(source)) {
            boolean isRuning = AppTool.isServiceRunning(context, MoonService.class.getName());
            if (!isRuning) {
                MyLogger.debugLog().e("MoonService is not working,restart it.");
                Intent i = new Intent(context, MoonService.class);
                i.putExtra("intentSourcce", source);
                ServiceHelper.startService(context, i);
                return true;
            }
            MyLogger.debugLog().i("MoonService is running...");
        }
        return false;
    }
}
