// Stand-in for the Matter SDK's onboarding payload (connectedhomeip matter.onboardingpayload, not served): the fields of a setup code.
package matter.onboardingpayload;

/**
 * The content of a Matter setup code (QR or manual pairing code): version, vendor and product ids,
 * commissioning flow, discovery capability bits, discriminator (12 bits, or the 4-bit short one of
 * a manual code), setup PIN, and a QR code's optional serial number and maker's (vendor) elements.
 */
public class OnboardingPayload {
    private int version;
    private int vendorId;
    private int productId;
    private int commissioningFlow;
    private int discoveryCapabilities;
    private int discriminator;
    private boolean hasShortDiscriminator;
    private long setupPinCode;
    private String serialNumber;
    /** tag (0x80-0xFF) -> the maker's element, as text */
    private final java.util.Map<Integer, String> optionalVendorData = new java.util.HashMap<>();

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCommissioningFlow() {
        return commissioningFlow;
    }

    public void setCommissioningFlow(int commissioningFlow) {
        this.commissioningFlow = commissioningFlow;
    }

    /** Bit 0 SoftAP, bit 1 BLE, bit 2 on-network. */
    public int getDiscoveryCapabilities() {
        return discoveryCapabilities;
    }

    public void setDiscoveryCapabilities(int discoveryCapabilities) {
        this.discoveryCapabilities = discoveryCapabilities;
    }

    public int getDiscriminator() {
        return discriminator;
    }

    public void setDiscriminator(int discriminator) {
        this.discriminator = discriminator;
    }

    public boolean getHasShortDiscriminator() {
        return hasShortDiscriminator;
    }

    public void setHasShortDiscriminator(boolean hasShortDiscriminator) {
        this.hasShortDiscriminator = hasShortDiscriminator;
    }

    public long getSetupPinCode() {
        return setupPinCode;
    }

    public void setSetupPinCode(long setupPinCode) {
        this.setupPinCode = setupPinCode;
    }

    public void addSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /** The serial number, or "" when the code carries none. */
    public String getSerialNumber() {
        return serialNumber == null ? "" : serialNumber;
    }

    public void addOptionalVendorData(int tag, String data) {
        optionalVendorData.put(tag, data);
    }

    /** The maker's element under tag, or null when the code carries none. */
    public String getOptionalVendorData(int tag) {
        return optionalVendorData.get(tag);
    }
}
