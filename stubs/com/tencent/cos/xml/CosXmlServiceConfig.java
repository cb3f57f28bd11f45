// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; region and host settings.
package com.tencent.cos.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * Built through Builder, it keeps the region, HTTPS flag, host format and headers, but exposes
 * only the region and HTTPS flag.
 */
public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;
    private final String hostFormat;
    private final Map<String, String> headers;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        https = builder.https;
        hostFormat = builder.hostFormat;
        headers = builder.headers;
    }

    public String getRegion() {
        return region;
    }

    public boolean isHttps() {
        return https;
    }

    public static class Builder {
        private String region;
        private boolean https;
        private String hostFormat;
        private final Map<String, String> headers = new HashMap<>();

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * This stub ignores the flag, whereas the COS SDK's builder records it in the config.
         */
        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public Builder setHostFormat(String hostFormat) {
            this.hostFormat = hostFormat;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
