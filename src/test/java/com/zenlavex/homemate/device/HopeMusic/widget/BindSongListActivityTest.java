/*
 * Opens BindSongListActivity for a type-57 device with an ordered-play action naming two songs and
 * holding playlist ids 3 and 5, then presses back at once. The result must carry the same ids and
 * names although the page's rows get no time to load. StandInHome is started inside the test and
 * stopped after it; the Hope SDK is initialised after login and before the page opens.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.ThirdPartySdkInitializer;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.SceneUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ordered-play song list of a type-57 music device, opened from the scene's music action page
 * with the action chosen before: leaving it returns that action's songs even when their rows have
 * not loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class BindSongListActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void leavingBeforeTheRowsLoadKeepsTheChosenSongs() throws Exception {
        StandInHome.start();
        String speakerId = StandInHome.addDevice(57, "Hall speaker", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        // the speaker SDK, as the launcher starts it
        ThirdPartySdkInitializer.initHopeSdk(RuntimeEnvironment.getApplication());
        Action chosen = new Action();
        chosen.setCommand("hope order play");
        chosen.setActionName("Song A,Song B");
        // buildPlayListJson turns the id list 3,5 into the pulse data; the last asserts read it
        // back as a JSON object whose playList is [3,5].
        chosen.setPluseData(SceneUtils.buildPlayListJson(new ArrayList<>(Arrays.asList(3, 5))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindSongListActivity.class)
                .putExtra("device", DeviceDao2.getInstance().getDevice(speakerId))
                .putExtra("action", chosen);

        // setup runs the page through create, start and resume; back is pressed right after, with
        // no idling for the rows.
        BindSongListActivity page = Robolectric.buildActivity(BindSongListActivity.class, intent).setup().get();
        page.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Action result = (Action) shadowOf(page).getResultIntent().getSerializableExtra("action");
        // The playList string must match exactly, so a change in spacing or order of the ids fails
        // here.
        assertEquals("[3,5]", new JSONObject(result.getPluseData()).getString("playList"));
        assertEquals("Song A,Song B", result.getActionName());
    }
}
