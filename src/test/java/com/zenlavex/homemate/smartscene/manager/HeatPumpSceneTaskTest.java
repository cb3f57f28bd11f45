/*
 * Adds a device of type 554 with subDeviceType 1027 and logs in; SceneScreens.newScene then opens
 * a new scene editor with the Heat pump as its task. Clicking the task's action row must start
 * HeatPumpWaterActionActivity for result, and tapping Water on must finish that page, whose result
 * is handed back to the editor. Saving must finish the editor, and the cmd 194 request supplies
 * the new scene number. After newLogin, the pump's scene bind must command set property, with
 * pluse data built from zeroColdWaterStatus for on.
 */
package com.zenlavex.homemate.smartscene.manager;

import static com.zenlavex.homemate.smartscene.manager.SceneScreens.bindOf;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.newLogin;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.row;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.waterheater.HeatPumpWaterActionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * A heat pump water heater (a sub device, type 554 sub type 1027) as a new scene's task, made from
 * the Flutter scene page's "+": its task's action row opens its own action page, where "water on"
 * is chosen; saved against the stand-in server's own answers, the task is read back after a new
 * login with that action.
 */
@RunWith(RobolectricTestRunner.class)
public class HeatPumpSceneTaskTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void heatPumpsActionIsChosenOnItsOwnPage() throws Exception {
        StandInHome.start();
        String pump = StandInHome.addDevice(554, "Heat pump", StandInHome.ROOM_1);
        // The sub type is set after addDevice but before login, so the device read at login
        // already carries it.
        StandInHome.setDeviceField(pump, "subDeviceType", 1027);
        assertEquals(0, StandInHome.login());

        IntelligentSceneManagerActivity editor = SceneScreens.newScene("Heat pump");

        row(editor, "Heat pump").findViewById(R.id.linearAction).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the heat pump's action page did not open", choose);
        // The next line builds HeatPumpWaterActionActivity from this intent whatever the intent
        // names, so this class-name check is what proves which page the row opened.
        assertEquals(HeatPumpWaterActionActivity.class.getName(), choose.intent.getComponent().getClassName());
        HeatPumpWaterActionActivity page = Robolectric.buildActivity(HeatPumpWaterActionActivity.class, choose.intent).setup().get();
        tap(StandInHome.withText(page.findViewById(R.id.actionGroup), "Water on"));
        assertTrue("the heat pump's page kept the user", page.isFinishing());
        shadowOf(editor).receiveResult(choose.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StandInHome.idle();

        // The clock is moved on one second before the save click, as in the other save steps of
        // these tests.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue("the scene was not saved: " + StandInHome.server().getReceived(), StandInHome.waitFor(editor::isFinishing));
        // The scene number is taken from the cmd 194 request, because the new scene's number is
        // not known until the app sends it.
        String sceneNo = StandInHome.awaitRequest(r -> r.optInt("cmd") == 194).getString("sceneNo");

        newLogin(sceneNo);
        SceneBind task = bindOf(sceneNo, pump);
        assertEquals("set property", task.getCommand());
        assertEquals(ObjectModelPropertyMap.zeroColdWaterStatus.generateProperties("on").toString(), task.getPluseData());
    }
}
