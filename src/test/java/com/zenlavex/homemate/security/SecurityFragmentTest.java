package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.login.ClientLogin;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The security centre as a Flutter page opens it (a native route to SecurityActivity), for a user
 * logged in against the stand-in server whose family has a door sensor and is armed at home:
 * the list shows the sensor, "away" goes to the server as an arm request (cmd 117), "at home"
 * (already on) sends nothing, and the settings and messages buttons open their screens. The
 * Flutter security_control message arms the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {

    private static final String USER = "user@example.com";
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";
    private static final String FAMILY = "family1";
    private static final String HUB = "a1b2c3d4e5f6";

    private StubCloudServer server;
    private Application app;
    private String userId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubCloudServer(0);
        userId = server.addUser(USER, MD5);
        server.addTableRows("userGatewayBind", new JSONArray().put(new JSONObject()
                .put("bindId", "bind1").put("familyId", FAMILY).put("userId", userId).put("uid", HUB)
                .put("delFlag", 0).put("updateTime", 1704164645L)));
        server.addTableRows("device", new JSONArray().put(new JSONObject()
                .put("deviceId", "door1").put("uid", HUB).put("deviceName", "Front door")
                .put("deviceType", 46).put("roomId", "room1").put("delFlag", 0)
                .put("createTime", 1704164645L).put("updateTime", 1704164645L)));
        server.addTableRows("deviceStatus", new JSONArray().put(new JSONObject()
                .put("statusId", "status1").put("deviceId", "door1").put("uid", HUB).put("online", 1)
                .put("value1", 0).put("delFlag", 0).put("updateTime", 1704164645L)));
        server.addTableRows("security", new JSONArray()
                .put(new JSONObject().put("securityId", "secHome").put("familyId", FAMILY).put("secType", 0)
                        .put("isArm", 0).put("delFlag", 0).put("updateTime", 1704164645L))
                .put(new JSONObject().put("securityId", "secAway").put("familyId", FAMILY).put("secType", 1)
                        .put("isArm", 1).put("delFlag", 0).put("updateTime", 1704164645L)));
        SocketConfig.SERVER_PORT = server.start();
        SocketConfig.SERVER_TLS_PORT = SocketConfig.SERVER_PORT;
        SocketConfig.SERVER_TLS = false;
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        HostManager.saveHost(app, USER, StubCloudServer.HOST);
        MinaSocket.initSocket();
    }

    @After
    public void tearDown() {
        MinaSocket.disconnect(MinaSocket.KEY_SERVER);
        SocketConfig.SERVER_TLS = true;
        server.stop();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ref.get();
    }

    private void logInAndLoadFamily() throws InterruptedException {
        final AtomicReference<String> key = new AtomicReference<>();
        new RequestKey(app) {
            @Override
            public void onRequestResult(int r, String k) {
                key.set(k);
            }

            @Override
            public void onRequestResult(String uid, int r, String k) {
            }
        }.requestServerKey(true, USER, false);
        assertNotNull(await(key));
        final AtomicReference<Integer> login = new AtomicReference<>();
        new ClientLogin(app) {
            @Override
            public void onLoginServerResult(String id, int resultCode) {
                login.set(resultCode);
            }
        }.login(LoginParam.getLoginServerParam(USER, MD5, null));
        assertEquals(Integer.valueOf(0), await(login));
        UserAccountPreferences.saveCurrentUserId(app, userId);
        FamilyPrefs.setCurrentFamilyId(FAMILY);
        for (String table : new String[]{"userGatewayBind", "device", "deviceStatus", "security"}) {
            final AtomicReference<Integer> loaded = new AtomicReference<>();
            LoadTableController loader = LoadTableController.getInstance(app);
            loader.addStateListener((target, notEmpty, code) -> loaded.set(code));
            loader.startLoad(LoadParam.getLoadFamilySingleTableParam(app, FAMILY, table));
            assertEquals(table, Integer.valueOf(0), await(loaded));
        }
    }

    /** The Flutter page pushes the native route to the security screen. */
    private SecurityActivity openFromFlutter() {
        FlutterBoostRouter.getInstance().initFlutterBoost(ViHomeProApp.getInstance());
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("isDark", false);
        FlutterBoost.instance().getPlugin().pushNativeRoute(new FlutterBoostRouteOptions.Builder()
                .pageName(SecurityActivity.class.getName()).arguments(arguments).build());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private int armRequests() {
        int count = 0;
        for (JSONObject request : server.getReceived()) {
            if (request.optInt("cmd") == 117) {
                count++;
            }
        }
        return count;
    }

    private JSONObject lastArmRequest() {
        JSONObject last = null;
        for (JSONObject request : server.getReceived()) {
            if (request.optInt("cmd") == 117) {
                last = request;
            }
        }
        return last;
    }

    private static void idleFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void armingAwayReachesTheServerAndSettingsAndMessagesOpen() throws Exception {
        logInAndLoadFamily();
        SecurityActivity activity = openFromFlutter();
        RecyclerView list = activity.findViewById(R.id.rv_security);
        // header, the sensor, the filler row
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            idleFor(50);
        }
        list.scrollToPosition(1);
        idleFor(100);
        assertTrue("the door sensor is not listed", shows(list, "Front door"));
        list.scrollToPosition(0);
        idleFor(100);

        // "At home" is on already: the code sends nothing for it.
        activity.findViewById(R.id.home_layout).performClick();
        idleFor(300);
        assertEquals(0, armRequests());

        activity.findViewById(R.id.out_layout).performClick();
        for (int i = 0; i < 100 && lastArmRequest() == null; i++) {
            idleFor(50);
        }
        JSONObject sent = lastArmRequest();
        assertNotNull("no arm request reached the server", sent);
        assertEquals(FAMILY, sent.getString("familyId"));
        assertEquals("secAway", sent.getString("securityId"));
        assertEquals(0, sent.getInt("isArm"));
        assertEquals(60, sent.getInt("delay"));
        assertEquals(1, sent.getInt("checkOnline"));

        activity.findViewById(R.id.iv_security_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecuritySettingActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SecuritySettingActivity.class, settings).setup().get().isFinishing());
        activity.findViewById(R.id.iv_security_message).performClick();
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecurityMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SecurityMessageActivity.class, messages).setup().get().isFinishing());

        // The home page's Flutter card arms through the security_control message.
        FlutterMessage.getInstance().handleReceiveMessage(securityCmd(1));
        idleFor(500);
        assertEquals(1, armRequests());
        FlutterMessage.getInstance().handleReceiveMessage(securityCmd(2));
        for (int i = 0; i < 100 && armRequests() < 2; i++) {
            idleFor(50);
        }
        assertEquals(2, armRequests());
        assertEquals("secAway", lastArmRequest().getString("securityId"));
    }

    private static Map<String, Object> securityCmd(int mode) {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "sendSecurityCmd");
        message.put("serial", 5L);
        message.put("mode", mode);
        message.put("checkOnline", 1);
        Map<String, Object> call = new HashMap<>();
        call.put("namespace", "security_control");
        call.put("message", message);
        return call;
    }
}
