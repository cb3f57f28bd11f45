/*
 * Opens MainActivity so the Flutter side is set up, then opens HMMusicActivity for a music device
 * (type 128) next to a MixPad with a seeded musicFactory setting. It taps play twice: first with
 * FlutterSide answering requestMusicVipAlert false, then true. songControl polls the requests
 * StandInHome's server has received for the song control command, and at the end the messages sent
 * on the channel are decoded to check what Flutter was asked. The refused tap must come first,
 * because songControl scans every request received so far and would also find the allowed tap's
 * request.
 */
package com.zenlavex.homemate.device.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.FlutterSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The MixPad music player (HMMusicActivity, type 128): a tap on play first asks the Flutter home
 * (requestMusicVipAlert on MainActivity's method channel) and reaches the MixPad (cmd 289, "song
 * control") only when the Flutter side answers true.
 */
@RunWith(RobolectricTestRunner.class)
public class HMMusicPlayTapTest {

    private static final String CHANNEL = "HomeMateMethodChannel";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Polls until waitMs has passed, idling each round so queued work and replies run, and returns
     * the first matching request or null. The do-while scans at least once even for a wait of
     * zero, and with 5000 ms it makes at most 250 rounds of 20 ms sleeps.
     */
    private static JSONObject songControl(long waitMs) throws Exception {
        long end = System.currentTimeMillis() + waitMs;
        do {
            StandInHome.idle();
            for (JSONObject request : StandInHome.server().getReceived()) {
                JSONObject data = request.optJSONObject("data");
                // Requests without a data object are skipped, and optInt gives 0 for a missing
                // cmd, so those never match 289.
                if (request.optInt("cmd") == 289 && data != null && "song control".equals(data.optString("order"))) {
                    return request;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    @Test
    public void playTapReachesTheMixPadOnceFlutterAllowsIt() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        String musicId = StandInHome.addDevice(128, "Hall music", StandInHome.ROOM_1);
        StandInHome.server().addTableRows("deviceSetting", new JSONArray().put(new JSONObject()
                .put("deviceId", mixPadId).put("paramId", "musicFactory").put("paramValue", "zenlavex_music")
                .put("updateTime", 100L).put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
        Robolectric.buildActivity(MainActivity.class).setup();
        StandInHome.idle();
        Device music = DeviceDao2.getInstance().getDevice(musicId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HMMusicActivity.class).putExtra("device", music);
        HMMusicActivity player = Robolectric.buildActivity(HMMusicActivity.class, intent).setup().get();
        StandInHome.idle();

        // the Flutter side refuses (no membership): the tap sends nothing
        FlutterSide.answerMethod(CHANNEL, "requestMusicVipAlert", false);
        player.findViewById(R.id.play_pause_btn).performClick();
        // The full five seconds must pass with nothing found before the refusal counts as held.
        assertNull("a refused tap reached the MixPad", songControl(5000));

        FlutterSide.answerMethod(CHANNEL, "requestMusicVipAlert", true);
        player.findViewById(R.id.play_pause_btn).performClick();
        JSONObject request = songControl(StandInHome.WAIT_MS);
        assertNotNull("the play tap did not reach the MixPad", request);
        assertEquals(StandInHome.HUB_UID, request.getString("uid"));
        Map<?, ?> asked = null;
        // Each message sent on the channel is decoded with Flutter's standard codec as a map of
        // method and args. When requestMusicVipAlert was called more than once, the last call
        // wins, which is the second tap's.
        for (ByteBuffer sent : FlutterSide.engine().getDartExecutor().getSentMessages(CHANNEL)) {
            Map<?, ?> call = (Map<?, ?>) StandardMessageCodec.INSTANCE.decodeMessage(sent);
            if ("requestMusicVipAlert".equals(call.get("method"))) {
                asked = (Map<?, ?>) call.get("args");
            }
        }
        assertNotNull("Flutter was not asked", asked);
        assertEquals(StandInHome.HUB_UID, asked.get("uid"));
    }
}
