/*
 * Base for lock BLE screens. It reads the Device passed under the "device" extra in onCreate,
 * finishes when that extra is missing on resume, and calls onBleConnected when request code 1
 * returns RESULT_OK while the UART BLE manager reports a connection.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.BleConnectEvent;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.uart.UartBleManager;

public abstract class BleBaseActivity extends BaseActivity{
    /**
     * 设备信息
     */
    protected Device device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing does not return, so subclass onResume code placed after the super call still
        // runs and must check device itself.
        if (device == null) {
            MyLogger.hlog().e("该页面device不允许为空");
            finish();
        }
    }

    /**
     * Empty hook for BLE connection-state events; subclasses override it to react.
     */
    public void onEventMainThread(BleConnectEvent bleConnectEvent) {
        // 蓝牙连接状态改变
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (UartBleManager.getInstance().isBleConnected()) {//蓝牙已连接
                    onBleConnected();
                } else {//蓝牙未连接
                    MyLogger.hlog().i("蓝牙未连接");
                }
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to continue once BLE is connected.
     */
    protected void onBleConnected(){

    }
}
