// Stand-in for NoHttp (not served): downloads a file from a loopback (127.0.0.1) server; any other host fails with NetworkError.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> requests = new ArrayList<>();

    /**
     * The threadPoolSize argument is ignored, and each add starts a thread of its own instead of
     * using a pool of that size.
     */
    public DownloadQueue(int threadPoolSize) {
    }

    /**
     * Saves the request's URL as its folder/file name on a thread of its own; the listener hears,
     * on the main thread, the start and the finish with the file's path, or the error.
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        requests.add(request);
        request.start();
        new Thread(() -> {
            File file = new File(request.getFileDir(), request.getFileName());
            Exception error = null;
            long size = 0;
            try {
                URL url = new URL(request.url());
                if (!InetAddress.getByName(url.getHost()).isLoopbackAddress()) {
                    throw new NetworkError("No network: " + request.url());
                }
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if (connection.getResponseCode() != 200) {
                    throw new ServerError("HTTP " + connection.getResponseCode() + ": " + request.url());
                }
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    size = Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception e) {
                error = e instanceof NetworkError || e instanceof ServerError ? e : new NetworkError(e.getMessage());
            }
            final Exception failure = error;
            final long count = size;
            // Every callback comes only after the transfer ends: onStart, a single onProgress at
            // 100, then onFinish, whereas NoHttp reports start and progress while downloading. A
            // cancel only sets a flag here, so the file is still fetched in full before onCancel.
            handler.post(() -> {
                requests.remove(request);
                request.finish();
                if (request.isCanceled()) {
                    listener.onCancel(what);
                } else if (failure != null) {
                    listener.onDownloadError(what, failure);
                } else {
                    listener.onStart(what, false, 0, new Headers(), count);
                    listener.onProgress(what, 100, count, count);
                    listener.onFinish(what, file.getPath());
                }
            });
        }).start();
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
