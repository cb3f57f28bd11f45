/*
 * Base activity for IR remote screens: on creation it reads the Device passed in the launching
 * intent's "device" extra and caches its id and uid for subclasses. Buttons placed in irButtons
 * are refreshed whenever a refresh event reports the "deviceIr" table loaded. Two helpers retitle
 * the navigation bar and reveal a tip view for learn or edit mode.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class BaseIrActivity extends BaseActivity {

    protected Device device;
    protected String deviceId;
    protected String uid;
    /**
     * Starts empty, so only buttons added here are refreshed when IR data loads.
     */
    protected List<IrButton> irButtons = new ArrayList<>();

    private void loadDevice() {
        device = (Device) getIntent().getSerializableExtra("device");
        // Without the extra, device, deviceId and uid all stay null, so subclasses must check
        // before use.
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
    }

    private void refreshIrButtons() {
        if (irButtons != null && !irButtons.isEmpty()) {
            for (IrButton irButton : irButtons) {
                irButton.refresh();
            }
        }
    }

    /**
     * 自定义按键---"学习"或"查看红外码值"界面的通用设置
     */
    protected void showIrLearnTips() {
        NavigationBar nbTitle = (NavigationBar) findViewById(R.id.nbTitle);
        TextView tvTips = (TextView) findViewById(R.id.ir_learn_tips);
        if (nbTitle != null) {
            nbTitle.setCenterTitleText(getString(R.string.device_ir_learn_title));
            nbTitle.setRightText("");
        }
        if (tvTips != null) {
            tvTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自定义按键---"编辑"界面的通用设置
     */
    protected void showIrEditTips() {
        NavigationBar nbTitle = (NavigationBar) findViewById(R.id.nbTitle);
        LinearLayout llEditTips = (LinearLayout) findViewById(R.id.ir_edit_tips);
        if (nbTitle != null) {
            nbTitle.setCenterTitleText(getString(R.string.device_set_self_remote_edit_key));
            nbTitle.setRightText("");
        }
        if (llEditTips != null) {
            llEditTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so the device fields are set before subclass code
        // following its own super call.
        loadDevice();
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // Other refresh events reach only the superclass handler.
        if (isLoadedTables(viewEvent, "deviceIr")) {
            refreshIrButtons();
        }
    }
}
