package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * A light switch's panel type from its settings page: the panel-type row opens the picker;
 * choosing "rebound" sends the panel_type setting (cmd 185) to the stand-in server, which keeps it:
 * the picker closes, and after a new login shows rebound chosen; a refused change keeps it open.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTypeActivityTest {

    /** A light switch model whose panel type can be set from firmware 3.3.3 on. */
    private static final String PANEL_MODEL = "bbfed49c738948b989911f9f9f73d759";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void reboundPanelIsSentFromTheSettingsPage() throws Exception {
        StandInHome.start();
        String switchId = StandInHome.addDevice(102, "Light switch", StandInHome.ROOM_1, PANEL_MODEL);
        StandInHome.setDeviceField(switchId, "version", "v3.3.5");
        assertEquals(0, StandInHome.login());
        Device lightSwitch = DeviceDao2.getInstance().getDevice(switchId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", lightSwitch);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        View row = settings.findViewById(R.id.panelTypeDeviceLayout);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(PanelTypeActivity.class.getName(), started.getComponent().getClassName());
        PanelTypeActivity page = Robolectric.buildActivity(PanelTypeActivity.class, started).setup().get();
        page.findViewById(R.id.ll_light_panel_type_rebound).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_check2).getVisibility());

        page.onBarRightClick(null);
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185);
        assertNotNull("the panel type never reached the server", sent);
        assertEquals(switchId, sent.getString("deviceId"));
        assertEquals("panel_type", sent.getString("paramId"));
        assertEquals("1", sent.getString("paramValue"));
        assertTrue(StandInHome.waitFor(page::isFinishing));

        // a new login, on a phone that holds no setting of the switch: the server's row brings it to the picker
        DeviceSettingDao.getInstance().deleteByColumn("deviceId", switchId);
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> DeviceSettingDao.getInstance().getPanelType(switchId) == 1));
        page = Robolectric.buildActivity(PanelTypeActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_check2).getVisibility());

        // the mistake: the server refuses a change, and the picker stays open
        StandInHome.server().addReply(185, new JSONObject().put("status", 1));
        page.findViewById(R.id.rl_light_panel_type_rocker).performClick();
        page.onBarRightClick(null);
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 185 && r != sent));
        String refused = page.getString(R.string.FAIL);
        assertTrue("no refusal shown", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null
                && StandInHome.withText(ShadowToast.getLatestToast().getView(), refused) != null));
        assertFalse(page.isFinishing());
    }
}
