/*
 * Shows an older roller-shade control screen whose picture reflects one of three states: open
 * (100), closed (0) or stopped (50). The state is read from the stored device status on every
 * window focus change and is later updated from property reports for this device. Both paths call
 * open, close or stop, which set the control buttons and the roller progress together. Button
 * presses from CurtainControlOldView are sent as curtain commands through controlDevice while a
 * progress dialog is shown.
 */
package com.zenlavex.homemate;

import android.content.Context;
import android.os.Bundle;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.view.CurtainControlOldView;
import com.zenlavex.homemate.view.CurtainRollerView;
import com.zenlavex.homemate.view.NavigationGreenBar;

/**
 * 老的窗帘控制界面
 */
public class CurtainWindowShadesOldActivity extends BaseControlActivity implements
        CurtainControlOldView.OnStatusChangedListener {

    private static final String TAG = CurtainWindowShadesOldActivity.class.getSimpleName();

    private CurtainRollerView curtainDropdownView;// 下拉的布局
    private CurtainControlOldView curtainControlOldView;// 下面控制按钮的布局
    private Context mContext;

    /**
     * Holds value1 from storage or from the last matching report; only 100, 0 and 50 change the
     * views.
     */
    private int currentStatus;// 当前状态
    private DeviceStatus deviceStatus;
    private DeviceStatusDao deviceStatusDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_dropdown_old);
        init();

    }

    private void init() {
        mContext = this;

        initView();
        initListener();
    }


    /*
     * 初始化控件View
     * */
    private void initView() {
        curtainDropdownView = (CurtainRollerView) findViewById(R.id.curtainDropdownView);
        curtainDropdownView.setAsWindowShades();
        // Touch is turned off so the roller only displays the state; control goes through the
        // buttons below.
        curtainDropdownView.setTouchable(false);
        curtainControlOldView = (CurtainControlOldView) findViewById(R.id.curtainControlOldView);
        NavigationGreenBar nb_title = (NavigationGreenBar) findViewById(R.id.nb_title);
        nb_title.setText(deviceName);
    }

    /*
     * 初始化监听事件
     * */
    private void initListener() {
        curtainControlOldView.setOnStatusChangedListener(this);
    }

    // 初始化头部和显示值
    private void initDate() {
        setControlDeviceBar(1, deviceName);
        deviceStatusDao = DeviceStatusDao.getInstance();
        // A null result means no status is stored, and nothing is shown or changed.
        deviceStatus = deviceStatusDao.selDeviceStatus(uid, deviceId);
        if (deviceStatus != null) {
            currentStatus = deviceStatus.getValue1();

            // Posted to the roller view so the state is applied later on the UI thread, after the
            // current layout work.
            curtainDropdownView.post(new Runnable() {
                @Override
                public void run() {
                    // Any other stored value leaves the views as they are; for example, 30 matches
                    // no branch.
                    if (currentStatus == 100) {
                        open();
                    } else if (currentStatus == 0) {
                        close();
                    } else if (currentStatus == 50) {
                        stop();
                    }

                }
            });
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both focus gain and loss, so the stored status is reloaded each time the window
        // comes back to the front.
        initDate();
    }


    @Override
    protected boolean onControlResult(String uid, String deviceId, int cmdId) {
        return super.onControlResult(uid, deviceId, cmdId);
    }

    @Override
    public void onPropertyReport(String deviceId, int statusType, int value1, int value2, int value3, int value4, int alarmType) {
        if (device != null) {
            // Compares the device's uid with this screen's uid field, not with a report parameter,
            // and compares deviceId with the reported one; reports for other devices are ignored.
            if (device.getUid().equals(uid) && device.getDeviceId().equals(deviceId)) {// 判断uid和deviceId是否匹配
                LogUtil.d(TAG, "onPropertyReport()-value1:" + value1);
                if (value1 == 100) {
                    open();
                    // The views are updated before currentStatus. A value outside 100, 0 and 50
                    // changes neither.
                    currentStatus = 100;
                } else if (value1 == 0) {
                    close();
                    currentStatus = 0;
                } else if (value1 == 50) {
                    stop();
                    currentStatus = 50;
                }
            }
        }
    }

    /**
     * 打开窗帘
     */
    private void open() {
        curtainControlOldView.open();
        curtainDropdownView.setProgress(100);
    }

    /**
     * 关闭窗帘
     */
    private void close() {
        curtainControlOldView.close();
        curtainDropdownView.setProgress(0);
    }

    private void stop() {
        curtainControlOldView.stop();
        curtainDropdownView.setProgress(50);
    }

    @Override
    public void onCurtainOpen() {
        // Only the command is sent here. The views change later, through a property report or the
        // stored status.
        controlDevice.curtainOpen(uid, deviceId);
        showDialog();
    }

    @Override
    public void onCurtainClose() {
        controlDevice.curtainClose(uid, deviceId);
        showDialog();
    }

    @Override
    public void onCurtainStop() {
        controlDevice.curtainStop(uid, deviceId);
        showDialog();
    }
}
