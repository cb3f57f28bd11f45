package com.zenlavex.homemate.device.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.control.MixSwitchOneKeySetPanelNewActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding a new mix switch's key to a scene: the device router opens the new mix switch key page
 * (BaseMixSwitchNewActivity) for a new model on new firmware, with its key's row shown; a tap on a
 * key opens the bind-type page for that key, the scene tab picks a scene and saving hands the new
 * scene bind (type 2, the scene's number) back to the key page; saving with nothing chosen closes
 * the page without a bind, and saving a picked device that has no key action asks for an action.
 */
@RunWith(RobolectricTestRunner.class)
public class MixSwitchSelectBindTypeActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void keyIsBoundToAScene() throws Exception {
        StandInHome.start();
        // a one-key mix switch of a new model on new firmware
        String switchId = StandInHome.addDevice(135, "Mix switch", StandInHome.ROOM_1, "68cd193365744ec6a0b2d6aa474f9e42");
        StandInHome.setDeviceField(switchId, "version", "4.0.0.0");
        String curtainId = StandInHome.addDevice(4, "Curtain", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixSwitch = DeviceDao2.getInstance().getDevice(switchId);
        Intent open = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), mixSwitch);
        assertEquals(MixSwitchOneKeySetPanelNewActivity.class.getName(), open.getComponent().getClassName());
        Activity keys = Robolectric.buildActivity(MixSwitchOneKeySetPanelNewActivity.class, open).setup().get();
        assertEquals("the key's row is hidden", View.VISIBLE, keys.findViewById(R.id.panel_v1).getVisibility());

        keys.findViewById(R.id.layoutPanelV1).performClick();
        Intent bind = Shadows.shadowOf(keys).getNextStartedActivity();
        assertEquals(MixSwitchSelectBindTypeActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(1, bind.getIntExtra("keyNo", -1));

        // the mistake: save with nothing chosen closes the page without a bind
        Thread.sleep(1100);
        MixSwitchSelectBindTypeActivity empty = Robolectric.buildActivity(MixSwitchSelectBindTypeActivity.class, bind).setup().get();
        empty.onRightButtonClick(null);
        assertTrue(empty.isFinishing());
        assertNull(Shadows.shadowOf(empty).getResultIntent());

        // the mistake: a picked curtain has no action for the key, so saving asks for one
        Thread.sleep(1100);
        MixSwitchSelectBindTypeActivity noAction = Robolectric.buildActivity(MixSwitchSelectBindTypeActivity.class, bind).setup().get();
        noAction.findViewById(R.id.curtain_check_ll).performClick();
        Intent pickCurtain = Shadows.shadowOf(noAction).getNextStartedActivity();
        Shadows.shadowOf(noAction).receiveResult(pickCurtain, Activity.RESULT_OK,
                new Intent().putExtra("device", DeviceDao2.getInstance().getDevice(curtainId)));
        Thread.sleep(1100);
        noAction.onRightButtonClick(null);
        assertFalse(noAction.isFinishing());
        List<String> shown = new ArrayList<>();
        StandInHome.shownTexts(ShadowToast.getLatestToast().getView(), shown);
        assertTrue(shown.toString(), shown.contains(noAction.getString(R.string.please_select_action)));

        Thread.sleep(1100);
        MixSwitchSelectBindTypeActivity page = Robolectric.buildActivity(MixSwitchSelectBindTypeActivity.class, bind).setup().get();
        page.findViewById(R.id.scene_check_ll).performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(SelectSceneActivity.class.getName(), pick.getComponent().getClassName());
        Scene scene = new Scene();
        scene.setSceneNo("scene-7");
        scene.setSceneId(7);
        scene.setSceneName("Good night");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("scene", scene));
        Thread.sleep(1100);
        page.onRightButtonClick(null);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        RemoteBind saved = (RemoteBind) shadow.getResultIntent().getSerializableExtra("checkRemoteBind");
        assertEquals("scene-7", saved.getBindedDeviceId());
        assertEquals(2, saved.getDeviceType());
        assertEquals(1, saved.getKeyNo());
        assertEquals("scene control", saved.getCommand());
    }
}
