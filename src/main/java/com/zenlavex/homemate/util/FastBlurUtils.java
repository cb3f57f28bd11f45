/*
 * Blurs a bitmap with a stack blur. A horizontal pass reads packed pixels into separate red, green
 * and blue arrays, and a vertical pass reads those arrays and writes results back into the pixel
 * array, keeping each pixel's original alpha. Both passes slide a circular stack of filterSize
 * samples along a row or column, updating running sums rather than re-summing the window. As a
 * result, the work per pixel does not grow with radius. Pixels beyond an edge repeat the border
 * pixel.
 */
package com.zenlavex.homemate.util;

import android.graphics.Bitmap;

/**
 * 快速模糊的java实现
 */
public class FastBlurUtils {

    /**
     * Works on bmp itself when canReuseInBitmap is true, otherwise on a mutable copy. Returns null
     * when radius is below 1. Results reach the bitmap only if it is mutable, so an immutable bmp
     * reused in place comes back with its pixels unchanged.
     */
    public static Bitmap stackBlur(Bitmap bmp, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = bmp;
        } else {
            bitmap = bmp.copy(bmp.getConfig(), true);
        }
        if (radius < 1) {
            return null;
        }
        int filterSize, yp, yz, rinsum, ginsum, binsum, routsum, goutsum, boutsum, rsum, gsum, bsum, stackpointer, stackstart, routinsum;
        int p;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelsCount = width * height;
        int[] pix = new int[pixelsCount];
        // pix新的像素数组
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        int wm = width - 1;
        int hm = height - 1;
        // The window holds 2r+1 samples weighted r+1−|i|, a triangle; for radius 2 the weights are
        // 1,2,3,2,1, summing to 9.
        filterSize = radius + radius + 1;
        int[] r = new int[pixelsCount];
        int[] g = new int[pixelsCount];
        int[] b = new int[pixelsCount];
        int[] vmin = new int[Math.max(width, height)];
        // divsum equals (r+1)², the sum of those weights. dv[sum] = sum/divsum gives the weighted
        // average by lookup instead of a division per pixel. Weighted sums never exceed
        // 255·divsum, so every index stays in range; radius 2 gives divsum 9 and 2304 entries.
        int divsum = (filterSize + 2) >> 1;
        divsum *= divsum;
        int[] dv = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }
        yz = yp = 0;
        // The circular buffer holds the RGB of each window sample, and stackpointer marks the
        // centre.
        int[][] stack = new int[filterSize][3];
        int rpg = radius + 1;
        for (int y = 0; y < height; y++) {
            rinsum = ginsum = binsum = rsum = gsum = bsum = 0;
            routsum = goutsum = boutsum = 0;
            routinsum = ginsum = binsum = 0;
            // Builds the first window of a row, clamping indices below 0 to the first pixel and
            // above wm to the last. routinsum, ginsum and binsum collect the left half plus
            // centre, while routsum, goutsum and boutsum collect the right half.
            for (int i = -radius; i <= radius; i++) {
                p = pix[yz + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                int rbs = rpg - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                } else {
                    routinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                }
            }
            stackpointer = radius;
            // For each x, the loop emits the averaged centre and drops one weight from the left
            // half. It then replaces the oldest sample with the pixel at x+r+1 (clamped) and adds
            // it to the right half. Next it adds one weight to the right half, and finally moves
            // the new centre from the right sum to the left sum.
            for (int x = 0; x < width; x++) {
                r[yp] = dv[rsum];
                g[yp] = dv[gsum];
                b[yp] = dv[bsum];
                rsum -= routinsum;
                gsum -= ginsum;
                bsum -= binsum;
                stackstart = stackpointer - radius + filterSize;
                int[] sir = stack[stackstart % filterSize];
                routinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                // The incoming column depends only on x, so it is computed on the first row and
                // reused for every later row.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                p = pix[yz + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rsum += routsum;
                gsum += goutsum;
                bsum += boutsum;
                stackpointer = (stackpointer + 1) % filterSize;
                sir = stack[(stackpointer) % filterSize];
                routinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                yp++;
            }
            yz += width;
        }
        // Repeats the same sliding process down each column over the r, g and b arrays.
        for (int x = 0; x < width; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // yp starts r rows above the top, and max(0, yp) maps those rows to row 0. yp stops
            // advancing at the last row, so short bitmaps repeat the bottom row.
            yp = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                yz = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = r[yz];
                sir[1] = g[yz];
                sir[2] = b[yz];
                int rbs = rpg - Math.abs(i);
                rsum += r[yz] * rbs;
                gsum += g[yz] * rbs;
                bsum += b[yz] * rbs;
                if (i > 0) {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                } else {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                }
                if (i < hm) {
                    yp += width;
                }
            }
            yz = x;
            stackpointer = radius;
            for (int y = 0; y < height; y++) {
                // Keeps the pixel's alpha and writes the averaged channels.
                pix[yz] = (0xff000000 & pix[yz]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= rinsum;
                gsum -= ginsum;
                bsum -= binsum;
                stackstart = stackpointer - radius + filterSize;
                int[] sir = stack[stackstart % filterSize];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                if (x == 0) {
                    // Stores the clamped row offset of the incoming pixel, computed while
                    // processing column 0 and reused for later columns.
                    vmin[y] = Math.min(y + rpg, hm) * width;
                }
                p = x + vmin[y];
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rsum += routsum;
                gsum += goutsum;
                bsum += boutsum;
                stackpointer = (stackpointer + 1) % filterSize;
                sir = stack[stackpointer];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                yz += width;
            }
        }
        if (bitmap.isMutable()) {
            bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }
}
