/*
 * Builds the voice control scope page with a stored scope of 0 and the device in the intent, taps
 * the part item and then the save button, and checks the outgoing setting request.
 */
package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A MixPad's voice control scope page, opened as its settings open it with the stored scope (0,
 * all): picking "part" and saving sends the voice_control_scope setting with 1.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadVoiceControlScopeTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void partScopeIsSaved() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        // The extra gives the page its stored scope, so picking part is a change from 0 to 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPadVoiceControlScopeActivity.class)
                .putExtra("mixpad_key_voice_control_scope_value", 0).putExtra("device", mixPad);
        MixPadVoiceControlScopeActivity page = Robolectric.buildActivity(MixPadVoiceControlScopeActivity.class, intent).setup().get();

        page.findViewById(R.id.item_mixpad_voice_control_scope_part).performClick();
        page.findViewById(R.id.right_tv).performClick();
        // Any request whose JSON mentions voice_control_scope matches; the cmd and the value are
        // checked afterwards.
        JSONObject request = StandInHome.awaitRequestAdvancing(r -> r.toString().contains("voice_control_scope"));
        assertNotNull("the scope was not sent", request);
        assertEquals(185, request.optInt("cmd"));
        // optString also turns a numeric 1 into "1", so this passes whether the request carries
        // the value as text or as a number.
        assertEquals("1", request.optString("paramValue"));
    }
}
