/*
 * Wires the six keys of the air-conditioner layout into the irButtons list inherited from
 * BaseIrControlActivity. Each key then gets the device's uid, user name, device id and the title
 * bar, and a tap makes it send its code. onCreate must call initView before initData and
 * initListener, because both of them only loop over irButtons and would find it empty otherwise.
 */
package com.zenlavex.homemate.device.infrared;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Air-conditioner remote of a learned IR device (type 5): power, mode, wind speed, temperature and
 * swing keys, each bound to the code learned for its command (AcStateHelper's key codes, the keys'
 * tags); keys without a learned code are faded.
 */
public class ConditionerActivity extends BaseIrControlActivity {
    private static final String TAG = "ConditionerActivity";
    private IrButton powerButton;
    private IrButton modeButton;
    private IrButton windSpeedButton;
    private IrButton tempUpButton;
    private IrButton tempDownButton;
    private IrButton swingButton;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conditioner);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again from the inherited deviceName on every resume, not only once at
        // creation.
        navigationBar.setCenterTitleText(deviceName);
    }

    private void initData() {
        for (IrButton irButton : irButtons) {
            irButton.initStatus(this, uid, userName, deviceId);
            irButton.setHasVoice(true);
            // Each key gets the navigationBar found in initView, the bar on which a key shows the
            // progress of sending its code.
            irButton.setNavigationBar(navigationBar);
        }
    }

    private void initListener() {
        for (final IrButton irButton : irButtons) {
            // 消费长按事件，只响应单击
            irButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true marks the long press as handled, so lifting the finger after
                    // it does not also fire the click listener below.
                    return true;
                }
            });
            irButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured key does the sending, not the clicked view v; the loop variable
                    // is final so that the anonymous listener can use it.
                    irButton.onClick();
                }
            });
        }
    }

    private void initView() {
        powerButton = (IrButton) findViewById(R.id.irButtonPower);//电源
        modeButton = (IrButton) findViewById(R.id.irButtonMode);//模式
        windSpeedButton = (IrButton) findViewById(R.id.irButtonWindSpeed);//风速
        tempUpButton = (IrButton) findViewById(R.id.irButtonTempUp);//温度+
        tempDownButton = (IrButton) findViewById(R.id.irButtonTempDown);//温度-
        swingButton = (IrButton) findViewById(R.id.irButtonSwing);//扫风

        irButtons.add(powerButton);
        irButtons.add(modeButton);
        irButtons.add(windSpeedButton);
        irButtons.add(tempUpButton);
        irButtons.add(tempDownButton);
        irButtons.add(swingButton);

        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);

        if (navigationBar != null) {
            // The title bar may be missing from the layout, so these settings are applied only
            // when it was found.
            navigationBar.setViewCircleVisibility(View.VISIBLE);
            navigationBar
                    .setRightImage(R.drawable.btn_navbar_more_black);
        }

    }

}
