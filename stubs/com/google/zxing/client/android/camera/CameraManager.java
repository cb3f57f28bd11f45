// Stand-in for the maker's copied ZXing Barcode-Scanner module (com.google.zxing.client.android, not served): opens the
// camera for scanning. No camera here: openDriver always fails with an IOException, as on a phone whose camera is busy.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private final Context context;
    private boolean open;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("No camera available");
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        open = false;
        previewing = false;
    }

    public synchronized void startPreview() {
        if (open) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }
}
