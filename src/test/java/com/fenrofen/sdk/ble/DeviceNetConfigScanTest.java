/*
 * Builds scan results whose advertisement flags vary, pushes them through DeviceScanForwarder into
 * a DeviceNetConfigBle, and records what reaches the callback installed on its mDeviceScanCallback
 * field. A second test feeds a packet with no payload through the config's common BLE handler and
 * records the Wi-Fi lists delivered to the listener passed to startDeviceWifiScan. Both tests see
 * results only through those callbacks, so the callback or listener is put in place before any
 * device or packet is fed in.
 */
package com.fenrofen.sdk.ble;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.fenrofen.ble.MrNativeBleAd;
import com.fenrofen.ble.MrNativeBlePacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The BLE network configuration only offers cameras that can be added over Bluetooth and have no
 * owner yet: the scan results pass through its filter before they reach the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceNetConfigScanTest {

    /**
     * Writes the advertisement's fields into a Parcel in the order the MrNativeBleAd Parcel
     * constructor is expected to read them; each boolean goes in as one byte, 1 for true and 0 for
     * false.
     */
    private static MrNativeBleAd ad(boolean supportBtAdd, boolean hasOwner, String sn) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeByte((byte) (supportBtAdd ? 1 : 0));
        parcel.writeByte((byte) (hasOwner ? 1 : 0));
        parcel.writeString(sn);
        parcel.writeInt(0);
        parcel.writeByteArray(new byte[0]);
        // Rewinds to the start so the constructor reads what was just written; without it the read
        // would begin past the end of the data.
        parcel.setDataPosition(0);
        MrNativeBleAd ad = new MrNativeBleAd(parcel);
        parcel.recycle();
        return ad;
    }

    @Test
    public void ownedOrNonBluetoothCamerasAreNotOffered() {
        DeviceNetConfigBle netConfig = new DeviceNetConfigBle();
        List<String> scanned = new ArrayList<>();
        List<Integer> finished = new ArrayList<>();
        // Only scanning and finish record anything; onScanStarted and scanningAll stay empty
        // because this test checks the filtered path alone.
        netConfig.mDeviceScanCallback = new DeviceScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void scanning(FenrofenBleDevice device) {
                scanned.add(device.getSn());
            }

            @Override
            public void scanningAll(FenrofenBleDevice device) {
            }

            @Override
            public void finish(Set<FenrofenBleDevice> devices) {
                finished.add(devices.size());
            }
        };
        DeviceScanForwarder forwarder = new DeviceScanForwarder(netConfig);
        FenrofenBleDevice free = new FenrofenBleDevice("cam", "AA:01", "SN1", 0, ad(true, false, "SN1"));
        FenrofenBleDevice owned = new FenrofenBleDevice("cam", "AA:02", "SN2", 0, ad(true, true, "SN2"));
        FenrofenBleDevice wifiOnly = new FenrofenBleDevice("cam", "AA:03", "SN3", 0, ad(false, false, "SN3"));

        // Three devices go in: free supports Bluetooth adding and has no owner, owned has an
        // owner, and wifiOnly lacks Bluetooth adding; only SN1 is expected to come out of
        // scanning.
        forwarder.scanning(free);
        forwarder.scanning(owned);
        forwarder.scanning(wifiOnly);
        Set<FenrofenBleDevice> all = new HashSet<>();
        all.add(free);
        all.add(owned);
        all.add(wifiOnly);
        // finish gets all three devices, but the callback is expected to receive a set of size 1,
        // so the filter also applies to the final set and not only to each scanning call.
        forwarder.finish(all);

        assertEquals(1, scanned.size());
        assertEquals("SN1", scanned.get(0));
        assertEquals(Integer.valueOf(1), finished.get(0));
    }

    /** A Wi-Fi list packet that the camera sends without data still answers the screen. */
    @Test
    public void anEmptyWifiListPacketReachesTheListener() {
        DeviceNetConfigBle netConfig = new DeviceNetConfigBle();
        List<LinkedHashSet<DeviceWifi>> lists = new ArrayList<>();
        netConfig.startDeviceWifiScan(new FenrofenBleOpCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, lists::add);
        MrNativeBlePacket packet = new MrNativeBlePacket();
        // Only the command code is set and the packet carries no payload, yet the listener must
        // still be called once, with an empty list.
        packet.cmd = 0x0105;

        netConfig.getFenrofenBleCommon().handlePacket(packet);

        assertEquals(1, lists.size());
        assertEquals(0, lists.get(0).size());
    }
}
