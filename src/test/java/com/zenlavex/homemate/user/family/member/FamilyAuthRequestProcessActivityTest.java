/*
 * Checks how the family's creator is told of authority requests arriving as info pushes. Two more
 * users are seeded, and one of them also gets an account row giving his display name. After login,
 * the test starts the push service and MainActivity, then drains the activities the main page
 * opens by itself. Each request is sent over HTTP as that user's app would send it. The pushes the
 * server returns then open FamilyAuthDialogActivity. A second push is handed to the same dialog
 * through newIntent, and confirming the summary leads to the request page, whose rows are checked.
 */
package com.zenlavex.homemate.user.family.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.manage.FamilyAuthDialogActivity;
import com.zenlavex.homemate.model.family.request.FamilyAuthTransferRequest;
import com.zenlavex.homemate.model.push.InfoPushRequestFamilyAuth;
import com.zenlavex.homemate.push.InfoPushService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The family's creator told of two requests for the family, sent from Bob's and Carol's phones (the
 * server's pushes of info type 117; a request for a family the server doesn't hold tells no one):
 * the summary dialog leads to the requests the server holds for him, listed on the request page,
 * each naming its applicant as his account has it.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAuthRequestProcessActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Polls with the same 20 ms rounds as the other tests. It returns the first intent the
     * activity starts, or null once WAIT_MS / 20 rounds pass with nothing started.
     */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        Intent opened = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && opened == null; i++) {
            StandInHome.idle();
            opened = shadowOf(from).getNextStartedActivity();
            Thread.sleep(20);
        }
        return opened;
    }

    /** userId asks for the rights of familyId as the app on the user's phone does; waits for the answer. */
    private static void apply(String userId, String familyId) throws Exception {
        // The callback may run on another thread, so an AtomicBoolean carries the answer. Success
        // and failure both set it, so only the arrival of an answer is awaited, not its outcome.
        AtomicBoolean answered = new AtomicBoolean();
        new FamilyAuthTransferRequest("token-" + userId, userId, familyId).request(new HttpCallBack<Object>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                answered.set(true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                answered.set(true);
            }
        });
        // waitFor returns false when its time runs out, which fails the test with this message.
        assertTrue("no answer to the request", StandInHome.waitFor(answered::get));
    }

    @Test
    public void requestsForTheFamilyAreListedForItsCreator() throws Exception {
        StandInHome.start();
        String bob = StandInHome.server().addUser("bob@example.com", StandInHome.MD5);
        String carol = StandInHome.server().addUser("carol@example.com", StandInHome.MD5);
        StandInHome.server().addTableRows("account", new JSONArray()
                .put(new JSONObject().put("userId", bob).put("userName", "Bob").put("email", "bob@example.com").put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
        // runStartedService reports whether the push service was among the started services, so
        // pushes can reach the app from here on.
        assertTrue("the push service was not started", StandInHome.runStartedService(InfoPushService.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInHome.idle();
        // The empty loop body is intended. It drains every activity the main page started while
        // loading, so nextStarted later sees only the dialog.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        // Carol asks for a family the server does not hold, which tells no one. That is why the
        // first dialog must be for Bob's request, sent next.
        apply(carol, "f0000000000000000000000000000009");
        apply(bob, StandInHome.FAMILY_ID);
        Intent first = nextStarted(main);
        assertNotNull("no dialog", first);
        assertEquals(FamilyAuthDialogActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("Bob's request first", bob, ((InfoPushRequestFamilyAuth) first.getSerializableExtra("infoPushMsg")).userId);
        // The controller is kept so that the second request's intent can be delivered to the
        // dialog already open, instead of building a second dialog.
        ActivityController<FamilyAuthDialogActivity> dialogs = Robolectric.buildActivity(FamilyAuthDialogActivity.class, first).setup();
        apply(carol, StandInHome.FAMILY_ID);
        Intent second = nextStarted(main);
        assertNotNull("no dialog for the second request", second);
        dialogs.newIntent(second);
        StandInHome.idle();
        // confirmDialog returns true only if it found a dialog on the activity and confirmed it.
        assertTrue("no summary dialog", StandInHome.confirmDialog(dialogs.get()));

        // The request page is started from the dialog activity, not from the main page, so the
        // wait is on the dialog's shadow.
        Intent list = nextStarted(dialogs.get());
        assertNotNull("the request page was not opened", list);
        FamilyAuthRequestProcessActivity page = Robolectric.buildActivity(FamilyAuthRequestProcessActivity.class, list).setup().get();
        RecyclerView rows = page.findViewById(R.id.rvFamily);
        assertEquals("Bob's and Carol's requests", 2, rows.getAdapter().getItemCount());
        // The RecyclerView creates child views only after measure and layout. Without them
        // getChildCount would be 0 and no row text could be read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        List<String> requests = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            requests.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvRequest)).getText().toString());
        }
        // The expected row fills the tip with Bob's name and his masked address in full-width
        // parentheses, as his account row gives them.
        assertTrue("Bob's request does not name him: " + requests,
                requests.contains(page.getString(R.string.family_auth_transfer_details_tip, "Bob（b***b@example.com）")));
    }
}
