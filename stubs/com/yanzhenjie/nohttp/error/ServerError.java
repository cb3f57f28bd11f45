// Stand-in for NoHttp (not served): no network; every download fails with NetworkError.
package com.yanzhenjie.nohttp.error;

public class ServerError extends Exception {
    public ServerError() {
    }

    public ServerError(String message) {
        super(message);
    }
}
