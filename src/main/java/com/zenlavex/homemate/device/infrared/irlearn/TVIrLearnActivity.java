/*
 * Sets up a TV remote screen for learning infrared codes. onCreate inflates the layout, and
 * initView finds the 23 IrButton views and appends them to the inherited irButtons list. initData
 * then gives each button this activity and the uid, userName and deviceId fields, and initListener
 * sends each button's clicks and long clicks to that button's own handlers. initData and
 * initListener only loop over irButtons, so they act on nothing unless initView has filled the
 * list first.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.view.custom.IrButton;

public class TVIrLearnActivity extends BaseIrActivity {

    /**
     * Each field is set once in initView and is only used there to add its view to irButtons; all
     * later work goes through the list.
     */
    private IrButton digitButton0, digitButton1, digitButton2, digitButton3, digitButton4, digitButton5, digitButton6, digitButton7, digitButton8, digitButton9, muteButton, powerButton, menuButton, backButton,
            volumeUpButton, volumeDownButton, channelUpButton, channelDownButton, upButton, downButton, leftButton, rightButton, okButton;

    private void initData() {
        // Every button receives the same activity and identity values; nothing in this loop tells
        // one button from another.
        for (IrButton button : irButtons) {
            button.initStatus(TVIrLearnActivity.this, uid, userName, deviceId);
        }
    }


    private void initListener() {
        // The loop variable is final so that each anonymous listener captures its own button.
        for (final IrButton button : irButtons) {
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    button.onlongClick();
                    // Returning true marks the long press as consumed, so Android does not also
                    // deliver a click for the same touch.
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
        digitButton0 = findViewById(R.id.irButton0);
        digitButton1 = findViewById(R.id.irButton1);
        digitButton2 = findViewById(R.id.irButton2);
        digitButton3 = findViewById(R.id.irButton3);
        digitButton4 = findViewById(R.id.irButton4);
        digitButton5 = findViewById(R.id.irButton5);
        digitButton6 = findViewById(R.id.irButton6);
        digitButton7 = findViewById(R.id.irButton7);
        digitButton8 = findViewById(R.id.irButton8);
        digitButton9 = findViewById(R.id.irButton9);
        muteButton = findViewById(R.id.irMuteSilence);
        powerButton = findViewById(R.id.irButtonPower);
        menuButton = findViewById(R.id.irButtonMenu);
        backButton = findViewById(R.id.irButtonBack);
        volumeUpButton = findViewById(R.id.irButtonVolumeAdd);
        volumeDownButton = findViewById(R.id.irButtonVolumeMinus);
        channelUpButton = findViewById(R.id.irButtonChannelAdd);
        channelDownButton = findViewById(R.id.irButtonChannelMinus);
        upButton = findViewById(R.id.irButtonUp);
        downButton = findViewById(R.id.irButtonDown);
        leftButton = findViewById(R.id.irButtonLeft);
        rightButton = findViewById(R.id.irButtonRight);
        okButton = findViewById(R.id.irButtonOk);
        // The order of these adds sets the order in which initData and initListener visit the
        // buttons.
        irButtons.add(digitButton0);
        irButtons.add(digitButton1);
        irButtons.add(digitButton2);
        irButtons.add(digitButton3);
        irButtons.add(digitButton4);
        irButtons.add(digitButton5);
        irButtons.add(digitButton6);
        irButtons.add(digitButton7);
        irButtons.add(digitButton8);
        irButtons.add(digitButton9);
        irButtons.add(muteButton);
        irButtons.add(powerButton);
        irButtons.add(menuButton);
        irButtons.add(backButton);
        irButtons.add(volumeUpButton);
        irButtons.add(volumeDownButton);
        irButtons.add(channelUpButton);
        irButtons.add(channelDownButton);
        irButtons.add(upButton);
        irButtons.add(downButton);
        irButtons.add(leftButton);
        irButtons.add(rightButton);
        irButtons.add(okButton);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_controller);
        // initView must run first, because initData and initListener iterate irButtons, which
        // initView fills.
        initView();
        initData();
        initListener();
    }


}
