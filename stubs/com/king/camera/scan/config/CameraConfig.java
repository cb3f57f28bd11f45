// Stand-in for jenly camera-scan (com.king.camera.scan, not served): how the camera is opened (lens, preview size).
package com.king.camera.scan.config;

public class CameraConfig {

    /** true for the back lens. */
    public boolean isBackCamera() {
        return true;
    }
}
