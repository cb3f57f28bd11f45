/*
 * Seeds an account row with no phone or email, logs in and saves the credentials. It then runs
 * AccountBindingHelper on a UserActivity and follows the intent it starts into
 * UserPhoneOrEmailBindActivity. The next button must be enabled only while the input is a valid
 * email. A click must send a cmd 68 request with the address and then start
 * UserEmailIdentifyActivity with the address as user_contact.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An account with neither phone nor email (as a third-party login leaves it, its user id as the
 * login name): the binding check opens the bind page, which asks the server for an email code and
 * goes on to the code entry.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneOrEmailBindActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void unboundAccountAsksForAnEmailCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInHome.start();
        long now = System.currentTimeMillis();
        // The row has no phone or email fields, so the helper finds nothing bound.
        StandInHome.server().addTableRows("account", new JSONArray().put(new JSONObject()
                .put("userId", StandInHome.userId()).put("userName", "Alice").put("registerType", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        // Saves the user id itself as the stored login name, together with the MD5 password.
        UserAccountPreferences.saveUserCredentials(context, StandInHome.userId(), StandInHome.MD5, true);

        UserActivity host = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The callback is ignored; the test checks what the helper starts instead.
        new AccountBindingHelper(unbound -> { }).startBindingIfNeeded(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UserPhoneOrEmailBindActivity.class.getName(), started.getComponent().getClassName());

        UserPhoneOrEmailBindActivity bind = Robolectric.buildActivity(UserPhoneOrEmailBindActivity.class, started).setup().get();
        assertFalse("the page stays open for an unbound account", bind.isFinishing());
        EditText input = bind.findViewById(R.id.userPhoneEmailEditText);
        Button next = bind.findViewById(R.id.nextButton);
        input.setText("new@example.com");
        // Switching between a valid and an invalid address checks that the button follows every
        // text change, not just the first.
        assertTrue(next.isEnabled());
        input.setText("new.example.com");
        assertFalse("not an email address", next.isEnabled());
        input.setText("new@example.com");
        assertTrue(next.isEnabled());
        next.performClick();

        // Waits for a request with cmd 68 among those the server received.
        JSONObject request = StandInHome.awaitRequest(r -> r.optInt("cmd") == 68);
        assertNotNull("no email code request", request);
        assertEquals("new@example.com", request.getString("email"));
        Intent identify = null;
        // Polls every 20 ms up to WAIT_MS, running queued work each round, because the code page
        // may start some time after the request.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && identify == null; i++) {
            StandInHome.idle();
            identify = shadowOf(bind).getNextStartedActivity();
            Thread.sleep(20);
        }
        // If no page started, identify is still null and this line fails with a
        // NullPointerException.
        assertEquals(UserEmailIdentifyActivity.class.getName(), identify.getComponent().getClassName());
        assertEquals("new@example.com", identify.getStringExtra("user_contact"));
    }
}
