package com.zenlavex.homemate;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velravik.sdk.http.annotation.UrlAnnotationParser;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.ap.ShadowHostWifiManager;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.core.reconnect.Reconnect;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.model.LocationUploader;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultListener;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.stub.server.StubHostLocator;
import com.zenlavex.homemate.stub.server.StubVelravikPlatform;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.KeyboardUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * A user logged in against the stand-in cloud server on 127.0.0.1, with one family ("Home"), one
 * floor, two rooms, a hub and the devices added with {@link #addDevice}, all as the server's
 * family query and table reads give them and as the app's own login saves them.
 * <pre>
 *     StandInHome.start();
 *     String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
 *     StandInHome.login();          // the family is current, the rows are in the database
 *     ...
 *     StandInHome.stop();           // in &#64;After
 * </pre>
 * One start per test class is the rule (the app's singletons live across test methods).
 */
public final class StandInHome {

    public static final String USER = "user@example.com";
    public static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";
    public static final String FAMILY_ID = "f0000000000000000000000000000001";
    public static final String FAMILY_NAME = "Home";
    public static final String FLOOR_ID = "fl000000000000000000000000000001";
    public static final String ROOM_1 = "r0000000000000000000000000000001";
    public static final String ROOM_2 = "r0000000000000000000000000000002";
    public static final String ROOM_1_NAME = "Living room";
    public static final String ROOM_2_NAME = "Bedroom";
    /** The hub's uid; every device of the family hangs under it. */
    public static final String HUB_UID = "a0b1c2d3e4f5";
    public static final int HUB_TYPE = 44;
    public static final String HUB_DEVICE_ID = "d0000000000000000000000000000000";

    /**
     * Bound of every wait for a stand-in's answer: generous, for a busy machine; a wait returns as soon
     * as its condition holds, so a passing run never waits it out.
     */
    public static final long WAIT_MS = 120000;
    /** How far {@link #awaitRequestAdvancing} moves the main thread's clock each round. */
    private static final Duration ADVANCE_STEP = Duration.ofMillis(50);

    private static StubCloudServer server;
    private static StubVelravikPlatform platform;
    private static StubHostLocator locator;
    /** The host locator the app names. */
    private static final String LOCATOR_URL = ServerUrls.lgsBaseUrl;
    private static String userId;
    private static JSONArray devices;
    private static JSONArray statuses;
    private static JSONObject gateway;
    /** The families the server holds: the user's, and those added with {@link #addFamily}. */
    private static JSONArray families;
    private static int deviceCount;
    private static ServiceController<ViCenterService> service;
    /** The family's creator when the user logs in as a plain member ({@link #loginAsMember}). */
    private static String creator;

    private StandInHome() {
    }

    /**
     * After the app's first launch on this install ({@link #firstLaunch}), starts the stand-in
     * server (TCP and HTTP) with the user, the family, its floor, two rooms and the hub, and points the app's socket, login channel and HTTP layer at it; and the camera
     * platform's stand-in ({@link #platform()}, no account or cameras yet), which the Velravik SDK's
     * platform calls are pointed at; and the host locator's, which each login asks first.
     */
    public static StubCloudServer start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InstalledApk.sign(context);
        freshProcess();
        firstLaunch(context);
        server = new StubCloudServer(0);
        userId = server.addUser(USER, MD5);
        server.addHub(HUB_UID);
        devices = new JSONArray();
        statuses = new JSONArray();
        gateway = new JSONObject();
        families = new JSONArray();
        deviceCount = 0;
        addRow(HUB_DEVICE_ID, HUB_TYPE, "Hub", ROOM_1);

        SocketConfig.SERVER_PORT = server.start();
        // the login's server channel, without TLS, to the same stand-in
        SocketConfig.SERVER_TLS_PORT = SocketConfig.SERVER_PORT;
        SocketConfig.SERVER_TLS = false;
        OkHttpRequestClient.SERVER = server.startHttp();
        // the location upload too goes to the stand-in's HTTP side
        LocationUploader.SERVER = OkHttpRequestClient.SERVER;
        platform = new StubVelravikPlatform();
        UrlAnnotationParser.setPlatformBaseUrl(platform.start());
        // the host lookup before each login, and the album's picture host it names
        locator = new StubHostLocator();
        ServerUrls.lgsBaseUrl = locator.start();
        // the host a login falls back to when it has none (e.g. after the phone login drops it)
        SocketConfig.SERVER_HOST = StubCloudServer.HOST;
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        HostManager.saveHost(context, USER, StubCloudServer.HOST);
        MinaSocket.initSocket();
        return server;
    }

    /**
     * A device of the given type in roomId under the hub; returns its deviceId. Call before
     * {@link #login()}.
     */
    public static String addDevice(int deviceType, String name, String roomId) throws JSONException {
        String deviceId = String.format("d%031d", deviceCount);
        addRow(deviceId, deviceType, name, roomId);
        return deviceId;
    }

    /** Same as {@link #addDevice(int, String, String)}, for a device of the given model. */
    public static String addDevice(int deviceType, String name, String roomId, String model) throws JSONException {
        String deviceId = addDevice(deviceType, name, roomId);
        devices.getJSONObject(devices.length() - 1).put("model", model);
        return deviceId;
    }

    /** Another family the server holds beside the user's (e.g. another user's), as its "family" row. */
    public static void addFamily(JSONObject family) {
        families.put(family);
    }

    /**
     * Sets another column of a device row added with {@link #addDevice} (e.g. "subDeviceType",
     * "version"), as the server's device table gives it. Call before {@link #login()}.
     */
    public static void setDeviceField(String deviceId, String name, Object value) throws JSONException {
        setField(devices, deviceId, name, value);
    }

    /**
     * Sets another column of the hub's gateway row (e.g. "systemVersion"), as the server's gateway
     * table gives it. Call before {@link #login()}.
     */
    public static void setGatewayField(String name, Object value) throws JSONException {
        gateway.put(name, value);
    }

    /**
     * Sets another column of a device's status row (e.g. "online", "value4"), as the server's
     * deviceStatus table gives it. Call before {@link #login()}.
     */
    public static void setStatusField(String deviceId, String name, Object value) throws JSONException {
        setField(statuses, deviceId, name, value);
    }

    /**
     * Gives a device added with {@link #addDevice} a uid of its own (e.g. a Wi-Fi camera's), bound to
     * the family as the hub is. Call before {@link #login()}.
     */
    public static void setOwnUid(String deviceId, String uid) throws JSONException {
        setField(devices, deviceId, "uid", uid);
        setField(statuses, deviceId, "uid", uid);
    }

    private static void setField(JSONArray rows, String deviceId, String name, Object value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (deviceId.equals(rows.getJSONObject(i).getString("deviceId"))) {
                rows.getJSONObject(i).put(name, value);
            }
        }
    }

    private static void addRow(String deviceId, int deviceType, String name, String roomId) throws JSONException {
        long now = System.currentTimeMillis();
        devices.put(new JSONObject()
                .put("deviceId", deviceId).put("uid", HUB_UID).put("deviceType", deviceType)
                .put("deviceName", name).put("roomId", roomId).put("extAddr", "00124b00" + String.format("%08d", deviceCount))
                .put("endpoint", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now));
        statuses.put(new JSONObject()
                .put("statusId", "s" + deviceId.substring(1)).put("deviceId", deviceId).put("uid", HUB_UID)
                .put("online", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now));
        deviceCount++;
    }

    /**
     * Logs the user in as the app does (the connection service started with a login), and waits
     * (bounded) until the login finished with the family current and the table reads saved its
     * devices. Returns the login result (0 on success).
     */
    public static int login() throws Exception {
        long now = System.currentTimeMillis();
        // the family, held as the server's row (kept with what the app changes in it, across logins)
        boolean held = false;
        for (int i = 0; i < families.length(); i++) {
            held |= FAMILY_ID.equals(families.getJSONObject(i).optString("familyId"));
        }
        if (!held) {
            families.put(new JSONObject()
                    .put("familyId", FAMILY_ID).put("familyName", FAMILY_NAME).put("creator", creator != null ? creator : userId)
                    .put("userId", userId).put("isAdmin", creator != null ? 0 : 1).put("userType", creator != null ? 1 : 0).put("idc", 0)
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        server.addTableRows("family", families);
        // the family's bind of each uid its devices hang under: the hub's, and a camera's or
        // MixPad's own, made the day before (a camera lists no alarm from before its bind)
        long bound = now - TimeUnit.DAYS.toMillis(1);
        JSONArray binds = new JSONArray();
        Set<String> uids = new LinkedHashSet<>();
        for (int i = 0; i < devices.length(); i++) {
            String uid = devices.getJSONObject(i).getString("uid");
            if (uids.add(uid)) {
                binds.put(new JSONObject()
                        .put("bindId", String.format("b%031d", uids.size())).put("uid", uid).put("familyId", FAMILY_ID)
                        .put("userId", userId).put("userType", 0).put("delFlag", 0).put("createTime", bound).put("updateTime", bound));
            }
        }
        server.addTableRows("userGatewayBind", binds);
        server.addTableRows("floor", new JSONArray().put(new JSONObject()
                .put("floorId", FLOOR_ID).put("floorName", "1F").put("familyId", FAMILY_ID).put("userId", userId)
                .put("sequence", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        server.addTableRows("room", new JSONArray()
                .put(new JSONObject().put("roomId", ROOM_1).put("roomName", ROOM_1_NAME).put("floorId", FLOOR_ID)
                        .put("roomType", 1).put("sequence", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now))
                .put(new JSONObject().put("roomId", ROOM_2).put("roomName", ROOM_2_NAME).put("floorId", FLOOR_ID)
                        .put("roomType", 2).put("sequence", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        server.addTableRows("gateway", new JSONArray().put(gateway
                .put("gatewayId", "g0000000000000000000000000000001").put("uid", HUB_UID).put("model", "hub")
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        server.addTableRows("device", devices);
        server.addTableRows("deviceStatus", statuses);

        return startLogin();
    }

    private static int startLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<Integer> result = new AtomicReference<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                result.set(intent.getIntExtra("loginResult", -1));
            }
        };
        context.registerReceiver(receiver, new IntentFilter("com.zenlavex.vihometv.login_finish_action"));
        // the result of the family's table reads, which the login's own result (0) doesn't tell
        final AtomicReference<Integer> load = new AtomicReference<>();
        ResultListener loaded = load::set;
        LoginManager.getInstance(context).addLoginStatusListener(loaded);
        Intent intent = new Intent(context, ViCenterService.class);
        intent.putExtra("login", true);
        intent.putExtra("loginConfig", LoginParam.getLoginServerParam(USER, MD5, null));
        if (service == null) {
            service = Robolectric.buildService(ViCenterService.class, intent).create().startCommand(0, 1);
        } else {
            service.withIntent(intent).startCommand(0, 2);
        }

        // waitFor moves the main thread's clock on, so that the app's retries and timeouts run (a
        // request whose answer came before the app listened for it is sent again)
        BooleanSupplier loadFailed = () -> load.get() != null && load.get() != 0;
        waitFor(() -> result.get() != null && (result.get() != 0 || isSaved() || loadFailed.getAsBoolean()));
        context.unregisterReceiver(receiver);
        LoginManager.getInstance(context).removeLoginStatusListener(loaded);
        idle();
        if (result.get() == null) {
            throw new AssertionError("the login against the stand-in server did not finish in " + WAIT_MS + " ms");
        }
        if (result.get() == 0 && !isSaved()) {
            if (loadFailed.getAsBoolean()) {
                // the table reads failed (10322: one timed out on a loaded machine)
                return load.get();
            }
            throw new AssertionError("the login finished, but the family's rows were not saved in " + WAIT_MS + " ms");
        }
        return result.get();
    }

    /** Whether the family is the current one, its hub bound, and every device row given saved. */
    private static boolean isSaved() {
        if (!FAMILY_ID.equals(FamilyHelper.getCurrentFamilyId()) || DeviceDao2.getInstance().queryAllByFamily(FAMILY_ID).isEmpty()) {
            return false;
        }
        for (int i = 0; i < devices.length(); i++) {
            if (DeviceDao2.getInstance().findByDeviceId(devices.optJSONObject(i).optString("deviceId")) == null) {
                return false;
            }
        }
        return true;
    }

    /** Logs in as {@link #login} does, as a plain member (userType 1) of the family another user created. */
    public static int loginAsMember(String familyCreator) throws Exception {
        creator = familyCreator;
        return login();
    }

    /** Runs the main thread with its clock going on until done holds (bounded: WAIT_MS); whether it holds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < WAIT_MS / 50 && !done.getAsBoolean(); i++) {
            idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * The user joins the Wi-Fi network ssid (a device's hotspot, or her home network with its
     * password) in the system settings, as a page asks her to; the host's Wi-Fi makes it the
     * connected one, if it is in range.
     */
    public static void joinInSettings(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"" + ssid + "\"";
        // the user types the network's password, if it has one
        String password = ((ShadowHostWifiManager) Shadow.extract(wifi)).getPassword(ssid);
        if (password != null) {
            network.preSharedKey = "\"" + password + "\"";
            network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        wifi.enableNetwork(wifi.addNetwork(network), true);
        idle();
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        Message message;
        while ((message = nextMessage(true)) != null) {
            message.getTarget().dispatchMessage(message);
        }
    }

    /**
     * Moves the main thread's clock on by step, running each message as it comes due, as
     * ShadowPausedLooper.idleFor does, with {@link #idle}.
     */
    private static void idleFor(Duration step) {
        long end = SystemClock.uptimeMillis() + step.toMillis();
        for (Message next = nextMessage(false); next != null && next.getWhen() <= end; next = nextMessage(false)) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, next.getWhen() - SystemClock.uptimeMillis())));
            idle();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
        idle();
    }

    /**
     * The main thread's next message (the first asynchronous one behind a sync barrier), and if
     * take, only when due, taken off the queue; one step under the queue's lock. Robolectric (4.18.1
     * on SDK 35) reads the head's time and takes the head in two steps, so a pool thread's
     * removeMessages between them ran whatever came next however far off it was due (the login's
     * two-minute timeout ended a login in its first 50 ms).
     */
    private static Message nextMessage(boolean take) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        MessageQueueFields fields = reflector(MessageQueueFields.class, queue);
        synchronized (queue) {
            Message previous = null;
            Message message = fields.getMessages();
            while (message != null && (message.getTarget() == null || previous != null && !message.isAsynchronous())) {
                previous = message;
                message = reflector(MessageFields.class, message).getNext();
            }
            if (!take || message == null) {
                return message;
            }
            if (message.getWhen() > SystemClock.uptimeMillis()) {
                return null;
            }
            Message next = reflector(MessageFields.class, message).getNext();
            if (previous != null) {
                reflector(MessageFields.class, previous).setNext(next);
            } else {
                fields.setMessages(next);
            }
            if (next == null) {
                fields.setLast(previous);
            }
            if (message.isAsynchronous()) {
                fields.setAsyncMessageCount(fields.getAsyncMessageCount() - 1);
            }
            return message;
        }
    }

    /** The fields of SDK 35's MessageQueue that {@link #nextMessage} reads and writes. */
    @ForType(MessageQueue.class)
    private interface MessageQueueFields {
        @Accessor("mMessages")
        Message getMessages();

        @Accessor("mMessages")
        void setMessages(Message message);

        @Accessor("mLast")
        void setLast(Message message);

        @Accessor("mAsyncMessageCount")
        int getAsyncMessageCount();

        @Accessor("mAsyncMessageCount")
        void setAsyncMessageCount(int count);
    }

    /** A queued message's link to the next. */
    @ForType(Message.class)
    private interface MessageFields {
        @Accessor("next")
        Message getNext();

        @Accessor("next")
        void setNext(Message next);
    }

    /**
     * Waits (bounded) until the server got a request that matches, running what the main thread has
     * queued meanwhile; returns the first such request in the order they came, or null if none came.
     */
    public static JSONObject awaitRequest(Predicate<JSONObject> match) throws InterruptedException {
        return awaitRequest(StandInHome::idle, match);
    }

    /**
     * Same as {@link #awaitRequest(Predicate)}, but each round moves the main thread's clock on by
     * 50 ms, so that delayed messages run too (a page that sends from a delayed message).
     */
    public static JSONObject awaitRequestAdvancing(Predicate<JSONObject> match) throws InterruptedException {
        return awaitRequest(() -> idleFor(ADVANCE_STEP), match);
    }

    private static JSONObject awaitRequest(Runnable step, Predicate<JSONObject> match) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            step.run();
            for (JSONObject request : server.getReceived()) {
                if (match.test(request)) {
                    return request;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Logs in from the login page with account and password "123456" ({@link #MD5}); the page the login opens. */
    public static Intent logInFromPage(String account) throws Exception {
        return logInFromPage(account, "123456");
    }

    /** Logs in from the login page with account and password; the page the login opens. */
    public static Intent logInFromPage(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(account);
        ((EditText) form.getChildAt(1)).setText(password);
        form.getChildAt(2).performClick();
        if (!waitFor(login::isFinishing)) {
            throw new AssertionError("the login did not finish");
        }
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Runs, as Android would, the last start of the given service that the app asked for (e.g. the
     * location service a page starts); whether it had asked.
     */
    public static boolean runStartedService(Class<? extends Service> type) {
        Intent started = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        if (started != null) {
            Robolectric.buildService(type, started).create().startCommand(0, 1);
        }
        return started != null;
    }

    /** Taps the confirm button of the dialog fragment the activity shows last; whether it shows one. */
    public static boolean confirmDialog(FragmentActivity activity) {
        DialogFragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                shown = (DialogFragment) fragment;
            }
        }
        if (shown != null) {
            shown.getDialog().findViewById(R.id.confirmBtn).performClick();
        }
        return shown != null;
    }

    /** Adds to out the text of each TextView shown under view (itself included), in order. */
    public static void shownTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Measures and lays out view on a 1080 px wide, 20000 px high screen, so that a list binds all its rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** The first view under view (itself included) that shows text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static StubCloudServer server() {
        return server;
    }

    /** The camera platform's stand-in. */
    public static StubVelravikPlatform platform() {
        return platform;
    }

    /** The user's id as the stand-in server gave it. */
    public static String userId() {
        return userId;
    }

    /** Stops the connection service and the stand-in server; the settings go back. */
    public static void stop() {
        creator = null;
        if (service != null) {
            service.destroy();
            service = null;
        }
        MinaSocket.disconnect(MinaSocket.KEY_SERVER);
        SocketConfig.SERVER_TLS = true;
        OkHttpRequestClient.SERVER = null;
        LocationUploader.SERVER = null;
        if (server != null) {
            server.stop();
            server = null;
        }
        if (platform != null) {
            platform.stop();
            platform = null;
            UrlAnnotationParser.setPlatformBaseUrl(null);
        }
        if (locator != null) {
            locator.stop();
            locator = null;
            ServerUrls.lgsBaseUrl = LOCATOR_URL;
        }
    }

    /**
     * What the app's first launch did on this install before anyone logged in, as the launcher does
     * it: the privacy terms agreed and the guide seen (LaunchActivity.onPrivacyResult,
     * prepareStartup), and its one-time migration of stored data (initSharedPrefsAsync), which
     * finds none. A launcher started after the login then treats the stored login as its own.
     */
    private static void firstLaunch(Context context) {
        AppPreferences.setLaunchPrivacy(0);
        AppPreferences.saveAppData(context);
        AppPreferences.setFirstUserGuide(false);
        UserAccountPreferences.adaptOldData(context);
        WifiPasswordPrefs.migrateOldWifiData(context);
        UserAccountPreferences.clearRoomImgUrlOnce(context);
    }

    /**
     * A fresh app process: the process-wide login session, login manager, current family and
     * server reconnect (made with the app of its process, whose stored session it reads) start
     * empty, and the fast-tap guard has seen no tap (the clock starts again with each test).
     */
    private static void freshProcess() throws Exception {
        reset(LoginSessionManager.class, "instance");
        reset(LoginManager.class, "instance");
        reset(FamilyHelper.class, "currentFamilyId");
        reset(ActivityStackManager.class, "instance");
        reset(Reconnect.class, "sReconnect");
        Field lastTap = KeyboardUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        // EventBus hands events to the main thread behind one message to its poster at a time; a
        // message that the last test's end took off the main looper leaves the poster waiting for
        // it for good (no key answer reaches the login), so each bus's poster is sent one
        wake(de.greenrobot.event.EventBus.getDefault());
        wake(org.greenrobot.eventbus.EventBus.getDefault());
    }

    private static void wake(Object bus) throws Exception {
        Field field = bus.getClass().getDeclaredField("mainThreadPoster");
        field.setAccessible(true);
        Handler poster = (Handler) field.get(bus);
        poster.sendMessage(poster.obtainMessage());
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
