/*
 * Follows a refused authority request through to the hub. After login, the test finds the push
 * service among the started services, creates it, opens MainActivity and drains whatever the main
 * page starts. The server then pushes an info type 118 message whose data lists one device, the
 * hub. The pushed message opens FamilyAuthDialogResponseActivity. The test finds its
 * DialogFragment, presses the request button and builds the device list page from the intent that
 * starts. Tapping the hub row must send the HTTP transfer confirmation with the hub's uid and the
 * family id, and show a toast saying it was sent.
 */
package com.zenlavex.homemate.user.family.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.manage.FamilyAuthDialogResponseActivity;
import com.zenlavex.homemate.push.InfoPushService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Family authority asked through a device: the server pushes that the admin did not grant the
 * request (info type 118) with the family's devices that can confirm it; the dialog leads to the
 * device list, and picking the hub sends the request over HTTP and says it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAuthRightsActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Searches depth-first and returns the first view whose text equals the given string, or null.
     * contentEquals compares the characters of any CharSequence, so styled text matches too.
     */
    private static View text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first intent the activity starts within WAIT_MS / 20 rounds, or null. Each round
     * runs the looper and sleeps 20 ms.
     */
    private static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        Intent opened = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && opened == null; i++) {
            StandInHome.idle();
            opened = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return opened;
    }

    @Test
    public void authorityIsAskedThroughTheHub() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent service;
        // The empty loop skips started services until it reaches InfoPushService. If it runs out,
        // service is null and the next assert fails.
        while ((service = shadowOf(app).getNextStartedService()) != null
                && !InfoPushService.class.getName().equals(service.getComponent().getClassName())) {
        }
        assertNotNull("the push service was not started", service);
        // Only create is called on the service, which is enough for it to take the server's pushes
        // in this test.
        Robolectric.buildService(InfoPushService.class, service).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInHome.idle();
        // This drains the activities the main page opened by itself, so the next started intent is
        // the push's dialog.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        // The push's data is itself a JSON string (note the toString). result 0 marks the request
        // as not granted, and the device list holds only the hub, in the first room.
        StandInHome.server().push(new JSONObject().put("cmd", 82).put("serial", 7003).put("messageId", "m3")
                .put("familyId", StandInHome.FAMILY_ID).put("infoType", 118).put("text", "refused")
                .put("data", new JSONObject().put("familyId", StandInHome.FAMILY_ID).put("userId", "u2")
                        .put("userName", "Bob").put("familyName", StandInHome.FAMILY_NAME).put("result", 0)
                        .put("deviceList", new JSONArray().put(new JSONObject().put("uid", StandInHome.HUB_UID)
                                .put("deviceName", "Hub").put("roomName", StandInHome.ROOM_1_NAME).put("floorName", "1F")))
                        .toString()));
        Intent opened = nextStarted(main);
        assertNotNull("no dialog", opened);
        assertEquals(FamilyAuthDialogResponseActivity.class.getName(), opened.getComponent().getClassName());

        FamilyAuthDialogResponseActivity response = Robolectric.buildActivity(FamilyAuthDialogResponseActivity.class, opened).setup().get();
        StandInHome.idle();
        DialogFragment dialog = null;
        // If several DialogFragments are present, the last one in the manager's list is kept.
        for (Fragment fragment : response.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        assertNotNull("no dialog shown", dialog);
        // The button is looked up in the dialog's own window, not in the activity's layout.
        TextView ask = dialog.getDialog().findViewById(R.id.confirmBtn);
        assertEquals(response.getString(R.string.other_auth_rights_request), ask.getText().toString());
        ask.performClick();
        Intent rights = nextStarted(response);
        assertNotNull("the device list was not opened", rights);
        assertEquals(FamilyAuthRightsActivity.class.getName(), rights.getComponent().getClassName());

        FamilyAuthRightsActivity activity = Robolectric.buildActivity(FamilyAuthRightsActivity.class, rights).setup().get();
        RecyclerView devices = activity.findViewById(R.id.rvAuthDevice);
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 1000);
        // The list holds only the hub, so the first child row is the hub's.
        View hub = devices.getChildAt(0);
        assertEquals("Hub", ((TextView) hub.findViewById(R.id.tvDeviceName)).getText().toString());
        hub.performClick();

        // The transfer confirmation is matched by its request path ending, not by a cmd.
        JSONObject request = StandInHome.awaitRequest(r -> r.optString("path").endsWith("family/auth/transfer/confirm"));
        assertNotNull("no authority request", request);
        assertEquals(StandInHome.HUB_UID, request.getString("uid"));
        assertEquals(StandInHome.FAMILY_ID, request.getString("familyId"));
        Toast toast = null;
        // The assignment inside the condition ends the loop as soon as any toast exists, or after
        // WAIT_MS / 20 rounds.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && (toast = ShadowToast.getLatestToast()) == null; i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertNotNull("nothing said", toast);
        // The toast's view is searched for the send_success text anywhere in its tree.
        assertNotNull(text(toast.getView(), activity.getString(R.string.send_success)));
    }
}
