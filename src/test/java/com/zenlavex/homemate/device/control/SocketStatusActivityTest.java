/*
 * Drives the socket status page in Robolectric against StandInHome, which is started before and
 * stopped after each case, so every case begins with a fresh home and server. openSocket writes a
 * device row and a status row through the local DAOs. It asks ActivityTool to route the device,
 * checks which class was started, and builds the page from that same intent. Each case then taps
 * the on/off view and looks at what the server received. lastControlRequest scans those requests
 * for the latest one with cmd 15.
 */
package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * A socket (COCO, type 43) opened from the device router: its page shows the stored status and
 * its button turns it off through the server; with no network the tap is refused with a tip.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketStatusActivityTest {

    /**
     * The same uid goes on the device and on its status row, and the first case expects it back as
     * the request's uid.
     */
    private static final String HUB_UID = "a1b2c3d4e5f6";

    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** A socket that is on, stored as the table reads store it; opened through the router. */
    private SocketStatusActivity openSocket(String deviceId) {
        Device socket = new Device();
        socket.setDeviceId(deviceId);
        socket.setUid(HUB_UID);
        socket.setDeviceName("Kettle socket");
        socket.setDeviceType(43);
        socket.setUpdateTime(100L);
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(socket));
        DeviceStatus status = new DeviceStatus();
        status.setDeviceId(deviceId);
        status.setUid(HUB_UID);
        // A stored value1 of 0 with online 1 is the status the first case expects the page to
        // label as device_on.
        status.setValue1(0);
        status.setOnline(1);
        DeviceStatusDao.getInstance().insertOne(status);

        ActivityTool.openDeviceActivity(context, socket);
        // getNextStartedActivity pops the intent the router started on the application, so the
        // page is built with the router's own extras rather than an intent made by the test.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(SocketStatusActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SocketStatusActivity.class, started).setup().get();
    }

    /**
     * The loop keeps overwriting last, so the latest cmd 15 request wins; it returns null when
     * none arrived, which the no-network case asserts.
     */
    private JSONObject lastControlRequest() {
        JSONObject last = null;
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 15) {
                last = request;
            }
        }
        return last;
    }

    @Test
    public void theRouterOpensTheSocketPageWhichTurnsItOff() throws Exception {
        // Only this case logs in before opening the socket; login returning 0 is taken as success.
        assertEquals(0, StandInHome.login());
        SocketStatusActivity activity = openSocket("socket01");
        TextView state = activity.findViewById(R.id.tv_socket_state);
        assertEquals(activity.getString(R.string.device_on), state.getText().toString());

        activity.findViewById(R.id.onOffImageView).performClick();

        // awaitRequest waits for a request matching the predicate; a null result fails with the
        // message below.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15);
        assertNotNull("no control request reached the server", sent);
        assertEquals("off", sent.getString("order"));
        assertEquals(HUB_UID, sent.getString("uid"));
        assertEquals("socket01", sent.getString("deviceId"));
    }

    @Test
    public void withoutANetworkTheTapIsRefused() {
        SocketStatusActivity activity = openSocket("socket02");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection, so the tap
        // should be refused before any request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        activity.findViewById(R.id.onOffImageView).performClick();
        // Idling the main looper runs posted work, so a toast shown from a posted task is recorded
        // before it is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(ShadowToast.getLatestToast());
        assertNull(lastControlRequest());
    }
}
