package com.zenlavex.homemate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The watchdog's helper service is started the way ServiceStarter starts it and ends itself at
 * once, without asking to be restarted.
 */
@RunWith(RobolectricTestRunner.class)
public class TempServiceTest {

    @Test
    public void startsAndStopsItself() {
        ServiceController<TempService> controller = Robolectric.buildService(TempService.class, new Intent()).create();
        TempService service = controller.get();

        int mode = service.onStartCommand(new Intent(), 0, 1);

        assertEquals(Service.START_NOT_STICKY, mode);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(null, service.onBind(new Intent()));
    }
}
