package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys):
 * a customer-service "notify" push, whose params carry Base64 content.
 */
public class MeaiIotCustomerNotify {
    public Param params;

    public static class Param {
        public List<InnerParam> params;

        public static class InnerParam {
            public String content;
        }
    }
}
