/*
 * Holds EVolley, whose newRequestQueue returns null for any context.
 */
package com.velravik.libanalytics.http.net.core;

import android.content.Context;
import com.velravik.libanalytics.http.net.core.RequestQueue;

public class Tools {
    public static class EVolley {
        public static RequestQueue newRequestQueue(Context context) {
            return null;
        }
    }
}
