/*
 * Follows the search-by-admin path from the family management page: its join button opens
 * FamilyJoinExistActivity, whose search entry starts SearchAdminFamilyListActivity, and three
 * searches follow. A plain name is refused with a toast; an unknown email reaches the server as
 * cmd 240 and ends in the empty-result toast. Bob's email lists his family with his address, and
 * joining it sends cmd 226 and brings up a dialog with the success tip. The helpers search view
 * trees because toasts and dialogs are checked through their views.
 */
package com.zenlavex.homemate.user.family.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;
import com.zenlavex.homemate.user.family.member.FamilyManagerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining a family found by its admin's email, from the family management page: a name that is no
 * email or phone is refused, and an account the server doesn't have finds no family; the admin's
 * families come from the server (cmd 240, those he created) and
 * are listed with his email, and "join" sends the request (cmd 226), which the server keeps, and says it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAdminFamilyListActivityTest {

    /**
     * Runs after each test, failed or not, so StandInHome is stopped before the next test starts
     * it again.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals text exactly, or null.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the latest toast through its view, failing at once if no toast was shown at all.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        return firstText(toast.getView());
    }

    /**
     * Returns the text of the first TextView found depth-first, or null; used for the toast's
     * message.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void familyOfAnAdminIsFoundAndAskedToJoin() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        // Bob and his family, as the server holds them
        String bob = StandInHome.server().addUser("bob@example.com", StandInHome.MD5);
        long now = System.currentTimeMillis();
        StandInHome.addFamily(new JSONObject().put("familyId", "f2").put("familyName", "Bob's home").put("creator", bob)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now));

        FlutterSide.openNativePage(FamilyManagerActivity.class.getName(), null);
        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The join button starts FamilyJoinExistActivity, which is built by hand from the
        // manager's next started intent.
        manager.findViewById(R.id.joinFamilyButton).performClick();
        FamilyJoinExistActivity exist = Robolectric.buildActivity(FamilyJoinExistActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        exist.findViewById(R.id.join_family_search).performClick();
        Intent search = shadowOf(exist).getNextStartedActivity();
        assertEquals(SearchAdminFamilyListActivity.class.getName(), search.getComponent().getClassName());

        SearchAdminFamilyListActivity activity = Robolectric.buildActivity(SearchAdminFamilyListActivity.class, search).setup().get();
        EditText account = activity.findViewById(R.id.input_search_admin_acount);
        account.setText("bob");
        activity.findViewById(R.id.search_image).performClick();
        // bob is no email or phone, so the search is refused with
        // family_joinexist_search_account_error.
        assertEquals(activity.getString(R.string.family_joinexist_search_account_error), toastText());

        // an account the server doesn't have: no family found
        account.setText("nobody@example.com");
        activity.findViewById(R.id.search_image).performClick();
        // The request's userName carries the searched account, which tells this search apart from
        // the next one.
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 240 && "nobody@example.com".equals(r.optString("userName"))));
        // toastText does not fail inside the wait, because the earlier error toast stays the
        // latest until the empty-result toast replaces it.
        assertTrue("no empty search said", StandInHome.waitFor(() ->
                activity.getString(R.string.family_joinexist_search_empty).equals(toastText())));

        account.setText("bob@example.com");
        activity.findViewById(R.id.search_image).performClick();
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 240 && "bob@example.com".equals(r.optString("userName"))));
        ListView list = activity.findViewById(R.id.familysearchList);
        // Waits, about WAIT_MS at most, for an adapter to be set on the list once the results
        // arrive.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && list.getAdapter() == null; i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertNotNull("no families listed", list.getAdapter());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Bob's home", ((TextView) item.findViewById(R.id.familyName)).getText().toString());
        // The memberName label joins the family_type_admin text and the admin's email with no
        // separator.
        assertEquals(activity.getString(R.string.family_type_admin) + "bob@example.com",
                ((TextView) item.findViewById(R.id.memberName)).getText().toString());
        item.findViewById(R.id.join_family_btn).performClick();

        // The join request must name Bob's family and the logged-in user.
        JSONObject join = StandInHome.awaitRequest(r -> r.optInt("cmd") == 226);
        assertNotNull("no join request", join);
        assertEquals("f2", join.getString("familyId"));
        assertEquals(StandInHome.userId(), join.getString("userId"));
        String tip = activity.getString(R.string.join_family_request_success_tip);
        TextView shown = null;
        // Polls the latest dialog for a TextView with the success tip; a missing dialog or one
        // without the tip keeps the loop going until about WAIT_MS.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && shown == null; i++) {
            StandInHome.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            shown = dialog == null ? null : text(dialog.getWindow().getDecorView(), tip);
            Thread.sleep(20);
        }
        assertNotNull("the request is not said to be sent", shown);
    }
}
