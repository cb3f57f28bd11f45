/*
 * Volley request that sends a JSON string built by the caller as its body and turns the reply
 * bytes into a JSONObject. The object goes to the listener, and any parse failure goes to the
 * error listener as a ParseError.
 */
package com.velravik.libanalytics.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * JSON request whose body is a ready-made JSON string (an object or an array); the reply is parsed
 * as a JSON object.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, String requestBody,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // JsonRequest encodes requestBody in its protocol charset (UTF-8) and sends it; a null
        // body sends no bytes.
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, falling back to UTF-8 when
            // the header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // A reply that is valid JSON but an array, or that is empty text, throws JSONException
            // here and becomes a ParseError.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // This is reached when the header names a charset the platform does not support.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
