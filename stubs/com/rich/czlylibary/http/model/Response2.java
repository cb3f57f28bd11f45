// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.http.model;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The outcome of one request: the converted body, or the error that ended it.
 */
public class Response2<T> {
    private T body;
    private Throwable error;
    private Call rawCall;
    private Response rawResponse;

    public static <T> Response2<T> success(T body, Call call, Response rawResponse) {
        Response2<T> response = new Response2<>();
        response.body = body;
        response.rawCall = call;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response2<T> error(Throwable error, Call call, Response rawResponse) {
        Response2<T> response = new Response2<>();
        response.error = error;
        response.rawCall = call;
        response.rawResponse = rawResponse;
        return response;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public T getBody() {
        return body;
    }

    public Throwable getError() {
        return error;
    }

    public Throwable getException() {
        return error;
    }

    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public Call getRawCall() {
        return rawCall;
    }

    public Response getRawResponse() {
        return rawResponse;
    }
}
