package com.zenlavex.homemate.device.distributionbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A distribution box (type 104) opened from the device router: its page lists the box's breakers
 * (the devices at its address) by name. With no main breaker set, it opens the main breaker page,
 * which lists the leakage controllers; tapping one's find button sends it identify (cmd 15) and,
 * the hub having taken it, shows the tip and runs the button's animation. Its bar, titled, saves a
 * ticked controller as the main breaker (cmd 245), after which the box's page stays open, and a later
 * login reads it back from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributionBoxActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void routerOpensTheBoxAndItsMainBreakerPage() throws Exception {
        StandInHome.start();
        String boxId = StandInHome.addDevice(104, "Box", StandInHome.ROOM_1);
        String kitchenId = StandInHome.addDevice(104, "Kitchen", StandInHome.ROOM_1);
        StandInHome.setDeviceField(kitchenId, "extAddr", "00124b0000000099");
        StandInHome.setDeviceField(boxId, "extAddr", "00124b0000000099");
        StandInHome.setDeviceField(kitchenId, "endpoint", 2);
        StandInHome.setDeviceField(kitchenId, "subDeviceType", 1);
        String bathId = StandInHome.addDevice(104, "Bathroom", StandInHome.ROOM_1);
        StandInHome.setDeviceField(bathId, "extAddr", "00124b0000000099");
        StandInHome.setDeviceField(bathId, "endpoint", 3);
        StandInHome.setDeviceField(bathId, "subDeviceType", 1);
        StandInHome.login();
        Application context = RuntimeEnvironment.getApplication();

        ActivityTool.openDeviceActivity(context, DeviceDao2.getInstance().getDevice(boxId));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(DistributionBoxActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DistributionBoxActivity> box = Robolectric.buildActivity(DistributionBoxActivity.class, started).setup();
        DistributionBoxActivity activity = box.get();
        StandInHome.idle();

        ListView list = activity.findViewById(R.id.controllerList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.controllerName)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Box") && names.contains("Kitchen"));

        Intent setBreak = shadowOf(context).getNextStartedActivity();
        assertEquals(SetMainBreakActivity.class.getName(), setBreak.getComponent().getClassName());
        SetMainBreakActivity page = Robolectric.buildActivity(SetMainBreakActivity.class, setBreak).setup().get();
        ListView rows = page.findViewById(R.id.list_iv);
        names.clear();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.controllerName)).getText().toString());
        }
        assertEquals(Arrays.asList(page.getString(R.string.no_choice), "Kitchen", "Bathroom"), names);
        rows.getChildAt(1).findViewById(R.id.search_button).performClick();
        JSONObject identify = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15);
        assertNotNull("no identify reached the server", identify);
        assertEquals("identify", identify.getString("order"));
        assertEquals(kitchenId, identify.getString("deviceId"));
        assertTrue(StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.distribox_light_tip)) != null));
        View find = rows.getChildAt(1).findViewById(R.id.search_button);
        assertTrue(((AnimationDrawable) find.getBackground()).isRunning());
        assertFalse(find.isEnabled());

        // the user ticks the kitchen's controller and saves it with the bar's word
        NavigationBar bar = page.findViewById(R.id.bar);
        assertEquals(page.getString(R.string.main_break), ((TextView) bar.findViewById(R.id.title_tv)).getText().toString());
        TextView save = bar.getRightTextView();
        assertTrue(save.isShown());
        assertEquals(page.getString(R.string.save), save.getText().toString());
        rows.getChildAt(1).findViewById(R.id.mCheckBox).performClick();
        StandInHome.idle();
        assertTrue(save.isEnabled());
        save.performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 245);
        assertNotNull("the main breaker never reached the server", sent);
        assertEquals(boxId, sent.getString("deviceId"));
        assertEquals(kitchenId, sent.getString("generalGate"));
        assertTrue(StandInHome.waitFor(page::isFinishing));
        box.pause().resume();
        assertFalse("the box's page closed once its main breaker was kept", activity.isFinishing());

        // read back on a phone that never saw it: the server's table read brings the choice
        DeviceSettingDao.getInstance().deleteByColumn("paramId", "general_gate");
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> DeviceSettingDao.getInstance().findSetting(boxId, "general_gate") != null));
        SetMainBreakActivity again = Robolectric.buildActivity(SetMainBreakActivity.class, setBreak).setup().get();
        ListView ticked = again.findViewById(R.id.list_iv);
        assertTrue(((CheckBox) ticked.getAdapter().getView(1, null, ticked).findViewById(R.id.mCheckBox)).isChecked());
        assertFalse(((CheckBox) ticked.getAdapter().getView(2, null, ticked).findViewById(R.id.mCheckBox)).isChecked());
    }

    /** A member, who may not set the main breaker, has the box's page close without its main breaker page. */
    @Test
    public void aMemberIsNotSentToTheMainBreakerPage() throws Exception {
        StandInHome.start();
        String boxId = StandInHome.addDevice(104, "Box", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.loginAsMember("u0000000000000000000000000000009"));
        // no main breaker set: the other case's may still be in this process's database
        DeviceSettingDao.getInstance().deleteByColumn("paramId", "general_gate");
        Application context = RuntimeEnvironment.getApplication();

        ActivityTool.openDeviceActivity(context, DeviceDao2.getInstance().getDevice(boxId));
        Intent started = shadowOf(context).getNextStartedActivity();
        DistributionBoxActivity box = Robolectric.buildActivity(DistributionBoxActivity.class, started).setup().get();
        StandInHome.idle();
        assertTrue(box.isFinishing());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
