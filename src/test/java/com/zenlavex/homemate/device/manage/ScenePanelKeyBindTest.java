package com.zenlavex.homemate.device.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A two-key ZigBee scene panel (type 62) from the stand-in's table reads: the device router opens
 * its key page, a tap on key 1 opens the bind page for key 1 of that panel, and a scene picked
 * there is sent at once as the key's bind (cmd 219, scene control of the scene's number); the
 * bind the server keeps and answers (with its new id) is saved and the page closes with that id.
 * A key that is bound already is edited instead (cmd 220, the new bind and the id of the bind it replaces), and the answer
 * replaces the old row. A panel that is offline is not bound: the page shows the remote bind tip
 * and sends nothing.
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
        SelectBindTypeActivity page = openKey1BindPage(panelId);
        ShadowActivity shadow = Shadows.shadowOf(page);
        pickScene(page);

        JSONObject sent = StandInHome.awaitRequest(request -> request.optInt("cmd") == 219);
        assertNotNull("no bind request reached the server", sent);
        // the bind as the server keeps it: the panel's own deviceId and key, the scene it runs
        JSONObject sentBind = sent.getJSONObject("remoteBind");
        assertEquals(panelId, sentBind.getString("deviceId"));
        assertEquals(1, sentBind.getInt("keyNo"));
        assertEquals("scene control", sentBind.getString("order"));
        assertEquals("scene-7", sentBind.getString("bindedDeviceId"));
        assertEquals(7, sentBind.getInt("value1"));
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !page.isFinishing(); i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        RemoteBind saved = new RemoteBindDao().getByDeviceKeyAction(panelId, 1, 0);
        assertEquals("scene-7", saved.getBindedDeviceId());
        assertEquals(saved.getRemoteBindId(), shadow.getResultIntent().getStringExtra("addBindId"));
    }

    @Test
    public void aBoundKeyIsRebound() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(62, "Scene panel", StandInHome.ROOM_1);
        // key 1 runs scene 3 already (bind rb-0 in the table reads)
        StandInHome.server().addTableRows("remoteBind", new JSONArray().put(sceneBind("rb-0", panelId, "scene-3", 3)));
        SelectBindTypeActivity page = openKey1BindPage(panelId);
        ShadowActivity shadow = Shadows.shadowOf(page);
        pickScene(page);

        JSONObject sent = StandInHome.awaitRequest(request -> request.optInt("cmd") == 220);
        assertNotNull("no bind edit reached the server", sent);
        assertEquals("rb-0", sent.getString("deleteRemoteBindId"));
        assertEquals("scene-7", sent.getJSONObject("remoteBind").getString("bindedDeviceId"));
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !page.isFinishing(); i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        assertNull(new RemoteBindDao().getByRemoteBindId("rb-0"));
        RemoteBind saved = new RemoteBindDao().getByDeviceKeyAction(panelId, 1, 0);
        assertEquals("scene-7", saved.getBindedDeviceId());
        assertEquals(saved.getRemoteBindId(), shadow.getResultIntent().getStringExtra("addBindId"));
    }

    @Test
    public void anOfflinePanelIsNotBound() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(62, "Scene panel", StandInHome.ROOM_1);
        StandInHome.setStatusField(panelId, "online", 0);
        SelectBindTypeActivity page = openKey1BindPage(panelId);

        pickScene(page);
        StandInHome.idle();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("no offline tip", find(content, page.getString(R.string.device_set_remote_bind_tips)));
        for (JSONObject request : StandInHome.server().getReceived()) {
            assertNotEquals(219, request.optInt("cmd"));
        }
        assertFalse(page.isFinishing());
    }

    /** Logs in, opens the panel's key page from the device router and taps key 1. */
    private static SelectBindTypeActivity openKey1BindPage(String panelId) throws Exception {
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
        // the bind page's rows ignore a tap within 500 ms of the last one
        ClickUtil.resetClickTime();
        return Robolectric.buildActivity(SelectBindTypeActivity.class, bind).setup().get();
    }

    /** The scene row opens the scene picker, which hands back the scene "scene-7". */
    private static void pickScene(SelectBindTypeActivity page) {
        ShadowActivity shadow = Shadows.shadowOf(page);
        page.findViewById(R.id.scene_check_ll).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(SelectSceneActivity.class.getName(), pick.getComponent().getClassName());
        Scene scene = new Scene();
        scene.setSceneNo("scene-7");
        scene.setSceneId(7);
        scene.setSceneName("Good night");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("scene", scene));
    }

    /** Key 1 of the panel bound to run a scene, as the server keeps such a bind. */
    private static JSONObject sceneBind(String remoteBindId, String panelId, String sceneNo, int sceneId) throws Exception {
        return new JSONObject().put("remoteBindId", remoteBindId).put("uid", StandInHome.HUB_UID).put("deviceId", panelId)
                .put("keyNo", 1).put("keyAction", 0).put("bindedDeviceId", sceneNo).put("order", "scene control")
                .put("value1", sceneId).put("deviceType", 2);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
