package com.zenlavex.homemate.device.magiccube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.hzy.tvmao.KookongSDK;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An IR air conditioner of an Allone hub (its remote matched from the IR library): its page shows
 * the state the IR library holds for it (on, 20 degrees); a tap on "warmer" shows 21 and sends the
 * library's code for that state through the hub (cmd 15); the library keeps the new state, so the
 * page opened again shows 21.
 */
@RunWith(RobolectricTestRunner.class)
public class ACComplexControlFragmentTest {

    private static final String PULSE_21 = "9000,4500,560,1690,560,1690";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void thePageShowsTheLibrarysStateAndSendsTheWarmerOne() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(30, "Allone", StandInHome.ROOM_1);
        String acId = StandInHome.addDevice(5, "Air conditioner", StandInHome.ROOM_1);
        StandInHome.setDeviceField(acId, "irDeviceId", "3001");
        // a remote of the IR library (not a learned one)
        StandInHome.setDeviceField(acId, "appDeviceId", 65533);
        StandInHome.setDeviceField(acId, "subDeviceType", 1);
        // the app's setting with the IR library's key, as the app info gives it
        StandInHome.server().addTableRows("appSetting", new JSONArray().put(new JSONObject().put("id", "a1")
                .put("factoryId", AppConstants.brandNameMutable).put("platform", "Android").put("xiaoFAuthority", "ir-key").put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
        assertTrue("the app info gave no IR key", StandInHome.waitFor(() -> "ir-key".equals(KookongSDK.getAppKey())));
        Family family = FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID);
        family.setPosition("{\"countryCode\":\"CN\",\"country\":\"China\"}");
        FamilyDao.getInstance().save(family);
        // the IR library's remote 3001: on, cooling, 20 degrees by default, and its codes at 20 and 21
        StandInHome.server().addTableRows("acRemote", new JSONArray().put(new JSONObject().put("rid", 3001)
                .put("curPowerState", 0).put("curModelType", 0).put("curTemperature", 20).put("curWindSpeed", 0).put("curUDDirect", 0)));
        StandInHome.server().addTableRows("acIrCode", new JSONArray()
                .put(code(20, "9000,4500,560,560,560,560")).put(code(21, PULSE_21)));
        IrData remote = new IrData();
        remote.rid = 3001;
        remote.type = 2;
        remote.fre = 38000;
        AcStatePreferences.saveIrData(remote, acId);

        TextView temperature = openPage(acId).findViewById(R.id.tv_air_conditioner_temperature);
        assertTrue("the library's state is not shown: " + temperature.getText(), StandInHome.waitFor(() -> temperature.getText().toString().startsWith("20")));
        // a key within a second of the home tap counts as a double tap
        Thread.sleep(1100);
        ((RemoteControlActivity) temperature.getContext()).findViewById(R.id.iv_wether_up).performClick();
        assertTrue(temperature.getText().toString().startsWith("21"));
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && acId.equals(r.optString("deviceId")));
        assertNotNull("the warmer state was not sent", sent);
        assertTrue(sent.toString(), sent.toString().contains("1690"));

        TextView again = openPage(acId).findViewById(R.id.tv_air_conditioner_temperature);
        assertTrue("the kept state is not shown: " + again.getText(), StandInHome.waitFor(() -> again.getText().toString().startsWith("21")));
    }

    /** Opens the air conditioner's page with a tap on the home page, as the user does. */
    private static RemoteControlActivity openPage(String acId) {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(acId), false);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(RemoteControlActivity.class, opened).setup().get();
    }

    private static JSONObject code(int temperature, String pulse) throws Exception {
        return new JSONObject().put("rid", 3001).put("power", 0).put("mode", 0).put("temp", temperature).put("speed", 0)
                .put("direct", 0).put("frequency", 38000).put("pulse", pulse);
    }
}
