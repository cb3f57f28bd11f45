package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareFile;
import com.zenlavex.homemate.device.smartlock.ble.set.LockOtaUpgrader;
import com.zenlavex.homemate.uart.UartBleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A Bluetooth lock's firmware upgrade of two files (software and system) over a link to the lock.
 * Its own class, since BleLockUpgradeTest's run needs a lock no earlier test has linked to.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockTwoFirmwaresUpgradeTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** Both files are 1.0.0, which the lock runs: after the first, the second is offered too and the run ends as done. */
    @Test
    public void anUpgradeOfTwoFirmwaresEndsDone() throws Exception {
        StandInHome.start();
        StandInLock lock = StandInLock.lock();
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();
        UartBleManager.getInstance().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lock.address()));
        assertTrue(StandInHome.waitFor(() -> UartBleManager.getInstance().isConnected(lock.address())));
        ArrayList<FirmwareFile> files = new ArrayList<>();
        for (int type = 0; type < 2; type++) {
            File bin = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fw" + type + ".bin");
            Files.write(bin.toPath(), new byte[2500]);
            FirmwareFile file = new FirmwareFile();
            file.setType(type);
            file.setNewVersion("1.0.0");
            file.setFileName(bin.getPath());
            files.add(file);
        }
        LockOtaUpgrader.getInstance().startUpgrade(files);
        assertTrue(StandInHome.waitFor(() -> LockOtaUpgrader.getInstance().isPrimary()));
    }
}
