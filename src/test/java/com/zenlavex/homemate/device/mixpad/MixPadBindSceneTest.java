/*
 * A scene row for the family and ROOM_1 is put in the server's scene table before login. The bind
 * page's add icon opens SelectBindSceneActivity, which is built, made visible and polled until its
 * list holds two entries. The entry at position 1 is clicked before Finish, and the cmd 260
 * request that follows is checked for the hub uid, the family and the scene's number.
 */
package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A MixPad's scene binding (its settings' "scene" row opens MixPadBindActivity with the bound
 * scenes; "add" opens SelectBindSceneActivity): the family's scene from the server's table read is
 * listed, and picking it and tapping Finish sends the authority list (cmd 260) for the MixPad.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadBindSceneTest {

    /**
     * The scene's number is used both in the seeded row and in the objId check.
     */
    private static final String SCENE_NO = "sc000000000000000000000000000001";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void pickedSceneIsSentAsTheMixPadsAuthority() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("scene", new JSONArray().put(new JSONObject()
                .put("sceneNo", SCENE_NO).put("sceneName", "Movie")
                .put("familyId", StandInHome.FAMILY_ID).put("roomId", StandInHome.ROOM_1).put("onOffFlag", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MixPadBindActivity.class)
                .putExtra("device", mixPad).putExtra("mixpadAuthorityDevice", false);
        MixPadBindActivity bind = Robolectric.buildActivity(MixPadBindActivity.class, open).setup().get();
        StandInHome.idle();
        // right_iv is the add icon that opens the picker.
        bind.findViewById(R.id.right_iv).performClick();
        Intent started = shadowOf(bind).getNextStartedActivity();
        assertEquals(SelectBindSceneActivity.class.getName(), started.getComponent().getClassName());

        // visible() attaches the window, so the list can be laid out and given child views further
        // on.
        ActivityController<SelectBindSceneActivity> controller = Robolectric.buildActivity(SelectBindSceneActivity.class, started).setup().visible();
        SelectBindSceneActivity select = controller.get();
        ListView list = select.findViewById(R.id.lv_scene);
        // Each round moves the main looper 50 ms and sleeps 50 ms for background work, for at most
        // WAIT_MS / 50 rounds, until the list holds two entries.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && list.getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("the family's scene is not listed", 2, list.getCount());
        list.measure(0, 0);
        // Without measure and layout the ListView has no child views, and getChildAt(1) would
        // return null.
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(1);
        // Position 1 is the family's scene; another entry sits at position 0.
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        select.findViewById(R.id.right_tv).performClick();

        JSONObject request = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 260);
        assertNotNull("no authority list was sent", request);
        // The request carries HUB_UID as its uid, not the MixPad's device id.
        assertEquals(StandInHome.HUB_UID, request.optString("uid"));
        assertEquals(StandInHome.FAMILY_ID, request.optString("familyId"));
        assertEquals(SCENE_NO, request.getJSONArray("dataList").getJSONObject(0).optString("objId"));
    }
}
