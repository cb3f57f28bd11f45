package com.dormelin.ppsplayer;

import java.io.Serializable;

/**
 * @Description: 设备上报的鱼眼镜头参数(设备信息的 fey 字段, json)
 */
public class FishEyeParams implements Serializable {

    /**
     * Lens coefficient; FishEyePramsTranslator picks the zoom from it.
     */
    public double a;

    @Override
    public String toString() {
        return "FishEyeParams{a=" + a + '}';
    }
}
