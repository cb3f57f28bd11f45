package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.QRCodeDao;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.fragment.ManuallyFragment;
import com.zenlavex.homemate.device.manage.add.fragment.ScanCode2Fragment;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A MixPad's QR code scanned on the add screen's scan tab: the token of a MixPad logged into the
 * app's server opens the MixPad's result page, or the family's join page for a MixPad bound in a
 * family; a token the server doesn't know, with the app's own
 * server as the code's domain, is an expired code (manual add with the error); with a domain of
 * the same IDC the result page opens; with a domain of another IDC the app switches to that
 * server (on this machine) and asks again there, and back to its own server when that fails too.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadQrScanTest {

    private static final String MIXPAD_UID = "mp0011223344";
    private static final String BOUND_UID = "mp5566778899";
    private static final String CODE = "https://www.vendor.example/mixpad.html?id=185&content=";
    /** Another server of the app's IDC, and one of another IDC (reached on this machine). */
    private static final String SAME_IDC_DOMAIN = "cn2.server.example";
    private static final String OTHER_IDC_DOMAIN = "localhost";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void scannedMixPadCodeLeadsByItsServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StubCloudServer server = StandInHome.start();
        server.addTableRows("qrCode", new JSONArray().put(new JSONObject().put("qrCodeId", "qr185").put("qrCodeNo", "185")
                .put("type", "mixpad").put("delFlag", 0)));
        // a new MixPad, and one bound in the family
        StandInHome.setOwnUid(StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1), BOUND_UID);
        server.addTableRows("mixPadToken", new JSONArray().put(new JSONObject().put("token", "held").put("uid", MIXPAD_UID))
                .put(new JSONObject().put("token", "bound").put("uid", BOUND_UID)));
        server.addTableRows("idcDomain", new JSONArray().put(new JSONObject().put("domain", StubCloudServer.HOST).put("idc", "cn"))
                .put(new JSONObject().put("domain", SAME_IDC_DOMAIN).put("idc", "cn"))
                .put(new JSONObject().put("domain", OTHER_IDC_DOMAIN).put("idc", "eu")));
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> new QRCodeDao().findByQrCodeNo(185) != null));

        Intent held = scan(CODE + "held&domain=" + StubCloudServer.HOST);
        assertEquals(MixPadScanResultActivity.class.getName(), held.getComponent().getClassName());
        assertEquals(MIXPAD_UID, held.getStringExtra("uid"));

        Intent bound = scan(CODE + "bound&domain=" + StubCloudServer.HOST);
        assertEquals(FamilyCaptureResultActivity.class.getName(), bound.getComponent().getClassName());
        assertEquals(StandInHome.FAMILY_ID, ((Family) bound.getSerializableExtra("family_key")).getFamilyId());

        // an old code: its token unknown on the app's own server
        Intent expired = scan(CODE + "old&domain=" + StubCloudServer.HOST);
        assertEquals(NewDeviceAddActivity.class.getName(), expired.getComponent().getClassName());
        assertEquals(1, expired.getIntExtra(NewDeviceAddActivity.initShowTabIndexKey, -1));
        assertEquals(560, ManuallyFragment.scanErrorCode);

        Intent sameIdc = scan(CODE + "other&domain=" + SAME_IDC_DOMAIN);
        assertEquals(MixPadScanResultActivity.class.getName(), sameIdc.getComponent().getClassName());
        assertNull(sameIdc.getStringExtra("uid"));

        ManuallyFragment.scanErrorCode = 0;
        Intent otherIdc = scan(CODE + "other&domain=" + OTHER_IDC_DOMAIN);
        assertTrue(StandInHome.waitFor(() -> StubCloudServer.HOST.equals(HostManager.getCurrentServerHost())));
        // asked on the app's server at the same-IDC scan, then here and again on the switched server
        assertEquals(3, tokenQueries("other"));
        assertEquals(NewDeviceAddActivity.class.getName(), otherIdc.getComponent().getClassName());
        assertEquals(560, ManuallyFragment.scanErrorCode);
    }

    /** How many token lookups (cmd 265) of token the server received. */
    private static int tokenQueries(String token) {
        int count = 0;
        for (JSONObject request : StandInHome.server().getReceived()) {
            count += request.optInt("cmd") == 265 && token.equals(request.optString("token")) ? 1 : 0;
        }
        return count;
    }

    /** Scans code from the add screen's scan tab; the page the code opens. */
    private static Intent scan(String code) throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewDeviceAddActivity.class)
                .putExtra(NewDeviceAddActivity.initShowTabIndexKey, 2);
        NewDeviceAddActivity add = Robolectric.buildActivity(NewDeviceAddActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScanCode2Fragment scan = null;
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScanCode2Fragment) {
                scan = (ScanCode2Fragment) fragment;
            }
        }
        // what the camera's analyzer hands on after decoding the code the MixPad shows
        scan.handleDecode(code);
        Intent[] next = new Intent[1];
        StandInHome.waitFor(() -> next[0] != null || (next[0] = shadowOf(add).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }
}
