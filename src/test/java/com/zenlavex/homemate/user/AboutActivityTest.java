package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.api.UserApi;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The about page's licence and privacy links, for the brand that ships its own pages: each opens
 * the web page screen on the local page, which names its document; with a newer version on the
 * update server, the page says so and its update row opens the update dialog, once, for the newest
 * of them; with none newer than the installed one, the page says there is no update.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void linksOpenTheLocalLicenceAndPrivacyPages() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        UserApi.initSdk("OEM_BoTon", 0);
        // as the app info read saves the brand's settings
        AppSettingLanguage setting = new AppSettingLanguage();
        setting.setId("s1");
        setting.setFactoryId("OEM_BoTon");
        setting.setLanguage("en");
        setting.setAgreementUrl("http://127.0.0.1/agreement");
        setting.setPrivacyUrl("http://127.0.0.1/privacy");
        setting.setDelFlag(0);
        new AppSettingLanguageDao().insertBoList(Collections.singletonList(setting));

        // two newer versions of the app (the installed one is 1) on the update server
        StandInHome.server().addTableRows("appUpgradeInfo", new JSONArray().put(new JSONObject().put("id", "u1")
                .put("version", 2).put("status", 1).put("remindType", 0).put("content", "Faster start"))
                .put(new JSONObject().put("id", "u2").put("version", 3).put("status", 1).put("remindType", 0).put("content", "Fewer taps")));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("User Agreement", open(about, R.string.localizable_userlicense, "file:///android_asset/user_license.html"));
        assertEquals("Privacy Policy", open(about, R.string.Localizable_Privacy, "file:///android_asset/user_privacy.html"));

        TextView status = about.findViewById(R.id.tv_app_upgrade_status);
        assertTrue(StandInHome.waitFor(() -> about.getString(R.string.about_update_has).equals(status.getText().toString())));
        about.findViewById(R.id.rl_check_app_upgrade).performClick();
        StandInHome.idle();
        // one dialog, offering the newest
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Fewer taps", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // only the installed version and an older one: the page opened again finds no update
        StandInHome.server().addTableRows("appUpgradeInfo", new JSONArray().put(new JSONObject().put("id", "u0")
                .put("version", 0).put("status", 1).put("remindType", 0).put("content", "Old"))
                .put(new JSONObject().put("id", "u1").put("version", 1).put("status", 1).put("remindType", 0).put("content", "Installed")));
        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView none = again.findViewById(R.id.tv_app_upgrade_status);
        assertTrue(StandInHome.waitFor(() -> again.getString(R.string.about_update_no).equals(none.getText().toString())));
    }

    /** Taps the link named by nameId, checks the page it opens and returns the page's title. */
    private static String open(AboutActivity about, int nameId, String url) throws Exception {
        TextView agreement = about.findViewById(R.id.tv_agree_lincese);
        Spanned text = (Spanned) agreement.getText();
        int at = text.toString().indexOf(about.getString(nameId));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(agreement);
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(AppWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("webURL"));
        String html;
        try (InputStream in = about.getAssets().open(url.substring("file:///android_asset/".length()))) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int start = html.indexOf("<title>");
        assertTrue(html, start >= 0);
        return html.substring(start + "<title>".length(), html.indexOf("</title>"));
    }
}
