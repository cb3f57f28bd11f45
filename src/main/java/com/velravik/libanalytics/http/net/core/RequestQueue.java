/*
 * Queue that accepts JSON and multipart requests; both add overloads have empty bodies, so an
 * added request is not run.
 */
package com.velravik.libanalytics.http.net.core;

import com.velravik.libanalytics.http.JsonObjectRequest;
import com.velravik.libanalytics.http.MultipartRequest;

public class RequestQueue {
    public void add(JsonObjectRequest jsonObjectRequest) {
    }
    public void add(MultipartRequest multipartRequest) {
    }
}
