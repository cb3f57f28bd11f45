/*
 * Builds a logged-in family in StandInHome with one device and a type-8 cameraInfo row for it,
 * starts the Flutter engine, launches MainActivity, and asks FlutterSide for camera platform views
 * by deviceId. An unknown deviceId must give a bare TextView. A known one must give a
 * FenrofenPlayerView showing the device and room names, whose click starts
 * BaseDeviceSettingActivity with the Device as the "device" extra. The second test checks that
 * after dispose() a Dart message on the card's channel finds no handler. Each test starts
 * StandInHome itself; tearDown stops it.
 */
package flutter.camera.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.flutter.camera.FenrofenPlayerView;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * A Fenrofen camera (camera info type 8) on the Flutter home: the home embeds its camera card (the
 * platform view the app registers on the engine), which is the camera's live view; a tap opens
 * the camera's device page. A card for a device the family lacks stays blank.
 */
@RunWith(RobolectricTestRunner.class)
public class FenrofenCameraCardTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void homeCameraCardIsTheLiveViewAndOpensTheDevicePage() throws Exception {
        StandInHome.start();
        // addDevice returns the new device's id, which both the cameraInfo row and the card
        // parameters use.
        String cameraId = StandInHome.addDevice(14, "Garden camera", StandInHome.ROOM_2);
        long now = System.currentTimeMillis();
        // The row ties this device to the hub's uid with type 8; createTime and updateTime are
        // both the current time.
        StandInHome.server().addTableRows("cameraInfo", new JSONArray().put(new JSONObject()
                .put("cameraInfoId", "c0000000000000000000000000000001").put("uid", StandInHome.HUB_UID)
                .put("deviceId", cameraId).put("type", 8).put("delFlag", 0)
                .put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        // the engine starts on consent at launch, before the main screen that hosts the home
        FlutterSide.engine();
        Robolectric.buildActivity(MainActivity.class).setup();

        Map<String, Object> unknown = new HashMap<>();
        unknown.put("deviceId", "d9999999999999999999999999999999");
        // View id 1. An unknown deviceId must not throw; it must yield exactly the TextView class,
        // not a subclass such as a player view.
        View blank = FlutterSide.createPlatformView(CameraPlatformView.VIEW_TYPE, 1, unknown).getView();
        assertEquals(TextView.class, blank.getClass());

        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", cameraId);
        // isDark is passed as the string "true", not as a Boolean.
        params.put("isDark", "true");
        View card = FlutterSide.createPlatformView(CameraPlatformView.VIEW_TYPE, 2, params).getView();
        assertTrue("card is " + card, card instanceof FenrofenPlayerView);
        assertEquals("Garden camera", ((TextView) card.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(StandInHome.ROOM_2_NAME, ((TextView) card.findViewById(R.id.tv_room_name)).getText().toString());

        card.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started activities instead of running them; getNextStartedActivity
        // takes the oldest recorded intent from the application.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        assertEquals(BaseDeviceSettingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(cameraId, ((Device) opened.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void aDisposedCardNoLongerListensOnItsChannel() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        FlutterSide.engine();
        Robolectric.buildActivity(MainActivity.class).setup();

        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", "d9999999999999999999999999999999");
        // View id 3; the card's channel name is VIEW_TYPE with this id appended, the name the
        // dispatch below targets.
        PlatformView card = FlutterSide.createPlatformView(CameraPlatformView.VIEW_TYPE, 3, params);
        // getView() comes before dispose(), so the card has built its view before it is torn down.
        card.getView();
        card.dispose();

        Map<String, Object> message = new HashMap<>();
        message.put("namespace", "cameraControl");
        message.put("message", new HashMap<String, Object>());
        // The message is a codec-encoded map with the cameraControl namespace and an empty body; a
        // false result means no handler on that channel took it.
        assertFalse("the disposed card still handles its channel", FlutterSide.engine().getDartExecutor()
                .dispatchMessageFromDart(CameraPlatformView.VIEW_TYPE + 3,
                        StandardMessageCodec.INSTANCE.encodeMessage(message), null));
    }
}
