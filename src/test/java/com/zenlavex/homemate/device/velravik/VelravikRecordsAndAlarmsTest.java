package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.velravik.msg.VelravikAlarmMsgListActivity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.stub.server.StubVelravikPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Two Velravik cameras of the family that the camera platform lists: each camera's live page logs
 * the SDK in with the family's access token (cmd 148 to the app's server, then the platform), asks
 * the platform for the account's devices (which fills the SDK's device cache), and its
 * cloud-record and alarm buttons open the records and alarm pages.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikRecordsAndAlarmsTest {

    private StubVelravikPlatform platform;

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void eachListedCameraOpensItsRecordsAndAlarmPages() throws Exception {
        StandInHome.start();
        platform = StandInHome.platform();
        String[] uids = {"vr0000000000000000000001", "vr0000000000000000000002"};
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = StandInHome.addDevice(14, "Camera " + i, StandInHome.ROOM_1);
            StandInHome.setDeviceField(ids[i], "uid", uids[i]);
            platform.addCamera(uids[i], "Camera " + i, 1, "1");
        }
        StandInHome.server().addReply(148, new JSONObject().put("danaUserName", "family-cameras")
                .put("accessToken", "token-148").put("tokenSecret", "secret-148"));
        platform.setAccount("token-148", "secret-148", "vu-1");
        assertEquals(0, StandInHome.login());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LocationPermissionUtils.getAllPermissions());

        for (int i = 0; i < 2; i++) {
            Device device = DeviceDao.getInstance().getDevice(ids[i]);
            Intent live = new Intent(app, VelravikDeviceVideoActivity.class).putExtra("device", device);
            VelravikDeviceVideoActivity page = Robolectric.buildActivity(VelravikDeviceVideoActivity.class, live).setup().get();
            long end = System.currentTimeMillis() + 10000;
            while (!DeviceCache.getInstance().containDevice(uids[i]) && System.currentTimeMillis() < end) {
                StandInHome.idle();
                Thread.sleep(20);
            }
            StandInHome.idle();
            assertTrue("camera " + i + " not in the SDK's cache", DeviceCache.getInstance().containDevice(uids[i]));
            assertEquals("Camera " + i, DeviceCache.getInstance().getDevice(uids[i]).getAlias());

            page.findViewById(R.id.tv_record_video_check).performClick();
            Intent records = shadowOf(app).getNextStartedActivity();
            assertEquals(VelravikVideoRecordActivity.class.getName(), records.getComponent().getClassName());
            Activity recordPage = Robolectric.buildActivity(VelravikVideoRecordActivity.class, records).setup().get();
            StandInHome.idle();
            assertFalse(recordPage.isFinishing());

            page.findViewById(R.id.tv_security_video).performClick();
            Intent alarms = shadowOf(app).getNextStartedActivity();
            assertEquals(VelravikAlarmMsgListActivity.class.getName(), alarms.getComponent().getClassName());
            Activity alarmPage = Robolectric.buildActivity(VelravikAlarmMsgListActivity.class, alarms).setup().get();
            StandInHome.idle();
            assertFalse(alarmPage.isFinishing());
        }
        JSONObject login = null;
        JSONObject asked = null;
        for (JSONObject request : platform.getReceived()) {
            if ("UserDeviceList".equals(request.optString("cmd"))) {
                asked = request;
            }
            if ("UserLogin".equals(request.optString("cmd"))) {
                login = request;
            }
        }
        assertNotNull("the SDK did not log in on the platform", login);
        assertEquals("token-148", login.optString("user_name"));
        assertNotNull("the platform was not asked for the devices", asked);
        assertEquals("/user_device/device_list", asked.optString("path"));
    }
}
