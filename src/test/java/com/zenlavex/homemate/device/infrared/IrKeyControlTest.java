/*
 * Logs in, stores an air conditioner (type 5) locally and opens its ConditionerActivity, whose
 * power key must send command 15 for that device. It then stores a custom remote (type 33) with
 * one learned key and has ActivityTool route to the remote's page. The key grid is laid out at a
 * fixed size so that its cells exist, and tapping the first cell must send command 15 for the
 * custom remote. setUp starts the server and tearDown stops it around the test.
 */
package com.zenlavex.homemate.device.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.view.custom.IrButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A key of a learned IR remote sends IR control of its device to the server, for a user logged in
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class IrKeyControlTest {

    /**
     * The application context from setUp, used to build the intents.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void learnedRemoteKeysSendIrControlToTheServer() throws Exception {
        assertEquals(0, StandInHome.login());
        Device ac = new Device();
        ac.setDeviceId("ac-1");
        ac.setUid("hubA");
        ac.setDeviceName("Bedroom AC");
        ac.setDeviceType(5);
        ac.setUpdateTime(100L);
        DeviceDao2.getInstance().insertBoList(Arrays.asList(ac));
        Intent intent = new Intent(context, ConditionerActivity.class).putExtra("device", ac);
        ConditionerActivity remote = Robolectric.buildActivity(ConditionerActivity.class, intent).setup().get();

        remote.findViewById(R.id.irButtonPower).performClick();

        // awaitRequest picks a received request by cmd and deviceId, so this match is tied to ac-1
        // and not to the custom remote added later.
        assertNotNull("no IR control reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && "ac-1".equals(r.optString("deviceId"))));

        // The custom remote (type 33) shows its learned keys in a grid; a tap sends the key.
        Device custom = new Device();
        custom.setDeviceId("remote-1");
        custom.setUid("hubA");
        custom.setDeviceName("Fan remote");
        custom.setDeviceType(33);
        custom.setUpdateTime(100L);
        DeviceDao2.getInstance().insertBoList(Arrays.asList(custom));
        DeviceIr key = new DeviceIr();
        key.setDeviceIrId("ir-fan");
        key.setUid("hubA");
        key.setDeviceId("remote-1");
        key.setCommand("fan-speed");
        key.setKeyName("Speed");
        // The key carries the remote's deviceId and the same hub uid as the stored device.
        DeviceIrDao.getInstance().insertOne(key);
        // A plain Activity is the caller; the intent the router starts is read back from its
        // shadow and built by hand, because Robolectric records started Activities without
        // launching them.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTool.openDeviceActivity(home, custom);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceSetSelfRemoteActivity.class.getName(), started.getComponent().getClassName());
        DeviceSetSelfRemoteActivity customRemote = Robolectric.buildActivity(DeviceSetSelfRemoteActivity.class, started).setup().get();
        GridView grid = customRemote.findViewById(R.id.gridView);
        // A GridView that is not attached has no child cells until it is measured and laid out.
        // Exact 1080 by 1920 specs give it a size, so its first cell exists for the checks below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The first cell shows the stored key's name, Speed.
        assertEquals("Speed", ((IrButton) grid.getChildAt(0)).getText().toString());

        grid.getChildAt(0).performClick();

        // The grid tap must send its own command 15 request for remote-1, apart from the air
        // conditioner's earlier one.
        assertNotNull("the custom remote's key sent nothing", StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && "remote-1".equals(r.optString("deviceId"))));
    }
}
