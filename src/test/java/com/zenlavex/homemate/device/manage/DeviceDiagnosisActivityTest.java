/*
 * Sets a battery value on two devices, logs in, opens the store page and calls its JavaScript
 * bridge directly, as a page script would, then builds the diagnosis page that the bridge started.
 * The test drives the main looper until the diagnosis list fills, then reads each row's name and
 * status text to tell the two devices apart. tearDown stops StandInHome after each test.
 */
package com.zenlavex.homemate.device.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.user.store.StoreJsBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Fault diagnosis from the store page ("gotoFaultDiagnosis"): after its search, the diagnosis
 * lists the door sensor whose battery (value4 of its status, as the table read saved it) is low,
 * and not the lamp.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDiagnosisActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void lowBatterySensorIsDiagnosed() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(46, "Door sensor", StandInHome.ROOM_1);
        // The sensor gets 15 and the lamp 100, and only the sensor is expected in the list.
        StandInHome.setStatusField(sensorId, "value4", 15);
        String lampId = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        StandInHome.setStatusField(lampId, "value4", 100);
        assertEquals(0, StandInHome.login());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        open.putExtra("webURL", "http://127.0.0.1/store");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, open).setup().get();
        // The bridge is looked up by the name the store page registered, "jsinterface"; under any
        // other name the lookup would give null.
        StoreJsBridge bridge = (StoreJsBridge) shadowOf(store.getmWebViewAgent().getWebView()).getJavascriptInterface("jsinterface");
        bridge.gotoHmPage(new JSONObject().put("path", "gotoFaultDiagnosis").toString());
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(DeviceDiagnosisActivity.class.getName(), started.getComponent().getClassName());

        DeviceDiagnosisActivity diagnosis = Robolectric.buildActivity(DeviceDiagnosisActivity.class, started).setup().get();
        ListView list = diagnosis.findViewById(R.id.listView);
        // The list carries header views, so rows are read from the wrapped adapter, where index 0
        // is the first data row.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the result shows after the search's two seconds at least
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // Each round moves the looper 200 ms of virtual time and sleeps 20 ms of real time so that
        // background work can post back; the loop stops at the first row or after WAIT_MS.
        while (adapter.getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        String sensorStatus = null;
        String lampStatus = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.tv_hub_name);
            // Rows whose layout has no name view are skipped.
            if (name == null) {
                continue;
            }
            String status = ((TextView) row.findViewById(R.id.tvRoomName)).getText().toString();
            // endsWith lets the name text carry something before the device name.
            if (name.getText().toString().endsWith("Door sensor")) {
                sensorStatus = status;
            } else if (name.getText().toString().endsWith("Lamp")) {
                lampStatus = status;
            }
        }
        assertNotNull("the low battery was not diagnosed", sensorStatus);
        // The expected text is battery_tip formatted with 15, with "%" appended after it.
        assertEquals(String.format(diagnosis.getString(R.string.battery_tip), 15) + "%", sensorStatus);
        // The lamp, at 100, must not appear in any row.
        assertNull(lampStatus);
    }
}
