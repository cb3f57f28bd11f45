/*
 * Shows the remaining life of a fresh-air filter and lets the user reset it. refreshFilterLife
 * reads the "filter_lifetime" device setting, caps it at 100 and colours the status text; it runs
 * on resume, on refresh and after a successful reset. The reset button confirms with a dialog,
 * checks the network, shows the title bar's progress bar and asks the DeviceCommandSender to set
 * the lifetime to 100. The sender's listener, set up in onViewCreated, hides the progress bar and
 * then either reloads the value or shows the error code.
 */
package com.zenlavex.homemate.device.setting;

import app.callback.ResultListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class HVACXinFenSettingFragment extends BaseFragment {
    private Device device;
    private TextView statusText;
    /**
     * Built in onViewCreated, which runs after onCreateView, and the reset handler checks it for
     * null before sending.
     */
    private DeviceCommandSender settingModel;
    /**
     * Taken from the host activity's layout, not this fragment's, so the activity must contain
     * R.id.nbTitle.
     */
    private NavigationBar titleBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSettingModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hvac_xinfen_setting, container, false);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        titleBar = (NavigationBar) getActivity().findViewById(R.id.nbTitle);
        View reset = view.findViewById(R.id.btnReset);
        reset.setOnClickListener(this);

        initState();

        return view;
    }

    private void initSettingModel() {
        settingModel = new DeviceCommandSender(mAppContext);
        settingModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                titleBar.cancelLoadProgressBar();
                // A result of 0 means success and the percentage is reread from the stored
                // setting; any other value is shown as an error toast.
                if (baseEvent.getResult() == 0) {
                    refreshFilterLife();
                } else {
                    ToastUtil.showErrorToast(baseEvent.getResult());
                }
            }
        });
    }

    private void initState() {
        resetState();
    }

    private void resetState() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFilterLife();
    }

    private void refreshFilterLife(){
        //新风滤网寿命从deviceSetting取值
        int filterLifetime = 100;
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "filter_lifetime");
        if (deviceSetting!=null){
            // Throws on a non-numeric stored value.
            filterLifetime = Integer.parseInt(deviceSetting.getParamValue());
        }
        // Only the top is clamped: 120 shows as 100%, while 8 shows as 8% in the warning colour
        // because it is at most 10.
        filterLifetime = filterLifetime > 100 ? 100 : filterLifetime;
        if (filterLifetime <= 10) {
            statusText.setTextColor(getResources().getColor(R.color.room_manager_item_delete_floor));
        } else {
            statusText.setTextColor(getResources().getColor(R.color.stroke_auth_code));
        }

        statusText.setText(getResources().getString(R.string.ble_civ_temp_user_auth_time) + filterLifetime + "%");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReset:
                //重置滤网
                final CustomizeDialog dialog = new CustomizeDialog(context);
                dialog.showTwoBtnCustomDialog(getString(R.string.reset_xinfen_filter_tip), ButtonTextStyle.RESET, null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // The dialog is closed first; without a network an error toast is shown
                        // and nothing is sent.
                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                            ToastUtil.showErrorToast(10319);
                            return;
                        }
                        showProgress();
                        if (settingModel != null) {
                            // Sends a filter lifetime of 100 for this device with the current user
                            // name.
                            settingModel.setFilterLifetime(device.getUid(), device.getDeviceId(), userName, 100, true);
                        }
                    }
                });
            default:
                break;
        }
    }

    public void showProgress() {
        titleBar.showLoadProgressBar();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        resetState();
        refreshFilterLife();
    }
}
