package matter.onboardingpayload;

/**
 * A Matter onboarding payload (QR code or manual pairing code) could not be parsed.
 */
public class OnboardingPayloadException extends RuntimeException {

    public OnboardingPayloadException(String message) {
        super(message);
    }
}
