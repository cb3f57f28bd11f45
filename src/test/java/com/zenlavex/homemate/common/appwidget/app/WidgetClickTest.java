package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.sharedPreferences.WidgetPrefs;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps on the four home screen widgets reach the app through WidgetLauncher: a device cell
 * switches the device, a scene cell runs the scene, the security widget arms the family, and the
 * single-device widget opens the device's page.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetClickTest {

    private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private Context app;
    private String lamp;
    private List<JSONObject> sentBefore;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInHome.start();
        lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("scene", new JSONArray().put(new JSONObject()
                .put("sceneNo", "sc000000000000000000000000000001").put("sceneName", "Movie")
                .put("familyId", StandInHome.FAMILY_ID).put("roomId", StandInHome.ROOM_1).put("onOffFlag", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        StandInHome.server().addTableRows("security", new JSONArray().put(new JSONObject()
                .put("securityId", "secHome").put("familyId", StandInHome.FAMILY_ID).put("secType", 0)
                .put("isArm", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        StandInHome.stop();
    }

    /**
     * The four widgets in one run of the app, as the GUIDE's one app start per test class has it:
     * an answer or status report the app takes on the main thread after a test method ended is
     * dropped with Robolectric's reset of the main looper, and the app's event bus then waits for
     * it, so no later login of the class finished.
     */
    @Test
    public void tapsOnTheFourWidgetsReachTheApp() throws Exception {
        // the single-device widget opens the device's page; a device the family does not have
        // opens nothing
        WidgetPrefs.setSingleDeviceWidgetAdded(true);
        Device gone = new Device();
        gone.setDeviceId("d9999999999999999999999999999999");
        Intent stale = new Intent("com.zenlavex.homemate.common.appwidget.common.action_to_control_activity");
        stale.putExtra("extra_appwidget_id", 7);
        stale.putExtra("device", gone);
        new SingleDeviceWidgetProvider().onReceive(app, stale);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Intent open = new Intent("com.zenlavex.homemate.common.appwidget.common.action_to_control_activity");
        open.putExtra("extra_appwidget_id", 7);
        open.putExtra("device", DeviceDao2.getInstance().findByDeviceId(lamp));
        new SingleDeviceWidgetProvider().onReceive(app, open);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no page opened", started);
        assertEquals(lamp, ((Device) started.getSerializableExtra("device")).getDeviceId());

        // a device cell switches the device
        WidgetPrefs.setDeviceWidgetAdded(true);
        run(DeviceWidgetManageService.class);
        Intent tap = new Intent("action_device_grid_item_click");
        tap.putExtra("position", 0);
        new DevicesWidgetProvider().onReceive(app, tap);

        assertNotNull("no control command for the lamp", awaitRequest("deviceId", lamp));

        // the security widget arms the family at home
        WidgetPrefs.setSecurityWidgetAdded(true);
        run(SecurityWidgetManageService.class);
        Intent arm = new Intent();
        arm.addCategory(Intent.CATEGORY_ALTERNATIVE);
        arm.setData(Uri.parse("widgetview:" + R.id.ll_arming_at_home));
        new SecurityWidgetProvider().onReceive(app, arm);

        assertNotNull("no arm request", awaitRequest("securityId", "secHome"));

        // a scene cell runs the scene
        WidgetPrefs.setSceneWidgetAdded(true);
        run(SceneWidgetManageService.class);
        Intent scene = new Intent("action_scene_grid_item_click");
        scene.putExtra("position", 0);
        new ScenesWidgetProvider().onReceive(app, scene);

        assertNotNull("the scene was not run", awaitRequest("sceneNo", "sc000000000000000000000000000001"));
    }

    /** Starts the widget's service as the system does and lists it among the running services. */
    private void run(Class<? extends Service> type) throws Exception {
        int broadcasts = shadowOf((Application) app).getBroadcastIntents().size();
        ServiceController<? extends Service> controller = Robolectric.buildService(type).create().startCommand(0, 1);
        services.add(controller);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, type);
        running.add(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        // the service loads its list on a pool thread; then the widget shows it: its cells, as the
        // launcher asks for them, or the security widget's redraw
        Service service = controller.get();
        assertTrue("the widget shows nothing", StandInHome.waitFor(() -> service instanceof RemoteViewsService
                ? ((RemoteViewsService) service).onGetViewFactory(new Intent()).getCount() > 0
                : shadowOf((Application) app).getBroadcastIntents().subList(broadcasts, shadowOf((Application) app).getBroadcastIntents().size())
                        .stream().anyMatch(sent -> "action_security_update_ui".equals(sent.getAction()))));
        // a widget drops a tap within 500 ms of the last one
        ClickUtil.resetClickTime();
        sentBefore = StandInHome.server().getReceived();
    }

    /**
     * The request the stand-in server got with field = value since the widget's service ran
     * (bounded wait), or null.
     */
    private JSONObject awaitRequest(String field, String value) throws Exception {
        return StandInHome.awaitRequest(r -> !sentBefore.contains(r) && value.equals(r.optString(field)));
    }
}
