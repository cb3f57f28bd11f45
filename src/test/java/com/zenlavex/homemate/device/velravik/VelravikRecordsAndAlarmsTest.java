/*
 * Sets up two cameras side by side. Camera 0 is online, has a cloud service that runs 30 days, and
 * has two records and two alarms placed at fixed offsets from today's midnight; camera 1 is
 * offline and has none of these. For each camera, the loop opens the live page and waits for the
 * SDK's device cache. It then follows the record and alarm buttons, builds each started Intent
 * into its activity, and checks the views and the platform requests. The two uids are the same
 * length and different, so neither contains the other, and each uid lookup in received finds only
 * its own camera's requests.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.velravik.msg.VelravikAlarmMsgListActivity;
import com.zenlavex.homemate.device.velravik.timeview.TimeLineView;
import com.zenlavex.homemate.device.velravik.timeview.TimeRecordItem;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.stub.server.StubVelravikPlatform;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/**
 * Two Velravik cameras of the family that the camera platform lists: each camera's live page logs
 * the SDK in with the family's access token (cmd 148 to the app's server, then the platform) and
 * asks the platform for the account's devices; its cloud-record and alarm buttons open the records
 * and alarm pages, which ask the platform for the camera's cloud records and alarm messages. The
 * online camera's cloud service holds two records and two alarms of today; the offline camera has
 * no cloud service and no alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikRecordsAndAlarmsTest {

    /**
     * Null until the test assigns it; received reads its request log.
     */
    private StubVelravikPlatform platform;

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** The first request of the command that names the camera. */
    private JSONObject received(String cmd, String deviceId) {
        // Matches on a substring of the whole request text, so the uid is found whatever field
        // carries it. The first match in recording order is returned.
        for (JSONObject request : platform.getReceived()) {
            if (cmd.equals(request.optString("cmd")) && request.toString().contains(deviceId)) {
                return request;
            }
        }
        // Null when the command was never sent for this camera; the callers assert on it.
        return null;
    }

    @Test
    public void eachCameraShowsItsCloudRecordsAndAlarms() throws Exception {
        StandInHome.start();
        platform = StandInHome.platform();
        // Index i ties uids[i], ids[i] and the pages of one loop pass together.
        String[] uids = {"vr0000000000000000000001", "vr0000000000000000000002"};
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = StandInHome.addDevice(14, "Camera " + i, StandInHome.ROOM_1);
            StandInHome.setDeviceField(ids[i], "uid", uids[i]);
            // 1 - i gives camera 0 the value 1 (online) and camera 1 the value 0.
            platform.addCamera(uids[i], "Camera " + i, 1 - i, "1");
        }
        // Clears hour, minute and second but leaves the milliseconds, so midnight may be up to 999
        // ms late; the 1000 ms tolerance on start_time allows for that.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        long midnight = today.getTimeInMillis();
        // The service ends 30 × 86 400 000 ms, that is 30 days, from now, so it is active for the
        // whole test.
        platform.addCloudService(uids[0], System.currentTimeMillis() + 30 * 86400000L);
        // The records start 3 600 000 and 7 200 000 ms after midnight, one and two hours in; the
        // timeline must list them in that order.
        platform.addCloudRecord(uids[0], midnight + 3600000L, 600000L, 1);
        platform.addCloudRecord(uids[0], midnight + 7200000L, 300000L, 2);
        // The alarms fall one and two minutes after midnight, so both count for today.
        platform.addAlarm(uids[0], "push-1", midnight + 60000L, 1);
        platform.addAlarm(uids[0], "push-2", midnight + 120000L, 2);
        StandInHome.server().addTableRows("cameraPlatformConfig", new JSONArray().put(new JSONObject()
                .put("familyId", StandInHome.FAMILY_ID).put("danaUserName", "family-cameras")
                .put("accessToken", "token-148").put("tokenSecret", "secret-148")));
        platform.setAccount("token-148", "secret-148", "vu-1");
        // 0 means the login succeeded; the camera pages need the logged-in home.
        assertEquals(0, StandInHome.login());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LocationPermissionUtils.getAllPermissions());

        for (int i = 0; i < 2; i++) {
            String uid = uids[i];
            // Each page gets its own camera's DeviceDao record, so its requests name that camera's
            // uid.
            Device device = DeviceDao.getInstance().getDevice(ids[i]);
            Intent live = new Intent(app, VelravikDeviceVideoActivity.class).putExtra("device", device);
            VelravikDeviceVideoActivity page = Robolectric.buildActivity(VelravikDeviceVideoActivity.class, live).setup().get();
            assertTrue("camera " + i + " not in the SDK's cache",
                    StandInHome.waitFor(() -> DeviceCache.getInstance().containDevice(uid)));

            // The click starts the records page through the application; the test takes the Intent
            // from there and builds the page itself.
            page.findViewById(R.id.tv_record_video_check).performClick();
            Intent records = shadowOf(app).getNextStartedActivity();
            assertEquals(VelravikVideoRecordActivity.class.getName(), records.getComponent().getClassName());
            Activity recordPage = Robolectric.buildActivity(VelravikVideoRecordActivity.class, records).setup().get();
            TimeLineView timeLine = recordPage.findViewById(R.id.tlv_play_speed_state);
            // For camera 1, this list read right after setup is the one checked empty below;
            // camera 0 rereads it after waiting.
            List<TimeRecordItem> shown = timeLine.getScrollView().getRecordInfoList();
            View noCloud = recordPage.findViewById(R.id.slv_no_cloud_server);
            if (i == 0) {
                assertTrue(StandInHome.waitFor(() -> timeLine.getScrollView().getRecordInfoList().size() == 2));
                JSONObject asked = received("GetCloudRecordList", uid);
                assertNotNull("no cloud record list asked", asked);
                assertEquals(midnight, asked.getLong("start_time"), 1000);
                shown = timeLine.getScrollView().getRecordInfoList();
                // Ascending start times, with the one-hour record at index 0.
                assertEquals(midnight + 3600000L, shown.get(0).getRecordInfo().getStartTime());
                assertEquals(midnight + 7200000L, shown.get(1).getRecordInfo().getStartTime());
                // the timeline then plays the first record, whose video the host cannot fetch
                TextView state = recordPage.findViewById(R.id.tv_video_load_state);
                String loadFailed = app.getString(R.string.load_fail_try_again);
                assertTrue(StandInHome.waitFor(() -> loadFailed.contentEquals(state.getText())));
                // Counts every GetCloudRecordList sent so far. This branch runs on the first pass,
                // so playing the first record must not ask for the list again.
                assertEquals(1, platform.getReceived().stream()
                        .filter(r -> "GetCloudRecordList".equals(r.optString("cmd"))).count());
            } else {
                // Without a cloud service, the page shows the no-cloud view once GetCloudState has
                // been answered.
                assertTrue(StandInHome.waitFor(() -> noCloud.getVisibility() == View.VISIBLE));
                assertNotNull(received("GetCloudState", uid));
                assertEquals(0, shown.size());
            }

            page.findViewById(R.id.tv_security_video).performClick();
            Intent alarms = shadowOf(app).getNextStartedActivity();
            assertEquals(VelravikAlarmMsgListActivity.class.getName(), alarms.getComponent().getClassName());
            Activity alarmPage = Robolectric.buildActivity(VelravikAlarmMsgListActivity.class, alarms).setup().get();
            if (i == 0) {
                // findViewById returns null until the list shows a day, so the wait polls for the
                // view itself.
                assertTrue(StandInHome.waitFor(() -> alarmPage.findViewById(R.id.tv_date_msg_count) != null));
                TextView count = alarmPage.findViewById(R.id.tv_date_msg_count);
                // The number 2, for today's two alarms, followed directly by the day-count label.
                assertEquals("2" + app.getString(R.string.velravik_day_cloud_video_count), count.getText().toString());
            } else {
                String none = app.getString(R.string.no_security_video);
                assertTrue(StandInHome.waitFor(() -> {
                    // The mask may still be null before the list has loaded, hence the null check
                    // inside the wait.
                    ErrorMaskView mask = alarmPage.findViewById(R.id.maskView);
                    return mask != null && mask.getVisibility() == View.VISIBLE && none.contentEquals(mask.getMessage());
                }));
            }
            JSONObject asked = received("GetPushMsgList", uid);
            assertNotNull("no alarm messages asked", asked);
            // Both cameras must ask for alarm messages 30 at a time.
            assertEquals(30, asked.getInt("count"));
        }
    }
}
