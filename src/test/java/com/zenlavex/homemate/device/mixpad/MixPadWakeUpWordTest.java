/*
 * Opens MixPadWakeUpTheWordActivity under Robolectric for a MixPad (type 114) in StandInHome's
 * home. Each test starts the home, adds the device, logs in, reads the Device back from DeviceDao2
 * and builds the page from an Intent carrying the parsed wake words and the device. The first test
 * seeds a "wakeup" setting, checks the shown word, clicks set default and then save, and waits for
 * the outgoing request. The second clears the room and checks the top bar. tearDown stops the home
 * after every test, passing or failing, so the next start begins empty.
 */
package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.WakeUpWordUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A MixPad's wake word page, opened as its settings open it with the words of its "wakeup"
 * setting (table read): "set default" puts the default words back, and save sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadWakeUpWordTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void setDefaultPutsBackTheDefaultWordsAndSaveSendsThem() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        // The stored value is the manager word, a slash, then a custom word; the test expects that
        // custom word in the second field once the page opens.
        String stored = WakeUpWordUtil.WAKE_WORD_NAME_MANAGER + "/芝麻開門";
        // Added before login, so the setting is already in the tables the login reads.
        StandInHome.server().addTableRows("deviceSetting", new JSONArray().put(new JSONObject()
                .put("deviceId", mixPadId).put("paramId", "wakeup").put("paramType", 1).put("delFlag", 0)
                .put("paramValue", stored)));
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPadWakeUpTheWordActivity.class)
                .putExtra("mixpad_key_wake_up_data", WakeUpWordUtil.parseWakeUpWords(mixPad, stored))
                .putExtra("device", mixPad).putExtra("from", "deviceSetting");
        MixPadWakeUpTheWordActivity page = Robolectric.buildActivity(MixPadWakeUpTheWordActivity.class, intent).setup().get();
        TextView second = page.findViewById(R.id.et_wake_up_word_two);
        assertEquals("芝麻開門", second.getText().toString());

        page.findViewById(R.id.btn_set_default_wake_up_word).performClick();
        assertEquals(WakeUpWordUtil.WAKE_WORD_NAME_HELLO_MANAGER, second.getText().toString());

        page.findViewById(R.id.right_tv).performClick();
        // Waits for a request whose JSON text holds "wakeup" with its quotes, as a key or a value;
        // the closing quote keeps longer names that only start with the word from matching.
        JSONObject request = StandInHome.awaitRequestAdvancing(r -> r.toString().contains("\"wakeup\""));
        assertNotNull("the wake words were not sent", request);
        // The default word must be in what was sent, so save carries the reset words rather than
        // the stored custom one.
        assertEquals(true, request.toString().contains(WakeUpWordUtil.WAKE_WORD_NAME_HELLO_MANAGER));
    }

    @Test
    public void pageOfAMixPadWithoutARoomOpens() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        // The room is cleared only on the object put into the Intent; nothing writes it back
        // through the DAO.
        mixPad.setRoomId(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPadWakeUpTheWordActivity.class)
                .putExtra("mixpad_key_wake_up_data", WakeUpWordUtil.parseWakeUpWords(mixPad, ""))
                .putExtra("device", mixPad);
        MixPadWakeUpTheWordActivity page = Robolectric.buildActivity(MixPadWakeUpTheWordActivity.class, intent).setup().get();

        assertEquals("Hall MixPad", ((TextView) page.findViewById(R.id.tvDeviceNameTop)).getText().toString());
        // With no room, the room name is empty text and building the page does not fail.
        assertEquals("", ((TextView) page.findViewById(R.id.tvRoomNameTop)).getText().toString());
    }
}
