/*
 * Opens six activities with the extras their callers give and reads the title of the first
 * NavigationBar found in each window. open sets the intent's class and builds the activity through
 * setup; title searches the decor view depth first through find. A page with no bar makes find
 * return null and title then fail with a NullPointerException.
 */
package com.zenlavex.homemate.device;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.ap.ApConfigSearchActivity;
import com.zenlavex.homemate.device.ap.ApSelectWifiActivity;
import com.zenlavex.homemate.device.bathheater.BathHeaterActionActivity;
import com.zenlavex.homemate.device.hub.AllDeviceForFamilyActivity;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.device.mixpad.MixPadVoiceCallSettingActivity;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Pages whose bar no code titles show their own title from the start: a sensor module's type grid,
 * the soft-AP hotspot search and Wi-Fi list, the family's device list, a bath heater's action page
 * and the MixPad's voice-call settings (whose page had no bar at all), each opened with the
 * extras its caller gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTitlesTest {

    @Test
    public void eachPageShowsItsTitle() {
        // device builds each id from its type, so the devices of types 93, 145 and 114 get
        // different ids.
        Device module = device(93);
        // The expected titles are the English strings, the locale Robolectric runs under by
        // default.
        assertEquals("Device type", title(open(SensorModifyTypeActivity.class, new Intent().putExtra("device", module))));
        assertEquals("Searching for the device", title(open(ApConfigSearchActivity.class, new Intent()
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_HANGERXO_HANGER).putExtra("deviceTypeName", "Hanger"))));
        assertEquals("Choose a Wi-Fi network", title(open(ApSelectWifiActivity.class, new Intent()
                .putExtra("checkedWifi", "HomeWifi").putExtra("wifiList", new ArrayList<>()))));
        // The family's device list is opened with no extras at all.
        assertEquals("All devices", title(open(AllDeviceForFamilyActivity.class, new Intent())));
        assertEquals("Bath heater action", title(open(BathHeaterActionActivity.class, new Intent().putExtra("device", device(145)))));
        assertEquals("Voice call settings", title(open(MixPadVoiceCallSettingActivity.class, new Intent().putExtra("device", device(114)))));
    }

    private static Device device(int type) {
        Device device = new Device();
        // Zero-pads the type to 31 digits after a leading d, a 32-character id: type 93 gives d,
        // 29 zeros, then 93.
        device.setDeviceId(String.format("d%031d", type));
        device.setUid("a0b1c2d3e4f5");
        device.setDeviceType(type);
        device.setDeviceName("Device " + type);
        return device;
    }

    private static Activity open(Class<? extends Activity> page, Intent intent) {
        // Callers pass intents with no component, so the page class is set here against the
        // application context.
        intent.setClass(RuntimeEnvironment.getApplication(), page);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The title the page's one bar shows. */
    private static String title(Activity page) {
        // The search starts at the decor view, so a bar anywhere in the window counts, not only
        // inside the content layout.
        NavigationBar bar = find(page.getWindow().getDecorView());
        return bar.getTitleTextView().getText().toString();
    }

    /**
     * Depth first, children in order: the first bar met is returned, and a subtree with no bar
     * gives null.
     */
    private static NavigationBar find(View view) {
        if (view instanceof NavigationBar) {
            return (NavigationBar) view;
        }
        // The instanceof check in the loop condition ends the loop at once for a plain view, so
        // the casts only run on a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NavigationBar found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
