/*
 * Starts StandInHome before each test and stops it after, adds a device, logs a user in and builds
 * VoiceActivity. The test then feeds the activity a recognition bundle directly through onResults,
 * the way the speech recognizer would. It waits for a server request with cmd 238 whose JSON
 * contains the heard phrase and checks that the request carries the logged-in user's id.
 */
package com.zenlavex.homemate.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.zenlavex.homemate.StandInHome;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The voice assistant sends what the speech recognizer heard to the server as the user's voice
 * control (cmd 238), for a user logged in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void heardWordsGoToTheServerAsVoiceControl() throws Exception {
        StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        // 0 is the expected login result; the userId checked at the end comes from this login.
        assertEquals(0, StandInHome.login());
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        Bundle heard = new Bundle();
        // The phrase goes under SpeechRecognizer.RESULTS_RECOGNITION as a one-element list, the
        // key and shape the recognizer uses for its results.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("turn on the lamp")));

        voice.onResults(heard);

        JSONObject request = StandInHome.awaitRequest(r -> r.optInt("cmd") == 238 && r.toString().contains("turn on the lamp"));
        // A null from awaitRequest fails here with a readable message instead of a
        // NullPointerException on the next line.
        assertNotNull("the heard words reached no server", request);
        assertEquals(StandInHome.userId(), request.optString("userId"));
    }
}
