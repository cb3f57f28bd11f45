/*
 * Runs one scenario from start to end against StandInHome and its platform. The test seeds a
 * camera device, two firmware entries and a cameraPlatformConfig row, and logs in. It then goes
 * through the live page, the settings page and the upgrade dialog, and checks both the views and
 * the requests the platform recorded. The received helper reads the platform's request log through
 * the platform field, so the test must set that field before any lookup. Each wait alternates
 * StandInHome.idle with 20 ms sleeps until its condition holds or WAIT_MS runs out.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.stub.server.StubVelravikPlatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * An online Velravik camera: its live page starts the live video, which ends in the load-failed
 * state (no camera answers here); the firmware row of its settings page (the live page's settings
 * button) sends its firmware check for the camera to the camera platform, and shows the newer
 * firmware the platform offers, whose upgrade dialog shows that firmware's change log; leaving the
 * main screen, after the live page was opened a second time (a second login), logs the camera
 * SDK's account out of that session on the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikFirmwareCheckTest {

    /**
     * Null until the test assigns it from StandInHome.platform().
     */
    private StubVelravikPlatform platform;

    @After
    public void tearDown() {
        // JUnit runs this after the test even when an assertion fails, so the home is stopped
        // either way.
        StandInHome.stop();
    }

    /**
     * Scans the recorded requests in order and returns the first whose cmd equals the argument, so
     * a later repeat of the same command is not seen.
     */
    private JSONObject received(String cmd) {
        for (JSONObject request : platform.getReceived()) {
            if (cmd.equals(request.optString("cmd"))) {
                return request;
            }
        }
        // Null lets the caller's polling loop keep waiting, and lets assertNotNull report the
        // missing request.
        return null;
    }

    @Test
    public void theSettingsPageShowsTheNewerFirmwareAndLogoutReachesThePlatform() throws Exception {
        StandInHome.start();
        platform = StandInHome.platform();
        // The camera's platform uid, tied to the home's device through its uid field; the firmware
        // check must name it.
        String uid = "vr0000000000000000000003";
        String id = StandInHome.addDevice(14, "Hall camera", StandInHome.ROOM_1);
        StandInHome.setDeviceField(id, "uid", uid);
        // 1 is the value the records test gives its online camera.
        platform.addCamera(uid, "Hall camera", 1, "1");
        // Current 1.0.1, offered 1.2.0 with its change log; the settings page must show 1.0.1 as
        // current and this log in the dialog.
        platform.setFirmware(uid, "1.0.1", "1.2.0", "Sharper night view");
        // An entry for another uid with a different log; the dialog must not show it, so the
        // firmware lookup has to be keyed by this camera's uid.
        platform.setFirmware("vr0000000000000000000004", "1.0.1", "1.3.0", "Another camera's log");
        // The app server's token row for the family. setAccount gives the platform the same token
        // and secret, so the SDK's login with this pair matches account vu-1.
        StandInHome.server().addTableRows("cameraPlatformConfig", new JSONArray().put(new JSONObject()
                .put("familyId", StandInHome.FAMILY_ID).put("danaUserName", "family-cameras")
                .put("accessToken", "token-148").put("tokenSecret", "secret-148")));
        platform.setAccount("token-148", "secret-148", "vu-1");
        assertEquals(0, StandInHome.login());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LocationPermissionUtils.getAllPermissions());
        // Kept as a controller so main.destroy() can end the main screen at the end, which is what
        // the logout check depends on.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        Device device = DeviceDao.getInstance().getDevice(id);
        VelravikDeviceVideoActivity live = Robolectric.buildActivity(VelravikDeviceVideoActivity.class,
                new Intent(app, VelravikDeviceVideoActivity.class).putExtra("device", device)).setup().get();
        // the page logs the SDK in and loads the account's devices
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // The SDK login and device load run asynchronously, so the loop runs the home's pending
        // work until DeviceCache holds the uid or the time is up.
        while (!DeviceCache.getInstance().containDevice(uid) && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(DeviceCache.getInstance().containDevice(uid));
        TextView liveState = live.findViewById(R.id.tv_video_load_state);
        String loadFailed = live.getString(R.string.load_fail_try_again);
        assertTrue(StandInHome.waitFor(() -> loadFailed.contentEquals(liveState.getText())));

        // Calls the settings button handler directly with a null view. The started Intent is only
        // recorded, so the test builds the settings page from it.
        live.onBarRightClick(null);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(VelravikSettingActivity.class.getName(), settings.getComponent().getClassName());
        VelravikSettingActivity page = Robolectric.buildActivity(VelravikSettingActivity.class, settings).setup().get();
        TextView row = page.findViewById(R.id.tv_firmware_upgrade_value);
        end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (received("IpcRomCheck") == null && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        // One more idle pass lets the answer to the check reach the page's views.
        StandInHome.idle();

        JSONObject check = received("IpcRomCheck");
        assertNotNull("no firmware check reached the platform", check);
        assertEquals("/v5/rom", check.optString("path"));
        assertEquals(uid, check.getJSONArray("device_ids").getString(0));
        String newer = page.getString(R.string.about_update_has);
        assertTrue(StandInHome.waitFor(() -> newer.contentEquals(row.getText())));
        // The label resource is followed directly by the version, with no separator.
        assertEquals(page.getString(R.string.current_rom_version) + "1.0.1",
                ((TextView) page.findViewById(R.id.tv_current_rom_version)).getText().toString());
        // the row offers the upgrade with the newer firmware's change log
        page.findViewById(R.id.ll_firmware_upgrade).performClick();
        StandInHome.idle();
        List<String> shown = new ArrayList<>();
        // Collects every text in the latest dialog's view tree; passing shown.toString() as the
        // message prints what was there when the check fails.
        StandInHome.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Sharper night view"));
        assertFalse(shown.toString(), shown.contains("Another camera's log"));

        // The first session's token, kept so a new login can be told apart from it.
        String first = UserCache.getCache().getLastestLoginUser().getToken();
        // A freshly built live page logs the SDK in again, giving a second session.
        live.finish();
        Robolectric.buildActivity(VelravikDeviceVideoActivity.class,
                new Intent(app, VelravikDeviceVideoActivity.class).putExtra("device", device)).setup();
        assertTrue("the live page opened again logged in no new session",
                StandInHome.waitFor(() -> !first.equals(UserCache.getCache().getUser().getToken())));
        assertTrue(UserCache.getCache().getLastestLoginUser().isLogin());
        // The logout must carry this second session's token, not the first.
        String session = UserCache.getCache().getLastestLoginUser().getToken();
        main.destroy();
        // The user must be marked logged out as soon as destroy returns, before the UserLogout
        // request is awaited.
        assertFalse(UserCache.getCache().getLastestLoginUser().isLogin());
        assertTrue("no logout reached the platform", StandInHome.waitFor(() -> received("UserLogout") != null));
        assertEquals(session, received("UserLogout").getString("token"));
    }
}
