package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Registration by phone code, from the email registration page's code registration button: the
 * number gets a registration code, and once it is checked the password page registers the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String PHONE = "13700000003";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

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
        RegisterEmailVerficationfActivity email = Robolectric.buildActivity(RegisterEmailVerficationfActivity.class).setup().get();
        email.findViewById(R.id.phoneRegisterButton).performClick();
        Intent registerIntent = shadowOf(email).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), registerIntent.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
        shadowOf(register).clearNextStartedActivities(); // the email page's start of this one
        register.findViewById(R.id.iv_lincese_choice).performClick();
        ((EditTextWithCompound) register.findViewById(R.id.userEmailEditText)).setText(PHONE);
        register.findViewById(R.id.nextButton).performClick();
        assertTrue("no code entry", StandInHome.waitFor(() -> shadowOf(register).peekNextStartedActivityForResult() != null));
        JSONObject code = StandInHome.awaitRequest(r -> r.optInt("cmd") == 49);
        assertEquals(PHONE, code.getString("phone"));
        assertEquals(0, code.getInt("type"));

        Intent identifyIntent = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(UserPhoneIdentifyActivity.class.getName(), identifyIntent.getComponent().getClassName());
        UserPhoneIdentifyActivity identify = Robolectric.buildActivity(UserPhoneIdentifyActivity.class, identifyIntent).setup().get();
        find(identify.findViewById(android.R.id.content), EditText.class, null).setText(StandInHome.server().getCode(PHONE));
        find(identify.findViewById(android.R.id.content), Button.class, identify.getString(R.string.confirm)).performClick();
        assertTrue("the code was not accepted", StandInHome.waitFor(identify::isFinishing));
        shadowOf(register).receiveResult(identifyIntent, shadowOf(identify).getResultCode(), shadowOf(identify).getResultIntent());

        Intent passwordIntent = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterPasswordSetActivity.class.getName(), passwordIntent.getComponent().getClassName());
        assertEquals(PHONE, passwordIntent.getStringExtra("user_contact"));
        assertEquals(DataKeys.registerTypePhone, passwordIntent.getStringExtra("register_type"));
        assertTrue(register.isFinishing());
    }
}
