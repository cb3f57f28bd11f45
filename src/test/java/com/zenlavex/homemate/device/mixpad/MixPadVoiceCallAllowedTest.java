package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The MixPads the hall MixPad's voice calls may reach, whose calls are on (its push setting):
 * from its manager page, voice call, the settings button, the allowed MixPads' row, the bedroom
 * MixPad picked and back; the stand-in server keeps it (cmd 260, authorityType 3) and answers it
 * (cmd 295), so after a new login the page shows the bedroom MixPad's room again.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadVoiceCallAllowedTest {

    private static final String MIXPAD_UID = "b0c1d2e3f4a5";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void allowedMixPadIsBackAfterANewLogin() throws Exception {
        StandInHome.start();
        String hallId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1, "MixPadGGL");
        StandInHome.setOwnUid(hallId, MIXPAD_UID);
        String bedroomId = StandInHome.addDevice(114, "Bedroom MixPad", StandInHome.ROOM_2, "MixPadGGL");
        // the system version the bedroom MixPad's uid runs, new enough to be called
        StandInHome.setGatewayField("softwareVersion", "mixpad_5.3.24.320");
        // the hall MixPad's voice calls turned on before (its push setting, type 28)
        StandInHome.server().addTableRows("messagePush", new JSONArray().put(new JSONObject()
                .put("pushId", "p1").put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId())
                .put("type", 28).put("authorizedId", 1).put("uid", MIXPAD_UID).put("taskId", hallId).put("delFlag", 0)));
        assertEquals(0, StandInHome.login());

        MixPadVoiceCallSettingActivity page = voiceCallPage(hallId);
        TextView allowed = page.findViewById(R.id.tv_allow_call_mixpad_value);
        assertEquals("", allowed.getText().toString());
        page.findViewById(R.id.rl_allow_call_mixpad).performClick();
        StandInHome.idle();
        ListView list = page.findViewById(R.id.lv_mixpads);
        assertNotNull("no MixPads listed", list.getAdapter());
        assertEquals(bedroomId, ((Device) list.getAdapter().getItem(0)).getDeviceId());
        list.getAdapter().getView(0, null, list).findViewById(R.id.root_view).performClick();
        page.onBackPressed();
        StandInHome.idle();
        String room = allowed.getText().toString();
        assertTrue(room.contains(StandInHome.ROOM_2_NAME));
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 260);
        assertNotNull("the allowed MixPads never reached the server", sent);
        assertEquals(MIXPAD_UID, sent.getString("uid"));

        // a new login: the page reads the allowed MixPads from the server
        StandInHome.logInFromPage(StandInHome.USER);
        TextView again = voiceCallPage(hallId).findViewById(R.id.tv_allow_call_mixpad_value);
        assertTrue("the allowed MixPad is gone", StandInHome.waitFor(() -> room.contentEquals(again.getText())));
    }

    /** The MixPad's manager page, its voice call row, the introduction's settings button: the settings page, once loaded. */
    private static MixPadVoiceCallSettingActivity voiceCallPage(String deviceId) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTool.openDeviceActivity(home, DeviceDao2.getInstance().getDevice(deviceId));
        MixpadManagerActivity manager = Robolectric.buildActivity(MixpadManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        manager.findViewById(R.id.ll_voice_call).performClick();
        Intent intro = shadowOf(manager).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intro.getComponent().getClassName());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intro).setup().get();
        store.findViewById(R.id.iv_share).performClick();
        MixPadVoiceCallSettingActivity page = Robolectric.buildActivity(MixPadVoiceCallSettingActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        assertTrue("the settings never loaded", StandInHome.waitFor(() ->
                page.findViewById(R.id.title_page_loading_anim).getVisibility() != View.VISIBLE));
        return page;
    }
}
