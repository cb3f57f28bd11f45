package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.device.smartlock.ObjectModelSwitchActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.view.custom.CustomItemView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The settings pages of a lamp, a socket and a lock (the lock's from the device router): every
 * row shown has its label, and the rows the code shows only for some devices (the device page's
 * voice commands, manual and FAQ, holiday mode, minimum brightness, countdown, remote pairing,
 * help, signal enhancement, power-off memory and reboot; the socket's reminder and FAQ; the lock's
 * auto lock, camera and face rows) stay hidden for these, and the holiday dialog's Start is not on
 * the page. A smart lock's Child lock page has its title and its labelled switch. The page's bar
 * stands on top, and the lamp's settings show no second one. A lamp's instructions row shows when
 * the server has instructions for its model, and opens the lamp's, not another model's. A mix
 * switch's rows (its fragment's first) sit under the bar, and the lock's page scrolls to its last
 * row. A door and a motion sensor offer no use row (its page lists no uses for them); a sensor
 * module's opens its uses.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest {

    /** A Wi-Fi socket model the app knows without its product table. */
    private static final String WIFI_MODEL = "cbf2ad4b5fd24f568ecabec7f07b0531";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void rowsShowTheirLabelsAndOnlyTheirDevicesRows() throws Exception {
        StandInHome.start();
        String lampId = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        String socketId = StandInHome.addDevice(2, "Socket", StandInHome.ROOM_1, WIFI_MODEL);
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        String smartLockId = StandInHome.addDevice(300, "Back door", StandInHome.ROOM_1);
        StandInHome.setDeviceField(smartLockId, "subDeviceType", 400);
        assertEquals(0, StandInHome.login());

        Activity lamp = open(new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class), lampId);
        assertEquals("Select room", ((CustomItemView) lamp.findViewById(R.id.selectRoomLayout)).getLeftText());
        assertEquals("Timing", ((CustomItemView) lamp.findViewById(R.id.timing_set_open_close)).getLeftText());
        hidden(lamp, R.id.supportVoiceCommandLayout, R.id.electronicInstructionManualLayout, R.id.view_normal_qa,
                R.id.viewHolidayMode, R.id.viewMinBrightness, R.id.viewTimingCodown, R.id.viewWirelessRemoteBind,
                R.id.view_help, R.id.signalEnhancementLayout, R.id.viewBlackoutMemoryM2, R.id.rebootBtn);
        assertNull("the holiday dialog's Start is on the page", lamp.findViewById(R.id.btnStart));
        // the bar stands on top, the one the lamp's settings find through the page; they add no second
        ViewGroup page = (ViewGroup) ((ViewGroup) lamp.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(page.getChildAt(0), lamp.findViewById(R.id.nbTitle));
        assertNull(lamp.findViewById(R.id.fragmentContent).findViewById(R.id.nbTitle));

        Activity socket = open(new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class), socketId);
        assertEquals("Countdown", ((CustomItemView) socket.findViewById(R.id.countdown_view)).getLeftText());
        hidden(socket, R.id.remindView, R.id.faq, R.id.viewHolidayMode, R.id.view_help, R.id.rebootBtn);

        Intent routed = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lockId));
        Activity lock = open(routed, lockId);
        assertEquals("Force warning", ((CustomItemView) lock.findViewById(R.id.forceWarning)).getLeftText());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.view_help).getVisibility());
        hidden(lock, R.id.autoLockView, R.id.lock_camera, R.id.lock_face, R.id.viewHolidayMode, R.id.rebootBtn);

        Activity smartLock = open(new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class), smartLockId);
        smartLock.findViewById(R.id.childLockView).performClick();
        Intent started = Shadows.shadowOf(smartLock).getNextStartedActivity();
        Activity childLock = Robolectric.buildActivity(ObjectModelSwitchActivity.class, started).setup().get();
        assertEquals("Child lock", ((TextView) childLock.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Child lock", ((CustomItemView) childLock.findViewById(R.id.switchChildLock)).getLeftText());
    }

    @Test
    public void lampInstructionsRowOpensTheLampsInstructions() throws Exception {
        StandInHome.start();
        // two models the server describes, each with its name in English and its instructions
        JSONArray descs = new JSONArray();
        JSONArray names = new JSONArray();
        JSONArray instructions = new JSONArray();
        for (String[] model : new String[][]{{"lamp0model", "Ceiling lamp"}, {"curtain0model", "Curtain motor"}}) {
            descs.put(new JSONObject().put("deviceDescId", "desc-" + model[0]).put("model", model[0]).put("source", "").put("delFlag", 0));
            names.put(new JSONObject().put("deviceLanguageId", "lang-" + model[0]).put("dataId", "desc-" + model[0])
                    .put("language", "en").put("productName", model[1]).put("delFlag", 0));
            instructions.put(new JSONObject().put("model", model[0]).put("name", model[1]).put("url", "https://help.example/" + model[0]));
        }
        StandInHome.server().addTableRows("deviceDesc", descs);
        StandInHome.server().addTableRows("deviceLanguage", names);
        StandInHome.server().addTableRows("instruction", instructions);
        String lampId = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1, "lamp0model");
        assertEquals(0, StandInHome.login());
        // the descriptions come after the login, over HTTP
        assertTrue(StandInHome.waitFor(() -> new DeviceLanguageDao().findByDataAndLanguage("desc-lamp0model", "en") != null));

        Activity lamp = open(new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class), lampId);
        View row = lamp.findViewById(R.id.view_instructions);
        assertTrue("the instructions row does not show", StandInHome.waitFor(() -> row.getVisibility() == View.VISIBLE));
        row.performClick();
        Intent started = Shadows.shadowOf(lamp).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(ProductInstructionsActivity.class, started).setup().get();
        assertEquals("https://help.example/lamp0model", Shadows.shadowOf(list).getNextStartedActivity().getStringExtra("webURL"));
    }

    @Test
    public void mixSwitchRowsSitUnderTheBarAndTheLockPageScrollsToItsLastRow() throws Exception {
        StandInHome.start();
        String mixId = StandInHome.addDevice(518, "Mix switch", StandInHome.ROOM_1);
        StandInHome.setDeviceField(mixId, "subDeviceType", 424);
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        Activity mix = open(new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class), mixId);
        View bar = mix.findViewById(R.id.nbTitle);
        ViewGroup page = (ViewGroup) ((ViewGroup) mix.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(page.getChildAt(0), bar);
        View bodySensing = mix.findViewById(R.id.civ_body_induction);
        assertTrue(bodySensing.isShown());
        assertTrue("the fragment's rows sit above the bar", top(bodySensing) >= top(bar) + bar.getHeight());

        Activity lock = open(ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lockId)), lockId);
        // the lock page's last row shown
        View last = lock.findViewById(R.id.view_help);
        ScrollView rows = (ScrollView) last.getParent().getParent();
        int bottom = top(rows) + rows.getHeight();
        assertTrue("the rows fit the screen", top(last) + last.getHeight() > bottom);
        rows.fullScroll(View.FOCUS_DOWN);
        StandInHome.idle();
        assertTrue("the last row is out of reach", top(last) + last.getHeight() <= bottom);
    }

    @Test
    public void onlyTheSensorModuleOffersItsUse() throws Exception {
        StandInHome.start();
        String doorId = StandInHome.addDevice(46, "Door sensor", StandInHome.ROOM_1);
        String motionId = StandInHome.addDevice(26, "Motion sensor", StandInHome.ROOM_1);
        String moduleId = StandInHome.addDevice(93, "Sensor module", StandInHome.ROOM_1);
        StandInHome.setDeviceField(moduleId, "subDeviceType", 46);
        assertEquals(0, StandInHome.login());

        hidden(open(new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class), doorId), R.id.linkDevice);
        hidden(open(new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class), motionId), R.id.linkDevice);
        Activity module = open(new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class), moduleId);
        module.findViewById(R.id.linkDevice).performClick();
        Intent started = Shadows.shadowOf(module).getNextStartedActivity();
        assertEquals(SensorModifyTypeActivity.class.getName(), started.getComponent().getClassName());
        RecyclerView uses = Robolectric.buildActivity(SensorModifyTypeActivity.class, started).setup().get().findViewById(R.id.rv_device_type);
        assertTrue(uses.getAdapter().getItemCount() > 0);
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Opens the settings page and checks that every row it shows has a label. */
    private static Activity open(Intent intent, String deviceId) {
        intent.putExtra("device", DeviceDao2.getInstance().findByDeviceId(deviceId));
        Activity page = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        StandInHome.idle();
        labelled(page.getWindow().getDecorView());
        return page;
    }

    private static void labelled(View view) {
        if (view instanceof CustomItemView && view.isShown()) {
            // a row added by code has no id to name
            assertFalse("a row without a label: " + view.getId(), ((CustomItemView) view).getLeftText().isEmpty());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labelled(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void hidden(Activity page, int... rows) {
        for (int row : rows) {
            assertEquals(page.getResources().getResourceEntryName(row), View.GONE, page.findViewById(row).getVisibility());
        }
    }
}
