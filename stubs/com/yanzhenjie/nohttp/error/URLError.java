// Stand-in for NoHttp (not served): no network; every download fails with NetworkError.
package com.yanzhenjie.nohttp.error;

public class URLError extends Exception {
    public URLError() {
    }

    public URLError(String message) {
        super(message);
    }
}
