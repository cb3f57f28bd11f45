package com.velravik.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;


import com.velravik.cloud.pay.braintree.HistoryOrdersRequest;
import com.zenlavex.homemate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Cloud orders: the order-history page opened through its own entry point with no request (no
 * signed-in Velravik account) loads nothing, keeps the web view locked down, and its title bar's
 * back icon closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryOrdersActivityTest {

    @Test
    public void withoutARequestThePageStaysEmptyAndBackCloses() {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HistoryOrdersActivity.startActivity(from, (HistoryOrdersRequest) null, "http://127.0.0.1:1/orders");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(HistoryOrdersActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/orders", started.getStringExtra("url"));

        HistoryOrdersActivity activity = Robolectric.buildActivity(HistoryOrdersActivity.class, started)
                .setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.getSettings().getAllowFileAccess());

        ViewGroup title = activity.findViewById(R.id.title);
        title.getChildAt(1).performClick(); // the left (back) icon
        assertTrue(activity.isFinishing());
    }
}
