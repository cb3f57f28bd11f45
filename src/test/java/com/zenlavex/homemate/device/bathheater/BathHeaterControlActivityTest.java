package com.zenlavex.homemate.device.bathheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.h5plugin.device.DeviceJsBridge;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import wendu.dsbridge.CompletionHandler;

/**
 * A bath heater (type 145) opened from the device router: its H5 page is loaded (the page no longer
 * closes for want of a URL), and a mode the page sends through the JS bridge reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BathHeaterControlActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void routerOpensTheH5PageWhoseModeReachesTheServer() throws Exception {
        StandInHome.start();
        String heaterId = StandInHome.addDevice(145, "Bath heater", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());

        Device heater = DeviceDao2.getInstance().findByDeviceId(heaterId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), heater);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BathHeaterControlActivity.class.getName(), started.getComponent().getClassName());
        BathHeaterControlActivity page = Robolectric.buildActivity(BathHeaterControlActivity.class, started).setup().get();
        StandInHome.idle();
        assertFalse(page.isFinishing());
        assertEquals("file:android_asset/h5plugin/device_control/index.html#/bathheater?id=" + heaterId,
                shadowOf(page.getWebView()).getLastLoadedUrl());
        // the page at that address asks the bridge for the device's state and turns it on and off
        String html;
        try (InputStream in = page.getAssets().open("h5plugin/device_control/index.html")) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String call : new String[]{"'deviceQuery'", "'deviceControl'", "'TurnOn'", "'TurnOff'"}) {
            assertTrue(call, html.contains(call));
        }
        // the object the page was given answers its state query for the page's id
        DeviceJsBridge bridge = (DeviceJsBridge) shadowOf(page.getWebView()).getJavascriptInterface("_dsbridge");
        Answer state = new Answer();
        bridge.deviceQuery(new JSONObject().put("deviceId", heaterId), state);
        JSONObject properties = new JSONObject(state.value).getJSONObject("properties");
        assertEquals(heaterId, properties.getString("deviceId"));
        assertTrue(properties.has("remotestatus"));

        // the H5 page asks for mode 2 as its JS does, through the same object
        bridge.deviceControl(new JSONObject().put("deviceId", heaterId).put("action", "SetMode").put("value", "2"),
                new CompletionHandler<String>() {
                    @Override
                    public void complete(String retValue) {
                    }

                    @Override
                    public void complete() {
                    }

                    @Override
                    public void setProgressData(String value) {
                    }
                });

        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 15 && heaterId.equals(r.optString("deviceId")));
        assertNotNull(sent);
        assertEquals("mode", sent.getString("order"));
        assertEquals(2, sent.getInt("value3"));
    }

    /** Keeps what the bridge answered the page. */
    private static class Answer implements CompletionHandler<String> {
        String value;

        @Override
        public void complete(String retValue) {
            value = retValue;
        }

        @Override
        public void complete() {
        }

        @Override
        public void setProgressData(String value) {
        }
    }
}
