/*
 * Explains why a BLE lock cannot be added. It shows the lock's zigbee address and a reason text
 * chosen from the intent flags, and an underlined link opens a dialog with reset instructions.
 * When the lock is bound, the reason depends on whether the binding family is the current family,
 * and the bound flag takes precedence over the should-reset flag.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.hub.addhub.HubResetDialog;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 蓝牙设备已被绑定或需要重置的提示页面
 */
public class BleDeviceBindedActivity extends BaseActivity {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_zigbee_address)
    TextView tv_zigbee_address;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.tv_how_to_reset)
    TextView tv_how_to_reset;
    @BindView(R.id.img_ble_lock_fail)
    ImageView img_ble_lock_fail;

    /**
     * 复位提示对话框
     */
    private HubResetDialog resetDialog;

    private boolean isBleBinded; // 该设备对应的zigbee地址是否被绑定

    private boolean isBleShouldReset; // 该设备对应的zigbee是否是需要重置的

    /**
     * Compared with the current family id to choose between the self-bound and the other-family
     * reason text.
     */
    private String familyId; // 被占用的家庭Id

    private String zigbeeMac;

    private String deviceTypeName;

    /**
     * 显示重置对话框
     */
    private void showResetDialog() {
        // An earlier dialog that is still visible is dismissed before a new one is built, so
        // repeated taps do not leave the old one on screen.
        if (resetDialog != null && resetDialog.isVisible()) {
            resetDialog.dismiss();
        }
        resetDialog = new HubResetDialog();
        resetDialog.setTitle(getString(R.string.vicenter_add_reset_title));
        resetDialog.setContent(getString(R.string.ble_lock_reset_tips));
        resetDialog.setWarning(getString(R.string.ble_lock_reset_warning));
        resetDialog.setImg(R.drawable.add_t1_tis_1);
        resetDialog.setImageVisibility(View.VISIBLE);
        resetDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ble_device_binded);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent!=null){
            isBleBinded = intent.getBooleanExtra("is_ble_binded",false);
            isBleShouldReset = intent.getBooleanExtra("is_ble_should_reset",false);
            familyId = intent.getStringExtra("familyId");
            zigbeeMac = intent.getStringExtra("zigbee_mac");
            deviceTypeName = intent.getStringExtra("deviceTypeName");
        }
        // Missing extras become empty strings, so the title concatenation below never appends
        // "null".
        if (StringUtil2.isEmpty(zigbeeMac)){
            zigbeeMac = "";
        }
        if (StringUtil2.isEmpty(deviceTypeName)){
            deviceTypeName = "";
        }
        tv_zigbee_address.setText(zigbeeMac);
        // If neither flag is set, tv_reason keeps the text from its layout.
        if (isBleBinded){
            if (StringUtil2.isEqual(FamilyHelper.getCurrentFamilyId(),familyId)){
                tv_reason.setText(getString(R.string.ble_lock_self_binded));
            }else {
                tv_reason.setText(getString(R.string.ble_lock_binded));
            }
        }else if (isBleShouldReset){
            tv_reason.setText(getString(R.string.ble_lock_should_reset));
        }
        tv_how_to_reset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        // The title is the add label followed by the device type name; with no name it is just the
        // label.
        navigationBar.setCenterTitleText(getString(R.string.add)+deviceTypeName);
    }

    @OnClick({R.id.tv_how_to_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_how_to_reset:// 重置方法
                showResetDialog();
                break;
        }
    }
}
