/*
 * Shows the H1 lock user guide layout; initViews has an empty body, so the screen is just that
 * static layout.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

public class SmartH1LockGuideActivity extends BaseActivity {
    private TextView stepOneView;
    private TextView stepThreeView;

    private void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h1_set_user_guide);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
