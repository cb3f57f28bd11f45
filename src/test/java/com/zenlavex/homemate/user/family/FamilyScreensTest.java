/*
 * Builds two family pages on their own under Robolectric, with no login or server, and checks only
 * what their layouts show right after setup. Each test drains the main looper before reading
 * views.
 */
package com.zenlavex.homemate.user.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.user.family.member.FamilyManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The family pages a new user reaches from the personal tab: the family list with its create and
 * join entries, and the invite page whose account field the user types into.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {

    /**
     * The Robolectric application context, used to read the expected string resources.
     */
    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void familyManagerShowsCreateAndJoinEntries() {
        FamilyManagerActivity activity = Robolectric.buildActivity(FamilyManagerActivity.class).setup().get();
        // Runs work posted during setup before the buttons are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView create = activity.findViewById(R.id.createFamilyButton);
        TextView join = activity.findViewById(R.id.joinFamilyButton);
        // Expected labels come from the string resources, so the test holds in any locale.
        assertEquals(app().getString(R.string.create_family), create.getText().toString());
        assertEquals(app().getString(R.string.join_family), join.getText().toString());
    }

    @Test
    public void inviteAccountFieldStartsEmpty() {
        FamilyInviteActivity activity = Robolectric.buildActivity(FamilyInviteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText account = activity.findViewById(R.id.accountEditText);
        // A newly opened invite page has nothing typed into the account field.
        assertEquals("", account.getText().toString());
    }
}
