/*
 * Each test builds EnterWifiPasActivity from an Intent shaped as the connect page's, with an
 * EntityWifi, a MixPad uid, a device type and the old SSID, and it needs no server. A tap on Done
 * either shows a toast, read through ShadowToast and textOf, or queues the next page's intent,
 * read from the activity's shadow. The password field is changed between taps on the same page.
 * BaseDao2's database is released after each test.
 */
package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.dao.BaseDao2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The MixPad's Wi-Fi password page (EnterWifiPasActivity, as the MixPad's Wi-Fi connect page opens
 * it): a password shorter than the network's rule is refused with a tip; a valid one goes on to the
 * MixPad's add page with the network and password.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterWifiPasActivityTest {

    /**
     * Runs after each test, pass or fail, so the next test does not start with the database
     * BaseDao2 still holds.
     */
    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    /**
     * A depth-first search that returns the first non-empty text in tree order, or null if there
     * is none. For a toast layout with an icon and one TextView, it gives that TextView's text. An
     * empty TextView is skipped by its parent, which goes on to the next child.
     */
    private static String textOf(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = textOf(group.getChildAt(i));
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void passwordGoesOnToTheMixPadsAddPage() {
        EntityWifi wifi = new EntityWifi();
        wifi.setSsid("Home-WiFi");
        wifi.setAuth("WPA2PSK");
        wifi.setEnc("AES");
        Intent intent = new Intent().putExtra("entityWiFis", wifi).putExtra("uid", "mixpad0000000001")
                .putExtra("deviceType", "1").putExtra("oldSSID", "Home-WiFi");
        EnterWifiPasActivity page = Robolectric.buildActivity(EnterWifiPasActivity.class, intent).setup().get();
        EditText password = page.findViewById(R.id.et_password);

        // Four characters is under the eight-character minimum that WPA2-PSK passphrases have.
        password.setText("1234");
        page.findViewById(R.id.tv_done).performClick();
        Toast tip = ShadowToast.getLatestToast();
        assertEquals(page.getString(R.string.ap_config_check_psw_length), textOf(tip.getView()));
        // After the refused tap, no next page may have been queued.
        assertNull(shadowOf(page).getNextStartedActivity());

        password.setText("secret123");
        page.findViewById(R.id.tv_done).performClick();
        // The first tap queued nothing, so this intent comes from the second tap.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MixpadDAddDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Home-WiFi", next.getStringExtra("oldSSID"));
        assertEquals("secret123", next.getStringExtra("password"));
    }

    @Test
    public void openNetworkGoesOnWithoutAPassword() {
        EntityWifi wifi = new EntityWifi();
        wifi.setSsid("Guest-WiFi");
        // An open network, and no password is typed on this page.
        wifi.setAuth("OPEN");
        wifi.setEnc("NONE");
        Intent intent = new Intent().putExtra("entityWiFis", wifi).putExtra("uid", "mixpad0000000001")
                .putExtra("deviceType", "1").putExtra("oldSSID", "Guest-WiFi");
        EnterWifiPasActivity page = Robolectric.buildActivity(EnterWifiPasActivity.class, intent).setup().get();

        TextView done = page.findViewById(R.id.tv_done);
        // Done must be usable without any text in the password field.
        assertTrue("Done is disabled on an open network", done.isEnabled());
        done.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MixpadDAddDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Guest-WiFi", next.getStringExtra("oldSSID"));
        // On an open network the password extra is an empty string, not a missing extra.
        assertEquals("", next.getStringExtra("password"));
    }
}
