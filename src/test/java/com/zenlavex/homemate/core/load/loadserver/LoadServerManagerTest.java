/*
 * Checks that StandInHome.login() syncs the family's tables. Afterwards the family is current, its
 * devices and rooms are stored locally, and a device added beforehand keeps its room. The requests
 * StandInHome's server received must include a getOauthToken call and a readtable call. The
 * readtable call must carry a non-empty access token and the family id. StandInHome is started in
 * the test and stopped after it.
 */
package com.zenlavex.homemate.core.load.loadserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The login's table sync: the HTTP token step, then the table read, whose rows the app saves.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadServerManagerTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void loginSavesTheTablesReadWithTheToken() throws Exception {
        StandInHome.start();
        // addDevice returns the new device's id, which is used below to read the lamp back from
        // DeviceDao2.
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_2);

        assertEquals(0, StandInHome.login());

        assertEquals(StandInHome.FAMILY_ID, FamilyHelper.getCurrentFamilyId());
        List<String> names = new ArrayList<>();
        for (Device device : DeviceDao2.getInstance().queryAllByFamily(StandInHome.FAMILY_ID)) {
            names.add(device.getDeviceName());
        }
        // This test never adds "Hub", yet the assertion expects it among the family's devices
        // alongside the lamp; the list is the failure message.
        assertTrue(names.toString(), names.contains("Lamp") && names.contains("Hub"));
        // Two rooms are expected for the family after the sync.
        assertEquals(2, RoomDao.getInstance().getRoomsByFamily(StandInHome.FAMILY_ID).size());
        assertEquals(StandInHome.ROOM_2, DeviceDao2.getInstance().getDevice(lamp).getRoomId());
        String token = null;
        String readToken = null;
        // token only records that a token request was seen; readToken keeps the access token of
        // the last readtable request, whose family id is checked on the way.
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optString("path").endsWith("getOauthToken")) {
                token = "asked";
            } else if (request.optString("path").endsWith("readtable")) {
                readToken = request.optString("accessToken");
                assertEquals(StandInHome.FAMILY_ID, request.optString("familyId"));
            }
        }
        assertEquals("asked", token);
        assertTrue(readToken != null && !readToken.isEmpty());
    }
}
