/*
 * Wraps caller data in a signed JSON envelope and turns it into a JSON body or a multipart form
 * with an image part. The static credentials are read each time an envelope is built, so they must
 * be set first.
 */
package com.lib.smartlib.net;

import com.google.gson.JsonObject;
import com.lib.smartlib.util.TokenHasher;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the request bodies of the open API. Every body carries the app's cid and appKey, a
 * timestamp and sign = MD5(cid + appKey + timestamp + secret) around the caller's data.
 */
public class RequestBodyFactory {

    public static String cid = "";
    public static String appKey = "";
    public static String secret = "";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType IMAGE = MediaType.parse("image/*");

    /**
     * data is added as a string property, so a JSON payload is escaped rather than nested. Each
     * call takes a fresh millisecond timestamp, so envelopes built at different times carry
     * different signs.
     */
    static String createEnvelope(String data) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        JsonObject object = new JsonObject();
        object.addProperty("cid", cid);
        object.addProperty("appKey", appKey);
        object.addProperty("timestamp", timestamp);
        object.addProperty("sign", TokenHasher.hash(cid + appKey + timestamp + secret));
        object.addProperty("data", data);
        return object.toString();
    }

    public static RequestBody createJsonBody(String json) {
        return RequestBody.create(JSON, createEnvelope(json));
    }

    /**
     * The envelope goes in a form field named json; the file goes under the caller's key and
     * filename as a generic image type.
     */
    public static RequestBody createMultipartBody(String json, File imageFile, String imageKey, String imageName) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("json", createEnvelope(json))
                .addFormDataPart(imageKey, imageName, RequestBody.create(IMAGE, imageFile))
                .build();
    }
}
