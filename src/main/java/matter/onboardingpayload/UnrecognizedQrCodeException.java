package matter.onboardingpayload;

/**
 * The text is not a Matter QR code ("MT:" payload).
 */
public class UnrecognizedQrCodeException extends OnboardingPayloadException {

    public UnrecognizedQrCodeException(String qrCode) {
        super("Invalid QR code string: " + qrCode);
    }
}
