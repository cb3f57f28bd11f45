package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class DeviceJingleMsg {
    /** Local time of the device when the message was made, "yyyyMMddHHmmss" as sent. */
    public String devLocalTime;
}
