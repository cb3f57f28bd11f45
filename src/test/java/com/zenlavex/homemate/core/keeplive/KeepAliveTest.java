/*
 * Checks that a login through StandInHome.login() leaves no job pending, that a login through
 * Login schedules the keep-alive job, and that running the job starts MoonService. The test first
 * logs in through StandInHome. It then logs in through Login and polls until Login's listener
 * reports a code. Next it reads the scheduler's pending jobs and calls the job service's
 * onStartJob directly. StandInHome is started inside the test, before either login, and stopped
 * after it.
 */
package com.zenlavex.homemate.core.keeplive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.model.login.Login;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.OnLoginListener;
import com.zenlavex.homemate.service.MoonService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The keep-alive job: a plain login (the connection service's) schedules none; a login through
 * Login (a family switch from a push, registration) schedules it, and the job, when it runs,
 * starts the connection service and its watchdog MoonService.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @After
    public void stop() {
        // An @After method runs even when an assertion fails, so the StandInHome started in the
        // test is stopped before the next test begins.
        StandInHome.stop();
    }

    @Test
    public void loginSchedulesTheJobThatStartsMoonService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        StandInHome.start();
        // A return of 0 counts as success here; the empty pending list checked next shows that
        // this login path scheduled nothing.
        assertEquals(0, StandInHome.login());
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        // The anonymous listener can only set the code through an effectively final holder; null
        // means no answer yet, which the loop below waits on.
        final AtomicReference<Integer> result = new AtomicReference<>();
        Login login = Login.getInstance(app);
        login.addOnLoginListener(new OnLoginListener() {
            @Override
            public void onLoginFinish(int code) {
                result.set(code);
            }
        });
        login.login(LoginParam.getLoginServerParam(StandInHome.USER, StandInHome.MD5, StandInHome.FAMILY_ID));
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // Each round calls StandInHome.idle() so queued work can run, then sleeps 20 ms to avoid
        // spinning; if WAIT_MS passes first, result stays null and the next assertion fails
        // instead of the test hanging.
        while (System.currentTimeMillis() < end && result.get() == null) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(0), result.get());

        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        // Exactly one pending job is expected, and the check after this one ties it to
        // HomeMateKeepLiveJobService by class name.
        assertEquals(1, jobs.size());
        assertEquals(HomeMateKeepLiveJobService.class.getName(), jobs.get(0).getService().getClassName());
        // Services started during the logins are cleared so the list built below holds only what
        // the job itself starts.
        shadowOf(app).clearStartedServices();
        // The job is run by hand with null parameters rather than waiting for the scheduler to
        // fire it.
        Robolectric.buildService(HomeMateKeepLiveJobService.class).create().get().onStartJob(null);
        List<String> started = new ArrayList<>();
        // getNextStartedService removes one intent per call and returns null once none are left,
        // which ends the loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(MoonService.class.getName()));
    }
}
