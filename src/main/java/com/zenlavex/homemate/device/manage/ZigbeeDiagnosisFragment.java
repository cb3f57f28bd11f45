/*
 * Lists the ZigBee devices passed in for diagnosis, shows their offline setting and status, and
 * drives an automatic recovery with a countdown. setArguments copies the device list from
 * DeviceDiagnosis along with the diagnosis type. onCreateView loads settings and statuses once,
 * builds the list and creates the recovery controller. Tapping the recovery area asks the
 * controller to run a recovery search for one device; on success a main-thread Handler runs two
 * loops, a one-second countdown and a five-second status reload on a pool thread. Recovery ends
 * when the countdown reaches zero or no device keeps the offline setting, and ending it stops both
 * loops and closes the controller.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ZigBee设备诊断
 */
public class ZigbeeDiagnosisFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Message codes for the handler: code 1 reloads statuses and reschedules itself, and code 2
     * advances the countdown.
     */
    private static final int WHAT_LOAD_STATUS = 1;
    private static final int STATUS_REFRESH_INTERVAL_MS = 5000;
    private static final int WHAT_COUNTDOWN = 2;
    private ListView listView;
    private NavigationBar navigationBar;
    private DeviceListAdapter adapter;
    /**
     * The adapter is given this same list instance, so the list is cleared and refilled in place
     * rather than replaced.
     */
    private List<Device> devices = new ArrayList<>();
    private Device selectedDevice;
    /**
     * Device ids used as query keys for both settings and statuses; the list is filled in
     * onCreateView.
     */
    private List<String> deviceIds = new ArrayList<>();
    /**
     * Both maps are replaced with new instances on each load rather than changed in place, so the
     * adapter only sees new values after applyLoadedData passes them on. Settings are keyed by
     * device id.
     */
    private Map<String, DeviceSetting> deviceSettings = new HashMap<>();
    private Map<String, DeviceStatus> deviceStatuses = new HashMap<>();
    private int diagnosisType;// 诊断类型：2 为主机，其余为 MixPad
    private TextView tipText1, tipText2;// 第一步tipText,第二步tipText
    private ConstraintLayout recoveryParent;
    private LinearLayout recoveryLayout;
    private DeviceSearchRequest recoveryController;
    /**
     * Ticks once a second, so 250 gives about 250 seconds. It is never reset, so once it reaches
     * zero the recovery area no longer starts a search.
     */
    private int recoveryCountdown = 250;// 自动恢复倒计时时间
    private CheckBox checkBox;
    private TextView recoveryStateText;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override

        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // Both cases run on the main looper, so view updates inside them are allowed.
            switch (msg.what) {
                case WHAT_LOAD_STATUS:
                    loadStatusInBackground();
                    // Rescheduling after each load keeps the reload running every five seconds
                    // until finishRecovery or onDestroyView removes the pending message.
                    scheduleStatusRefresh();
                    break;
                case WHAT_COUNTDOWN:
                    tickRecoveryCountdown();
                    break;
            }
        }
    };

    private void scheduleCountdownTick() {
        // Removing pending ticks first keeps a single countdown chain, so a repeated start does
        // not make the countdown run faster.
        handler.removeMessages(WHAT_COUNTDOWN);
        handler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000L);
    }

    private void scheduleStatusRefresh() {
        // The same single-pending rule applies to the status reload.
        handler.removeMessages(WHAT_LOAD_STATUS);
        handler.sendEmptyMessageDelayed(WHAT_LOAD_STATUS, STATUS_REFRESH_INTERVAL_MS);
    }

    private void loadStatusInBackground() {
        // Both DAO loads run on a pool thread; only the result is applied on the main thread.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                loadDeviceSettings();
                loadDeviceStatuses();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update when the view has been destroyed in the meantime, since
                        // the adapter and widgets belong to that view.
                        if (getView() != null) {
                            applyLoadedData();
                        }
                    }
                });
            }
        });
    }

    private void createRecoveryController() {
        // The controller is tied to the current family id and reports back through these
        // callbacks.
        recoveryController = new DeviceSearchRequest(getActivity(), FamilyPrefs.getCurrentFamilyId()) {
            @Override
            public void onFailure(int errorCode) {
                ToastUtil.showErrorToast(errorCode);
            }

            @Override
            public void onOpenSuccess() {
                // Opening recovery schedules the first status reload in five seconds and starts
                // the countdown at once.
                scheduleStatusRefresh();
                handler.sendEmptyMessage(WHAT_COUNTDOWN);
                // After one second the adapter progress is set to one less than the current
                // counter.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                }, 1000L);
            }

            @Override
            public void onCloseSuccess() {

            }

            private void updateProgress() {
                adapter.setProgress(recoveryCountdown - 1);
            }
        };
    }

    private void loadDeviceSettings() {
        // Only settings named DeviceLeaveOffline are loaded. When the query returns nothing the
        // map becomes empty, which hides the recovery panel on first load or ends recovery later.
        List<DeviceSetting> defaultDeviceSettingList = DeviceSettingDao.getInstance().listByDeviceIds("DeviceLeaveOffline", deviceIds);
        if (CollectionUtils.isNotEmptyCollection(defaultDeviceSettingList)) {
            Map<String, DeviceSetting> loadedSettings = new HashMap<>();
            for (DeviceSetting deviceSetting : defaultDeviceSettingList) {
                // A repeated device id keeps the last setting returned.
                loadedSettings.put(deviceSetting.getDeviceId(), deviceSetting);
            }
            deviceSettings = loadedSettings;
        } else {
            deviceSettings = new HashMap<>();
        }
    }

    private void loadDeviceStatuses() {
        // With no devices the previous status map is kept.
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            deviceStatuses = DeviceStatusDao.getInstance().getDeviceStatusMap(devices, deviceIds);
        }
    }

    private void applyLoadedData() {
        adapter.setProgress(recoveryCountdown);
        adapter.setDeviceSettings(deviceSettings);
        adapter.setDeviceStatuses(deviceStatuses);
        adapter.notifyDataSetChanged();
        // An empty settings map means no listed device still has the offline setting, so recovery
        // ends early without waiting for the countdown.
        if (CollectionUtils.isEmptyMap(deviceSettings)) {
            handler.removeMessages(WHAT_COUNTDOWN);
            finishRecovery();
        }
    }

    private void tickRecoveryCountdown() {
        // Example: the first tick shows 250 and leaves 249. The tick that shows 1 leaves 0, and
        // the next tick, a second later, calls finishRecovery.
        if (recoveryCountdown > 0) {
            // While counting, the recovery area is disabled and the check box hidden.
            recoveryLayout.setEnabled(false);
            checkBox.setVisibility(View.GONE);
            recoveryStateText.setEnabled(false);
            String progressText = String.format(getString(R.string.auto_recovering), recoveryCountdown);
            recoveryStateText.setText(progressText);
            recoveryCountdown--;
            scheduleCountdownTick();
            return;
        } else {
            finishRecovery();
        }
    }

    private void finishRecovery() {
        // Marks recovery as done, stops both handler loops and closes the controller; this runs
        // either from the countdown or from applyLoadedData.
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(true);
        recoveryStateText.setText(R.string.recovering_finish);
        handler.removeMessages(WHAT_COUNTDOWN);
        handler.removeMessages(WHAT_LOAD_STATUS);
        recoveryLayout.setBackgroundResource(R.drawable.btn_circle_yellow_normal);
        recoveryStateText.setTextColor(getResources().getColor(R.color.stroke_auth_code));
        recoveryController.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_recovery:
                // A search starts only while the countdown has time left and a device exists. It
                // uses the selected device, or the first device when none is selected.
                if (recoveryCountdown > 0 && (selectedDevice != null || !devices.isEmpty())) {
                    List<String> strings = new ArrayList<>();
                    strings.add(selectedDevice != null ? selectedDevice.getUid() : devices.get(0).getUid());
                    recoveryController.recoverSearch(FamilyPrefs.getCurrentFamilyId(), strings);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_zigbee_diagnosis, container, false);
        listView = root.findViewById(R.id.listview);
        navigationBar = root.findViewById(R.id.navigationBar);

        // The tips sit in a header view added to the list, which shifts item positions by one.
        View headView2 = LayoutInflater.from(getActivity()).inflate(R.layout.heard_view_hub_zigbee_offline, null);
        tipText1 = headView2.findViewById(R.id.tvTip1);
        tipText2 = headView2.findViewById(R.id.tvTip2);
        recoveryParent = root.findViewById(R.id.layout_recovery_parent);
        recoveryLayout = root.findViewById(R.id.layout_recovery);
        checkBox = root.findViewById(R.id.check_box);
        recoveryStateText = root.findViewById(R.id.tv_recovery_state);
        listView.addHeaderView(headView2);
        // The tip texts name the host when the diagnosis type is 2 and MixPad otherwise.
        tipText1.setText(String.format(getString(R.string.hub_zigbee_offline_tip), diagnosisType == 2 ? getString(R.string.device_add_host)
                : getString(R.string.mixpad)));
        tipText2.setText(String.format(getString(R.string.hub_zigbee_offline_step2), diagnosisType == 2 ? getString(R.string.device_add_host) : getString(R.string.mixpad)));
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            // The selected device is looked up again by the first device's uid and supplies the
            // title; a failed lookup leaves it null and the title generic.
            selectedDevice = DeviceIconUtil.getDeviceByUid(devices.get(0).getUid());
            navigationBar.setCenterTitleText(selectedDevice != null ? selectedDevice.getDeviceName() : getString(R.string.diagnose));
        }

        for (Device device : devices) {
            deviceIds.add(device.getDeviceId());
        }

        // The first load runs synchronously on the main thread, so the adapter starts with data.
        loadDeviceSettings();
        loadDeviceStatuses();

        // Without any offline setting the recovery panel is hidden, and the list's bottom margin
        // that leaves room for it is set to zero. The cast relies on the list having
        // RelativeLayout parameters.
        if (CollectionUtils.isEmptyMap(deviceSettings)) {
            recoveryParent.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            listView.setLayoutParams(layoutParams);
        }

        adapter = new DeviceListAdapter(getActivity(), devices, deviceSettings, deviceStatuses);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        recoveryLayout.setOnClickListener(this);
        // The controller is created last, after the adapter it updates exists.
        createRecoveryController();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All pending countdown ticks, reloads and posted runnables are dropped so none of them
        // run against the destroyed view.
        handler.removeCallbacksAndMessages(null);
        recoveryController.close();
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            // The device list is copied from the static DeviceDiagnosis list, so later changes
            // there are not seen here; the list instance itself is kept.
            devices.clear();
            diagnosisType = bundle.getInt("diagnosisType");
            if (DeviceDiagnosis.devices != null) {
                devices.addAll(DeviceDiagnosis.devices);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 列表第一项为头部视图
        final int fixedPosition = i - 1;
        // Position 1 maps to device index 0; the header at position 0 and positions past the last
        // device are ignored.
        if (fixedPosition >= 0 && fixedPosition <= devices.size() - 1) {
            final Device device = devices.get(fixedPosition);
            if (device != null) {
                // Devices with a thing model open their own device screen; the rest open the
                // generic settings screen with the device as an extra.
                if (ProductManager.getInstance().hasThingModel(device)) {
                    ActivityTool.startDeviceActivity(requireActivity(), device,false);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each device is reloaded by id so the list shows current data; devices no longer found
        // are dropped.
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            List<Device> refreshedDevices = new ArrayList<>();
            for (Device device : devices) {
                Device refreshedDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                if (refreshedDevice != null) {
                    refreshedDevices.add(refreshedDevice);
                }
            }
            // Refilling the same list keeps the adapter's reference valid before the adapter is
            // notified.
            devices.clear();
            devices.addAll(refreshedDevices);
            adapter.notifyDataSetChanged();
        }
    }
}
