/*
 * A JobScheduler job that restarts the keep-alive service by name whenever a check shows it is not
 * running.
 */
package com.zenlavex.homemate.core.keeplive;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import androidx.annotation.RequiresApi;

import com.zenlavex.homemate.common.lib.log.Logger;

/**
 * 保活JobService
 */
@RequiresApi(21)
public class HomeMateKeepLiveJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.getInstance().log((Object) "Job service started.");
        Context context = getApplicationContext();
        //检查是否需要开启Service
        if (!KeepAliveHelper.isServiceRunning(context,
                HomeMateKeepLiveJobService.class.getSimpleName())) {
            KeepAliveHelper.startService(context,
                    HomeMateKeepLiveJobService.class.getSimpleName());
        }
        // Returning false tells JobScheduler the work finished synchronously, so no jobFinished
        // call is expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.getInstance().d("Job service stoped.");
        // Returning false asks JobScheduler not to reschedule a job that was stopped early.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.getInstance().d( "Job service destroy.");
    }
}
