package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class CustomerPubMsg {
    /** The messages to send; each content is Base64-encoded by the SDK before sending. */
    public List<CustomerPullResponse> params;
}
