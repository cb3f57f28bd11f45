/*
 * Checks that MainActivity opens HubUpdateActivity when a hub of the family is waiting to upgrade.
 * After login with a type 114 device, the server gets a hubUpgradeState row for the hub with
 * upgradeStatus 0. The test builds MainActivity and polls every 20 ms, up to WAIT_MS, skipping
 * intents for other screens until one targets HubUpdateActivity. It then builds that page and
 * expects the first TextView of the content's first child to read the hub uid, two spaces, then
 * the waite_update string.
 */
package com.zenlavex.homemate.device.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A hub of the family is upgrading when the main screen opens: the main screen's hub check
 * (family upgrade query, cmd 208) finds it waiting and opens the hub upgrade screen, which shows
 * the hub with its state.
 */
@RunWith(RobolectricTestRunner.class)
public class HubUpdateActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void upgradingHubOpensTheUpgradeScreen() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        // Login runs first; the upgrade row is added only after it returns and before MainActivity
        // is built.
        assertEquals(0, StandInHome.login());
        // the hub reports it waits to upgrade
        StandInHome.server().addTableRows("hubUpgradeState", new JSONArray()
                .put(new JSONObject().put("uid", StandInHome.HUB_UID).put("upgradeStatus", 0)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Intent started = null;
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (System.currentTimeMillis() < end && started == null) {
            StandInHome.idle();
            // Each call takes one recorded intent off the queue, so intents for other screens are
            // used up and skipped while the loop looks for the upgrade screen.
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && HubUpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
            Thread.sleep(20);
        }
        assertNotNull("the hub upgrade screen was not opened", started);
        HubUpdateActivity page = Robolectric.buildActivity(HubUpdateActivity.class, started).setup().get();
        ViewGroup states = (ViewGroup) page.findViewById(android.R.id.content);
        // Expects the state row to be a TextView at index 0 of the content's first child; a
        // different layout fails with a ClassCastException rather than an assertion.
        TextView state = (TextView) ((ViewGroup) states.getChildAt(0)).getChildAt(0);
        assertEquals(StandInHome.HUB_UID + "  " + page.getString(R.string.waite_update), state.getText().toString());
    }
}
