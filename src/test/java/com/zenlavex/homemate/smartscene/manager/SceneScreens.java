package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the scene tests do on the scene pages and read back: the scene editor opened on a scene or
 * on a new one, its task rows, the Flutter scene list, and a new login on a phone without the scene.
 */
final class SceneScreens {

    private SceneScreens() {
    }

    /** The scene editor opened on the scene, as the scene list opens it. */
    static IntelligentSceneManagerActivity editor(Scene scene) {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putExtra("scene", scene).putExtra("is_edit_scene", true);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, edit).setup().get();
        StandInHome.idle();
        return editor;
    }

    /**
     * The editor of a new scene, made from the Flutter scene page's "+" as a manual scene whose first
     * task is the device of that name, picked from "Other devices".
     */
    static IntelligentSceneManagerActivity newScene(String device) {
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
        check(others, device);
        others.onBarRightClick(null);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class,
                shadowOf(others).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        return editor;
    }

    /** Marks the device of that name in the device picker's list. */
    static void check(SelectDeviceActivity picker, String name) {
        ListView devices = picker.findViewById(R.id.lvDevice);
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            View item = devices.getAdapter().getView(i, null, devices);
            if (name.equals(((TextView) item.findViewById(R.id.tv_device_name)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not in the device list");
    }

    /** The editor's task row, as its task list shows it, whose place names that device. */
    static View row(IntelligentSceneManagerActivity editor, String name) {
        for (View row : shownRows(editor)) {
            if (((TextView) row.findViewById(R.id.tvLocation)).getText().toString().contains(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " has no task row shown");
    }

    /** The places the editor opened on the scene shows for its tasks. */
    static List<String> tasksShown(Scene scene) {
        List<String> shown = new ArrayList<>();
        for (View row : shownRows(editor(scene))) {
            shown.add(((TextView) row.findViewById(R.id.tvLocation)).getText().toString());
        }
        return shown;
    }

    /** The rows the editor's task list shows, laid out on the screen as it is now. */
    private static List<View> shownRows(IntelligentSceneManagerActivity editor) {
        StandInHome.layout(editor.getWindow().getDecorView());
        ListView tasks = editor.findViewById(R.id.sceneBind_lv);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < tasks.getChildCount(); i++) {
            if (tasks.getChildAt(i).isShown()) {
                rows.add(tasks.getChildAt(i));
            }
        }
        return rows;
    }

    /** A tap a second after the last, past the page's guard against fast taps. */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * A new login on a phone that holds none of the scene and its tasks; waits (bounded) until the
     * family's tables read after it brought the scene and its tasks.
     */
    static void newLogin(String sceneNo) throws Exception {
        new SceneDao().deleteSceneByNo(sceneNo);
        new SceneBindDao().deleteBindsBySceneNo(sceneNo);
        assertEquals(0, StandInHome.login());
        assertTrue("the scene was not read back", StandInHome.waitFor(() -> new SceneDao().getSceneByNo(sceneNo) != null
                && !new SceneBindDao().selSceneBindsByScene(sceneNo).isEmpty()));
    }

    /** What the Flutter scene page's list of all scenes gets (scene_manage, allScene). */
    static String listedScenes(long serial) throws InterruptedException {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "allScene");
        message.put("serial", serial);
        FlutterSide.send("scene_manage", message);
        Map<String, Object> reply = FlutterSide.awaitReply(serial);
        assertNotNull("no scene list", reply);
        return String.valueOf(JsonUtil2.getMap("message", reply).get("data"));
    }

    /** The scene's task of that device, as the phone holds it. */
    static SceneBind bindOf(String sceneNo, String deviceId) {
        for (SceneBind bind : new SceneBindDao().selSceneBindsByScene(sceneNo)) {
            if (deviceId.equals(bind.getDeviceId())) {
                return bind;
            }
        }
        return null;
    }
}
