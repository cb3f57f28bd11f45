/*
 * Shows the lock connection layout and nothing more; it holds no state and handles no input
 * itself.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

public class AddRfActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_connect);
    }


}
