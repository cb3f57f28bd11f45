package com.zenlavex.homemate.flutter.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * An automation's switch on the Flutter home (linkage/activateLinkage): switched off and on again,
 * each answered to Flutter with the server's result, and read back after a new login as the
 * stand-in server kept it (cmd 167).
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterLinkageSwitchTest {

    private static final String LINKAGE_ID = "l0000000000000000000000000000003";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void automationIsSwitchedOffAndOnFromTheHome() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("linkage", new JSONArray().put(new JSONObject()
                .put("linkageId", LINKAGE_ID).put("linkageName", "Night watch").put("uid", StandInHome.HUB_UID)
                .put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId()).put("isPause", 0)
                .put("type", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        // the switch turned off (Flutter's isPause false pauses it: 1), then on again (0)
        switchTo(false, 41L);
        assertEquals(1, readAfterNewLogin());
        switchTo(true, 42L);
        assertEquals(0, readAfterNewLogin());
    }

    private static void switchTo(boolean isPause, long serial) throws Exception {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "activateLinkage");
        message.put("serial", serial);
        message.put("linkageId", LINKAGE_ID);
        message.put("isPause", isPause);
        FlutterSide.send("linkage", message);
        Map<String, Object> reply = FlutterSide.awaitReply(serial);
        assertNotNull("the switch got no answer", reply);
        assertEquals(0, ((Number) JsonUtil2.getMap("message", reply).get("errorCode")).intValue());
    }

    /** The automation's isPause as the app has it after a new login (its local row dropped first). */
    private static int readAfterNewLogin() throws Exception {
        new LinkageDao().deleteLinkageById(LINKAGE_ID);
        assertEquals(0, StandInHome.login());
        assertNotNull("the automation was not read back", new LinkageDao().getLinkageById(LINKAGE_ID));
        return new LinkageDao().getLinkageById(LINKAGE_ID).getIsPause();
    }
}
