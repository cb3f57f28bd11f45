package com.zenlavex.homemate.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registration by email, reached from the login screen: Next needs a valid address and the ticked licence. */
@RunWith(RobolectricTestRunner.class)
public class RegisterEmailVerficationfActivityTest {

    private static final String EMAIL = "new@example.com";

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
        assertFalse(next.isEnabled());

        licence.performClick();
        email.setText("new@example");
        assertFalse(next.isEnabled());

        email.setText(EMAIL);
        assertTrue(next.isEnabled());

        licence.performClick();
        assertFalse(next.isEnabled());
    }
}
