package exception;

/**
 * No usable cached response: none stored, or it has expired.
 */
public class CacheException extends Exception {
    public CacheException(String message) {
        super(message);
    }
}
