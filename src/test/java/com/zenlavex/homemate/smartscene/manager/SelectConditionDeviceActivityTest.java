/*
 * Drives the automation screens end to end in Robolectric. Each screen is built from the intent
 * the screen before it started, taps go to views or to the screens' click handlers, and
 * receiveResult hands a child screen's result back so its parent sees what it returned. setUp
 * gives each test a logged-in home with three devices of type 46, one of type 0 and a hub version,
 * and keeps the ids the saved request is checked against. The first test follows condition picker,
 * device list, condition page, task picker, light picker and editor, then reads the request the
 * server got and the local list of automations. The second test stores one more device and reads
 * the names the device list shows.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * An automation started by a device: the condition picker's device item lists the family's
 * devices that can start one, the door sensor picked there and its condition are the automation's
 * condition, its "or" relation goes through the pages; two sensors' states added from the editor's
 * and-list are "and" conditions, and saving sends them all, each with its relation, and a device
 * task to the server; its answer closes the editor, and the automation is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectConditionDeviceActivityTest {

    /**
     * Device ids returned by StandInHome.addDevice in setUp; the checks look saved conditions up
     * by these ids, not by their position in the request.
     */
    private String sensorId;
    private String lightId;
    /**
     * The back door's id goes at index 0 and the window's at index 1: the two devices added as
     * "and" conditions.
     */
    private final String[] andSensorIds = new String[2];

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        // Devices are added and the gateway field set before login, and login must return 0 before
        // any test body runs.
        sensorId = StandInHome.addDevice(46, "Front door", StandInHome.ROOM_1);
        lightId = StandInHome.addDevice(0, "Hall light", StandInHome.ROOM_1);
        andSensorIds[0] = StandInHome.addDevice(46, "Back door", StandInHome.ROOM_1);
        andSensorIds[1] = StandInHome.addDevice(46, "Window", StandInHome.ROOM_2);
        // a hub from 4.0.0 on takes state conditions ("and")
        StandInHome.setGatewayField("softwareVersion", "v4.0.0");
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly.
     * Children are tried in index order, the first hit is returned, and null comes back when no
     * view in the tree matches. Callers tap the result directly, so text that is not shown fails
     * the test with a NullPointerException.
     */
    private static View findRow(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRow(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first entry of the saved condition list whose deviceId equals the given id. When
     * none does, the AssertionError carries the whole list, so the failure shows what was sent.
     */
    private static JSONObject conditionOf(JSONArray saved, String deviceId) throws JSONException {
        for (int i = 0; i < saved.length(); i++) {
            if (deviceId.equals(saved.getJSONObject(i).optString("deviceId"))) {
                return saved.getJSONObject(i);
            }
        }
        throw new AssertionError("no condition of " + deviceId + " in " + saved);
    }

    /**
     * Taps the named device on the device list, then the condition with the given text on its
     * condition page, and hands that page's result back; returns the intent that opened it.
     */
    private static Intent pick(SelectConditionDeviceActivity devices, String name, int conditionText) {
        // Rows are built with getView(i, null, list) straight from the adapter after
        // StandInHome.idle(), so a row is found even where the ListView has laid out no children.
        StandInHome.idle();
        ListView list = devices.findViewById(R.id.devices_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            View label = item.findViewById(R.id.tvDeviceName);
            // Rows without a tvDeviceName view are passed over. The tap goes to ll_select_device
            // inside the row, not to the row itself, and every matching row is tapped, each after
            // ClickUtil.resetClickTime().
            if (label != null && name.equals(((TextView) label).getText().toString())) {
                ClickUtil.resetClickTime();
                item.findViewById(R.id.ll_select_device).performClick();
            }
        }
        // The tap must have started DeviceSelectConditionActivity. That same intent builds the
        // condition page, so the page gets the extras the device list put on it.
        Intent next = shadowOf(devices).getNextStartedActivity();
        assertEquals(DeviceSelectConditionActivity.class.getName(), next.getComponent().getClassName());
        DeviceSelectConditionActivity condition = Robolectric.buildActivity(DeviceSelectConditionActivity.class, next)
                .setup().get();
        // One second of shadowed clock time passes before the tap on the condition row, as before
        // the editor's save, so this tap comes well after the device-list tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        findRow(condition.getWindow().getDecorView(), condition.getString(conditionText)).performClick();
        // Robolectric delivers the condition page's result code and data to the device list's
        // onActivityResult under the request code it used for that intent. What the device list
        // does next differs by flow: it starts the task page in the first test and sets its own
        // result in the and-loop.
        shadowOf(devices).receiveResult(next, shadowOf(condition).getResultCode(), shadowOf(condition).getResultIntent());
        return next;
    }

    @Test
    public void pickedDeviceConditionIsWhatTheAutomationSaves() throws Exception {
        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSmartSelectConditionActivity.class)).setup().get();
        // The item is chosen by its text alone: an AddActionItem carrying the device-status text
        // is passed to onItemClick, which must start SelectConditionDeviceActivity.
        AddActionItem deviceItem = new AddActionItem();
        deviceItem.setActionItemText(conditions.getString(R.string.create_smart_con_device_status_change));
        conditions.onItemClick(null, deviceItem);
        Intent intent = shadowOf(conditions).getNextStartedActivity();
        assertEquals(SelectConditionDeviceActivity.class.getName(), intent.getComponent().getClassName());

        SelectConditionDeviceActivity devices = Robolectric.buildActivity(SelectConditionDeviceActivity.class, intent).setup().get();
        // the front door, "opened" picked on its condition page; the pages carry the relation "or"
        Intent next = pick(devices, "Front door", R.string.linkage_condition_mini_door_sensor_opened);
        // The relation is checked here as a string on the intent that opened the condition page;
        // on the task page's intent below it is an int.
        assertEquals("or", next.getStringExtra("condition_relation"));
        // Handing the condition page's result back made the device list start the task page, and
        // that is the intent getNextStartedActivity now returns.
        intent = shadowOf(devices).getNextStartedActivity();
        assertEquals(CreateSmartSelectTaskActivity.class.getName(), intent.getComponent().getClassName());
        // the relation goes on in the form the task page reads it
        assertEquals(LinkageConditionHelper.RELATION_OR, intent.getIntExtra("condition_relation", -1));

        // its task: the hall light from the task picker's lamps
        CreateSmartSelectTaskActivity tasks = Robolectric.buildActivity(CreateSmartSelectTaskActivity.class, intent).setup().get();
        tasks.onItemClick(null, new AddActionItem(1, 8, 0, "lamp"));
        intent = shadowOf(tasks).getNextStartedActivity();
        SelectDeviceActivity picker = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup().get();
        StandInHome.idle();
        ListView lights = picker.findViewById(R.id.lvDevice);
        // The light is chosen by tapping its whole row; onBarRightClick then confirms the choice
        // and starts the editor.
        for (int i = 0; i < lights.getAdapter().getCount(); i++) {
            View item = lights.getAdapter().getView(i, null, lights);
            if ("Hall light".equals(((TextView) item.findViewById(R.id.tv_device_name)).getText().toString())) {
                item.performClick();
            }
        }
        picker.onBarRightClick(null);
        intent = shadowOf(picker).getNextStartedActivity();
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();

        // two "and" conditions, each from the and-list's add button: the back door and the window closed
        for (String name : new String[]{"Back door", "Window"}) {
            ClickUtil.resetClickTime(); // taps apart, past the fast-click guard (wall-clock time)
            // Looking the button up inside ll_relation_and takes the and-group's
            // tv_add_condition_empty; a lookup on the whole editor would return the first view
            // with that id anywhere in it.
            editor.findViewById(R.id.ll_relation_and).findViewById(R.id.tv_add_condition_empty).performClick();
            Intent kindsIntent = shadowOf(editor).getNextStartedActivity();
            assertEquals("and", kindsIntent.getStringExtra("condition_relation"));
            SelectLinkageConditionActivity kinds = Robolectric.buildActivity(SelectLinkageConditionActivity.class, kindsIntent)
                    .setup().get();
            ListView kindList = kinds.findViewById(R.id.conditionListView);
            // The device kind is found by its row text. performItemClick passes the row, its
            // position, and the position again as the id to the list's item listener.
            for (int i = 0; i < kindList.getAdapter().getCount(); i++) {
                View kind = kindList.getAdapter().getView(i, null, kindList);
                if (findRow(kind, kinds.getString(R.string.device)) != null) {
                    ClickUtil.resetClickTime();
                    kindList.performItemClick(kind, i, i);
                }
            }
            Intent devicesIntent = shadowOf(kinds).getNextStartedActivity();
            SelectConditionDeviceActivity andDevices = Robolectric.buildActivity(SelectConditionDeviceActivity.class, devicesIntent)
                    .setup().get();
            // Each added sensor gets "closed", unlike the front door's "opened".
            pick(andDevices, name, R.string.linkage_condition_mini_door_sensor_closed);
            // Results go back innermost first: the device list's result to the kinds page, then
            // the kinds page's result to the editor, each against the intent that opened the
            // child. Each page therefore passes on a result it has already received.
            shadowOf(kinds).receiveResult(devicesIntent, shadowOf(andDevices).getResultCode(), shadowOf(andDevices).getResultIntent());
            shadowOf(editor).receiveResult(kindsIntent, shadowOf(kinds).getResultCode(), shadowOf(kinds).getResultIntent());
            StandInHome.idle();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        // Waits for a request whose cmd is 164; optInt gives 0 to requests without a cmd, so those
        // never match. A null answer fails with every request the server got.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 164);
        assertNotNull("no automation reached the server: " + StandInHome.server().getReceived(), sent);
        // the sensor's "opened" (status 1) in the or-group, each added sensor's "closed" (0) in the and-group
        JSONArray saved = sent.getJSONArray("linkageConditionList");
        // Looking each condition up by device id keeps the checks independent of the order of
        // linkageConditionList.
        JSONObject started = conditionOf(saved, sensorId);
        assertEquals("or", started.getString("conditionRelation"));
        assertEquals(1, started.getInt("value"));
        for (String andSensorId : andSensorIds) {
            assertEquals("and", conditionOf(saved, andSensorId).getString("conditionRelation"));
            assertEquals(0, conditionOf(saved, andSensorId).getInt("value"));
        }
        // Only the first output is checked: it must carry the hall light's id and the hub's uid.
        JSONObject task = sent.getJSONArray("linkageOutputList").getJSONObject(0);
        assertEquals(lightId, task.getString("deviceId"));
        assertEquals(StandInHome.HUB_UID, task.getString("uid"));

        // the server's answer: the editor closes with its toast, and the automation is listed
        assertTrue("the editor stayed open", StandInHome.waitFor(editor::isFinishing));
        // The latest toast's view is searched with findRow for the success text.
        assertNotNull(findRow(ShadowToast.getLatestToast().getView(), editor.getString(R.string.family_create_success)));
        // Exactly one automation must be stored for the family, under the name the request
        // carried, so the listed one is the one just saved.
        List<Linkage> listed = new LinkageDao().getSortedLinkages(StandInHome.FAMILY_ID);
        assertEquals(1, listed.size());
        assertEquals(sent.getString("linkageName"), listed.get(0).getLinkageName());
    }

    /**
     * Stores one more device, then checks that the device list still names the three type-46
     * devices and leaves out the added one. Rows without tvDeviceName add no name.
     */
    @Test
    public void hiddenLockDoesNotTakeAnotherDeviceOffTheList() throws Exception {
        // a lock of a blacklisted model, type 300 with a sub type the list does not keep
        com.zenlavex.homemate.bo.Device hidden = com.zenlavex.homemate.dao.DeviceDao2.getInstance().findByDeviceId(sensorId);
        hidden.setDeviceId("d9999999999999999999999999999999");
        hidden.setDeviceName("Hidden lock");
        hidden.setDeviceType(300);
        hidden.setSubDeviceType(0);
        hidden.setModel("9f1b8a92e78d49b4ab8742a30b04e2c3");
        com.zenlavex.homemate.dao.DeviceDao2.getInstance().insertOne(hidden);

        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSmartSelectConditionActivity.class)).setup().get();
        AddActionItem deviceItem = new AddActionItem();
        deviceItem.setActionItemText(conditions.getString(R.string.create_smart_con_device_status_change));
        conditions.onItemClick(null, deviceItem);
        SelectConditionDeviceActivity devices = Robolectric.buildActivity(SelectConditionDeviceActivity.class,
                shadowOf(conditions).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        ListView list = devices.findViewById(R.id.devices_lv);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View label = list.getAdapter().getView(i, null, list).findViewById(R.id.tvDeviceName);
            if (label != null) {
                names.add(((TextView) label).getText().toString());
            }
        }
        for (String name : new String[]{"Front door", "Back door", "Window"}) {
            assertTrue(name + " missing from " + names, names.contains(name));
        }
        assertTrue(!names.contains("Hidden lock"));
    }
}
