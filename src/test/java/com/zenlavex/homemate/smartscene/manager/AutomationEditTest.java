/*
 * Drives a full edit of a server-held linkage through the real screens, passing each activity
 * result back by hand. The editor starts SelectLinkageConditionActivity, which starts
 * SelectConditionDeviceActivity, which starts DeviceSelectConditionActivity; the results then
 * travel back in reverse order. The light's output is changed on SelectActionActivity, which is
 * started for result from the output row. Saving must send cmd 165 naming the back door in its
 * added conditions and holding "off" in its modified outputs. The local rows are then dropped, and
 * a fresh login must restore both conditions and the single changed output.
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
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/**
 * An automation kept by the server, opened for editing as the automation list opens it: a second
 * door sensor's "closed" added from the editor's and-list and the light's action changed to "off"
 * from its task's action row are sent as an added condition and a changed output (cmd 165), the
 * server's answer closes the editor, and after a new login the automation has both conditions and
 * the light's new action as the stand-in server kept them.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationEditTest {

    private static final String LINKAGE_ID = "l0000000000000000000000000000004";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void editedAutomationIsKeptByTheServer() throws Exception {
        StandInHome.start();
        String frontId = StandInHome.addDevice(46, "Front door", StandInHome.ROOM_1);
        String backId = StandInHome.addDevice(46, "Back door", StandInHome.ROOM_1);
        String lightId = StandInHome.addDevice(1, "Hall light", StandInHome.ROOM_1);
        // a hub from 4.0.0 on takes state conditions ("and")
        StandInHome.setGatewayField("softwareVersion", "v4.0.0");
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("linkage", new JSONArray().put(new JSONObject()
                .put("linkageId", LINKAGE_ID).put("linkageName", "Door light").put("conditionRelation", "or")
                .put("uid", StandInHome.HUB_UID).put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId())
                .put("isPause", 0).put("type", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        StandInHome.server().addTableRows("linkageCondition", new JSONArray().put(new JSONObject()
                .put("linkageConditionId", "lc000000000000000000000000000004").put("linkageId", LINKAGE_ID)
                .put("linkageType", 0).put("deviceId", frontId).put("uid", StandInHome.HUB_UID).put("value", 1)
                .put("conditionRelation", "or").put("priorityLevel", 0)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        StandInHome.server().addTableRows("linkageOutput", new JSONArray().put(new JSONObject()
                .put("linkageOutputId", "lo000000000000000000000000000004").put("linkageId", LINKAGE_ID)
                .put("deviceId", lightId).put("uid", StandInHome.HUB_UID).put("order", "on").put("outputType", 0)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // login() returning 0 means the seeded tables reached the local DAOs that the intent is
        // built from.
        assertEquals(0, StandInHome.login());

        // as LinkageActivity.editLinkage opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putExtra("linkage", new LinkageDao().getLinkageById(LINKAGE_ID))
                .putExtra("is_edit_scene", true)
                .putExtra("isIndividuationAutomation", false);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();

        // the back door's "closed" from the and-list's add button
        ClickUtil.resetClickTime();
        editor.findViewById(R.id.ll_relation_and).findViewById(R.id.tv_add_condition_empty).performClick();
        // getNextStartedActivity only records the intent; the activity is built from it by hand
        // below, so its result must also be delivered back by hand.
        Intent kindsIntent = shadowOf(editor).getNextStartedActivity();
        SelectLinkageConditionActivity kinds = Robolectric.buildActivity(SelectLinkageConditionActivity.class, kindsIntent)
                .setup().get();
        ListView kindList = kinds.findViewById(R.id.conditionListView);
        // Each row is a fresh view from getView(i, null, list), not attached to the list, and is
        // clicked through performItemClick at its position; every row that shows the device text
        // is clicked.
        for (int i = 0; i < kindList.getAdapter().getCount(); i++) {
            View kind = kindList.getAdapter().getView(i, null, kindList);
            if (StandInHome.withText(kind, kinds.getString(R.string.device)) != null) {
                ClickUtil.resetClickTime();
                kindList.performItemClick(kind, i, i);
            }
        }
        Intent devicesIntent = shadowOf(kinds).getNextStartedActivity();
        SelectConditionDeviceActivity devices = Robolectric.buildActivity(SelectConditionDeviceActivity.class, devicesIntent)
                .setup().get();
        StandInHome.idle();
        ListView list = devices.findViewById(R.id.devices_lv);
        // Rows are matched by their shown name, so a second device named Back door would be
        // clicked as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            View label = item.findViewById(R.id.tvDeviceName);
            if (label != null && "Back door".equals(((TextView) label).getText().toString())) {
                ClickUtil.resetClickTime();
                item.findViewById(R.id.ll_select_device).performClick();
            }
        }
        Intent conditionIntent = shadowOf(devices).getNextStartedActivity();
        DeviceSelectConditionActivity condition = Robolectric.buildActivity(DeviceSelectConditionActivity.class, conditionIntent)
                .setup().get();
        // Here the clock is moved on one second instead of calling resetClickTime before the
        // click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        StandInHome.withText(condition.getWindow().getDecorView(), condition.getString(R.string.linkage_condition_mini_door_sensor_closed))
                .performClick();
        // Results are passed back innermost first: the condition page's to the device list, the
        // device list's to the kinds list, and the kinds list's to the editor, each paired with
        // the intent that started that page.
        shadowOf(devices).receiveResult(conditionIntent, shadowOf(condition).getResultCode(), shadowOf(condition).getResultIntent());
        shadowOf(kinds).receiveResult(devicesIntent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        shadowOf(editor).receiveResult(kindsIntent, shadowOf(kinds).getResultCode(), shadowOf(kinds).getResultIntent());
        StandInHome.idle();

        // the light's action row: its action page, "off", back
        ListView outputs = editor.findViewById(R.id.lv_action);
        ClickUtil.resetClickTime();
        // Position 0 is the light's output, the only output the seeded linkage has.
        outputs.getAdapter().getView(0, null, outputs).findViewById(R.id.linearAction).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the light's action page did not open", choose);
        SelectActionActivity page = Robolectric.buildActivity(SelectActionActivity.class, choose.intent).setup().get();
        ViewGroup actions = page.findViewById(R.id.actionGroup);
        for (int i = 0; i < actions.getChildCount(); i++) {
            // Only child views tagged with an Action are considered, and the one whose command is
            // off is tapped.
            if (actions.getChildAt(i).getTag() instanceof Action && "off".equals(((Action) actions.getChildAt(i).getTag()).getCommand())) {
                SceneScreens.tap(actions.getChildAt(i));
            }
        }
        // Tapping a choice must finish the page; its result code and intent are then delivered to
        // the editor with the intent that started the page.
        assertTrue("the light's page did not return", page.isFinishing());
        shadowOf(editor).receiveResult(choose.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StandInHome.idle();

        ClickUtil.resetClickTime();
        editor.findViewById(R.id.btn_save).performClick();
        // Only cmd 165 is awaited here; other requests sent on save are not checked.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 165);
        assertNotNull("the change never reached the server: " + StandInHome.server().getReceived(), sent);
        // contains(backId) checks that the id appears anywhere in the JSON text of the
        // added-condition list.
        assertTrue(sent.toString(), sent.getJSONArray("linkageConditionAddList").toString().contains(backId));
        assertTrue(sent.toString(), sent.getJSONArray("linkageOutputModifyList").toString().contains("\"off\""));
        assertTrue("the editor stayed open", StandInHome.waitFor(editor::isFinishing));

        // a new login: the app's own rows of the automation dropped and read again
        LinkageConditionDao.getInstance().deleteByLinkageId(LINKAGE_ID);
        new LinkageOutputDao().deleteByLinkageId(LINKAGE_ID);
        assertEquals(0, StandInHome.login());
        LinkageCondition back = null;
        LinkageCondition front = null;
        for (LinkageCondition kept : LinkageConditionDao.getInstance().findSortedByLinkageId(LINKAGE_ID)) {
            // Keeps the last condition that matches each device; a row that matches neither device
            // leaves the earlier picks unchanged.
            back = backId.equals(kept.getDeviceId()) ? kept : back;
            front = frontId.equals(kept.getDeviceId()) ? kept : front;
        }
        assertNotNull("the added condition was not kept", back);
        assertEquals("and", back.getConditionRelation());
        // 0 is the value the closed choice produced, while the seeded front door condition has
        // value 1.
        assertEquals(0, back.getValue());
        assertNotNull("the automation's first condition was lost", front);
        // its one task, with the light's new action
        List<LinkageOutput> kept = new LinkageOutputDao().selLinkageOutputs(LINKAGE_ID);
        // Exactly one output means the change modified the existing output instead of adding a
        // second one.
        assertEquals(1, kept.size());
        assertEquals("off", kept.get(0).getCommand());
    }
}
