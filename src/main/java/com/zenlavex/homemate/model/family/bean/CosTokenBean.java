/*
 * Result of GetCosTokenRequest: the bucket, region and temporary key set for uploading album
 * images, with their expiration. Only bucket has a setter, so code can read the other fields but
 * not change them.
 */
package com.zenlavex.homemate.model.family.bean;

import java.io.Serializable;

public class CosTokenBean implements Serializable {
    private String bucket;
    private long expiration;
    private String secretId;
    private String secretKey;
    private String sessionToken;
    private String region;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getRegion() {
        return region;
    }
}
