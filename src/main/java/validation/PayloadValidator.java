package validation;

/**
 * Validator for a message payload.
 */
public abstract class PayloadValidator {

	/**
	 * Attempt to validate the provided payload.
	 * @param payload the payload bytes
	 * @return true if the payload is valid, otherwise false.
	 */
	public abstract boolean validate(byte[] payload);
}
