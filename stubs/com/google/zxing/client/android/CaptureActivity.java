// Stand-in for the maker's copied ZXing Barcode-Scanner module (com.google.zxing.client.android, not served): the camera QR scan screen.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * The QR code scan screen that the add-device, family-join and home pages start (mostly for a
 * result). There is no camera scanner in this build: the screen closes at once, cancelled, so
 * the caller goes on as when the user backs out of the scan.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
