/*
 * Seeds two modes for a MixPad D light on the stub server, with the hub's device type set to 114,
 * then logs in and goes from the light's page through settings to the mode list. One mode is
 * renamed through its row's edit menu and the editor; the other is removed through its row's
 * remove menu. The phone's rows are then made stale, with the renamed one deleted and the removed
 * one written back, before a fresh login. The final poll passes only if the list the phone ends
 * with matches the server's. named, mode and shows serve the test: named reads the phone's
 * displayed modes, mode builds a server row, and shows polls the list for a text.
 */
package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * A MixPad's D light, from its page's settings to "mode management": a mode renamed from its row's
 * edit menu (cmd 104) and another removed from its row's remove menu (cmd 366) show so in the list,
 * and stay so after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadDLightModeManageTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Returns the first displayed mode with that exact name, or null when there is none or the
     * list itself is null.
     */
    private static FrequentlyMode named(String lightId, String name) {
        List<FrequentlyMode> modes = new FrequentlyModeDao().getDisplayModes(lightId, true);
        for (int i = 0; modes != null && i < modes.size(); i++) {
            if (name.equals(modes.get(i).getName())) {
                return modes.get(i);
            }
        }
        return null;
    }

    /**
     * Builds one server row; the id and modeId given here are reused later when the phone's stale
     * rows are written back.
     */
    private static JSONObject mode(String id, String lightId, int modeId, String name, long now) throws Exception {
        return new JSONObject().put("frequentlyModeId", id).put("deviceId", lightId).put("uid", StandInHome.HUB_UID)
                .put("modeId", modeId).put("name", name).put("command", "move to level").put("value1", 0).put("value2", 80)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now);
    }

    /**
     * Polls and lays out the list on each round, because rows arrive only after the modes load;
     * the result is false if the text never shows in time.
     */
    private static boolean shows(RecyclerView list, String text) throws Exception {
        return StandInHome.waitFor(() -> {
            StandInHome.layout(list);
            return StandInHome.withText(list, text) != null;
        });
    }

    @Test
    public void aRenamedAndARemovedModeStaySoAfterANewLogin() throws Exception {
        StubCloudServer server = StandInHome.start();
        StandInHome.setDeviceField(StandInHome.HUB_DEVICE_ID, "deviceType", 114);
        String lightId = StandInHome.addDevice(0, "Ceiling", StandInHome.ROOM_1, "VirtualModelidForMixpadD");
        long now = System.currentTimeMillis();
        // Two modes: "Reading" to rename and "Night" to remove.
        server.addTableRows("frequentlyMode", new JSONArray().put(mode("m0000000000000000000000000000001", lightId, 1, "Reading", now))
                .put(mode("m0000000000000000000000000000002", lightId, 2, "Night", now)));
        assertEquals(0, StandInHome.login());

        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lightId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SingleLightActivity page = Robolectric.buildActivity(SingleLightActivity.class, started).setup().get();
        // The right bar button on the light's page opens its settings.
        page.onBarRightClick(page.findViewById(R.id.nbTitle));
        started = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), started.getComponent().getClassName());
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, started).setup().get();
        StandInHome.idle();
        View modeManage = settings.findViewById(R.id.mode_manage);
        assertEquals(View.VISIBLE, modeManage.getVisibility());
        modeManage.performClick();
        started = shadowOf(settings).getNextStartedActivity();
        assertEquals(LightModeManagerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<LightModeManagerActivity> opened = Robolectric.buildActivity(LightModeManagerActivity.class, started).setup();
        LightModeManagerActivity manager = opened.get();
        RecyclerView list = manager.findViewById(R.id.recyclerView);
        // The seeded modes must be listed before a row's menu can be found.
        assertTrue(shows(list, "Reading"));

        // the row's edit menu: the mode renamed
        StandInHome.withText(list.findContainingItemView(StandInHome.withText(list, "Reading")),
                manager.getString(R.string.scenelinkage_tab_edit)).performClick();
        // The edit menu opens the editor for that mode.
        started = shadowOf(manager).getNextStartedActivity();
        assertEquals(EditLightModeActivity.class.getName(), started.getComponent().getClassName());
        // The list is paused and stopped while the editor is on top, as on a device, and restarted
        // once the editor closes.
        opened.pause().stop();
        EditLightModeActivity edit = Robolectric.buildActivity(EditLightModeActivity.class, started).setup().get();
        ((EditText) edit.findViewById(R.id.frequentlyModeName)).setText("Dinner");
        edit.onBarRightClick(edit.findViewById(R.id.navigationCocoBar));
        // The editor finishes only after the save, so the test polls for that before checking the
        // list.
        assertTrue("the mode page did not close", StandInHome.waitFor(edit::isFinishing));
        // Brings the list back to the front so it can show the renamed mode.
        opened.restart().resume();
        assertTrue(shows(list, "Dinner"));

        // the row's remove menu: the mode gone from the list
        StandInHome.withText(list.findContainingItemView(StandInHome.withText(list, "Night")),
                manager.getString(R.string.remove)).performClick();
        // Removal is checked by polling until no row shows "Night".
        assertTrue(StandInHome.waitFor(() -> {
            StandInHome.layout(list);
            return StandInHome.withText(list, "Night") == null;
        }));

        // a new login, on a phone that lost the renamed mode's row and still holds the removed one
        new FrequentlyModeDao().deleteByFrequentlyModeId("m0000000000000000000000000000001");
        // A local "Night" row with the server's id and modeId 2 is written back, so the phone
        // holds a stale copy that login must drop.
        FrequentlyMode night = new FrequentlyMode();
        night.setFrequentlyModeId("m0000000000000000000000000000002");
        night.setDeviceId(lightId);
        night.setModeId(2);
        night.setName("Night");
        new FrequentlyModeDao().saveData(night);
        // Logging in from the login page must land on MainActivity.
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        // Both conditions sit in one poll, so the test waits until the new login has brought back
        // "Dinner" and dropped "Night".
        assertTrue(StandInHome.waitFor(() -> named(lightId, "Dinner") != null && named(lightId, "Night") == null));
    }
}
