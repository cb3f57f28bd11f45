package com.zenlavex.homemate.device.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.device.bind.SelectBindTypeActivity;
import com.zenlavex.homemate.device.bind.SelectSceneActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * A two-key ZigBee scene panel (type 62) from the stand-in's table reads: the device router opens
 * its key page, a tap on key 1 opens the bind page for key 1 of that panel, and a scene picked
 * there is sent at once as the key's bind (cmd 219, scene control of the scene's number); the
 * bind the server answers is saved and the page closes with its id.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePanelKeyBindTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void keyIsBoundToAPickedScene() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(62, "Scene panel", StandInHome.ROOM_1);
        // the server's answer to the bind: the bind as it keeps it
        StandInHome.server().addReply(219, new JSONObject().put("remoteBind", new JSONObject()
                .put("remoteBindId", "rb-1").put("uid", StandInHome.HUB_UID).put("deviceId", panelId).put("keyNo", 1)
                .put("keyAction", 0).put("bindedDeviceId", "scene-7").put("command", "scene control").put("value1", 7)
                .put("deviceType", 2)));
        assertEquals(0, StandInHome.login());
        Device panel = DeviceDao2.getInstance().getDevice(panelId);

        Intent open = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), panel);
        assertEquals(DeviceSetTwoKeySceneActivity.class.getName(), open.getComponent().getClassName());
        Activity keys = Robolectric.buildActivity(DeviceSetTwoKeySceneActivity.class, open).setup().get();
        keys.findViewById(R.id.panel_v1).performClick();

        Intent bind = Shadows.shadowOf(keys).getNextStartedActivity();
        assertEquals(SelectBindTypeActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(1, bind.getIntExtra("keyNo", -1));
        assertEquals(panelId, ((Device) bind.getSerializableExtra("device")).getDeviceId());

        Thread.sleep(1100);
        SelectBindTypeActivity page = Robolectric.buildActivity(SelectBindTypeActivity.class, bind).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(page);
        page.findViewById(R.id.scene_check_ll).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(SelectSceneActivity.class.getName(), pick.getComponent().getClassName());
        Scene scene = new Scene();
        scene.setSceneNo("scene-7");
        scene.setSceneId(7);
        scene.setSceneName("Good night");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("scene", scene));

        JSONObject sent = null;
        for (int i = 0; i < 250 && sent == null; i++) {
            StandInHome.idle();
            Thread.sleep(20);
            for (JSONObject request : StandInHome.server().getReceived()) {
                if (request.optInt("cmd") == 219) {
                    sent = request;
                }
            }
        }
        assertNotNull("no bind request reached the server", sent);
        JSONObject sentBind = sent.getJSONObject("remoteBind").getJSONObject("arg");
        assertEquals(1, sentBind.getInt("keyNo"));
        assertEquals("scene control", sentBind.getString("order"));
        assertEquals("scene-7", sentBind.getString("targetId"));
        assertEquals(7, sentBind.getJSONObject("value").getInt("value1"));
        for (int i = 0; i < 250 && !page.isFinishing(); i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("rb-1", shadow.getResultIntent().getStringExtra("addBindId"));
        RemoteBind saved = new RemoteBindDao().getByDeviceKeyAction(panelId, 1, 0);
        assertEquals("scene-7", saved.getBindedDeviceId());
    }
}
