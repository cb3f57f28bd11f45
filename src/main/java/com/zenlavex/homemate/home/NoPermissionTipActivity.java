/*
 * Shows a tip screen for a missing permission, chosen by the "permission" string extra. For
 * ACCESS_WIFI_STATE it shows a LAN/Wi-Fi tip, and the confirm button opens location settings. For
 * RECORD_AUDIO it shows a microphone tip, and the confirm button opens the app's permission
 * settings. onCreate reads the extra into the permission field and fills in the texts; onClick
 * reads the same field to pick the settings screen. Any other or missing value keeps the layout's
 * own texts, and confirm then only closes the screen.
 */
package com.zenlavex.homemate.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 没有录音、定位权限提示
 */

public class NoPermissionTipActivity extends BaseActivity {
    private Button cancelButton;
    private Button confirmButton;
    private TextView contentView;
    private TextView titleView;
    /**
     * Value of the "permission" extra, or null when the extra is absent; both branches handle null
     * through the isEmpty check before equals.
     */
    private String permission;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_to_set) {//跳转到设置
            if (!StringUtil2.isEmpty(permission) && permission.equals(Manifest.permission.ACCESS_WIFI_STATE)) {
                LocationPermissionUtils.openLocationSettings(mContext);
            } else if (!StringUtil2.isEmpty(permission) && permission.equals(Manifest.permission.RECORD_AUDIO)) {
                PermissionSettingsUtil.openAppPermissionSettings(NoPermissionTipActivity.this);
            }
            // Finishing right after starting settings means that returning from settings lands on
            // the caller, not on this tip again.
            finish();
        } else if (v.getId() == R.id.btn_cancel) {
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
        setContentView(R.layout.activity_record_audio_permission_tip);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), true);
        Intent intent = getIntent();
        permission = intent.getStringExtra("permission");
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_to_set);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        contentView = findViewById(R.id.tv_content_tip);
        titleView = findViewById(R.id.tv_title_tip);
        if (!StringUtil2.isEmpty(permission) && permission.equals(Manifest.permission.ACCESS_WIFI_STATE)) {
            cancelButton.setText(getResources().getString(R.string.know));
            confirmButton.setText(getResources().getString(R.string.colorful_music_set_wifi));
            titleView.setText(getResources().getString(R.string.tips));
            contentView.setText(getResources().getString(R.string.colorful_music_lan_tips));
        } else if (!StringUtil2.isEmpty(permission) && permission.equals(Manifest.permission.RECORD_AUDIO)) {
            cancelButton.setText(getResources().getString(R.string.cancel));
            confirmButton.setText(getResources().getString(R.string.to_set));
            titleView.setText(getResources().getString(R.string.colorful_music_permission_error));
            // The app name is passed as the format argument of the microphone tip template.
            contentView.setText(String.format(getResources().getString(R.string.colorful_music_permission_tips), getResources().getString(R.string.app_name)));
        }
    }

    /**
     * Left empty so back does nothing; the user has to tap cancel or confirm to leave.
     */
    @Override
    public void onBackPressed() {
    }
}
