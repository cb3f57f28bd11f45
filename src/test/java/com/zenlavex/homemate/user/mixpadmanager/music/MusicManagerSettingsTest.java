/*
 * Builds MusicManagerActivity straight from an intent carrying a type 128 device, taps its
 * right_iv button and looks among all the activities the page started for
 * BaseDeviceSettingActivity. The settings intent must carry the same device, matched by id.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MixPad music service page (MusicManagerActivity, type 128): its bar's settings button opens
 * the device settings of the music device.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicManagerSettingsTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void settingsButtonOpensTheMusicDevicesSettings() throws Exception {
        StandInHome.start();
        String musicId = StandInHome.addDevice(128, "Hall music", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device music = DeviceDao2.getInstance().getDevice(musicId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicManagerActivity.class).putExtra("device", music);
        MusicManagerActivity page = Robolectric.buildActivity(MusicManagerActivity.class, intent).setup().get();

        page.findViewById(R.id.right_iv).performClick();
        Intent settings = null;
        // Drains the page's whole queue and keeps the last settings intent, so starts made during
        // setup cannot hide it.
        for (Intent started = shadowOf(page).getNextStartedActivity(); started != null; started = shadowOf(page).getNextStartedActivity()) {
            if (BaseDeviceSettingActivity.class.getName().equals(started.getComponent().getClassName())) {
                settings = started;
            }
        }
        assertNotNull("the settings button opened nothing", settings);
        // The "device" extra is read back as a Serializable Device and compared by device id.
        assertEquals(musicId, ((Device) settings.getSerializableExtra("device")).getDeviceId());
    }
}
