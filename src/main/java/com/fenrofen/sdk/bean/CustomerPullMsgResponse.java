package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class CustomerPullMsgResponse {
    public Params params;

    /** The pulled messages. */
    public static class Params {
        public List<CustomerPullResponse> data;
    }
}
