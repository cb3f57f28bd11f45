// Stand-in for jenly zxing-lite (com.king.zxing, not served as used): decodes a luminance frame with zxing's
// MultiFormatReader under a DecodeConfig.
package com.king.zxing.analyze;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.DecodeConfig;

public class MultiFormatAnalyzer implements Analyzer<Result> {

    private final DecodeConfig decodeConfig;
    private final MultiFormatReader reader = new MultiFormatReader();

    public MultiFormatAnalyzer(DecodeConfig decodeConfig) {
        this.decodeConfig = decodeConfig != null ? decodeConfig : new DecodeConfig();
        reader.setHints(this.decodeConfig.getHints());
    }

    @Override
    public AnalyzeResult<Result> analyze(byte[] imageData, int width, int height) {
        if (imageData == null || width <= 0 || height <= 0 || imageData.length < width * height) {
            return null;
        }
        int left = 0;
        int top = 0;
        int areaWidth = width;
        int areaHeight = height;
        if (!decodeConfig.isFullAreaScan()) {
            int size = (int) (Math.min(width, height) * decodeConfig.getAreaRectRatio());
            left = (width - size) / 2;
            top = (height - size) / 2;
            areaWidth = size;
            areaHeight = size;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(imageData, width, height, left, top, areaWidth, areaHeight, false);
        Result result = decode(source);
        if (result == null && decodeConfig.isSupportLuminanceInvert()) {
            result = decode(source.invert());
        }
        if (result == null && decodeConfig.isSupportVerticalCode() && source.isRotateSupported()) {
            result = decode(source.rotateCounterClockwise());
        }
        return result != null ? new AnalyzeResult<>(imageData, width, height, result) : null;
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
