/*
 * Brings a deleted family back into the user's list. A family with delFlag 1 is put on
 * StandInHome's server before login, so the login leaves it out of FamilyDao, and the management
 * page shows its restore entry once the server lists it. That entry starts RecoveryFamilyActivity,
 * whose first item is recovered with cmd 256. The main screen opening, and a later login finding
 * the family in FamilyDao, show the recovery took.
 */
package com.zenlavex.homemate.user.family.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.user.family.member.FamilyManagerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Recovering a deleted family from the family management page: the server lists it among the
 * families that can be recovered (cmd 201, type 1), the restore entry shows with its label,
 * "recover" asks the server (cmd 256) and, recovered, the app logs in to it and opens the main
 * screen; after a new login it is among the user's families.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryFamilyActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Polls up to WAIT_MS / 20 times, idling the looper and sleeping 20 ms per try, and returns
     * the first activity started by activity, or null if none came.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && started == null; i++) {
            StandInHome.idle();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void deletedFamilyIsRecovered() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        // a family the user created and deleted, as the server holds it
        StandInHome.addFamily(new JSONObject().put("familyId", "f3").put("familyName", "Old home")
                .put("creator", StandInHome.userId()).put("userId", StandInHome.userId()).put("isAdmin", 1)
                .put("userType", 0).put("idc", 0).put("delFlag", 1).put("createTime", now).put("updateTime", now));
        // Login comes after the family is added; being deleted, f3 must not be in FamilyDao yet.
        assertEquals(0, StandInHome.login());
        assertNull(FamilyDao.getInstance().getByUserAndFamilyId(StandInHome.userId(), "f3"));

        // The management page is started through FlutterSide, then built by hand from the
        // application's next started intent.
        FlutterSide.openNativePage(FamilyManagerActivity.class.getName(), null);
        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View restore = manager.findViewById(R.id.restoreFamilyButton);
        // Waits, about WAIT_MS at most, for the restore entry to become visible after the server's
        // family list arrives.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && restore.getVisibility() != View.VISIBLE; i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertEquals("no restore entry", View.VISIBLE, restore.getVisibility());
        assertEquals(manager.getString(R.string.recovery_family), ((TextView) restore).getText().toString());
        restore.performClick();
        Intent recovery = shadowOf(manager).getNextStartedActivity();
        assertEquals(RecoveryFamilyActivity.class.getName(), recovery.getComponent().getClassName());

        RecoveryFamilyActivity activity = Robolectric.buildActivity(RecoveryFamilyActivity.class, recovery).setup().get();
        ListView list = activity.findViewById(R.id.familyList);
        // The item is built straight from the adapter, so no layout pass is needed; f3 is the only
        // deleted family, hence position 0.
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Old home", ((TextView) item.findViewById(R.id.familyName)).getText().toString());
        item.findViewById(R.id.join_family_btn).performClick();

        JSONObject request = StandInHome.awaitRequest(r -> r.optInt("cmd") == 256);
        assertNotNull("no recovery request", request);
        assertEquals("f3", request.getString("familyId"));
        // The activity started after a successful recovery must be MainActivity.
        Intent main = nextStarted(activity);
        assertNotNull("nothing opened after the recovery", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // a new login: the family is the user's again
        StandInHome.logInFromPage(StandInHome.USER);
        // After the new login, FamilyDao holds f3 for this user again.
        assertNotNull(FamilyDao.getInstance().getByUserAndFamilyId(StandInHome.userId(), "f3"));
    }
}
