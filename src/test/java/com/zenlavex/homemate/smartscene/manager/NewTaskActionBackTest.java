package com.zenlavex.homemate.smartscene.manager;

import static com.zenlavex.homemate.smartscene.manager.SceneScreens.editor;
import static com.zenlavex.homemate.smartscene.manager.SceneScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A task added in the scene editor for a device with no default action (an outlet, type 29): its
 * action row opens the device's action page for a new task; backed out of without a choice, the
 * page closes without a result and the editor keeps its two tasks as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTaskActionBackTest {

    /**
     * Scene number used both in the seeded rows and to read the scene back from the local store.
     */
    private static final String SCENE_NO = "sc000000000000000000000000000002";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void backingOutOfANewTasksActionReturnsNothing() throws Exception {
        // Started inside the test, not in a Before method; tearDown stops it either way.
        StandInHome.start();
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        StandInHome.addDevice(29, "Outlet", StandInHome.ROOM_2);
        // A single timestamp serves as both creation and update time for both seeded rows.
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("scene", new JSONArray().put(new JSONObject()
                .put("sceneNo", SCENE_NO).put("sceneName", "Reading").put("familyId", StandInHome.FAMILY_ID)
                .put("roomId", StandInHome.ROOM_1).put("pic", 1).put("onOffFlag", 2).put("delFlag", 0)
                .put("createTime", now).put("updateTime", now)));
        StandInHome.server().addTableRows("sceneBind", new JSONArray().put(new JSONObject()
                .put("sceneBindId", "sb000000000000000000000000000003").put("sceneNo", SCENE_NO)
                .put("uid", StandInHome.HUB_UID).put("deviceId", lamp).put("order", "on").put("delayTime", 0)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // The rows are added before login, so login finds the scene and its lamp task.
        assertEquals(0, StandInHome.login());

        // Opens the editor on the scene as read from the local store after login.
        IntelligentSceneManagerActivity editor = editor(new SceneDao().getSceneByNo(SCENE_NO));
        editor.findViewById(R.id.btnAddAction).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        SelectDeviceActivity devices = Robolectric.buildActivity(SelectDeviceActivity.class, pick.intent).setup().get();
        StandInHome.idle();
        ListView list = devices.findViewById(R.id.lvDevice);
        // Every adapter row is built and checked by its name; any row named Outlet is tapped,
        // selecting it in the picker.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if ("Outlet".equals(((TextView) item.findViewById(R.id.tv_device_name)).getText().toString())) {
                item.performClick();
            }
        }
        devices.onBarRightClick(null);
        // The picker's result goes back to the editor under the request's Intent, as the platform
        // would deliver it.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        StandInHome.idle();
        ListView tasks = editor.findViewById(R.id.sceneBind_lv);
        // Two rows: the seeded lamp task and the outlet just picked.
        assertEquals(2, tasks.getAdapter().getCount());

        // The outlet's row is found by its device name; tapping its action area starts the action
        // page for a result.
        row(editor, "Outlet").findViewById(R.id.linearAction).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the outlet's action page did not open", choose);
        SelectActionActivity page = Robolectric.buildActivity(SelectActionActivity.class, choose.intent).setup().get();
        // The left bar button backs out without choosing an action.
        page.onBarLeftClick(null);
        assertTrue("the page kept the user", page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertNull("the page returned an action", shadowOf(page).getResultIntent());
        // The cancelled, empty result is fed back so the editor's handling of a cancel runs.
        shadowOf(editor).receiveResult(choose.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StandInHome.idle();
        // Still two rows: the cancel neither removed the new task nor added another.
        assertEquals(2, tasks.getAdapter().getCount());
    }
}
