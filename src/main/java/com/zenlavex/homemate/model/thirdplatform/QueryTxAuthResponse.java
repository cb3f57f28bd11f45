package com.zenlavex.homemate.model.thirdplatform;

import java.io.Serializable;

/**
 * Reply of the Tencent COS authorization request (parsed by Gson, field names are the JSON keys):
 * a temporary key pair and token with the bucket, region and endpoint it is valid for, the
 * server time it was issued at and how long it stays valid.
 */
public class QueryTxAuthResponse implements Serializable {
    private Security security;
    private String namespace;
    private int status;
    private String errorCode;

    public Security getSecurity() {
        return security;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static class Security implements Serializable {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String region;
        private String bucketName;
        private String endpoint;
        /** Validity, added to the issue time (seconds). */
        private long expiration;
        /** Server time the key was issued at, in milliseconds. */
        private long systemCurrentTime;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getRegion() {
            return region;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public long getExpiration() {
            return expiration;
        }

        public long getSystemCurrentTime() {
            return systemCurrentTime;
        }
    }
}
