/*
 * Follows the add path of SCHEME_SOUND_DEFAULT: DeviceAddHelper gives the intent for
 * AddMusicActivity, the page built from that intent shows its title, and its scan button starts
 * NewDeviceAddActivity on tab index 2 and finishes the music page.
 */
package com.zenlavex.homemate.device.HopeMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding a background-music panel from the add-device list: its page leads to the QR scan, where
 * the panel's code is bound on the Hope server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {

    @Test
    public void musicPanelPageLeadsToTheScan() {
        // Only the component is checked here; the same intent then opens the page, so any extras
        // it carries reach it.
        Intent next = DeviceAddHelper.getNextIntent(RuntimeEnvironment.getApplication(), DeviceAddHelper.SCHEME_SOUND_DEFAULT);
        assertEquals(AddMusicActivity.class.getName(), next.getComponent().getClassName());

        AddMusicActivity page = Robolectric.buildActivity(AddMusicActivity.class, next).setup().get();
        NavigationBar title = page.findViewById(R.id.nbTitle);
        assertEquals(page.getString(R.string.device_add_back_music), title.getTitleTextView().getText().toString());

        page.findViewById(R.id.btn_scan).performClick();

        Intent scan = shadowOf(page).getNextStartedActivity();
        assertEquals(NewDeviceAddActivity.class.getName(), scan.getComponent().getClassName());
        // The default 0 differs from the expected 2, so a missing extra fails the check.
        assertEquals(2, scan.getIntExtra(NewDeviceAddActivity.initShowTabIndexKey, 0));
        // The music page closes itself once the scan is started, so back does not return to it.
        assertTrue(page.isFinishing());
    }
}
