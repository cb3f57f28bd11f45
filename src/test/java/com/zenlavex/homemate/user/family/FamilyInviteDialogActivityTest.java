package com.zenlavex.homemate.user.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.InviteFamilyRequest;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;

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

import java.time.Duration;

/**
 * Alice (the family's creator) invites Carol, of no family, as the invite page sends it (cmd
 * 176): the server pushes the invite (info type 31) to Carol's phone, whose dialog shows it.
 * Each invite opens one dialog. Refused (cmd 178, type 2), it leaves her out: a new login sends her to join a family. A second
 * invite accepted makes her a member: after a new login she is in Alice's family, whose details
 * show her a member's rows. The join page stays under the main page she joined to; Alice's next
 * invite opens one dialog, the main page's. Alice's household-owner invite (userType -1, info type 75) hands the
 * family over: once accepted, its receive dialog shows its steps in turn, a swipe plays the last,
 * and the main screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteDialogActivityTest {

    private static final String CAROL = "carol@example.com";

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

    /** Alice's invite of Carol to her family as the app sends it (userType 1 a member; -1 the household owner). */
    private static void invite(int userType) {
        new InviteFamilyRequest() {
            @Override
            public void onInviteResult(BaseEvent event) {
            }
        }.requestUploadFamilyWithBind(StandInHome.userId(), CAROL, StandInHome.FAMILY_ID, userType, null, null, null, true);
    }

    /** The invite dialog that page opened for the server's push, answered with the button named answer. */
    private static FamilyInviteDialogActivity answer(android.app.Activity page, String text, int answer) throws Exception {
        Intent opened;
        do {
            // (after a login the landing page may be started again meanwhile)
            opened = nextStarted(page);
        } while (opened != null && !FamilyInviteDialogActivity.class.getName().equals(opened.getComponent().getClassName()));
        assertNotNull("no invite dialog", opened);
        // one dialog per invite: nothing else the push started opens it again
        for (Intent again; (again = shadowOf(page).getNextStartedActivity()) != null; ) {
            assertFalse("the invite opened twice", FamilyInviteDialogActivity.class.getName().equals(again.getComponent().getClassName()));
        }
        FamilyInviteDialogActivity activity = Robolectric.buildActivity(FamilyInviteDialogActivity.class, opened).setup().get();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (text != null) {
            assertNotNull("the invite text is not shown", text(content, text));
        }
        text(content, activity.getString(answer)).performClick();
        return activity;
    }

    @Test
    public void refusingAndAcceptingInvitesAndAHandOver() throws Exception {
        StandInHome.start();
        String carol = StandInHome.server().addUser(CAROL, StandInHome.MD5);
        StandInHome.server().addTableRows("account", new JSONArray()
                .put(new JSONObject().put("userId", StandInHome.userId()).put("userName", "Alice").put("email", StandInHome.USER).put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
        assertTrue("the push service was not started", StandInHome.runStartedService(InfoPushService.class));
        Intent joinPage = StandInHome.logInFromPage(CAROL);
        assertEquals(FamilyJoinActivity.class.getName(), joinPage.getComponent().getClassName());
        ActivityController<FamilyJoinActivity> join = Robolectric.buildActivity(FamilyJoinActivity.class, joinPage).setup();

        String text = "Alice invites you to " + StandInHome.FAMILY_NAME;
        invite(1);
        FamilyInviteDialogActivity refused = answer(join.get(), text, R.string.family_invite_refus);
        assertNotNull("the invite was not refused", StandInHome.awaitRequest(r -> r.optInt("cmd") == 178 && r.optInt("type") == 2));
        assertTrue(StandInHome.waitFor(refused::isFinishing));
        assertEquals("a refused invite let her in", FamilyJoinActivity.class.getName(), StandInHome.logInFromPage(CAROL).getComponent().getClassName());

        invite(1);
        FamilyInviteDialogActivity accepted = answer(join.get(), text, R.string.family_invite_accept);
        assertNotNull("the invite was not accepted", StandInHome.awaitRequest(r -> r.optInt("cmd") == 178 && r.optInt("type") == 1));
        Intent next = nextStarted(accepted);
        assertNotNull("nothing opened after accepting", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(accepted.isFinishing());
        // the main page opens over the join page, which stays under it
        join.pause().stop();

        // a new login: she is in Alice's family, whose details show her a member's rows
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(CAROL).getComponent().getClassName());
        Intent details = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class);
        details.putExtra("family_key", FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID));
        NewFamilyDetailsActivity family = Robolectric.buildActivity(NewFamilyDetailsActivity.class, details).setup().get();
        StandInHome.idle();
        assertEquals(StandInHome.FAMILY_NAME, ((TextView) family.findViewById(R.id.info_family_name)).getText().toString());
        assertEquals(family.getString(R.string.family_exit), ((TextView) family.findViewById(R.id.info_family_delete)).getText().toString());
        assertEquals(family.getString(R.string.request_family_auth), ((TextView) family.findViewById(R.id.tvFamilyAuth)).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInHome.idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        invite(-1);
        FamilyInviteDialogActivity handOver = answer(main, null, R.string.family_invite_accept);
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
        assertEquals(StandInHome.FAMILY_NAME, ((TextView) steps.findViewById(R.id.tvFamily)).getText().toString());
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
        assertEquals(carol, FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID).getCreator());
    }
}
