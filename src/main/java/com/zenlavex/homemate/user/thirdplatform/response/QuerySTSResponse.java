/*
 * Plain data holder, with getters and setters, for the answer's namespace, status, error code and
 * a nested SecurityBean carrying the credentials. A caller reads getSecurity and then takes the
 * key id, secret and token from it.
 */
package com.zenlavex.homemate.user.thirdplatform.response;

/**
 * Answer of the skill request Skill.GetOSSAuthorization: the temporary STS credentials of the
 * Aliyun (Feiyan) platform, e.g. for reading a robot vacuum's map.
 */
public class QuerySTSResponse {
    private String namespace;
    /**
     * Stays 0 when the answer leaves it out; nothing here gives values a meaning.
     */
    private int status;
    private String errorCode;
    /**
     * Null until set, so callers check it before reading credentials.
     */
    private SecurityBean security;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public SecurityBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityBean security) {
        this.security = security;
    }

    /**
     * Temporary credentials: key id, key secret, token and when they expire.
     */
    public static class SecurityBean {
        private String accessKeyId;
        /**
         * Object's toString is kept, so logging a bean shows only its class and hash, not this
         * value.
         */
        private String accessKeySecret;
        private String securityToken;
        /**
         * Kept as the text the answer gives; nothing here parses it or compares it with the
         * current time, so a caller reusing the credentials must check it itself.
         */
        private String expiration;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getExpiration() {
            return expiration;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }
    }
}
