/*
 * Screen for choosing an on or off switch action, built on the base class's shared command,
 * keyName and value1 fields. applyAction copies an incoming action or device status into those
 * fields. refreshSwitchState then derives value1 from command and redraws the switch image,
 * background color and title bar style. Tapping the switch image flips command between "on" and
 * "off" and redraws.
 */
package com.zenlavex.homemate.device.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ActionSwitchActivity extends BaseActionActivity {

    private View contentArea;
    private ImageView switchImage;

    private NavigationBar titleBar;

    /**
     * value1 is copied here but recomputed from command whenever command is non-null. It keeps the
     * incoming value only when command is null.
     */
    private void applyAction(Action action) {
        command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();
        refreshSwitchState();
    }

    private void refreshSwitchState() {
        // A null command redraws nothing, so the views keep their layout defaults.
        if (command != null) {
            // on/off状态
            boolean on = command.equals("on");
            // The mapping is inverted and case-sensitive: "on" gives 0, while "off", "ON" or any
            // other string gives 1.
            value1 = on ? 0 : 1;

            switchImage.setImageResource(on ? R.drawable.bt_switch_open_normal : R.drawable.bt_switch_close);
            contentArea.setBackgroundColor(getResources().getColor(on ? R.color.green : R.color.socket_close_dark));

            titleBar.switchTitleStyle(on ? NavigationBar.TitleBarStyle.GREEN : NavigationBar.TitleBarStyle.TRANSPARENT);
        }
    }

    /**
     * Must run after onCreate has found titleBar, because refreshSwitchState uses it and only
     * onCreate assigns it.
     */
    private void init() {
        initActionType(1);
        initView();
    }

    private void initView() {
        contentArea = findViewById(R.id.contentView);
        switchImage = (ImageView) findViewById(R.id.onOffImageView);
        switchImage.setOnClickListener(this);
    }

    @Override
    protected void onActionReceived(Action action) {
        applyAction(action);
    }

    @Override
    protected void onStatusReceived(DeviceStatus deviceStatus) {
        // A DeviceStatus is passed where an Action is expected, so its command, keyName and value1
        // are read the same way.
        applyAction(deviceStatus);
    }

    @Override
    protected void onActionChanged(Action action) {
        // The base class handles the change first, then this screen copies the fields and redraws.
        super.onActionChanged(action);
        applyAction(action);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.onOffImageView:
                // Before any action or status has arrived, command is null and the tap does
                // nothing. The toggle only changes local state and redraws.
                if (command != null) {
                    if (command.equals("on")) {
                        command = "off";
                    } else {
                        command = "on";
                    }
                    refreshSwitchState();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        contentArea = findViewById(R.id.contentView);
        switchImage = (ImageView) findViewById(R.id.onOffImageView);
        titleBar = findViewById(R.id.nbTitle);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
