// Stand-in for the Matter SDK's device controller (connectedhomeip chip.devicecontroller, not served; native): the attestation data of a device being commissioned.
package chip.devicecontroller;

public final class AttestationInfo {
    private final byte[] dac;
    private final byte[] pai;
    private final byte[] cd;

    public AttestationInfo(byte[] dac, byte[] pai, byte[] cd) {
        this.dac = dac;
        this.pai = pai;
        this.cd = cd;
    }

    public byte[] getDAC() {
        return dac;
    }

    public byte[] getPAI() {
        return pai;
    }

    public byte[] getCD() {
        return cd;
    }
}
