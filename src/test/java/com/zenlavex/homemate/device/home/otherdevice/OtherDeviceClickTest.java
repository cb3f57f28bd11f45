/*
 * Checks OtherDevicePresenter's row clicks over three entries: a type 93 sensor, a type 9999
 * device, and a Device with nothing set. Position 0 must start SensorStatusRecordActivity with the
 * sensor as the "device" extra, position 1 must start BaseDeviceSettingActivity, and position 2
 * must start nothing. Started intents are taken off the host's shadow one at a time, so each check
 * consumes the intent its own click produced.
 */
package com.zenlavex.homemate.device.home.otherdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A tap on a row of the "other devices" list opens the page the device's type gets
 * (DeviceDescUtils.getDeviceActivityName); a separator row (no uid) opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherDeviceClickTest {

    @Test
    public void tapOpensThePageOfTheDeviceTypeAndSeparatorOpensNothing() {
        // A plain Activity is enough as the host; its shadow records each startActivity call
        // instead of launching anything.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Device sensor = device("uid-sensor", "d1", 93, -1);
        Device unknown = device("uid-other", "d2", 9999, 0);
        Device separator = new Device();
        // The list is copied into an ArrayList, so the presenter gets a mutable list. The null
        // first argument and the trailing 1 are passed as they stand.
        OtherDevicePresenter presenter = new OtherDevicePresenter(null, activity,
                new ArrayList<>(Arrays.asList(sensor, unknown, separator)), 1);

        // Only the position argument picks the row; the view arguments are null, so this click
        // path must work without them.
        presenter.onItemClick(null, null, 0, 0);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(SensorStatusRecordActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("d1", ((Device) opened.getSerializableExtra("device")).getDeviceId());

        // Type 9999 gets the generic settings page, not a page of its own.
        presenter.onItemClick(null, null, 1, 1);
        opened = shadow.getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), opened.getComponent().getClassName());

        presenter.onItemClick(null, null, 2, 2);
        // The separator has no uid, so its click leaves the shadow's started-activity queue empty.
        assertNull(shadow.getNextStartedActivity());
    }

    private static Device device(String uid, String deviceId, int type, int subType) {
        Device device = new Device();
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setDeviceType(type);
        device.setSubDeviceType(subType);
        return device;
    }
}
