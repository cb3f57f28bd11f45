/*
 * Builds the pairing page with a Wi-Fi name and password, checks its countdown tip before and
 * after three seconds of main-looper time, and checks that cancel finishes the page.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Smartlink Wi-Fi add: the pairing screen opened with the home Wi-Fi shows the "connecting" tip
 * and counts down once a second while no Velravik server answers; cancel ends the attempt.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAndLinkVelravikCameraActivityTest {

    @Test
    public void wifiPairingCountsDownAndCancelCloses() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                ScanAndLinkVelravikCameraActivity.class);
        intent.putExtra(ScanAndLinkVelravikCameraActivity.SSID_KEY, "HomeWifi");
        intent.putExtra(ScanAndLinkVelravikCameraActivity.PASSWORD_KEY, "secret88");
        ScanAndLinkVelravikCameraActivity activity =
                Robolectric.buildActivity(ScanAndLinkVelravikCameraActivity.class, intent).setup().get();
        TextView tips = activity.findViewById(R.id.tipsTextView);
        // Straight after setup, the countdown value shown in the tip is 119.
        assertEquals(activity.getString(R.string.connecting_velravik_camera_tips, "119"), tips.getText().toString());

        // Moves the paused main-looper clock three seconds on and runs each tick due in that span:
        // one step a second takes 119 to 116.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.connecting_velravik_camera_tips, "116"), tips.getText().toString());

        activity.findViewById(R.id.cancelButton).performClick();
        // isFinishing turns true once the cancel click calls finish.
        assertTrue(activity.isFinishing());
    }
}
