package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * A Bluetooth lock's firmware upgrade as its page offers it, on a lock added from the add pages
 * (it holds the key it made then): the page asks the cloud for the lock's firmware (255) and
 * offers the new one with its change log; "update" opens the lock's settings, where the file is
 * downloaded, the lock, still linked from its add, takes the file in parts, restarts on it (its
 * link drops), and once the app has linked to it again with the lock's key, read its new
 * version back and told the cloud, the row reads that the firmware is the newest; the cloud holds
 * the version after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockUpgradeTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** An AlertDialog is showing with this text on its "yes" button. */
    private static boolean shownDialog(String yes) {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && yes.equals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aLocksUpgradeRunsToDone() throws Exception {
        StandInHome.start();
        StandInLock lock = StandInLock.lock();
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();
        // the lock is added from the add pages: it makes its key, which the cloud keeps
        BleLockAddTest.addThroughAddPages();
        String lockId = DeviceDao2.getInstance().findLatestBlueDevice(lock.blueExtAddr()).getDeviceId();
        byte[] image = new byte[2500];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        StandInHome.server().addFirmware("T1", 12, "1.1.0", "Faster unlocking", image);

        // the lock page offers the new firmware; "update" opens the lock's settings, "begin upgrade"
        // on the tip starts it over the link the add made
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lockId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SmartLockActivity lockPage = Robolectric.buildActivity(SmartLockActivity.class, started).setup().get();
        JSONObject query = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 255);
        assertEquals(lockId, query.optString("deviceId"));
        assertTrue(StandInHome.waitFor(() -> shownDialog(lockPage.getString(R.string.update))));
        assertEquals(lockPage.getString(R.string.update_content) + "\nFaster unlocking", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(lockPage).getNextStartedActivity();
        BaseDeviceSettingActivity page = Robolectric.buildActivity(BaseDeviceSettingActivity.class, settings).setup().get();
        assertTrue(StandInHome.waitFor(() -> shownDialog(page.getString(R.string.begin_upgrade))));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the lock takes the file, restarts (its link drops), the app links to it again and reads
        // its version back
        ArrayList<String> texts = new ArrayList<>();
        boolean done = StandInHome.waitFor(() -> {
            texts.clear();
            StandInHome.shownTexts(page.findViewById(R.id.civ_ota_update), texts);
            return texts.contains(page.getString(R.string.rom_version_is_newest));
        });
        assertTrue(texts.toString(), done);
        JSONObject versions = StandInHome.awaitRequest(r -> r.toString().contains("\"softwareVersion\":\"1.1.0\""));
        assertNotNull(versions);
        assertEquals(lock.blueExtAddr(), versions.optString("uid"));

        // the cloud holds the lock's new version
        assertEquals(0, StandInHome.login());
        assertEquals("1.1.0", DeviceDao2.getInstance().findByDeviceId(lockId).getVersion());
    }
}
