/*
 * Robolectric tests for the registration password page, using the StandInHome server. The first
 * test walks an email registration from the login screen through the code entry, where a wrong
 * code gets the error toast and the server's code is accepted. It hands the code screen's result
 * back by hand, sets a password and taps Finish. That starts LocationService, which the test runs
 * itself, and then it checks the cmd 51 request and the family join screen. The second test builds
 * the password page directly with an empty password and expects no service start and the error tip
 * shown.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.data.DataKeys;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration by email as a new user goes through it from the login screen: the code the server
 * sent (a wrong one first), then the password; the account is created on the server and logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPasswordSetActivityTest {

    private static final String EMAIL = "new@example.com";
    /**
     * The password whose upper-case MD5 the cmd 51 request must carry.
     */
    private static final String PASSWORD = "Abcd1234";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * A null text matches any view of the type; a non-null text casts the view to TextView.
     * Returns the first match depth-first, or null.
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
     * Fails when no toast was shown, else returns the text of the first TextView in the toast's
     * view.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        return find(toast.getView(), TextView.class, null).getText().toString();
    }

    @Test
    public void codeThenPasswordCreatesTheAccountAndLogsIn() throws Exception {
        StandInHome.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        find(login.findViewById(android.R.id.content), Button.class, login.getString(R.string.login_register)).performClick();
        RegisterEmailVerficationfActivity register = Robolectric.buildActivity(RegisterEmailVerficationfActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ImageView tick = register.findViewById(R.id.iv_lincese_choice);
        // The licence tick must show an image even before it is tapped.
        assertNotNull("the licence tick shows nothing before it is tapped", tick.getDrawable());
        tick.performClick();
        ((EditTextWithCompound) register.findViewById(R.id.userEmailEditText)).setText(EMAIL);
        register.findViewById(R.id.nextButton).performClick();

        // the code was sent: the code entry opens
        shadowOf(register).getNextStartedActivityForResult(); // the login screen's start of this one
        // The code entry opens only after the server answers, so the test polls the for-result
        // queue without taking the entry off it.
        assertTrue("no code entry", StandInHome.waitFor(() -> shadowOf(register).peekNextStartedActivityForResult() != null));
        Intent identifyIntent = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(UserEmailIdentifyActivity.class.getName(), identifyIntent.getComponent().getClassName());
        // The server's stored code for the address is the one the code screen must accept.
        String code = StandInHome.server().getCode(EMAIL);
        assertNotNull(code);
        UserEmailIdentifyActivity identify = Robolectric.buildActivity(UserEmailIdentifyActivity.class, identifyIntent).setup().get();
        EditText codeInput = find(identify.findViewById(android.R.id.content), EditText.class, null);
        Button confirm = find(identify.findViewById(android.R.id.content), Button.class, identify.getString(R.string.confirm));
        // The wrong code is picked to differ from the real one: if the server's code is 000000 the
        // test types 111111, otherwise 000000.
        codeInput.setText(code.equals("000000") ? "111111" : "000000");
        confirm.performClick();
        assertTrue("no answer to the wrong code", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null));
        // A refused code shows the code-error toast.
        assertEquals(identify.getString(R.string.user_identify_check_code_error), toastText());

        codeInput.setText(code);
        confirm.performClick();
        assertTrue("the code was not accepted", StandInHome.waitFor(identify::isFinishing));
        // Hands the code screen's result back to the registration page, which then starts the
        // password page.
        shadowOf(register).receiveResult(identifyIntent, shadowOf(identify).getResultCode(), shadowOf(identify).getResultIntent());

        Intent passwordIntent = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterPasswordSetActivity.class.getName(), passwordIntent.getComponent().getClassName());
        RegisterPasswordSetActivity passwordSet = Robolectric.buildActivity(RegisterPasswordSetActivity.class, passwordIntent).setup().get();
        ((EditText) passwordSet.findViewById(R.id.passwordEditText)).setText(PASSWORD);
        // The eye toggle beside the password field must show an image.
        assertNotNull("the password's eye shows nothing", ((ImageView) passwordSet.findViewById(R.id.eyeImageView)).getDrawable());
        find(passwordSet.findViewById(android.R.id.content), Button.class, passwordSet.getString(R.string.finish)).performClick();

        // the location service the registration starts runs as Android would run it
        Intent locationIntent = shadowOf(passwordSet).getNextStartedService();
        // Tapping Finish starts LocationService, and the test then drives it through create and
        // one start command itself.
        assertEquals(LocationService.class.getName(), locationIntent.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, locationIntent).create().startCommand(0, 1);
        // The page finishes once the registration has gone through, so the test waits on that.
        assertTrue("the registration did not finish", StandInHome.waitFor(passwordSet::isFinishing));
        // Keeps the last cmd 51 request the server received, or null if none came.
        JSONObject registration = null;
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 51) {
                registration = request;
            }
        }
        assertNotNull("no registration (cmd 51) reached the server", registration);
        // The password is sent as the upper-case MD5 of what was typed, for example Abcd1234
        // hashed and then upper-cased.
        assertEquals(Md5Util.md5(PASSWORD).toUpperCase(), registration.getString("password"));
        // registered by email: the address goes as the email, not as a phone number
        assertEquals(EMAIL, registration.optString("email"));
        // The request carries no phone field at all.
        assertFalse(registration.has("phone"));
        // logged in with the new account; no family yet
        Intent next = shadowOf(passwordSet).getNextStartedActivity();
        // The new account has no family yet, so the family join screen opens next.
        assertEquals(FamilyJoinActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyPasswordIsNotRegistered() throws Exception {
        StandInHome.start();
        // Builds the password page directly, with the same contact and register type extras the
        // registration page passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPasswordSetActivity.class);
        intent.putExtra("user_contact", EMAIL);
        intent.putExtra("register_type", DataKeys.registerTypeEmail);
        RegisterPasswordSetActivity passwordSet = Robolectric.buildActivity(RegisterPasswordSetActivity.class, intent).setup().get();
        // Empties the started-service queue, so the check after Finish sees only services that the
        // Finish tap started.
        while (shadowOf(passwordSet).getNextStartedService() != null) {
        }
        // Finish is tapped while the password field is still empty.
        find(passwordSet.findViewById(android.R.id.content), Button.class, passwordSet.getString(R.string.finish)).performClick();

        // the registration would start by locating the phone; the error tip shows instead
        assertNull("registration started with an empty password", shadowOf(passwordSet).getNextStartedService());
        // The error tip is shown instead of starting the registration.
        assertEquals(View.VISIBLE, passwordSet.findViewById(R.id.errorTextView).getVisibility());
    }
}
