/*
 * Every test starts from the same setUp: a lamp in room 1 with value1 set to 1, a type-145 bath
 * heater in room 2, and the server holding the Reading scene with two binds, then a login that
 * must return 0. Edits go through SceneScreens.editor, with each action page built from the intent
 * the editor started for result and its result delivered back by hand. save clicks the save button
 * and waits for the expected cmd and for the editor to finish. After newLogin, bindOf, tasksShown
 * and listedScenes read back what was kept, and card asks the Flutter side for one device's
 * properties.
 */
package com.zenlavex.homemate.smartscene.manager;

import static com.zenlavex.homemate.smartscene.manager.SceneScreens.bindOf;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.check;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.editor;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.listedScenes;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.newLogin;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.newScene;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.row;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.tap;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.tasksShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.bathheater.BathHeaterActionActivity;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manual scenes. One the stand-in server holds as it keeps a scene made in the app ("Reading", a
 * custom scene: the lamp on, the bath heater's light on with warm wind) is changed in its editor
 * as the scene list opens it, each read back after a new login: its new name (cmd 192), the
 * lamp's new action chosen from its task's shown row (195), a removed task (196); saved with no
 * task left, the page refuses it and sends nothing. Run from the Flutter scene list (197), it
 * turns the lamp (off until then) on and the bath heater's warm wind on, which its card shows,
 * also after a new login. A new one is made from the Flutter scene page's "+": its
 * first task the bath heater (other devices), the lamp added with the editor's add button, and
 * the heater's action chosen on its own page (light on, warm wind) from its task's action row;
 * saved against the stand-in server's own answers (cmd 191, then 194), the scene and both tasks
 * are listed after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualSceneEditTest {

    /**
     * A fixed scene number, shared by the seeded rows and every lookup in the tests.
     */
    private static final String SCENE_NO = "sc000000000000000000000000000001";

    private String lamp;
    private String heater;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        heater = StandInHome.addDevice(145, "Bath heater", StandInHome.ROOM_2);
        // value1 is set to 1 before login, and the run test still expects the lamp's card to read
        // Device off at first.
        StandInHome.setStatusField(lamp, "value1", 1);
        long now = System.currentTimeMillis();
        // as the stand-in keeps a scene the user made (191): hers, a custom one (onOffFlag 2)
        StandInHome.server().addTableRows("scene", new JSONArray().put(new JSONObject()
                .put("sceneNo", SCENE_NO).put("userId", StandInHome.userId()).put("sceneName", "Reading")
                .put("familyId", StandInHome.FAMILY_ID).put("roomId", StandInHome.ROOM_1).put("pic", 1).put("onOffFlag", 2)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        StandInHome.server().addTableRows("sceneBind", new JSONArray()
                .put(new JSONObject().put("sceneBindId", "sb000000000000000000000000000001").put("sceneNo", SCENE_NO)
                        .put("uid", StandInHome.HUB_UID).put("deviceId", lamp).put("order", "on").put("delayTime", 0)
                        .put("delFlag", 0).put("createTime", now).put("updateTime", now))
                .put(new JSONObject().put("sceneBindId", "sb000000000000000000000000000002").put("sceneNo", SCENE_NO)
                        .put("uid", StandInHome.HUB_UID).put("deviceId", heater).put("order", "combine control")
                        .put("value2", 100).put("value3", 4).put("freq", 31).put("delayTime", 0)
                        .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void renamedSceneKeepsItsName() throws Exception {
        // The editor is opened with the scene as the local SceneDao holds it after setUp's login.
        IntelligentSceneManagerActivity editor = editor(new SceneDao().getSceneByNo(SCENE_NO));
        editor.findViewById(R.id.cl_add_scene_layout).performClick();
        StandInHome.idle();
        // The name dialog must be both an AlertDialog and the latest dialog; the first EditText
        // found in it receives the new name.
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        find(name.getWindow().getDecorView(), EditText.class).setText("Evening");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInHome.idle();
        // A rename must send 192, and save fails if that request never arrives.
        save(editor, 192);

        newLogin(SCENE_NO);
        assertEquals("Evening", new SceneDao().getSceneByNo(SCENE_NO).getSceneName());
        assertTrue(listedScenes(42L).contains("Evening"));
    }

    @Test
    public void lampsNewActionIsKept() throws Exception {
        IntelligentSceneManagerActivity editor = editor(new SceneDao().getSceneByNo(SCENE_NO));
        row(editor, "Lamp").findViewById(R.id.linearAction).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the lamp's action page did not open", choose);
        SelectActionActivity page = Robolectric.buildActivity(SelectActionActivity.class, choose.intent).setup().get();
        ViewGroup actions = page.findViewById(R.id.actionGroup);
        // Only children tagged with an Action are considered, and the one whose command is off is
        // tapped.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (actions.getChildAt(i).getTag() instanceof Action && "off".equals(((Action) actions.getChildAt(i).getTag()).getCommand())) {
                tap(actions.getChildAt(i));
            }
        }
        assertTrue("the lamp's page did not return", page.isFinishing());
        shadowOf(editor).receiveResult(choose.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StandInHome.idle();
        save(editor, 195);

        newLogin(SCENE_NO);
        // The heater's bind is checked too, so changing the lamp's action must leave the other
        // task's command as seeded.
        assertEquals("off", bindOf(SCENE_NO, lamp).getCommand());
        assertEquals("combine control", bindOf(SCENE_NO, heater).getCommand());
    }

    @Test
    public void removedTaskStaysRemoved() throws Exception {
        IntelligentSceneManagerActivity editor = editor(new SceneDao().getSceneByNo(SCENE_NO));
        // Deleting the heater's row must make the save send 196.
        row(editor, "Bath heater").findViewById(R.id.ivDelete).performClick();
        StandInHome.idle();
        save(editor, 196);

        newLogin(SCENE_NO);
        List<String> shown = tasksShown(new SceneDao().getSceneByNo(SCENE_NO));
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("Lamp"));
    }

    @Test
    public void sceneWithoutATaskIsNotSaved() throws Exception {
        IntelligentSceneManagerActivity editor = editor(new SceneDao().getSceneByNo(SCENE_NO));
        // Both tasks are removed, each followed by idle, so that the next row lookup sees the list
        // after the removal.
        row(editor, "Bath heater").findViewById(R.id.ivDelete).performClick();
        StandInHome.idle();
        row(editor, "Lamp").findViewById(R.id.ivDelete).performClick();
        StandInHome.idle();
        // The clock is moved on one second before the click, as save does.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        StandInHome.idle();

        // The toast's text, read from its first TextView, must be the no-device message, and the
        // editor must stay open.
        assertEquals(editor.getString(R.string.SCENE_BIND_NO_DEVICE),
                find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString());
        assertFalse(editor.isFinishing());
        // Every received request is checked, so neither a rename (192) nor a task removal (196)
        // may have been sent.
        for (JSONObject request : StandInHome.server().getReceived()) {
            assertFalse("sent: " + request, request.optInt("cmd") == 192 || request.optInt("cmd") == 196);
        }
    }

    @Test
    public void sceneWithALampAndABathHeaterIsListedWithBothTasks() throws Exception {
        IntelligentSceneManagerActivity editor = newScene("Bath heater");

        // btnAddAction starts SelectDeviceActivity for result; Lamp is checked there, and
        // onBarRightClick(null) confirms the pick.
        editor.findViewById(R.id.btnAddAction).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        SelectDeviceActivity devices = Robolectric.buildActivity(SelectDeviceActivity.class, pick.intent).setup().get();
        StandInHome.idle();
        check(devices, "Lamp");
        devices.onBarRightClick(null);
        shadowOf(editor).receiveResult(pick.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        StandInHome.idle();
        // Two rows: the bath heater the scene was started with, and the lamp just added.
        assertEquals(2, ((ListView) editor.findViewById(R.id.sceneBind_lv)).getAdapter().getCount());

        row(editor, "Bath heater").findViewById(R.id.linearAction).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the heater's action page did not open", choose);
        BathHeaterActionActivity page = Robolectric.buildActivity(BathHeaterActionActivity.class, choose.intent).setup().get();
        tap(page.findViewById(R.id.open_light));
        tap(page.findViewById(R.id.hot_wind_weak));
        // onBarLeftClick(null) leaves the page, and the assertion below requires it to finish so
        // that a result is ready to deliver.
        page.onBarLeftClick(null);
        assertTrue("the heater's page kept the user", page.isFinishing());
        shadowOf(editor).receiveResult(choose.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StandInHome.idle();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue("the scene was not saved: " + StandInHome.server().getReceived(), StandInHome.waitFor(editor::isFinishing));
        // The new scene number comes from the cmd 194 request.
        String sceneNo = StandInHome.awaitRequest(r -> r.optInt("cmd") == 194).getString("sceneNo");

        newLogin(sceneNo);
        Scene scene = new SceneDao().getSceneByNo(sceneNo);
        String listed = listedScenes(41L);
        assertTrue(listed, listed.contains(scene.getSceneName()));
        List<String> shown = tasksShown(scene);
        assertEquals(shown.toString(), 2, shown.size());
        assertTrue(shown.toString(), shown.toString().contains("Bath heater") && shown.toString().contains("Lamp"));
        SceneBind heaterTask = bindOf(sceneNo, heater);
        assertEquals("combine control", heaterTask.getCommand());
        assertEquals(100, heaterTask.getValue2()); // light on
        assertEquals(4, heaterTask.getValue3()); // warm (weak hot) wind
        assertEquals("on", bindOf(sceneNo, lamp).getCommand());
    }

    @Test
    public void sceneRunFromTheListTurnsTheLampAndTheHeaterOn() throws Exception {
        // Each Flutter message carries its own serial, and card reads the reply that matches its
        // serial.
        assertEquals("Device off", card(lamp, StandInHome.ROOM_1, 43L).get("statusString"));
        assertEquals("Device close", card(heater, StandInHome.ROOM_2, 40L).get("statusString"));
        String listed = listedScenes(44L);
        assertTrue(listed, listed.contains(SCENE_NO));
        Map<String, Object> run = new HashMap<>();
        // startScene on the scene_manage channel runs the scene as the Flutter list would, and a
        // cmd 197 request must follow.
        run.put("action", "startScene");
        run.put("serial", 45L);
        run.put("sceneNo", SCENE_NO);
        FlutterSide.send("scene_manage", run);

        assertNotNull("the scene was not run", StandInHome.awaitRequest(r -> r.optInt("cmd") == 197));
        // A one-element array lets the lambdas below increment the serial, because a captured
        // local must be effectively final; each poll sends a new roomDevice request with the next
        // serial.
        long[] serial = {46L};
        assertTrue("the lamp does not read on", StandInHome.waitFor(() -> "Device on".equals(card(lamp, StandInHome.ROOM_1, serial[0]++).get("statusString"))));
        // Hot wind weak must be the heater card's text once the scene's value3 4 wind applies.
        assertTrue("the heater does not read its wind", StandInHome.waitFor(() -> "Hot wind weak".equals(card(heater, StandInHome.ROOM_2, serial[0]++).get("statusString"))));

        // a phone whose copy of the heater's status no longer holds the wind
        DeviceStatusDao.getInstance().updateValues(heater, 0, 0, 0, 0);
        newLogin(SCENE_NO);
        assertTrue("the heater's wind was not read back", StandInHome.waitFor(() -> "Hot wind weak".equals(card(heater, StandInHome.ROOM_2, serial[0]++).get("statusString"))));
    }

    /** The device's card properties, as the Flutter home gets its room's devices (device_manage, roomDevice). */
    private Map<String, Object> card(String deviceId, String roomId, long serial) {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "roomDevice");
        message.put("serial", serial);
        message.put("roomId", roomId);
        FlutterSide.send("device_manage", message);
        try {
            Map<String, Object> reply = FlutterSide.awaitReply(serial);
            // The reply's message map holds a data list of device maps, and the properties map of
            // the device whose deviceId matches is returned.
            for (Map<String, Object> device : (List<Map<String, Object>>) JsonUtil2.getMap("message", reply).get("data")) {
                if (deviceId.equals(device.get("deviceId"))) {
                    return JsonUtil2.getMap("properties", device);
                }
            }
        } catch (InterruptedException e) {
            // An interruption while awaiting the reply fails the test as an AssertionError,
            // because the method declares no checked exception.
            throw new AssertionError(e);
        }
        // null is returned when the room's reply lists no such device, and the callers then fail
        // when they call get on it.
        return null;
    }

    /** Saves on the editor, which closes on the server's answer to cmd. */
    private static void save(IntelligentSceneManagerActivity editor, int cmd) throws InterruptedException {
        // This runs before the click in every save path here, including the tests that click save
        // directly.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        // The failure message lists every request the server received, showing what was sent
        // instead.
        assertNotNull("no cmd " + cmd + ": " + StandInHome.server().getReceived(), StandInHome.awaitRequest(r -> r.optInt("cmd") == cmd));
        assertTrue("the editor did not close", StandInHome.waitFor(editor::isFinishing));
    }

    /** The first view of that class under view (itself included). */
    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first with children in order: the view itself first, then each
        // child's whole subtree before the next child.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop condition stops at once for a view that is not a ViewGroup, so a leaf returns
        // null unless it matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
