/*
 * Drives LaunchActivity under Robolectric and checks which screen it opens, based on the
 * preferences and database rows each test writes before launch. The helpers split the work:
 * returningUser and storedLogin seed preferences, launch creates the activity and drains the main
 * looper, and startedClass pops the intent the launcher sent. The tests that reach the main screen
 * build MainActivity from that intent, so it sees the launcher's extras. They then check either
 * its tab host or the login screen it redirects to.
 */
package com.zenlavex.homemate.common.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.mmkv.MMKV;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.PhoneLoginActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.flutter.HomeFragmentFlutter;
import com.zenlavex.homemate.view.custom.FragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The app's start as the launcher runs it: privacy consent on the first run, the guide, then the
 * login screen, the main screen or the family join screen depending on the stored login.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Account name used both for the saved credentials and for the login status, so a later
     * saveLoginStatus with the same name replaces the stored status.
     */
    private static final String USER = "13800000000";

    /** Each test is a fresh app process: the process-wide login session and family caches start empty. */
    @Before
    public void freshProcess() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, which fails every
        // test here in setup; null is passed as the target because the field is static.
        Field session = LoginSessionManager.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
        // Clearing the family id as well means a test that sets no family starts without one,
        // which storedLoginWithoutFamilyOpensFamilyJoin relies on.
        Field family = FamilyHelper.class.getDeclaredField("currentFamilyId");
        family.setAccessible(true);
        family.set(null, null);
    }

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private LaunchActivity launch() {
        // setup() takes the activity through create, start and resume, so anything the launcher
        // posts in those callbacks is queued before idle() runs.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Advances the paused main looper's clock by ten seconds and runs every task that falls
        // due in that time, so the launcher's delayed posts have run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
    }

    /** A user who agreed to the privacy terms earlier and saw the guide. */
    private void returningUser() {
        AppPreferences.saveAppData(app());
        // Zero is the value the consent click stores (see consentLeadsThroughGuideToLogin), so
        // this user skips the privacy dialog.
        AppPreferences.setLaunchPrivacy(0);
        AppPreferences.setFirstUserGuide(false);
    }

    private void storedLogin() {
        // The hash-form password string is written under USER; the meaning of the trailing flag is
        // not relied on by these tests.
        UserAccountPreferences.saveUserCredentials(app(), USER, "0123456789abcdef0123456789abcdef", true);
        UserAccountPreferences.saveCurrentUserId(app(), "user-1");
        // Status 0 is the stored login that is accepted; mainWithRejectedStoredLoginOpensLogin
        // overwrites it with 12.
        UserAccountPreferences.saveLoginStatus(app(), USER, 0);
    }

    private static String startedClass(LaunchActivity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the next one or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the launcher started no screen", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsPrivacyDialog() {
        LaunchActivity activity = launch();

        // The dialog is looked up by its fragment tag "Privacy"; isAdded proves it was committed
        // rather than only created.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("Privacy");
        assertTrue(dialog instanceof AskPrivacyDialog);
        assertTrue(dialog.isAdded());
        // A null next activity shows that the launcher waits for consent before starting anything.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // the launcher and the privacy tip name the app itself
        assertEquals("HomeMate", app().getApplicationInfo().loadLabel(app().getPackageManager()).toString());
        // getDialog() is the DialogFragment's window; the tip's text must be the format string
        // with the app label filled in.
        TextView tip = ((AskPrivacyDialog) dialog).getDialog().findViewById(R.id.tvPrivacyTip1);
        assertEquals(String.format(app().getString(R.string.privacy_tip1), "HomeMate"), tip.getText().toString());
    }

    @Test
    public void consentLeadsThroughGuideToLogin() {
        LaunchActivity activity = launch();
        AskPrivacyDialog dialog = (AskPrivacyDialog) activity.getSupportFragmentManager().findFragmentByTag("Privacy");
        // The click only posts its work, and idle() then runs the consent handling before
        // preferences are read.
        dialog.getDialog().findViewById(R.id.btnAgree).performClick();
        idle();

        assertEquals(0, AppPreferences.getLaunchPrivacy());
        // The camera SDK set up after consent initializes its MMKV storage.
        assertNotNull(MMKV.getRootDir());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_user_guide_layout).getVisibility());
        View next = activity.findViewById(R.id.new_user_next_step);
        // Four clicks on the next button take the guide through its pages and out to the login
        // screen; with fewer clicks, startedClass finds no intent and fails.
        for (int page = 0; page < 4; page++) {
            next.performClick();
            idle();
        }

        String login = startedClass(activity);
        // The message argument prints the started class on failure; either login activity is
        // accepted.
        assertTrue(login, login.equals("com.zenlavex.homemate.user.LoginActivity") || login.equals(PhoneLoginActivity.class.getName()));
    }

    @Test
    public void storedLoginAndFamilyOpensMainWithHomeTab() {
        returningUser();
        storedLogin();
        FamilyPrefs.setCurrentFamilyId("family-1");
        // The tab bar as the server's navigation config delivers it: home, scenes, security.
        String[] views = {"id|home_default", "id|scene_default", "id|secure_default"};
        for (int i = 0; i < views.length; i++) {
            AppNaviTab tab = new AppNaviTab();
            tab.setNaviTabId("tab-" + i);
            // Rows are keyed by the brand constant, the same column
            // mainWithoutTabConfigShowsDefaultHomeTab deletes by, so these rows stay tied to that
            // brand.
            tab.setFactoryId(AppConstants.brandNameMutable);
            // The sequence gives the tab order 0, 1, 2, matching the order of the views array.
            tab.setSequence(i);
            tab.setViewId(views[i]);
            new AppNaviTabDao().insertOne(tab);
        }

        LaunchActivity launcher = launch();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The launcher marks the start with a startApp extra, which MainActivity receives because
        // it is built from this same intent.
        assertTrue(main.getBooleanExtra("startApp", false));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        // Only the Flutter home is a tab; the other configured pages are reached through the
        // Flutter home.
        assertEquals(1, tabHost.getTabWidget().getTabCount());
        // The tab host uses the fragment's class name as its tag, so this checks which fragment
        // the current tab shows.
        assertEquals(HomeFragmentFlutter.class.getName(), tabHost.getCurrentTabTag());
    }

    @Test
    public void mainWithoutTabConfigShowsDefaultHomeTab() {
        // no navigation config stored for the brand (none kept from an earlier test either)
        new AppNaviTabDao().deleteByColumn("factoryId", AppConstants.brandNameMutable);
        returningUser();
        storedLogin();
        FamilyPrefs.setCurrentFamilyId("family-1");

        Intent main = shadowOf(launch()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();

        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals(1, tabHost.getTabWidget().getTabCount());
        assertEquals(HomeFragmentFlutter.class.getName(), tabHost.getCurrentTabTag());
    }

    @Test
    public void mainWithRejectedStoredLoginOpensLogin() {
        returningUser();
        storedLogin();
        // the last login was refused (wrong password, status 12)
        UserAccountPreferences.saveLoginStatus(app(), USER, 12);
        FamilyPrefs.setCurrentFamilyId("family-1");

        Intent main = shadowOf(launch()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();

        // The launcher still opens MainActivity; it is the main screen that finds the refused
        // login and starts the login screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the main screen opened no login screen", next);
        String login = next.getComponent().getClassName();
        assertTrue(login, login.equals("com.zenlavex.homemate.user.LoginActivity") || login.equals(PhoneLoginActivity.class.getName()));
    }

    @Test
    public void storedLoginWithoutFamilyOpensFamilyJoin() {
        // No family id is stored, and freshProcess has cleared the cached one, so only the missing
        // family sets this case apart from storedLoginAndFamilyOpensMainWithHomeTab.
        returningUser();
        storedLogin();

        LaunchActivity launcher = launch();

        assertEquals(FamilyJoinActivity.class.getName(), startedClass(launcher));
    }
}
