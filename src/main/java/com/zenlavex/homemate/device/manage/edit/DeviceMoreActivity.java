/*
 * Shows a delete entry for the device passed in the Intent and drives deletion through a chain of
 * dialogs. Tapping the delete text opens a sheet of reasons. Every reason row except the title row
 * opens a confirmation dialog, which checks the network, shows a progress dialog and calls
 * deleteRequest.deleteDevice. The result callback finishes the screen on code 0 and shows a tip
 * dialog when a type-114-or-M4 device reports code 8. Other errors are toasted, and only code 0
 * triggers an incremental update. onRefresh watches the "device" table and returns to the main
 * screen once this device's row is gone.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnOperItemClickListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

public class DeviceMoreActivity extends BaseActivity {


    /**
     * Consecutive values 0 to 4, each one greater than the previous.
     */
    public static final int MENU_ITEM_0 = 0;
    public static final int MENU_ITEM_1 = MENU_ITEM_0 + 1;
    public static final int MENU_ITEM_2 = MENU_ITEM_1 + 1;
    public static final int MENU_ITEM_3 = MENU_ITEM_2 + 1;
    public static final int MENU_ITEM_4 = MENU_ITEM_3 + 1;

    private Device device;
    private TextView deleteText;
    private ActionSheetDialog actionSheetDialog;


    /**
     * Created as a field with this activity as context. The callback does nothing once the
     * activity is finishing or destroyed, so a late result cannot touch dismissed dialogs.
     */
    DeleteDeviceRequest deleteRequest = new DeleteDeviceRequest(this) {
        @Override
        public void onDeleteDeviceResult(String deviceId, long deviceTime, int errorCode) {
            if (!DeviceMoreActivity.this.isFinishingOrDestroyed()) {
                DeviceMoreActivity.this.dismissDialog();
                // 8：设备拒绝删除，需提示用户
                if (errorCode != 0 && errorCode != 8) {
                    ToastUtil.showErrorToast(errorCode);
                } else {
                    // Code 8 opens the tip dialog only for type-114-or-M4 devices. For any other
                    // device, code 8 finishes the screen just like code 0.
                    if (ProductManager.getInstance().isType114OrM4(device) && errorCode == 8) {
                        showMixpadTipDialog();
                    } else {
                        DeviceMoreActivity.this.finish();
                    }
                }

                // Code 8 reaches the branch above but skips this update, because only a real
                // deletion refreshes local data.
                if (errorCode == 0) {
                    IncrementalUpdateManager.getInstance().incrementalUpdate(false, null, null);
                }
            }
        }
    };


    /**
     * 删除成功对话框
     */
    private void showDeleteSuccessDialog() {
        // The cancel listener and the button both call goBackToMain, so closing the dialog either
        // way leaves for the main screen.
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // 设置对话框标题
        dialog.setDialogTitleText(getString(R.string.delete_success));

        // 当 Dialog 被取消时在 OnDismissListener 回调之前调用。
        // 即使调用此回调，Dialog 也终将被关闭
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MyLogger.kLog().w("Dialog canceled.");
                goBackToMain();
            }
        });


        dialog.showSingleBtnDialog(getString(R.string.vicenter_delete_success_content), ButtonTextStyle.KNOW_BTN, new OnBtnClickL[]{
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        goBackToMain();
                    }
                }
        });
    }


    /**
     * 删除对话框
     */
    private void showDeleteDeviceDialog() {
        // Both string arguments are the same resource. This text is built every time but used only
        // for type-114-or-M4 devices.
        String customDeleteTip = String.format(getString(R.string.delete_mixpad_content), getString(R.string.mixpad), getString(R.string.mixpad));
        String deleteTip = !ProductManager.getInstance().isType114OrM4(device) ? getString(R.string.vicenter_delete_content) : customDeleteTip;
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.title(getResources().getString(R.string.delete_device));
        // The first slot's listener is null. Only the second button carries the delete action.
        dialog.showTwoBtnCustomDialog(deleteTip, ButtonTextStyle.DELETE_BTN, new OnBtnClickL[]{
                null, new OnBtnClickL() {

            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The dialog is already dismissed here, so without a network the user sees the
                // toast and must start the flow again.
                if (!NetworkUtil.isNetworkAvailable(DeviceMoreActivity.this)) {
                    ToastUtil.showToastWithDuration(R.string.network_canot_work, Toast.LENGTH_SHORT);
                    return;
                }
                showDialog();
                // Deletion is keyed by the device uid and the last logged-in user name. The result
                // arrives in deleteRequest's onDeleteDeviceResult.
                deleteRequest.deleteDevice(device.getUid(), UserAccountPreferences.getLastLoginUserName(DeviceMoreActivity.this));
            }
        }
        });

    }

    private void showMixpadTipDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);

        String deleteTip = String.format(getString(R.string.delete_mixpad_tip), getString(R.string.mixpad), getString(R.string.mixpad));
        dialog.showSingleBtnDialog(deleteTip);
        dialog.showSingleBtnDialog(deleteTip, ButtonTextStyle.KNOW_BTN, new OnBtnClickL[]{
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        navigateToMain();
                    }
                }
        });
        dialog.show();
    }

    private void goBackToMain() {
        navigateToMain();
    }

    /**
     * Posts a MainEvent, opens MainActivity, finishes this screen and then reports the device as
     * deleted through ActivityTool with a time of 0L.
     */
    private void navigateToMain() {
        EventBus.getDefault().post(new MainEvent(1, true));
        startActivity(new Intent(this, MainActivity.class));
        finish();
        ActivityTool.onDeviceDeleted(device, 0L);
    }
    private void init() {
        // The device must be read before the type check below and before any dialog, since they
        // all use it.
        device = (Device) getIntent().getSerializableExtra("device");
        deleteText = (TextView) findViewById(R.id.deleteTextView);
        // The activity itself is the click listener, so a tap reaches onClick and opens the reason
        // sheet.
        deleteText.setOnClickListener(this);
        if (ProductManager.getInstance().isType114OrM4(device)) {
            deleteText.setText(String.format(getString(R.string.delete_mixpad), getString(R.string.mixpad)));
        }
    }

    /**
     * 删除原因
     */
    public void showDeleteReasonDialog() {
        // Returning while a sheet is showing stops repeated taps from stacking several sheets.
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            MyLogger.hlog().d("ActionBottomDialog is showing,just return");
            return;
        }

        String[] reasons = {
                getString(R.string.alarm_host_delete_reason_title),
                getString(R.string.alarm_host_delete_reason_1),
                getString(R.string.alarm_host_delete_reason_2),
                getString(R.string.alarm_host_delete_reason_3),
                getString(R.string.alarm_host_delete_reason_4)};

        // For type-114-or-M4 devices, only the title row and the first reason are replaced.
        // Reasons 2 to 4 keep their shared text.
        if(ProductManager.getInstance().isType114OrM4(device)){
            reasons[0] = String.format(getString(R.string.delete_mixpad_reason), getString(R.string.mixpad));
            reasons[1] = getString(R.string.device_broeken);
        }

        actionSheetDialog = new ActionSheetDialog(mContext, reasons, null);
        actionSheetDialog.setOnOperItemClickListener(new OnOperItemClickListener() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the title row and returns without dismissing the sheet. Positions
                // 1 to 4 all open the same confirmation dialog before the sheet is dismissed.
                switch (position) {
                    case 0:
                        // 第一项为标题，点击不处理
                        return;
                    case 1:
                        showDeleteDeviceDialog();
                        break;
                    case 2:
                        showDeleteDeviceDialog();
                        break;
                    case 3:
                        showDeleteDeviceDialog();
                        break;
                    case 4:
                        showDeleteDeviceDialog();
                        break;
                }
                actionSheetDialog.dismiss();
            }
        });

        // The sheet's own title is hidden because the first array entry serves as the title row.
        actionSheetDialog.setTitleVisible(false).setLayoutAnimation(null)
                .show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }


    @Override
    public void onClick(View v) {
        showDeleteReasonDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_more_activity);
        init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending delete request so no result is handled for this closed screen.
        stopRequest(deleteRequest);
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        if (device == null || viewEvent == null) {
            return;
        }
        if (viewEvent.tableNames.contains("device")) {
            // A missing row means the device was removed, for example through a sync rather than
            // this screen's own request. The screen then returns to main, and type-114-or-M4
            // devices also get an incremental update.
            Device d = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (d == null) {
                navigateToMain();
                if (ProductManager.getInstance().isType114OrM4(device)) {
                    IncrementalUpdateManager.getInstance().incrementalUpdate(false, null, null);
                }
            }
        }

    }

}
