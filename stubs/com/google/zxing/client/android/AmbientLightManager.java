// Stand-in for the maker's copied ZXing Barcode-Scanner module (com.google.zxing.client.android, not served): turns the
// torch on in the dark. No light sensor or torch here: start and stop only keep the camera manager.
package com.google.zxing.client.android;

import android.content.Context;

import com.google.zxing.client.android.camera.CameraManager;

public final class AmbientLightManager {

    private final Context context;
    private CameraManager cameraManager;

    public AmbientLightManager(Context context) {
        this.context = context;
    }

    public void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void stop() {
        cameraManager = null;
    }
}
