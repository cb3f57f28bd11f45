/*
 * Shows whether winter mode is on for a water dispenser and opens the winter mode screen on tap.
 * onViewCreated fills the inherited device from the arguments through setData and then creates a
 * WaterPurifierController that reports back to this fragment; onDestroyView releases it. The label
 * is rebuilt in onStatusReport from the locally stored "winter_mode" setting, both on resume and
 * on each controller report.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.waterdispenser.WaterWinterModeActivity;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierController;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierListener;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;

/**
 * 饮水机设置页
 */
public class WaterDispenserSettingFragment extends BaseFragment implements WaterPurifierListener {
    private CustomItemView modeItem;
    private WaterPurifierController waterPurifierController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_dispenser_setting, container, false);
        modeItem = view.findViewById(R.id.cv_mode);
        // Clicks are handled by this fragment's onClick.
        modeItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setData has to run first, because the controller is handed the device that it fills in.
        setData(getArguments());
        //控制类
        waterPurifierController = new WaterPurifierController(getContext(), this);
        //设置设备实体类
        waterPurifierController.setDevice(device);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller is only created in onViewCreated, so it may still be null here.
        if (waterPurifierController != null) {
            waterPurifierController.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil reports within 1000 ms of the last one are dropped, so a quick
        // double tap opens the winter mode screen once.
        if (ClickUtil.isFastClickWithin(1000)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cv_mode) {
            Intent intent = new Intent(getActivity(), WaterWinterModeActivity.class);
            intent.putExtra("device",device);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes a null status because onStatusReport reads only the device and the stored
        // setting.
        onStatusReport(device, null);
    }

    /**
     * 状态回调
     *
     * @param device      当前设备
     * @param deviceStatus 当前设备状态
     */
    @Override
    public void onStatusReport(Device device, DeviceStatus deviceStatus) {
        // When isFragmentWork() is false the report is ignored and the label keeps its old text.
        if (!isFragmentWork()) return;
        // Defaults to 0 (off) when the device is null, no setting is stored, its value is null, or
        // parsing fails; "1" shows on, while "2" shows off and "abc" throws, is caught and shows
        // off.
        int winterMode = 0;
        try {
            if (device != null) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "winter_mode");  // 从本地缓存获取当前状态
                // Serialized only for the log line below; a missing setting logs as "null".
                String deviceSettingStr = new Gson().toJson(deviceSetting);
                MyLogger.commLog().i("deviceSetting == " + deviceSettingStr);
                if (deviceSetting != null) {
                    String winterModeStr = deviceSetting.getParamValue();
                    if (winterModeStr != null) winterMode = Integer.parseInt(winterModeStr);  // 转换为整数值
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String offOrOn = getString(R.string.device_close);
        if (winterMode == 1) {
            offOrOn = getString(R.string.device_on);
        }
        modeItem.setRightText(offOrOn);
    }

    @Override
    public void onControlResult(int cmdCode) {
        // 控制结果空实现
    }
}
