/*
 * Checks that what UserCache writes at login is read back through VelravikSharedPrefs and
 * UserAccountPreferences, that an unknown user reads as status 3 with no gateways, and that
 * adaptOldData keeps a last user name written straight into the ViHome_SPF preferences file.
 */
package com.zenlavex.homemate.sharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the login keeps for the next start: the last user and password, the login state and the
 * gateways the user logged into, read back through the other names of the same store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class UserCacheTest {

    @Test
    public void aLoginIsRememberedForTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        UserCache.saveUser(context, "user@example.com", "5f933566e6a228758725650790720349");
        UserCache.setCurrentUserId(context, "user1");
        UserCache.setLoginStatus(context, "user@example.com", 0);
        UserCache.saveMainUid(context, "user@example.com", "hubA");
        UserCache.saveMainUid(context, "user@example.com", "hubB");
        // Saving hubA a second time adds no duplicate: the list asserted below holds hubA once, in
        // the order the hubs were first saved.
        UserCache.saveMainUid(context, "user@example.com", "hubA");

        assertEquals("user@example.com", VelravikSharedPrefs.getLastLoginUserName(context));
        assertEquals("user@example.com", UserCache.getCurrentUserName(context));
        assertEquals("user1", UserAccountPreferences.getCurrentUserId(context));
        assertEquals("5f933566e6a228758725650790720349", UserCache.getMd5Password(context, "user@example.com"));
        assertEquals(0, VelravikSharedPrefs.getLoginStatus(context, "user@example.com"));
        assertEquals(Arrays.asList("hubA", "hubB"), UserCache.getMainUids(context, "user@example.com"));

        // Removing hubA leaves only hubB, so the removal takes out the single stored entry.
        UserCache.removeMainUid(context, "user@example.com", "hubA");
        assertEquals(Arrays.asList("hubB"), UserCache.getMainUids(context, "user@example.com"));
    }

    @Test
    public void anUnknownUserIsNotLoggedIn() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing was saved for this name, so these are the defaults: status 3 and an empty,
        // non-null list.
        assertEquals(3, UserCache.getLoginStatus(context, "nobody@example.com"));
        assertTrue(UserCache.getMainUids(context, "nobody@example.com").isEmpty());
    }

    @Test
    public void aPlainLastUserFromAnOldInstallIsKeptByTheMigration() {
        Context context = RuntimeEnvironment.getApplication();
        // The old key is written directly with commit(), so the value is stored before
        // adaptOldData runs on the next line.
        context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit()
                .putString("lastLoginUserName", "user01").commit();
        UserAccountPreferences.adaptOldData(context);
        assertEquals("user01", UserAccountPreferences.getLastLoginUserName(context));
    }
}
