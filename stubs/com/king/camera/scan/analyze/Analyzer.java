// Stand-in for jenly camera-scan (com.king.camera.scan, not served): turns one camera frame (NV21/YUV bytes) into a
// result, or null when it finds none.
package com.king.camera.scan.analyze;

import com.king.camera.scan.AnalyzeResult;

public interface Analyzer<T> {

    AnalyzeResult<T> analyze(byte[] imageData, int width, int height);
}
