package com.zenlavex.homemate.user.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.push.InfoPushService;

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
 * A family invite the server pushes (info type 31) while the main screen is in front: its dialog
 * shows the invite's text; accepting answers the invite to the server (cmd 178, type 1) and, the
 * user having a family, switches to the main screen. A family handed over to the user (info type
 * 75), once accepted, shows its receive dialog's steps in turn, a swipe plays the last, and the
 * main screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteDialogActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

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
    public void acceptingAnInviteOrAHandOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null
                && !InfoPushService.class.getName().equals(service.getComponent().getClassName())) {
        }
        assertNotNull("the push service was not started", service);
        Robolectric.buildService(InfoPushService.class, service).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInHome.idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        String text = "Bob invites you to his family";
        StandInHome.server().push(new JSONObject().put("cmd", 82).put("serial", 7001).put("messageId", "m1")
                .put("familyId", StandInHome.FAMILY_ID).put("infoType", 31).put("text", text)
                .put("data", new JSONObject().put("familyId", "f2").put("userId", "u2").put("userName", "Bob")
                        .put("familyName", "Bob's home").put("familyInviteId", "invite1").toString()));
        Intent opened = nextStarted(main);
        assertNotNull("no invite dialog", opened);
        assertEquals(FamilyInviteDialogActivity.class.getName(), opened.getComponent().getClassName());

        FamilyInviteDialogActivity activity = Robolectric.buildActivity(FamilyInviteDialogActivity.class, opened).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertNotNull("the invite text is not shown", text(content, text));
        text(content, activity.getString(R.string.family_invite_accept)).performClick();

        JSONObject answer = StandInHome.awaitRequest(r -> r.optInt("cmd") == 178);
        assertNotNull("the invite was not answered", answer);
        assertEquals("invite1", answer.getString("familyInviteId"));
        assertEquals(1, answer.getInt("type"));
        Intent next = nextStarted(activity);
        assertNotNull("nothing opened after accepting", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        StandInHome.server().push(new JSONObject().put("cmd", 82).put("serial", 7002).put("messageId", "m2")
                .put("familyId", StandInHome.FAMILY_ID).put("infoType", 75).put("text", "Bob hands his family over to you")
                .put("data", new JSONObject().put("familyId", "f2").put("userId", "u2").put("userName", "Bob")
                        .put("familyName", "Bob's home").put("familyInviteId", "invite2").toString()));
        opened = nextStarted(main);
        assertEquals(FamilyInviteDialogActivity.class.getName(), opened.getComponent().getClassName());
        FamilyInviteDialogActivity handOver = Robolectric.buildActivity(FamilyInviteDialogActivity.class, opened).setup().get();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), handOver.getString(R.string.family_invite_accept)).performClick();
        assertNotNull("the hand-over was not answered", StandInHome.awaitRequest(r -> "invite2".equals(r.optString("familyInviteId"))));
        ReceiveFamilyDialog receive = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && receive == null; i++) {
            StandInHome.idle();
            for (Fragment fragment : handOver.getSupportFragmentManager().getFragments()) {
                receive = fragment instanceof ReceiveFamilyDialog ? (ReceiveFamilyDialog) fragment : receive;
            }
            Thread.sleep(20);
        }
        assertNotNull("no receive dialog", receive);
        Dialog steps = receive.getDialog();
        assertEquals("Bob's home", ((TextView) steps.findViewById(R.id.tvFamily)).getText().toString());
        ImageView step1 = steps.findViewById(R.id.ivAnimationStep1);
        ImageView step2 = steps.findViewById(R.id.ivAnimationStep2);
        ImageView step3 = steps.findViewById(R.id.ivAnimationStep3);
        assertTrue(((AnimationDrawable) step1.getDrawable()).isRunning());
        assertEquals(View.INVISIBLE, step2.getVisibility());
        // step one's frames run once, then step two shows and runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, step2.getVisibility());
        assertTrue(((AnimationDrawable) step2.getDrawable()).isRunning());
        step2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        step2.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        assertEquals(View.VISIBLE, step3.getVisibility());
        assertTrue(((AnimationDrawable) step3.getDrawable()).isRunning());
        // the dialog closes after step three's frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // (the main screen may ask for a permission meanwhile)
        do {
            next = nextStarted(handOver);
        } while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("nothing opened after the hand-over", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(handOver.isFinishing());
    }
}
