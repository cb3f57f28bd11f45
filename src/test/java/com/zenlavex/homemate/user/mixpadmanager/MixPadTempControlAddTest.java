/*
 * Opens MixPadTempControlSettingActivity directly with a MixPad "device" extra for a logged-in
 * StandInHome and checks three things: saving the checked first row of the connect config list
 * sends a cmd 15 request turning enableAC on, unchecking a box leaves it shown, and recreating the
 * page leaves one MixPadAirConnectedDeviceFragment. The config fragment is found by its tag after
 * the "Add" tap, and its RecyclerView is measured and laid out by hand so that rows exist to
 * check.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A MixPad's temperature control page (MixPadTempControlSettingActivity, as the MixPad manager
 * opens it): with no connected device its button reads "Add"; "Add" opens the device choice, and
 * saving the air conditioner sends the MixPad's enableAC property.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadTempControlAddTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void addingTheAirConditionerSendsEnableAc() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPadTempControlSettingActivity.class)
                .putExtra("device", mixPad);
        // visible() attaches the activity's views to a window, as on screen, before the taps
        // below.
        MixPadTempControlSettingActivity page = Robolectric.buildActivity(MixPadTempControlSettingActivity.class, intent).setup().visible().get();
        StandInHome.idle();
        TextView add = page.findViewById(R.id.bottom_btn);
        // With no connected device yet, the bottom button's text equals the add string.
        assertEquals(page.getString(R.string.add), add.getText().toString());

        add.performClick();
        StandInHome.idle();
        // findFragmentByTag returns null if the tap added no fragment with that tag, and getView()
        // then throws a NullPointerException.
        View config = page.getSupportFragmentManager().findFragmentByTag("MixPadAirConnectDeviceConfigFragment").getView();
        RecyclerView list = config.findViewById(R.id.lv_device);
        // Measuring and laying out the list by hand makes it bind rows now: width exactly 1080 px,
        // height at most 1920 px, so getChildAt(0) returns the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        config.findViewById(R.id.bottom_btn).performClick();

        // Matches any request whose JSON text contains "enableAC" anywhere; null if none arrives,
        // which the next assert reports.
        JSONObject request = StandInHome.awaitRequestAdvancing(r -> r.toString().contains("enableAC"));
        assertNotNull("the air conditioner was not added", request);
        assertEquals(15, request.optInt("cmd"));
        // The value sits at properties.mixpadAirConfig.enableAC and must be "on".
        assertEquals("on", request.getJSONObject("properties").getJSONObject("mixpadAirConfig").optString("enableAC"));
    }

    @Test
    public void uncheckingADeviceKeepsItsCheckBoxShown() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPadTempControlSettingActivity.class)
                .putExtra("device", DeviceDao2.getInstance().getDevice(mixPadId));
        MixPadTempControlSettingActivity page = Robolectric.buildActivity(MixPadTempControlSettingActivity.class, intent).setup().visible().get();
        StandInHome.idle();
        page.findViewById(R.id.bottom_btn).performClick();
        StandInHome.idle();
        View config = page.getSupportFragmentManager().findFragmentByTag("MixPadAirConnectDeviceConfigFragment").getView();
        RecyclerView list = config.findViewById(R.id.lv_device);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        CheckBox box = list.getChildAt(0).findViewById(R.id.check_box);
        // Checks and then unchecks the same box; the assert fails with its message if the box ends
        // up anything but VISIBLE.
        box.setChecked(true);
        box.setChecked(false);
        assertEquals("the unchecked box is hidden", View.VISIBLE, box.getVisibility());
    }

    @Test
    public void recreatingThePageKeepsOneDeviceList() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPadTempControlSettingActivity.class)
                .putExtra("device", DeviceDao2.getInstance().getDevice(mixPadId));
        ActivityController<MixPadTempControlSettingActivity> controller = Robolectric.buildActivity(MixPadTempControlSettingActivity.class, intent).setup().visible();
        StandInHome.idle();
        // recreate() destroys and rebuilds the activity; the fragment manager restores the
        // fragments it held, so a second list would appear if the page also added a new one on
        // each create.
        controller.recreate();
        StandInHome.idle();
        // Counts by type, not by tag, so every MixPadAirConnectedDeviceFragment in the manager
        // adds to the total; 2 would fail the assert.
        int lists = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MixPadAirConnectedDeviceFragment) {
                lists++;
            }
        }
        assertEquals("device lists after recreating the page", 1, lists);
    }
}
