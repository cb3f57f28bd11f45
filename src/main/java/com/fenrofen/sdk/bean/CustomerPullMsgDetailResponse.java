package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class CustomerPullMsgDetailResponse {
    /** The messages asked for by id. */
    public List<CustomerPullResponse> params;
}
