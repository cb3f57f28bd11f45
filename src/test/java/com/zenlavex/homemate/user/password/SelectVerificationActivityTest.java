/*
 * Walks one forgotten-password flow across four activities: LoginActivity,
 * SelectVerificationActivity, UserEmailIdentifyActivity and PasswordForgotSetActivity. Robolectric
 * starts no activity on its own, so each page is built from the intent read off the previous
 * page's queue, and results are handed back with receiveResult. Views are found by type and text
 * through find, and server traffic is checked with lastRequest for cmd 68 and cmd 74. The account
 * row added before login holds an email and no phone, as the email and phone rows show.
 */
package com.zenlavex.homemate.user.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.UserEmailIdentifyActivity;
import com.zenlavex.homemate.util.Md5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The forgotten password, from the login screen of a user whose account this phone holds but who is
 * not the last one kept: the account typed there is looked up, the code goes to its email, and
 * after it the new password (a too simple one first) is set on the server and kept for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectVerificationActivityTest {

    /**
     * Eight characters mixing upper case, lower case and digits; the too simple "12345678" is
     * tried first and rejected.
     */
    private static final String NEW_PASSWORD = "Abcd1234";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Depth-first; returns the first view of the given type whose text equals text, or any view of
     * that type when text is null. A non-null text casts the view to TextView, so type must be a
     * TextView kind, as EditText and Button are; contentEquals compares the characters, so styled
     * text matches too.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scans all received requests and keeps the last one with this cmd, or null, so a repeated
     * request counts by its newest copy.
     */
    private static JSONObject lastRequest(int cmd) {
        JSONObject found = null;
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == cmd) {
                found = request;
            }
        }
        return found;
    }

    @Test
    public void codeByEmailThenTheNewPasswordIsSet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInHome.start();
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("account", new JSONArray().put(new JSONObject()
                .put("userId", StandInHome.userId()).put("userName", "Alice").put("email", StandInHome.USER)
                .put("registerType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        // the login screen knows no user (none is kept as the last one): the account is typed on it
        UserAccountPreferences.removeLastLoginUserName(context);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first EditText under the content view is taken as the user name field; it must be
        // empty because no last user is kept.
        EditText userName = find(login.findViewById(android.R.id.content), EditText.class, null);
        assertEquals("", userName.getText().toString());
        userName.setText(StandInHome.USER);
        // Tapping the forgot-password button starts SelectVerificationActivity, whose intent is
        // read right after.
        find(login.findViewById(android.R.id.content), Button.class, login.getString(R.string.login_forgot_password)).performClick();
        Intent selectIntent = shadowOf(login).getNextStartedActivity();
        SelectVerificationActivity select = Robolectric.buildActivity(SelectVerificationActivity.class, selectIntent).setup().get();
        View emailItem = select.findViewById(R.id.item_email);
        assertEquals(View.VISIBLE, emailItem.getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.item_phone).getVisibility());
        assertNotNull("the email row shows no label", find(emailItem, TextView.class, select.getString(R.string.item_email)));
        emailItem.performClick();

        shadowOf(select).getNextStartedActivityForResult(); // the login screen's start of this one
        // The email tap's start comes after server work, so the test waits until another
        // for-result start is queued.
        assertTrue("no code entry", StandInHome.waitFor(() -> shadowOf(select).peekNextStartedActivityForResult() != null));
        Intent identifyIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(UserEmailIdentifyActivity.class.getName(), identifyIntent.getComponent().getClassName());
        // The last cmd 68 request must carry type 1.
        assertEquals(1, lastRequest(68).getInt("type"));
        UserEmailIdentifyActivity identify = Robolectric.buildActivity(UserEmailIdentifyActivity.class, identifyIntent).setup().get();
        // The code StandInHome's server issued for the user is typed in, then confirmed.
        find(identify.findViewById(android.R.id.content), EditText.class, null).setText(StandInHome.server().getCode(StandInHome.USER));
        find(identify.findViewById(android.R.id.content), Button.class, identify.getString(R.string.confirm)).performClick();
        assertTrue("the code was not accepted", StandInHome.waitFor(identify::isFinishing));
        // Robolectric does not pass results between activities, so identify's result code and
        // intent go to select by hand; select then starts the password page for a result.
        shadowOf(select).receiveResult(identifyIntent, shadowOf(identify).getResultCode(), shadowOf(identify).getResultIntent());

        Intent setIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(PasswordForgotSetActivity.class.getName(), setIntent.getComponent().getClassName());
        PasswordForgotSetActivity passwordSet = Robolectric.buildActivity(PasswordForgotSetActivity.class, setIntent).setup().get();
        EditText password = passwordSet.findViewById(R.id.passwordEditText);
        // Typing alone shows the warning: no tap on finish is needed for "12345678" to be judged
        // too simple.
        password.setText("12345678");
        assertEquals(View.VISIBLE, passwordSet.findViewById(R.id.errorTextView).getVisibility());
        assertEquals(passwordSet.getString(R.string.new_password_too_simple_warn_tip),
                ((TextView) passwordSet.findViewById(R.id.errorTextView)).getText().toString());

        password.setText(NEW_PASSWORD);
        passwordSet.findViewById(R.id.finishButton).performClick();
        assertTrue("the reset did not finish", StandInHome.waitFor(passwordSet::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(passwordSet).getResultCode());
        // The last cmd 74 request must carry Md5Util.md5 of NEW_PASSWORD, upper-cased.
        assertEquals(Md5Util.md5(NEW_PASSWORD).toUpperCase(), lastRequest(74).getString("password"));
        // Handing RESULT_OK back to select makes it finish, which the next assert checks.
        shadowOf(select).receiveResult(setIntent, shadowOf(passwordSet).getResultCode(), null);
        assertTrue(select.isFinishing());
    }
}
