// Stand-in for the Matter SDK's device controller (connectedhomeip chip.devicecontroller, not served; native): no Matter stack here, so every commissioning ends at once with an error reported to the completion listener.
package chip.devicecontroller;

import android.bluetooth.BluetoothGatt;

public class ChipDeviceController {
    /** CHIP_ERROR_NOT_IMPLEMENTED: what a commissioning reports without the native stack. */
    public static final long ERROR_NOT_AVAILABLE = 0x2D;

    private CompletionListener completionListener;
    private DeviceAttestationDelegate attestationDelegate;
    private int attestationTimeoutSecs;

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

    public void pairDevice(BluetoothGatt bleServer, int connId, long deviceId, long setupPincode,
                           NetworkCredentials networkCredentials) {
        failPairing();
    }

    public void pairDeviceWithAddress(long deviceId, String address, int port, int discriminator, long pinCode,
                                      byte[] csrNonce) {
        failPairing();
    }

    public void continueCommissioning(long devicePtr, boolean ignoreAttestationFailure) {
        failPairing();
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
}
