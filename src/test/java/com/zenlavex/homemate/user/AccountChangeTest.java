/*
 * Tests that a nickname change and a password change both survive a fresh login. An account row
 * named Alice is seeded on the server before the first login. The nickname goes out as a Flutter
 * message, and its reply is matched by serial. The password form is reached from account safety
 * and filled in by child position: first a wrong old password, then the right one. The old
 * password is then tried on the login page, the new one logs in, and the test waits until the
 * local account row and the user page show Bob. The password must change before either login
 * attempt.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The account's nickname (sent by the Flutter personal page as a transparent command, cmd 70) and
 * its password (the account-safety page's password row: a wrong old password is refused, then the
 * right one changes it, cmd 36), both kept by the stand-in server: a new login with the new
 * password opens the main page and brings the new nickname, which the user's page shows, and the
 * old password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so whatever StandInHome.start brought up is
        // stopped before the next test.
        StandInHome.stop();
    }

    @Test
    public void theNewNicknameAndPasswordHoldAfterANewLogin() throws Exception {
        StandInHome.start();
        // A single timestamp serves as both createTime and updateTime of the seeded row.
        long now = System.currentTimeMillis();
        // Alice is the name the nickname change must replace; the email is StandInHome.USER, the
        // account every later login uses.
        StandInHome.server().addTableRows("account", new JSONArray().put(new JSONObject()
                .put("userId", StandInHome.userId()).put("userName", "Alice").put("email", StandInHome.USER)
                .put("registerType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // A result of 0 means the login succeeded; the later steps depend on being logged in.
        assertEquals(0, StandInHome.login());

        Map<String, Object> payload = new HashMap<>();
        payload.put("nickname", "Bob");
        Map<String, Object> message = new HashMap<>();
        message.put("action", "modifyNickname");
        // awaitReply finds the answer by this serial, so it must equal the number passed to
        // awaitReply below.
        message.put("serial", 70L);
        message.put("cmd", 70);
        message.put("payload", payload);
        FlutterSide.send("transparentCommand", message);
        // Returns null when no reply with serial 70 arrives in time, which the next assertion
        // reports.
        Map<String, Object> reply = FlutterSide.awaitReply(70L);
        assertNotNull("no answer to the nickname", reply);
        // The result code is nested inside the reply's "message" map; 0 means the nickname was
        // accepted.
        assertEquals(0, ((Number) JsonUtil2.getMap("message", reply).get("errorCode")).intValue());

        // openNativePage records a start on the application, and the next statement takes that
        // intent to build the account safety page.
        FlutterSide.openNativePage(AccountSafeActivity.class.getName(), null);
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        safe.findViewById(R.id.setPasswordRelativeLayout).performClick();
        // The password row starts its page for a result, so the intent comes from the for-result
        // queue, not the plain started-activity queue.
        Intent change = shadowOf(safe).getNextStartedActivityForResult().intent;
        UserPasswordChangeActivity page = Robolectric.buildActivity(UserPasswordChangeActivity.class, change).setup().get();
        // The form is the first child of the content view; children 0, 1 and 2 are the old, new
        // and repeated password, and child 3 submits. Reordering the layout breaks these indexes.
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // the mistake: a wrong old password
        ((EditText) form.getChildAt(0)).setText("654321");
        ((EditText) form.getChildAt(1)).setText("abc12345");
        ((EditText) form.getChildAt(2)).setText("abc12345");
        form.getChildAt(3).performClick();
        // Error 12's text is read once here, so both waits below compare against a fixed string.
        String refused = ErrorMessage.getError(page, 12);
        assertTrue("no refusal shown", StandInHome.waitFor(() -> refused.equals(toastText())));
        assertFalse(page.isFinishing());
        ((EditText) form.getChildAt(0)).setText("123456");
        form.getChildAt(3).performClick();
        // The page finishing is the only sign of a successful change that this test checks.
        assertTrue("the password page did not close", StandInHome.waitFor(page::isFinishing));

        // the old password is refused now
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On the login form, child 0 is the account, child 1 the password and child 2 the login
        // button.
        ViewGroup loginForm = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) loginForm.getChildAt(0)).setText(StandInHome.USER);
        ((EditText) loginForm.getChildAt(1)).setText("123456");
        loginForm.getChildAt(2).performClick();
        assertTrue("the old password was not refused", StandInHome.waitFor(() -> refused.equals(toastText())));
        assertFalse(login.isFinishing());

        // the new one logs in, and the account's table read brings the nickname, which the user's page shows
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER, "abc12345").getComponent().getClassName());
        // The row is null, or still named Alice, until the new login's table read saves Bob
        // locally, so this polls until Bob appears.
        assertTrue(StandInHome.waitFor(() -> {
            Account account = AccountDao.getInstance().findByUserId(StandInHome.userId());
            return account != null && "Bob".equals(account.getUserName());
        }));
        FlutterSide.openNativePage(UserActivity.class.getName(), null);
        UserActivity user = Robolectric.buildActivity(UserActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // withText searches the user page's views for one showing Bob; a non-null result means the
        // nickname is on screen.
        assertNotNull(StandInHome.withText(user.findViewById(android.R.id.content), "Bob"));
    }

    /**
     * Reads the text of the app's own toast layout. It returns null when there is no toast, no
     * custom view, or the view with textToast_tv is not a TextView, so the waits compare safely
     * while nothing has been shown.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        View text = toast.getView().findViewById(R.id.textToast_tv);
        return text instanceof TextView ? ((TextView) text).getText().toString() : null;
    }
}
