// Stand-in for NoHttp (not served): no network; every download fails with NetworkError.
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {
    public TimeoutError() {
    }

    public TimeoutError(String message) {
        super(message);
    }
}
