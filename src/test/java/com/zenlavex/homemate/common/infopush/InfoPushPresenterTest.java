/*
 * setUp starts a StubCloudServer with one user who owns one family and points the socket settings
 * and hosts at it without TLS. logIn saves a returning user's preferences and starts
 * ViCenterService with a login request. It waits for the login-finish broadcast, then creates
 * InfoPushService from the service intents the app started. The test opens the main screen and
 * pushes cmd 82 messages through server.push. It polls the next started activity with nextStarted
 * and counts the app's receipts in the server's received requests with receipts. tearDown destroys
 * the service if one was built, disconnects, sets TLS back on and stops the server.
 */
package com.zenlavex.homemate.common.infopush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.message.CommonMessageActivity;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.user.family.FamilyDeletedDialogActivity;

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

import java.util.concurrent.atomic.AtomicReference;

/**
 * Messages the server pushes (cmd 82) while the main screen is in front, as a user logged in
 * through the connection service gets them: the push service hands them on, the receipt goes back
 * to the server, the message's dialog opens; a notification tap opens the message's page.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPushPresenterTest {

    private static final String USER = "user@example.com";
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";
    /**
     * The same family id is used in the table row, the current family preference, the login
     * parameters and every push.
     */
    private static final String FAMILY = "family1";

    private StubCloudServer server;
    private Application app;
    private String userId;
    private ServiceController<ViCenterService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubCloudServer(0);
        userId = server.addUser(USER, MD5);
        // The row names this user as owner, so the login's table read gives the user this family.
        server.addTableRows("family", new JSONArray().put(new JSONObject()
                .put("familyId", FAMILY).put("familyName", "Home").put("userId", userId)
                .put("delFlag", 0).put("updateTime", 1704164645L)));
        SocketConfig.SERVER_PORT = server.start();
        SocketConfig.SERVER_TLS_PORT = SocketConfig.SERVER_PORT;
        SocketConfig.SERVER_TLS = false;
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        HostManager.saveHost(app, USER, StubCloudServer.HOST);
        MinaSocket.initSocket();
    }

    @After
    public void tearDown() {
        // service is still null if setUp or logIn failed before the service was built.
        if (service != null) {
            service.destroy();
        }
        MinaSocket.disconnect(MinaSocket.KEY_SERVER);
        SocketConfig.SERVER_TLS = true;
        server.stop();
    }

    /**
     * This runs millis / 50 rounds of one idle and a 50 ms sleep, so idleFor(500) is 10 rounds and
     * any value under 50 does nothing.
     */
    private static void idleFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A returning user: the connection service logs in, and starts the push service. */
    private void logIn() throws Exception {
        AppPreferences.saveAppData(app);
        AppPreferences.setLaunchPrivacy(0);
        AppPreferences.setFirstUserGuide(false);
        UserAccountPreferences.saveUserCredentials(app, USER, MD5, true);
        UserAccountPreferences.saveCurrentUserId(app, userId);
        FamilyPrefs.setCurrentFamilyId(FAMILY);
        // The receiver stores the loginResult extra, or -1 if that extra is missing; null means
        // the login-finish broadcast has not arrived yet.
        final AtomicReference<Integer> result = new AtomicReference<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                result.set(intent.getIntExtra("loginResult", -1));
            }
        }, new IntentFilter("com.zenlavex.vihometv.login_finish_action"));
        Intent intent = new Intent(app, ViCenterService.class);
        intent.putExtra("login", true);
        intent.putExtra("loginConfig", LoginParam.getLoginServerParam(USER, MD5, FAMILY));
        // create() and then startCommand with flags 0 and start id 1 deliver the login intent as a
        // system start would.
        service = Robolectric.buildService(ViCenterService.class, intent).create().startCommand(0, 1);
        // the login goes through the connection service's own channel; slow on a loaded machine
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && result.get() == null; i++) {
            idleFor(50);
        }
        // Anything but 0, including no broadcast at all, fails here.
        assertEquals(Integer.valueOf(0), result.get());
        Intent started;
        // This drains the queue of started services and skips the others. The first
        // InfoPushService intent is built and created with that intent. If there is none, the test
        // fails.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (InfoPushService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(InfoPushService.class, started).create();
                return;
            }
        }
        throw new AssertionError("the push service was not started");
    }

    /**
     * A receipt is any request the server received with cmd 82 and the same messageId, so a
     * repeated receipt for one message raises the count above 1.
     */
    private int receipts(String messageId) {
        int count = 0;
        for (JSONObject request : server.getReceived()) {
            if (request.optInt("cmd") == 82 && messageId.equals(request.optString("messageId"))) {
                count++;
            }
        }
        return count;
    }

    private JSONObject familyPush(String messageId, int infoType) throws Exception {
        // The data field is sent as a JSON string made by toString, not as a nested object, and
        // every push carries serial 7001.
        return new JSONObject().put("cmd", 82).put("serial", 7001).put("messageId", messageId)
                .put("familyId", FAMILY).put("infoType", infoType).put("text", "Home")
                .put("data", new JSONObject().put("familyId", FAMILY).put("userId", userId)
                        .put("familyName", "Home").put("familyJoinId", "join1").put("result", 0).toString());
    }

    /**
     * This polls for up to millis in 50 ms rounds and returns the first activity the screen
     * started, or null; 10000 allows 200 rounds.
     */
    private static Intent nextStarted(MainActivity main, int millis) throws InterruptedException {
        Intent opened = null;
        for (int i = 0; i < millis / 50 && opened == null; i++) {
            idleFor(50);
            opened = shadowOf(main).getNextStartedActivity();
        }
        return opened;
    }

    @Test
    public void pushesOpenTheirDialogsOverTheMainScreen() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After half a second of idling, the empty loop below drains every activity the screen
        // opened at start, so later checks see only what the pushes open.
        idleFor(500);
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        // The family was deleted: its dialog opens, and the server gets the receipt.
        assertTrue("no logged-in connection", server.push(familyPush("m1", 33)) > 0);
        // A 10 second wait gives the push time to reach the app and open its dialog.
        Intent opened = nextStarted(main, 10000);
        assertNotNull("nothing opened", opened);
        assertEquals(FamilyDeletedDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, receipts("m1"));

        // The server sends the same message again: the app has handled it already.
        server.push(familyPush("m1", 33));
        // The shorter 1500 ms wait is enough to show that nothing opens, and the count staying at
        // 1 shows that no second receipt was sent.
        assertNull(nextStarted(main, 1500));
        assertEquals(1, receipts("m1"));

        // A notification tap hands the main screen an answer to a join request.
        Intent tap = new Intent(app, MainActivity.class).putExtra("message", familyPush("m2", 74).toString());
        // A second MainActivity is built from the tap intent, and its own started activities are
        // polled.
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        opened = nextStarted(tapped, 10000);
        assertNotNull("nothing opened on the tap", opened);
        assertEquals(CommonMessageActivity.class.getName(), opened.getComponent().getClassName());
    }
}
