/*
 * Covers the family-deleted push from end to end under Robolectric. The test logs in, finds and
 * creates the push service, and opens the main page. It then has StandInHome's server push an info
 * message and catches the dialog page the main page starts. Two helpers walk a view tree for a
 * given text and poll for the next started activity. They tie the push, the dialog page and the
 * follow-up page together without fixed sleeps in the test body.
 */
package com.zenlavex.homemate.user.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server pushes that the user's only family was deleted (info type 33) while the main screen
 * is in front: its dialog shows the message; confirming removes the family and, none left, opens
 * the join-a-family page.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDeletedDialogActivityTest {

    @After
    public void tearDown() {
        // Called after every test, even on failure, so the server StandInHome started does not
        // outlive it.
        StandInHome.stop();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly; it returns null when none matches, so a missing text fails the assertNotNull that
     * follows.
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
     * Polls up to WAIT_MS / 20 rounds, idling and sleeping about 20 ms each, so the total wait is
     * roughly WAIT_MS. The first started activity of any type ends the loop; null means nothing
     * was started in time.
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
    public void deletedFamilyLeadsToJoiningAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent service;
        // Empty-bodied loop: it discards started services until it reaches InfoPushService. If the
        // queue runs out first, service ends up null and the assertion below fails.
        while ((service = shadowOf(app).getNextStartedService()) != null
                && !InfoPushService.class.getName().equals(service.getComponent().getClassName())) {
        }
        assertNotNull("the push service was not started", service);
        // Only create() is run, which is enough for the test to continue with the push service in
        // place.
        Robolectric.buildService(InfoPushService.class, service).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInHome.idle();
        // Clears whatever the main page started while setting up, so the next started activity can
        // only come from the push.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        String text = "The family Home was deleted";
        // The data field is sent as a JSON string (toString), not as a nested object.
        StandInHome.server().push(new JSONObject().put("cmd", 82).put("serial", 7002).put("messageId", "m2")
                .put("familyId", StandInHome.FAMILY_ID).put("infoType", 33).put("text", text)
                .put("data", new JSONObject().put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId())
                        .put("familyName", StandInHome.FAMILY_NAME).toString()));
        Intent opened = nextStarted(main);
        assertNotNull("no dialog", opened);
        assertEquals(FamilyDeletedDialogActivity.class.getName(), opened.getComponent().getClassName());

        FamilyDeletedDialogActivity activity = Robolectric.buildActivity(FamilyDeletedDialogActivity.class, opened).setup().get();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("the message is not shown", text(content, text));
        text(content, activity.getString(R.string.confirm)).performClick();
        Intent next = nextStarted(activity);
        assertNotNull("nothing opened after confirming", next);
        assertEquals(FamilyJoinActivity.class.getName(), next.getComponent().getClassName());
        // Confirming has removed the family from the local store, not only from the screen.
        assertNull(FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID));
        assertTrue(activity.isFinishing());
    }
}
