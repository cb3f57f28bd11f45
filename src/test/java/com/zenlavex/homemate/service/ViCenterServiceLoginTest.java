/*
 * Checks that ViCenterService, started with a login request, logs the account in against a
 * StubCloudServer and announces the outcome with the login-finish broadcast. setUp starts the
 * server on a free port with one account, points both SocketConfig ports at it with TLS off, saves
 * the host as current and for the user, and only then initialises MinaSocket. The test polls the
 * main looper until the broadcast arrives. It then checks for result 0 and for requests with cmd 0
 * and cmd 2 in the server's log. tearDown destroys the service, drops the socket, sets the static
 * TLS flag back to true and stops the server.
 */
package com.zenlavex.homemate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The connection service logs the account in when started with a login request, as the login
 * screen starts it, and tells the app the result with the login-finish broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ViCenterServiceLoginTest {

    private static final String USER = "user@example.com";
    /**
     * Given both to addUser and to the login parameters; the two must match for the login to
     * succeed.
     */
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    private StubCloudServer server;
    private Context context;
    private ServiceController<ViCenterService> service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets start pick a free port and return it.
        server = new StubCloudServer(0);
        server.addUser(USER, MD5);
        SocketConfig.SERVER_PORT = server.start();
        // the login's server channel, without TLS, to the same stand-in
        SocketConfig.SERVER_TLS_PORT = SocketConfig.SERVER_PORT;
        // SocketConfig fields are static and outlive this test, which is why tearDown sets
        // SERVER_TLS back.
        SocketConfig.SERVER_TLS = false;
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        HostManager.saveHost(context, USER, StubCloudServer.HOST);
        MinaSocket.initSocket();
    }

    @After
    public void tearDown() {
        // service stays null if the test failed before building it.
        if (service != null) {
            service.destroy();
        }
        MinaSocket.disconnect(MinaSocket.KEY_SERVER);
        SocketConfig.SERVER_TLS = true;
        server.stop();
    }

    @Test
    public void startingTheServiceWithALoginLogsIn() throws Exception {
        // Stays null until the broadcast arrives; -1 means the intent carried no loginResult.
        final AtomicReference<Integer> result = new AtomicReference<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                result.set(intent.getIntExtra("loginResult", -1));
            }
        }, new IntentFilter("com.zenlavex.vihometv.login_finish_action"));

        Intent intent = new Intent(context, ViCenterService.class);
        intent.putExtra("login", true);
        intent.putExtra("loginConfig", LoginParam.getLoginServerParam(USER, MD5, null));
        // startCommand(0, 1) delivers the login intent with flags 0 and start id 1.
        service = Robolectric.buildService(ViCenterService.class, intent).create().startCommand(0, 1);

        // Makes WAIT_MS / 50 tries of about 50 ms each, running the pending main-looper work
        // (including broadcast delivery) on each pass.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("no login-finish broadcast", result.get());
        assertEquals(0, (int) result.get());
        Set<Integer> cmds = new HashSet<>();
        for (JSONObject request : server.getReceived()) {
            cmds.add(request.getInt("cmd"));
        }
        // A set collects the commands once each; both 0 and 2 must have reached the server.
        assertEquals(true, cmds.contains(0) && cmds.contains(2));
    }
}
