/*
 * Checks DeviceUpdateActivity two ways. The first test writes a current family, a hub bind and a
 * gateway straight into the database, opens the page with one new-version entry for the hub, polls
 * until the list has an adapter and checks the row's version text. The second adds a server
 * description that maps the hub model to flag 439, adds a type 503 device of sub type 439 and logs
 * in. Once the description is stored, it opens the page for the hub and waits for the upgrade
 * request (cmd 15 with dcmd) naming that device.
 */
package com.zenlavex.homemate.device.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The firmware update list, opened from a device's settings with the new versions the version
 * check found: a family with a hub lists each new version with its number.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateActivityTest {

    /** The stand-in hub's model. */
    private static final String HUB_MODEL = "hub";

    @After
    public void closeDatabase() {
        // Stops StandInHome, which only the second test starts, then releases the database both
        // tests wrote to.
        StandInHome.stop();
        BaseDao2.releaseDatabase();
    }

    @Test
    public void listsTheNewVersionsOfTheFamilysDevices() throws InterruptedException {
        // The bind's familyId matches the current family, which ties hub-1 to the family the page
        // shows.
        FamilyHelper.setCurrentFamilyId("family-1");
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setFamilyId("family-1");
        bind.setUid("hub-1");
        UserGatewayBindDao.getInstance().insertBoList(Collections.singletonList(bind));
        Gateway hub = new Gateway();
        hub.setUid("hub-1");
        hub.setModel("HUB1-test");
        GatewayDao.getInstance().insertOne(hub);
        // One entry for hub-1 itself: uid and target are both the hub, type 0, new version v2.0.1.
        DeviceNewVersionInfo info = new DeviceNewVersionInfo();
        info.setUid("hub-1");
        info.setTarget("hub-1");
        info.setType(0);
        info.setNewVersion("v2.0.1");
        ArrayList<DeviceNewVersionInfo> infos = new ArrayList<>(Collections.singletonList(info));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceUpdateActivity.class);
        intent.putExtra(DeviceUpdateActivity.EXTRA_MAC_ADDR, "hub-1");
        intent.putExtra(DeviceUpdateActivity.EXTRA_VERSION_INFOS, infos);

        DeviceUpdateActivity activity = Robolectric.buildActivity(DeviceUpdateActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The adapter may be set after setup returns. The loop polls every 20 ms, idling the main
        // looper, for at most WAIT_MS / 20 rounds, e.g. 250 rounds if WAIT_MS were 5000.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the row can be checked without
        // laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        // The expected text is the new_version string, one space, then the version from the
        // intent.
        assertEquals(activity.getString(R.string.new_version) + " v2.0.1",
                ((TextView) row.findViewById(R.id.tvNewVersion)).getText().toString());
    }

    @Test
    public void upgradeOfA503Sub439HubNamesItsSub439Device() throws Exception {
        // start returns the server, so rows can be added to its tables before login reads them.
        StubCloudServer server = StandInHome.start();
        // the hub's model is described as a 503 gateway of sub type 439
        server.addTableRows("deviceDesc", new JSONArray().put(new JSONObject().put("deviceDescId", "desc1")
                .put("model", HUB_MODEL).put("type", "0,0,503").put("deviceFlag", 439).put("delFlag", 0)));
        // The hub's server status row is marked online before login.
        StandInHome.setStatusField(StandInHome.HUB_DEVICE_ID, "online", 1);
        String lightId = StandInHome.addDevice(503, "Ceiling light", StandInHome.ROOM_1);
        // Sub type 439 matches the deviceFlag of the hub model's description, which is what links
        // this device to the hub's upgrade.
        StandInHome.setDeviceField(lightId, "subDeviceType", 439);
        assertEquals(0, StandInHome.login());
        // The page is opened only once the stored flag for HUB_MODEL reads 439; waitFor returns
        // false on timeout, which fails the test here.
        assertTrue(StandInHome.waitFor(() -> new DeviceDescDao().getDeviceFlag(HUB_MODEL) == 439));
        DeviceNewVersionInfo info = new DeviceNewVersionInfo();
        info.setUid(StandInHome.HUB_UID);
        info.setTarget(StandInHome.HUB_UID);
        info.setType(0);
        info.setNewVersion("v2.0.1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceUpdateActivity.class);
        intent.putExtra(DeviceUpdateActivity.EXTRA_MAC_ADDR, StandInHome.HUB_UID);
        intent.putExtra(DeviceUpdateActivity.EXTRA_VERSION_INFOS, new ArrayList<>(Collections.singletonList(info)));
        // Only setup is needed, because the outcome is read from the requests the page sends, not
        // from its views.
        Robolectric.buildActivity(DeviceUpdateActivity.class, intent).setup();

        // opened for the hub's own upgrade, the list starts it
        JSONObject upgrade = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && r.has("dcmd"));
        // The upgrade request matched by cmd 15 and dcmd must carry the 503/439 device's id, not
        // the hub's own id.
        assertEquals(lightId, upgrade.optString("deviceId"));
    }
}
