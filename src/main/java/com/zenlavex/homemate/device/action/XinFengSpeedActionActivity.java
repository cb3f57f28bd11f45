/*
 * Lets the user choose one of three fan levels for a fresh-air action passed in the launching
 * Intent, writes the level into the action's value2 and returns the action to the caller.
 * loadActionFromIntent unpacks value2 into speed, powerState, timer, windLevel and mode.
 * applyWindLevel writes the chosen level back: isFreshAirPure devices edit the existing value2
 * through replaceBits, others rebuild it from the saved fields. With powerState 0 on
 * isType108Flag0 devices only two levels are offered; the middle row is hidden and the third row
 * stands for level 2. Back, bar-left and every row click all leave through finishWithAction.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusText;
import com.zenlavex.homemate.model.device.modbus.ModbusBits;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceValueUtil;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 新风的风量设置
 */
public class XinFengSpeedActionActivity extends BaseActivity {

    private Action action;
    private RelativeLayout windSpeed1Layout, windSpeed2Layout, windSpeed3Layout;
    private ImageView windSpeed1Icon, windSpeed2Icon, windSpeed3Icon;
    private int selectedSpeed;
    /**
     * Unpacked once at load and reused unchanged each time applyWindLevel rebuilds value2.
     */
    private int speed, mode, timer;
    private int powerState, windLevel;
    private Device device;

    /**
     * The name is regenerated from the packed value2 before the action is returned, so the caller
     * sees text matching the chosen level.
     */
    private void finishWithAction(Action action, boolean updateStatus) {
        action.setName(XinFengStatusText.describeStatus(action));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * If no action was passed, every field keeps its default of 0, so no level icon is visible.
     */
    private void loadActionFromIntent() {
        Intent intent = getIntent();
        action = (Action) intent.getSerializableExtra("action");
        device = (Device) intent.getSerializableExtra("device");
        if (action != null) {
            speed = DeviceValueUtil.getLevelByRange31(action.getValue2());
            powerState = DeviceValueUtil.getLevelByRange30(action.getValue2());
            timer = DeviceValueUtil.getLevelByRange26(action.getValue2());
            // Pure fresh-air devices keep the level in the high nibble of value2; others use the
            // range-28 field.
            if (ProductManager.isFreshAirPure(device)) {
                windLevel = ModbusBits.highNibble(action.getValue2());
            } else {
                windLevel = DeviceValueUtil.getLevelByRange28(action.getValue2());
            }
            mode = DeviceValueUtil.getScaledValue(action.getValue2());
            // In two-level mode a stored level 3 is folded to 2. Example: windLevel 3 becomes 2,
            // and the third row (which stands for 2) is checked.
            if (powerState == 0 && ProductManager.getInstance().isType108Flag0(device)) {
                windLevel = windLevel == 3 ? 2 : windLevel;
            }
            // Repacking at load means even a back press returns value2 rebuilt from the parsed
            // fields.
            applyWindLevel(windLevel);
        }
        updateWindIcons(windLevel);

    }

    /**
     * In two-level mode level 2 is marked on the third row, because the middle row is hidden.
     */
    private void updateWindIcons(int selectedSpeed) {
        if (powerState == 0 && ProductManager.getInstance().isType108Flag0(device)) {
            windSpeed2Layout.setVisibility(View.GONE);
            windSpeed1Icon.setVisibility(selectedSpeed == 1 ? View.VISIBLE : View.INVISIBLE);
            windSpeed3Icon.setVisibility(selectedSpeed == 2 ? View.VISIBLE : View.INVISIBLE);
        } else {
            windSpeed2Layout.setVisibility(View.VISIBLE);
            windSpeed1Icon.setVisibility(selectedSpeed == 1 ? View.VISIBLE : View.INVISIBLE);
            windSpeed2Icon.setVisibility(selectedSpeed == 2 ? View.VISIBLE : View.INVISIBLE);
            windSpeed3Icon.setVisibility(selectedSpeed == 3 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * action must be non-null here. At load this is guarded by the null check; row clicks rely on
     * it.
     */
    private void applyWindLevel(int selectedSpeed) {
        windLevel = selectedSpeed;
        int packedCommand = 0;
        if (ProductManager.isFreshAirPure(device)) {
            packedCommand = StringUtil2.replaceBits(action.getValue2(), windLevel, 12, 4);
        } else {
            // mode was read through getScaledValue and is divided by 100 with integer division
            // before packing, so 300 is packed as 3.
            packedCommand = ConvertUtil.packSixFields(mode / 100, 8, 0, 2, timer,
                    2, windLevel, 2, powerState, 1, speed, 1);
        }
        action.setValue2(packedCommand);
    }

    private void initView() {
        windSpeed1Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_1);
        windSpeed2Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_2);
        windSpeed3Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_3);

        windSpeed1Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_1);
        windSpeed2Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_2);
        windSpeed3Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_3);

        windSpeed1Layout.setOnClickListener(this);
        windSpeed2Layout.setOnClickListener(this);
        windSpeed3Layout.setOnClickListener(this);
    }

    /**
     * finishWithAction dereferences action, so a missing action is not tolerated on this path.
     */
    @Override
    public void onBackPressed() {
            finishWithAction(action, false);
            super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
            super.onBarLeftClick(view);
            finishWithAction(action, false);

    }

    /**
     * Each click applies the level, updates the icons and returns the result at once.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_action_wind_speed_1:// 第一档风速
                selectedSpeed = 1;
                applyWindLevel(selectedSpeed);
                updateWindIcons(selectedSpeed);
                finishWithAction(action, true);
                break;
            case R.id.rl_action_wind_speed_2:// 第二档风速
                selectedSpeed = 2;
                applyWindLevel(selectedSpeed);
                updateWindIcons(selectedSpeed);
                finishWithAction(action, true);
                break;
            case R.id.rl_action_wind_speed_3:// 第三档风速.
                // In two-level mode the third row maps to level 2, matching how updateWindIcons
                // marks it.
                if (powerState == 0 && ProductManager.getInstance().isType108Flag0(device)) {
                    selectedSpeed = 2;
                } else {
                    selectedSpeed = 3;
                }
                applyWindLevel(selectedSpeed);
                updateWindIcons(selectedSpeed);
                finishWithAction(action, true);
                break;
        }
    }

    /**
     * initView must run first, because loadActionFromIntent ends by touching the icon views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinfeng_action_wind_speed);
        initView();
        loadActionFromIntent();
    }
}
