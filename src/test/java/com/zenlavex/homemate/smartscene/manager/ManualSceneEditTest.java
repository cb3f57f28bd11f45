package com.zenlavex.homemate.smartscene.manager;

import static com.zenlavex.homemate.smartscene.manager.SceneScreens.bindOf;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.editor;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.listedScenes;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.newLogin;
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
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;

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
import java.util.List;

/**
 * A manual scene the stand-in server holds ("Reading": the lamp on, the bath heater's light on
 * with warm wind), changed in its editor as the scene list opens it, each read back after a new
 * login: its new name (cmd 192), the lamp's new action chosen from its task's action row (195), a
 * removed task (196). Saved with no task left, the page refuses it and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualSceneEditTest {

    private static final String SCENE_NO = "sc000000000000000000000000000001";

    private String lamp;
    private String heater;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        heater = StandInHome.addDevice(145, "Bath heater", StandInHome.ROOM_2);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("scene", new JSONArray().put(new JSONObject()
                .put("sceneNo", SCENE_NO).put("sceneName", "Reading").put("familyId", StandInHome.FAMILY_ID)
                .put("roomId", StandInHome.ROOM_1).put("pic", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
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
        IntelligentSceneManagerActivity editor = editor(new SceneDao().getSceneByNo(SCENE_NO));
        editor.findViewById(R.id.cl_add_scene_layout).performClick();
        StandInHome.idle();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        find(name.getWindow().getDecorView(), EditText.class).setText("Evening");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInHome.idle();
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
        assertEquals("off", bindOf(SCENE_NO, lamp).getCommand());
        assertEquals("combine control", bindOf(SCENE_NO, heater).getCommand());
    }

    @Test
    public void removedTaskStaysRemoved() throws Exception {
        IntelligentSceneManagerActivity editor = editor(new SceneDao().getSceneByNo(SCENE_NO));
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
        row(editor, "Bath heater").findViewById(R.id.ivDelete).performClick();
        StandInHome.idle();
        row(editor, "Lamp").findViewById(R.id.ivDelete).performClick();
        StandInHome.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        StandInHome.idle();

        assertEquals(editor.getString(R.string.SCENE_BIND_NO_DEVICE),
                find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString());
        assertFalse(editor.isFinishing());
        for (JSONObject request : StandInHome.server().getReceived()) {
            assertFalse("sent: " + request, request.optInt("cmd") == 192 || request.optInt("cmd") == 196);
        }
    }

    /** Saves on the editor, which closes on the server's answer to cmd. */
    private static void save(IntelligentSceneManagerActivity editor, int cmd) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        assertNotNull("no cmd " + cmd + ": " + StandInHome.server().getReceived(), StandInHome.awaitRequest(r -> r.optInt("cmd") == cmd));
        assertTrue("the editor did not close", StandInHome.waitFor(editor::isFinishing));
    }

    /** The first view of that class under view (itself included). */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
