/*
 * Follows a camera access request from start to finish. The test seeds a camera device and its
 * camera row, a member user, his family membership and a pending request, then logs in as the
 * owner and starts InfoPushService. agree() pushes a cmd 82 message of info type 73 and confirms
 * the dialog page it opens. The first agreement must send cmd 418 with type 1, and a second push
 * of the same request must end in the HAS_HANDLE toast. The owner's main page is then destroyed,
 * the member logs in from the login page, and clicking the camera's row on the security list
 * opened through FlutterSide must start VelravikDeviceVideoActivity.
 */
package com.zenlavex.homemate.user.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.security.SecurityActivity;
import com.zenlavex.homemate.util.ClickUtil;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bob, a member, applied for the porch camera (the apply the server holds; he made it on a Flutter
 * page): the server's push (info type 73) opens its dialog on Alice's main page, naming the camera,
 * and she agrees (cmd 418, type 1); after Bob's new login the camera opens for him from the
 * security list. Agreeing again to the apply, answered already, shows that it was handled.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPermissionApplyTest {

    private static final String BOB = "bob@example.com";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** Bob's apply as the server pushes it to Alice's main page, agreed there in the dialog it opens. */
    private static void agree(MainActivity main, String porch, String bob, String messageId) throws Exception {
        // The device entry the dialog lists; its floor, room and name are joined into the first
        // list item.
        JSONObject camera = new JSONObject().put("deviceId", porch).put("deviceName", "Porch camera").put("floorName", "1F")
                .put("roomName", StandInHome.ROOM_1_NAME);
        // deviceInfos is sent as a JSON string inside data, and data is in turn a string inside
        // the push.
        JSONObject data = new JSONObject().put("familyId", StandInHome.FAMILY_ID).put("familyName", StandInHome.FAMILY_NAME)
                .put("userId", bob).put("userName", "Bob").put("email", BOB).put("registerType", 1).put("authRequestId", "ar1")
                .put("deviceInfos", new JSONArray().put(camera).toString());
        // Each call passes its own messageId; the request id ar1 stays the same.
        StandInHome.server().push(new JSONObject().put("cmd", 82).put("serial", 7004).put("messageId", messageId)
                .put("familyId", StandInHome.FAMILY_ID).put("infoType", 73).put("text", "Bob applies").put("data", data.toString()));
        // Skips any other activity the main page starts until the dialog page appears; each round
        // waits for a next started activity and fails if none comes.
        Intent opened = null;
        while (opened == null || !FamilyInviteDialogActivity.class.getName().equals(opened.getComponent().getClassName())) {
            assertTrue("no apply dialog", StandInHome.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
            opened = shadowOf(main).getNextStartedActivity();
        }
        // setup() creates, starts and resumes the page, after which its dialog is the latest one.
        ActivityController<FamilyInviteDialogActivity> page = Robolectric.buildActivity(FamilyInviteDialogActivity.class, opened).setup();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The item is floor, room name and device name joined by single spaces, e.g. "1F", the
        // room name, then "Porch camera".
        assertEquals("1F " + StandInHome.ROOM_1_NAME + " Porch camera",
                ((ListView) dialog.findViewById(R.id.listView)).getAdapter().getItem(0));
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Confirming must finish the dialog page.
        assertTrue(page.get().isFinishing());
        // Tears the page down so the next agree() works with a new one.
        page.pause().stop().destroy();
    }

    @Test
    public void agreedApplyOpensTheCameraForTheMember() throws Exception {
        StandInHome.start();
        // The returned device id ties the camera row, the access request and the pushed device
        // entry together.
        String porch = StandInHome.addDevice(14, "Porch camera", StandInHome.ROOM_1);
        // The same uid is set on the device and on its cameraInfo row.
        StandInHome.setOwnUid(porch, "vr0000000000000000000001");
        StandInHome.server().addTableRows("cameraInfo", new JSONArray().put(new JSONObject().put("cameraInfoId", "c1")
                .put("uid", "vr0000000000000000000001").put("deviceId", porch).put("type", 3).put("delFlag", 0)
                .put("createTime", 1).put("updateTime", 1)));
        // addUser returns the member's user id, which the membership, the request and the push all
        // use.
        String bob = StandInHome.server().addUser(BOB, StandInHome.MD5);
        StandInHome.server().addTableRows("familyMember", new JSONArray().put(new JSONObject().put("familyUserId", "fu1")
                .put("familyId", StandInHome.FAMILY_ID).put("userId", bob).put("userType", 1).put("delFlag", 0)));
        // authRequestId ar1 matches the id that each push carries.
        StandInHome.server().addTableRows("privacyAuthRequest", new JSONArray().put(new JSONObject().put("authRequestId", "ar1")
                .put("familyId", StandInHome.FAMILY_ID).put("userId", bob).put("deviceId", porch)));
        assertEquals(0, StandInHome.login());
        // runStartedService must find a started InfoPushService and run it.
        assertTrue("the push service was not started", StandInHome.runStartedService(InfoPushService.class));
        ActivityController<MainActivity> alice = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = alice.get();
        // Runs queued work, then drains every activity the main page started while loading, so
        // agree() sees only what the push starts.
        StandInHome.idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        agree(main, porch, bob, "m1");
        // The first agreement must reach the server as cmd 418 with type 1.
        assertNotNull("the apply was not agreed", StandInHome.awaitRequest(r -> r.optInt("cmd") == 418 && r.optInt("type") == 1));
        // A second push of the same request, this time with a new messageId.
        agree(main, porch, bob, "m2");
        String handled = main.getString(R.string.HAS_HANDLE);
        // Collects every text in the latest toast's view and looks for HAS_HANDLE among them.
        assertTrue("no handled toast", StandInHome.waitFor(() -> {
            List<String> texts = new ArrayList<>();
            if (ShadowToast.getLatestToast() != null) {
                StandInHome.shownTexts(ShadowToast.getLatestToast().getView(), texts);
            }
            return texts.contains(handled);
        }));

        // Alice's main page closes (as her logout closes it), and Bob's new login: the camera
        // opens for him from the security list
        alice.pause().stop().destroy();
        // logInFromPage must end on MainActivity for the member.
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(BOB).getComponent().getClassName());
        // Drains the activities the login started before the security page is opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("isDark", false);
        FlutterSide.openNativePage(SecurityActivity.class.getName(), arguments);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds SecurityActivity from the intent FlutterSide started.
        RecyclerView list = Robolectric.buildActivity(SecurityActivity.class, intent).setup().get().findViewById(R.id.rv_security);
        // Lays out the list on each poll, because rows exist as views only after layout.
        assertTrue(StandInHome.waitFor(() -> {
            StandInHome.layout(list);
            return StandInHome.withText(list, "Porch camera") != null;
        }));
        View row = StandInHome.withText(list, "Porch camera");
        // Climbs from the matched text up to the list's direct child, which is the whole row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        ClickUtil.resetClickTime();
        row.findViewById(R.id.item_layout).performClick();
        // (a page may ask for a permission meanwhile)
        List<String> opened = new ArrayList<>();
        assertTrue("the camera did not open", StandInHome.waitFor(() -> {
            // Each poll drains all started activities into opened, so a permission page started
            // before the camera page cannot hide it.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                opened.add(next.getComponent().getClassName());
            }
            return opened.contains(VelravikDeviceVideoActivity.class.getName());
        }));
    }
}
