package executor2;

/**
 * The thread pools under the name some callers use: {@code executor.getInstance()} is the
 * ThreadPoolManager.
 */
public class executor extends ThreadPoolManager {

    private executor() {
    }
}
