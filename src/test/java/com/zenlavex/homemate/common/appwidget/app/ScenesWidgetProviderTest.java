/*
 * Both tests send the provider the ENABLED broadcast first and then place widgets through
 * Robolectric's ShadowAppWidgetManager, which runs the provider's update for the new ids. The
 * first test reads the title and login button text from the rendered view of one widget. The
 * second places two widgets, deletes one and checks the stored added flag.
 */
package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.sharedPreferences.WidgetPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The scene widget as a home screen adds it: enabled, then updated; it shows its title and, with
 * no login, the login prompt; removing one of two placed widgets leaves the other one updated.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenesWidgetProviderTest {

    @Test
    public void addedWidgetShowsTitleAndLoginPrompt() {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is handed straight to onReceive, before any widget exists, just as a home
        // screen enables a provider ahead of its first widget.
        new ScenesWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ScenesWidgetProvider.class, R.layout.appwidget_scenes);

        // getViewFor gives the view built from the RemoteViews the provider last set for that id.
        View view = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.scene), ((TextView) view.findViewById(R.id.tv_widget_title)).getText().toString());
        // No user is logged in during this test, so the button shows the login prompt.
        assertEquals(app.getString(R.string.login_now), ((TextView) view.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void removingOneOfTwoWidgetsKeepsTheOtherUpdated() {
        Context app = RuntimeEnvironment.getApplication();
        new ScenesWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        int[] ids = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(ScenesWidgetProvider.class, R.layout.appwidget_scenes, 2);

        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        // Only the second id is deleted, so the first widget is still placed.
        deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[1]);
        new ScenesWidgetProvider().onReceive(app, deleted);

        assertTrue("the remaining widget is no longer updated", WidgetPrefs.isSceneWidgetAdded());
    }
}
