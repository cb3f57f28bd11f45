/*
 * Base of the H5 plugin response beans: it holds a numeric status and an error message, and
 * subclasses add their own result fields; being Serializable, every subclass is too.
 */
package com.zenlavex.homemate.h5plugin.common;

import java.io.Serializable;

/**
 * H5插件返回参数的基类: status 0 means success, errorMsg explains a failure.
 */
public class BaseJsResponseParam implements Serializable {
    private int status;
    private String errorMsg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // Prints both fields, so a null errorMsg shows as errorMsg='null' and an unset status as
        // 0.
        return "BaseJsResponseParam{" +
                "status=" + status +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
