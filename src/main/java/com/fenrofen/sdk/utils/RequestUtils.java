package com.fenrofen.sdk.utils;

import android.content.Context;

/**
 * Text for HTTP status codes of failed requests.
 */
public class RequestUtils {

    /** A short English description of an HTTP status code, e.g. 404 -> "Not found (404)". */
    public static String getRequestDesc(Context context, int code) {
        String text;
        switch (code) {
            case 400: text = "Bad request"; break;
            case 401: text = "Unauthorized"; break;
            case 403: text = "Forbidden"; break;
            case 404: text = "Not found"; break;
            case 408: text = "Request timeout"; break;
            case 500: text = "Server error"; break;
            case 502: text = "Bad gateway"; break;
            case 503: text = "Service unavailable"; break;
            case 504: text = "Gateway timeout"; break;
            default: text = code >= 500 ? "Server error" : "Request failed"; break;
        }
        return text + " (" + code + ")";
    }
}
