// Stand-in for jenly camera-scan (com.king.camera.scan, not served): one analysed camera frame and what the analyzer
// found in it.
package com.king.camera.scan;

public class AnalyzeResult<T> {

    private final byte[] imageData;
    private final int imageWidth;
    private final int imageHeight;
    private final T result;

    public AnalyzeResult(byte[] imageData, int imageWidth, int imageHeight, T result) {
        this.imageData = imageData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.result = result;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public T getResult() {
        return result;
    }
}
