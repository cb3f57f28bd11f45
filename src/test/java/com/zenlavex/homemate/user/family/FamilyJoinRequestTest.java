/*
 * Plays two clients of the same server at once. Alice is the app under test, logged in through
 * StandInHome, while Bob is a raw socket that speaks the server's packet format directly.
 * askToJoin performs three requests in order: the key request, then the login, then the join. The
 * key answer fills the shared session array that the later requests need for their id and key.
 * nextStarted then watches Alice's pages for the activity each step should open.
 */
package com.zenlavex.homemate.user.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Bob asks on his phone to join Alice's family (cmd 226): the server tells Alice, its creator,
 * logged in on hers (info type 35), whose dialog shows his request; she agrees (cmd 227 with its
 * familyJoinId) and his member page opens. Bob's next login opens the main page, the family his.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJoinRequestTest {

    /**
     * Bob's account name, registered on the server with the same password hash as Alice's.
     */
    private static final String BOB = "bob@example.com";

    @After
    public void tearDown() {
        // Runs after every test, even on failure, and stops the server and app state that start()
        // set up.
        StandInHome.stop();
    }

    /** Bob's phone: a plain client of the stand-in server that logs in as Bob and asks to join the family; the answer. */
    private static JSONObject askToJoin(String bobId) throws Exception {
        // A try-with-resources block, so Bob's socket is closed whether or not his three requests
        // succeed.
        try (Socket phone = new Socket(StubCloudServer.HOST, SocketConfig.SERVER_PORT)) {
            // A missing answer ends the read with a timeout exception after WAIT_MS instead of
            // hanging the test.
            phone.setSoTimeout((int) StandInHome.WAIT_MS);
            // session[0] is the session id and session[1] the key; send() fills both from the
            // answer to cmd 0. That request must go first, so the login and join can use them.
            String[] session = {"", null};
            send(phone, session, new JSONObject().put("cmd", 0).put("serial", 1));
            send(phone, session, new JSONObject().put("cmd", 2).put("serial", 2).put("userName", BOB).put("password", StandInHome.MD5));
            return send(phone, session, new JSONObject().put("cmd", 226).put("serial", 3).put("userId", bobId)
                    .put("familyId", StandInHome.FAMILY_ID));
        }
    }

    /** Sends request in the session (its id and key, which the key request (cmd 0) gives) and reads the server's answer to it. */
    private static JSONObject send(Socket phone, String[] session, JSONObject request) throws Exception {
        // Packs the request with the current session id and key before writing it.
        phone.getOutputStream().write(StubCloudServer.pack(request, session[0], session[1]));
        DataInputStream in = new DataInputStream(phone.getInputStream());
        while (true) {
            byte[] packet = new byte[4];
            in.readFully(packet);
            // Bytes 2 and 3 hold the whole packet length, high byte first. For example, 0x01 and
            // 0x2C give 256 + 44 = 300, so the buffer grows to 300 bytes and the rest is read
            // after the first 4.
            packet = Arrays.copyOf(packet, ((packet[2] & 0xFF) << 8) | (packet[3] & 0xFF));
            in.readFully(packet, 4, packet.length - 4);
            // A 'p' at byte 4 marks a packet decrypted without the session key; only the key
            // answer is read this way.
            boolean pk = packet[4] == 'p';
            // The encrypted JSON starts at byte 42 and runs to the end of the packet.
            JSONObject answer = new JSONObject(new String(SecurityAes.decrypt(Arrays.copyOfRange(packet, 42, packet.length),
                    pk ? null : session[1], pk), StandardCharsets.UTF_8));
            // Packets that do not match the request's cmd and serial, such as pushes or other
            // answers, are read and dropped.
            if (answer.optInt("cmd") == request.getInt("cmd") && answer.optLong("serial") == request.getLong("serial")) {
                if (pk) {
                    // Bytes 10 to 41 carry the 32-character session id, trimmed of padding.
                    session[0] = new String(packet, 10, 32, StandardCharsets.UTF_8).trim();
                    session[1] = answer.getString("key");
                }
                return answer;
            }
        }
    }

    /**
     * Unlike the helpers in the other tests, this one skips started activities of other types:
     * each call consumes them, so they are lost to later calls. It gives up after about WAIT_MS.
     */
    private static Intent nextStarted(Activity activity, Class<?> type) throws InterruptedException {
        for (int i = 0; i < StandInHome.WAIT_MS / 20; i++) {
            StandInHome.idle();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            if (opened != null && type.getName().equals(opened.getComponent().getClassName())) {
                return opened;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aJoinRequestReachesTheCreatorWhoAgrees() throws Exception {
        StandInHome.start();
        String bob = StandInHome.server().addUser(BOB, StandInHome.MD5);
        StandInHome.server().addTableRows("account", new JSONArray()
                .put(new JSONObject().put("userId", bob).put("userName", "Bob").put("email", BOB).put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
        assertTrue("the push service was not started", StandInHome.runStartedService(InfoPushService.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Status 0 in the answer to cmd 226 means the server took the request.
        assertEquals(0, askToJoin(bob).getInt("status"));
        Intent opened = nextStarted(main, FamilyInviteDialogActivity.class);
        assertNotNull("the request was not shown", opened);
        FamilyInviteDialogActivity dialog = Robolectric.buildActivity(FamilyInviteDialogActivity.class, opened).setup().get();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("the request's text is not shown", StandInHome.withText(content, "Bob asks to join " + StandInHome.FAMILY_NAME));
        StandInHome.withText(content, dialog.getString(R.string.family_invite_agree)).performClick();
        JSONObject agreed = StandInHome.awaitRequest(r -> r.optInt("cmd") == 227);
        assertNotNull("the request was not agreed", agreed);
        // Agreeing asks the server to add Bob as userType 1.
        assertEquals(1, agreed.getInt("userType"));
        Intent member = nextStarted(dialog, FamilyMemberDetailsActivity.class);
        assertNotNull("Bob's member page did not open", member);
        // The member page receives Bob's FamilyMember under "family_member_key".
        assertEquals(bob, ((FamilyMember) member.getSerializableExtra("family_member_key")).getUserId());

        // Bob's new login: the family is his
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(BOB).getComponent().getClassName());
        // After Bob's login the local store holds the family under his user id.
        assertNotNull(FamilyDao.getInstance().getByUserAndFamilyId(bob, StandInHome.FAMILY_ID));
    }
}
