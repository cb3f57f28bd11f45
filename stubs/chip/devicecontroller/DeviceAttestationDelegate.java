// Stand-in for the Matter SDK's device controller (connectedhomeip chip.devicecontroller, not served; native): told the result of a device's attestation.
package chip.devicecontroller;

public interface DeviceAttestationDelegate {
    void onDeviceAttestationCompleted(long devicePtr, AttestationInfo attestationInfo, long errorCode);
}
