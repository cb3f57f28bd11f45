package com.zenlavex.homemate.device.music.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The MixPad's music library lists, as the music manager's entries open them, for a user logged
 * in against the stand-in server: the favourite list asks the music server for the MixPad's
 * favourites and shows the empty-list tip for none.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicLibraryTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void favouriteListAsksTheMusicServerAndShowsTheEmptyTip() throws Exception {
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        // The music manager's "favourite" entry opens the list so.
        Intent intent = new Intent().putExtra("device", mixPad).putExtra("music_favorite", true);
        LocalMusicActiivty favourites = Robolectric.buildActivity(LocalMusicActiivty.class, intent).setup().get();
        TextView tip = favourites.findViewById(R.id.tv_empty_view_tip);
        JSONObject asked = StandInHome.awaitRequest(r -> r.optString("path").endsWith("music/getMusicList"));
        StandInHome.idle();

        assertTrue("the favourite list asked no music server", asked != null);
        assertEquals(favourites.getString(R.string.play_music_setup_no_favorite_song), tip.getText().toString());
    }
}
