/*
 * Lets the user rename one key of a DeviceIr and sends the new name through a ModifyIrKeyRequest
 * created once in onCreate. onClick checks the name and starts the request. The request's callback
 * dismisses the progress dialog, then either finishes with a success toast or shows the server's
 * error text for the result code.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.ModifyIrKeyRequest;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * Renames one key of a self-made remote. The key comes as the Serializable "deviceIr" extra; the
 * name rules are those of the key naming screen (at most eight characters, not empty, no special
 * characters). On success the local key takes the new name and the screen closes.
 */
public class ModifySelfRemoteActivity extends BaseActivity {

    private DeviceIr deviceIr;
    private EditTextWithCompound nameEditText;
    private Button saveButton;
    private ModifyIrKeyRequest modifyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote_button_name);
        deviceIr = (DeviceIr) getIntent().getSerializableExtra("deviceIr");
        // With no key, the views and the save listener are never set up, so onClick cannot run
        // against a null deviceIr.
        if (deviceIr == null) {
            finish();
            return;
        }
        saveButton = (Button) findViewById(R.id.btnSave);
        nameEditText = (EditTextWithCompound) findViewById(R.id.etRemoteName);
        nameEditText.setMaxLength(8);
        nameEditText.setText(deviceIr.getKeyName());
        saveButton.setOnClickListener(this);
        modifyRequest = new ModifyIrKeyRequest(mAppContext) {
            @Override
            public void onModifyIrKeyResult(String deviceId, long serial, int result) {
                dismissDialog();
                // 0 is success; any other code is turned into a message by ErrorMessages.
                if (result == 0) {
                    ToastUtil.showToast(R.string.save_success_new);
                    finish();
                } else {
                    ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mAppContext, result), Toast.LENGTH_LONG, 0);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            String keyName = nameEditText.getText().toString();
            if (StringUtil2.isEmpty(keyName)) {
                CustomizeDialog customizeDialog = new CustomizeDialog(this);
                customizeDialog.showSingleKnowBtnDialog(getString(R.string.ir_key_name_empty));
                return;
            }
            if (StringUtil2.containsSpecialChar(keyName)) {
                ToastUtil.showToast(R.string.SPECIAL_CHAR_ERROR);
                return;
            }
            // An unchanged name closes the screen without sending a request.
            if (keyName.equals(deviceIr.getKeyName())) {
                finish();
                return;
            }
            // The dialog stays up until onModifyIrKeyResult dismisses it.
            showDialogNow();
            modifyRequest.modifyIrKey(deviceIr.getUid(), deviceIr.getDeviceId(), deviceIr.getDeviceIrId(), null, keyName);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs after the early finish in onCreate, when no request was ever
        // created.
        if (modifyRequest != null) {
            modifyRequest.stopProcessResult();
        }
    }
}
