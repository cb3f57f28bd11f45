/*
 * Opens the curtain page the way the app does: a curtain and some frequently-used modes are stored
 * through the DAOs, ActivityTool picks the page for the device, and the intent it started on the
 * application context is used to build that page. The page finds its modes from the stored data,
 * so the tests check only what it shows. Each test uses its own device id and mode ids.
 */
package com.zenlavex.homemate.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The curtain page's frequently-used mode slots (CustomCurtainView): with four stored modes they
 * show the modes' names; with fewer there are no slots to press, the slider is shown instead.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCurtainViewTest {

    private static CurtainCommonActivity openCurtain(String deviceId, int modes) {
        Application context = RuntimeEnvironment.getApplication();
        Device curtain = new Device();
        curtain.setDeviceId(deviceId);
        curtain.setUid("a1b2c3d4e5f6");
        curtain.setDeviceName("Living room curtain");
        // The routing check below depends on the type given here.
        curtain.setDeviceType(34);
        curtain.setUpdateTime(100L);
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(curtain));
        List<FrequentlyMode> list = new ArrayList<>();
        for (int i = 0; i < modes; i++) {
            FrequentlyMode mode = new FrequentlyMode();
            // Mode ids combine the device id and the index, so they differ between the two tests;
            // modeId i is named "Mode i", which lets slot order be checked by name.
            mode.setFrequentlyModeId(deviceId + "m" + i);
            mode.setDeviceId(deviceId);
            mode.setModeId(i);
            mode.setName("Mode " + i);
            list.add(mode);
        }
        new FrequentlyModeDao().insertFrequentlyModes(list);

        // Started from the application context, the intent is recorded by the shadow instead of
        // opening a page.
        ActivityTool.openDeviceActivity(context, curtain);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(CurtainCommonActivity.class.getName(), started.getComponent().getClassName());
        CurtainCommonActivity activity = Robolectric.buildActivity(CurtainCommonActivity.class, started).setup().get();
        // Runs what the page posted to the main looper during setup, so it has finished before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void fourModesFillTheSlots() {
        CurtainCommonActivity activity = openCurtain("curtain01", 4);
        TextView second = activity.findViewById(R.id.frequentlyModeTwo);
        assertTrue(second.isShown());
        // With modes 0 to 3 stored, the second slot shows mode 1.
        assertEquals("Mode 1", second.getText().toString());
    }

    @Test
    public void withFewerModesNoSlotIsShown() {
        CurtainCommonActivity activity = openCurtain("curtain02", 2);
        // isShown is false when the slot or any of its parents is hidden.
        assertFalse(activity.findViewById(R.id.frequentlyModeOne).isShown());
    }
}
