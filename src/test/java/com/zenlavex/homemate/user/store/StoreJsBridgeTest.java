/*
 * Starts StoreActivity for a logged-in StandInHome, takes the object registered on its WebView
 * under "jsinterface" and calls its methods as the page's script would. getAppToken answers by
 * evaluating JavaScript on the WebView, and gotoHmPage takes a JSON string whose "path" picks a
 * native page; both answers are read from Robolectric's shadows. The token and the shop link
 * arrive after server work, so those checks poll while idling, while the PDF start is checked at
 * once.
 */
package com.zenlavex.homemate.user.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.user.AppPdfViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store's H5 page calls the native bridge StoreActivity registers as "jsinterface": it gets
 * the app's token (from the server's token request) and asks for native pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJsBridgeTest {

    @After
    public void stop() {
        StandInHome.stop();
    }

    @Test
    public void storePageGetsTheTokenAndOpensAPdf() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        open.putExtra("webURL", "http://127.0.0.1/store");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, open).setup().get();
        WebView webView = store.getmWebViewAgent().getWebView();
        // The cast throws ClassCastException if an object of another type was registered under
        // that name.
        StoreJsBridge bridge = (StoreJsBridge) shadowOf(webView).getJavascriptInterface("jsinterface");

        bridge.getAppToken();
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // Polls every 20 ms until some script has been evaluated or WAIT_MS has passed.
        while (System.currentTimeMillis() < end && shadowOf(webView).getLastEvaluatedJavascript() == null) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull("the page got no token", script);
        // The token reaches the page as the first, quoted argument of window.onAppToken; the
        // script also serves as the failure message.
        assertTrue(script, script.startsWith("javascript:window.onAppToken(\""));

        // Clearing the queue means the checks below see only what gotoHmPage starts.
        shadowOf(store).clearNextStartedActivities();
        // a path the bridge does not know opens nothing
        bridge.gotoHmPage(new JSONObject().put("path", "noSuchPage").toString());
        assertNull(shadowOf(store).getNextStartedActivity());
        // openPdf starts AppPdfViewActivity at once and passes url on unchanged as "pdfUrl".
        bridge.gotoHmPage(new JSONObject().put("path", "openPdf").put("url", "http://127.0.0.1/manual.pdf").toString());
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(AppPdfViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/manual.pdf", started.getStringExtra("pdfUrl"));
    }

    @Test
    public void aShopLinkWithoutParamsGetsTheTokenAsItsQuery() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        open.putExtra("webURL", "http://127.0.0.1/store");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, open).setup().get();
        StoreJsBridge bridge = (StoreJsBridge) shadowOf(store.getmWebViewAgent().getWebView()).getJavascriptInterface("jsinterface");
        shadowOf(store).clearNextStartedActivities();

        bridge.gotoHmPage(new JSONObject().put("path", "app-shop").put("url", "http://127.0.0.1/shop").toString());
        Intent started = null;
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // The assignment inside the condition keeps the intent taken off the queue when the loop
        // stops.
        while (System.currentTimeMillis() < end && (started = shadowOf(store).getNextStartedActivity()) == null) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertNotNull("the shop page was not opened", started);
        String url = started.getStringExtra("webURL");
        // A shop url with no query gets "?token=" and the token appended, so the link must start
        // with the bare url followed by that.
        assertTrue(url, url.startsWith("http://127.0.0.1/shop?token="));
    }
}
