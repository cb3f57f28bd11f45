package com.zenlavex.homemate.device.mideafan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Midea fan (type 19999001) opened from the device router: every press of the power
 * button sends its order in a cmd 313 control request, on and off in turn; a press within a second
 * of the last one is dropped, as the page means. The server answers each from its device table: a
 * fan it holds offline is told offline, and one it no longer holds is not bound to the user, so
 * the page leaves for the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MideaFanControlActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** The orders of the cmd 313 control requests the stand-in got for the fan. */
    private static List<String> orders(String fanId) throws Exception {
        List<String> orders = new ArrayList<>();
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 313) {
                JSONObject control = new JSONObject(request.optString("request", "{}"));
                if ("Device.Control".equals(control.optString("namespace")) && fanId.equals(control.optString("deviceId"))) {
                    orders.add(control.optString("order"));
                }
            }
        }
        return orders;
    }

    private static List<String> pressAndAwait(View button, String fanId, int count, long waitMs) throws Exception {
        button.performClick();
        List<String> orders = orders(fanId);
        for (int i = 0; i < waitMs / 50 && orders.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            orders = orders(fanId);
        }
        return orders;
    }

    @Test
    public void everyPowerPressSendsItsOrder() throws Exception {
        StandInHome.start();
        String fanId = StandInHome.addDevice(19999001, "Fan", StandInHome.ROOM_1);
        String porchId = StandInHome.addDevice(19999001, "Porch fan", StandInHome.ROOM_1);
        StandInHome.setStatusField(porchId, "online", 0);
        assertEquals(0, StandInHome.login());

        MideaFanControlActivity page = open(fanId);
        View power = page.findViewById(R.id.irBtn_line_2_1);

        assertEquals(Arrays.asList("on"), pressAndAwait(power, fanId, 1, StandInHome.WAIT_MS));
        // the page drops a press that comes within a second of the last one
        assertEquals(Arrays.asList("on"), pressAndAwait(power, fanId, 2, 2000));
        Thread.sleep(1100);
        assertEquals(Arrays.asList("on", "off"), pressAndAwait(power, fanId, 2, StandInHome.WAIT_MS));
        Thread.sleep(1100);
        assertEquals(Arrays.asList("on", "off", "on"), pressAndAwait(power, fanId, 3, StandInHome.WAIT_MS));

        // a fan the server holds offline: its answer (08011) tells so
        MideaFanControlActivity porch = open(porchId);
        Thread.sleep(1100);
        porch.findViewById(R.id.irBtn_line_2_1).performClick();
        assertTrue(StandInHome.waitFor(() -> porch.getString(R.string.OFFLINE_DEVICE).equals(toastText())));
        // a fan the server no longer holds (08020): not bound to the user, so the app drops it and
        // goes back to the main screen
        StandInHome.server().addTableRows("device", new JSONArray());
        Thread.sleep(1100);
        power.performClick();
        assertTrue(StandInHome.waitFor(() -> page.getString(R.string.DEVICE_NOT_BIND_USERID).equals(toastText()) && page.isFinishing()));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static MideaFanControlActivity open(String fanId) {
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(fanId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MideaFanControlActivity.class.getName(), started.getComponent().getClassName());
        MideaFanControlActivity page = Robolectric.buildActivity(MideaFanControlActivity.class, started).setup().get();
        StandInHome.idle();
        return page;
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.textToast_tv)).getText().toString();
    }
}
