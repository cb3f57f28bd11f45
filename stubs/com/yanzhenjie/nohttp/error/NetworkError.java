// Stand-in for NoHttp (not served): no network; every download fails with NetworkError.
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {
    public NetworkError() {
    }

    public NetworkError(String message) {
        super(message);
    }
}
