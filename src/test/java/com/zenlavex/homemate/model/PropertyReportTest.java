/*
 * Registers an OnPropertyReportListener with the PropertyReport singleton, posts
 * PropertyReportEvents on the EventBus and checks what the listener records. The listener flattens
 * uid, device id, device type, value1, value2 and alarm type into one string. report builds the
 * same event each time, with only the uid changing. tearDown unregisters the listener so the
 * singleton keeps none from an earlier test.
 */
package com.zenlavex.homemate.model;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.i.OnPropertyReportListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Device status reports as the control models (ControlDevice, ControlHelper) receive them: a report
 * event reaches their listener form with its device and values; a report without a uid does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class PropertyReportTest {

    private final List<String> reports = new ArrayList<>();
    private final OnPropertyReportListener listener = new OnPropertyReportListener() {
        @Override
        public void onPropertyReport(String uid, String deviceId, int deviceType, int appDeviceId,
                                     int statusType, int value1, int value2, int value3, int value4,
                                     int alarmType) {
            reports.add(uid + "/" + deviceId + ":" + deviceType + "," + value1 + "," + value2 + "," + alarmType);
        }
    };

    @After
    public void tearDown() {
        PropertyReport.getInstance(RuntimeEnvironment.getApplication()).unregisterPropertyReport(listener);
    }

    /**
     * The asserted string shows that deviceId lamp, deviceType 1, value1 0, value2 200 and
     * alarmType 0 reach the listener. The other positional arguments stay fixed.
     */
    private static PropertyReportEvent report(String uid) {
        return new PropertyReportEvent(42, 7L, 0, uid, "lamp", 0, 1, 0, 0, 200, 0, 0, 0, null, null, null);
    }

    @Test
    public void reportReachesStatusListener() {
        PropertyReport.getInstance(RuntimeEnvironment.getApplication()).registerPropertyReport(listener);

        EventBus.getDefault().post(report("hub1"));

        assertEquals(1, reports.size());
        // Traced: uid hub1, then lamp, then 1, 0, 200 and 0 gives hub1/lamp:1,0,200,0.
        assertEquals("hub1/lamp:1,0,200,0", reports.get(0));
    }

    @Test
    public void reportWithoutUidIsDropped() {
        PropertyReport.getInstance(RuntimeEnvironment.getApplication()).registerPropertyReport(listener);

        // An empty uid counts as no uid. The event is posted, but the listener is never called.
        EventBus.getDefault().post(report(""));

        assertEquals(0, reports.size());
    }
}
