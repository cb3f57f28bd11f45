package transfer;

import java.io.IOException;

import okhttp3.Response;

/**
 * Callback of one transfer: the response is parsed on the worker thread, progress is posted to
 * the main thread while the body is read.
 */
public interface HttpCallback {

    /**
     * Turns the response into the result; runs on the worker thread and may consume the body.
     */
    Object parseResponse(Response response) throws IOException;

    /**
     * @param progress current / total, between 0 and 1; unknown (0) when total is not known
     * @param speed    bytes per second since the last report
     */
    void onProgress(long current, long total, float progress, long speed);
}
