package com.fenrofen.sdk.callback;

import android.graphics.Bitmap;

/**
 * A created QR code.
 */
public interface ICreateQRCodeCallback {
    void onSuccess(Bitmap bitmap);
}
