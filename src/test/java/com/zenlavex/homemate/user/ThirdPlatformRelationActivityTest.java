/*
 * Drives the Alexa entry from start to finish. It seeds the app-service tables and logs in, then
 * waits until AppServiceDao holds the service and opens the services page through openAlexa, which
 * taps the Alexa row. Clicking the link text and confirming the dialog must start an ACTION_VIEW
 * intent whose URL begins with the OkHttpRequestClient server's /alexa/link path. A voiceLink row
 * is then added and a new page is opened, which must show the unbind text. tearDown stops
 * StandInHome after each test, so the test has to call start() first.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.dao.AppServiceDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Linking Alexa from the services page (the personal page's "service" entry): the platform's page
 * shows the account unlinked, and linking, once confirmed, opens the speaker service's linking
 * page (the Alexa app is not installed: its web page); once the service holds the link, the page
 * offers to unlink.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPlatformRelationActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void linkingAlexaOpensItsLinkingPage() throws Exception {
        // Started before any rows are added, so the rows are in place when login() reads the
        // tables.
        StandInHome.start();
        // the app's settings and services as the app info gives them: Alexa, in English
        StandInHome.server().addTableRows("appSettingLanguage", new JSONArray().put(new JSONObject()
                .put("id", "a1").put("factoryId", AppConstants.brandNameMutable).put("language", "en").put("delFlag", 0)));
        // viewId is a pipe-joined value whose last part is a JSON list of URLs per language;
        // groupIndex 1 is the group the DAO query below asks for.
        StandInHome.server().addTableRows("appService", new JSONArray().put(new JSONObject()
                .put("id", "s1").put("factoryId", AppConstants.brandNameMutable).put("groupIndex", 1).put("delFlag", 0)
                .put("viewId", "url|json|[{\"language\":\"en\",\"url\":\"https://voice.example/amazonEcho\"}]")));
        // Gives service s1 its English display name, the text openAlexa later looks for in the
        // list.
        StandInHome.server().addTableRows("appServiceLanguage", new JSONArray().put(new JSONObject()
                .put("id", "l1").put("serviceId", "s1").put("language", "en").put("name", "Amazon Alexa").put("delFlag", 0)));
        // login() must return 0 for the rest of the test to run as a logged-in user.
        assertEquals(0, StandInHome.login());
        // The DAO is polled until this brand's group 1 is non-empty, so no page is opened before
        // the service has been read.
        assertTrue("the app info gave no services", StandInHome.waitFor(() -> !new AppServiceDao().getServicesByFactory(AppConstants.brandNameMutable, 1).isEmpty()));

        ThirdPlatformRelationActivity page = openAlexa();
        // The same view first shows the link offer and, once the account is linked, the unbind
        // text.
        TextView link = page.findViewById(R.id.tv_associated_account);
        // Polled because the label is filled after the page loads; the expected text is the label
        // joined with the service name.
        assertTrue("the page does not offer the link", StandInHome.waitFor(() -> "Associated account Amazon Alexa".contentEquals(link.getText())));
        link.performClick();
        // Runs queued main-thread work so the confirmation dialog exists before getLatestDialog
        // reads it.
        StandInHome.idle();
        // Confirms with the button whose text is scene_action_on inside the latest dialog's
        // window.
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.scene_action_on)).performClick();

        // The result of this wait is not asserted; the assertNotNull below reports a missing
        // intent instead.
        StandInHome.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no linking page opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Uri url = opened.getData();
        // Only the prefix is checked, so the query parameters after '?' may vary.
        assertTrue(url.toString(), url.toString().startsWith(com.zenlavex.common.client.OkHttpRequestClient.SERVER + "/alexa/link?"));

        // the user enabled the skill there: the service holds the link
        StandInHome.server().addTableRows("voiceLink", new JSONArray().put(new JSONObject()
                .put("userId", StandInHome.userId()).put("platform", "alexa")));
        // A new page is opened so the voiceLink row is read when it loads.
        ThirdPlatformRelationActivity linked = openAlexa();
        TextView unlink = linked.findViewById(R.id.tv_associated_account);
        assertTrue("the page does not show the link", StandInHome.waitFor(() -> linked.getString(R.string.unbound_btn_account).contentEquals(unlink.getText())));
    }

    /** Opens the services page as the personal page's "service" entry does and taps Alexa. */
    private static ThirdPlatformRelationActivity openAlexa() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppServiceActivity.class).putExtra("item_text", "Services");
        AppServiceActivity services = Robolectric.buildActivity(AppServiceActivity.class, intent).setup().get();
        RecyclerView list = services.findViewById(R.id.id_recyclerview);
        // Lays out the RecyclerView so its rows exist as child views before they are searched.
        StandInHome.layout(list);
        // withText finds the name TextView, and its parent is taken as the row holding
        // ll_group_item.
        View row = (View) StandInHome.withText(list, "Amazon Alexa").getParent();
        row.findViewById(R.id.ll_group_item).performClick();
        // The platform page is built from the intent the row click started, so it gets exactly the
        // extras that click passes.
        Intent opened = shadowOf(services).getNextStartedActivity();
        return Robolectric.buildActivity(ThirdPlatformRelationActivity.class, opened).setup().get();
    }
}
