/*
 * Serializable holder for connection settings: country, gateway and data-center codes, an API
 * server, a point URL and a partner id. It carries no logic; each private field has a plain getter
 * and setter, and all fields start as null, or 0 for the partner id.
 */
package com.zenlavex.homemate.model.fenrofen;

import java.io.Serializable;

public class FenrofenConfig implements Serializable {
    /**
     * Typed as Object rather than String, so getGwUrl returns whatever was stored unchanged and
     * callers must check the type before casting.
     */
    private Object gwUrl;
    private String countryCode;
    private String gwCode;
    private String apiServer;
    private String dcCode;
    private String pointUrl;
    private int partnerId;

    public String getApiServer() {
        return apiServer;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDcCode() {
        return dcCode;
    }

    public String getGwCode() {
        return gwCode;
    }

    public Object getGwUrl() {
        return gwUrl;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public String getPointUrl() {
        return pointUrl;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDcCode(String dcCode) {
        this.dcCode = dcCode;
    }

    public void setGwCode(String gwCode) {
        this.gwCode = gwCode;
    }

    public void setGwUrl(Object gwUrl) {
        this.gwUrl = gwUrl;
    }

    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }

    public void setPointUrl(String pointUrl) {
        this.pointUrl = pointUrl;
    }
}
