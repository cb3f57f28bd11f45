package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The security centre as a Flutter page opens it (a native route to SecurityActivity), for a user
 * logged in against the stand-in server whose family has a door sensor and is armed at home:
 * the list shows the sensor, "at home" (already on) sends nothing, and the settings and messages
 * buttons open their screens. The Flutter security_control message arms "away": the arm request
 * (cmd 117) goes to the server, the answer is saved and Flutter gets the armed security; arming
 * away again sends nothing, also after a re-login.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int armRequests() {
        int count = 0;
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 117) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void armingAwayFromFlutterIsSavedAndSettingsAndMessagesOpen() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(46, "Front door", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("security", new JSONArray()
                .put(new JSONObject().put("securityId", "secHome").put("familyId", StandInHome.FAMILY_ID).put("secType", 0)
                        .put("isArm", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now))
                .put(new JSONObject().put("securityId", "secAway").put("familyId", StandInHome.FAMILY_ID).put("secType", 1)
                        .put("isArm", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        Map<String, Object> arguments = new HashMap<>();
        arguments.put("isDark", false);
        FlutterSide.openNativePage(SecurityActivity.class.getName(), arguments);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), intent.getComponent().getClassName());
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_security);
        // header, the sensor, the filler row
        StandInHome.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        list.scrollToPosition(1);
        StandInHome.waitFor(() -> shows(list, "Front door"));
        assertTrue("the door sensor is not listed", shows(list, "Front door"));
        list.scrollToPosition(0);
        StandInHome.idle();

        // "At home" is on already: the code sends nothing for it.
        activity.findViewById(R.id.home_layout).performClick();
        Thread.sleep(300);
        StandInHome.idle();
        assertEquals(0, armRequests());

        // The home page's Flutter card arms away through the security_control message.
        FlutterSide.send("security_control", securityCmd(5L, 2));
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 117);
        assertNotNull("no arm request reached the server", sent);
        assertEquals(StandInHome.FAMILY_ID, sent.getString("familyId"));
        assertEquals("secAway", sent.getString("securityId"));
        assertEquals(0, sent.getInt("isArm"));
        assertEquals(60, sent.getInt("delay"));
        assertEquals(1, sent.getInt("checkOnline"));
        Map<String, Object> armed = data(FlutterSide.awaitReply(5L));
        assertEquals("secAway", armed.get("securityId"));
        assertEquals(2, ((Number) armed.get("isArm")).intValue());
        // armed away already: arming away again sends nothing and names no security
        FlutterSide.send("security_control", securityCmd(6L, 2));
        assertNull(data(FlutterSide.awaitReply(6L)).get("securityId"));
        assertEquals(1, armRequests());

        activity.findViewById(R.id.iv_security_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecuritySettingActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SecuritySettingActivity.class, settings).setup().get().isFinishing());
        activity.findViewById(R.id.iv_security_message).performClick();
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecurityMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SecurityMessageActivity.class, messages).setup().get().isFinishing());

        // after a re-login the family is still armed away: arming away sends nothing
        assertEquals(0, StandInHome.login());
        FlutterSide.send("security_control", securityCmd(7L, 2));
        assertNull(data(FlutterSide.awaitReply(7L)).get("securityId"));
        assertEquals(1, armRequests());
    }

    private static Map<String, Object> securityCmd(long serial, int mode) {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "sendSecurityCmd");
        message.put("serial", serial);
        message.put("mode", mode);
        message.put("checkOnline", 1);
        return message;
    }

    /** The "data" of the app's reply to Flutter. */
    private static Map<String, Object> data(Map<String, Object> reply) {
        assertNotNull("no reply to Flutter", reply);
        return JsonUtil2.getMap("data", JsonUtil2.getMap("message", reply));
    }
}
