/*
 * Inflates a settings screen with a timing reminder switch and an install direction row, binds
 * them through ButterKnife, and keeps the binding so it can be released in onDestroyView. The
 * reminder switch delegates to togglePush from BaseTimingRemindFragment, and updateRemindCheck
 * lets the parent class set the switch's checked state. Tapping the install direction row opens a
 * Flutter page for the current device, but only when the device is set and online.
 */
package com.zenlavex.homemate.device.light;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.setting.BaseTimingRemindFragment;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.HashMap;
import java.util.Map;

public class SoundStripSettingFragment extends BaseTimingRemindFragment {
    /**
     * Set in onCreateView and released in onDestroyView, so the fields do not keep views after
     * they are destroyed.
     */
    private Unbinder unbinder;
    @BindView(R.id.civ_timing_remind)
    CustomItemView civ_timing_remind;
    @BindView(R.id.tv_install_dirc)
    TextView tv_install_dirc;

    /**
     * Only changes the shown check state of the reminder row.
     */
    @Override
    protected void updateRemindCheck(boolean checked) {
        civ_timing_remind.setRightCheck(checked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound_strip_set, container, false);
        // Binding has to happen here, before onViewCreated, which uses civ_timing_remind.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        MyLogger.hzqLog().d(BaseFragment.TAG + "onDestroyView ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switch's isOn value is ignored; togglePush decides what happens.
        civ_timing_remind.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
                togglePush();
            }
        });
    }

    @OnClick(R.id.tv_install_dirc)
    public void setupInstallDirc() {
        // device comes from the base fragment and may be null, in which case the tap is only
        // logged.
        if (device == null) {
            MyLogger.ylog().i("go into flutter page fail, device is null.");
            return;
        }

        // The online state is looked up by device id; when offline, a toast is shown and nothing
        // is opened.
        if (!DeviceStatusDao.getInstance().isDeviceIdOnline(device.getDeviceId())) {//不在线不允许设置
            ToastUtil.showMessage(getString(R.string.OFFLINE_DEVICE));
            return;
        }

        Map<String, Object> arguments = new HashMap<>();
        // The device and its current status from the DAO are turned into a map, which the Flutter
        // page receives under "device", with "fromPage" naming the caller.
        HmDevice hmDevice = HmDevice.fromDevice(device, DeviceStatusDao.getInstance().getStatusOfDevice(device));
        Map<String, Object> deviceDict = hmDevice.toMap();
        arguments.put("device", deviceDict);
        arguments.put("fromPage", "native_setting_page");
        MyLogger.ylog().i("go into flutter page, sound strip install direction: " + arguments);
        // Started from the hosting activity with request code 1.
        ActivityTool.startFlutterPageForResult(getActivity(), "lightColorStripInstallDirection", arguments, 1);
    }
}
