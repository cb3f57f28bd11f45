package callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of one HTTP request: the response is parsed on the worker thread, then the result
 * (or the error) is delivered on the main thread.
 */
public abstract class ResultHandler {

    /**
     * Turns the response into the result; runs on the worker thread and may consume the body.
     */
    public abstract Object parseResponse(Response response) throws IOException;

    public abstract void onSuccess(Object result, Call call, Response response, int requestCode);

    /**
     * @param response null when no HTTP response arrived
     */
    public abstract void onError(Call call, Response response, Exception e, int requestCode);
}
