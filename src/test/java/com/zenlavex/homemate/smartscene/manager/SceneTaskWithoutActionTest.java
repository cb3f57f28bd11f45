package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.flutter.FlutterSide;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A new scene from the Flutter scene page's "+" whose one task, a bath heater from "Other
 * devices", has no action chosen (the heater has no default): Save is refused with error 10330
 * and nothing is sent; the new scene's editor offers no delete.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTaskWithoutActionTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void taskWithoutActionIsRefused() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(145, "Bath heater", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());

        FlutterSide.openNativePage(CreateSmartSelectConditionActivity.class.getName(), null);
        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AddActionItem manual = new AddActionItem();
        manual.setActionItemText(conditions.getString(R.string.scene));
        conditions.onItemClick(null, manual);
        CreateSmartSelectTaskActivity tasks = Robolectric.buildActivity(CreateSmartSelectTaskActivity.class,
                shadowOf(conditions).getNextStartedActivity()).setup().get();
        tasks.onItemClick(null, new AddActionItem(1, 10, 0, tasks.getString(R.string.device_other)));
        SelectDeviceActivity others = Robolectric.buildActivity(SelectDeviceActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        ListView devices = others.findViewById(R.id.lvDevice);
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            View item = devices.getAdapter().getView(i, null, devices);
            if (StandInHome.withText(item, "Bath heater") != null) {
                item.performClick();
            }
        }
        others.onBarRightClick(null);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class,
                shadowOf(others).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        assertEquals(1, ((ListView) editor.findViewById(R.id.sceneBind_lv)).getAdapter().getCount());
        assertFalse(editor.findViewById(R.id.deleteBtn).isShown());

        SceneScreens.tap(editor.findViewById(R.id.btn_save));
        StandInHome.idle();
        assertNotNull(StandInHome.withText(ShadowToast.getLatestToast().getView(), editor.getString(R.string.BIND_NONE_ORDER)));
        assertFalse(editor.isFinishing());
        for (JSONObject request : StandInHome.server().getReceived()) {
            assertFalse("sent: " + request, request.optInt("cmd") == 191 || request.optInt("cmd") == 194);
        }
    }
}
