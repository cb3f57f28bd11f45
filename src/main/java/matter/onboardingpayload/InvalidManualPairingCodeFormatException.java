package matter.onboardingpayload;

/**
 * The text is not a manual pairing code (11 or 21 digits).
 */
public class InvalidManualPairingCodeFormatException extends OnboardingPayloadException {

    public InvalidManualPairingCodeFormatException(String message) {
        super(message);
    }
}
