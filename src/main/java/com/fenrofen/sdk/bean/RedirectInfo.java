/*
 * Holds server addresses for the API, logs and audio, a log config string, and cache values as
 * plain fields. clone gives a field-by-field copy that can be changed without touching the
 * instance it came from.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class RedirectInfo implements Cloneable {
    /**
     * A long; its unit is whatever the writer used, and nothing in this class compares it with a
     * clock.
     */
    private long cacheEndTime;
    private String apiServer;
    private String logServer;
    private String logConfig;
    private String audioServer;
    private int supportClient;
    /**
     * A second log-server address kept beside logServer; this class does not choose between the
     * two.
     */
    private String logServerNew;
    private int devVersionCache;

    public long getCacheEndTime() {
        return cacheEndTime;
    }

    public void setCacheEndTime(long cacheEndTime) {
        this.cacheEndTime = cacheEndTime;
    }

    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public String getLogServer() {
        return logServer;
    }

    public void setLogServer(String logServer) {
        this.logServer = logServer;
    }

    public String getLogConfig() {
        return logConfig;
    }

    public void setLogConfig(String logConfig) {
        this.logConfig = logConfig;
    }

    public String getAudioServer() {
        return audioServer;
    }

    public void setAudioServer(String audioServer) {
        this.audioServer = audioServer;
    }

    public int getSupportClient() {
        return supportClient;
    }

    public void setSupportClient(int supportClient) {
        this.supportClient = supportClient;
    }

    public String getLogServerNew() {
        return logServerNew;
    }

    public void setLogServerNew(String logServerNew) {
        this.logServerNew = logServerNew;
    }

    public int getDevVersionCache() {
        return devVersionCache;
    }

    public void setDevVersionCache(int devVersionCache) {
        this.devVersionCache = devVersionCache;
    }

    /** A field-by-field copy; the managers keep it as the cached copy of the session info. */
    @Override
    public RedirectInfo clone() {
        // super.clone copies every field as is; since all fields are primitives or immutable
        // Strings, the copy and the original share no state that can change.
        try {
            return (RedirectInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable, so the checked exception is
            // turned into an AssertionError instead of being declared by clone.
            throw new AssertionError(e);
        }
    }
}
