// Stand-in for the Matter SDK's device controller (connectedhomeip chip.devicecontroller, not served; native): commissions over BLE the Matter devices in range that the system property homemate.matter.devices names ("ADDRESS/DISCRIMINATOR/PASSCODE", a device with a cloud account adding "/UID/MODEL/DEVICETYPE/NAME"): a setup PIN equal to the device's passcode opens the session (pairing complete, 0), its attestation goes to the attestation delegate, which continues it, and the device joins the given Wi-Fi network (commissioning complete with its node id), where one with a cloud account makes itself known to the stand-in cloud the app's HTTP is pointed at (OkHttpRequestClient.SERVER, 127.0.0.1 only: an HTTP GET of "device/online" with its uid, model, deviceType, name and its address as mac); a wrong PIN or an unknown device ends in a pairing error. Commissioning over IP is not available: it reports an error at once.
package chip.devicecontroller;

import android.bluetooth.BluetoothGatt;

import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.stub.server.StubCloudServer;

public class ChipDeviceController {
    /** CHIP_ERROR_NOT_IMPLEMENTED: what a commissioning over IP reports without the native stack. */
    public static final long ERROR_NOT_AVAILABLE = 0x2D;
    /** The secure session with the device failed (a wrong setup PIN, or no such device on the connection). */
    public static final long ERROR_PASE_FAILED = 0x32;

    private CompletionListener completionListener;
    private DeviceAttestationDelegate attestationDelegate;
    private int attestationTimeoutSecs;
    /** deviceId of the commissioning waiting on its attestation's continueCommissioning, or -1. */
    private long pendingDeviceId = -1;
    /** The homemate.matter.devices entry of that commissioning's device, and the network it is given. */
    private String[] pendingDevice;
    private NetworkCredentials pendingNetwork;

    public interface CompletionListener {
        void onConnectDeviceComplete();

        void onStatusUpdate(int status);

        void onPairingComplete(long errorCode);

        void onPairingDeleted(long errorCode);

        void onCommissioningComplete(long nodeId, long errorCode);

        void onCommissioningStatusUpdate(long nodeId, String stage, long errorCode);

        void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId);

        void onNotifyChipConnectionClosed();

        void onCloseBleComplete();

        void onError(Throwable error);

        void onOpCSRGenerationComplete(byte[] csr);
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setDeviceAttestationDelegate(int failSafeExpiryTimeoutSecs, DeviceAttestationDelegate delegate) {
        attestationTimeoutSecs = failSafeExpiryTimeoutSecs;
        attestationDelegate = delegate;
    }

    /** Commissions, on the controller's own thread, the device at the GATT's address. */
    public void pairDevice(BluetoothGatt bleServer, int connId, long deviceId, long setupPincode,
                           NetworkCredentials networkCredentials) {
        String[] device = bleServer == null ? null : inRange(bleServer.getDevice().getAddress());
        new Thread(() -> {
            CompletionListener listener = completionListener;
            if (listener == null) {
                return;
            }
            listener.onConnectDeviceComplete();
            if (device == null || Long.parseLong(device[2]) != setupPincode) {
                listener.onPairingComplete(ERROR_PASE_FAILED);
                return;
            }
            listener.onPairingComplete(0);
            DeviceAttestationDelegate delegate = attestationDelegate;
            if (delegate != null) {
                synchronized (this) {
                    pendingDeviceId = deviceId;
                    pendingDevice = device;
                    pendingNetwork = networkCredentials;
                }
                delegate.onDeviceAttestationCompleted(deviceId, new AttestationInfo(new byte[0], new byte[0], new byte[0]), 0);
            } else {
                listener.onCommissioningComplete(deviceId, 0);
            }
        }, "chip-controller").start();
    }

    public void pairDeviceWithAddress(long deviceId, String address, int port, int discriminator, long pinCode,
                                      byte[] csrNonce) {
        failPairing();
    }

    /** Goes on with the commissioning whose attestation was given to the delegate: the device joins the network. */
    public void continueCommissioning(long devicePtr, boolean ignoreAttestationFailure) {
        String[] device;
        NetworkCredentials network;
        synchronized (this) {
            if (devicePtr != pendingDeviceId) {
                return;
            }
            pendingDeviceId = -1;
            device = pendingDevice;
            network = pendingNetwork;
        }
        CompletionListener listener = completionListener;
        if (listener != null) {
            new Thread(() -> {
                if (network != null && network.getWiFiCredentials() != null) {
                    reportOnline(device);
                }
                listener.onCommissioningComplete(devicePtr, 0);
            }, "chip-controller").start();
        }
    }

    /** On the home network, a device with a cloud account (its entry's UID/MODEL/DEVICETYPE/NAME) makes itself known there. */
    private static void reportOnline(String[] device) {
        if (device.length < 7 || OkHttpRequestClient.SERVER == null) {
            return;
        }
        StubCloudServer.announceOnline(OkHttpRequestClient.SERVER, "uid", device[3], "model", device[4], "deviceType", device[5],
                "deviceName", device[6], "mac", device[0].replace(":", ""));
    }

    public void close() {
        CompletionListener listener = completionListener;
        if (listener != null) {
            listener.onCloseBleComplete();
        }
    }

    private void failPairing() {
        CompletionListener listener = completionListener;
        if (listener != null) {
            listener.onError(new IllegalStateException("Matter commissioning is not available"));
            listener.onPairingComplete(ERROR_NOT_AVAILABLE);
        }
    }

    /** The homemate.matter.devices entry (address, discriminator, passcode, ...) of the device at address, or null. */
    private static String[] inRange(String address) {
        for (String entry : System.getProperty("homemate.matter.devices", "").split(",")) {
            String[] device = entry.trim().split("/");
            if (device.length >= 3 && device[0].equalsIgnoreCase(address)) {
                return device;
            }
        }
        return null;
    }
}
