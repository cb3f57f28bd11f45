/*
 * Base for handlers of a scanned QR code. It holds the activity that finishCaptureActivity closes,
 * and that call is skipped when the activity is null.
 */
package com.zenlavex.homemate.common;

import com.zenlavex.homemate.bo.QRCode;

public abstract class QrCodeHandler {

    protected BaseActivity mBaseActivity;

    protected QRCode mQRCode;

    public QrCodeHandler(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    protected void finishCaptureActivity() {
        if (mBaseActivity != null) {
            mBaseActivity.finish();
        }
    }

    public abstract void handleQrCode(QRCode qrCode, String code);
}
