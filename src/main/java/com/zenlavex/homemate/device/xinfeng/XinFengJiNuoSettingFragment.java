/*
 * Shows a settings screen for a fresh-air device whose one editable item is the filter alarm time.
 * The Device comes from the fragment arguments, and the shown value comes from
 * DeviceValueUtil.getActionScaledValue. A popup choice re-reads the stored status, repacks value2
 * with the new time and sends an "alarm time" command. The text changes to the new time only when
 * that command succeeds. Property reports received between onResume and onPause refresh the text.
 */
package com.zenlavex.homemate.device.xinfeng;

import app.callback.ExtendedResultListener;
import app.callback.PayloadListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceValueUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.popup.SinglePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 新风设置界面
 */
public class XinFengJiNuoSettingFragment extends BaseFragment implements PayloadListener {

    private Device device;
    private DeviceStatus deviceStatus;

    /**
     * From the "first_edit_device" argument; when true, the alarm time item is hidden.
     */
    private boolean firstEdit;
    /**
     * 滤芯更换时间
     */
    private CustomItemView alarmTimeItem;
    private SinglePopup timePopup;
    private int alarmTime;

    /**
     * Static, so these bounds are shared by all instances; onCreate overwrites them for
     * isType108Flag5 devices, here with the same numbers.
     */
    private static int minAlarmTime = 100;
    private static int maxAlarmTime = 5000;
    private static int DEFAULT_VALUE = 3000;
    private static int X_MIN_VALUE = 100;
    private static int X_MAX_VALUE = 5000;

    /**
     * Fields copied from the last stored status read; if no status is found, they keep their
     * previous values, zero at first.
     */
    private int value1;
    private int value2Bits1;
    private int value2Bits2;
    private int value2Bits3;
    private int value2Bits4;
    private int value2Bits5;
    private int value3;
    private int value4;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xinfeng_jinuo_setting, container, false);
        alarmTimeItem = view.findViewById(R.id.civ_alarm_time);
        alarmTimeItem.setOnClickListener(this);
        alarmTimeItem.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.civ_alarm_time:
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                }
                timePopup = new SinglePopup(getActivity(), new SinglePopup.ITimeListener() {
                    @Override
                    public void onTempSelect(String seltime) {
                        applyAlarmTime(seltime);
                    }

                    @Override
                    public void onCancle() {

                    }
                });
                // The popup is only shown for isType108Flag5 devices; for other devices it is
                // created but never displayed.
                if (ProductManager.getInstance().isType108Flag5(device)) {

                    timePopup.showView(getActivity().getResources().getString(R.string.select_jinuo_xinfeng_filter_time), alarmTimeOptions());
                    // The current value is preselected only when it lies within minAlarmTime and
                    // maxAlarmTime.
                    if (alarmTime >= minAlarmTime && alarmTime <= maxAlarmTime) {
                        timePopup.setSelectText(alarmTime + " " + getString(R.string.xinfeng_alarm_time_unit));
                    }
                }
                break;
        }
    }

    /**
     * 100，以及 500-5000 按 500 递增
     */
    private List<String> alarmTimeOptions() {
        // Yields 11 entries: 100, then 500 to 5000 in steps of 500 as i runs from 0 to 9, each
        // followed by a space and the unit.
        List<String> list = new ArrayList<>();
        String unitStr = getString(R.string.xinfeng_alarm_time_unit);
        list.clear();
        list.add(100 + " " + unitStr);
        for (int i = 0; i <= 9; i++) {
            list.add(500 + i * 500 + " " + unitStr);
        }
        return list;
    }

    /**
     * 刷新滤芯更换时间
     */
    private void refreshAlarmTimeText() {
        // Reads the value from the device object, so it reflects whatever device onResume last
        // loaded.
        alarmTime = DeviceValueUtil.getActionScaledValue(device);
        alarmTimeItem.setRightText(alarmTime + " " + getString(R.string.xinfeng_alarm_time_unit));
    }

    private void applyAlarmTime(String seltime) {
        String unitStr = getActivity().getResources().getString(R.string.xinfeng_alarm_time_unit);
        if (!StringUtil2.isEmpty(seltime) && seltime.contains(unitStr)) {
            // Strips the space and the unit from the end, so "1500 " plus the unit becomes 1500.
            final int finalValue = Integer.parseInt(seltime.substring(0, seltime.length() - unitStr.length() - 1));
            // No command is sent when the chosen value equals the current one.
            if (finalValue != alarmTime) {
                deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device != null ? device.getDeviceId() : "");
                if (deviceStatus != null) {
                    value1 = DeviceValueUtil.getValue(deviceStatus.getValue1());
                    value2Bits1 = DeviceValueUtil.getLevelByRange31(deviceStatus.getValue2());
                    value2Bits2 = DeviceValueUtil.getLevelByRange30(deviceStatus.getValue2());
                    value2Bits3 = DeviceValueUtil.getLevelByRange26(deviceStatus.getValue2());
                    value2Bits4 = DeviceValueUtil.getLevelByRange28(deviceStatus.getValue2());
                    value2Bits5 = DeviceValueUtil.getLevelByRange15(deviceStatus.getValue2());
                    value3 = deviceStatus.getValue3();
                    value4 = deviceStatus.getValue4();
                }
                // finalValue / 100 goes in next to 8, so 1500 is sent as 15 and 5000 as 50. The
                // other fields are carried over from the status read above, and one is fixed at 0.
                int value2 = ConvertUtil.packSevenFields(value2Bits5, 1, finalValue / 100, 8, 0, 2,
                        value2Bits3, 2, value2Bits4, 2, value2Bits2, 1, value2Bits1, 1);
                // value1, value3 and value4 go out unchanged from the status. On failure the text
                // is reset to the previous alarmTime.
                DeviceControlApi.controlAc(userName, device.getUid(), device.getDeviceId(), "alarm time", value1, value2, value3, value4, new ExtendedResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent what) {
                                if (!what.isSuccess()) {
                                    ToastUtil.showErrorToast(what.getResult());
                                    alarmTimeItem.setRightText(alarmTime + " " + unitStr);
                                } else {
                                    alarmTimeItem.setRightText(finalValue + " " + unitStr);
                                    alarmTime = finalValue;
                                }

                            }
                        }
                );
            }

        }
    }

    @Override
    public void onPayloadReport(String serial, String deviceId, int setPara, int mode, int runPara,
                                int para4, int errorCode, int para6, int para7, int para8, PayloadData payloadData) {
        // Only reports for this fragment's device refresh the text.
        if (device != null && !StringUtil2.isEmpty(deviceId) && deviceId.equals(device.getDeviceId())) {
            refreshAlarmTimeText();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);
        if (ProductManager.getInstance().isType108Flag5(device)) {
            minAlarmTime = X_MIN_VALUE;
            maxAlarmTime = X_MAX_VALUE;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceStatusManager.getInstance(ViHomeProApp.getStaticContext()).unregisterPropertyReport(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // Reloads the device from the database so the scaled value matches the latest stored
            // device; if it is not found, the text is left as it was.
            Device find_device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (find_device != null) {
                device = find_device;
                refreshAlarmTimeText();
            }
        }
        // Paired with the unregister call in onPause, so reports are handled only while the
        // fragment is resumed.
        DeviceStatusManager.getInstance(ViHomeProApp.getStaticContext()).registerPropertyReport2(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First fill of the text once the view exists; onResume refreshes it only when the device
        // is found in the database.
        refreshAlarmTimeText();
    }
}
