/*
 * Shows a set-top box remote whose keys are learned and sent over infrared. initView finds 21
 * IrButton views and adds each one to the inherited irButtons collection. initData then gives
 * every button the activity, uid, userName and deviceId. initListener routes each tap and long
 * press to that button's own onClick and onlongClick. The order in onCreate matters: both later
 * steps loop over irButtons, so the buttons have to be registered first.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.view.custom.IrButton;

/**
 * 机顶盒遥控器红外学习Activity
 */
public class STBIrLearnActivity extends BaseIrActivity {
    /**
     * One field per key of the set-top box layout. Each one is also added to irButtons in
     * initView, and all later handling goes through that collection.
     */
    private IrButton digitButton1;
    private IrButton digitButton2;
    private IrButton digitButton3;
    private IrButton digitButton4;
    private IrButton digitButton5;
    private IrButton digitButton6;
    private IrButton digitButton7;
    private IrButton digitButton8;
    private IrButton digitButton9;
    private IrButton digitButton0;
    private IrButton muteButton;
    private IrButton powerButton;
    private IrButton menuButton;
    private IrButton backButton;
    private IrButton upButton;
    private IrButton downButton;
    private IrButton leftButton;
    private IrButton rightButton;
    private IrButton okButton;
    private IrButton changeButton;
    private IrButton homeButton;


    private void initData() {
        // Each button gets the identifiers it needs to learn or send its key. A button added to
        // irButtons after this loop runs would stay uninitialised.
        for (IrButton irButton : irButtons) {
           irButton.initStatus(this,uid,userName,deviceId);
        }

    }

    private void initListener() {
        // Declaring the loop variable final lets each anonymous listener keep its own button, so
        // no lookup from the view argument is needed.
        for (final IrButton irButton : irButtons) {
            irButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    irButton.onlongClick();
                    // Returning true consumes the long press, so Android does not fire an ordinary
                    // click after it.
                    return true;
                }
            });
            irButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irButton.onClick();
                }
            });
        }
    }

    private void initView() {
        showIrLearnTips();
        // Each of these ids has to exist in the activity_stb_controller layout; otherwise
        // findViewById returns null and that null is added to irButtons.
        digitButton0 = (IrButton) findViewById(R.id.irButton0);
        digitButton1 = (IrButton) findViewById(R.id.irButton1);
        digitButton2 = (IrButton) findViewById(R.id.irButton2);
        digitButton3 = (IrButton) findViewById(R.id.irButton3);
        digitButton4 = (IrButton) findViewById(R.id.irButton4);
        digitButton5 = (IrButton) findViewById(R.id.irButton5);
        digitButton6 = (IrButton) findViewById(R.id.irButton6);
        digitButton7 = (IrButton) findViewById(R.id.irButton7);
        digitButton8 = (IrButton) findViewById(R.id.irButton8);
        digitButton9 = (IrButton) findViewById(R.id.irButton9);
        muteButton = (IrButton) findViewById(R.id.irMuteSilence);
        powerButton = (IrButton) findViewById(R.id.irButtonPower);
        menuButton= (IrButton) findViewById(R.id.irButtonMenu);
        backButton = (IrButton) findViewById(R.id.irButtonBack);
        upButton = (IrButton) findViewById(R.id.irButtonUp);

        downButton = (IrButton) findViewById(R.id.irButtonDown);
        leftButton = (IrButton) findViewById(R.id.irButtonLeft);
        rightButton = (IrButton) findViewById(R.id.irButtonRight);
        okButton = (IrButton) findViewById(R.id.irButtonOk);
        changeButton = (IrButton) findViewById(R.id.irButtonChange);

        homeButton = (IrButton) findViewById(R.id.irButtonHome);

        // The order of registration sets the order in which initData and initListener visit the
        // buttons. Each of the 21 fields is added exactly once.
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
        irButtons.add(upButton);
        irButtons.add(downButton);
        irButtons.add(leftButton);
        irButtons.add(rightButton);
        irButtons.add(okButton);
        irButtons.add(changeButton);
        irButtons.add(homeButton);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stb_controller);
        // Runs before initData and initListener, because irButtons stays empty until this call
        // fills it.
        initView();
        //初始化数据
        initData();
        //初始化listener
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
