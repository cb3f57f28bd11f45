package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

        IntelligentSceneManagerActivity editor = SceneScreens.newScene("Bath heater");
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
