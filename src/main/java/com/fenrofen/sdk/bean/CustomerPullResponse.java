package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class CustomerPullResponse {
    /** The message id, its sender and time, and its text (Base64 on the wire, decoded by the SDK). */
    public String msgId;
    public String from;
    public long time;
    public String content;
}
