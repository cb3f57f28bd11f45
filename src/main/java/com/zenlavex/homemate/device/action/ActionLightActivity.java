/*
 * Screen for choosing a light action: it shows either an on or an off button, recolors the title,
 * status image and background to match, and stores the chosen command, key name and value1 in
 * inherited fields. Received actions, device statuses and changed actions all pass through
 * applyAction. Button clicks call the IrButton and then switch the screen directly, and the
 * button's checked-result callback stores its key name and command. init must look up the views
 * before setting up data and listeners, because both loop over irButtons, which initView fills.
 */
package com.zenlavex.homemate.device.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.data.ActionTypes;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯的动作
 */
public class ActionLightActivity extends BaseActionActivity implements
        IrButton.OnCheckedResultListener {

    private RelativeLayout layoutAction;

    private IrButton btnSwitchOn;

    private IrButton btnSwitchOff;

    private ImageView ivStatus;

    private NavigationBar nbTitle;

    /**
     * Filled by initView with both switch buttons; initData and initListener loop over it, so it
     * is empty until initView has run.
     */
    private List<IrButton> irButtons = new ArrayList<IrButton>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 根据当前动作的命令，更改界面
     *
     * @param action 动作
     */
    private void applyAction(Action action) {
        if (action != null) {
            // Command, key name and value1 are copied first. For on or off, the state method then
            // overwrites value1, so an on action ends with value1 set to 0 whatever value it
            // carried.
            this.command = action.getCommand();
            this.keyName = action.getKeyName();
            this.value1 = action.getValue1();
            if (command != null && command.equals("on")) {
                this.command = "on";
                applyOnState();
            } else if (command != null && command.equals("off")) {
                this.command = "off";
                applyOffState();
            } else if (command != null && command.equals("toggle")) {
                // Toggle only records the command and leaves the screen as it was; any other
                // command also leaves the screen unchanged.
                this.command = "toggle";
            }
        }
    }

    /**
     * 关闭状态下的界面
     */
    private void applyOffState() {
        nbTitle.switchTitleStyle(NavigationBar.TitleBarStyle.WHITE);
        btnSwitchOn.setVisibility(View.VISIBLE);
        btnSwitchOff.setVisibility(View.GONE);
        // The off state shows only the on button and stores 1, the opposite of the 0 that
        // applyOnState stores.
        this.value1 = 1;
        ivStatus.setImageResource((R.drawable.socket_close_background));
        layoutAction.setBackgroundResource(R.color.common_background);
    }

    /**
     * 开启状态下的界面
     */
    private void applyOnState() {
        nbTitle.switchTitleStyle(NavigationBar.TitleBarStyle.WHITE);
        btnSwitchOn.setVisibility(View.GONE);
        btnSwitchOff.setVisibility(View.VISIBLE);
        this.value1 = 0;
        ivStatus.setImageResource((R.drawable.socket_open_background));
        layoutAction.setBackgroundResource(R.color.green);
    }

    @Override
    protected void onActionReceived(Action action) {
        applyAction(action);
    }

    @Override
    protected void onStatusReceived(DeviceStatus deviceStatus) {
        // DeviceStatus is passed where an Action is expected, so a reported status updates the
        // screen the same way a received action does.
        applyAction(deviceStatus);
    }

    private void init() {
        initActionType(1);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        for (final IrButton b : irButtons) {
            b.setOnCheckedResultListener(this);
            b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any button whose order is not on, including btnSwitchOff, falls through to
                    // the off state.
                    b.onChecked();

                    if (b.getOrder().equals("on")) {
                        applyOnState();
                    } else {
                        applyOffState();
                    }
                }
            });
        }
    }

    private void initData() {
        for (IrButton b : irButtons) {
            b.initStatus(this, this.deviceId, this.userName, this.uid);
        }
    }

    private void initView() {
        btnSwitchOn = (IrButton) findViewById(R.id.btnSwitchOn);
        btnSwitchOff = (IrButton) findViewById(R.id.btnSwitchOff);
        irButtons.add(btnSwitchOn);
        irButtons.add(btnSwitchOff);
        layoutAction = (RelativeLayout) findViewById(R.id.rlAction);
        nbTitle = (NavigationBar) findViewById(R.id.nbTitle);
        ivStatus = (ImageView) findViewById(R.id.statusImageView);
    }

    @Override
    protected void onActionChanged(Action action) {
        super.onActionChanged(action);
        applyAction(action);
        // Visibility is set after applyAction, so the screen state and fields are updated even
        // when the layout ends up hidden.
        if (ActionTypes.isHideType(actionType)) {
            layoutAction.setVisibility(View.GONE);
        } else {
            layoutAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedResult(String keyName, String command, boolean mute) {
        // Only command and key name are replaced here; value1 keeps whatever the last state method
        // set.
        this.command = command;
        this.keyName = keyName;
    }

}
