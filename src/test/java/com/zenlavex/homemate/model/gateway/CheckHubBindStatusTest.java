package com.zenlavex.homemate.model.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.authority.HomeMateAuthorityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.QueryFamilyDeviceAuthority;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.searchgateway.data.HubIpCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hub logins of a user whose family has a hub and a MixPad: the MixPad (a hub of the family's
 * device table) takes the user's login, a hub the family doesn't have answers offline (not a
 * password error, which logs the user out), and the MixPad's device authority is answered with
 * the family's devices.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckHubBindStatusTest {

    private static final String MIXPAD_UID = "b0c1d2e3f4a5";
    private static final String OTHER_HUB_UID = "ffffffffffff";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** The result of the app's hub check (key request, then login), tried again once if none came. */
    private static Integer check(Application context, String uid) throws InterruptedException {
        Map<String, Integer> results = new ConcurrentHashMap<>();
        for (int attempt = 0; attempt < 2 && results.isEmpty(); attempt++) {
            new CheckHubBindStatus(context) {
                @Override
                public void onHubBindStatus(String hubUid, int result) {
                    results.put(hubUid, result);
                }
            }.check(uid);
            for (int i = 0; i < StandInHome.WAIT_MS / 20 && results.isEmpty(); i++) {
                StandInHome.idle();
                Thread.sleep(20);
            }
        }
        return results.get(uid);
    }

    @Test
    public void theMixPadTakesTheLoginAndAnotherHubIsOffline() throws Exception {
        StandInHome.start();
        String mixPad = StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        StandInHome.setOwnUid(mixPad, MIXPAD_UID);
        assertEquals(0, StandInHome.login());
        Application context = RuntimeEnvironment.getApplication();
        // the hubs as the local search leaves them; the stand-in plays them
        SocketConfig.HUB_PORT = SocketConfig.SERVER_PORT;
        HubIpCache.saveHubIp(context, MIXPAD_UID, StubCloudServer.HOST);
        HubIpCache.saveHubIp(context, OTHER_HUB_UID, StubCloudServer.HOST);

        assertEquals(Integer.valueOf(0), check(context, MIXPAD_UID));
        assertEquals("offline", Integer.valueOf(8), check(context, OTHER_HUB_UID));
        assertNull("the user was sent to log in", shadowOf(context).getNextStartedActivity());

        Map<String, Integer> authority = new ConcurrentHashMap<>();
        new QueryFamilyDeviceAuthority() {
            @Override
            public void onQueryDeviceAuthorityResult(BaseEvent event) {
                authority.put("result", event.getResult());
            }
        }.queryMixPadDeviceAuthority(MIXPAD_UID, StandInHome.FAMILY_ID);
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && authority.isEmpty(); i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(0), authority.get("result"));
        assertEquals("the hub and the MixPad", 2, HomeMateAuthorityDao.getInstance().getMixPadDeviceAuthorities(MIXPAD_UID).size());
    }
}
