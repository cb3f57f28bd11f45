/*
 * Shows a phone-permission notice whose text is the phone_permission_content template formatted
 * with the app name. Back does nothing, so the only way out is tapping the ll_btns view, which
 * returns result code 1 to the caller and finishes.
 */
package com.zenlavex.homemate.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.StatusBarHelper;

public class PhonePermissionTipActivity extends BaseActivity {
    private TextView licenseView;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_btns) {
            // Result code 1 is what a caller that started this screen for a result receives; no
            // data intent is attached.
            setResult(1);
            finish();
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_permission_tip);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), true);
        licenseView = findViewById(R.id.tv_userLicense_tip);
        String appName = getResources().getString(R.string.app_name);
        String contentTips = String.format(getResources().getString(R.string.phone_permission_content), appName);
        licenseView.setText(contentTips);
    }

    @Override
    public void onBackPressed() {
    }
}
