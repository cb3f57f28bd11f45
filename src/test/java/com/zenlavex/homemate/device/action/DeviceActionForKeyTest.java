/*
 * Two tests on StandInHome. The first builds a type-135 mix switch at version v2.0.0 and a type-2
 * socket, walks from the key page through the bind page to SelectActionActivity, hands each
 * started page's result back by hand, and checks the RemoteBind the bind page returns. The second
 * opens SelectActionActivity for the socket with a temperature action and drags its seek bar past
 * the left edge. Robolectric launches nothing itself, so each next page is built from the intent
 * the previous one started, and results go back through receiveResult.
 */
package com.zenlavex.homemate.device.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.bind.MixSwitchSelectBindTypeActivity;
import com.zenlavex.homemate.device.control.MixSwitchOneKeySetPanelNewActivity;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.device.water.CustomSeekbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * A device action as a switch key's target: on the bind page of a new mix switch's key, the
 * other-device action row opens the chosen device's own action page (the device router's action
 * page for a socket), the action picked there comes back to the bind page, and saving hands on
 * the key's binding to that device and action (to the key page, which saves its keys' binds
 * together).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionForKeyTest {

    @After
    public void tearDown() {
        // Runs after each test, also one that fails, stopping the home it started.
        StandInHome.stop();
    }

    @Test
    public void keyIsBoundToADevicesAction() throws Exception {
        StandInHome.start();
        String switchId = StandInHome.addDevice(135, "Mix switch", StandInHome.ROOM_1);
        // The switch's version is set before login, so the row DeviceDao2 gives below carries
        // v2.0.0.
        StandInHome.setDeviceField(switchId, "version", "v2.0.0");
        String socketId = StandInHome.addDevice(2, "Socket", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
        Device mixSwitch = DeviceDao2.getInstance().getDevice(switchId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MixSwitchOneKeySetPanelNewActivity.class)
                .putExtra("device", mixSwitch);
        Activity keys = Robolectric.buildActivity(MixSwitchOneKeySetPanelNewActivity.class, open).setup().get();
        // Clicking the panel starts the bind page; its intent is taken from the shadow, since
        // nothing is actually launched.
        keys.findViewById(R.id.layoutPanelV1).performClick();
        Intent bind = Shadows.shadowOf(keys).getNextStartedActivity();
        // Sleeps 1100 ms, just over a second, before building the bind page; the same pause comes
        // before each later click on it.
        Thread.sleep(1100);
        MixSwitchSelectBindTypeActivity page = Robolectric.buildActivity(MixSwitchSelectBindTypeActivity.class, bind).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(page);

        // the device picker hands back the socket
        page.findViewById(R.id.other_device_name_rl).performClick();
        // The picker this row starts is never built; its result, the socket, goes straight back to
        // the bind page.
        Intent pick = shadow.getNextStartedActivity();
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("device", DeviceDao2.getInstance().getDevice(socketId)));

        Thread.sleep(1100);
        page.findViewById(R.id.other_device_action_rl).performClick();
        Intent actionIntent = shadow.getNextStartedActivity();
        // For a socket, the action row must start SelectActionActivity.
        assertEquals(SelectActionActivity.class.getName(), actionIntent.getComponent().getClassName());
        SelectActionActivity actionPage = Robolectric.buildActivity(SelectActionActivity.class, actionIntent).setup().get();
        ViewGroup actions = actionPage.findViewById(R.id.actionGroup);
        // the last row: turn the socket off
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        ShadowActivity actionShadow = Shadows.shadowOf(actionPage);
        // Kept so the command picked can be checked as off below, apart from the saved bind.
        Action action = (Action) actionShadow.getResultIntent().getSerializableExtra("action");
        // The action page's own result code and intent are passed on unchanged to the bind page.
        shadow.receiveResult(actionIntent, actionShadow.getResultCode(), actionShadow.getResultIntent());

        Thread.sleep(1100);
        // null is given as the clicked view, so saving must not depend on it.
        page.onRightButtonClick(null);
        assertTrue(page.isFinishing());
        RemoteBind saved = (RemoteBind) shadow.getResultIntent().getSerializableExtra("checkRemoteBind");
        assertEquals(socketId, saved.getBindedDeviceId());
        assertEquals("off", action.getCommand());
        assertEquals("off", saved.getCommand());
        // The key page's click was on layoutPanelV1, and the bind comes back for key 1.
        assertEquals(1, saved.getKeyNo());
    }

    @Test
    public void temperatureDraggedPastTheLeftEdgeIsTheLowest() throws Exception {
        StandInHome.start();
        String socketId = StandInHome.addDevice(2, "Socket", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
        Action temperature = new Action();
        temperature.setCommand("temperature setting");
        // The temperature starts at 75; the drag below must bring it to 60.
        temperature.setValue3(75);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectActionActivity.class)
                .putExtra("device", DeviceDao2.getInstance().getDevice(socketId)).putExtra("action", temperature);
        SelectActionActivity page = Robolectric.buildActivity(SelectActionActivity.class, open).setup().get();
        ViewGroup actions = page.findViewById(R.id.actionGroup);
        View seekbar = actions.getChildAt(actions.getChildCount() - 1);
        assertTrue(seekbar instanceof CustomSeekbar);
        // Gives the bar a measured width of 1000 pixels without laying it out, so touch x
        // positions have a width to map onto.
        seekbar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

        // the finger goes down on the bar and is lifted far to its left
        seekbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        seekbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -500, 10, 0));
        page.onBackPressed();
        Action chosen = (Action) Shadows.shadowOf(page).getResultIntent().getSerializableExtra("action");
        assertEquals(60, chosen.getValue3());
    }
}
