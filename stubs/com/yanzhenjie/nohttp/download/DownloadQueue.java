// Stand-in for NoHttp (not served): no network; every download fails with NetworkError.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.error.NetworkError;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> requests = new ArrayList<>();

    public DownloadQueue(int threadPoolSize) {
    }

    /**
     * The listener hears, on the main thread, that the download failed (no network here).
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        requests.add(request);
        request.start();
        handler.post(() -> {
            requests.remove(request);
            if (request.isCanceled()) {
                listener.onCancel(what);
                return;
            }
            request.finish();
            listener.onDownloadError(what, new NetworkError("No network: " + request.url()));
        });
    }

    public int size() {
        return requests.size();
    }

    public void cancelAll() {
        for (DownloadRequest request : new ArrayList<>(requests)) {
            request.cancel();
        }
    }

    public void stop() {
        cancelAll();
    }
}
