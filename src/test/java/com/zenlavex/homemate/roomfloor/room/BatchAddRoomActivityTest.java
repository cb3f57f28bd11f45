package com.zenlavex.homemate.roomfloor.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.service.ViCenterService;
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

import java.util.concurrent.atomic.AtomicReference;

/**
 * Adding several rooms to a floor at once, for a user logged in against the stand-in server: the
 * title bar's save sends nothing while no room is picked, and sends the picked rooms to the floor.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchAddRoomActivityTest {

    private static final String USER = "user@example.com";
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    private StubCloudServer server;
    private ServiceController<ViCenterService> service;

    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new StubCloudServer(0);
        server.addUser(USER, MD5);
        SocketConfig.SERVER_PORT = server.start();
        SocketConfig.SERVER_TLS_PORT = SocketConfig.SERVER_PORT;
        SocketConfig.SERVER_TLS = false;
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        HostManager.saveHost(context, USER, StubCloudServer.HOST);
        MinaSocket.initSocket();
        final AtomicReference<Integer> result = new AtomicReference<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                result.set(intent.getIntExtra("loginResult", -1));
            }
        }, new IntentFilter("com.zenlavex.vihometv.login_finish_action"));
        Intent login = new Intent(context, ViCenterService.class);
        login.putExtra("login", true);
        login.putExtra("loginConfig", LoginParam.getLoginServerParam(USER, MD5, null));
        service = Robolectric.buildService(ViCenterService.class, login).create().startCommand(0, 1);
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Integer.valueOf(0), result.get());
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        MinaSocket.disconnect(MinaSocket.KEY_SERVER);
        SocketConfig.SERVER_TLS = true;
        server.stop();
    }

    private JSONObject addRoomsRequest() {
        for (JSONObject request : server.getReceived()) {
            if (request.optInt("cmd") == 270) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void savingSendsThePickedRoomsToTheFloor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchAddRoomActivity.class);
        intent.putExtra("family_id_key", "family-1");
        intent.putExtra("it_floor_id", "floor-1");
        intent.putExtra("it_sequence", 0);
        intent.putExtra("it_edit_type", 10);
        BatchAddRoomActivity activity = Robolectric.buildActivity(BatchAddRoomActivity.class, intent).setup().get();
        ListView rooms = activity.findViewById(R.id.lVBatchRoom);
        String firstRoom = activity.getResources().getStringArray(R.array.room_array)[0];

        activity.findViewById(R.id.right_tv).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, addRoomsRequest());

        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.rootLayout).performClick();
        activity.findViewById(R.id.right_tv).performClick();
        JSONObject request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            request = addRoomsRequest();
        }
        assertNotNull("no add-rooms request", request);
        assertEquals("floor-1", request.getString("floorId"));
        assertEquals(USER, request.getString("userName"));
        assertEquals(firstRoom, request.getJSONArray("rooms").getJSONObject(0).getString("roomName"));
        assertEquals(1, request.getJSONArray("rooms").length());
    }
}
