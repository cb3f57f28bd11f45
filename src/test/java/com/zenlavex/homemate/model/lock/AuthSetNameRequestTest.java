/*
 * Seeds one door user on the StandInHome server before login, waits until the login's sync has
 * stored it in DoorUserDao, renames it through DeviceApi.startLockSync, and then reads the phone's
 * row back. The callback only raises a flag, so all checks are on the local row, and they hold
 * only if login sync, rename and read happen in that order.
 */
package com.zenlavex.homemate.model.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.dao.DoorUserDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lock's door user of a temporary authorization (type 4) renamed: the server keeps it with the
 * new name (cmd 107), and so does the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthSetNameRequestTest {

    private static final String DOOR_USER = "e0000000000000000000000000000001";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aRenamedTemporaryUserIsKeptWithItsNewName() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(21, "Gate lock", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        // The row has to be on the server before login, since the login's table sync is what
        // brings it to the phone; delFlag 0 keeps it live.
        StandInHome.server().addTableRows("doorUser", new JSONArray().put(new JSONObject()
                .put("doorUserId", DOOR_USER).put("deviceId", lockId).put("uid", StandInHome.HUB_UID)
                .put("authorizedId", 26).put("name", "Visitor").put("type", 4)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        // Without this wait the rename could start before the row has reached the phone.
        assertTrue(StandInHome.waitFor(() -> DoorUserDao.getInstance().findByDoorUserId(DOOR_USER) != null));

        AtomicBoolean answered = new AtomicBoolean();
        // The callback sets the flag on any answer and ignores the event's result, so success is
        // judged only by the row read below.
        DeviceApi.startLockSync(StandInHome.USER, StandInHome.HUB_UID, DOOR_USER, "Grandma", event -> answered.set(true));
        assertTrue(StandInHome.waitFor(answered::get));

        DoorUserData user = DoorUserDao.getInstance().findByDoorUserId(DOOR_USER);
        assertNotNull("the door user is gone from the phone", user);
        // A delete mark would hide a row that is still present, so this checks it apart from the
        // null check.
        assertEquals(0, user.getDelFlag());
        assertEquals("Grandma", user.getName());
    }
}
