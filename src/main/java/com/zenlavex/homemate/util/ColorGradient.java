/*
 * Maps a fraction in the 0..1 range to an opaque color. It finds the two stops that bracket the
 * fraction in a parallel pair of position and color arrays and blends their channels linearly.
 * GRADIENT_COLORS and GRADIENT_POSITIONS are a ready set of nine stops.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;

/**
 * 根据百分比转化为渐变色
 */

public class ColorGradient {
    /**
     * Parallel to positions: colors[i] is the stop color at positions[i], so this needs at least
     * as many entries as positions, and positions must be ascending.
     */
    private int[] colors;
    private float[] positions;

    public static final int[] GRADIENT_COLORS = {-1, -53200, -744352, -256, -10040064, -12219648, -16776978, -7262994, -16777216};
    public static final float[] GRADIENT_POSITIONS = {0, 0.1F, 0.2F, 0.3F, 0.5F, 0.65F, 0.8F, 0.9F, 1};

    /**
     * 构造函数
     *
     * @param colors
     * @param positions
     */
    public ColorGradient(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
    }

    /**
     * 在positions中的值占比
     *
     * @param f
     * @param min
     * @param max
     * @return
     */
    public float normalize(float f, float min, float max) {
        return (f - min) / (max - min);
    }

    /**
     * 通过传入百分比 获取渐变颜色
     *
     * @param f
     * @return
     */
    public int colorAt(float f) {
        // Values at or above 1 use the last color without scanning.
        if (f >= 1)
            return colors[colors.length - 1];

        for (int i = 0; i < this.positions.length; i++) {
            float dest = positions[i];

            // Picks the first stop whose position is at or above f. With the preset stops, f = 0.4
            // stops at 0.5 (i = 4), and normalize gives (0.4 - 0.3) / 0.2 = 0.5, a halfway blend
            // of colors[3] and colors[4].
            if (f <= dest) {
                if (i == 0)
                    return colors[0];

                int color1 = colors[i - 1];
                int color2 = colors[i];
                float src = positions[i - 1];

                float normal = normalize(f, src, dest);

                return interpolateColor(color1, color2, normal);
            }
        }

        // Reached only when no position is at or above f, e.g. f below 1 but above the last
        // position.
        return Color.WHITE;
    }

    /**
     * 颜色渐变
     *
     * @param color1 起始颜色
     * @param color2 终末颜色
     * @param f      百分比
     * @return
     */
    public int interpolateColor(int color1, int color2, float f) {
        // Channels are stored as red, blue, green; the argb call below swaps the indices back so
        // green and blue land in their right places.
        float[] rgb1 = {Color.red(color1), Color.blue(color1), Color.green(color1)};
        float[] rgb2 = {Color.red(color2), Color.blue(color2), Color.green(color2)};

        float[] out = new float[3];
        // Adding 0.5 before truncation rounds each blended channel to the nearest integer; alpha
        // is always 255.
        for (int i = 0; i < 3; i++)
            out[i] = (int) (rgb1[i] + ((rgb2[i] - rgb1[i]) * f + 0.5));

        return Color.argb(255, (int) out[0], (int) out[2], (int) out[1]);
    }
}
