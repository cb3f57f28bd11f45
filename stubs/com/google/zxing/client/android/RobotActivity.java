// Stand-in for the maker's copied ZXing Barcode-Scanner module (com.google.zxing.client.android, not served): the sweeping-robot pairing scan screen.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * First page of the sweeping-robot add flow (scheme robot/...), a scan screen of the same module.
 * Without the scanner it closes at once, cancelled.
 */
public class RobotActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
