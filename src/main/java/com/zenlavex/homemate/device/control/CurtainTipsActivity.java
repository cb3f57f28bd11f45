/*
 * Shows a full-screen guide using one of two layouts chosen by the "type" extra: 0 or missing
 * gives the first, any other value the second. A tap anywhere on the root view closes it.
 */
package com.zenlavex.homemate.device.control;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StatusBarHelper;

public class CurtainTipsActivity extends Activity {
    int curtainType;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curtainType = getIntent().getIntExtra("type",0);
        if (curtainType == 0){
            setContentView(R.layout.activity_halve_curtain_guide);
        }else {
            setContentView(R.layout.activity_roller_curtain_guide);
        }
        StatusBarHelper.setStatusBarTransparent(this);
        View rootView = findViewById(R.id.rootView);
        // Pushed here and popped in onDestroy, so the stack manager holds this activity exactly
        // while it exists.
        ActivityStackManager.getInstance().pushActivity(this);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().popActivity(this);
    }
}
