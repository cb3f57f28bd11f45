/*
 * Automatic-add variant of the search screen. A FenrofenDeviceBinder is created and registered in
 * onCreate with this fragment as its device listener. It is then fed the reported devices and
 * country code from the arguments. When the countdown ends, collected devices go on to the
 * settings screen; otherwise a timeout dialog closes the activity.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.os.Bundle;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

/**
 * 根据wifi搜索配网
 */
public class FenrofenAutoAddFragment extends BaseFenrofenSearchDeviceFragment {


    /**
     * Created in onCreate, unregistered when the countdown ends and released in onDestroy.
     */
    private FenrofenDeviceBinder autoAddManager;

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // Unchecked raw list, passed on as given and possibly null.
        List reportDeviceList = (List) arguments.getSerializable("fenrofen_report_device_key");
        countryCode = arguments.getString("countryCode");
        // autoAddManager must already exist here, which holds only if onCreate ran before the
        // content view was created.
        autoAddManager.setReportDevices(reportDeviceList);
        autoAddManager.setCountryCode(countryCode);
    }

    @Override
    protected void onCountDownFinished() {
        super.onCountDownFinished();
        List<Device> addDevices = autoAddManager.getDevices();
        // At least one device hands off through onDevicesLoaded. An empty or null list shows the
        // single-button failure dialog.
        if (CollectionUtils.isNotEmptyCollection(addDevices)) {
            onDevicesLoaded(addDevices);
        } else {
            final CustomizeDialog dialog = new CustomizeDialog(getActivity());
            String title = getString(R.string.ap_bind_connect_fail_title);
            String message;
            message = getString(R.string.connecting_velravik_camera_timeout_tips);

            dialog.setDialogTitleText(title);
            OnBtnClickL onBtnClickL = new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    // Dismissing the dialog also ends the activity, so a timeout leaves the add
                    // flow.
                    dialog.dismiss();
                    getActivity().finish();
                }
            };
            dialog.showSingleBtnDialog(message, false, onBtnClickL);
        }
        // Runs on both paths, so no device reports are received after the countdown.
        autoAddManager.unregister();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoAddManager = new FenrofenDeviceBinder(getActivity(), addDeviceScheme, this);
        autoAddManager.register();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy has already stopped the countdown and animation.
        autoAddManager.release();
    }
}
