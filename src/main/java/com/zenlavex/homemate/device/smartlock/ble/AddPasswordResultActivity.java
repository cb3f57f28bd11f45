/*
 * Shows the password that was just added to a lock slot, read-only and in clear digits, with a
 * success line and title naming the common or emergency slot. It reads the device, slot position
 * and password from the intent extras set by AddPasswordActivity. Back and the bar's left button
 * do nothing, so only the Finish button closes the screen.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.inputpassword.GridPasswordView;

/**
 * Desc  添加密码结果页面
 *
 */
public class AddPasswordResultActivity extends BaseActivity implements View.OnClickListener {
    private GridPasswordView passwordView;

    private NavigationBar navigationBar;

    /**
     * 密码位置 0==普通密码 1==胁迫密码
     */
    private int passwordPos;
    Device device;
    String password;

    private TextView successText;
    private Button finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_password_result);
        // Keys match the extras set by AddPasswordActivity; the position defaults to the common
        // slot (0).
        passwordPos = getIntent().getIntExtra("ble_pwd_pos", 0);
        device = (Device) getIntent().getSerializableExtra("device");
        password = getIntent().getStringExtra("ble_pwd");
        init();
    }

    private void init() {
        passwordView = (GridPasswordView) findViewById(R.id.et_password);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        successText = (TextView) findViewById(R.id.tv_add_password_success);
        finishButton = (Button) findViewById(R.id.btnFinish);
        finishButton.setOnClickListener(this);

        if (passwordPos == 1) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_emergency_password));
            String format = getString(R.string.ble_lock_add_password_success);
            String successTipsText = String.format(format, getString(R.string.title_emergency_password));
            successText.setText(successTipsText);
        } else {
            navigationBar.setCenterTitleText(getString(R.string.title_add_common_password));
            String format = getString(R.string.ble_lock_add_password_success);
            String successTipsText = String.format(format, getString(R.string.title_common_password));
            successText.setText(successTipsText);
        }
        // Disabled first so the grid only displays the password, then switched to visible digits
        // and filled.
        passwordView.setEnabled(false);
        passwordView.togglePasswordVisibility();
        passwordView.setPassword(password);

        // Hides any keyboard left open by the input screen.
        KeyboardUtils.hideKeyboard(this);
    }


    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:
                finish();
                break;
        }
    }

    /**
     * Left empty so back presses, including the bar's left button, cannot leave; Finish is the
     * only way out.
     */
    @Override
    public void onBackPressed() {

    }


}
