package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.hub.DeviceUpdateActivity;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A Bluetooth lock's firmware upgrade from the device update page: the file is downloaded, the
 * connect page links to the lock, the lock takes the file in parts, restarts on it (its link drops),
 * and once the app has linked to it again, read its new version back and told the cloud, the row
 * reads "done"; the cloud holds the version after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockUpgradeTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aLocksUpgradeRunsToDone() throws Exception {
        StandInHome.start();
        StandInLock lock = StandInLock.lock();
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1, "T1");
        StandInHome.setOwnUid(lockId, lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "extAddr", lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "blueExtAddr", lock.blueExtAddr());
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();
        // the lock's new firmware, as the version check names it
        byte[] image = new byte[2500];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        DeviceNewVersionInfo info = new DeviceNewVersionInfo();
        info.setUid(lock.zigbeeMac());
        info.setTarget(lock.zigbeeMac());
        info.setType(12);
        info.setNewVersion("1.1.0");
        info.setDownloadUrl(StandInHome.server().addFirmware("T1", 12, "1.1.0", "Faster unlocking", image));
        info.setMd5(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceUpdateActivity.class);
        intent.putExtra(DeviceUpdateActivity.EXTRA_VERSION_INFOS, new ArrayList<>(Collections.singletonList(info)));
        DeviceUpdateActivity page = Robolectric.buildActivity(DeviceUpdateActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.listView);
        assertTrue(StandInHome.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));

        // update now; "begin upgrade" on the tip to connect the lock; the connect page links to it
        list.getChildAt(0).findViewById(R.id.nextButton).performClick();
        assertTrue(StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent connect = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity connecting = Robolectric.buildActivity(CommonBleConnectActivity.class, connect).setup().get();
        assertTrue(StandInHome.waitFor(connecting::isFinishing));
        shadowOf(page).receiveResult(connect, Activity.RESULT_OK, null);

        // the lock takes the file, restarts (its link drops), the app links to it again and reads
        // its version back
        String done = page.getString(R.string.update_success);
        assertTrue(StandInHome.waitFor(() -> {
            ArrayList<String> texts = new ArrayList<>();
            StandInHome.shownTexts(list.getChildAt(0), texts);
            return texts.contains(done);
        }));
        JSONObject versions = StandInHome.awaitRequest(r -> r.toString().contains("\"softwareVersion\":\"1.1.0\""));
        assertNotNull(versions);
        assertEquals(lock.blueExtAddr(), versions.optString("uid"));

        // the cloud holds the lock's new version
        assertEquals(0, StandInHome.login());
        assertEquals("1.1.0", DeviceDao2.getInstance().findByDeviceId(lockId).getVersion());
    }
}
