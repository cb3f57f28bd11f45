/*
 * Serializable carrier of one error code, read and written through a getter and setter.
 */
package com.zenlavex.homemate.model.account;

import java.io.Serializable;

public class AccountWrittenOffEvent implements Serializable {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
