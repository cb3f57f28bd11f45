/*
 * Seeds the cloud's userGatewayBind table with a row that puts the lock's Bluetooth address in
 * another family, and adds that family. It then opens the Bluetooth lock add page from the
 * scheme's intent and taps next. It polls the pages that page starts until the binded page
 * appears, and checks that it carries that family's id and the is_ble_binded flag. Each test
 * starts, logs in and seeds its own state; tearDown stops StandInHome afterwards.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceAddHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Adding a Bluetooth lock that is bound in another family: the lock asks for its key, the add page
 * asks the cloud where the lock is bound and shows the "already bound" page for that family.
 */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceBindedTest {

    /**
     * The seeded bind row and the added family share this id, and the binded page's familyId extra
     * must equal it.
     */
    private static final String OTHER_FAMILY = "f0000000000000000000000000000002";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void lockBoundElsewhereOpensBindedPage() throws Exception {
        StandInHome.start();
        // The test goes on only when login returns 0.
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();
        StandInLock lock = StandInLock.lock().bound();
        long now = System.currentTimeMillis();
        // The row keys the lock by its blueExtAddr as uid, in OTHER_FAMILY with delFlag 0; both
        // times are the same current millis.
        StandInHome.server().addTableRows("userGatewayBind", new JSONArray().put(new JSONObject()
                .put("bindId", "b0000000000000000000000000000009").put("uid", lock.blueExtAddr()).put("familyId", OTHER_FAMILY)
                .put("userId", "u0000000000000000000000000000009").put("userType", 0).put("delFlag", 0)
                .put("createTime", now).put("updateTime", now)));
        StandInHome.addFamily(new JSONObject()
                .put("familyId", OTHER_FAMILY).put("familyName", "Neighbours"));

        Intent intent = DeviceAddHelper.getNextIntent(RuntimeEnvironment.getApplication(), DeviceAddHelper.SCHEME_BLESMARTLOCK_T1);
        intent.putExtra("add_device_scheme", DeviceAddHelper.SCHEME_BLESMARTLOCK_T1);
        BleDeviceConfig1Activity page = Robolectric.buildActivity(BleDeviceConfig1Activity.class, intent).setup().get();
        StandInHome.idle();
        // Clears the click timer so the next button does not drop this tap as too soon after an
        // earlier one.
        ClickUtil.resetClickTime();
        page.findViewById(R.id.nextButton).performClick();

        AtomicReference<Intent> binded = new AtomicReference<>();
        // Each getNextStartedActivity call takes one started intent, so pages other than the
        // binded one are skipped and lost; waitFor returning false on timeout fails the assertion.
        assertTrue(StandInHome.waitFor(() -> {
            Intent started = shadowOf(page).getNextStartedActivity();
            if (started != null && BleDeviceBindedActivity.class.getName().equals(started.getComponent().getClassName())) {
                binded.set(started);
            }
            return binded.get() != null;
        }));
        assertEquals(OTHER_FAMILY, binded.get().getStringExtra("familyId"));
        // The default false makes a missing extra fail the check.
        assertTrue(binded.get().getBooleanExtra("is_ble_binded", false));
    }
}
