// Stand-in for the maker's copied ZXing Barcode-Scanner module (com.google.zxing.client.android, not served): the
// message loop between the scan fragment and the decoding thread. No camera frames here, so nothing is ever decoded;
// the handler only tracks whether it is previewing.
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

public final class ScanCodeFragmentHandler extends Handler {

    private final Fragment fragment;
    private final CameraManager cameraManager;
    private boolean running;

    public ScanCodeFragmentHandler(Fragment fragment, Collection<BarcodeFormat> decodeFormats,
                                   Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        this.cameraManager = cameraManager;
        running = true;
        if (cameraManager != null) {
            cameraManager.startPreview();
        }
    }

    public void restartPreviewAndDecode() {
        if (running && cameraManager != null) {
            cameraManager.startPreview();
        }
    }

    public void quitSynchronously() {
        running = false;
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        removeCallbacksAndMessages(null);
    }
}
