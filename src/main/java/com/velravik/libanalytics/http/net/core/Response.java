/*
 * Listener classes for replies. Listener accepts a JSON object or a string, and ErrorListener
 * accepts a VolleyError. Their callbacks do nothing unless overridden, and getHeaders returns null
 * because nothing sets the private map.
 */
package com.velravik.libanalytics.http.net.core;

import com.velravik.libanalytics.http.net.core.VolleyError;
import java.util.Map;
import org.json.JSONObject;

public class Response {
    public static class Listener {
        private Map<String, String> headers;
        public Map<String, String> getHeaders() {
            return headers;
        }
        public void onResponse(JSONObject jsonObject) {
        }
        public void onResponse(String s) {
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
