/*
 * Shows one alarm push as an AlertDialog titled with the device name, and finishes the activity
 * when that dialog is dismissed.
 */
package com.zenlavex.homemate.device.manage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * 传感器告警弹框：shows one sensor/camera alarm push ("infoPushMsg" extra) in the app as a dialog;
 * closing the dialog closes the screen.
 */
public class SensorDialogActivity extends BaseActivity {

    private AlertDialog alarmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoPushMsg pushMsg = (InfoPushMsg) getIntent().getSerializableExtra("infoPushMsg");
        MyLogger.kLog().d("pushMsg:" + pushMsg);
        // A missing message finishes at once and leaves alarmDialog null, which onDestroy's check
        // allows for.
        if (pushMsg == null) {
            finish();
            return;
        }
        alarmDialog = new AlertDialog.Builder(this)
                .setTitle(pushMsg.getDeviceName())
                .setMessage(pushMsg.getText())
                .setPositiveButton(R.string.know, null)
                .create();
        alarmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alarmDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (alarmDialog != null && alarmDialog.isShowing()) {
            // The listener is removed first so that dismissing here, while the activity is being
            // destroyed, does not call finish() again.
            alarmDialog.setOnDismissListener(null);
            alarmDialog.dismiss();
        }
        super.onDestroy();
    }
}
