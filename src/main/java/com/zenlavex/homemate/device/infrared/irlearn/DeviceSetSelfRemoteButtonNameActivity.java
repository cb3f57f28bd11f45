/*
 * Takes a name for a new universal-remote key and submits it. onCreate reads the Device from the
 * "device" extra and keeps its uid and device id. The save click checks the name, shows a progress
 * dialog and sends an add-key request through SaveResultCallback. The request's result then either
 * opens the IR learning screen for the new key or shows a server error while this screen stays
 * open.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.AddIrKeyRequest;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * 通用电器遥控器按键命名Activity
 */
public class DeviceSetSelfRemoteButtonNameActivity extends BaseActivity {

    private Device device;
    private EditTextWithCompound nameEditText;
    private Button saveButton;
    private String uid;
    private String deviceId;
    /**
     * Set on each save click before the request is sent, because the callback later reads it as
     * the "keyName" extra for the learning screen.
     */
    private String remoteName;
    private SaveResultCallback saveCallback;

    private void findViews() {
        saveButton = (Button) findViewById(R.id.btnSave);
        nameEditText = (EditTextWithCompound) findViewById(R.id.etRemoteName);
        nameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.bg_list_device_default));
        // The edit text itself caps names at 8 characters, so longer input never reaches the
        // checks in onClick.
        nameEditText.setMaxLength(8);
    }

    private void init() {
        saveCallback = new SaveResultCallback(mAppContext);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnSave:

                remoteName = nameEditText.getText().toString();
                // An empty name gets a dialog and a name with special characters gets a toast. In
                // both cases nothing is sent and the user can edit and retry.
                if (StringUtil2.isEmpty(remoteName)) {
                    CustomizeDialog customizeDialog = new CustomizeDialog(this);
                    customizeDialog.showSingleKnowBtnDialog(getString(R.string.ir_key_name_empty));
                    return;
                }
                if (StringUtil2.containsSpecialChar(remoteName)) {
                    ToastUtil.showToast(R.string.SPECIAL_CHAR_ERROR);
                    return;
                }

                // Within this activity the dialog is closed only in onAddIrKeyResult, which covers
                // both success and failure.
                showDialogNow();
                // uid and deviceId were captured in onCreate, so every save targets the device
                // that opened this screen.
                saveCallback.sendAddIrKey(uid, userName, deviceId, remoteName, 0, null, 0, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote_button_name);
        device = (Device) getIntent().getSerializableExtra("device");
        // The "device" extra is required, because its uid and device id are read at once and
        // reused for every save.
        uid = device.getUid();
        deviceId = device.getDeviceId();
        findViews();
        init();
    }

    /**
     * An inner class, so the request result can close this activity's dialog and read remoteName
     * and device when it navigates.
     */
    private class SaveResultCallback extends AddIrKeyRequest {


        public SaveResultCallback(Context context) {
            super(context);
        }


        @Override
        public void onAddIrKeyResult(String uid, long index, int result) {
            dismissDialog();
            // A result of 0 counts as success. Any other value is turned into a message by
            // ErrorMessages and shown as a long toast, and the user stays here to change the name.
            if (result == 0) {
                Intent intent = new Intent(DeviceSetSelfRemoteButtonNameActivity.this, DeviceSetSelfRemoteIrLearnActivity.class);
                intent.putExtra("keyName", remoteName);
                intent.putExtra("device", device);
                ToastUtil.showToast(R.string.save_success_new);
                startActivity(intent);
                finish();
            } else {
                ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(DeviceSetSelfRemoteButtonNameActivity.this.mAppContext, result), Toast.LENGTH_LONG, 0);

            }
        }

    }
}
