/*
 * Reports whether the camera can be used by opening the default camera through the legacy Camera
 * API and writing its own parameters back; any exception on that path means unavailable.
 */
package com.zenlavex.homemate.util;

import android.hardware.Camera;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class CameraChecker {

    /**
     * 摄像头是否可用
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraAvailable() {
        boolean isCameraAvailable = true;
        Camera cam = null;
        try {
            cam = Camera.open();
            Camera.Parameters camPara = cam.getParameters();
            cam.setParameters(camPara);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            isCameraAvailable = false;
        }

        // cam is null only when open() threw, so release still runs after a failed parameter
        // round-trip and the camera is not left held.
        if (cam != null) {
            try {
                cam.release();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return isCameraAvailable;
    }

}
