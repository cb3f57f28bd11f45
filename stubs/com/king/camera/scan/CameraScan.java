// Stand-in for jenly camera-scan (com.king.camera.scan, not served): a camera scanning session. Settings are kept;
// frames given to analyzeFrame go through the analyzer while analysing is on.
package com.king.camera.scan;

import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.config.CameraConfig;

public abstract class CameraScan<T> {

    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);

        default void onScanResultFailure() {
        }
    }

    public abstract void startCamera();

    public abstract void stopCamera();

    public abstract void release();

    public abstract CameraScan<T> setAnalyzeImage(boolean analyze);

    public abstract CameraScan<T> setAnalyzer(Analyzer<T> analyzer);

    public abstract CameraScan<T> setCameraConfig(CameraConfig cameraConfig);

    public abstract CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback);

    public abstract CameraScan<T> setPlayBeep(boolean playBeep);

    public abstract CameraScan<T> setVibrate(boolean vibrate);

    public abstract CameraScan<T> setNeedTouchZoom(boolean needTouchZoom);

    public abstract CameraScan<T> setDarkLightLux(float lightLux);

    public abstract CameraScan<T> setBrightLightLux(float lightLux);
}
