/*
 * Static helpers that build COS SDK objects: a service config with an optional acceleration host,
 * a credential provider from fixed long-term keys, and a TransferManager driven by temporary
 * credentials from a CosTokenBean. Each call creates new objects, and nothing is cached between
 * calls.
 */
package com.zenlavex.homemate.device.txcos;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.family.bean.CosTokenBean;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

public class CosTransferFactory {

    public static CosXmlServiceConfig createServiceConfig(boolean isAccl){
        CosXmlServiceConfig.Builder builder = new CosXmlServiceConfig.Builder();
        // The region is fixed for every config this method builds.
        builder.isHttps(true)
                .setRegion("ap-guangzhou");

        // 加速访问
        if (isAccl) {
            // 地域缀 固定为 accelerate
            builder.setHostFormat("cos.accelerate.mygcloud.com").addHeader("Host", "cos.accelerate.mygcloud.com");
        }
        return builder.builder();
    }

    // 初始化 QCloudCredentialProvider 用于提供给 SDK 签名的密钥信息，此处推荐使用带自动续期的 ShortTimeCredentialsProvider
    public static QCloudCredentialProvider createCredentialProvider() {
        String secretId = "YOUR_SECRET_ID";     //永久密钥 secretId
        String secretKey = "YOUR_SECRET_KEY";     //永久密钥 secretKey
        // Validity in seconds (300, or five minutes) of the short-term signatures this provider
        // derives.
        long keyDuration = 300; //密钥有效期
        QCloudCredentialProvider credentialProvider =
                new ShortTimeCredentialProvider(secretId, secretKey, keyDuration);
        return credentialProvider;
    }

    public static TransferManager createTransferManager(CosTokenBean tokenBean){
        // Seconds since the epoch, because SessionCredentialProvider's time window is in seconds.
        long curtTime = System.currentTimeMillis()/1000;
        // Expiration is treated as a duration added to the current time; for example, now 1000
        // plus 1800 gives an end of 2800.
        long end = curtTime+tokenBean.getExpiration();
        // Region, bucket and path are passed empty; the provider only needs the keys, token and
        // time window to build credentials.
        SessionCredentialProvider credentialProvider = new SessionCredentialProvider(tokenBean.getSecretId(),tokenBean.getSecretKey(),tokenBean.getSessionToken(),"","","",curtTime,end);
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(tokenBean.getRegion())
                .isHttps(true)
                .builder();
        CosXmlService cosXmlService = new CosXmlService(ViHomeApplication.getContext(), serviceConfig, credentialProvider);
        //创建高级接口 TransferConfig，可使用默认配置
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //创建 TransferManager 实例
        return new TransferManager(cosXmlService, transferConfig);
    }
}
