/*
 * Glide HTTP fetcher with a 10000 ms timeout that passes each downloaded stream through a
 * StreamTransformer. It wraps the caller's callback: a null body becomes a load failure, otherwise
 * the transformed stream is delivered, and the original stream is closed afterwards.
 */
package com.zenlavex.homemate.util.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;

public class TransformHttpUrlFetcher extends HttpUrlFetcher {

    private final StreamTransformer transformer;

    public TransformHttpUrlFetcher(GlideUrl glideUrl, StreamTransformer transformer) {
        super(glideUrl, 10000);
        this.transformer = transformer;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        super.loadData(priority, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(@Nullable InputStream data) {
                if (null == data) {
                    callback.onLoadFailed(new IOException("Data is null"));
                    return;
                }
                try {
                    // A transform failure is reported through onLoadFailed, so Glide gets one
                    // outcome per load.
                    InputStream transformedStream = transformer.transform(data);
                    callback.onDataReady(transformedStream);
                } catch (IOException e) {
                    callback.onLoadFailed(e);
                } finally {
                    try {
                        // The source is closed as soon as onDataReady returns, so a transformed
                        // stream that still reads from it lazily would meet a closed stream.
                        data.close();
                    } catch (IOException ignore) {
                        // 关闭原始流失败时忽略
                    }
                }
            }

            @Override
            public void onLoadFailed(@NonNull Exception e) {
                // Network and HTTP failures from the base fetcher pass through unchanged.
                callback.onLoadFailed(e);
            }
        });
    }
}
