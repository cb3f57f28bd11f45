/*
 * Checks where DeepLinkHandler sends a device link in four states: no app running, a stored login
 * with launch data fetched, no login, and a stored login whose link lacks a family. The tests read
 * the next started intent from the page or host shadow through next, then check its target class,
 * its extras and whether the page finishes. Some tests set the launch-data flag on the
 * FlutterMessage singleton, and reset clears it after each test.
 */
package com.zenlavex.homemate.schemejump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.AppToAppResultPageActivity;
import com.zenlavex.homemate.user.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** A link from another app (origin=2: open a device) reaches the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    /**
     * Carries origin=2, userId, familyId and deviceId. Where the link is passed on, this same Uri
     * is expected back as the SCHEME_URI extra.
     */
    private static final Uri DEVICE_LINK = Uri.parse(
            "homemate://jump?origin=2&userId=user-1&familyId=family-1&deviceId=device-1");

    @After
    public void reset() {
        // FlutterMessage is a shared singleton, so without this reset a true flag from one test
        // would carry into the next.
        FlutterMessage.getInstance().setLaunchDataFetched(false);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void storedLogin() {
        // Together with the user id and login status below, this makes the handler see a logged-in
        // user whose id, user-1, matches the link's userId.
        UserAccountPreferences.saveUserCredentials(app(), "13800000000", "0123456789abcdef0123456789abcdef", true);
        UserAccountPreferences.saveCurrentUserId(app(), "user-1");
        UserAccountPreferences.saveLoginStatus(app(), "13800000000", 0);
    }

    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    @Test
    public void linkWhileAppIsClosedStartsThroughLaunchScreen() {
        Intent link = new Intent(app(), AppToAppResultPageActivity.class).setData(DEVICE_LINK);
        Activity page = Robolectric.buildActivity(AppToAppResultPageActivity.class, link).setup().get();

        Intent next = next(page);
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DEVICE_LINK, next.getParcelableExtra(SchemeJumpKeys.SCHEME_URI));
        assertEquals(DeepLinkHandler.TYPE_FROM_TELECOM_CTL, next.getStringExtra(DeepLinkHandler.TYPE_FROM_KEY));
        assertTrue(page.isFinishing());
    }

    @Test
    public void deviceLinkOpensDeviceOnHomeTab() {
        storedLogin();
        FlutterMessage.getInstance().setLaunchDataFetched(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // With a stored login and launch data already fetched, the link goes straight to
        // MainActivity on the home tab, and the host stays open.
        new DeepLinkHandler(host).processUri(DEVICE_LINK, false, false);

        Intent next = next(host);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.zenlavex.homemate.device.home.HomeFragment", next.getStringExtra("selectMainTab"));
        assertEquals("device-1", next.getStringExtra(SchemeJumpKeys.DEVICE_ID));
        assertEquals("family-1", next.getStringExtra(SchemeJumpKeys.FAMILY_ID));
        assertFalse(host.isFinishing());
    }

    @Test
    public void linkWithoutLoginGoesToLoginScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // With no storedLogin the handler starts LoginActivity with the link attached and finishes
        // the host.
        new DeepLinkHandler(host).processUri(DEVICE_LINK, false, false);

        Intent next = next(host);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DEVICE_LINK, next.getParcelableExtra(SchemeJumpKeys.SCHEME_URI));
        assertTrue(host.isFinishing());
    }

    @Test
    public void deviceLinkWithoutFamilyIsQueuedForLaunch() {
        storedLogin();
        // Taking the launch data first removes anything already queued, so the size check below
        // counts only this link.
        FlutterMessage.getInstance().takeLaunchData(true);
        FlutterMessage.getInstance().setLaunchDataFetched(false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // This link has no familyId and launch data is not yet fetched. The device is expected to
        // wait in the launch data, not open a screen.
        new DeepLinkHandler(host).processUri(
                Uri.parse("homemate://jump?origin=2&userId=user-1&deviceId=device-1"), false, false);

        List<Map<String, Object>> queued = FlutterMessage.getInstance().takeLaunchData(true);
        assertEquals(1, queued.size());
        assertEquals("device-1", queued.get(0).get(SchemeJumpKeys.DEVICE_ID));
    }
}
