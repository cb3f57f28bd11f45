package com.zenlavex.homemate.device.music.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A music tag of the MixPad (the classify list MusicManagerActivity's tag opens) is listed by the
 * Migu music service with the MixPad's oauth code; the stand-in music status answer carries none,
 * so the list ends at once, as the code fails without a code: the bar titled with the tag, its
 * spinner stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class MiguTagListTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void tagListWithoutOauthCodeStopsCleanly() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        Intent intent = new Intent().putExtra("device", mixPad).putExtra("music_classify", true)
                .putExtra("music_tag", "pop").putExtra("music_title", "Pop");
        LocalMusicActiivty list = Robolectric.buildActivity(LocalMusicActiivty.class, intent).setup().get();
        StandInHome.idle();

        NavigationBar bar = list.findViewById(R.id.navigationBar);
        assertEquals("Pop", ((TextView) bar.findViewById(R.id.title_tv)).getText().toString());
        assertFalse("the tag list kept loading", bar.isLoadProgressBarShowing());
    }
}
