package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.sharedPreferences.WidgetPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The single-device widget as a home screen keeps it: enabled, given its device, then updated by
 * the launcher; it shows the device's name.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleDeviceWidgetProviderTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void enabledWidgetShowsItsDevice() throws Exception {
        StandInHome.start();
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Context app = RuntimeEnvironment.getApplication();

        new SingleDeviceWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SingleDeviceWidgetProvider.class, R.layout.appwidget_single_device);
        // the device the configuration screen saved for this widget
        WidgetPrefs.saveSelectedDeviceId(app, lamp, id);

        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        new SingleDeviceWidgetProvider().onReceive(app, update);
        assertEquals("Lamp", ((TextView) widgets.getViewFor(id).findViewById(R.id.name)).getText().toString());
    }
}
