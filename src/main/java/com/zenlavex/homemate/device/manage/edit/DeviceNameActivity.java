/*
 * Builds a rename screen in code: an optional title, a single-line field holding the current name,
 * and a save button. saveName checks the trimmed input, shows a progress dialog and sends the name
 * through one ModifyDeviceTask, which is made on the first save. The task's callback writes the
 * new name into the device only when the result is 0. It then returns the device to the caller and
 * closes; any other result shows an error toast and leaves the screen open.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 修改设备名称. Opened for a result with "device" and an optional "deviceNameTitle" (the label of the
 * caller's name row). On success the caller gets RESULT_OK and the renamed device under "device",
 * which DeviceInfoActivity, BaseSmartLockSettingActivity and AddHubPresenter read back.
 */
public class DeviceNameActivity extends BaseActivity {

    private Device device;
    private EditText nameEditText;
    private ModifyDeviceTask modifyDeviceTask;
    /**
     * Kept as a field so the later callback applies the name that was sent; a second save before
     * the answer replaces it.
     */
    private String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a device there is nothing to rename, so the screen closes before any view is
        // built, and the return stops onCreate from reaching the null device.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        String title = getIntent().getStringExtra("deviceNameTitle");
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            layout.addView(titleView);
        }
        nameEditText = new EditText(this);
        nameEditText.setSingleLine(true);
        // Prefilling the current name lets an untouched save fall into the unchanged case and just
        // close.
        nameEditText.setText(device.getDeviceName());
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(v -> saveName());
        ViewGroup.LayoutParams wide = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(nameEditText, wide);
        layout.addView(saveButton, wide);
        setContentView(layout);
    }

    /**
     * An empty name is refused; an unchanged one just closes the screen. Otherwise the name is sent
     * and the device is handed back once the server has taken it.
     */
    private void saveName() {
        // Trimming makes "  Lamp " into "Lamp", so input of only spaces is refused as empty and
        // added padding alone counts as no change.
        newName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showToast(R.string.device_setting_name_empty);
            return;
        }
        if (newName.equals(device.getDeviceName())) {
            finish();
            return;
        }
        // Made once and reused, so repeated saves share one callback bound to this activity's
        // device and newName.
        if (modifyDeviceTask == null) {
            modifyDeviceTask = new ModifyDeviceTask(mAppContext) {
                @Override
                public void onModifyDeviceResult(String uid, long serial, int result) {
                    super.onModifyDeviceResult(uid, serial, result);
                    dismissDialog();
                    // Only 0 counts as success. Otherwise the device here keeps its old name, no
                    // result is set, and the user can try again.
                    if (result == 0) {
                        device.setDeviceName(newName);
                        Intent data = new Intent();
                        data.putExtra("device", device);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
        // The dialog opens before the request and is dismissed in the callback whatever the
        // result.
        showDialogNow();
        // Every value but the name is sent as the device already has it; the last argument is
        // null.
        modifyDeviceTask.modifyDevice(device.getUid(), userName, newName, device.getDeviceType(),
                device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), null);
    }
}
