// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; client-side error.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }
}
