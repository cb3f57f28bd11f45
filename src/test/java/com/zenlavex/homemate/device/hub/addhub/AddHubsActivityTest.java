package com.zenlavex.homemate.device.hub.addhub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlavex.homemate.application.ViHomeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The hub list after a LAN search: adding a hub shows the progress dialog (the screen asks for it
 * twice in one turn) while the bind runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class AddHubsActivityTest {

    private static AddHubBean hub(String uid) {
        AddHubBean hub = new AddHubBean();
        hub.setUid(uid);
        hub.setHubState(AddHubBean.HUB_STATE_NEW_HUB);
        return hub;
    }

    @Test
    public void addingAHubShowsTheProgressDialog() {
        ArrayList<AddHubBean> found = new ArrayList<>();
        found.add(hub("hub-1"));
        found.add(hub("hub-2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHubsActivity.class);
        intent.putExtra("unbindHud", found);
        intent.putExtra("boundHub", new ArrayList<AddHubBean>());
        AddHubsActivity activity = Robolectric.buildActivity(AddHubsActivity.class, intent).setup().get();

        activity.showStateCode(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDialogShowing());
    }
}
