/*
 * Lets the user pick one of three fan speeds or "close" for a fresh-air action and, on devices
 * matching isType108Flag5, a switch state, then hands the edited Action back to the caller.
 * Actions and statuses from the base class go through parseAction. It copies value1, value2,
 * command and keyName into the inherited fields, unpacks value2 into several level fields and
 * calls refreshView. Row clicks rebuild value1/value2 through closeAction or setFanSpeedAction1.
 * Leaving by back or the bar's left button first writes the switch bit into value2 when value1 is
 * 0.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusText;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceValueUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;

public class XinFengJiNuoActionActivity extends BaseActionActivity implements SwitchButton.OnSwitchButtonOnOffListener {

    private RelativeLayout windSpeed1Layout, windSpeed2Layout, windSpeed3Layout, closeLayout, switchLayout;
    private ImageView windSpeed1Icon, windSpeed2Icon, windSpeed3Icon, closeIcon;
    private SwitchButton switchButton;
    /**
     * Last speed row clicked (1 to 3); it is passed straight to setFanSpeedAction1.
     */
    private int selectedSpeed;

    /**
     * All unpacked from value2 by parseAction. fanState only drives which speed icon is shown.
     * speed, mode, timer, dataValue and switchState are repacked by setFanSpeedAction1.
     */
    private int speed, mode, timer, fanState, dataValue, switchState;
    /**
     * Stays false until the first refreshView on a Flag5 device. After that, later refreshes keep
     * the user's toggle (switchOn) instead of resetting the button to the parsed switchState.
     */
    private boolean switchReady = false;
    /**
     * 1 or 0, mirrored from the switch listener and read back by refreshView.
     */
    private int switchOn;

    /**
     * The result Intent carries the action under the key "action"; onActivityResult below reads
     * the same key.
     */
    private void finishWithAction(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * A speed icon shows only while value1 is 0 and fanState matches its level; the close icon
     * shows when value1 is 1. Example: fanState 2 and value1 0 leave only icon 2 visible.
     */
    private void refreshView() {
        windSpeed1Icon.setVisibility(fanState == 1 && value1 ==0 ? View.VISIBLE : View.INVISIBLE);
        windSpeed2Icon.setVisibility(fanState == 2 && value1 ==0 ? View.VISIBLE : View.INVISIBLE);
        windSpeed3Icon.setVisibility(fanState == 3 && value1 ==0 ? View.VISIBLE : View.INVISIBLE);
        closeIcon.setVisibility(value1 == 1 ? View.VISIBLE : View.INVISIBLE);
        // The switch row exists only for Flag5 devices, and is hidden while the action is "close"
        // (value1 not 0).
        if (ProductManager.getInstance().isType108Flag5(device)) {
            switchLayout.setVisibility(value1 == 0 ? View.VISIBLE : View.GONE);
            switchButton.setOnSwitchButtonOnOffListener(this);
            switchButton.setClickChangeState(true);
            if (!switchReady) {
                switchButton.setIsOn(switchState == 1 ? true : false);
                switchOn = switchState;
                switchReady = true;
            } else {
                switchButton.setIsOn(switchOn == 1 ? true : false);
            }
        } else {
            switchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by onActionReceived, onStatusReceived and onActionChanged. Every incoming value
     * therefore resets the inherited fields and the view the same way.
     */
    private void parseAction(Action action) {
        value2 = action.getValue2();
        value1 = action.getValue1();
        command = action.getCommand();
        keyName = action.getKeyName();

        // Each DeviceValueUtil getter pulls one field out of the same packed value2.
        speed = DeviceValueUtil.getLevelByRange31(value2);
        mode = DeviceValueUtil.getLevelByRange30(value2);
        timer = DeviceValueUtil.getLevelByRange26(value2);
        fanState = DeviceValueUtil.getLevelByRange28(value2);
        dataValue = DeviceValueUtil.getScaledValue(value2);
        switchState =DeviceValueUtil.getLevelByRange15(action.getValue2());
        // The display name is rebuilt from the incoming action before the view refresh.
        action.setName(XinFengStatusText.describeHumidityAction(action));
        refreshView();
    }


    /**
     * Marks the action as "close" through value1 = 1 and leaves value2 untouched, so the last
     * packed settings stay in the action.
     */
    private void closeAction() {
        value1 = 1;
        command = "status control";
        if (action == null) {
            action = new Action();
        }
        action.setValue1(value1);
        action.setCommand(command);
    }

    /**
     * value1 = 0 marks the action as "not closed". The parameter speed shadows the field: the
     * clicked level goes into the third-from-last slot, and this.speed (the parsed value) goes
     * into the last slot.
     */
    private void setFanSpeedAction1(int speed) {
        value1 = 0;
        // Packs switch state, data value, timer, wind speed, mode and speed into value2
        value2 = ConvertUtil.packSevenFields(switchState, 1, dataValue/100, 8, 0, 2, timer,
                2, speed, 2, mode, 1, this.speed, 1);
        command = "status control";
        if (action == null) {
            action = new Action();
        }
        action.setValue1(value1);
        action.setValue2(value2);
        action.setCommand(command);
    }


    @Override
    protected void onActionReceived(Action action) {
        parseAction(action);
    }

    @Override
    protected void onStatusReceived(DeviceStatus status) {
        // DeviceStatus is accepted where parseAction expects an Action, so it is handled as one.
        parseAction(status);
    }

    @Override
    protected void onActionChanged(Action action) {
        super.onActionChanged(action);
        parseAction(action);
    }

    /**
     * action is used without a null check here, so it must already be set. The switch bit is read
     * from the button itself, not from switchOn.
     */
    @Override
    public void onBarLeftClick(View view) {
        if (ProductManager.getInstance().isType108Flag5(device)) {
            if (action.getValue1() == 0) {
                if(switchButton.isOn()){
                    value2 = DeviceValueUtil.setBits(value2, 1);
                }else{
                    value2 = DeviceValueUtil.setBits(value2, 0);
                }
                action.setValue2(value2);
                action.setName(XinFengStatusText.describeHumidityAction(action));
            }
        }
        super.onBarLeftClick(view);
        // Returns the possibly updated action as RESULT_OK and closes the screen.
        finishWithAction(action);
    }

    /**
     * Each row rebuilds the action immediately; nothing is returned until the user leaves the
     * screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_action_wind_speed_1:// 第一档风速
                selectedSpeed = 1;
                setFanSpeedAction1(selectedSpeed);
                updateIcons();
                break;
            case R.id.rl_action_wind_speed_2:// 第二档风速
                selectedSpeed = 2;
                setFanSpeedAction1(selectedSpeed);
                updateIcons();
                break;
            case R.id.rl_action_wind_speed_3:// 第三档风速.
                selectedSpeed = 3;
                setFanSpeedAction1(selectedSpeed);
                updateIcons();
                break;
            case R.id.rl_action_close:// 关闭
                closeAction();
                updateIcons();
                break;
        }
    }

    /**
     * Only the four option rows get click listeners here. The switch gets its listener in
     * refreshView.
     */
    private void initView() {
        windSpeed1Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_1);
        windSpeed2Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_2);
        windSpeed3Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_3);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_action_close);

        windSpeed1Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_1);
        windSpeed2Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_2);
        windSpeed3Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_3);
        closeIcon = (ImageView) findViewById(R.id.iv_action_close);
        switchLayout = (RelativeLayout) findViewById(R.id.rl_switch);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);

        windSpeed1Layout.setOnClickListener(this);
        windSpeed2Layout.setOnClickListener(this);
        windSpeed3Layout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }


    /**
     * requestCode and resultCode are not checked. Any non-null result becomes the new action and
     * is passed straight back to this activity's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            action = (Action) data.getSerializableExtra("action");
            finishWithAction(action);
        }
    }

    /**
     * Views are bound here. parseAction and refreshView dereference them, so they must not run
     * before initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinfeng_jinuo_action);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Same switch write-back as onBarLeftClick, but the result is left to the base class's back
     * handling instead of finishWithAction.
     */
    @Override
    public void onBackPressed() {
        if (ProductManager.getInstance().isType108Flag5(device)) {
            if (action.getValue1() == 0) {
                if(switchButton.isOn()){
                    value2 = DeviceValueUtil.setBits(value2, 1);
                }else{
                    value2 = DeviceValueUtil.setBits(value2, 0);
                }
                action.setValue2(value2);
                action.setName(XinFengStatusText.describeHumidityAction(action));
            }
        }
        super.onBackPressed();
    }

    /**
     * Only records the new state. The action's value2 is updated when the screen is left.
     */
    @Override
    public void onSwitchButtonOnOff(SwitchButton button, View view, boolean isOn) {
        if (isOn) {
            switchOn = 1;
        } else {
            switchOn = 0;
        }
    }
}
