// Stand-in for the Eapil panorama SDK (com.eapil.lib, not served): callbacks of the SDK (authorisation,
// calibration, templates, screen shots); an implementation overrides the ones it needs.
package com.eapil.lib;

import android.graphics.Bitmap;

public interface EapilSDKCallback {
    default void onAuthSuccess() { }
    default void onAppKeyExpired() { }
    default void onAuthFailed() { }
    default void onSaveFileSuccess() { }
    default void onAutoCalSuccess(String deviceInfo) { }
    default void onAutoCallFailed() { }
    default void onLoadTemplateSuccess() { }
    default void onLoadTemplateFailed() { }
    default void onMarkerPicCallback(Bitmap bitmap) { }
    default void onSaveFileSuccessWithBitmap(Bitmap bm) { }
    default void onRenderFirstFrameSuccess() { }
}
