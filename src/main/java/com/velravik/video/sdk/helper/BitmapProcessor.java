package com.velravik.video.sdk.helper;

import android.graphics.Bitmap;

public class BitmapProcessor {
    public Bitmap replaceLucency(Bitmap bitmap) {
        return null;
    }
}
