// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; the service of one bucket region.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlService {
    private final Context context;
    private final CosXmlServiceConfig config;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context;
        this.config = config;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }
}
