/*
 * Holds line-spacing values for a tip's text, an added height and a multiplier, which are passed
 * to setLineSpacing.
 */
package com.zenlavex.homemate.device.manage.add.v2.adapter;

/**
 * 文字行间距配置
 */
public class ScaleConfig {

    /**
     * 行间距增加的高度
     */
    public float add;
    /**
     * 倍数
     */
    public float mult;

    public ScaleConfig(float add, float mult) {
        this.add = add;
        this.mult = mult;
    }
}
