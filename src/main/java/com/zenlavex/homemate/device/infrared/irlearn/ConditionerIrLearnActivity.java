/*
 * Lets the user teach an air-conditioner remote's six keys, where both a long press and a tap go
 * to the key itself. onCreate inflates the layout, then initView shows the learning tips, finds
 * the keys and adds them to the inherited irButtons list; initData and initListener then walk that
 * list, so they must come after it.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.view.custom.IrButton;

/**
 * Screen for learning the IR codes of an air-conditioner remote: every key is an IrButton held in the inherited
 * irButtons list, and all setup runs over that list.
 */
public class ConditionerIrLearnActivity extends BaseIrActivity {

    private IrButton powerButton, modeButton, windSpeedButton, tempUpButton, tempDownButton, swingButton;

    private void initData() {
        for (IrButton button : irButtons) {
            // Each key is bound to this activity and the inherited uid, userName and deviceId.
            button.initStatus(ConditionerIrLearnActivity.this, uid, userName, deviceId);
        }
    }


    private void initListener() {
        for (final IrButton button : irButtons) {
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    button.onlongClick();
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire for the same touch.
                    return true;
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onClick();
                }
            });
        }


    }

    private void initView() {
        showIrLearnTips();
        powerButton = findViewById(R.id.irButtonPower);
        modeButton = findViewById(R.id.irButtonMode);
        windSpeedButton = findViewById(R.id.irButtonWindSpeed);
        tempUpButton = findViewById(R.id.irButtonTempUp);
        tempDownButton = findViewById(R.id.irButtonTempDown);
        swingButton = findViewById(R.id.irButtonSwing);
        irButtons.add(powerButton);
        irButtons.add(modeButton);
        irButtons.add(windSpeedButton);
        irButtons.add(tempUpButton);
        irButtons.add(tempDownButton);
        irButtons.add(swingButton);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_conditioner);
        initView();
        initData();
        initListener();
    }


}
