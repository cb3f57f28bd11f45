package com.zenlavex.homemate.device.hub.addhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.searchgateway.bo.GatewayInfo;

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
import java.util.concurrent.atomic.AtomicReference;

/**
 * The hub list after a LAN search, for a user logged in against the stand-in server: adding a
 * found hub shows the progress dialog (the screen asks for it twice in one turn), sends the bind
 * request to the server, and shows the hub as added with the "add devices" bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AddHubsActivityTest {

    private static final String USER = "user@example.com";
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    private StubCloudServer server;
    private ServiceController<ViCenterService> service;

    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new StubCloudServer(0);
        server.addUser(USER, MD5);
        server.addHub("hub-1");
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
        FamilyHelper.setCurrentFamilyId("family-1");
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

    private static AddHubBean hub(String uid) {
        AddHubBean hub = new AddHubBean();
        hub.setUid(uid);
        hub.setHubState(AddHubBean.HUB_STATE_NEW_HUB);
        return hub;
    }

    @Test
    public void addingAFoundHubBindsItToTheFamily() throws Exception {
        ArrayList<AddHubBean> found = new ArrayList<>();
        found.add(hub("hub-1"));
        found.add(hub("hub-2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHubsActivity.class);
        intent.putExtra("unbindHud", found);
        intent.putExtra("boundHub", new ArrayList<AddHubBean>());
        intent.putExtra("gatewayList", new ArrayList<GatewayInfo>());
        AddHubsActivity activity = Robolectric.buildActivity(AddHubsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView hubs = activity.findViewById(R.id.lv_hub_list);
        View firstRow = hubs.getAdapter().getView(hubs.getHeaderViewsCount(), null, hubs);

        // the progress dialog is asked for twice in this turn; the bind's answer dismisses it
        firstRow.findViewById(R.id.tv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject bind = null;
        for (int i = 0; i < 100 && (bind == null || found.get(0).getHubState() != 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject request : server.getReceived()) {
                if (request.optInt("cmd") == 215) {
                    bind = request;
                }
            }
        }
        assertNotNull("no bind request", bind);
        assertEquals("hub-1", bind.getString("uid"));
        assertEquals("family-1", bind.getString("familyId"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
    }
}
