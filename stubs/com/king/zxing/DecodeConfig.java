// Stand-in for jenly zxing-lite (com.king.zxing, not served as used): how frames are decoded (hints, scan area,
// inverted and vertical codes).
package com.king.zxing;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public class DecodeConfig {

    private Map<DecodeHintType, Object> hints = DecodeFormatManager.DEFAULT_HINTS;
    private boolean supportVerticalCode;
    private boolean supportLuminanceInvert;
    private boolean fullAreaScan = true;
    private float areaRectRatio = 0.8f;

    public Map<DecodeHintType, Object> getHints() {
        return hints;
    }

    public DecodeConfig setHints(Map<DecodeHintType, Object> hints) {
        this.hints = hints;
        return this;
    }

    public boolean isSupportVerticalCode() {
        return supportVerticalCode;
    }

    public DecodeConfig setSupportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    public boolean isSupportLuminanceInvert() {
        return supportLuminanceInvert;
    }

    public DecodeConfig setSupportLuminanceInvert(boolean supportLuminanceInvert) {
        this.supportLuminanceInvert = supportLuminanceInvert;
        return this;
    }

    public boolean isFullAreaScan() {
        return fullAreaScan;
    }

    public DecodeConfig setFullAreaScan(boolean fullAreaScan) {
        this.fullAreaScan = fullAreaScan;
        return this;
    }

    public float getAreaRectRatio() {
        return areaRectRatio;
    }

    /** Share of the frame's shorter side that the centred square scan area takes. */
    public DecodeConfig setAreaRectRatio(float areaRectRatio) {
        this.areaRectRatio = areaRectRatio;
        return this;
    }
}
