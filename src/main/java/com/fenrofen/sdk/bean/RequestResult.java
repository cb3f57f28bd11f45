/*
 * Wraps the outcome of one request: a success flag, a result code and error text, plus whichever
 * payload the call yields, a raw device list, a result string, a single device or a family list.
 */
package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class RequestResult {
    private boolean success;
    private int resultCode;
    /**
     * A raw List with no element type, so callers must cast each element; a wrong type shows up
     * only as a ClassCastException at that cast.
     */
    private List deviceList;
    private String result;
    /**
     * FenrofenDevice and FenrofenFamily sit in this same package, which is why no import is needed
     * for them.
     */
    private FenrofenDevice fenrofenDevice;
    private String errorMsg;
    private List<FenrofenFamily> familyList;

    /**
     * success and resultCode are separate fields, and nothing here keeps them consistent, so a
     * caller may need to check both.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List deviceList) {
        this.deviceList = deviceList;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public FenrofenDevice getFenrofenDevice() {
        return fenrofenDevice;
    }

    public void setFenrofenDevice(FenrofenDevice fenrofenDevice) {
        this.fenrofenDevice = fenrofenDevice;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<FenrofenFamily> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<FenrofenFamily> familyList) {
        this.familyList = familyList;
    }
}
