/*
 * A minimal third-platform reply holding a namespace, a status and an error code kept as a string,
 * with getters only.
 */
package com.zenlavex.homemate.model.thirdplatform;

import java.io.Serializable;

public class ThirdBaseResponse implements Serializable {
    private String namespace;
    private String errorCode;
    private int status;

    public String getNamespace() {
        return namespace;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getStatus() {
        return status;
    }
}
