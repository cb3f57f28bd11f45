/*
 * Shows a TV remote whose keys act only on a plain tap. onCreate inflates the layout, then
 * initView finds the 23 keys, adds them to the inherited irButtons list and sets up the title bar;
 * initData then gives every key in that list the inherited uid, userName and deviceId, sound and
 * the bar; initListener wires the taps last. That order matters: initData and initListener walk
 * irButtons and use navigationBar, and only initView fills both. onResume puts the inherited
 * deviceName in the title.
 */
package com.zenlavex.homemate.device.infrared;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * TV remote of a learned IR device (type 6): the keys of the TV layout, each bound to the code learned
 * for it; keys without a learned code are faded.
 */
public class TVControllerActivity extends BaseIrControlActivity {
    private static final String TAG = "TVControllerActivity";
    private IrButton button0;
    private IrButton button1;
    private IrButton button2;
    private IrButton button3;
    private IrButton button4;
    private IrButton button5;
    private IrButton button6;
    private IrButton button7;
    private IrButton button8;
    private IrButton button9;
    private IrButton muteButton;
    private IrButton powerButton;
    private IrButton menuButton;
    private IrButton backButton;
    private IrButton upButton;
    private IrButton downButton;
    private IrButton leftButton;
    private IrButton rightButton;
    private IrButton okButton;
    private IrButton volumeUpButton;
    private IrButton volumeDownButton;
    private IrButton channelUpButton;
    private IrButton channelDownButton;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_controller);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        // The title is set on every resume rather than once, so it shows whatever deviceName holds
        // each time the screen comes back to the front.
        super.onResume();
        navigationBar.setCenterTitleText(deviceName);
    }

    private void initData() {
        // Each key gets this activity, the account and the device it belongs to through
        // initStatus, plus sound enabled and a reference to the title bar.
        for (IrButton irButton : irButtons) {
            irButton.initStatus(this, uid, userName, deviceId);
            irButton.setHasVoice(true);
            irButton.setNavigationBar(navigationBar);
        }
    }

    private void initListener() {
        for (final IrButton irButton : irButtons) {
            // 消费长按事件，只响应单击
            irButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true marks the long press as handled, so Android does not follow
                    // it with a click either and the key does nothing.
                    return true;
                }
            });
            // A tap is forwarded to IrButton.onClick(), the only action a key takes on this
            // screen.
            irButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irButton.onClick();
                }
            });
        }
    }

    private void initView() {
        button0 = (IrButton) findViewById(R.id.irButton0);
        button1 = (IrButton) findViewById(R.id.irButton1);
        button2 = (IrButton) findViewById(R.id.irButton2);
        button3 = (IrButton) findViewById(R.id.irButton3);
        button4 = (IrButton) findViewById(R.id.irButton4);
        button5 = (IrButton) findViewById(R.id.irButton5);
        button6 = (IrButton) findViewById(R.id.irButton6);
        button7 = (IrButton) findViewById(R.id.irButton7);
        button8 = (IrButton) findViewById(R.id.irButton8);
        button9 = (IrButton) findViewById(R.id.irButton9);
        muteButton = (IrButton) findViewById(R.id.irMuteSilence);//静音
        powerButton = (IrButton) findViewById(R.id.irButtonPower);//电源
        menuButton = (IrButton) findViewById(R.id.irButtonMenu);//菜单
        backButton = (IrButton) findViewById(R.id.irButtonBack);//返回
        upButton = (IrButton) findViewById(R.id.irButtonUp);//上
        downButton = (IrButton) findViewById(R.id.irButtonDown);//下
        leftButton = (IrButton) findViewById(R.id.irButtonLeft);//左
        rightButton = (IrButton) findViewById(R.id.irButtonRight);//右
        okButton = (IrButton) findViewById(R.id.irButtonOk);//确认
        volumeUpButton = (IrButton) findViewById(R.id.irButtonVolumeAdd);//音量+
        volumeDownButton = (IrButton) findViewById(R.id.irButtonVolumeMinus);//音量-
        channelUpButton = (IrButton) findViewById(R.id.irButtonChannelAdd);//频道+
        channelDownButton = (IrButton) findViewById(R.id.irButtonChannelMinus);//频道-

        // The list order is digits 0 to 9, then the function keys; initData and initListener visit
        // the keys in this order.
        irButtons.add(button0);
        irButtons.add(button1);
        irButtons.add(button2);
        irButtons.add(button3);
        irButtons.add(button4);
        irButtons.add(button5);
        irButtons.add(button6);
        irButtons.add(button7);
        irButtons.add(button8);
        irButtons.add(button9);
        irButtons.add(muteButton);//静音
        irButtons.add(powerButton);//电源
        irButtons.add(menuButton);//菜单
        irButtons.add(backButton);//返回
        irButtons.add(upButton);//上
        irButtons.add(downButton);//下
        irButtons.add(leftButton);//左
        irButtons.add(rightButton);//右
        irButtons.add(okButton);//确认
        irButtons.add(volumeUpButton);//音量+
        irButtons.add(volumeDownButton);//音量-
        irButtons.add(channelUpButton);//频道+
        irButtons.add(channelDownButton);//频道-

        // The bar is looked up after the keys but before initData, which hands it to each key.
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);

        // When the layout has the bar, it shows the circle view and the more button on its right.
        if (navigationBar != null) {
            navigationBar.setViewCircleVisibility(View.VISIBLE);
            navigationBar
                    .setRightImage(R.drawable.btn_navbar_more_black);
        }

    }

}
