package com.velravik.libanalytics.http.net.core;

public class Response {
    public static class Listener {
        public void onResponse(JSONObject jsonObject) {
        }
        public void onResponse(String s) {
        }
        public static class JSONObject {
        }
    }
    public static class ErrorListener {
        private Map<String, String> headers;
        public Map<String, String> getHeaders() {
            return headers;
        }
        public void onErrorResponse(VolleyError volleyError) {
        }
    }
}
