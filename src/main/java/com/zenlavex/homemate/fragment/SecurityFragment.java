/*
 * Lists the current main uid's security devices, loading them from the DAOs on a worker thread and
 * handing them through a main-thread Handler that builds or refreshes the adapter, or swaps in the
 * empty view. Registration with the PropertyReport and OOReport singletons in onCreate lets status
 * and online/offline reports update adapter rows in place. Row taps open a screen chosen by device
 * type, and ctrl_tv taps send arm or disarm through ControlDevice, whose result callback closes
 * the progress dialog. initHandler must run before any refresh posts, and onCreateView must bind
 * mDevices_lv and emptyView before the Handler's messages are handled.
 */
package com.zenlavex.homemate.fragment;

import com.zenlavex.homemate.common.BaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.CameraActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.SecurityActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.adapter.SecurityDevicesAdapter;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.i.OnPropertyReportListener;
import com.zenlavex.homemate.model.OOReport;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.model.control.ControlDevice;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

public class SecurityFragment extends BaseFragment implements
        OnPropertyReportListener, OOReport.OOReportListener, AdapterView.OnItemClickListener {
    private static final String TAG = SecurityFragment.class.getSimpleName();
    private DeviceDao mDeviceDao;
    private DeviceStatusDao mDeviceStatusDao;
    private SecurityDevicesAdapter mSecurityDevicesAdapter;
    private List<Device> devices;
    private List<DeviceStatus> deviceStatuses;
    private InputErrorPopup inputErrorPopup;
    private ListView mDevices_lv;
    private ControlDevice mControlDevice;
    /**
     * Created in onCreate with no Looper argument, so it binds to the Looper of the thread calling
     * onCreate, and handleMessage runs there.
     */
    private Handler sHandler;
    private String mainUid;

    private static final int WHAT_REFRESH_DEVICES = 0;
    private static final int WHAT_EMPTY = 1;
    /**
     * Set true on each view creation and false on pause; not read anywhere in this class.
     */
    private boolean isFirstEnter = true;
    private View emptyView;
    private LinearLayout allArm_ll;
    private LinearLayout allDisarm_ll;
    private TextView mTitle_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceDao = DeviceDao.getInstance();
        mDeviceStatusDao = DeviceStatusDao.getInstance();
        // Read once here and again in onRefresh; each worker thread started by
        // refreshAllRoomDevices reads this field when it runs.
        mainUid = UserCache.getCurrentMainUid(context);
        initHandler();
        initControl();
        // Registration uses the application context so the singletons do not hold the Activity;
        // until the first load creates the adapter, reports are dropped by the null checks in the
        // callbacks.
        PropertyReport.getInstance(context.getApplicationContext()).registerPropertyReport(this);
        OOReport.getInstance(context.getApplicationContext()).registerOOReport(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isFirstEnter = true;
        View parentView = inflater.inflate(R.layout.fragment_security, container, false);
        mTitle_tv = (TextView) parentView.findViewById(R.id.title_tv);
        allArm_ll = (LinearLayout) parentView.findViewById(R.id.allArm_ll);
        allArm_ll.setOnClickListener(this);
        allDisarm_ll = (LinearLayout) parentView.findViewById(R.id.allDisarm_ll);
        allDisarm_ll.setOnClickListener(this);
        mDevices_lv = (ListView) parentView.findViewById(R.id.devices_lv);
        mDevices_lv.setOnItemClickListener(this);
        // When the view is recreated but the fragment survives, the existing adapter is reattached
        // at once instead of waiting for the next load.
        if (mSecurityDevicesAdapter != null) {
            mDevices_lv.setAdapter(mSecurityDevicesAdapter);
        }
        emptyView = (RelativeLayout) parentView.findViewById(R.id.deviceEmptyLinearLayout);
        parentView.findViewById(R.id.frag_add_device).setOnClickListener(this);
        inputErrorPopup = new InputErrorPopup();
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAllRoomDevices();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirstEnter = false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mainUid = UserCache.getCurrentMainUid(context);
        refreshAllRoomDevices();
    }

    /**
     * A device was added: the list is read again, so a new security device shows up (others are
     * left out as before).
     */
    public void refreshDevice(Device device) {
        // Nothing is done for a null device or while the fragment is detached; the device itself
        // is not used, only the whole list is reloaded.
        if (device == null || !isAdded()) {
            return;
        }
        refreshAllRoomDevices();
    }

    private void setEmptyTitle() {
        mTitle_tv.setText(R.string.device_empty_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allArm_ll:
                ToastUtil.showToast(getActivity(), R.string.NOT_COMPLETE);
                break;
            case R.id.allDisarm_ll:
                ToastUtil.showToast(getActivity(), R.string.NOT_COMPLETE);
                break;
            case R.id.frag_add_device:
                Intent intent = new Intent(context, DeviceAddListActivity.class);
                startActivity(intent);
                break;
            // ctrl_tv is not bound in this layout; the adapter receives this fragment, and this
            // case handles the control views inside its rows.
            case R.id.ctrl_tv:
                deviceControl(v);
                break;
        }

    }

    private void deviceControl(View v) {
        if (!NetUtil.isNetworkEnable(context)) {
            // With no network, the arm/disarm call is never sent and no progress dialog is shown;
            // 319 is passed as an error code to ToastUtil.
            ToastUtil.toastError(context, 319);
        } else {
            showDialog();
            // The row stores its current status as the view's content description, parsed here as
            // an int, so a non-numeric description throws NumberFormatException. For example, "0"
            // calls disarm(uid, deviceId) and any other number calls arm. The progress dialog
            // shown above is closed in onControlDeviceResult.
            int curStatus = Integer.valueOf("" + v.getContentDescription());
            Device device = (Device) v.getTag(R.id.tag_device);
            LogUtil.d(TAG, "deviceControl()-device:" + device + ",status:" + curStatus);
            String uid = device.getUid();
            String deviceId = device.getDeviceId();
            if (curStatus == 0) {
                mControlDevice.disarm(uid, deviceId);
            } else {
                mControlDevice.arm(uid, deviceId);
            }
        }
    }

    @Override
    public void onPropertyReport(String uid, String deviceId, int deviceType, int appDeviceId,
                                 int statusType, int value1, int value2, int value3, int value4,
                                 int alarmType) {
        LogUtil.i(TAG, "onPropertyReport()-uid:" + uid + ",deviceId:" + deviceId + ",value1:" + value1 + ",value2:" + value2 + ",value3:" +
                value3 + ",value4:" + value4 + ",alarmType:" + alarmType);
        // The reported values are only logged. The row is refreshed from the status stored for
        // (uid, deviceId), so it shows whatever the DAO holds at this moment.
        DeviceStatus deviceStatus = mDeviceStatusDao.selDeviceStatus(uid, deviceId);
        if (mSecurityDevicesAdapter != null) {
            mSecurityDevicesAdapter.refreshDeviceStatus(deviceStatus);
        }
    }

    @Override
    public void onOOReport(String uid, String extAddr, int ooStatus) {
        LogUtil.d(TAG, "onOOReport()-uid:" + uid + ",extAddr:" + extAddr + ",ooStatus:" + ooStatus);
        if (mSecurityDevicesAdapter != null) {
            // Only ooStatus 1 marks the device online; any other value marks it offline.
            if (ooStatus == 1) {
                mSecurityDevicesAdapter.deviceOnline(uid, extAddr);
            } else {
                mSecurityDevicesAdapter.deviceOffline(uid, extAddr);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Device device = (Device) view.getTag(R.id.tag_device);
        enterDevice(device);
    }

    private void enterDevice(Device device) {
        Class toClass = null;
        int deviceType = device.getDeviceType();
        // Types 14, 25, 26 and 27 open a screen with the Device as the "device" extra; a tap on
        // any other type does nothing.
        if (deviceType == 14) {
            toClass = CameraActivity.class;
        } else if (deviceType == 26 || deviceType == 25 ||
                deviceType == 27) {
            toClass = SecurityActivity.class;
        }

        if (toClass != null) {
            Intent intent = new Intent(context, toClass);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    private void initHandler() {
        sHandler = new MyHandler();
    }

    private void initControl() {
        mControlDevice = new ControlDevice(context) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                LogUtil.d(TAG, "onControlDeviceResult()-uid:" + uid + ",deviceId:" + deviceId + ",result:" + result);
                dismissDialog();
                // Result 0 only closes the dialog; any other result is shown as an error code.
                if (result != 0) {
                    ToastUtil.toastError(context, result);
                }
            }
        };
    }

    private void refreshAllRoomDevices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The emptiness check and both selects run off the main thread. The lists are
                // stored in fields before the message is sent, so handleMessage on the Handler's
                // thread reads the newly loaded values.
                boolean isEmptyDevice = mDeviceDao.isSecurityFragmentEmptyDevice(mainUid);
                LogUtil.d(TAG, "refreshAllRoomDevices()-isEmptyDevice:" + isEmptyDevice);
                if (isEmptyDevice) {
                    sHandler.sendEmptyMessage(WHAT_EMPTY);
                } else {
                    devices = mDeviceDao.selSecurityDevices(mainUid);
                    deviceStatuses = mDeviceStatusDao.selSecurityDeviceStatuses(mainUid);
                    Message msg = sHandler.obtainMessage(WHAT_REFRESH_DEVICES);
                    sHandler.sendMessage(msg);
                }
            }
        }).start();
    }


    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH_DEVICES:
                    showEmptyView(false);
                    // The first successful load creates the adapter with this fragment as its
                    // listener and attaches it; later loads pass the new lists to refresh on the
                    // same adapter.
                    if (mSecurityDevicesAdapter == null) {
                        mSecurityDevicesAdapter = new SecurityDevicesAdapter(context, devices, deviceStatuses, SecurityFragment.this);
                        mDevices_lv.setAdapter(mSecurityDevicesAdapter);
                    } else {
                        mSecurityDevicesAdapter.refresh(devices, deviceStatuses);
                    }
                    break;
                case WHAT_EMPTY:
                    showEmptyView(true);
                    break;
            }
        }

    }

    private void showEmptyView(boolean isEmptyView) {
        mDevices_lv.setVisibility(isEmptyView ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isEmptyView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class InputErrorPopup extends ConfirmAndCancelPopup {
        @Override
        public void confirm() {
            dismiss();
        }
    }

}
