// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): thrown when no keeper is registered for a UniqueId type.
package com.qiyukf.android.extension.servicekeeper.exception;

public class KeeperNotFoundException extends RuntimeException {

    public KeeperNotFoundException(String message) {
        super(message);
    }
}
