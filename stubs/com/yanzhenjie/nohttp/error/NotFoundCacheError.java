// Stand-in for NoHttp (not served): no network; every download fails with NetworkError.
package com.yanzhenjie.nohttp.error;

public class NotFoundCacheError extends Exception {
    public NotFoundCacheError() {
    }

    public NotFoundCacheError(String message) {
        super(message);
    }
}
