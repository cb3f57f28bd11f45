// Stand-in for NoHttp (not served): no network; every download fails with NetworkError.
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {
    public UnKnownHostError() {
    }

    public UnKnownHostError(String message) {
        super(message);
    }
}
