package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.data.ErrorMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Writing off an account that has a phone, on the page its phone code check opens: the shop's
 * open id is asked for first (the stand-in's shop knows none), then the write-off (cmd 343) goes
 * out and the page says the account is written off; the login page follows, where the account's
 * login is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWrittenOffActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aPhoneAccountIsWrittenOff() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("account", new JSONArray().put(new JSONObject()
                .put("userId", StandInHome.userId()).put("userName", "Alice").put("email", StandInHome.USER)
                .put("phone", "13800000000").put("areaCode", "86")
                .put("registerType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        // as the phone code page opens it once the code is checked
        AccountWrittenOffActivity page = Robolectric.buildActivity(AccountWrittenOffActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountWrittenOffActivity.class)).setup().get();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.goButton).performClick();

        assertNotNull("no open id request", StandInHome.awaitRequest(r -> r.optString("path").endsWith("request/forward")));
        assertNotNull("no write-off request", StandInHome.awaitRequest(r -> r.optInt("cmd") == 343));
        TextView written = page.findViewById(R.id.tvWrittenOff);
        assertTrue(StandInHome.waitFor(() -> written.getText().length() > 0));
        assertEquals(page.getString(R.string.account_writtenOff), written.getText().toString());
        assertEquals(View.VISIBLE, written.getVisibility());

        // 5 s on, the login page: the account's login is refused
        assertTrue(StandInHome.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(StandInHome.USER);
        ((EditText) form.getChildAt(1)).setText("123456");
        form.getChildAt(2).performClick();
        assertTrue("no answer to the login", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null));
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.textToast_tv);
        assertEquals(ErrorMessage.getError(login, 12), shown.getText().toString());
    }
}
