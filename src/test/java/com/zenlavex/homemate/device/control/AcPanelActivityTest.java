/*
 * Three tests on the air conditioner panel, each storing its own Device row through panel() with a
 * distinct device id, under a StandInHome started in setUp and stopped in tearDown. The router
 * test logs in with login(), follows the intent from ActivityTool to AcPanelActivity and waits for
 * the cmd 15 request that a mode button sends. The member test logs in through loginAsMember and
 * checks only the navigation bar's right icon. The action test doesn't log in: it picks the page
 * through DeviceDescUtils, taps two mode buttons, backs out, decodes the returned Action's value1
 * through Acpanel and checks that no cmd 15 request reached the server.
 */
package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Activity;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.device.action.infrareddevice.ActionAcPanelActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.zenlavex.homemate.util.DeviceDescUtils;

import java.util.Collections;

/**
 * The air conditioner panel entry (type 5, app device id 65533): the device router opens its panel
 * page, which sends the chosen mode to the server and shows the settings icon to admins only; the
 * action router opens its action page, which returns the chosen mode as the action and drops a
 * second tap within a second.
 */
@RunWith(RobolectricTestRunner.class)
public class AcPanelActivityTest {

    /**
     * Set as the uid of every panel row and expected back as the uid of the control request.
     */
    private static final String HUB_UID = "a1b2c3d4e5f6";

    private Application context;

    /**
     * The click time is reset before every test, whatever order the tests run in.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandInHome.start();
        // Taps of the other case are not this case's double taps.
        ClickUtil.resetClickTime();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Stores a panel row with type 5 and app device id 65533, the pair the router and
     * DeviceDescUtils map to the panel pages here; the model is empty for the two page tests and a
     * set string for the action test.
     */
    private static Device panel(String deviceId, String model) {
        Device panel = new Device();
        panel.setDeviceId(deviceId);
        panel.setUid(HUB_UID);
        panel.setDeviceName("Bedroom AC");
        panel.setDeviceType(5);
        panel.setAppDeviceId(65533);
        panel.setModel(model);
        panel.setUpdateTime(100L);
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(panel));
        return panel;
    }

    /**
     * Scans every request the server has received and keeps the last one with cmd 15, or returns
     * null when there is none; unlike awaitRequest, it doesn't wait.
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
    public void theRouterOpensThePanelPageWhichSendsTheMode() throws Exception {
        assertEquals(0, StandInHome.login());
        // With an empty model, the router still starts AcPanelActivity.
        ActivityTool.openDeviceActivity(context, panel("acpanel01", ""));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(AcPanelActivity.class.getName(), started.getComponent().getClassName());
        AcPanelActivity activity = Robolectric.buildActivity(AcPanelActivity.class, started).setup().get();

        // The mode button's request must carry the order "ac control" together with the uid and
        // device id of the panel row.
        activity.findViewById(R.id.irBtn_line_1_2).performClick();

        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15);
        assertNotNull("no control request reached the server", sent);
        assertEquals("ac control", sent.getString("order"));
        assertEquals(HUB_UID, sent.getString("uid"));
        assertEquals("acpanel01", sent.getString("deviceId"));
    }

    @Test
    public void aMembersPanelPageHasNoSettingsIcon() throws Exception {
        assertEquals(0, StandInHome.loginAsMember("u0000000000000000000000000000009"));
        Intent intent = new Intent(context, AcPanelActivity.class).putExtra("device", panel("acpanel03", ""));
        AcPanelActivity activity = Robolectric.buildActivity(AcPanelActivity.class, intent).setup().get();

        NavigationBar bar = activity.findViewById(R.id.nbTitle);
        // assertNotEquals against VISIBLE accepts both GONE and INVISIBLE.
        assertNotEquals(View.VISIBLE, bar.getRightImageView().getVisibility());
    }

    @Test
    public void theActionPageReturnsTheFirstOfTwoQuickTaps() {
        // No login is done here; the action page only builds a result, as the null check at the
        // end confirms.
        Device device = panel("acpanel02", "81dc0561b6dc496781b6cf69971a96c8");
        String page = DeviceDescUtils.getActionActivityName(device);
        assertEquals(ActionAcPanelActivity.class.getName(), page);
        Intent intent = new Intent().setClassName(context, page).putExtra("device", device).putExtra("is_action", true);
        ActionAcPanelActivity activity = Robolectric.buildActivity(ActionAcPanelActivity.class, intent).setup().get();

        // The second tap comes within a second of the first and is dropped, so the action keeps
        // the first button's mode, which the test expects to decode as model 1.
        activity.findViewById(R.id.irBtn_line_1_2).performClick();
        activity.findViewById(R.id.irBtn_line_1_1).performClick();
        // Going back finishes the page with the chosen action as its result.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Action action = (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
        assertEquals("ac control", action.getCommand());
        // A fresh Acpanel with only value1 set yields the model that was packed into the action's
        // value1.
        Acpanel chosen = new Acpanel();
        chosen.setValue1(action.getValue1());
        assertEquals(1, chosen.getModel());
        assertNull(lastControlRequest());
    }
}
