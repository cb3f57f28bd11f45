/*
 * Settings screen that shows a host-temperature entry, a usage-hours value and a reset button. The
 * host-temperature entry opens "engineTemperaturePage" with the device as a map. The usage hours
 * come from a cached "airFilter"/"filterLife" property. The reset button sends a "filterReset"
 * command after the user confirms. The views are found in onCreateView, and onViewCreated fills in
 * the hours and creates controlDevice. The result callback on controlDevice hides the progress
 * dialog and then either shows zero hours or an error toast. The reset path depends on that order,
 * because controlDevice stays null until onViewCreated has run.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.om.set.EnumPropertyMap;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModBusLVAcSettingFragment extends BaseFragment {

    private CustomItemView hostTempView;//主机温度
    private TextView useTimeView;//使用时长
    private TextView resetView;//重置

    //控制设备
    protected DeviceControlCommands controlDevice;

    /**
     * Fragment arguments go straight to setData, which may receive null when no arguments were
     * given.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        setData(bundle);
    }

    /**
     * Sends the reset only when both device and controlDevice exist; otherwise it logs their
     * values and shows no dialog.
     */
    private void resetFilter() {
        if (device != null && controlDevice != null) {
            // The dialog is shown first, and the result callback built in onViewCreated dismisses
            // it.
            showDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("server", "airFilter");
            map.put("name", "filterReset");
            controlDevice.sendCmdEvent(device, "", new JSONObject(map));
        } else {
            MyLogger.commLog().e("device : " + device + "\ncontrolDevice : " + controlDevice);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_modbus_lv_ac_setting, container, false);
        hostTempView = (CustomItemView) view.findViewById(R.id.civ_host_temp);
        resetView = (TextView) view.findViewById(R.id.btnReset);
        // Both clickable views use this fragment as their listener, so their taps arrive in
        // onClick below.
        hostTempView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        useTimeView = (TextView) view.findViewById(R.id.tv_use_time);
        return view;
    }

    //------------------------OnClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.civ_host_temp://主机温度
                Map<String, Object> map = new HashMap<>();
                // The device is converted into a plain map so it can be passed as page arguments,
                // and the request code is 1.
                map.put("device", HmDevice.justDevice(device, null).toMap());
                MyLogger.ylog().i("toSelectActionActivity: " + map);
                ActivityTool.startPageForResult(getActivity(), "engineTemperaturePage", map,1);
                break;
            case R.id.btnReset://重置
                // Both buttons close the dialog, but only the second one, labelled reset, goes on
                // to send the command.
                final CustomizeDialog dialog = new CustomizeDialog(getActivity());
                Context appContext = ViHomeProApp.getAppContext();
                dialog.setDialogTitleText(appContext.getString(R.string.tips));
                dialog.showTwoBtnCustomDialog2(appContext.getString(R.string.reset_xinfen_filter_tip),
                        true,
                        appContext.getString(R.string.cancel),
                        appContext.getString(R.string.reset),
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                resetFilter();
                            }
                        });
                break;
            default:
                break;
        }
    }

    //------------------------查询使用时长
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EnumPropertyMap servicePropertyMap = new EnumPropertyMap("airFilter", "filterLife");
        // Reads device without a null check, so device must be set through setData before the view
        // is created.
        String objectValue = servicePropertyMap.getObjectValue(device.getDeviceId());
        // For example, a stored value of "120" is shown as "120" followed by the time_hours text.
        useTimeView.setText(objectValue + getString(R.string.time_hours));

        // Created here rather than in onCreate because its callback writes to useTimeView, which
        // exists only after onCreateView.
        controlDevice = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                dismissDialog();
                int errorCode = controlResult.errorCode;
                // An errorCode of 0 means success, and the displayed usage is then set to 0
                // locally without reading the property again.
                if (errorCode == 0) {
                    useTimeView.setText("0" + getString(R.string.time_hours));
                } else {
                    ToastUtil.showErrorToast(errorCode);
                }
            }
        };
    }
}
