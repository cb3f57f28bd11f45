/*
 * Quick-control dialog for a Midea fan that shows a horizontal picker of whole temperatures from
 * 10 to 30, starting at the device's stored target temperature. onCreate builds a
 * MideaFanController tied to the base class's device, with this fragment as its listener.
 * onCreateDialog inflates the layout, fills the views and registers the fragment for property
 * reports. The status, control, power and picker callbacks are all empty, so reports and
 * selections change nothing on screen.
 */
package com.zenlavex.homemate.device.midea.fan;

import app.callback.DeviceStatusListener;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.TemperatureUtil;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 美的风扇
 */

public class MideaFanFragment extends BaseFastControlFragment implements DeviceStatusListener,
        HorizontalView.OnItemSelectListener, MideaFanListener {
    private MideaFanController controller;
    private HorizontalView temperaturePicker;
    private List<String> temperatures = new ArrayList<String>();

    private List<String> buildTemperatureList() {
        // Refills the same list with the 21 strings "10" to "30". The field starts non-null, so
        // the filled list is what gets returned.
        if (temperatures != null) {
            temperatures.clear();
            for (int i = 10; i <= 30; i++) {
                temperatures.add(i + "");
            }
            return temperatures;
        }
        return null;
    }

    private void initViews(View dialogView) {
        temperaturePicker = (HorizontalView) dialogView.findViewById(R.id.pickViewTemp);
        super.nameView = (TextView) dialogView.findViewById(R.id.tv_device_name);
        super.iconView = (ImageView) dialogView.findViewById(R.id.iv_device_icon);
        dialogView.findViewById(R.id.ivMore).setVisibility(View.GONE);
        // Taps on the top and bottom areas go to this fragment as the click listener.
        dialogView.findViewById(R.id.view_top).setOnClickListener(this);
        dialogView.findViewById(R.id.view_bottom).setOnClickListener(this);
        // Looks up the stored status by the base class's deviceId to choose where the picker
        // starts.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        temperaturePicker.setDataLimit(2, 2, 5);
        temperaturePicker.setTextWidth(CommonUtil2.dpToPxRounded(ViHomeProApp.getStaticContext(), 60.0F));
        temperaturePicker.setVoice(true, 4);
        // Java evaluates arguments left to right, so buildTemperatureList() fills the list before
        // temperatures.indexOf searches it. A target outside 10 to 30 gives index -1.
        temperaturePicker.setData(buildTemperatureList(), temperatures.indexOf(TemperatureUtil.getTargetTempFromStatus(deviceStatus) + ""));
        temperaturePicker.setOnItemSelectListener(this);
    }

    @Override
    public void onControlResult(String uid, String deviceId, int errorCode) {

    }

    @Override
    public void onStatusChanged(int windLevel, int mode, boolean isShakeHead, int temperature) {

    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {

    }

    @Override
    public void onPowerChanged(boolean isOn) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is built after super.onCreate and bound to the base class's device field,
        // so it passes on reports only for that device.
        controller = new MideaFanController();
        controller.setListener(this);
        controller.setDevice(device);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_fan_fast_control, null);
        initViews(view);
        // The fragment registers itself as a status listener as well, separately from the
        // controller.
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).registerNewPropertyReport2(this);
        // 创建Dialog
        return createDialog(view);
    }

    @Override
    public void onItemSelect(int sel) {

    }
}
