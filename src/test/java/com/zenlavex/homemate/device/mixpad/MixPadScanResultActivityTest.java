package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page a scanned MixPad's QR code leads to (MixPadScanResultActivity, as MixPadQrCodeHandler
 * opens it): "next" asks the server to hand the MixPad's authorizations over to the current family
 * (cmd 313), for a user logged in against the stand-in server; its answer ends the page's loading.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadScanResultActivityTest {

    private static final String MIXPAD_UID = "mixpad0000000001";

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void nextHandsTheScannedMixPadToTheFamily() throws Exception {
        assertEquals(0, StandInHome.login());
        Intent intent = new Intent().putExtra("uid", MIXPAD_UID).putExtra("is_data_migration", false)
                .putExtra("isLoopSearchBind", false);
        MixPadScanResultActivity result = Robolectric.buildActivity(MixPadScanResultActivity.class, intent).setup().get();
        assertEquals(result.getString(R.string.scan_qr_code_result),
                ((NavigationBar) result.findViewById(R.id.nbTitle)).getTitleTextView().getText().toString());

        result.findViewById(R.id.nextButton).performClick();

        JSONObject request = StandInHome.awaitRequest(r -> r.optInt("cmd") == 313 && r.toString().contains(MIXPAD_UID));
        assertNotNull("the hand-over reached no server", request);
        JSONObject handOver = new JSONObject(request.getString("request"));
        assertEquals(StandInHome.FAMILY_ID, handOver.getString("familyId"));
        // the server's answer (the family's devices, no clashing authorization) ends the loading:
        // the MixPad is bound and the page goes on to the MixPad's next page
        assertTrue("the page stayed loading", StandInHome.waitFor(() -> result.isFinishing() && !result.isDialogShowing()));
    }
}
