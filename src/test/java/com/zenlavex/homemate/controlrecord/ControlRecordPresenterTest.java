package com.zenlavex.homemate.controlrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.model.control.ControlDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A control record for a device the user switched: once the stand-in server answers the control,
 * the record (the device's id, its name, the room) is kept in deviceCtrlRecord as not uploaded, as
 * the record server is not there, for the upload after the next table read.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlRecordPresenterTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void switchingALampKeepsItsControlRecord() throws Exception {
        StandInHome.start();
        String lampId = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        new ControlDevice(RuntimeEnvironment.getApplication()) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int resultCode) {
            }
        }.on(StandInHome.HUB_UID, lampId);

        ControlRecordDbBean record = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && record == null; i++) {
            StandInHome.idle();
            List<ControlRecordDbBean> records = new ControlRecordDao().findUnuploaded();
            record = records.isEmpty() ? null : records.get(0);
            Thread.sleep(20);
        }
        assertNotNull("no control record was kept", record);
        assertEquals(lampId, record.getObjId());
        assertTrue(record.getCtrlData(), record.getCtrlData().contains("Lamp")
                && record.getCtrlData().contains(StandInHome.ROOM_1_NAME));
    }
}
