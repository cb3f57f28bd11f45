/*
 * Checks that choosing French on the language page stores it, reports it to the server and to
 * Flutter, and closes the page. The page is reached as the Flutter personal page would open it:
 * through a native route to personal settings, then the language row. The language in use leaves
 * save disabled, and another choice enables it. After saving, the test polls until both the French
 * report and the closing page are seen.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.sharedPreferences.LanguagePreferences;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Language change from the personal settings page (a native route of the Flutter personal page):
 * choosing French and saving stores the language, reports it to the server and to Flutter, and
 * closes the page; the language already in use can't be saved.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void frenchIsSavedAndReported() throws Exception {
        // The application is used to read the start that openNativePage records and to read the
        // stored language.
        Application app = RuntimeEnvironment.getApplication();
        StandInHome.start();
        assertEquals(0, StandInHome.login());

        FlutterSide.openNativePage(PersonalSettingActivity.class.getName(), null);
        Intent settings = shadowOf(app).getNextStartedActivity();
        PersonalSettingActivity personal = Robolectric.buildActivity(PersonalSettingActivity.class, settings).setup().get();
        personal.findViewById(R.id.languageItemView).performClick();
        Intent language = shadowOf(personal).getNextStartedActivity();
        assertEquals(LanguageSettingActivity.class.getName(), language.getComponent().getClassName());

        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class, language).setup().get();
        View save = activity.findViewById(R.id.right_tv);
        // English is the language in use here, so choosing it again must leave save disabled.
        activity.findViewById(R.id.rl_set_language_en).performClick();
        assertFalse("the language in use can't be saved", save.isEnabled());
        activity.findViewById(R.id.rl_set_language_fr).performClick();
        assertTrue(save.isEnabled());
        save.performClick();

        JSONObject report = null;
        // Each round scans every request received so far and keeps the last matching one, then
        // runs the main thread's work. The loop ends once a report is found and the page is
        // finishing, or after WAIT_MS / 20 rounds.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !(report != null && activity.isFinishing()); i++) {
            for (JSONObject received : StandInHome.server().getReceived()) {
                if (received.optInt("cmd") == 83 && "fr".equals(received.optString("language"))) {
                    report = received;
                }
            }
            StandInHome.idle();
            Thread.sleep(20);
        }
        // The saved choice must be French.
        assertEquals("fr", LanguagePreferences.getLanguage(app));
        assertNotNull("no client info report in French: " + StandInHome.server().getReceived(), report);
        assertTrue(activity.isFinishing());
        // Becomes true if any message sent to Flutter has the app_setting_report namespace, the
        // appLanguageChangeReport action and data fr, whatever else was sent.
        boolean reported = false;
        for (Map<String, Object> sent : FlutterSide.received()) {
            Map<String, Object> message = JsonUtil2.getMap("message", sent);
            reported |= "app_setting_report".equals(sent.get("namespace"))
                    && "appLanguageChangeReport".equals(message.get("action")) && "fr".equals(message.get("data"));
        }
        assertTrue("Flutter got no language change", reported);
    }
}
