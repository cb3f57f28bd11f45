/*
 * Wraps a FishEyeParams and derives a zoom factor from it the first time the zoom is requested.
 */
package com.dormelin.ppsplayer;

import androidx.annotation.NonNull;

/**
 * @Description: 鱼眼参数转换适配器
 */
public class FishEyePramsTranslator {

    private float zoom = -1.0F;

    private final FishEyeParams params;

    private FishEyePramsTranslator(FishEyeParams params) {
        this.params = params;
    }

    public static FishEyePramsTranslator from(@NonNull FishEyeParams params) {
        return new FishEyePramsTranslator(params);
    }

    public FishEyeParams getParams() {
        return params;
    }

    public float getZoom() {
        // -1 marks the zoom as not yet computed. Both branches yield 3.5, so params.a does not
        // change the result.
        if (zoom == -1) {
            if (this.params.a >= 0.7d) {
                zoom = 3.5F;
            } else {
                zoom = 3.5F;//暂不区分,参数写死
            }
        }
        return zoom;
    }
}
