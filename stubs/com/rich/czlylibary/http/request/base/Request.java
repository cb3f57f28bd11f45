// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.http.request.base;

import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.http.callback.AbstractCallback;
import com.rich.czlylibary.http.f.MainThreadExecutor;
import com.rich.czlylibary.http.model.HttpHeaders;
import com.rich.czlylibary.http.model.Response2;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One request of the SDK, built in a chain (headers, params, tag) and sent with execute on the
 * HttpManager's client. The callback runs on the main thread.
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders httpHeaders) {
        headers.put(httpHeaders);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    protected okhttp3.Request.Builder newBuilder(String fullUrl) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(fullUrl).tag(tag);
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    /** The OkHttp request to send. */
    protected abstract okhttp3.Request generateRequest();

    @SuppressWarnings("unchecked")
    public void execute(final AbstractCallback callback) {
        MainThreadExecutor.post(() -> callback.onStart((Request<String, ? extends Request>) (Request) this));
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (IllegalArgumentException e) {
            deliver(callback, Response2.<String>error(e, null, null));
            return;
        }
        Call call = HttpManager.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response2.<String>error(e, call, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, Response2.<String>error(new IOException("HTTP " + response.code()), call, response));
                        return;
                    }
                    String body = callback.convertResponse(response);
                    deliver(callback, Response2.success(body, call, response));
                } catch (Throwable t) {
                    deliver(callback, Response2.<String>error(t, call, response));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final AbstractCallback callback, final Response2<String> response) {
        MainThreadExecutor.post(() -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onFailed(response);
            }
            callback.onFinish();
        });
    }
}
