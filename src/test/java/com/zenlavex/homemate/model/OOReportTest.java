/*
 * Posts an OOReportEvent for a device that StandInHome added and checks what a registered
 * OOReportListener receives. The listener appends strings of the form uid/extAddr:status to
 * reports. The event carries the device id while the listener gets the extAddr, so the test reads
 * the extAddr from DeviceDao to build the expected value. tearDown removes the listener from the
 * OOReport singleton before stopping StandInHome, so it stays registered for no other test.
 */
package com.zenlavex.homemate.model;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.OOReportEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A device's online report as the security list takes it (OOReport.OOReportListener): the listener
 * gets the hub uid, the device's extAddr and the online state.
 */
@RunWith(RobolectricTestRunner.class)
public class OOReportTest {

    private final List<String> reports = new ArrayList<>();
    private final OOReport.OOReportListener listener = (uid, extAddr, ooStatus) -> reports.add(uid + "/" + extAddr + ":" + ooStatus);

    @After
    public void tearDown() {
        OOReport.getInstance(RuntimeEnvironment.getApplication()).removeOOReport(listener);
        StandInHome.stop();
    }

    @Test
    public void offlineReportReachesTheListener() throws Exception {
        StandInHome.start();
        String sensor = StandInHome.addDevice(46, "Front door", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        String extAddr = DeviceDao.getInstance().getDevice(sensor).getExtAddr();
        OOReport.getInstance(RuntimeEnvironment.getApplication()).registerOOReport(listener);

        // Arguments: hub uid, device id, online status 0, serial 7 and a final true. The
        // assertions run right after post with no waiting, so delivery happens during the post
        // call.
        EventBus.getDefault().post(new OOReportEvent(StandInHome.HUB_UID, sensor, 0, 7L, true));

        assertEquals(1, reports.size());
        assertEquals(StandInHome.HUB_UID + "/" + extAddr + ":0", reports.get(0));
    }
}
