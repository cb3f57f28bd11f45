package com.zenlavex.homemate.model.thirdplatform;

import java.io.Serializable;

public class QueryTxAuthResponse implements Serializable {
    private String security;
    private String namespace;
    private int status;
    private String errorCode;

    public String getSecurity() {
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
}
