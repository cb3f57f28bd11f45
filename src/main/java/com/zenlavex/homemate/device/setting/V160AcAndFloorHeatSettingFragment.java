/*
 * Lets the user see and change the run mode of an air-conditioning plus floor-heating host. On
 * resume, and on each status report for the heat-pump device, a pool thread finds that device
 * through its MAC property, reads its hostRunMode property and posts the label and matching
 * WheelBo to the main looper. Tapping the item opens a wheel popup offering cool, heat and, when
 * isFloorHeatSupported allows it, floor heat. A pick goes to a pool thread to choose the
 * confirmation text, then to a two-button dialog, and confirming sends a writeConfig command
 * through controlCallback while a progress dialog stays up. The fragment is registered as a status
 * listener in onCreate and unregistered in onDestroy.
 */
package com.zenlavex.homemate.device.setting;

import app.callback.DeviceStatusListener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.om.set.EnumPropertyMap;
import com.zenlavex.homemate.data.om.set.IntRangePropertyMap;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.pullloadview.util.DensityUtil;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.popup.SelectHostRunModePopup;

import java.util.ArrayList;
import java.util.List;

import executor2.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调+地暖主机设置页，设置主机运行模式。
 */
public class V160AcAndFloorHeatSettingFragment extends BaseFragment implements DeviceStatusListener {
    private CustomItemView hostRunModeItem;
    private DeviceControlCommands controlCallback;
    /**
     * Heat-pump device resolved from the MAC property and kept once found; while it is null,
     * onDeviceStatusChange ignores every report.
     */
    private Device heatPumpDevice;
    /**
     * Last mode read from the device, handed to the popup as the preselected entry; null until the
     * first load finishes.
     */
    private WheelBo selectedRunMode;

