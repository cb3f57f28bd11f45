/*
 * Taps devices through DeviceClickHandler.getInstance on plain FragmentActivity homes built with
 * Robolectric, after inserting the devices into DeviceDao2. The first test registers PanelRequests
 * on EventBus and reads started intents from the activity's shadow, so each tap is judged by
 * whether it started a page or posted a panel event. The second gets the handler for one home,
 * destroys that home, then taps through a new one and expects the intent there. Each test
 * initialises FlutterBoost first, and the database is released after each.
 */
package com.zenlavex.homemate.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.FastControlView;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A home-page tap on a device whose page is the settings page shows the fast-control panel only
 * for the devices that panel serves (a heat pump); a door sensor opens its settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class DeviceClickFastControlTest {

    /**
     * Records the device of each FastControlView event in arrival order; only the first test
     * registers it.
     */
    public static class PanelRequests {
        final List<Device> devices = new ArrayList<>();

        public void onEvent(FastControlView event) {
            devices.add(event.getDevice());
        }
    }

    @After
    public void closeDatabase() {
        // Runs after each test and releases the database the inserted devices went into.
        BaseDao2.releaseDatabase();
    }

    /**
     * Every device here has uid hubA and its id as its name, so only the id and the type differ.
     */
    private static Device device(String deviceId, int type) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("hubA");
        device.setDeviceName(deviceId);
        device.setDeviceType(type);
        return device;
    }

    @Test
    public void onlyDevicesWithAPanelGetTheFastControlPanel() {
        FlutterBoostRouter.getInstance().initFlutterBoost(RuntimeEnvironment.getApplication());
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(home);
        Device doorSensor = device("door", 46);
        Device heatPump = device("heatPump", 508);
        DeviceDao2.getInstance().insertBoList(Arrays.asList(doorSensor, heatPump));
        PanelRequests panel = new PanelRequests();
        EventBus.getDefault().register(panel);

        DeviceClickHandler.getInstance(home).handleDeviceClick(doorSensor, null, false);
        // getNextStartedActivity takes the oldest started intent off the shadow's queue, so the
        // later assertNull shows that the heat pump tap started nothing new.
        Intent opened = shadow.getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(BaseDeviceSettingActivity.class.getName(), opened.getComponent().getClassName());
        // The door sensor tap posted no panel event.
        assertEquals(0, panel.devices.size());

        DeviceClickHandler.getInstance(home).handleDeviceClick(heatPump, null, false);
        assertNull(shadow.getNextStartedActivity());
        // The first recorded event belongs to the heat pump, since the door sensor tap posted
        // none.
        assertEquals("heatPump", panel.devices.get(0).getDeviceId());
        EventBus.getDefault().unregister(panel);
    }

    @Test
    public void aTapAfterTheHomeWasRecreatedOpensThePageFromTheNewHome() {
        FlutterBoostRouter.getInstance().initFlutterBoost(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The handler is first obtained with this home, which is then destroyed, so the next
        // getInstance call is made after the home it was given has gone.
        DeviceClickHandler.getInstance(first.get());
        first.destroy();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Device panel = device("panel", 107);
        DeviceDao2.getInstance().insertBoList(Arrays.asList(panel));

        DeviceClickHandler.getInstance(home).handleDeviceClick(panel, null, false);
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull("the tap went through the destroyed home", opened);
        // The expected component comes from ActivityTool.getDeviceIntent for the same device, so
        // the test follows whatever page that method picks for type 107.
        assertEquals(ActivityTool.getDeviceIntent(home, panel).getComponent(), opened.getComponent());
    }
}
