package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;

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
 * Signal enhancement from a mix switch's settings page: the row opens the page, which shows its
 * title, its labelled switch and a save button; turning the switch on and saving sends the device setting (cmd 185) to the stand-in server, which
 * keeps it: the page closes, and after a new login shows the switch on, which saving as shown sends on; a refused change keeps
 * the page open.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalEnhancementActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void enhancementIsSentFromTheSettingsPage() throws Exception {
        StandInHome.start();
        String switchId = StandInHome.addDevice(518, "Mix switch", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixSwitch = DeviceDao2.getInstance().getDevice(switchId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", mixSwitch);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        View row = settings.findViewById(R.id.signalEnhancementLayout);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(SignalEnhancementActivity.class.getName(), started.getComponent().getClassName());
        SignalEnhancementActivity page = Robolectric.buildActivity(SignalEnhancementActivity.class, started).setup().get();
        String label = page.getString(R.string.signal_enhancement);
        assertEquals(label, ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(label, ((TextView) page.findViewById(R.id.civ_signal_enhancement).findViewById(R.id.leftText)).getText().toString());
        View save = page.findViewById(R.id.right_tv);
        assertEquals(page.getString(R.string.save), ((TextView) save).getText().toString());
        View enhance = page.findViewById(R.id.rightCheck);
        assertEquals(View.VISIBLE, enhance.getVisibility());
        enhance.performClick();

        save.performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185);
        assertNotNull("the setting never reached the server", sent);
        JSONObject param = sent.getJSONArray("deviceSettings").getJSONObject(0);
        assertEquals("signal_enhancement", param.getString("paramId"));
        assertEquals("true", param.getString("paramValue"));
        assertTrue(StandInHome.waitFor(page::isFinishing));

        // a new login, on a phone that holds no setting of the switch: the server's row brings it to the page
        DeviceSettingDao.getInstance().deleteByColumn("deviceId", switchId);
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> DeviceSettingDao.getInstance().findSetting(switchId, "signal_enhancement") != null));
        page = Robolectric.buildActivity(SignalEnhancementActivity.class, started).setup().get();
        assertTrue(((CustomItemView) page.findViewById(R.id.civ_signal_enhancement)).isChecked());
        // saved as shown, without touching the switch: the setting stays on
        page.findViewById(R.id.right_tv).performClick();
        JSONObject kept = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185 && r != sent);
        assertNotNull("the shown setting never reached the server", kept);
        assertEquals("true", kept.getJSONArray("deviceSettings").getJSONObject(0).getString("paramValue"));
        assertTrue(StandInHome.waitFor(page::isFinishing));
        page = Robolectric.buildActivity(SignalEnhancementActivity.class, started).setup().get();

        // the mistake: the server refuses a change, and the page stays open
        StandInHome.server().addReply(185, new JSONObject().put("status", 1));
        page.findViewById(R.id.rightCheck).performClick();
        page.findViewById(R.id.right_tv).performClick();
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 185 && r != sent && r != kept));
        String refused = page.getString(R.string.FAIL);
        assertTrue("no refusal shown", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null
                && StandInHome.withText(ShadowToast.getLatestToast().getView(), refused) != null));
        assertFalse(page.isFinishing());
    }
}
