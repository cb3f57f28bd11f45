/*
 * Checks UserActivity for a logged-in account. An account row is seeded before login, read back
 * through AccountDao for the current user id and passed as the "account" extra. The page must show
 * the name, its setting entry must start AccountSafeActivity, and AccountBindingHelper must report
 * the account as bound and start nothing.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The user's own page after a login: the account row comes with the login's table read
 * ("account": userId, userName, email, ...), the page shows its nickname and leads to account
 * safety; the account, having an email, needs no phone or email binding.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text exactly; it
     * returns null when nothing matches, so a missing label fails as a NullPointerException at the
     * caller.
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

    @Test
    public void showsTheAccountOfTheLoginsTableRead() throws Exception {
        StandInHome.start();
        // One timestamp serves as both createTime and updateTime of the seeded row.
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("account", new JSONArray().put(new JSONObject()
                .put("userId", StandInHome.userId()).put("userName", "Alice").put("email", StandInHome.USER)
                .put("registerType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        // as the personal header opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class);
        // Reads the row the login stored for the saved current user id, the object the personal
        // header passes.
        intent.putExtra("account", AccountDao.getInstance().selectAccountByUserId(
                UserAccountPreferences.getCurrentUserId(RuntimeEnvironment.getApplication())));
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Finding the view by its text already shows it is on screen; a missing view fails here as
        // a NullPointerException.
        assertEquals("Alice", text(content, "Alice").getText().toString());

        // Clicking the setting entry must start AccountSafeActivity as the next activity.
        text(content, activity.getString(R.string.setting)).performClick();
        assertEquals(AccountSafeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // bound by its email: no binding page
        final AtomicReference<Boolean> unbound = new AtomicReference<>();
        // The callback stores the boolean the helper reports; if the helper never calls it,
        // unbound stays null and assertFalse fails with a NullPointerException on unboxing.
        new AccountBindingHelper(unbound::set).startBindingIfNeeded(activity);
        assertFalse(unbound.get());
        // Null means the helper started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
