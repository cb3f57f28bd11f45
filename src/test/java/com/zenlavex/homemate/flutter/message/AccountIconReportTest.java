/*
 * Puts an account row holding an icon into StandInHome's account table before login, then asks for
 * the account info through family_manage reloadAccountInfo. Three checks follow. A message Flutter
 * received with action updateCurrentUserInfo must carry the icon and the user's id. UserPicPrefs
 * must hold the icon for that user. The server must have received a getAccountIcon request with
 * the user's name. The report is found by polling FlutterSide.received, since it arrives apart
 * from the reply.
 */
package com.zenlavex.homemate.flutter.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.sharedPreferences.UserPicPrefs;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The account's icon on the Flutter side: the account info Flutter asks for (reloadAccountInfo)
 * goes out with the icon the app holds, then the app asks the server for the account's icon
 * (getAccountIcon, on the stand-in) and reports the one it holds to the Flutter pages
 * (updateCurrentUserInfo).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountIconReportTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theAccountsIconReachesTheFlutterPages() throws Exception {
        // The same string goes into the account row and is then looked for in the report and in
        // the prefs.
        String icon = "http://127.0.0.1/pictures/hall-portrait";
        StandInHome.start();
        StandInHome.server().addTableRows("account", new JSONArray().put(new JSONObject()
                .put("userId", StandInHome.userId()).put("email", StandInHome.USER).put("pic", icon).put("delFlag", 0)));
        assertEquals(0, StandInHome.login());

        Map<String, Object> message = new HashMap<>();
        message.put("action", "reloadAccountInfo");
        message.put("serial", 31L);
        FlutterSide.send("family_manage", message);
        // Only the presence of a reply is checked here; the icon is looked for in the later
        // report.
        assertNotNull("no reply to reloadAccountInfo", FlutterSide.awaitReply(31L));

        // A one-element array lets the lambda hand the matching report out; it is created as a raw
        // array, so the assignment is unchecked.
        Map<String, Object>[] report = new Map[1];
        assertTrue("the icon was not reported", StandInHome.waitFor(() -> {
            // Every received message is scanned on each poll, and the last match found is the one
            // kept.
            for (Map<String, Object> sent : FlutterSide.received()) {
                Map<String, Object> info = JsonUtil2.getMap("message", sent);
                // Messages for which getMap gives no "message" map are skipped.
                if (info != null && "updateCurrentUserInfo".equals(info.get("action")) && icon.equals(info.get("userHeadImg"))) {
                    report[0] = info;
                }
            }
            return report[0] != null;
        }));
        assertEquals(StandInHome.userId(), report[0].get("userId"));
        assertEquals(icon, UserPicPrefs.getUserPic(ViHomeProApp.getAppContext(), StandInHome.userId()));
        // This waits for a request whose path ends in /getAccountIcon, and the user name it
        // carries must be the login name USER.
        JSONObject asked = StandInHome.awaitRequest(r -> r.optString("path").endsWith("/getAccountIcon"));
        assertEquals(StandInHome.USER, asked.optString("userName"));
    }
}
