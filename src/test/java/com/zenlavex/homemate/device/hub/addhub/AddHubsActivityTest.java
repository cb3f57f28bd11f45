/*
 * Checks adding a hub found by the LAN search. Before each test the server gets two unbound hubs,
 * the user logs in, and a StubLanHub with model VIH004 and version v2.0.0 is started. The test
 * marks the active network as connected Wi-Fi, opens the tip page with DeviceAddHelper's intent
 * for the default-hub scheme, clicks next and waits for AddHubsActivity to start. It checks that
 * both hubs are listed with Add and clicks the first Add. It then checks the bind request (cmd
 * 215) and waits for the added icon and the bottom bar.
 */
package com.zenlavex.homemate.device.hub.addhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.manage.add.AddVicenterTipActivity;
import com.zenlavex.homemate.stub.hub.StubLanHub;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DeviceDescUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Adding a hub from the add list on the home Wi-Fi: the tip page's next searches the LAN, where two
 * hubs the server holds wait unbound (the hub stand-in answers the search for them); the hub list
 * shows both, and the first one's Add binds it to the family and shows it as added, with the
 * "add devices" bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AddHubsActivityTest {

    private static final String HUB_A = "a0b1c2d3e4a1";
    private static final String HUB_B = "a0b1c2d3e4b2";
    /**
     * Created and started in logIn on the same server StandInHome started, and stopped in
     * tearDown.
     */
    private StubLanHub lan;

    @Before
    public void logIn() throws Exception {
        StandInHome.start();
        StandInHome.server().addHub(HUB_A);
        StandInHome.server().addHub(HUB_B);
        assertEquals(0, StandInHome.login());
        lan = new StubLanHub(StandInHome.server(), "VIH004", "v2.0.0");
        lan.start();
    }

    @After
    public void tearDown() {
        // The LAN hub is stopped before StandInHome, the reverse of the order in which they were
        // started.
        lan.stop();
        StandInHome.stop();
    }

    @Test
    public void addHubListsTheUnboundHubsAndBindsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the active network a connected Wi-Fi network, the home Wi-Fi case the search runs
        // in.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = DeviceAddHelper.getNextIntent(app, DeviceAddHelper.SCHEME_ZIGBEE_HOME_HOSTDEFAULT)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_ZIGBEE_HOME_HOSTDEFAULT)
                .putExtra("deviceTypeName", "Hub");
        AddVicenterTipActivity tip = Robolectric.buildActivity(AddVicenterTipActivity.class, intent).setup().get();
        tip.findViewById(R.id.nextButton).performClick();
        Intent[] list = new Intent[1];
        // The one-element array lets the lambda keep the intent once it is found. Each poll takes
        // the next started intent, so without it a later poll would see an empty queue.
        assertTrue("no hub list opened", StandInHome.waitFor(() -> list[0] != null || (list[0] = shadowOf(tip).getNextStartedActivity()) != null));
        assertEquals(AddHubsActivity.class.getName(), list[0].getComponent().getClassName());

        AddHubsActivity page = Robolectric.buildActivity(AddHubsActivity.class, list[0]).setup().get();
        ListView hubs = page.findViewById(R.id.lv_hub_list);
        // Waits until both hubs are listed and the first data row past any header views is marked
        // new. The result is not asserted, so a timeout shows up as a failure in the checks below.
        StandInHome.waitFor(() -> hubs.getAdapter() != null && hubs.getAdapter().getCount() >= 2
                && ((AddHubBean) hubs.getAdapter().getItem(hubs.getHeaderViewsCount())).isNewHub());
        // the two hubs, in the order the search found them, each with Add
        Set<String> shown = new HashSet<>();
        // Uids are collected into a set, so the order the search returned them in does not matter;
        // each is compared in its DeviceDescUtils.formatUid form.
        for (int i = 0; i < 2; i++) {
            shown.add(((TextView) row(hubs, i).findViewById(R.id.tv_hub_uid)).getText().toString());
            assertEquals(View.VISIBLE, row(hubs, i).findViewById(R.id.tv_add).getVisibility());
        }
        assertEquals(new HashSet<>(Arrays.asList(DeviceDescUtils.formatUid(HUB_A), DeviceDescUtils.formatUid(HUB_B))), shown);

        row(hubs, 0).findViewById(R.id.tv_add).performClick();
        JSONObject bind = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 215);
        assertNotNull("no bind request", bind);
        // The bound uid must be that of the first data row's hub, whichever of HUB_A and HUB_B the
        // search listed first.
        assertEquals(((AddHubBean) hubs.getAdapter().getItem(hubs.getHeaderViewsCount())).getUid(), bind.getString("uid"));
        assertEquals(StandInHome.FAMILY_ID, bind.getString("familyId"));
        // the row shows the hub as just added, and the page its "add devices" bar
        assertTrue(StandInHome.waitFor(() -> row(hubs, 0).findViewById(R.id.iv_new_added_icon).getVisibility() == View.VISIBLE));
        assertTrue(StandInHome.waitFor(() -> page.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE));
    }

    /**
     * Adds the header count so index 0 is the first hub. getView gets no convertView, so each call
     * builds a fresh row from the adapter's current data, which is why the waits above re-read the
     * row on every poll.
     */
    private static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }
}