    /**
     * Ids shared by the popup entries and the value written in the command; loadRunModeFromDevice
     * maps reported modes 1, 2 and 3 onto them.
     */
    static class RunModeIds {
        public static final String COOL_MODE_ID = "0001";
        public static final String HEAT_MODE_ID = "0002";
        public static final String FLOOR_HEAT_MODE_ID = "0003";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument bundle throws here; a missing "device" key leaves device null, which
        // refreshRunMode treats as nothing to load.
        device = (Device) getArguments().getSerializable("device");
        // controlCallback has to exist before a confirm can reach sendRunModeCmd.
        initControlCallback();
        // Reports arrive in onDeviceStatusChange until the matching unregister in onDestroy.
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).registerNewPropertyReport2(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v160_ac_floorheat_setting, container, false);
        hostRunModeItem = view.findViewById(R.id.host_run_mode);
        hostRunModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRunModePopup();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored mode each time the page becomes visible; this is also the first
        // load.
        refreshRunMode();
    }

    private void initControlCallback() {
        controlCallback = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                // The only reaction to a result is closing the progress dialog opened in
                // sendRunModeCmd; the label changes only when a later status report triggers
                // refreshRunMode.
                dismissDialog();
            }
        };
    }

    /**
     * 是否支持地暖：型号为 MS-S350L 的主机不支持地暖。
     */
    private boolean isFloorHeatSupported() {
        // Finds the newest sub-device under the host uid with the fixed type numbers, using an
        // empty uid when device is null; floor heat counts as supported when no such device exists
        // or its heatPumpHostModel differs from the one excluded model.
        Device tempDevice = DeviceDao2.getInstance().findLatestByUidTypeSub(device != null ? device.getUid() : "",
                513, 1037);
        return tempDevice == null
                || !StringUtil2.isSame(
                new EnumPropertyMap("heatPump", "heatPumpHostModel").getObjectValue(tempDevice.getDeviceId()),
                "MS-S350L");
    }

    private void setRunModeText(String runModeText) {
        hostRunModeItem.setRightText(runModeText);
    }

    private void sendRunModeCmd(final String runModeId) {
        // Same lookup as isFloorHeatSupported; when it finds nothing, no dialog is shown and
        // nothing is sent.
        final Device ctrlDevice = DeviceDao2.getInstance().findLatestByUidTypeSub(device != null ? device.getUid() : "",
                513, 1037);
        if (ctrlDevice != null) {
            showDialog();
            try {
                // Builds
                // {"server":"paramConfig","name":"writeConfig","arg":[{"key":9313,"value":runModeId}]};
                // picking heat, for example, writes value "0002".
                JSONObject cmdEventObj = new JSONObject();
                cmdEventObj.put("server", "paramConfig");
                cmdEventObj.put("name", "writeConfig");
                JSONObject argObj = new JSONObject();
                argObj.put("key", 9313);
                argObj.put("value", runModeId);
                JSONArray argArray = new JSONArray();
                argArray.put(argObj);
                cmdEventObj.put("arg", argArray);
                controlCallback.sendCmdEvent(ctrlDevice, null, cmdEventObj);
            } catch (JSONException e) {
                MyLogger.kLog().e(e);
            }
        }
    }

    private void refreshRunMode() {
        // Without a device there is no id to read the MAC property from.
        if (device == null) {
            return;
        }
        // The property and database reads run on a pool thread; only the result is posted back.
        ThreadPoolManager.getInstance().submitPool4(() -> loadRunModeFromDevice());
    }

    private void loadRunModeFromDevice() {
        // The MAC lookup repeats on each refresh until it succeeds; an empty MAC leaves
        // heatPumpDevice null and nothing is shown.
        if (heatPumpDevice == null) {
            String mac = new EnumPropertyMap("heatPump", "mac").getObjectValue(device.getDeviceId());
            if (!TextUtils.isEmpty(mac)) {
                heatPumpDevice = DeviceDao2.getInstance().findByExtAddrType(562, mac);
            }
        }
        if (heatPumpDevice != null) {
            // -1 is the value when the property is absent. 0 gives the off label with no id, 1 to
            // 3 give cool, heat or floor heat with their ids, and any other value, -1 included,
            // gives an empty label and a WheelBo with no id.
            int runMode = new IntRangePropertyMap("heatPump", "hostRunMode", -1).getObjectValue(heatPumpDevice.getDeviceId());
            String runModeText = "";
            final WheelBo newRunMode = new WheelBo();
            if (runMode == 0) {
                runModeText = getString(R.string.bath_function_close);
            } else if (runMode == 1) {
                runModeText = getString(R.string.conditioner_cold);
                newRunMode.setId(RunModeIds.COOL_MODE_ID);
            } else if (runMode == 2) {
                runModeText = getString(R.string.conditioner_hot);
                newRunMode.setId(RunModeIds.HEAT_MODE_ID);
            } else if (runMode == 3) {
                runModeText = getString(R.string.floor_heating);
                newRunMode.setId(RunModeIds.FLOOR_HEAT_MODE_ID);
            }
            final String finalRunModeText = runModeText;
            // This runs on a pool thread, so the view and the selection are only touched from the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The selection is replaced on every load, even by an id-less object for off or
                // unknown modes.
                selectedRunMode = newRunMode;
                setRunModeText(finalRunModeText);
            });
        }
    }

    private void showRunModePopup() {
        // Overrides the popup's selection hook; super runs first so the popup's own handling still
        // happens before the change is dispatched.
        SelectHostRunModePopup popup = new SelectHostRunModePopup(getActivity()) {
            @Override
            public void selectWheelBo(WheelBo bo) {
                super.selectWheelBo(bo);
                dispatchRunModeChange(bo);
            }
        };
        List<WheelBo> runModeList = new ArrayList<>();

        WheelBo coolMode = new WheelBo();
        coolMode.setId(RunModeIds.COOL_MODE_ID);
        coolMode.setName(ViHomeProApp.getAppContext().getString(R.string.conditioner_cold));
        runModeList.add(coolMode);

        WheelBo heatMode = new WheelBo();
        heatMode.setId(RunModeIds.HEAT_MODE_ID);
        heatMode.setName(ViHomeProApp.getAppContext().getString(R.string.conditioner_hot));
        runModeList.add(heatMode);

        // The floor-heat entry appears only when the host model allows it, so the list holds
        // either two or three entries.
        if (isFloorHeatSupported()) {
            WheelBo floorHeatMode = new WheelBo();
            floorHeatMode.setId(RunModeIds.FLOOR_HEAT_MODE_ID);
            floorHeatMode.setName(ViHomeProApp.getAppContext().getString(R.string.floor_heating));
            runModeList.add(floorHeatMode);
        }
        // selectedRunMode may still be null here if no load has completed.
        popup.showView(getString(R.string.host_run_mode), runModeList, selectedRunMode);
    }

    private void dispatchRunModeChange(final WheelBo bo) {
        // Choosing the message calls isFloorHeatSupported, which queries DeviceDao2, so the work
        // runs on a pool thread.
        ThreadPoolManager.getInstance().submitPool4(() -> prepareRunModeConfirm(bo));
    }

    private void prepareRunModeConfirm(WheelBo runMode) {
        final String runModeId = runMode.getId();
        String message = "";
        // Cool and heat each have two texts depending on floor-heat support, and floor heat has
        // one; any other id leaves the message empty, but the dialog is still shown.
        if (StringUtil2.isSame(runModeId, RunModeIds.COOL_MODE_ID)) {
            if (isFloorHeatSupported()) {
                message = getString(R.string.change_host_run_mode_cool_had_floor_heat);
            } else {
                message = getString(R.string.change_host_run_mode_cool);
            }
        } else if (StringUtil2.isSame(runModeId, RunModeIds.HEAT_MODE_ID)) {
            if (isFloorHeatSupported()) {
                message = getString(R.string.change_host_run_mode_heat_had_floor_heat);
            } else {
                message = getString(R.string.change_host_run_mode_heat);
            }
        } else if (StringUtil2.isSame(runModeId, RunModeIds.FLOOR_HEAT_MODE_ID)) {
            message = getString(R.string.change_host_run_mode_floor_heat);
        }
        final String finalMessage = message;
        // The dialog is built on the main looper 200 ms later, and carries the runModeId captured
        // here to the confirm listener.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showRunModeConfirmDialog(finalMessage, runModeId), 200);
    }

    private void showRunModeConfirmDialog(String message, final String runModeId) {
        // Untitled dialog with 20 dp side padding, 16 dp top and bottom padding and 16-size text.
        final CustomizeDialog confirmDialog = new CustomizeDialog(getActivity());
        confirmDialog.isTitleShow(false);
        confirmDialog.setContentPadding(DensityUtil.dp2px(20), DensityUtil.dp2px(16), DensityUtil.dp2px(20), DensityUtil.dp2px(16));
        confirmDialog.contentTextSize(16);
        // The first listener only closes the dialog; the second sends the command and then closes
        // it.
        confirmDialog.showTwoBtnCustomDialog(
                message,
                ButtonTextStyle.CONFIRM_BTN,
                new DismissDialogListener(this, confirmDialog),
                new ConfirmRunModeListener(this, runModeId, confirmDialog)
        );
    }

    @Override
    public void onDeviceStatusChange(Device checkDevice, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Until heatPumpDevice is resolved, reports are dropped; the first load comes from
        // onResume instead.
        if (checkDevice == null || heatPumpDevice == null) {
            return;
        }
        // Matches by device id only, and re-reads the mode from the stored property rather than
        // from the payload.
        if (checkDevice.getDeviceId().equals(heatPumpDevice.getDeviceId())) {
            refreshRunMode();
        }
    }

    private static class DismissDialogListener implements com.flyco.dialog.listener.OnBtnClickL {
        final V160AcAndFloorHeatSettingFragment fragment;
        final CustomizeDialog dialog;


        DismissDialogListener(final V160AcAndFloorHeatSettingFragment fragment, final CustomizeDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onBtnClick() {
            this.dialog.dismiss();
        }
    }

    private static class ConfirmRunModeListener implements com.flyco.dialog.listener.OnBtnClickL {
        final V160AcAndFloorHeatSettingFragment fragment;
        final String runModeId;

        final CustomizeDialog dialog;

        ConfirmRunModeListener(final V160AcAndFloorHeatSettingFragment fragment, final String runModeId, final CustomizeDialog dialog) {
            this.fragment = fragment;
            this.runModeId = runModeId;
            this.dialog = dialog;
        }

        @Override
        public void onBtnClick() {
            // The command goes out before this dialog closes; sendRunModeCmd opens its own
            // progress dialog.
            fragment.sendRunModeCmd(runModeId);
            this.dialog.dismiss();
        }
    }
}
