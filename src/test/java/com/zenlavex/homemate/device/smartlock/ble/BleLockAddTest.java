package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Adding a Bluetooth lock ("smartlock/t1"): the add page finds the lock, binds it to the family
 * and gives the cloud the key the lock made, then shows the add result (add a user, or later);
 * after a new login the lock is in the family, named by its model's product name.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockAddTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void addedLockIsInTheFamily() throws Exception {
        StandInHome.start();
        StandInLock lock = StandInLock.lock();
        // the lock model's description, as the cloud holds it
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc-lock").put("model", lock.model()).put("delFlag", 0)));
        StandInHome.server().addTableRows("deviceLanguage", new JSONArray().put(new JSONObject().put("deviceLanguageId", "lang-lock")
                .put("dataId", "desc-lock").put("language", "en").put("productName", "Smart lock T1").put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();

        Intent result = addThroughAddPages();
        // the add result offers to add a user now or later
        BleLockAddResultActivity resultPage = Robolectric.buildActivity(BleLockAddResultActivity.class, result).setup().get();
        assertEquals(resultPage.getString(R.string.add_user), ((Button) resultPage.findViewById(R.id.btn_add_lock_user)).getText().toString());
        assertEquals(resultPage.getString(R.string.add_later), ((Button) resultPage.findViewById(R.id.btn_add_later)).getText().toString());
        JSONObject key = StandInHome.awaitRequest(r -> r.optInt("cmd") == 257);
        assertEquals(lock.privateKey(), key.getString("password"));
        assertEquals(lock.blueExtAddr(), key.getString("blueExtAddr"));

        // a new login: the family's devices hold the lock, with its Bluetooth address
        assertEquals(0, StandInHome.login());
        Device added = DeviceDao2.getInstance().findLatestBlueDevice(lock.blueExtAddr());
        assertNotNull(added);
        assertEquals(107, added.getDeviceType());
        assertEquals(lock.zigbeeMac(), added.getUid());
        assertEquals("Smart lock T1", added.getDeviceName());
    }

    /**
     * Adds the lock from the add pages, as the user does (logged in, Bluetooth on): the add page's
     * "next" finds the lock, binds it and gives the cloud its key; the add result page it opens.
     * The add page's fail dialog, a toast or another page it opens fails at once, named.
     */
    static Intent addThroughAddPages() throws Exception {
        Intent intent = DeviceAddHelper.getNextIntent(RuntimeEnvironment.getApplication(), DeviceAddHelper.SCHEME_BLESMARTLOCK_T1);
        intent.putExtra("add_device_scheme", DeviceAddHelper.SCHEME_BLESMARTLOCK_T1);
        BleDeviceConfig1Activity page = Robolectric.buildActivity(BleDeviceConfig1Activity.class, intent).setup().get();
        StandInHome.idle();
        ClickUtil.resetClickTime();
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.nextButton).performClick();

        // the add result opens; the add page's fail dialog, a toast or another page ends the wait
        // at once and is named
        AtomicReference<Intent> result = new AtomicReference<>();
        AtomicReference<String> stop = new AtomicReference<>();
        boolean shown = StandInHome.waitFor(() -> {
            Intent started = shadowOf(page).getNextStartedActivity();
            List<String> texts = new ArrayList<>();
            if (started != null && BleLockAddResultActivity.class.getName().equals(started.getComponent().getClassName())) {
                result.set(started);
            } else if (started != null) {
                stop.set("the add page opened " + started.getComponent().getClassName());
            } else if (page.failDialog != null && page.failDialog.isShowing()) {
                StandInHome.shownTexts(page.failDialog.getWindow().getDecorView(), texts);
                stop.set("the add page's fail dialog: " + texts);
            } else if (ShadowToast.shownToastCount() > toasts) {
                StandInHome.shownTexts(ShadowToast.getLatestToast().getView(), texts);
                stop.set("a toast: " + texts);
            }
            return result.get() != null || stop.get() != null;
        });
        assertTrue(stop.get() != null ? stop.get() : "no add result in " + StandInHome.WAIT_MS + " ms", shown && stop.get() == null);
        return result.get();
    }
}
