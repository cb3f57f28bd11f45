/*
 * Follows a preset Bluetooth lock from the device router to the Bluetooth connect page. The lock
 * gets a Bluetooth address and isPreset 1 on the server before login, and
 * ActivityTool.openDeviceActivity must start SmartLockActivity. That page's no-hub tip must start
 * CommonBleConnectActivity, carrying AddAlarmGateWayActivity's class name in its
 * "type_to_when_connect" extra. The connect page is then built, and the test polls until a dialog
 * appears whose views include the dialog_content_ble_not_suport text.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Binding a preset Bluetooth lock (107) to an alarm gateway: the lock page's no-hub tip opens the
 * Bluetooth connect page, which goes on to AddAlarmGateWayActivity once connected; with no
 * Bluetooth on this host the connect page stops in its own way, with its "Bluetooth not
 * supported" dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAlarmGateWayActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly,
     * checking the view itself before its children. Returns null if none matches, which the
     * caller's assertNotNull then reports.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noHubTipConnectsFirstAndFailsCleanlyWithoutBluetooth() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        // Both fields are set on the server before login, so the device row the app stores already
        // has them. The Bluetooth address is what makes the router choose the lock page over the
        // settings page.
        StandInHome.setDeviceField(lockId, "blueExtAddr", "C4:7F:51:00:12:34");
        StandInHome.setDeviceField(lockId, "isPreset", 1);
        assertEquals(0, StandInHome.login());

        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), lock);
        // openDeviceActivity is given the application context, so its started intent is read from
        // the application's shadow rather than from an activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmartLockActivity.class.getName(), started.getComponent().getClassName());
        SmartLockActivity page = Robolectric.buildActivity(SmartLockActivity.class, started).setup().get();
        StandInHome.idle();
        page.findViewById(R.id.iv_no_hub_tip).performClick();

        // The tip's start is also read from the application's queue, and the extra names the page
        // to open once connected.
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CommonBleConnectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AddAlarmGateWayActivity.class.getName(), started.getStringExtra("type_to_when_connect"));
        // The connect page is built but not kept; only the dialog it shows is checked.
        Robolectric.buildActivity(CommonBleConnectActivity.class, started).setup().get();
        Dialog dialog = null;
        // Polls for up to WAIT_MS/20 rounds. Each round advances the main looper by 100 ms of
        // virtual time and sleeps 20 ms of real time. For example, a WAIT_MS of 5000 allows 250
        // rounds and 25 s of looper time.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getLatestDialog returns the last dialog shown anywhere, so any dialog ends the loop.
            // The text check below decides whether it is the expected one.
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertNotNull(dialog);
        assertNotNull(findText(dialog.getWindow().getDecorView(), page.getString(R.string.dialog_content_ble_not_suport)));
    }
}
