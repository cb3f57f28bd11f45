// Stand-in for jenly camera-scan (com.king.camera.scan, not served): camera config that picks the preview aspect ratio
// (4:3 or 16:9) closest to the screen's.
package com.king.camera.scan.config;

import android.content.Context;
import android.util.DisplayMetrics;

public class AspectRatioCameraConfig extends CameraConfig {

    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private final int aspectRatio;

    public AspectRatioCameraConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        double ratio = width > 0 ? (double) height / width : 4.0 / 3.0;
        aspectRatio = Math.abs(ratio - 4.0 / 3.0) <= Math.abs(ratio - 16.0 / 9.0) ? RATIO_4_3 : RATIO_16_9;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }
}
