package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.sharedPreferences.WidgetPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The single-device widget as a home screen keeps it: enabled, given its device, then updated by
 * the launcher; it shows the device's name, and once its device is picked again, a tap opens the
 * new one; a widget whose device was never picked shows the unknown device.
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
        String socket = StandInHome.addDevice(2, "Socket", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Application app = RuntimeEnvironment.getApplication();

        new SingleDeviceWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SingleDeviceWidgetProvider.class, R.layout.appwidget_single_device);
        // the device the configuration screen saved for this widget
        WidgetPrefs.saveSelectedDeviceId(app, lamp, id);

        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        new SingleDeviceWidgetProvider().onReceive(app, update);
        assertEquals("Lamp", ((TextView) widgets.getViewFor(id).findViewById(R.id.name)).getText().toString());

        // picked again: the socket, and a tap on the icon opens the socket's page
        WidgetPrefs.saveSelectedDeviceId(app, socket, id);
        new SingleDeviceWidgetProvider().onReceive(app, update);
        widgets.getViewFor(id).findViewById(R.id.icon).performClick();
        Intent tap = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        new SingleDeviceWidgetProvider().onReceive(app, tap);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", started);
        assertEquals(socket, ((Device) started.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void widgetWithoutPickedDeviceShowsUnknownDevice() throws Exception {
        StandInHome.start();
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Application app = RuntimeEnvironment.getApplication();

        new SingleDeviceWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int[] ids = widgets.createWidgets(SingleDeviceWidgetProvider.class, R.layout.appwidget_single_device, 2);
        // only the first widget has its device picked
        WidgetPrefs.saveSelectedDeviceId(app, lamp, ids[0]);

        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        new SingleDeviceWidgetProvider().onReceive(app, update);
        assertEquals("Lamp", ((TextView) widgets.getViewFor(ids[0]).findViewById(R.id.name)).getText().toString());
        assertEquals(app.getString(R.string.widget_unknow_device),
                ((TextView) widgets.getViewFor(ids[1]).findViewById(R.id.name)).getText().toString());
    }
}
