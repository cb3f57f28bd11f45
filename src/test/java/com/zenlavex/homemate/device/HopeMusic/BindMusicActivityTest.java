/*
 * Adds a type-120 device to StandInHome, logs in, and opens BindMusicActivity with that device,
 * checking the playlist row's visibility against the hub's softwareVersion. The first test opens
 * the page before and after giving the hub music_5.4.0; the second gives music_5.2.30, whose patch
 * exceeds 10 but whose minor is below 3, so the row stays hidden. Each test starts StandInHome
 * itself and the After method stops it.
 */
package com.zenlavex.homemate.device.HopeMusic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.GatewayDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The music action page of a scene (BindMusicActivity, which the device router gives type 120):
 * the playlist and favourite rows show only when the hub's music software version (the model code
 * of its softwareVersion) reaches 5.3.10; a hub with no such version shows them hidden, without
 * failing.
 */
@RunWith(RobolectricTestRunner.class)
public class BindMusicActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, also one that fails, so the home started inside it is stopped.
        StandInHome.stop();
    }

    @Test
    public void playlistRowsFollowTheHubsMusicVersion() throws Exception {
        StandInHome.start();
        String speakerId = StandInHome.addDevice(120, "Hall speaker", StandInHome.ROOM_1);
        // Login must return 0 before the device rows are read from DeviceDao2.
        assertEquals(0, StandInHome.login());
        Device speaker = DeviceDao2.getInstance().getDevice(speakerId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMusicActivity.class).putExtra("device", speaker);

        // Built before the hub has any softwareVersion set, the page must still open and hide the
        // row.
        BindMusicActivity noVersion = Robolectric.buildActivity(BindMusicActivity.class, intent).setup().get();
        assertEquals(View.GONE, noVersion.findViewById(R.id.ll_specify_playlist).getVisibility());

        Gateway hub = GatewayDao.getInstance().getByUid(StandInHome.HUB_UID);
        // 5.4.0 passes 5.3.10 at the minor part, 4 against 3, so the row shows.
        hub.setSoftwareVersion("music_5.4.0");
        GatewayDao.getInstance().updateGateway(hub);
        // A new page is built with the same intent so that the version set just above is read by a
        // freshly set-up page.
        BindMusicActivity page = Robolectric.buildActivity(BindMusicActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_specify_playlist).getVisibility());
    }

    @Test
    public void anOlderVersionWithALargePatchHidesThePlaylistRows() throws Exception {
        StandInHome.start();
        String speakerId = StandInHome.addDevice(120, "Hall speaker", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Gateway hub = GatewayDao.getInstance().getByUid(StandInHome.HUB_UID);
        // Compared part by part, 5.2.30 is below 5.3.10 at the minor number, 2 against 3, so its
        // patch of 30 does not matter; comparing patches alone, 30 against 10, would show the row.
        hub.setSoftwareVersion("music_5.2.30");
        GatewayDao.getInstance().updateGateway(hub);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMusicActivity.class)
                .putExtra("device", DeviceDao2.getInstance().getDevice(speakerId));

        BindMusicActivity page = Robolectric.buildActivity(BindMusicActivity.class, intent).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.ll_specify_playlist).getVisibility());
    }
}
