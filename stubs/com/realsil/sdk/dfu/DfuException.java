// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): a DFU failure with its error number.
package com.realsil.sdk.dfu;

public class DfuException extends Exception {

    private final int errCode;

    public DfuException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public DfuException(int errCode) {
        this("dfu error " + errCode, errCode);
    }

    public int getErrCode() {
        return errCode;
    }
}
