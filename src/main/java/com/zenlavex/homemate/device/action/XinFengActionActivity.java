/*
 * Lets the user pick an action for a fresh-air unit (cycle mode close or open, auto, timer or off)
 * and returns it to the caller as a serializable result. Incoming actions and device statuses go
 * through applyAction. It copies them into the inherited command and value fields, decodes value2
 * into the mode, sub-mode, heat-exchange, air and temperature fields, and refreshes the check
 * icons. A tap runs one setter that rewrites value1, value2 and command on the shared action. The
 * screen then either finishes with that action or opens XinFengSpeedActionActivity, whose returned
 * action becomes the result. How value2 is built, and which rows show, depend on the
 * ProductManager device-type checks.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.xinfeng.XinFengActionText;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusText;
import com.zenlavex.homemate.model.device.modbus.ModbusBits;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceValueUtil;
import com.zenlavex.homemate.util.StringUtil2;

public class XinFengActionActivity extends BaseActionActivity {

    private int mode;//模式
    private int subMode;//子模式
    private int heatExchangeMode;//热交换模式
    private int airMode;//空排模式
    private int temperature;//温度

    /**
     * Every mode setter writes this to value1. updateIconVisibility treats value1 0 as running and
     * value1 1 as closed.
     */
    private final int defaultValue = 0;
    private RelativeLayout closeLayout;
    private ImageView cycleModeCloseIcon, cycleModeOpenIcon, autoIcon, closeIcon;
    private TextView heatExchangeText, heatExchangeExplainText, autoText, timerText;
    private ImageView timerIcon;
    private RelativeLayout cycleModeCloseLayout;
    private RelativeLayout cycleModeOpenLayout;
    private RelativeLayout autoLayout;
    private RelativeLayout timerLayout;

    /**
     * Puts the action under the key "action" in the result bundle with RESULT_OK and closes the
     * screen. A null action is returned as null.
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
     * 显示当前状态
     */
    private void updateIconVisibility() {
        // Pure fresh-air units map each row to one mode number: 6 cycle close, 3 cycle open, 1
        // auto, 5 timer. Any value1 other than 0 hides every mode icon. For example, value1 0 with
        // mode 3 shows only the cycle-open check, and value1 1 shows only the close check.
        if (ProductManager.isFreshAirPure(device)) {
            cycleModeCloseIcon.setVisibility(value1 != 0 || mode != 6 ? View.INVISIBLE : View.VISIBLE);
            cycleModeOpenIcon.setVisibility(value1 != 0 || mode != 3 ? View.INVISIBLE : View.VISIBLE);
            autoIcon.setVisibility(value1 != 0 || mode != 1 ? View.INVISIBLE : View.VISIBLE);
            timerIcon.setVisibility(value1 != 0 || mode != 5 ? View.INVISIBLE : View.VISIBLE);
            closeIcon.setVisibility(value1 == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Other units use mode 0 for both cycle rows and tell them apart by subMode: 0 for
            // close, 1 for open. timerIcon is not touched in this branch, so it keeps its last
            // visibility.
            cycleModeCloseIcon.setVisibility(value1 != 0 || mode != 0 || subMode != 0 ? View.INVISIBLE : View.VISIBLE);
            cycleModeOpenIcon.setVisibility(value1 != 0 || mode != 0 || subMode != 1 ? View.INVISIBLE : View.VISIBLE);
            autoIcon.setVisibility(value1 != 0 || mode != 1 ? View.INVISIBLE : View.VISIBLE);
            closeIcon.setVisibility(value1 == 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Action, status and change callbacks all go through applyAction, so the fields and icons are
     * rebuilt the same way whichever source delivered the data.
     */
    @Override
    protected void onActionReceived(Action action) {
        applyAction(action);
    }

    @Override
    protected void onStatusReceived(DeviceStatus status) {
        applyAction(status);
    }

    @Override
    protected void onActionChanged(Action action) {
        super.onActionChanged(action);
        applyAction(action);
    }

    // 解析动作并显示状态
    private void applyAction(Action action) {
        // The setters below later read and overwrite these inherited fields.
        this.command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();
        value2 = action.getValue2();
        // Only the mode decode depends on device type. Pure fresh-air units read it with
        // ModbusBits.lowNibble, other units with getLevelByRange31. The other four fields use the
        // same decoders for every device.
        if (ProductManager.isFreshAirPure(device)) {
            mode = ModbusBits.lowNibble(value2);
        } else {
            mode = DeviceValueUtil.getLevelByRange31(value2);
        }
        subMode = DeviceValueUtil.getLevelByRange30(value2);
        heatExchangeMode = DeviceValueUtil.getLevelByRange26(value2);
        airMode = DeviceValueUtil.getLevelByRange28(value2);
        temperature = DeviceValueUtil.getScaledValue(value2);

        // Writes a readable name back onto the passed object itself, so the caller's instance
        // changes. The icons are refreshed only after all fields are decoded.
        action.setName(XinFengStatusText.describeStatus(action));
        updateIconVisibility();
    }

    // 设置自动模式动作
    private void setAutoAction() {
        // temperature / 100 is integer division, so a scaled value of 2650 is packed as 26.
        // Compared with the two cycle setters, only the ninth and eleventh arguments differ. Auto
        // passes the current subMode and 1, cycle close passes 0 and 0, and cycle open passes 1
        // and 0.
        value1 = defaultValue;
        mode = 1;
        value2 = ConvertUtil.packSixFields(temperature / 100, 8, 0, 2, heatExchangeMode, 2, airMode, 2, subMode, 1, 1, 1);
        command = "status control";

        // The action is created on demand, so a tap before any action or status arrives still
        // produces a result to return.
        if (action == null) {
            action = new Action();
        }

        action.setValue1(value1);
        action.setValue2(value2);
        action.setCommand(command);
    }

    // 设置循环模式关闭动作
    private void setCycleModeCloseAction() {
        value1 = defaultValue;
        mode = 0;
        subMode = 0;
        // The sub-mode slot is forced to 0 here rather than taken from the decoded subMode,
        // matching the subMode 0 that updateIconVisibility checks for cycle close.
        value2 = ConvertUtil.packSixFields(temperature / 100, 8, 0, 2, heatExchangeMode, 2, airMode, 2, 0, 1, 0, 1);
        command = "status control";

        if (action == null) {
            action = new Action();
        }

        action.setValue1(value1);
        action.setValue2(value2);
        action.setCommand(command);
    }

    // 设置循环模式开启动作
    private void setCycleModeOpenAction() {
        value1 = defaultValue;
        mode = 0;
        subMode = 1;
        // The sub-mode slot is forced to 1, the value updateIconVisibility checks for cycle open.
        value2 = ConvertUtil.packSixFields(temperature / 100, 8, 0, 2, heatExchangeMode, 2, airMode, 2, 1, 1, 0, 1);
        command = "status control";

        if (action == null) {
            action = new Action();
        }

        action.setValue1(value1);
        action.setValue2(value2);
        action.setCommand(command);
    }

    /**
     * Called only from onClick for pure fresh-air units, with 3, 6 or 1. The parameter shadows the
     * mode field, so the field is assigned through this.
     */
    private void setModeAction(int mode) {
        value1 = defaultValue;
        this.mode = mode;

        command = "status control";

        if (action == null) {
            action = new Action();
        }

        // Builds on the action's own value2, not on the value2 field. The null check above must
        // come first, or getValue2 would be called on null. StringUtil2.setBits gets the new mode
        // with the arguments 0 and 4.
        value2 = StringUtil2.setBits(action.getValue2(), this.mode, 0, 4);

        action.setValue1(value1);
        action.setValue2(value2);
        action.setCommand(command);
    }

    /**
     * Binds the rows and labels, then relabels or hides rows by device type. The timer row gets a
     * click listener only in the type-153 branch, so elsewhere tapping it triggers nothing in this
     * class.
     */
    private void initView() {
        cycleModeCloseLayout = (RelativeLayout) findViewById(R.id.rl_action_cycle_mode_close);
        cycleModeOpenLayout = (RelativeLayout) findViewById(R.id.rl_action_cycle_mode_open);
        autoLayout = (RelativeLayout) findViewById(R.id.rl_action_auto);
        timerLayout = (RelativeLayout) findViewById(R.id.rl_action_timer);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_action_close);

        cycleModeOpenIcon = (ImageView) findViewById(R.id.iv_action_cycle_mode_open);
        cycleModeCloseIcon = (ImageView) findViewById(R.id.iv_action_cycle_mode_close);
        autoIcon = (ImageView) findViewById(R.id.iv_action_auto);
        closeIcon = (ImageView) findViewById(R.id.iv_action_close);

        heatExchangeText = (TextView) findViewById(R.id.tv_action_heat_exchange);
        heatExchangeExplainText = (TextView) findViewById(R.id.tv_heat_exchange_explain);
        autoText = (TextView) findViewById(R.id.tv_action_auto);
        timerText = (TextView) findViewById(R.id.tv_action_timer);
        timerIcon = (ImageView) findViewById(R.id.iv_action_timer);

        cycleModeCloseLayout.setOnClickListener(this);
        cycleModeOpenLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        // Flag-3, flag-4 and old units drop the cycle-open row and show the heat-exchange row as a
        // plain manual-mode label with no explanation line.
        if (ProductManager.getInstance().isType108Flag3(device) || ProductManager.getInstance().isType108Flag4(device) || ProductManager.isOldFreshAir(device)) {
            cycleModeOpenLayout.setVisibility(View.GONE);
            heatExchangeExplainText.setVisibility(View.GONE);
            heatExchangeText.setText(getResources().getString(R.string.xinfeng_manual_mode));
            heatExchangeText.setGravity(Gravity.CENTER_VERTICAL);
        } else if (ProductManager.getInstance().isType108Flag2(device) || ProductManager.isNatherFreshAir(device)) {
            // Flag-2 and Nather units get the same layout, and the auto row is renamed to period
            // mode. onClick also sends these types from auto on to the speed screen.
            cycleModeOpenLayout.setVisibility(View.GONE);
            heatExchangeExplainText.setVisibility(View.GONE);
            heatExchangeText.setText(getResources().getString(R.string.xinfeng_manual_mode));
            heatExchangeText.setGravity(Gravity.CENTER_VERTICAL);
            autoText.setText(getResources().getString(R.string.xinfeng_period_mode));
        } else {
           // The codes 6, 3, 1 and 5 passed to describeMode are the same mode numbers that onClick
           // writes for pure fresh-air units. Devices that match none of the checks keep the
           // layout's own texts.
           if (ProductManager.isType153Sub108(device)) {
                heatExchangeText.setText(XinFengActionText.describeMode(getApplicationContext(), 6));
                heatExchangeText.setGravity(Gravity.CENTER_VERTICAL);
                heatExchangeExplainText.setVisibility(View.GONE);
                timerLayout.setVisibility(View.VISIBLE);
                timerLayout.setOnClickListener(this);
                final TextView airText = (TextView) findViewById(R.id.tv_action_air_emptiness);
                TextView airExplainText = (TextView) findViewById(R.id.tv_air_emptiness_explain);
                airText.setText(XinFengActionText.describeMode(getApplicationContext(), 3));
                airText.setGravity(Gravity.CENTER_VERTICAL);
                airExplainText.setVisibility(View.GONE);
                autoText.setText(XinFengActionText.describeMode(getApplicationContext(), 1));
                timerText.setText(XinFengActionText.describeMode(getApplicationContext(), 5));
            } 
        }
    }

    /**
     * Marks the action closed with value1 1 and leaves value2 as it was, so the last mode bits
     * stay in the action.
     */
    private void setCloseAction() {
        value1 = 1;
        command = "status control";

        if (action == null) {
            action = new Action();
        }

        action.setValue1(value1);
        action.setCommand(command);
    }

    /**
     * Sets value1 to 0 and writes mode 5 straight into the action's value2. Unlike setModeAction,
     * it changes only the action, not the mode or value2 fields.
     */
    private void setTimerAction() {
        value1 = 0;
        command = "status control";

        if (action == null) {
            action = new Action();
        }

        action.setValue1(value1);
        action.setCommand(command);

        action.setValue2(StringUtil2.setBits(action.getValue2(), 5, 0, 4));
    }

    /**
     * Each row runs its setter and refreshes through the inherited updateIcons. It then either
     * finishes with the action or opens the speed screen so a fan speed can be added first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_action_cycle_mode_open:
                if (ProductManager.isFreshAirPure(device)) {
                    setModeAction(3);
                } else {
                    setCycleModeOpenAction();
                }
                updateIcons();
                // Cycle open finishes at once with mode 3 on pure units. Other units continue to
                // the speed screen.
                if (!ProductManager.isFreshAirPure(device)) {
                    openSpeedSettings();
                } else {
                    finishWithAction(action);
                }
                break;
            case R.id.rl_action_cycle_mode_close:
                if (ProductManager.isFreshAirPure(device)) {
                    setModeAction(6);
                } else {
                    setCycleModeCloseAction();
                }
                updateIcons();
                // Cycle close continues to the speed screen for every device type.
                openSpeedSettings();
                break;
            case R.id.rl_action_auto:
                if (ProductManager.isFreshAirPure(device)) {
                    setModeAction(1);
                } else {
                    setAutoAction();
                }
                updateIcons();
                // Only flag-2 and Nather units pick a speed after auto. All other units finish
                // straight away.
                if (ProductManager.getInstance().isType108Flag2(device) || ProductManager.isNatherFreshAir(device)) {
                    openSpeedSettings();
                } else {
                    finishWithAction(action);
                }
                break;
            case R.id.rl_action_timer:
                setTimerAction();
                updateIcons();
                // Timer opens the speed screen only on pure units. Others return the action
                // directly.
                if (ProductManager.isFreshAirPure(device)) {
                    openSpeedSettings();
                } else {
                    finishWithAction(action);
                }
                break;
            case R.id.rl_action_close:
                setCloseAction();
                updateIcons();
                finishWithAction(action);
                break;
        }
    }

    /**
     * Hands the current action and device to XinFengSpeedActionActivity under request code 0. Its
     * answer arrives in onActivityResult.
     */
    private void openSpeedSettings() {
        Intent intent = new Intent(mContext, XinFengSpeedActionActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("device", device);
        startActivityForResult(intent, 0);
    }

    /**
     * Leaving through the title bar's left button still returns the current action as RESULT_OK,
     * whether or not it was edited.
     */
    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
        finishWithAction(action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any result with data replaces the action with the
        // returned one and closes this screen with it. A result without data leaves this screen
        // open.
        if (data != null) {
            this.action = (Action) data.getSerializableExtra("action");
            finishWithAction(action);
        }
    }

    @Override
    public void onBackPressed() {
        // Back also hands the current action to the caller as the result.
        super.onBackPressed();
        finishWithAction(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView's findViewById lookups need the
        // inflated views.
        setContentView(R.layout.activity_xinfeng_action);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the icons through the inherited updateIcons each time the screen comes to the
        // front.
        updateIcons();
    }
}
