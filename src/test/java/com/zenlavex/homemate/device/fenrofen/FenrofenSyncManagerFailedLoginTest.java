package com.zenlavex.homemate.device.fenrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.ViHomeProApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A family with a Fenrofen camera whose platform config the cloud does not give: the SDK login
 * fails, and a later sync (the next family switch) must still run.
 */
@RunWith(RobolectricTestRunner.class)
public class FenrofenSyncManagerFailedLoginTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aFailedSdkLoginLetsTheNextSyncRun() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(14, "Camera", StandInHome.ROOM_1, "b7f6a21d367c4bf59333ed0e944a3ab3");
        assertEquals(0, StandInHome.login());
        FenrofenSdkHelper.getInstance().init(ViHomeProApp.getInstance(), false);

        new FenrofenSyncManager().syncCameras(StandInHome.FAMILY_ID);

        assertNotNull("cmd 148 not sent", StandInHome.awaitRequest(request -> request.optInt("cmd") == 148));
        assertTrue("the sync stays busy after the failed login", StandInHome.waitFor(() -> !FenrofenNameHolder.enabled));
    }
}
