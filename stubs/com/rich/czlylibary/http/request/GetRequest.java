// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.http.request;

import com.rich.czlylibary.http.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

/** A GET whose params go into the query string. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return newBuilder(builder.build().toString()).get().build();
    }
}
