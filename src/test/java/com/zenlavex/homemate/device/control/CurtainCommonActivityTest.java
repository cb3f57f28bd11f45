/*
 * Adds a type 39 curtain of a set model to StandInHome, with its status field value1 set to 50
 * before login. The device router's intent builds CurtainCommonActivity, and the page's visible
 * texts are checked for the limit-setting strings. Open and close are then tapped in turn; each
 * tap waits for its cmd 15 request and for the matching end view to be selected. The open and
 * close views are fetched once and read inside the waits, which poll until the report changes
 * them.
 */
package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A roller curtain (type 39, a model whose page marks an end reached) opened from the device
 * router: "open" and then "close" go to the hub (cmd 15), and the page marks the end that the
 * hub's status report (cmd 42) gives. Outside limit setting the page shows none of its limit-setting
 * texts.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainCommonActivityTest {

    @After
    public void tearDown() {
        // Stops the server even when the test fails.
        StandInHome.stop();
    }

    @Test
    public void openThenCloseShowTheEndReached() throws Exception {
        StandInHome.start();
        String curtainId = StandInHome.addDevice(39, "Curtain", StandInHome.ROOM_1, "5ada958e51094db480eb2fa52964cdd0");
        StandInHome.setStatusField(curtainId, "value1", 50);
        assertEquals(0, StandInHome.login());
        Application context = RuntimeEnvironment.getApplication();

        ActivityTool.openDeviceActivity(context, DeviceDao2.getInstance().getDevice(curtainId));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(CurtainCommonActivity.class.getName(), started.getComponent().getClassName());
        CurtainCommonActivity page = Robolectric.buildActivity(CurtainCommonActivity.class, started).setup().get();
        // Lets pending main-looper work finish, so the texts collected next come from the settled
        // layout.
        StandInHome.idle();
        List<String> shown = new ArrayList<>();
        StandInHome.shownTexts(page.getWindow().getDecorView(), shown);
        // Both the limit and the fine-tuning strings are checked, and either one showing fails
        // with the full list of texts.
        assertFalse(shown.toString(), shown.contains(page.getString(R.string.limit_up)) || shown.contains(page.getString(R.string.fine_tuning_up)));
        View open = page.findViewById(R.id.action_on);
        View close = page.findViewById(R.id.action_off);

        // The click goes to the icon, while selection is read from the surrounding action_on and
        // action_off views.
        page.findViewById(R.id.action_on_icon).performClick();
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && "open".equals(r.optString("order"))));
        // Both views are checked, so the page shows only one end at a time.
        assertTrue("the curtain does not show open", StandInHome.waitFor(() -> open.isSelected() && !close.isSelected()));
        page.findViewById(R.id.action_off_icon).performClick();
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && "close".equals(r.optString("order"))));
        assertTrue("the curtain does not show closed", StandInHome.waitFor(() -> close.isSelected() && !open.isSelected()));
    }
}
