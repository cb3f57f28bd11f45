/*
 * Pushes cmd 286 property reports from StandInHome's server to a logged-in client, then polls the
 * local DevicePropertyStatus table until the reported value shows up.
 * DevicePropertyStatusReport.init runs after login and before each push, so the report has a
 * receiver when it arrives. Each push carries its own serial, 7101 or 7102.
 */
package com.zenlavex.homemate.model.device.deviceProperty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hub reports a property (cmd 286) with no device id, for a uid that holds several devices:
 * the stored row of that uid and property takes the reported value.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePropertyStatusReportTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void reportWithoutDeviceIdUpdatesTheRowOfItsUid() throws Exception {
        StandInHome.start();
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        // A second device under the same hub uid, so the uid alone does not name a single device.
        StandInHome.addDevice(1, "Lamp 2", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
        DevicePropertyStatusReport.getInstance().init(RuntimeEnvironment.getApplication());
        DevicePropertyStatus stored = new DevicePropertyStatus();
        stored.setUid(StandInHome.HUB_UID);
        stored.setDeviceId(lamp);
        stored.setProperty("music_volume");
        stored.setValue("10");
        // This pre-stored row ties music_volume to the first lamp. The report, which has no device
        // id, must update this row.
        DevicePropertyStatusDao.getInstance().insertData(stored);

        StandInHome.server().push(new JSONObject().put("cmd", 286).put("serial", 7101).put("uid", StandInHome.HUB_UID)
                .put("statusList", new JSONArray().put(new JSONObject().put("property", "music_volume").put("value", "30"))));
        String value = null;
        // Polls in 20 ms steps for up to WAIT_MS, idling and re-reading the row each round. The
        // loop stops as soon as the value reads 30.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !"30".equals(value); i++) {
            StandInHome.idle();
            Thread.sleep(20);
            value = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(lamp, "music_volume").getValue();
        }
        assertEquals("30", value);
    }

    @Test
    public void firstReportWithoutDeviceIdIsStoredUnderTheOnlyDeviceOfItsUid() throws Exception {
        StandInHome.start();
        String speaker = StandInHome.addDevice(1, "Speaker", StandInHome.ROOM_1);
        // The speaker gets its own uid, so it is the only device under that uid, and the test
        // stores no row for it beforehand.
        StandInHome.setOwnUid(speaker, "5b0000000001");
        assertEquals(0, StandInHome.login());
        DevicePropertyStatusReport.getInstance().init(RuntimeEnvironment.getApplication());

        StandInHome.server().push(new JSONObject().put("cmd", 286).put("serial", 7102).put("uid", "5b0000000001")
                .put("statusList", new JSONArray().put(new JSONObject().put("property", "music_volume").put("value", "40"))));
        // Unlike the first test, the row may not exist yet, so the check allows null while it
        // waits.
        assertTrue(StandInHome.waitFor(() -> {
            DevicePropertyStatus row = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(speaker, "music_volume");
            return row != null && "40".equals(row.getValue());
        }));
    }
}
