/*
 * Seeds an account with an email and a linked third-party row before login. It then moves from
 * UserActivity to UserThirdActivity to UserThirdInfoActivity, building each page from the intent
 * the previous one started. The list must show the row's thirdUserName, and the info page's button
 * must read auth_unbind. Clicking that button must send a cmd 126 request naming the
 * thirdAccountId and must show a dialog that contains auth_unbind_success.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Third-party accounts from the user's page: a WeChat account the login's table read gives is
 * listed with its name; unbinding it (the account keeps its email) asks the server (cmd 126) and
 * shows the success dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UserThirdActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, or null when
     * nothing matches.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void weChatAccountIsListedAndUnbound() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("account", new JSONArray().put(new JSONObject()
                .put("userId", StandInHome.userId()).put("userName", "Alice").put("email", StandInHome.USER)
                .put("registerType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // thirdAccountId is the key the unbind request must carry, and thirdUserName is the name
        // the list must show.
        StandInHome.server().addTableRows("thirdAccount", new JSONArray().put(new JSONObject()
                .put("thirdAccountId", "t0000000000000000000000000000001").put("userId", StandInHome.userId())
                .put("thirdId", "wx-openid-1").put("thirdUserName", "WeChat Alice").put("registerType", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Taps the entry labelled unbound_third_platform on the user page.
        text(user.findViewById(android.R.id.content), user.getString(R.string.unbound_third_platform)).performClick();
        Intent third = shadowOf(user).getNextStartedActivity();
        assertEquals(UserThirdActivity.class.getName(), third.getComponent().getClassName());
        UserThirdActivity list = Robolectric.buildActivity(UserThirdActivity.class, third).setup().get();
        // The WeChat row's nickname must come from thirdUserName.
        assertEquals("WeChat Alice", ((TextView) list.findViewById(R.id.weChatNickNameTextView)).getText().toString());
        list.findViewById(R.id.weChatRelativeLayout).performClick();
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(UserThirdInfoActivity.class.getName(), info.getComponent().getClassName());

        // Built from the list's intent, so the info page receives whatever the list passed.
        UserThirdInfoActivity activity = Robolectric.buildActivity(UserThirdInfoActivity.class, info).setup().get();
        TextView button = activity.findViewById(R.id.bindChangeButton);
        assertEquals(activity.getString(R.string.auth_unbind), button.getText().toString());
        button.performClick();

        // Polls every 20 ms, running queued work, until a dialog appears or WAIT_MS runs out; the
        // request and the dialog are checked afterwards.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && ShadowDialog.getLatestDialog() == null; i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        JSONObject request = null;
        // Keeps the last cmd 126 request the server received.
        for (JSONObject received : StandInHome.server().getReceived()) {
            if (received.optInt("cmd") == 126) {
                request = received;
            }
        }
        assertNotNull("no unbind request", request);
        assertEquals("t0000000000000000000000000000001", request.getString("thirdAccountId"));
        // Looks for the success text anywhere in the latest dialog's window; if no dialog
        // appeared, this line throws instead of failing the assertion.
        assertNotNull("no success dialog", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.auth_unbind_success)));
    }
}
