package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * An automation started by a device: the condition picker's device item lists the family's
 * devices that can start one, the door sensor picked there and its condition are the automation's
 * condition, its "or" relation goes through the pages, and saving sends it, with a device task, to
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectConditionDeviceActivityTest {

    private String sensorId;
    private String lightId;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        sensorId = StandInHome.addDevice(46, "Front door", StandInHome.ROOM_1);
        lightId = StandInHome.addDevice(0, "Hall light", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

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

    @Test
    public void pickedDeviceConditionIsWhatTheAutomationSaves() throws Exception {
        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSmartSelectConditionActivity.class)).setup().get();
        AddActionItem deviceItem = new AddActionItem();
        deviceItem.setActionItemText(conditions.getString(R.string.create_smart_con_device_status_change));
        conditions.onItemClick(null, deviceItem);
        Intent intent = shadowOf(conditions).getNextStartedActivity();
        assertEquals(SelectConditionDeviceActivity.class.getName(), intent.getComponent().getClassName());

        SelectConditionDeviceActivity devices = Robolectric.buildActivity(SelectConditionDeviceActivity.class, intent).setup().get();
        StandInHome.idle();
        ListView list = devices.findViewById(R.id.devices_lv);
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            View name = item.findViewById(R.id.tvDeviceName);
            if (name != null && "Front door".equals(((TextView) name).getText().toString())) {
                row = item.findViewById(R.id.ll_select_device);
            }
        }
        assertNotNull(row);
        row.performClick();
        Intent next = shadowOf(devices).getNextStartedActivity();
        assertEquals(DeviceSelectConditionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("or", next.getStringExtra("condition_relation"));

        // the door sensor's conditions: "opened" is picked, and the list goes back to the device list
        DeviceSelectConditionActivity condition = Robolectric.buildActivity(DeviceSelectConditionActivity.class, next)
                .setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        findRow(condition.getWindow().getDecorView(), condition.getString(R.string.linkage_condition_mini_door_sensor_opened)).performClick();
        shadowOf(devices).receiveResult(next, shadowOf(condition).getResultCode(), shadowOf(condition).getResultIntent());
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
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 164);
        assertNotNull("no automation reached the server: " + StandInHome.server().getReceived(), sent);
        // the sensor's "opened" (status 1) after the three conditions every new automation has
        JSONObject started = sent.getJSONArray("linkageConditionList").getJSONObject(3);
        assertEquals(sensorId, started.getString("deviceId"));
        assertEquals("or", started.getString("conditionRelation"));
        assertEquals(1, started.getInt("value"));
        JSONObject task = sent.getJSONArray("linkageOutputList").getJSONObject(0);
        assertEquals(lightId, task.getString("deviceId"));
        assertEquals(StandInHome.HUB_UID, task.getString("uid"));
    }
}
