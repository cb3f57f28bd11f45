/*
 * Drives a scene panel's key-bind flow under Robolectric, from the panel's key page through the
 * bind-type page to the single-device picker, and then checks the request the server receives. At
 * each hop the test reads the next started intent from a shadow and builds that activity from it,
 * so the pages are created in the order the app would start them. The picker's result is passed
 * back to the bind page by hand with receiveResult, because activities built separately by
 * Robolectric don't deliver results to each other. StandInHome is started inside the test and
 * stopped in tearDown.
 */
package com.zenlavex.homemate.device.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.manage.DeviceSetTwoKeySceneActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * A scene panel key bound to a lamp: on the key's bind page the light row opens the light picker,
 * and the other-device row the device list, where a tap on the lamp picks it; the pick is sent at
 * once as the key's bind (cmd 219) for that lamp.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBindTypeActivityTest {

    /**
     * Runs even when an assertion fails, so the server started inside the test is always stopped.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void keyIsBoundToALamp() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(62, "Scene panel", StandInHome.ROOM_1);
        // The lamp is in a different room from the panel, and the device list must still offer it.
        String lampId = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_2);
        // The panel row is read from DeviceDao2 only after login, which must return 0.
        assertEquals(0, StandInHome.login());
        Device panel = DeviceDao2.getInstance().getDevice(panelId);
        Intent open = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), panel);
        Activity keys = Robolectric.buildActivity(DeviceSetTwoKeySceneActivity.class, open).setup().get();
        // panel_v1 is the first key, which is where the keyNo of 1 asserted at the end comes from.
        keys.findViewById(R.id.panel_v1).performClick();
        Intent bind = Shadows.shadowOf(keys).getNextStartedActivity();
        assertEquals(SelectBindTypeActivity.class.getName(), bind.getComponent().getClassName());
        SelectBindTypeActivity page = Robolectric.buildActivity(SelectBindTypeActivity.class, bind).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(page);

        // the bind page's rows ignore a tap within 500 ms of the last one
        ClickUtil.resetClickTime();
        // This only checks that the light row opens MixSwitchKeyBindLightActivity; that page is
        // never built, so nothing is bound through it.
        page.findViewById(R.id.intelligent_light_check_ll).performClick();
        Intent lights = shadow.getNextStartedActivity();
        assertNotNull("the light row opened nothing", lights);
        assertEquals(MixSwitchKeyBindLightActivity.class.getName(), lights.getComponent().getClassName());

        // A second reset is needed because this tap follows the first within the 500 ms window.
        ClickUtil.resetClickTime();
        page.findViewById(R.id.other_check_ll).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(SelectSingleDeviceActivity.class.getName(), pick.getComponent().getClassName());
        // Setting up the picker fills the adapter of lv_device before the loop reads it.
        SelectSingleDeviceActivity devices = Robolectric.buildActivity(SelectSingleDeviceActivity.class, pick).setup().get();
        ListView list = devices.findViewById(R.id.lv_device);
        ListAdapter adapter = list.getAdapter();
        View lampRow = null;
        // The lamp is found by deviceId rather than by position, because the test doesn't fix the
        // list order; if the lamp appears twice, the last match wins.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (lampId.equals(((Device) adapter.getItem(i)).getDeviceId())) {
                // A null convertView inflates a fresh row that is not attached to the list, and
                // clicking its inner layout still runs the row's listener.
                lampRow = adapter.getView(i, null, list);
            }
        }
        assertNotNull("the lamp is not listed", lampRow);
        lampRow.findViewById(R.id.ll_main_device_layout).performClick();
        ShadowActivity picked = Shadows.shadowOf(devices);
        // The picker must finish with RESULT_OK, and its result intent is handed to the bind page
        // as if it had come back from startActivityForResult.
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        shadow.receiveResult(pick, picked.getResultCode(), picked.getResultIntent());

        // Waits for the first cmd 219 request; the bind is sent straight from the result, with no
        // confirm tap in between.
        JSONObject sent = StandInHome.awaitRequest(request -> request.optInt("cmd") == 219);
        assertNotNull("no bind request reached the server", sent);
        JSONObject sentBind = sent.getJSONObject("remoteBind");
        assertEquals(panelId, sentBind.getString("deviceId"));
        assertEquals(1, sentBind.getInt("keyNo"));
        assertEquals(lampId, sentBind.getString("bindedDeviceId"));
    }
}
