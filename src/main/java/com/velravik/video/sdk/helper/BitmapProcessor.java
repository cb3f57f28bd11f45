/*
 * Static bitmap helper; replaceLucency returns null for any input as shown.
 */
package com.velravik.video.sdk.helper;

import android.graphics.Bitmap;

public class BitmapProcessor {
    public static Bitmap replaceLucency(Bitmap bitmap) {
        return null;
    }
}
