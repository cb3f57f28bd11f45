package com.zenlavex.homemate.device.music.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.GatewayDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The local music list of a Q1 MixPad (music version 5.4.0) with songs on it shows "Wi-Fi transfer"
 * in its bar for the family's admin (native and Flutter-opened list alike); a tap asks the MixPad for its transfer server (cmd 289) and
 * opens the Wi-Fi transfer page with the address it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicWiFiTransferHeaderTest {

    private static final String MODEL = "mixpadq1model";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void barButtonOpensTheWiFiTransferPage() throws Exception {
        StandInHome.start();
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", MODEL).put("source", "").put("productModel", "Q1")
                .put("deviceFlag", 1).put("delFlag", 0)));
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1, MODEL);
        // the MixPad's own song, and the address its song transfer server listens on
        StandInHome.server().addTableRows("music", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("musicType", "local").put("musicId", "m1").put("title", "Song")));
        StandInHome.server().addTableRows("songTransferServer", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("ip", "127.0.0.1").put("port", 8088)));
        assertEquals(0, StandInHome.login());
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && new DeviceDescDao().getDeviceFlag(MODEL) != 1; i++) {
            StandInHome.idle();
            Thread.sleep(50);
        }
        Gateway hub = GatewayDao.getInstance().getByUid(StandInHome.HUB_UID);
        hub.setSoftwareVersion("music_5.4.0");
        GatewayDao.getInstance().updateGateway(hub);
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        // the native list (LocalMusicFragment) and the one a Flutter page opens (FlutterMusicFragment)
        for (boolean fromFlutter : new boolean[]{false, true}) {
            Intent intent = new Intent().putExtra("device", mixPad).putExtra("music_local", true)
                    .putExtra("isFromFlutter", fromFlutter);
            LocalMusicActiivty local = Robolectric.buildActivity(LocalMusicActiivty.class, intent).setup().get();
            StandInHome.idle();

            TextView transfer = local.findViewById(R.id.right_tv);
            assertEquals(local.getString(R.string.local_music_wifi_trans_music), transfer.getText().toString());
            transfer.performClick();
            assertEquals("http://127.0.0.1:8088", awaitTransferPage(local).getStringExtra("address"));
        }
    }

    private static Intent awaitTransferPage(LocalMusicActiivty local) throws InterruptedException {
        for (int i = 0; i < StandInHome.WAIT_MS / 50; i++) {
            StandInHome.idle();
            Thread.sleep(50);
            for (Intent next = shadowOf(local).getNextStartedActivity(); next != null; next = shadowOf(local).getNextStartedActivity()) {
                if (WiFiTransferSongsActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        throw new AssertionError("the bar's Wi-Fi transfer opened nothing");
    }
}
