// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; credentials with a lifetime.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials extends QCloudCredentials {
    boolean isValid();
}
