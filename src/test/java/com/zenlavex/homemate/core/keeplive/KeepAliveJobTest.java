/*
 * Checks the keep-alive scheduling: scheduleJobService must register a periodic job for
 * HomeMateKeepLiveJobService under HOMEMATE_JOB_ID. Running that service's onStartJob must start
 * both ViCenterService and MoonService. Services already queued by the application are drained
 * first, so only starts made by the job are counted.
 */
package com.zenlavex.homemate.core.keeplive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.service.ViCenterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * Keep-alive: a periodic job starts the connection service and its watchdog
 * again when the system has stopped them.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveJobTest {

    @Test
    public void thePeriodicJobRestartsTheConnectionServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Returns true when scheduling succeeded; the job is then looked up by its fixed id in the
        // shadow scheduler.
        assertTrue(KeepLiveHepler.scheduleJobService(app));

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(KeepLiveHepler.HOMEMATE_JOB_ID);
        assertNotNull(job);
        // The job must target the keep-alive job service by class name.
        assertEquals(HomeMateKeepLiveJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic()); // Android runs periodic jobs at most every 15 minutes

        // The empty loop drains every service start already queued, so the set below holds only
        // starts made by onStartJob.
        while (shadowOf(app).getNextStartedService() != null) {
            // services started by the application itself
        }
        // onStartJob is called directly with null parameters, without waiting for the scheduler to
        // run the job.
        Robolectric.buildService(HomeMateKeepLiveJobService.class).create().get().onStartJob(null);

        Set<String> started = new HashSet<>();
        Intent intent;
        // All started services are collected into a set, so their order and any repeats do not
        // matter.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        // The set is printed on failure to show what was started instead.
        assertTrue(started.toString(), started.contains(ViCenterService.class.getName()));
        assertTrue(started.toString(), started.contains(MoonService.class.getName()));
    }
}
