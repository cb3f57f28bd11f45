/*
 * Builder whose disableHtmlEscaping returns null, so no call can be chained on its result.
 */
package com.velravik.libanalytics.http.net.gson;

public class GsonBuilder {
    public Object disableHtmlEscaping() {
        return null;
    }
}
