// Stand-in for NoHttp (not served): no network; every download fails with NetworkError.
package com.yanzhenjie.nohttp.error;

public class StorageReadWriteError extends Exception {
    public StorageReadWriteError() {
    }

    public StorageReadWriteError(String message) {
        super(message);
    }
}
