package com.zenlavex.homemate.view.custom;

import android.app.Activity;
import android.content.Intent;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * Shown on an Allone hub when none of the library's remotes fit the appliance: the user may
 * copy (learn) the remote key by key instead. Confirm opens the naming page of a copied remote
 * of this type, as the copy choice of RemoteMatchOrCopyActivity does; cancel closes the tip.
 */
public class AlloneNotFitTipsDialog {
    private final Activity activity;
    private final Device device;
    private final int deviceType;
    private final CustomizeDialog dialog;

    public AlloneNotFitTipsDialog(Activity activity, Device device, int deviceType) {
        this.activity = activity;
        this.device = device;
        this.deviceType = deviceType;
        this.dialog = new CustomizeDialog(activity);
    }

    public void show() {
        String content = activity.getString(R.string.allone_not_fit_tips,
                DeviceTypeUtil2.getDeviceTypeName(deviceType));
        dialog.showTwoBtnDialog(content, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(activity, RemoteNameAddActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("is_add_custom_remote_control", false);
                // The copy page adds remotes of types 5 and 146 as type 33, as RemoteMatchOrCopyActivity does.
                intent.putExtra("deviceType", deviceType == 5 || deviceType == 146 ? 33 : deviceType);
                activity.startActivity(intent);
            }
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
