// Stand-in for jenly camera-scan (com.king.camera.scan, not served): camera scanning bound to a fragment's preview. No
// camera opens here; frames handed to analyzeFrame (e.g. by a test) are analysed and reported like camera frames.
package com.king.camera.scan;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;

import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.config.CameraConfig;

public class BaseCameraScan<T> extends CameraScan<T> {

    private final Fragment fragment;
    private final PreviewView previewView;
    private Analyzer<T> analyzer;
    private CameraConfig cameraConfig;
    private OnScanResultCallback<T> callback;
    private boolean analyzeImage = true;
    private boolean cameraStarted;
    private boolean playBeep;
    private boolean vibrate;
    private boolean needTouchZoom = true;
    private float darkLightLux = 45f;
    private float brightLightLux = 100f;

    public BaseCameraScan(Fragment fragment, PreviewView previewView) {
        this.fragment = fragment;
        this.previewView = previewView;
    }

    /**
     * This stub only sets a flag, unlike camera-scan, whose startCamera binds a CameraX preview
     * and image analysis to the fragment's lifecycle.
     */
    @Override
    public void startCamera() {
        cameraStarted = true;
    }

    @Override
    public void stopCamera() {
        cameraStarted = false;
    }

    @Override
    public void release() {
        cameraStarted = false;
        analyzeImage = false;
        callback = null;
    }

    public boolean isCameraStarted() {
        return cameraStarted;
    }

    /**
     * Analyses one frame while the camera runs and analysing is on: a found result goes to the
     * callback, a frame without one to onScanResultFailure.
     *
     * @return the result, or null
     */
    public AnalyzeResult<T> analyzeFrame(byte[] imageData, int width, int height) {
        if (!cameraStarted || !analyzeImage || analyzer == null) {
            return null;
        }
        AnalyzeResult<T> result = analyzer.analyze(imageData, width, height);
        if (callback != null) {
            if (result != null) {
                callback.onScanResultCallback(result);
            } else {
                callback.onScanResultFailure();
            }
        }
        return result;
    }

    @Override
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        analyzeImage = analyze;
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    @Override
    public CameraScan<T> setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
        return this;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * This stub only stores the beep, vibrate, touch-zoom and lux settings and never acts on them;
     * camera-scan uses them to sound or vibrate on a result, zoom the preview on touch and react
     * to ambient light.
     */
    @Override
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    @Override
    public CameraScan<T> setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    @Override
    public CameraScan<T> setNeedTouchZoom(boolean needTouchZoom) {
        this.needTouchZoom = needTouchZoom;
        return this;
    }

    @Override
    public CameraScan<T> setDarkLightLux(float lightLux) {
        darkLightLux = lightLux;
        return this;
    }

    @Override
    public CameraScan<T> setBrightLightLux(float lightLux) {
        brightLightLux = lightLux;
        return this;
    }
}
