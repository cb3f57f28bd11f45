/*
 * Logs in first, then writes a socket, its status and a countdown straight into the local DAOs, so
 * the phone holds rows the server never received. The socket page is built from the router intent,
 * its countdown row opens TimingCountdownActivity, and each refused change is checked by waiting
 * for a toast with the DATA_NOT_EXIST string. After the socket's own button is refused, the device
 * row must be gone locally, and a second login must not restore it.
 */
package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * A socket and its countdown that the phone still holds and the server doesn't (gone on another
 * phone): the countdown's switch (cmd 112) and the socket's button (cmd 15) are answered 26, which
 * the app shows as "Data not exist"; the countdown stays as it was, the app drops the socket, and
 * a new login doesn't bring it back.
 */
@RunWith(RobolectricTestRunner.class)
public class RowNotHeldTest {

    /**
     * Fixed ids that are never added to the server, so its answers refer to rows it doesn't hold.
     */
    private static final String SOCKET_ID = "d1000000000000000000000000000001";
    private static final String COUNTDOWN_ID = "cd100000000000000000000000000001";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Looks only at the latest toast, which is why the toasts are reset before the second check;
     * withText searches the toast's view for the text and gives null when the text is absent.
     */
    private static boolean toastShows(String text) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && StandInHome.withText(toast.getView(), text) != null;
    }

    @Test
    public void changesOfRowsTheServerDoesntHoldAreRefused() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Application app = RuntimeEnvironment.getApplication();
        Device socket = new Device();
        socket.setDeviceId(SOCKET_ID);
        socket.setUid(StandInHome.HUB_UID);
        socket.setDeviceName("Kettle socket");
        socket.setDeviceType(43);
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(socket));
        DeviceStatus status = new DeviceStatus();
        status.setDeviceId(SOCKET_ID);
        status.setUid(StandInHome.HUB_UID);
        status.setOnline(1);
        DeviceStatusDao.getInstance().insertOne(status);
        Countdown countdown = new Countdown();
        countdown.setCountdownId(COUNTDOWN_ID);
        countdown.setUid(StandInHome.HUB_UID);
        countdown.setDeviceId(SOCKET_ID);
        countdown.setName("Boil");
        countdown.setOrder("on");
        // A 30-unit countdown with the order "on", saved locally only.
        countdown.setTime(30);
        new CountdownDao().saveCountdown(countdown);

        ActivityTool.openDeviceActivity(app, socket);
        SocketStatusActivity page = Robolectric.buildActivity(SocketStatusActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.llCountView).performClick();
        TimingCountdownActivity countdowns = Robolectric.buildActivity(TimingCountdownActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = countdowns.findViewById(R.id.lvCountdown);
        // Inflates the first row fresh and taps its cbIsPaused switch, which sends the cmd 112
        // request.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cbIsPaused).performClick();
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 112));
        assertTrue(StandInHome.waitFor(() -> toastShows(app.getString(R.string.DATA_NOT_EXIST))));
        // getIsPause is still 0, so the refused switch left the local countdown unpaused.
        assertEquals(0, new CountdownDao().getByCountdownId(COUNTDOWN_ID).getIsPause());

        // Clears the first toast, so the next wait needs a new one.
        ShadowToast.reset();
        page.findViewById(R.id.onOffImageView).performClick();
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 15));
        assertTrue(StandInHome.waitFor(() -> toastShows(app.getString(R.string.DATA_NOT_EXIST))));
        // The cmd 15 refusal deletes the socket row locally, whereas the countdown refusal left
        // its row as it was.
        assertNull(DeviceDao2.getInstance().findByDeviceId(SOCKET_ID));

        // A fresh login must also return 0, and the socket row still must not come back.
        assertEquals(0, StandInHome.login());
        assertNull(DeviceDao2.getInstance().findByDeviceId(SOCKET_ID));
    }
}
