/*
 * Robolectric tests for the email registration page, each reached through the intent the login
 * screen's register button starts. The first needs no server: Next is enabled only while the
 * address is valid and the licence is ticked, and unticking disables it again. The second uses the
 * StandInHome server. An address that already has an account gets the "registered" tip with one
 * link, which opens the login with that address. A new address leads to a cmd 68 request carrying
 * it.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration by email, reached from the login screen: Next needs a valid address and the ticked
 * licence, and asks the server for the code (cmd 68) on the connection its key request opened; an
 * address that has an account gets the "registered" tip, whose link opens the login.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterEmailVerficationfActivityTest {

    private static final String EMAIL = "new@example.com";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Returns the first button, depth-first, whose shown text equals the given text, or null if
     * none does.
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

    @Test
    public void nextNeedsAValidAddressAndTheLicence() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        button(login.findViewById(android.R.id.content), login.getString(R.string.login_register)).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterEmailVerficationfActivity activity = Robolectric.buildActivity(RegisterEmailVerficationfActivity.class, intent).setup().get();
        EditTextWithCompound email = activity.findViewById(R.id.userEmailEditText);
        View next = activity.findViewById(R.id.nextButton);
        View licence = activity.findViewById(R.id.iv_lincese_choice);
        // With no address and no licence tick, Next starts disabled.
        assertFalse(next.isEnabled());

        licence.performClick();
        // The licence is ticked, but an address with no dot after the @ still leaves Next
        // disabled.
        email.setText("new@example");
        assertFalse(next.isEnabled());

        email.setText(EMAIL);
        assertTrue(next.isEnabled());

        // A second tap unticks the licence, which disables Next even with a valid address.
        licence.performClick();
        assertFalse(next.isEnabled());
    }

    @Test
    public void nextAsksTheServerForTheCode() throws Exception {
        StandInHome.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        button(login.findViewById(android.R.id.content), login.getString(R.string.login_register)).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterEmailVerficationfActivity activity = Robolectric.buildActivity(RegisterEmailVerficationfActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_lincese_choice).performClick();
        EditTextWithCompound email = activity.findViewById(R.id.userEmailEditText);
        // The tip expected below relies on StandInHome.start having created an account for
        // StandInHome.USER.
        email.setText(StandInHome.USER);
        activity.findViewById(R.id.nextButton).performClick();
        TextView tip = activity.findViewById(R.id.userEmailTipTextView);
        // The tip is shown only after the server's answer arrives, so the test polls for it.
        assertTrue("no registered tip", StandInHome.waitFor(() -> tip.getVisibility() == View.VISIBLE));
        String exist = activity.getString(R.string.register_exist);
        assertEquals(exist, tip.getText().toString());
        // Looks over the whole tip text, which must hold exactly one clickable link.
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, exist.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Calling the span's onClick directly does what a tap on the link would do.
        links[0].onClick(tip);
        Intent loginAgain = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginAgain.getComponent().getClassName());
        // The login screen is opened with the taken address passed as the "account" extra.
        assertEquals(StandInHome.USER, loginAgain.getStringExtra("account"));

        email.setText(EMAIL);
        activity.findViewById(R.id.nextButton).performClick();
        // Waits for a cmd 68 request carrying the new address, skipping any other requests.
        JSONObject code = StandInHome.awaitRequest(r -> r.optInt("cmd") == 68 && EMAIL.equals(r.optString("email")));
        assertNotNull("no code request (cmd 68) reached the server", code);
        assertEquals(EMAIL, code.getString("email"));
    }
}
