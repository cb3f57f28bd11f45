// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; credentials.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
