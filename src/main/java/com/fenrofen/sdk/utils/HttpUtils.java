package com.fenrofen.sdk.utils;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.Locale;

import okhttp3.Response;

/**
 * Helpers for downloads over OkHttp.
 */
public class HttpUtils {

    /**
     * The name of a downloaded file: the filename of the Content-Disposition header when the server
     * sends one, else the last path segment of url (query dropped), else a name made from the time.
     */
    public static String getNetFileName(Response response, String url) {
        String name = null;
        if (response != null) {
            String disposition = response.header("Content-Disposition");
            if (!TextUtils.isEmpty(disposition)) {
                for (String part : disposition.split(";")) {
                    String item = part.trim();
                    if (item.toLowerCase(Locale.US).startsWith("filename=")) {
                        name = item.substring("filename=".length()).replace("\"", "").trim();
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name) && url != null) {
            String path = url;
            int query = path.indexOf('?');
            if (query >= 0) path = path.substring(0, query);
            int slash = path.lastIndexOf('/');
            name = slash >= 0 ? path.substring(slash + 1) : path;
        }
        if (!TextUtils.isEmpty(name)) {
            try {
                name = URLDecoder.decode(name, "UTF-8");
            } catch (Exception ignored) {
                // the raw name is kept
            }
        }
        return TextUtils.isEmpty(name) ? "download_" + System.currentTimeMillis() : name;
    }
}
