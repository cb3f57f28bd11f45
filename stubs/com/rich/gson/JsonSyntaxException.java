// Stand-in for the Migu SDK's repackaged Gson (com.rich.gson, not served): only the members the app calls.
package com.rich.gson;

/**
 * The text is not well-formed JSON, or does not fit the class asked for.
 */
public class JsonSyntaxException extends RuntimeException {
    public JsonSyntaxException(String message) {
        super(message);
    }

    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
