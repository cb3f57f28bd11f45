/*
 * Robolectric test of registering by phone, using the StandInHome server with one number already
 * registered. It reaches RegisterActivity through the intent the email registration page starts
 * for a result. It checks the page's title, licence tick and licence text, and that the taken
 * number gets the "registered" tip. For the free number it waits for the code entry screen and a
 * cmd 49 request of type 0. It then confirms the server's code there and hands that screen's
 * result back by hand, expecting the password page with the phone and the phone register type as
 * extras.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.data.DataKeys;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration by phone code, from the email registration page's code registration button: a number
 * that has an account gets the "registered" tip, and another one a registration code; once it is
 * checked the password page registers the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * PHONE has no account on the server and TAKEN is added as a user, so one number gets the code
     * and the other gets the tip.
     */
    private static final String PHONE = "13700000003";
    private static final String TAKEN = "13700000004";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * A null text matches any view of the type. A non-null text casts the view to TextView, so it
     * needs a TextView kind of type. Returns the first match depth-first, or null.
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

    @Test
    public void codeRegistrationLeadsToThePhonesPasswordPage() throws Exception {
        StandInHome.start();
        StandInHome.server().addUser(TAKEN, StandInHome.MD5);
        RegisterEmailVerficationfActivity email = Robolectric.buildActivity(RegisterEmailVerficationfActivity.class).setup().get();
        find(email.findViewById(android.R.id.content), Button.class, email.getString(R.string.phoneRegisterButton)).performClick();
        // The email page starts the phone registration for a result, so it is read from the
        // for-result queue.
        Intent registerIntent = shadowOf(email).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), registerIntent.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
        // Cleared so that later reads of started activities on this page see only what the page
        // itself starts.
        shadowOf(register).clearNextStartedActivities(); // the email page's start of this one
        View page = register.findViewById(android.R.id.content);
        assertNotNull("the page shows no title", find(page, TextView.class, register.getString(R.string.login_register)));
        assertNotNull("the licence tick shows nothing", ((ImageView) register.findViewById(R.id.iv_lincese_choice)).getDrawable());
        String licence = ((TextView) register.findViewById(R.id.tv_agree_lincese)).getText().toString();
        assertTrue("no licence line: " + licence, licence.contains(register.getString(R.string.localizable_userlicense))
                && licence.contains(register.getString(R.string.Localizable_Privacy)));
        // The licence is ticked before any number is tried.
        register.findViewById(R.id.iv_lincese_choice).performClick();
        EditTextWithCompound phone = register.findViewById(R.id.userEmailEditText);
        Button next = find(page, Button.class, register.getString(R.string.next));
        phone.setText(TAKEN);
        next.performClick();
        TextView tip = register.findViewById(R.id.userEmailTipTextView);
        // The tip is filled in after the server answers, so the test waits for it to become
        // visible before comparing its text.
        assertTrue("no registered tip", StandInHome.waitFor(() -> tip.getVisibility() == View.VISIBLE));
        assertEquals(register.getString(R.string.register_exist), tip.getText().toString());

        phone.setText(PHONE);
        next.performClick();
        assertTrue("no code entry", StandInHome.waitFor(() -> shadowOf(register).peekNextStartedActivityForResult() != null));
        // The code request must carry the number and type 0.
        JSONObject code = StandInHome.awaitRequest(r -> r.optInt("cmd") == 49 && PHONE.equals(r.optString("phone")));
        assertEquals(PHONE, code.getString("phone"));
        assertEquals(0, code.getInt("type"));

        Intent identifyIntent = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(UserPhoneIdentifyActivity.class.getName(), identifyIntent.getComponent().getClassName());
        UserPhoneIdentifyActivity identify = Robolectric.buildActivity(UserPhoneIdentifyActivity.class, identifyIntent).setup().get();
        // With a null text, find returns the screen's first EditText, which takes the code the
        // server generated.
        find(identify.findViewById(android.R.id.content), EditText.class, null).setText(StandInHome.server().getCode(PHONE));
        find(identify.findViewById(android.R.id.content), Button.class, identify.getString(R.string.confirm)).performClick();
        assertTrue("the code was not accepted", StandInHome.waitFor(identify::isFinishing));
        // Hands the code screen's result code and intent back to the register page, which then
        // starts the password page and finishes.
        shadowOf(register).receiveResult(identifyIntent, shadowOf(identify).getResultCode(), shadowOf(identify).getResultIntent());

        Intent passwordIntent = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterPasswordSetActivity.class.getName(), passwordIntent.getComponent().getClassName());
        assertEquals(PHONE, passwordIntent.getStringExtra("user_contact"));
        // The password page learns from these extras which contact was checked and that it is a
        // phone registration.
        assertEquals(DataKeys.registerTypePhone, passwordIntent.getStringExtra("register_type"));
        assertTrue(register.isFinishing());
    }
}
