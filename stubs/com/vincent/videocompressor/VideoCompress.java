// Stand-in for VideoCompressor (com.vincent.videocompressor, jitpack, not served): no transcoder here; the
// source is copied unchanged to the destination on a background thread and the listener is told the result.
package com.vincent.videocompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the source unchanged on a new thread instead of transcoding it; progress is percent of
 * the source size, and a failed copy deletes the destination before onFail.
 */
public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoMedium(final String srcPath, final String destPath, final CompressListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                File src = new File(srcPath);
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buf = new byte[64 * 1024];
                    long done = 0;
                    long total = Math.max(1, src.length());
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        listener.onProgress(done * 100f / total);
                    }
                    ok = true;
                } catch (Exception e) {
                    new File(destPath).delete();
                    ok = false;
                }
                if (ok) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        }).start();
    }
}
