/*
 * Wraps another OkHttp RequestBody so that the bytes it writes are counted and reported as upload
 * progress. writeTo puts a buffered CountingSink over the real sink. Each chunk is forwarded
 * first, and then its byte count is passed to Progress.changeProgress. The resulting change goes
 * to progressListener when one is set; otherwise it is posted to the ProgressCallback through
 * MainThreadExecutor. Content type and length come straight from the wrapped body.
 */
package com.rich.czlylibary.http.request.base;

import com.rich.czlylibary.util.LogUtils;
import com.rich.czlylibary.http.callback.ProgressCallback;
import com.rich.czlylibary.http.f.MainThreadExecutor;
import com.rich.czlylibary.http.model.Progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody<T> extends RequestBody {
    private RequestBody body;
    private ProgressCallback<T> callback;

    private void notifyProgress(final Progress progress) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
    }

    private ProgressListener progressListener;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    ProgressRequestBody(RequestBody body, ProgressCallback<T> callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public long contentLength() {
        // -1 is OkHttp's marker for an unknown length; it is also returned when the wrapped body
        // throws, so callers see an unknown total instead of an exception.
        long contentTotalLengthData = -1;
        try {
            contentTotalLengthData = body.contentLength();
        } catch (IOException e) {
            LogUtils.logError(e);
        }
        return contentTotalLengthData;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink, and with it a new Progress, is built on every call, so a body
        // written twice (for example on a retry) starts counting again from zero.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        body.writeTo(bufferedSink);
        // The wrapper buffers writes, so without this flush the last bytes could stay in the
        // buffer and never reach the real sink or be counted.
        bufferedSink.flush();
    }

    public interface ProgressListener {
        void onProgress(Progress progress);
    }

    private final class CountingSink extends ForwardingSink {
        private Progress progress = new Progress();

        CountingSink(Sink delegate) {
            super(delegate);
            // totalSize is read once, when the sink is created, so it is -1 whenever the wrapped
            // body cannot report its length.
            progress.totalSize = contentLength();
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // Forwarding before counting means progress reflects only bytes the delegate accepted;
            // a failing write throws before anything is reported.
            super.write(source, byteCount);
            Progress.changeProgress(progress, byteCount, new Progress.ProgressChangeListener() {
                @Override
                public void onChanged(Progress progress) {
                    // A set listener takes precedence, and the ProgressCallback is then not
                    // notified through this path.
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    } else {
                        notifyProgress(progress);
                    }
                }
            });
        }
    }
}
