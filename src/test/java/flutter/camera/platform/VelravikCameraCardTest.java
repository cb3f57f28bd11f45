/*
 * Sets up a logged-in family whose camera device has its own uid and a type-3 cameraInfo row, then
 * starts the Flutter engine and MainActivity. The test then acts as the Flutter home. It sends a
 * commonDevice request on device_manage for the orb_video_camera class and waits for the reply
 * with the same serial, which must list only this camera. It creates the card for that camera and
 * expects a VelravikPlayerView with the device and room names. Finally it checks that a click
 * starts VelravikDeviceVideoActivity, which, built from that intent, shows the device name as its
 * title.
 */
package flutter.camera.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.flutter.camera.VelravikPlayerView;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Velravik camera (camera info type 3, with its own uid) from the Flutter home: the home asks
 * the camera handler for the family's cameras, embeds the camera card for one of them (the
 * platform view the app registers on the engine), and a tap on the card opens the camera's
 * full-screen live page.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikCameraCardTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void homeCameraCardOpensTheLivePage() throws Exception {
        StandInHome.start();
        String cameraId = StandInHome.addDevice(14, "Porch camera", StandInHome.ROOM_1);
        // the camera is no hub's device: it has its own uid
        String cameraUid = "vr0000000000000000000001";
        // The cameraInfo row below uses this same uid instead of HUB_UID.
        StandInHome.setOwnUid(cameraId, cameraUid);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("cameraInfo", new JSONArray().put(new JSONObject()
                .put("cameraInfoId", "c0000000000000000000000000000001").put("uid", cameraUid)
                .put("deviceId", cameraId).put("type", 3).put("delFlag", 0)
                .put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        // the engine starts on consent at launch, before the main screen that hosts the home
        FlutterSide.engine();
        Robolectric.buildActivity(MainActivity.class).setup();

        Map<String, Object> ask = new HashMap<>();
        ask.put("action", "commonDevice");
        ask.put("className", Collections.singletonList("orb_video_camera"));
        // The serial pairs request and reply: awaitReply(31L) waits for the answer carrying the
        // same number.
        ask.put("serial", 31L);
        FlutterSide.send("device_manage", ask);
        Map<String, Object> reply = FlutterSide.awaitReply(31L);
        assertNotNull("no camera list", reply);
        // The camera list sits under message.data in the reply; exactly one entry is expected,
        // because only one device was added.
        List<?> cameras = (List<?>) JsonUtil2.getMap("message", reply).get("data");
        assertEquals(1, cameras.size());
        assertEquals(cameraId, ((Map<?, ?>) cameras.get(0)).get("deviceId"));

        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", cameraId);
        // isDark is the string "false" here; only the card's type and texts are checked.
        params.put("isDark", "false");
        View card = FlutterSide.createPlatformView(CameraPlatformView.VIEW_TYPE, 1, params).getView();
        assertTrue("card is " + card, card instanceof VelravikPlayerView);
        assertEquals("Porch camera", ((TextView) card.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(StandInHome.ROOM_1_NAME, ((TextView) card.findViewById(R.id.tv_room_name)).getText().toString());

        card.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", live);
        assertEquals(VelravikDeviceVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(cameraId, ((Device) live.getSerializableExtra("device")).getDeviceId());
        // The intent from the click is used to build the page, so the page gets the same "device"
        // extra.
        VelravikDeviceVideoActivity page = Robolectric.buildActivity(VelravikDeviceVideoActivity.class, live).setup().get();
        // The title is read only after StandInHome.idle(), not straight after setup.
        StandInHome.idle();
        assertEquals("Porch camera", ((NavigationBar) page.findViewById(R.id.titleBar)).getTitleTextView().getText().toString());
    }
}
