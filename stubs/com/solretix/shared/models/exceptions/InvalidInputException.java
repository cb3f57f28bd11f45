// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): InvalidInputException,
// thrown when an SDK entry point gets a missing or unusable argument.
package com.solretix.shared.models.exceptions;

public class InvalidInputException extends Exception {

    public InvalidInputException(String message) {
        super(message);
    }

    public InvalidInputException(String message, Throwable cause) {
        super(message, cause);
    }
}
