package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.device.datamigration.DataMigrationSelectHubActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A MixPad-class device (product model "M4") whose model the server's app configs enable for
 * data migration ("gatewayReplaceConfig", with a device engine version the source must reach)
 * shows the data recovery row on its settings page; a tap with a new enough engine version opens
 * the hub selection, which asks the server for the hub's replace state (cmd 319). Without a
 * version the tap shows the not-supported tip.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadDataMigrationTest {

    /**
     * The deviceDesc row, the gatewayReplaceConfig's objId and both devices share this model, so
     * changing it in one place alone breaks the link between them.
     */
    private static final String MODEL = "m4model";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void dataRecoveryRowOpensHubSelectionAndQueriesReplaceState() throws Exception {
        StandInHome.start();
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", MODEL).put("source", "").put("productModel", "M4")
                .put("deviceFlag", 1).put("delFlag", 0)));
        StandInHome.server().addTableRows("appConfigInfo", new JSONArray().put(new JSONObject()
                .put("id", "cfg1").put("paramId", "gatewayReplaceConfig").put("objId", MODEL).put("delFlag", 0)
                .put("content", "{\"enabled\":0,\"type\":\"deviceEngineVersion\",\"typeValue\":\"1.2.0\"}")));
        String newer = StandInHome.addDevice(1, "M4 new", StandInHome.ROOM_1, MODEL);
        String older = StandInHome.addDevice(1, "M4 old", StandInHome.ROOM_1, MODEL);
        // The newer device's engine version, 1.3.0, is above the config's typeValue of 1.2.0; the
        // older device gets no mixpadVersion row at all.
        StandInHome.server().addTableRows("deviceSetting", new JSONArray().put(new JSONObject()
                .put("deviceId", newer).put("paramId", "mixpadVersion").put("paramType", 0).put("delFlag", 0)
                .put("paramValue", "{\"deviceEngineVersion\":\"1.3.0\"}")));
        assertEquals(0, StandInHome.login());
        // Login syncs tables in the background, so this waits until the description row with
        // deviceFlag 1 is stored locally; after WAIT_MS / 50 passes it gives up without failing.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && new DeviceDescDao().getDeviceFlag(MODEL) != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // too old an engine version: the tip, and no hub selection
        Activity oldPage = openSettings(older);
        View row = oldPage.findViewById(R.id.item_data_recovery);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        StandInHome.idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The tip's template takes the device name as its format argument, and shows needs the
        // whole TextView text to match exactly.
        assertTrue(shows(tip.getWindow().getDecorView(),
                String.format(oldPage.getString(R.string.data_migration_tips_4), "M4 old")));
        assertNull(shadowOf(oldPage).getNextStartedActivity());

        Activity page = openSettings(newer);
        page.findViewById(R.id.item_data_recovery).performClick();
        // This is read without idling after the click, so the settings page must start the hub
        // selection inside the click handler.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(DataMigrationSelectHubActivity.class.getName(), started.getComponent().getClassName());
        // Counted before the hub selection is built, so the final check asks for exactly one
        // request sent by that page.
        int before = count319();
        Robolectric.buildActivity(DataMigrationSelectHubActivity.class, started).setup();
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && count319() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(before + 1, count319());
    }

    private Activity openSettings(String deviceId) throws Exception {
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        Activity page = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        // the app configs come over HTTP, then the row's state
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && page.findViewById(R.id.item_data_recovery).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A visible row can still be disabled while its state loads, so a second wait runs for
        // isEnabled; neither wait fails, and callers assert what they need.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && !page.findViewById(R.id.item_data_recovery).isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return page;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The search is depth-first over any TextView subclass, and the first matching child ends
        // it; a view that is neither a TextView nor a ViewGroup yields false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int count319() {
        int n = 0;
        for (JSONObject request : StandInHome.server().getReceived()) {
            // optInt gives 0 and optString an empty string for missing keys, so requests without a
            // cmd or uid are never counted.
            if (request.optInt("cmd") == 319 && StandInHome.HUB_UID.equals(request.optString("uid"))) {
                n++;
            }
        }
        return n;
    }
}
