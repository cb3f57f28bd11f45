/*
 * Seeds a description, a config and two devices of one model, gives the destination its own uid,
 * and adds a pending gatewayReplace row from StandInHome.HUB_UID to that uid before logging in.
 * After login it waits for the description to sync, opens the source's settings page through
 * openSettings and taps the data recovery row. It then checks which activity was started and which
 * device that activity carries. Waits here go through StandInHome.waitFor rather than hand-written
 * looper loops.
 */
package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.device.datamigration.DataMigrationActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A hub's data move the server holds (a "gatewayReplace" row, cmd 319): on the settings page of
 * the move's source the data recovery row is on and a tap goes back to the running move (not to
 * the hub selection a hub in no move opens), naming its destination.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadDataMoveHeldTest {

    /**
     * The deviceDesc row, the config's objId and both devices use this model; all three must
     * agree.
     */
    private static final String MODEL = "m4model";
    /**
     * Written both as the destination device's own uid and as the gatewayReplace row's destUid;
     * the final assertion reads it back from the device in the started intent.
     */
    private static final String DEST_UID = "c0d1e2f3a4b5";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aHeldMoveResumesFromItsSourcesSettings() throws Exception {
        StandInHome.start();
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", MODEL).put("source", "").put("productModel", "M4")
                .put("deviceFlag", 1).put("delFlag", 0)));
        StandInHome.server().addTableRows("appConfigInfo", new JSONArray().put(new JSONObject()
                .put("id", "cfg1").put("paramId", "gatewayReplaceConfig").put("objId", MODEL).put("delFlag", 0)
                .put("content", "{\"enabled\":0,\"type\":\"deviceEngineVersion\",\"typeValue\":\"1.2.0\"}")));
        String source = StandInHome.addDevice(1, "M4 old", StandInHome.ROOM_1, MODEL);
        String dest = StandInHome.addDevice(1, "M4 new", StandInHome.ROOM_1, MODEL);
        StandInHome.setOwnUid(dest, DEST_UID);
        StandInHome.server().addTableRows("gatewayReplace", new JSONArray().put(new JSONObject()
                .put("gatewayReplaceId", "gr000000000000000000000000000001").put("srcUid", StandInHome.HUB_UID)
                .put("destUid", DEST_UID).put("replaceStatus", 0).put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
        // The waitFor result is not asserted, so a timeout here does not fail the test by itself.
        StandInHome.waitFor(() -> new DeviceDescDao().getDeviceFlag(MODEL) == 1);

        Activity page = openSettings(source);
        View row = page.findViewById(R.id.item_data_recovery);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The row can be visible yet still disabled, so this wait, unlike the one in openSettings,
        // fails the test on timeout.
        assertTrue("the source's row is not on", StandInHome.waitFor(row::isEnabled));
        row.performClick();
        // This is read right after the click with no idling, so the start must happen inside the
        // click handler.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(DataMigrationActivity.class.getName(), started.getComponent().getClassName());
        // The destination travels as a Serializable Device under data_migration_in_device; its
        // uid, not its device id, is compared.
        assertEquals(DEST_UID, ((Device) started.getSerializableExtra("data_migration_in_device")).getUid());
    }

    private Activity openSettings(String deviceId) throws Exception {
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        Activity page = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        // the app configs come over HTTP, then the row's state
        StandInHome.waitFor(() -> page.findViewById(R.id.item_data_recovery).getVisibility() == View.VISIBLE);
        return page;
    }
}
