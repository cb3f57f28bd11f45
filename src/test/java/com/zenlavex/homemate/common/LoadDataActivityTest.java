/*
 * Each test runs the loading screen against a local StubCloudServer, with credentials for a user
 * that server knows. setUp clears the two login singletons, starts the server on a free port and
 * points the socket settings and saved hosts at it without TLS. loadWith then saves the password
 * hash and builds the activity. It pumps the main looper until the activity finishes, and it fails
 * if the activity never does. The first test expects the main screen as the next started activity.
 * The second removes the active network and expects no started activity and no request on the
 * server. tearDown disconnects the socket, sets the TLS flag back and stops the server.
 */
package com.zenlavex.homemate.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loading screen: logs the stored user in against the stand-in cloud server on 127.0.0.1, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadDataActivityTest {

    private static final String USER = "user@example.com";
    /**
     * This hash is registered with the server in setUp and saved as the stored credentials, so the
     * stored login matches the server's account.
     */
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    private StubCloudServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Both singletons are cleared before anything else in setUp, so no login state from an
        // earlier test reaches this one.
        freshSingleton(com.zenlavex.homemate.model.login.LoginManager.class);
        freshSingleton(com.zenlavex.homemate.core.LoginSessionManager.class);
        // Port 0 lets the server pick a free port; start() returns the bound port, which becomes
        // SERVER_PORT.
        server = new StubCloudServer(0);
        String userId = server.addUser(USER, MD5);
        SocketConfig.SERVER_PORT = server.start();
        // The TLS port is pointed at the same plain port and TLS is switched off, so either port
        // setting reaches this server without a handshake.
        SocketConfig.SERVER_TLS_PORT = SocketConfig.SERVER_PORT;
        SocketConfig.SERVER_TLS = false;
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        HostManager.saveHost(context, USER, StubCloudServer.HOST);
        MinaSocket.initSocket();
        UserAccountPreferences.saveCurrentUserId(context, userId);
    }

    /** Each test is a fresh app process: the process-wide login objects start empty. */
    private static void freshSingleton(Class<?> type) throws Exception {
        // A static field named instance must exist on the class, or getDeclaredField throws
        // NoSuchFieldException and the setup fails.
        java.lang.reflect.Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        // The receiver is null because the field is static; writing null drops the object left by
        // an earlier test.
        field.set(null, null);
    }

    @After
    public void tearDown() {
        MinaSocket.disconnect(MinaSocket.KEY_SERVER);
        // SERVER_TLS is static and outlives this test, so it is set back to true for tests that
        // follow.
        SocketConfig.SERVER_TLS = true;
        server.stop();
    }

    private LoadDataActivity loadWith(String md5Password) throws InterruptedException {
        UserAccountPreferences.saveUserCredentials(context, USER, md5Password, true);
        LoadDataActivity activity = Robolectric.buildActivity(LoadDataActivity.class,
                new Intent(context, LoadDataActivity.class)).setup().get();
        // The loop runs at most WAIT_MS / 50 rounds and stops early once the activity is
        // finishing. Each round runs the tasks posted to the main thread, then sleeps 50 ms so the
        // socket threads can answer. For example, a WAIT_MS of 10000 allows 200 rounds.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the loading screen never finished", activity.isFinishing());
        return activity;
    }

    @Test
    public void storedLoginLoadsAndOpensMainScreen() throws Exception {
        LoadDataActivity activity = loadWith(MD5);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("main screen not opened", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkClosesWithoutMainScreen() throws Exception {
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadDataActivity activity = loadWith(MD5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An empty received list shows that the login never reached the server.
        assertTrue(server.getReceived().isEmpty());
    }
}
