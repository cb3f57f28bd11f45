package com.zenlavex.homemate.device.music.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The MixPad's local music list asks the MixPad to open its song transfer server (pass-through cmd
 * 289, type 10) and opens the Wi-Fi transfer page with the address the MixPad answers, for a user
 * logged in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiTransferSongsTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void localMusicOpensTheWiFiTransferPageWithTheMixPadsAddress() throws Exception {
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        // the address the MixPad's song transfer server listens on
        StandInHome.server().addTableRows("songTransferServer", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("ip", "127.0.0.1").put("port", 8088)));
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        // The music manager's "local" entry opens the local list so.
        Intent intent = new Intent().putExtra("device", mixPad).putExtra("music_local", true);
        LocalMusicActiivty local = Robolectric.buildActivity(LocalMusicActiivty.class, intent).setup().get();
        StandInHome.idle();

        local.findViewById(R.id.btn_add_device).performClick();

        Intent started = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && started == null; i++) {
            StandInHome.idle();
            Thread.sleep(50);
            for (Intent next = shadowOf(local).getNextStartedActivity(); next != null && started == null;
                 next = shadowOf(local).getNextStartedActivity()) {
                if (WiFiTransferSongsActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started = next;
                }
            }
        }
        assertNotNull("the Wi-Fi transfer page did not open", started);
        WiFiTransferSongsActivity transfer = Robolectric.buildActivity(WiFiTransferSongsActivity.class, started).setup().get();
        assertEquals("http://127.0.0.1:8088", ((TextView) transfer.findViewById(R.id.tv_ip_address)).getText().toString());
    }
}
