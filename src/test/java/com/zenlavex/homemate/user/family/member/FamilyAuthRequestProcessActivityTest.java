package com.zenlavex.homemate.user.family.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.manage.FamilyAuthDialogActivity;
import com.zenlavex.homemate.push.InfoPushService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The family's creator told of two requests for the family (pushes of info type 117): the summary
 * dialog leads to the requests the server holds for him, listed on the request page.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAuthRequestProcessActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private static Intent nextStarted(Activity from) throws InterruptedException {
        Intent opened = null;
        for (int i = 0; i < 750 && opened == null; i++) {
            StandInHome.idle();
            opened = shadowOf(from).getNextStartedActivity();
            Thread.sleep(20);
        }
        return opened;
    }

    private static void pushRequest(String who) throws Exception {
        StandInHome.server().push(new JSONObject().put("cmd", 82).put("serial", who.hashCode()).put("messageId", who)
                .put("familyId", StandInHome.FAMILY_ID).put("infoType", 117).put("text", "request")
                .put("data", new JSONObject().put("familyId", StandInHome.FAMILY_ID).put("familyName", StandInHome.FAMILY_NAME)
                        .put("userId", "u-" + who).put("userName", who).put("email", who + "@example.com")
                        .put("transferId", "t-" + who).toString()));
    }

    @Test
    public void requestsForTheFamilyAreListedForItsCreator() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        JSONArray requests = new JSONArray();
        for (String who : new String[]{"Bob", "Carol"}) {
            requests.put(new JSONObject().put("id", "t-" + who).put("familyId", StandInHome.FAMILY_ID)
                    .put("familyName", StandInHome.FAMILY_NAME).put("userId", "u-" + who).put("email", who + "@example.com")
                    .put("creator", StandInHome.userId()).put("status", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        StandInHome.server().addTableRows("familyAuthTransfer", requests);
        assertEquals(0, StandInHome.login());
        assertTrue("the push service was not started", StandInHome.runStartedService(InfoPushService.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInHome.idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        pushRequest("Bob");
        Intent first = nextStarted(main);
        assertNotNull("no dialog", first);
        assertEquals(FamilyAuthDialogActivity.class.getName(), first.getComponent().getClassName());
        ActivityController<FamilyAuthDialogActivity> dialogs = Robolectric.buildActivity(FamilyAuthDialogActivity.class, first).setup();
        pushRequest("Carol");
        Intent second = nextStarted(main);
        assertNotNull("no dialog for the second request", second);
        dialogs.newIntent(second);
        StandInHome.idle();
        assertTrue("no summary dialog", StandInHome.confirmDialog(dialogs.get()));

        Intent list = nextStarted(dialogs.get());
        assertNotNull("the request page was not opened", list);
        FamilyAuthRequestProcessActivity page = Robolectric.buildActivity(FamilyAuthRequestProcessActivity.class, list).setup().get();
        RecyclerView rows = page.findViewById(R.id.rvFamily);
        assertEquals("Bob's and Carol's requests", 2, rows.getAdapter().getItemCount());
    }
}
