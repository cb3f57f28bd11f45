// Stand-in for NoHttp (not served): no network; every download fails with NetworkError.
package com.yanzhenjie.nohttp.error;

public class StorageSpaceNotEnoughError extends Exception {
    public StorageSpaceNotEnoughError() {
    }

    public StorageSpaceNotEnoughError(String message) {
        super(message);
    }
}
