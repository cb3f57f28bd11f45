/*
 * Checks that AlarmHelper.setEnergyRemindAlarm schedules an alarm at the start of the current
 * family's type-11 push window, and that the alarm, once fired, posts a ViewEvent naming the
 * messagePush table only when the clock reaches that time. The test instance itself is the
 * EventBus subscriber and records each ViewEvent in a list. The shadow AlarmManager supplies both
 * the scheduled time and the PendingIntent that the test fires.
 */
package com.zenlavex.homemate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * Energy-saving reminder: the family's reminder window (push setting type 11) sets an alarm at
 * its start; the alarm's receiver refreshes the home page (a "messagePush" view event) then.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyRemindAlarmTest {

    /**
     * Filled on the main thread by onEventMainThread, which EventBus finds by its method name.
     */
    private final List<ViewEvent> events = new ArrayList<>();

    public void onEventMainThread(ViewEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // Unregisters so that events from later tests do not reach this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Formats to the minute with seconds set to 00, so 14:05:37 becomes "14:05:00".
     */
    private static String hhmm(Calendar c) {
        return String.format(Locale.ENGLISH, "%02d:%02d:00", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void theReminderStartFiresAndRefreshesTheHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FamilyManager.saveCurrentFamilyId("family1");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 2);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        MessagePush push = new MessagePush();
        push.setPushId("push1");
        push.setUserId("user1");
        push.setFamilyId("family1");
        push.setType(11);
        push.setIsPush(0);
        // The window starts two hours ahead but is cut to the minute. At 10:30:45 the start
        // becomes "12:30:00", which is 119 min 15 s away, so the check below accepts more than 110
        // and up to 121 minutes.
        push.setStartTime(hhmm(start));
        push.setEndTime(hhmm(end));
        push.setDelFlag(0);
        push.setUpdateTime(System.currentTimeMillis());
        new MessagePushDao().insertOne(push);
        EventBus.getDefault().register(this);

        AlarmHelper.setEnergyRemindAlarm(context, true);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no reminder alarm", alarm);
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue("alarm at " + wait + " ms", wait > TimeUnit.MINUTES.toMillis(110) && wait <= TimeUnit.MINUTES.toMillis(121));

        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        // The first idle runs only the tasks that are already due, and the refresh is not among
        // them.
        assertEquals(0, events.size());
        // Moving the clock a second past wait lets the delayed refresh run exactly once.
        ShadowLooper.idleMainLooper(wait + 1000, TimeUnit.MILLISECONDS);
        assertEquals(1, events.size());
        assertEquals("messagePush", events.get(0).tableNames.get(0));
    }
}
