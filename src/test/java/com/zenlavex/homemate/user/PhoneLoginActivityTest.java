package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Login by SMS code, reached from the password login screen: the code is asked for only with the
 * licence ticked, and the code the server sent logs the phone's account in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    /**
     * The test adds this number as a server user with StandInHome.MD5, so the login has an account
     * to reach.
     */
    private static final String PHONE = "13800138000";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Returns the first button, depth-first, whose shown text equals the given text, or null, so a
     * missing button surfaces as a NullPointerException at the click.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Keeps overwriting found, so it returns the last matching request or null; optInt yields 0
     * for a request without cmd, so such requests never match a non-zero cmd.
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
    public void theCodeTheServerSentLogsThePhoneIn() throws Exception {
        StandInHome.start();
        StandInHome.server().addUser(PHONE, StandInHome.MD5);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        button(login.findViewById(android.R.id.content), login.getString(R.string.login_phone_sms)).performClick();
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText(PHONE);
        View getCode = activity.findViewById(R.id.tvCountdown);
        assertEquals(View.VISIBLE, getCode.getVisibility());

        // the licence not ticked: no code is asked for
        getCode.performClick();
        // Lets pending work run before checking, so a request sent by the unticked tap would
        // already be on the server.
        StandInHome.idle();
        assertTrue(getCode.isEnabled());
        assertNull(lastRequest(49));

        activity.findViewById(R.id.ivLinceseChoice).performClick();
        getCode.performClick();
        // The server holds a code for the phone only once it has received the code request, so
        // waiting on that avoids a fixed sleep.
        assertTrue("no code request", StandInHome.waitFor(() -> StandInHome.server().getCode(PHONE) != null));
        assertEquals(PHONE, lastRequest(49).getString("phone"));

        ((EditText) activity.findViewById(R.id.etSmsCode)).setText(StandInHome.server().getCode(PHONE));
        // The login button is enabled once a code is entered.
        assertTrue(activity.findViewById(R.id.btnLogin).isEnabled());
        activity.findViewById(R.id.btnLogin).performClick();

        assertTrue("the login did not finish", StandInHome.waitFor(activity::isFinishing));
        // The SMS login itself goes to the server as a cmd 331 request.
        assertNotNull(lastRequest(331));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FamilyJoinActivity.class.getName(), next.getComponent().getClassName());
    }
}
