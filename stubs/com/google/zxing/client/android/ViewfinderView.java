// Stand-in for the maker's copied ZXing Barcode-Scanner module (com.google.zxing.client.android, not served): the frame
// drawn over the camera preview, with a tip text under it.
package com.google.zxing.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

public final class ViewfinderView extends View {

    private CameraManager cameraManager;
    private boolean customTip;
    private String tipText;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /** Redraws the empty frame (no result bitmap). */
    public void drawViewfinder() {
        invalidate();
    }

    /** Shows text under the frame instead of the default tip while custom is true. */
    public void customTextTip(boolean custom, String text) {
        customTip = custom;
        tipText = text;
        invalidate();
    }

    public String getTipText() {
        return customTip ? tipText : null;
    }
}
