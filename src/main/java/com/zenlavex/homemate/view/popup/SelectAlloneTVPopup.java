package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

/**
 * Lets the user pick, among the remotes of the same hub (uid) of one device type (6: TV), the one
 * that the set-top box's TV key should control. The chosen device goes to bindTV.
 */
public abstract class SelectAlloneTVPopup {
    private AlertDialog dialog;

    /**
     * @param device      the set-top box remote whose hub is searched
     * @param deviceType  type of the remotes offered (6 for TV)
     * @param controlType type of the remote asking (32 set-top box, 59 TV box)
     */
    public void showPopup(Activity activity, Device device, int deviceType, int controlType) {
        if (activity == null || device == null) {
            return;
        }
        final List<Device> devices = DeviceDao2.getInstance().queryByUidType(device, deviceType);
        if (devices == null || devices.isEmpty()) {
            ToastUtil.showToast(R.string.allone_no_tv_tip);
            return;
        }
        String[] names = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            names[i] = devices.get(i).getDeviceName();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.allone_select_tv)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        bindTV(devices.get(which));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The TV the user picked. */
    public abstract void bindTV(Device tvDevice);
}
