package com.zenlavex.homemate.device.hub.addhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The hub list after a LAN search, for a user logged in against the stand-in server: adding a
 * found hub shows the progress dialog (the screen asks for it twice in one turn), sends the bind
 * request to the server, and shows the hub as added with the "add devices" bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AddHubsActivityTest {

    @Before
    public void logIn() throws Exception {
        StandInHome.start();
        StandInHome.server().addHub("hub-1");
        assertEquals(0, StandInHome.login());
        FamilyHelper.setCurrentFamilyId("family-1");
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private static AddHubBean hub(String uid) {
        AddHubBean hub = new AddHubBean();
        hub.setUid(uid);
        hub.setHubState(AddHubBean.HUB_STATE_NEW_HUB);
        return hub;
    }

    @Test
    public void addingAFoundHubBindsItToTheFamily() throws Exception {
        ArrayList<AddHubBean> found = new ArrayList<>();
        found.add(hub("hub-1"));
        found.add(hub("hub-2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHubsActivity.class);
        intent.putExtra("unbindHud", found);
        intent.putExtra("boundHub", new ArrayList<AddHubBean>());
        intent.putExtra("gatewayList", new ArrayList<GatewayInfo>());
        AddHubsActivity activity = Robolectric.buildActivity(AddHubsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView hubs = activity.findViewById(R.id.lv_hub_list);
        View firstRow = hubs.getAdapter().getView(hubs.getHeaderViewsCount(), null, hubs);

        // the progress dialog is asked for twice in this turn; the bind's answer dismisses it
        firstRow.findViewById(R.id.tv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject bind = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && (bind == null || found.get(0).getHubState() != 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject request : StandInHome.server().getReceived()) {
                if (request.optInt("cmd") == 215) {
                    bind = request;
                }
            }
        }
        assertNotNull("no bind request", bind);
        assertEquals("hub-1", bind.getString("uid"));
        assertEquals("family-1", bind.getString("familyId"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
    }
}
