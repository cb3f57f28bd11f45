/*
 * launch starts DialogHostActivity from a caller, and the listener passed to launch then receives
 * each life-cycle callback of that host. Recorder logs the callback names in order so the tests
 * can compare whole sequences. The first test runs a full life cycle, then shows that a host built
 * without launch's intent adds no events. The second shows that recreating the host, as when the
 * screen turns, keeps reporting to the same listener.
 */
package com.zenlavex.homemate.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The blank host for dialogs over any screen: its life cycle reaches the caller's listener, then lets go of it. */
@RunWith(RobolectricTestRunner.class)
public class DialogHostActivityTest {

    /**
     * The activity and bundle arguments are ignored, and only the order of the callbacks is kept.
     */
    private static class Recorder implements DialogHostActivity.ActivityLifecycleListener {
        final List<String> events = new ArrayList<>();

        @Override public void onActivityCreated(Activity a, Bundle b) { events.add("created"); }
        @Override public void onActivityStarted(Activity a) { events.add("started"); }
        @Override public void onActivityResumed(Activity a) { events.add("resumed"); }
        @Override public void onActivityPaused(Activity a) { events.add("paused"); }
        @Override public void onActivityStopped(Activity a) { events.add("stopped"); }
        @Override public void onActivityDestroyed(Activity a) { events.add("destroyed"); }
    }

    @Test
    public void hostForwardsLifecycleAndForgetsListener() {
        // setup() takes the caller through create, start and resume so that it can start another
        // activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        DialogHostActivity.launch(caller, recorder);

        // Robolectric records started activities instead of running them. This returns the intent
        // that launch sent.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DialogHostActivity.class.getName(), started.getComponent().getClassName());

        // The host is built from that intent, so whatever launch put in it reaches the host's
        // onCreate.
        ActivityController<DialogHostActivity> host = Robolectric.buildActivity(DialogHostActivity.class, started).setup();
        host.pause().stop().destroy();
        // setup() gives created, started and resumed, and the explicit pause, stop and destroy
        // give the other three.
        assertEquals(List.of("created", "started", "resumed", "paused", "stopped", "destroyed"), recorder.events);

        // a later host, started without launch(), reports to nobody
        Robolectric.buildActivity(DialogHostActivity.class).setup().destroy();
        // There are still six events: neither the destroyed first host nor a new host built with
        // no intent reaches the listener.
        assertEquals(6, recorder.events.size());
    }

    @Test
    public void aRotatedHostKeepsReportingToTheListener() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        DialogHostActivity.launch(caller, recorder);

        ActivityController<DialogHostActivity> host = Robolectric.buildActivity(DialogHostActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        // Clearing drops the three events from setup, so the assert below sees only those caused
        // by recreate.
        recorder.events.clear();
        // the screen turns: the host is made again, and is not gone
        host.recreate();
        // The old instance is paused and stopped and a new one created, started and resumed. No
        // destroyed is recorded, so the listener is kept across the change.
        assertEquals(List.of("paused", "stopped", "created", "started", "resumed"), recorder.events);
        host.pause().stop().destroy();
        // Only the last event is checked: after the recreate, the real destroy still reaches the
        // listener.
        assertEquals("destroyed", recorder.events.get(recorder.events.size() - 1));
    }
}
