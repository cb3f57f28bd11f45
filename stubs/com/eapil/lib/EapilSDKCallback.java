// Stand-in for the Eapil panorama SDK (com.eapil.lib, not served): callbacks of the SDK (authorisation,
// calibration, templates, screen shots); a subclass overrides the ones it needs.
package com.eapil.lib;

import android.graphics.Bitmap;

public abstract class EapilSDKCallback {
    public void onAuthSuccess() { }
    public void onAppKeyExpired() { }
    public void onAuthFailed() { }
    public void onSaveFileSuccess() { }
    public void onAutoCalSuccess(String deviceInfo) { }
    public void onAutoCallFailed() { }
    public void onLoadTemplateSuccess() { }
    public void onLoadTemplateFailed() { }
    public void onMarkerPicCallback(Bitmap bitmap) { }
    public void onSaveFileSuccessWithBitmap(Bitmap bm) { }
    public void onRenderFirstFrameSuccess() { }
}
