/*
 * Runs the app's real socket login against a StubCloudServer started on a free local port for each
 * test. setUp points the static socket config and the saved host at the stub, and tearDown
 * disconnects and puts the TLS flag back. Each test first requests the key and then logs in,
 * because login uses the session the key request opened. Results come back through callbacks on
 * the main looper, which await drains while polling an AtomicReference. The later tests then send
 * a password reset and a table read over that session and check what the stub received and what
 * reached local storage.
 */
package com.zenlavex.homemate.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenlavex.homemate.StandInHome;

import org.robolectric.RuntimeEnvironment;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.model.ResetPassword;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.model.login.ClientLogin;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Session with the cloud server, as the app opens it: the key request (cmd 0) over the Mina socket,
 * then the password login (cmd 2) on the new session, against the stand-in server on 127.0.0.1;
 * then commands on that session and a table read (cmd 4) into the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {

    /**
     * The account registered on the stub; HostManager also stores the host under this name.
     */
    private static final String USER = "user@example.com";
    /**
     * The password hash the stub account is created with; login(MD5) is expected to succeed and
     * any other hash to be refused.
     */
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    private StubCloudServer server;
    private String userId;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 leaves the port choice to start(), whose return value is then written into
        // SocketConfig.
        server = new StubCloudServer(0);
        userId = server.addUser(USER, MD5);
        SocketConfig.SERVER_PORT = server.start();
        // the app's other server channel (Netty, TLS in the field) to the same stand-in
        SocketConfig.SERVER_TLS_PORT = SocketConfig.SERVER_PORT;
        SocketConfig.SERVER_TLS = false;
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        HostManager.saveHost(context, USER, StubCloudServer.HOST);
        // The socket is set up only after the port and host are in place, since it reads them from
        // the static config.
        MinaSocket.initSocket();
    }

    @After
    public void tearDown() {
        MinaSocket.disconnect(MinaSocket.KEY_SERVER);
        SocketConfig.SERVER_TLS = true;
        server.stop();
    }

    /**
     * Polls at most WAIT_MS / 50 times, idling the main looper each round so posted callbacks can
     * set the reference; it returns null if none arrives in time.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ref.get();
    }

    private String requestKey() throws InterruptedException {
        final AtomicReference<String> key = new AtomicReference<>();
        new RequestKey(context) {
            @Override
            public void onRequestResult(int result, String k) {
                // A failed result is stored as "failed:" plus its code so the reference is never
                // left null and the wait ends at once.
                key.set(result == 0 ? k : "failed:" + result);
            }

            // The overload with a uid is not used by the server key request, so it is left empty.
            @Override
            public void onRequestResult(String uid, int result, String k) {
            }
        }.requestServerKey(true, USER, false);
        return await(key);
    }

    private int login(String md5Password) throws InterruptedException {
        final AtomicReference<Integer> result = new AtomicReference<>();
        final AtomicReference<String> loggedInUser = new AtomicReference<>();
        ClientLogin login = new ClientLogin(context) {
            @Override
            public void onLoginServerResult(String id, int resultCode) {
                loggedInUser.set(id);
                result.set(resultCode);
            }
        };
        login.login(LoginParam.getLoginServerParam(USER, md5Password, null));
        Integer code = await(result);
        // The user id is compared only on success, where the stub must report the id addUser
        // returned.
        if (code != null && code == 0) {
            assertEquals(userId, loggedInUser.get());
        }
        // A missing answer maps to -1, which no test expects, so a timeout fails with a readable
        // value.
        return code == null ? -1 : code;
    }

    @Test
    public void keyRequestThenLoginOpensTheSession() throws Exception {
        String key = requestKey();
        assertNotNull("no answer to the key request", key);
        assertFalse(key, key.startsWith("failed"));
        assertEquals(0, login(MD5));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        requestKey();
        // Code 12 is the stub's refusal of a wrong password.
        assertEquals(12, login("0123456789abcdef0123456789abcdef"));
    }

    @Test
    public void aCommandOnTheSessionGetsItsReply() throws Exception {
        requestKey();
        assertEquals(0, login(MD5));
        final String newMd5 = "c33367701511b4f6020ec61ded352059";
        final AtomicReference<Integer> result = new AtomicReference<>();
        new ResetPassword(context) {
            @Override
            public void onResetPasswordResult(long serial, int resultCode) {
                result.set(resultCode);
            }
        }.startResetPassword(newMd5);

        assertEquals(Integer.valueOf(0), await(result));
        List<JSONObject> received = server.getReceived();
        // The reset request is the last message the stub received; cmd 74 is the command it was
        // sent as.
        JSONObject sent = received.get(received.size() - 1);
        assertEquals(74, sent.getInt("cmd"));
        assertEquals(newMd5, sent.getString("password"));
        // After success the new hash is also cached locally under the same account.
        assertEquals(newMd5, UserCache.getMd5Password(context, USER));
    }

    @Test
    public void aTableReadFromTheServerFillsTheLocalTable() throws Exception {
        // The stub serves this row when the family table is read; delFlag 0 marks it as not
        // deleted.
        server.addTableRows("family", new JSONArray().put(new JSONObject()
                .put("familyId", "family1").put("familyName", "Home").put("userId", userId)
                .put("delFlag", 0).put("updateTime", 1704164645L)));
        requestKey();
        assertEquals(0, login(MD5));

        final AtomicReference<Integer> result = new AtomicReference<>();
        LoadTableController loader = LoadTableController.getInstance(context);
        // The listener keeps only the result code; a code of 0 means the load finished.
        loader.addStateListener((target, notEmpty, code) -> result.set(code));
        loader.startLoad(LoadParam.getLoadFamilySingleTableParam(context, "family1", "family"));

        assertEquals(Integer.valueOf(0), await(result));
        // The row must now be in the local family table, read back through FamilyDao.
        Family family = FamilyDao.getInstance().selectFamily("family1");
        assertNotNull(family);
        assertEquals("Home", family.getFamilyName());
    }
}
