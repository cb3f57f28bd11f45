/*
 * Screen that shows a temporary lock password in a pin-entry field, with copy, send-by-SMS and
 * close buttons whose views are bound by ButterKnife once the layout is set.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import com.blankj.utilcode.util.BarUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

public class GetTmpPwdActivity extends BaseActivity {
    @BindView(R.id.groupGetPwd)
    Group groupGetPwd;
    @BindView(R.id.tvTmpPwd)
    PinEntryEditText tvTmpPwd;
    @BindView(R.id.btnCopyPwd)
    TextView btnCopyPwd;
    @BindView(R.id.btnSendSms)
    TextView btnSendSms;
    @BindView(R.id.btnClose)
    ImageView btnClose;

    /**
     * Back presses are ignored, so the screen is left only through the close button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only btnClose is handled here; clicks from the copy and SMS buttons reach this method
        // but get only the superclass handling.
        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                // Sets the exit transition to a fade-out, with no enter animation for the screen
                // underneath.
                overridePendingTransition(0, R.anim.catalyst_fade_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.transparentStatusBar(this);
        setContentView(R.layout.dialog_get_tmp_pwd_succ);
        // Must follow setContentView, since binding looks the annotated views up in the inflated
        // layout and the listeners below need those fields non-null.
        ButterKnife.bind(this);

        btnCopyPwd.setOnClickListener(this);
        btnSendSms.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the group is shown again and the field reset to "*000000" each
        // time the screen returns to the foreground.
        groupGetPwd.setVisibility(View.VISIBLE);
        tvTmpPwd.setText("*000000");
    }

}
