/*
 * Checks that tapping a camera in the security list opens its video page only when the server
 * holds a privacyPermission row for that user and device, and otherwise shows the no-permission
 * dialog. setUp adds two type-14 devices in different rooms, gives each its own uid and a type-3
 * cameraInfo row, logs in, and only then adds a permission row for the porch camera alone. The
 * test opens SecurityActivity through FlutterSide's native-page route, then taps each row found by
 * the row helper. ClickUtil's click time is reset before each tap so that one tap's recorded time
 * does not bear on the next.
 */
package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A camera tapped on the security list: one the server holds the user's permission for opens its
 * page; one without says the user has no permission yet (cmd 414).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyCameraPermissionTest {

    /**
     * Device id that addDevice returns for the porch camera; the test compares it with the device
     * carried by the started intent.
     */
    private String porch;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        porch = StandInHome.addDevice(14, "Porch camera", StandInHome.ROOM_1);
        String garage = StandInHome.addDevice(14, "Garage camera", StandInHome.ROOM_2);
        // cameras of their own (uid), of a kind with a live page (type 3)
        StandInHome.setOwnUid(porch, "vr0000000000000000000001");
        StandInHome.setOwnUid(garage, "vr0000000000000000000002");
        // Each cameraInfo row links a device id to its uid, so the row's uid must match the one
        // set with setOwnUid above.
        StandInHome.server().addTableRows("cameraInfo", new JSONArray().put(camera(porch, "vr0000000000000000000001"))
                .put(camera(garage, "vr0000000000000000000002")));
        // login returns 0 when it succeeds.
        assertEquals(0, StandInHome.login());
        // Only the porch camera gets a permission row (authType 1, not deleted); the garage camera
        // has none, which is what leads its tap to the dialog.
        StandInHome.server().addTableRows("privacyPermission", new JSONArray().put(new JSONObject()
                .put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId()).put("deviceId", porch)
                .put("authType", 1).put("delFlag", 0)));
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * cameraInfoId is built as "c" plus the uid, so each camera gets a distinct id; both time
     * fields are fixed at 1.
     */
    private static JSONObject camera(String deviceId, String uid) throws Exception {
        return new JSONObject().put("cameraInfoId", "c" + uid).put("uid", uid).put("deviceId", deviceId).put("type", 3)
                .put("delFlag", 0).put("createTime", 1).put("updateTime", 1);
    }

    /**
     * Polls, laying the list out each time, until a view with the given text appears, then climbs
     * from that text view to the list's direct child. The loop ends because withText found the
     * view inside the list. The method returns the child's item_layout and asserts that it is
     * tagged with a Device, so the click lands on a view bound to a device.
     */
    private static View row(RecyclerView list, String name) throws InterruptedException {
        assertTrue(name, StandInHome.waitFor(() -> {
            StandInHome.layout(list);
            return StandInHome.withText(list, name) != null;
        }));
        View row = StandInHome.withText(list, name);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        View item = row.findViewById(R.id.item_layout);
        assertTrue(item.getTag() instanceof Device);
        return item;
    }

    @Test
    public void permittedCameraOpensTheOtherAsksForPermission() throws Exception {
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("isDark", false);
        FlutterSide.openNativePage(SecurityActivity.class.getName(), arguments);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity takes the intent that openNativePage started, and setup drives
        // the activity through create, start and resume.
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_security);

        ClickUtil.resetClickTime();
        row(list, "Porch camera").performClick();
        // peekNextStartedActivity waits without removing the intent, so the next line can still
        // take it.
        assertTrue(StandInHome.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VelravikDeviceVideoActivity.class.getName(), opened.getComponent().getClassName());
        // The device reaches the video page as a Serializable extra named "device".
        assertEquals(porch, ((Device) opened.getSerializableExtra("device")).getDeviceId());

        ClickUtil.resetClickTime();
        row(list, "Garage camera").performClick();
        assertTrue(StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        // shownTexts gathers the visible texts under the dialog's decor view into the list, which
        // also serves as the failure message.
        StandInHome.shownTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.No_management_permission_currently_available)));
    }
}
