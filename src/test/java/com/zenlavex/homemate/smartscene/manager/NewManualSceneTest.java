package com.zenlavex.homemate.smartscene.manager;

import static com.zenlavex.homemate.smartscene.manager.SceneScreens.bindOf;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.listedScenes;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.newLogin;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.row;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.tap;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.tasksShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.bathheater.BathHeaterActionActivity;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.flutter.FlutterSide;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/**
 * A manual scene made from the Flutter scene page's "+": its first task the bath heater (other
 * devices), the lamp added with the editor's add button, and the heater's action chosen on its own
 * page (light on, warm wind) from its task's action row; saved against the stand-in server's own
 * answers (cmd 191, then 194), the scene and both tasks are listed after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class NewManualSceneTest {

    private String lamp;
    private String heater;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        heater = StandInHome.addDevice(145, "Bath heater", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void sceneWithALampAndABathHeaterIsListedWithBothTasks() throws Exception {
        FlutterSide.openNativePage(CreateSmartSelectConditionActivity.class.getName(), null);
        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AddActionItem manual = new AddActionItem();
        manual.setActionItemText(conditions.getString(R.string.scene));
        conditions.onItemClick(null, manual);
        CreateSmartSelectTaskActivity tasks = Robolectric.buildActivity(CreateSmartSelectTaskActivity.class,
                shadowOf(conditions).getNextStartedActivity()).setup().get();
        tasks.onItemClick(null, new AddActionItem(1, 10, 0, tasks.getString(R.string.device_other)));
        SelectDeviceActivity others = Robolectric.buildActivity(SelectDeviceActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        check(others, "Bath heater");
        others.onBarRightClick(null);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class,
                shadowOf(others).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        editor.findViewById(R.id.btnAddAction).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        SelectDeviceActivity devices = Robolectric.buildActivity(SelectDeviceActivity.class, pick.intent).setup().get();
        StandInHome.idle();
        check(devices, "Lamp");
        devices.onBarRightClick(null);
        shadowOf(editor).receiveResult(pick.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        StandInHome.idle();
        assertEquals(2, ((ListView) editor.findViewById(R.id.sceneBind_lv)).getAdapter().getCount());

        row(editor, "Bath heater").findViewById(R.id.linearAction).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the heater's action page did not open", choose);
        BathHeaterActionActivity page = Robolectric.buildActivity(BathHeaterActionActivity.class, choose.intent).setup().get();
        tap(page.findViewById(R.id.open_light));
        tap(page.findViewById(R.id.hot_wind_weak));
        page.onBarLeftClick(null);
        assertTrue("the heater's page kept the user", page.isFinishing());
        shadowOf(editor).receiveResult(choose.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StandInHome.idle();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue("the scene was not saved: " + StandInHome.server().getReceived(), StandInHome.waitFor(editor::isFinishing));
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

    /** Marks the device of that name in the device picker's list. */
    private static void check(SelectDeviceActivity picker, String name) {
        ListView devices = picker.findViewById(R.id.lvDevice);
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            View item = devices.getAdapter().getView(i, null, devices);
            if (name.equals(((TextView) item.findViewById(R.id.tv_device_name)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not in the device list");
    }
}
