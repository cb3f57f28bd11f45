/*
 * Supplies one fixed set of temporary COS credentials to the SDK: the constructor stores them, and
 * fetchNewCredentials wraps them in SessionQCloudCredentials each time the base class asks.
 * Nothing new is ever fetched, so once expiredTime passes, a new provider with new values has to
 * be created.
 */
package com.zenlavex.homemate.device.txcos;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

/**
 * Description : 腾讯云COS携带TOKEN访问
 * 自定义的临时密钥提供者，继承BasicLifecycleCredentialProvider
 * 每次请求都会调用此函数，并且检测当前访问是否需要刷新token
 */
public class SessionCredentialProvider extends BasicLifecycleCredentialProvider {
    String secretId;
    String secretKey;
    String sessionToken;
    String region;
    String bucket;
    String cosPath;
    long startTime;
    long expiredTime;

    /**
     * startTime and expiredTime are in seconds since the epoch, as the callers compute them.
     */
    public SessionCredentialProvider(String secretId, String secretKey, String sessionToken, String region, String bucket, String cosPath, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
        this.region = region;
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        MyLogger.ylog().i("fetchNewCredentials: " + secretId + " , " + startTime + " , " + expiredTime);
        // The session token is sent along with the key pair and the same fixed time window on
        // every call.
        return new SessionQCloudCredentials(secretId, secretKey, sessionToken, startTime, expiredTime);
    }
}
