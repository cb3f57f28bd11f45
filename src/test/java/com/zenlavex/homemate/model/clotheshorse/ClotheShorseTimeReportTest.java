/*
 * Exercises the ClotheShorseTimeReport instance returned by getInstance, which takes a
 * ClotheShorseTimeReportEvent posted on the default EventBus and hands its countdown to the
 * registered listeners. Each test registers listeners, posts one event on the test thread and
 * asserts right after, with no waiting, so the tests rely on delivery finishing inside post.
 * tearDown unregisters the shared listener so it does not stay registered and hear the next test's
 * reports.
 */
package com.zenlavex.homemate.model.clotheshorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import listener.ClotheShorseTimeReportListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class ClotheShorseTimeReportTest {

    /**
     * Every countdown the shared listener receives, in order of arrival.
     */
    private final List<ClotheShorseCountdown> reported = new ArrayList<>();
    private final ClotheShorseTimeReportListener listener = new ClotheShorseTimeReportListener() {
        @Override
        public void onClotheShorseTimeReport(ClotheShorseCountdown clotheShorseCountdown) {
            reported.add(clotheShorseCountdown);
        }
    };

    @After
    public void tearDown() {
        Context context = RuntimeEnvironment.getApplication();
        // Removing the listener here keeps it from staying registered on the shared instance into
        // the next test.
        ClotheShorseTimeReport.getInstance(context).unregisterClotheShorseTimeReport(listener);
    }

    /** A countdown report (cmd 99) posted as the payload handler posts it reaches the listener. */
    @Test
    public void countdownReportReachesListener() {
        Context context = RuntimeEnvironment.getApplication();
        ClotheShorseTimeReport.getInstance(context).registerClotheShorseTimeReport(listener);
        ClotheShorseCountdown countdown = new ClotheShorseCountdown();
        countdown.setUid("airer-1");

        // 99 is the report's cmd. Each test gives its post its own 12L, 13L or 14L value.
        EventBus.getDefault().post(new ClotheShorseTimeReportEvent(countdown, 99, 12L, 0));

        assertEquals(1, reported.size());
        // assertSame checks that the listener gets the very object that was posted.
        assertSame(countdown, reported.get(0));
    }

    /** A report without the device uid is dropped. */
    @Test
    public void reportWithoutUidIsDropped() {
        Context context = RuntimeEnvironment.getApplication();
        ClotheShorseTimeReport.getInstance(context).registerClotheShorseTimeReport(listener);

        // This countdown has no uid set, so the report must reach no listener.
        EventBus.getDefault().post(new ClotheShorseTimeReportEvent(new ClotheShorseCountdown(), 99, 13L, 0));

        assertEquals(0, reported.size());
    }

    /** Listeners that unregister themselves on the report do not keep it from the other listeners. */
    @Test
    public void listenersLeavingOnTheReportDoNotStopIt() {
        Context context = RuntimeEnvironment.getApplication();
        final ClotheShorseTimeReport timeReport = ClotheShorseTimeReport.getInstance(context);
        final List<ClotheShorseTimeReportListener> called = new ArrayList<>();
        // Two listeners, each removing itself while the report is being delivered. The test checks
        // that removing the first does not keep the second from being called.
        for (int i = 0; i < 2; i++) {
            timeReport.registerClotheShorseTimeReport(new ClotheShorseTimeReportListener() {
                @Override
                public void onClotheShorseTimeReport(ClotheShorseCountdown clotheShorseCountdown) {
                    called.add(this);
                    timeReport.unregisterClotheShorseTimeReport(this);
                }
            });
        }
        ClotheShorseCountdown countdown = new ClotheShorseCountdown();
        countdown.setUid("airer-1");

        EventBus.getDefault().post(new ClotheShorseTimeReportEvent(countdown, 99, 14L, 0));

        // Both listeners ran once, even though each left the list during delivery.
        assertEquals(2, called.size());
    }
}
