// Stand-in for NoHttp (not served): downloads from a loopback (127.0.0.1) server only; any other host fails with NetworkError.
package com.yanzhenjie.nohttp.error;

public class URLError extends Exception {
    public URLError() {
    }

    public URLError(String message) {
        super(message);
    }
}
