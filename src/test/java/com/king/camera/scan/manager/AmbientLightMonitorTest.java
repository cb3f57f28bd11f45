/*
 * Registers a light sensor with Robolectric's shadow SensorManager, starts an AmbientLightMonitor
 * on it and delivers readings by hand. Every LightListener call is logged as a string, so the
 * whole sequence can be compared entry by entry. Readings are spaced with real sleeps because the
 * monitor throttles by time, and the test ends by checking that stop unregisters the monitor.
 */
package com.king.camera.scan.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The QR scan screen's light monitor: a dark reading asks for the torch, a bright one lets it go,
 * and readings within 150 ms of the last one are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbientLightMonitorTest {

    /**
     * Collects listener calls in arrival order; JUnit creates a new instance for each test, so the
     * list starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void darkAndBrightReadingsCrossThresholdsAndBurstsAreThrottled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadows.shadowOf(sensorManager);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // Added before start so the monitor has a light sensor to register with; the hasListener
        // check below depends on it.
        shadow.addSensor(light);

        AmbientLightMonitor monitor = new AmbientLightMonitor(context);
        monitor.setListener(new AmbientLightMonitor.LightListener() {
            @Override
            public void onLightChanged(float lightValue) {
                calls.add("changed " + lightValue);
            }

            @Override
            public void onThresholdCrossed(boolean isLight, float lightValue) {
                calls.add("crossed " + isLight + " " + lightValue);
            }
        });
        monitor.start();
        assertEquals(true, shadow.hasListener(monitor, light));

        send(shadow, light, 20f);   // dark: below the low threshold 45
        send(shadow, light, 300f);  // within 150 ms: dropped
        // 200 ms is longer than the 150 ms window, so the next reading is accepted.
        Thread.sleep(200);
        send(shadow, light, 300f);  // bright: above the high threshold 100
        Thread.sleep(200);
        send(shadow, light, 70f);   // between thresholds: only reported

        // Trace: 20 gives changed plus crossed true, the first 300 gives nothing, the second 300
        // gives changed plus crossed false, and 70 gives changed only, five calls in all.
        assertEquals(5, calls.size());
        assertEquals("changed 20.0", calls.get(0));
        assertEquals("crossed true 20.0", calls.get(1));
        assertEquals("changed 300.0", calls.get(2));
        assertEquals("crossed false 300.0", calls.get(3));
        assertEquals("changed 70.0", calls.get(4));

        monitor.stop();
        assertEquals(false, shadow.hasListener(monitor, light));
    }

    /**
     * Stamps each event with the elapsed-realtime clock in nanoseconds and hands it to every
     * listener registered on the shadow manager.
     */
    private static void send(ShadowSensorManager shadow, Sensor sensor, float value) {
        SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[] {value})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
        shadow.sendSensorEventToListeners(event);
    }
}
