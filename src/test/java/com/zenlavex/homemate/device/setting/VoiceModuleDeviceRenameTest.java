package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A door sensor under a voice module (product model V0) renamed from its settings page, which the
 * app sends as cmd 14, not 73: the stand-in server keeps the name, so after a new login, on a phone
 * that no longer holds the sensor, its settings page shows the new name.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceModuleDeviceRenameTest {

    private static final String MODEL = "v0model";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aDeviceUnderAVoiceModuleKeepsItsNewName() throws Exception {
        StandInHome.start();
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", MODEL).put("source", "").put("productModel", "V0").put("delFlag", 0)));
        String module = StandInHome.addDevice(114, "Voice module", StandInHome.ROOM_1, MODEL);
        StandInHome.setOwnUid(module, module);
        String sensorId = StandInHome.addDevice(46, "Door sensor", StandInHome.ROOM_1);
        StandInHome.setOwnUid(sensorId, module);
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> ProductManager.isV0ById(module)));

        View nameRow = DeviceRenameMoveTest.rename(settingsPage(sensorId), "Front door");
        assertNotNull("no rename reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 14));
        assertTrue("the page does not show the new name", StandInHome.waitFor(() -> StandInHome.withText(nameRow, "Front door") != null));

        // a new login, on a phone that holds no row of the sensor
        DeviceDao2.getInstance().deleteByDeviceId(sensorId);
        assertEquals(0, StandInHome.login());
        assertNotNull(StandInHome.withText(settingsPage(sensorId).findViewById(R.id.deviceNameLayout), "Front door"));
    }

    private static BaseDeviceSettingActivity settingsPage(String deviceId) {
        return Robolectric.buildActivity(BaseDeviceSettingActivity.class, ActivityTool.getDeviceDetailIntent(
                RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().getDevice(deviceId))).setup().get();
    }
}
