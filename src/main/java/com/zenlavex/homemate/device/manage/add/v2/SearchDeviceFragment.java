/*
 * Runs the search step of adding Zigbee devices: it starts a join session through a DeviceJoiner,
 * shows a rotating radar and a roughly 250-second countdown, and fills a RecyclerView with the
 * devices the hub reports. onCreate sets up the countdown handler and registers the listeners,
 * createContentView inflates and binds the layout once, and onActivityCreated builds the joiner
 * and calls beginSearch. Found devices pass through SearchCallback.onDeviceFound, which filters
 * them, swaps some for sibling records, removes duplicates and places them in
 * deviceAdapter.devices. Payload reports, status changes, server reloads, deletion events and
 * returns from device settings then keep the listed entries in step with DeviceDao2. Every way out
 * of the search goes through the one-shot markSearchStopped flag, so finishJoin runs at most once
 * per fragment instance.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import app.callback.DeviceStatusListener;
import app.callback.PayloadListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.DeviceEventDispatcher;
import com.zenlavex.homemate.core.DeviceEventListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.manage.add.v2.adapter.DeviceListAdapter;
import com.zenlavex.homemate.event.FlutterDeleteActionEvent;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.adddevice.vicenter.DeviceJoiner;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import executor2.ThreadPoolManager;
import app.theme.ThemeDrawables;

/**
 * The list rows are plain Device objects in deviceAdapter.devices, and several callbacks mutate
 * that list directly before calling notifyDataSetChanged, so every change to it must be followed
 * by a notify call.
 */
public class SearchDeviceFragment extends BaseZigbeeAddFragment implements PayloadListener, DeviceStatusListener, LoadServerListener {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @BindView(R.id.layoutLargeSearch)
    FrameLayout layoutLargeSearch;
    @BindView(R.id.ivRadarSearchBg)
    ImageView largeSearchBgView;
    @BindView(R.id.ivRadarSearchScanner)
    ImageView largeSearchScannerView;

    @BindView(R.id.tvLargeSearching)
    AppCompatTextView tvLargeSearching;
    @BindView(R.id.tvLargeNotFound)
    TextView tvLargeNotFound;

    @BindView(R.id.tvAddDevicesProgress)
    TextView tvAddDevicesProgress;
    @BindView(R.id.tvSearchCountdown)
    AppCompatTextView tvSearchCountdown;
    @BindView(R.id.pbAddDevicesProgress)
    ProgressBar progressBar;

    @BindView(R.id.rvDevices)
    RecyclerView rvDevices;
    @BindView(R.id.addDeviceNum)
    AppCompatTextView addDeviceNum;

    @BindView(R.id.btnCancel)
    AppCompatTextView btnCancel;

    @BindView(R.id.layoutToSearch)
    ConstraintLayout layoutToSearch;

    @BindView(R.id.layoutError)
    View layoutError;
    @BindView(R.id.btnRetry)
    View btnRetry;

    /**
     * Created in onActivityCreated and set to null by exitSearch, so code that runs later, such as
     * the background task in stopSearch, must copy it and check for null.
     */
    private DeviceJoiner zigbeeAddManager;
    private SearchCallback searchCallback;

    private Animation rotateAnimation;
    private LoadServerManager loadServerManager;
    /**
     * The same list instance is handed to zigbeeAddManager.hubIds, so refreshHubData changes it in
     * place with clear and addAll instead of assigning a new list.
     */
    private List<String> selectedIds = new ArrayList<>();//需要查询的 familyId 数组

    private static final int MSG_COUNTDOWN = 2;
    /**
     * The countdown is counted in seconds, one handler message per second. Starting from 250, the
     * chain ends about 251 seconds after it is scheduled.
     */
    private static final int COUNTDOWN_TIME = 250;

    DeviceEventListener deviceListener;

    private DeviceListAdapter deviceAdapter;
    /**
     * Row that updateDevice overwrites. The value -1 means no row is selected, and updateDevice
     * sets it back to -1 after each use.
     */
    private int selectedIndex = -1;
    /**
     * onActivityResult compares this against the result code, not the request code. A result with
     * this value removes the device whose id is in RESULT_DISABLE_DEVICE_ID.
     */
    public static final int REQUEST_DISABLE_DEVICE = -1000;
    public static final String RESULT_DISABLE_DEVICE_ID = "result_disable_device_id";

    public DeviceSearchRequest hubDataModel;
    private CountdownHandler countdownHandler;
    /**
     * Set only by markSearchStopped and never cleared, so a fragment instance runs at most one
     * search session.
     */
    private boolean searchStopped = false;

    /**
     * Holds the fragment through a WeakReference, so pending delayed messages do not keep a
     * destroyed fragment alive. Each message re-posts the next one until the count runs out or the
     * network is lost.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<SearchDeviceFragment> activityRef;

        public CountdownHandler(WeakReference<SearchDeviceFragment> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // Once the fragment has been collected, the message is dropped and nothing is
            // re-posted, which ends the chain.
            if (activityRef.get() == null) {
                return;
            }

            if (msg.what == MSG_COUNTDOWN) {
                // arg1 carries the seconds left. Example: scheduleCountdown posts 250, the first
                // tick gives time 249, shows "1s" and posts 249. The tick that receives 0 gives -1
                // and calls showResult.
                int time = msg.arg1 - 1;
                MyLogger.ylog().d("last time " + time + " s");
                if (time < 0) {
                    activityRef.get().showResult();
                } else {
                    //判断当前网络
                    if (NetworkUtil.isNetworkAvailable(Utils.getApp())) {
                        // Shows the elapsed seconds, not the seconds left: COUNTDOWN_TIME minus
                        // the remaining count, so the display reaches "250s" on the last tick
                        // before the result.
                        activityRef.get().tvSearchCountdown.setText(COUNTDOWN_TIME - time + "s");
                        Message message = obtainMessage(MSG_COUNTDOWN);
                        message.arg1 = time;
                        sendMessageDelayed(message, 1000L);
                    } else {
                        // Without a network the chain stops and the error path runs through
                        // searchCallback, which stops the search and shows the result view.
                        activityRef.get().cancelCountdown();
                        if (activityRef.get().searchCallback != null) {
                            activityRef.get().searchCallback.onError(10319);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates and binds only when rootView is null, so a recreated view reuses the same bound
     * widgets and adapter. The property-report registration above the check runs on every call.
     */
    @Override
    protected View createContentView() {
        DeviceStatusManager.getInstance(getContext()).registerNewPropertyReport2(this);

        if (rootView == null) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_search_device, null, false);
            ButterKnife.bind(this, rootView);

            // Title is the "add" string followed by the passed device's name or, if there is no
            // device, the device type name when it is not empty.
            String centerTitle = StringUtils.getString(R.string.add);
            if (device != null) {
                centerTitle = centerTitle + device.getDeviceName();
            } else {
                if (!TextUtils.isEmpty(deviceTypeName)) {
                    centerTitle = centerTitle + deviceTypeName;
                }
            }
            navigationBar.setCenterTitleText(centerTitle);

            btnCancel.setOnClickListener(this);
            tvLargeNotFound.setVisibility(View.GONE);

            deviceAdapter = new DeviceListAdapter();
            rvDevices.setLayoutManager(new LinearLayoutManager(requireActivity()));
            rvDevices.setAdapter(deviceAdapter);
            deviceAdapter.setOnItemClickListener((adapter, position, device) -> {
                // The position is kept so that onActivityResult or onResume can refresh this row
                // after the settings screen returns.
                selectedIndex = position;
                Device newdevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                // If the record is no longer in DeviceDao2, the list is only redrawn and the
                // settings screen is not opened.
                if (newdevice == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                ActivityTool.openDeviceSetting(requireActivity(), newdevice);
            });
            ThemeDrawables.getInstance().setProgressBar(progressBar, DensityUtil2.dp2px(3));
        }

        return rootView;
    }

    /**
     * Reacts only to devices whose extended address is a key in the adapter's subDevices map. The
     * report's fields other than deviceId and the payload are not read here.
     */
    @Override
    public void onPayloadReport(String uid, String deviceId, int type, int action, int subType, int attrType, int checkType,
                                int cmdType, int errorCode, int cmdData, PayloadData paoladJsondata) {
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        if (device == null) {
            return;
        }
        MyLogger.ylog().i("onPropertyReport1: " + deviceId + ", " + device.getDeviceName());
        if (deviceAdapter.subDevices != null
                && deviceAdapter.subDevices.containsKey(device.getExtAddr())) {
            // Finds the first listed row with the same extended address, reloads that row's
            // record, and applies the payload's name and room to it before it replaces the row.
            int locationIndex = -1;
            for (int i = 0; i < deviceAdapter.devices.size(); i++) {
                MyLogger.ylog().i("onPropertyReport2: " + i);
                if (deviceAdapter.devices.get(i).getExtAddr().equals(device.getExtAddr())) {
                    locationIndex = i;
                    MyLogger.ylog().i("onPropertyReport3: " + locationIndex + ", " + device.getDeviceName());
                    device = DeviceDao2.getInstance().findByDeviceId(deviceAdapter.devices.get(locationIndex).getDeviceId());
                    applyPayloadToDevice(device, paoladJsondata.getPayloadJSON());
                    break;
                }
            }
            MyLogger.ylog().i("onPropertyReport: " + locationIndex);
            // updateDevice writes to selectedIndex, so the matched position is stored there first.
            // Any earlier row selection is replaced.
            if (locationIndex >= 0) {
                selectedIndex = locationIndex;
                updateDevice(device);
            }
        }
    }

    /**
     * Redraws the whole list whenever a device in the sub-device id range changes state. The
     * status and payload are only logged.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.hzqLog().d("SearchDeviceFragment -> payloadData: " + (payloadData != null ? payloadData.getPayloadJSON() : null));
        if (deviceAdapter != null) {
            if (device != null && ProductManager.isSubDeviceRangeById(device.getDeviceId())) {
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives join-session events from DeviceJoiner. onError and onClosed end the countdown;
     * onOpened and onClosed toggle AddZigBeeActivity.isAddingDevice.
     */
    private class SearchCallback implements DeviceJoiner.JoinListener {

        /**
         * Filters and places each reported device in order: drop hidden kinds, swap in the record
         * the list should show, remove duplicates, then insert it at the top or bottom and update
         * the header, progress and button text.
         */
        @Override
        public void onDeviceFound(Device device) {
            MyLogger.commLog().d("onNewDevice()-device:" + device);
            if (ProductManager.isType107OrSub(device)) {
                // 此类设备不显示
            } else {
                // Type 590 is kept only for the two listed model strings. Models other than the
                // three listed are dropped when their descriptorHidden property is "on".
                if (device == null || device.getDeviceType() == 144) {
                    return;
                }

                if (device != null && device.getDeviceType() == 590) {
                    if (!device.getModel().equals("5b610c68e56942fba5909485102d664b")
                            && !device.getModel().equals("0ce73b942da448a8ba466dd4e8654040")) {
                        return;
                    }
                }

                if (device != null && !device.getModel().equals("5b610c68e56942fba5909485102d664b") && !device.getModel().equals("0ce73b942da448a8ba466dd4e8654040") && !device.getModel().equals("0000000867")) {
                    //判断设备配置是否隐藏，如果隐藏，则不再显示
                    String descriptorHidden = ObjectModelPropertyMap.descriptorHidden.getObjectValue(device.getDeviceId());
                    if (descriptorHidden != null && descriptorHidden.equals("on")) {
                        return;
                    }
                }

                if (device != null) {

                    // For this model, exactly two records must share the uid and extended address,
                    // and the one of type 19 is shown. Any other count drops the report. If
                    // neither record is type 19, the reported device is kept.
                    if (ProductManager.isModelE1b7(device)) {
                        List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr());
                        if (devices != null && devices.size() == 2) {
                            for (Device d : devices) {
                                if (d.getDeviceType() == 19) {
                                    device = d;
                                    break;
                                }
                            }
                        } else {
                            return;
                        }
                    }

                    // Type 64 passes only when reported from endpoint 17 and exactly 18 records
                    // share its address. Then the second record of that query is listed in its
                    // place.
                    if (device.getDeviceType() == 64) {
                        MyLogger.jLog().d(device);
                        if (device.getEndpoint() != 17) {
                            return;
                        }
                        List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr(), true);
                        if (devices != null && devices.size() == 18) {
                            device = devices.get(1);
                        } else {
                            return;
                        }
                    }

                    // Type 104 passes only from endpoint 16 and is replaced by the record at
                    // endpoint 0 of the same address. It is dropped if that record does not exist.
                    if (device.getDeviceType() == 104) {
                        MyLogger.jLog().d(device);
                        if (device.getEndpoint() != 16) {
                            return;
                        } else {
                            device = DeviceDao2.getInstance().findByUidExtAddrEndpoint(device.getUid(), device.getExtAddr(), 0);
                            if (device == null) {
                                return;
                            }
                        }
                    }

                    // Devices with an empty id are not listed at all. The scan stops at the first
                    // row that matches either by id or by icon, so a later row with the same id is
                    // not found.
                    String deviceId = device.getDeviceId();
                    boolean isResetJoin = false;
                    int delIndex = -1;
                    if (!StringUtil2.isEmpty(deviceId)) {
                        for (int i = 0; i < deviceAdapter.devices.size(); i++) {
                            Device oldDevice = deviceAdapter.devices.get(i);
                            if (deviceId.equals(oldDevice.getDeviceId())) {
                                // 设备id相同，替换原设备
                                deviceAdapter.devices.set(i, device);
                                isResetJoin = true;//重复入网设备
                                break;
                            } else if (DeviceIconUtil.isSameIcon(device, oldDevice)) {
                                //设备id不同，但icon相同:原设备列表需要刷新，才不会重复显示。
                                delIndex = i;
                                break;
                            }
                        }

                        // A row with the same icon but a different id is removed before the new
                        // device is added, so one physical device is not shown twice.
                        if (delIndex >= 0) {
                            try {
                                deviceAdapter.devices.remove(delIndex);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyLogger.commLog().e(e);
                            }
                        }

                        // True puts the new device at the top of the list and false at the bottom.
                        // A re-joined device keeps its old position because it was replaced in
                        // place.
                        boolean sort = false;//是否放到顶部。
                        if (!isResetJoin) {
                            if (device.getExtAddr() != null) {
                                if (ProductManager.getInstance().isType1Or102Flag5(device)
                                        || ProductManager.getInstance().isType1Flag7(device)
                                        || ProductManager.isType501Linked(device)) {
                                    sort = true;
                                    MyLogger.commLog().w("onNewDevice: 1->" + device.getDeviceName());
                                } else {
                                    // If the new device is of an unsupported type, every row
                                    // sharing its address is moved to the top, and the new device
                                    // goes to the bottom. Otherwise sort becomes true when any row
                                    // sharing the address is of an unsupported type.
                                    List<Device> movedDevices = new ArrayList<>();
                                    for (Iterator<Device> it = deviceAdapter.devices.iterator(); it.hasNext(); ) {
                                        Device tempDevice = it.next();
                                        if (tempDevice.getExtAddr() != null) {
                                            if (device.getExtAddr().equals(tempDevice.getExtAddr())) {
                                                if (ProductManager.isUnsupportedType(device)) {
                                                    it.remove();
                                                    sort = false;
                                                    movedDevices.add(tempDevice);
                                                    MyLogger.commLog().w("onNewDevice: 2->" + device.getDeviceName());
                                                    continue;
                                                } else if (ProductManager.isUnsupportedType(tempDevice)) {
                                                    MyLogger.commLog().w("onNewDevice: 3->" + device.getDeviceName());
                                                    sort = true;
                                                }
                                            }
                                        }
                                    }
                                    // Inserting each at index 0 reverses their order. Example:
                                    // moved [A, B] become [B, A, ...].
                                    for (Device movedDevice : movedDevices) {
                                        deviceAdapter.devices.add(0, movedDevice);
                                    }
                                }
                            }

                            if (sort) {
                                deviceAdapter.devices.add(0, device);
                            } else {
                                deviceAdapter.devices.add(device);
                            }
                            deviceAdapter.notifyDataSetChanged();

                            rvDevices.setVisibility(View.VISIBLE);
                            tvLargeSearching.setVisibility(View.GONE);
                            addDeviceNum.setText(String.format(StringUtils.getString(R.string.searching_an_find_devices), deviceAdapter.getDeviceCount()));
                            // The width check makes this block run only for the first device
                            // found. It shrinks the radar area to 78dp and moves the progress bar
                            // and step text to step 4.
                            ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) layoutLargeSearch.getLayoutParams();
                            // 搜索到第一个设备时，缩小搜索区域并更新进度
                            if (lp.width != DensityUtil2.dp2px(78)) {
                                lp.width = DensityUtil2.dp2px(78);
                                progressBar.setProgress(4);
                                tvAddDevicesProgress.setText(R.string.add_step_4);
                            }
                            // From now on rvDevices is visible, which onClick uses to choose
                            // between finishing with results and leaving the search.
                            btnCancel.setText(R.string.finish);
                            //新设备的情况下，需要执行动画。
                            startScannerAnimation();
                        } else {
                            //如果进网设备是已加入的设备，通知列表刷新一下。
                            deviceAdapter.notifyDataSetChanged();
                            // The device was already listed, so only a redraw is needed and the
                            // count and animation stay as they are.
                            MyLogger.commLog().w("onNewDevice()-已经接收到此设备入网请求:" + device);
                        }
                    }
                }
            }
        }

        @Override
        public void onCameraFound(CameraInfo cameraInfo) {

        }

        /**
         * Only logs. Showing the result is left to the countdown or onError.
         */
        @Override
        public void onFinish() {
            MyLogger.commLog().d("onRequestTimeout()");
        }

        /**
         * Stops the joiner and countdown, then shows either the device list or the error layout.
         */
        @Override
        public void onError(int errCode) {
            MyLogger.commLog().e("onError()-errorCode:" + errCode + ",thread:" + Thread.currentThread());
            stopSearch();
            showResult();
        }

        @Override
        public void onStatusChanged(int timeSeconds) {
            MyLogger.commLog().d("onTimeRemaining()-time:" + timeSeconds);
        }

        /**
         * Sets the shared adding flag while the hub has the join window open. onClosed and
         * stopSearch clear it.
         */
        @Override
        public void onOpened() {
            AddZigBeeActivity.isAddingDevice = true;
            MyLogger.ylog().d();
        }

        @Override
        public void onClosed() {
            AddZigBeeActivity.isAddingDevice = false;
            MyLogger.ylog().d();
            cancelCountdown();
        }
    }

    /**
     * Test-and-set under the fragment's lock, returning true only to the first caller. Callers
     * call finishJoin only on true, even when stopSearch runs on a pool thread.
     */
    private synchronized boolean markSearchStopped() {
        if (searchStopped) {
            return false;
        }
        searchStopped = true;
        return true;
    }

    /**
     * Ends any open join, drops pending countdown ticks and the joiner, then returns to the
     * ResetDeviceFragment if the manager still holds one under its class-name tag. Otherwise it
     * finishes the activity.
     */
    private void exitSearch() {
        if (zigbeeAddManager != null && markSearchStopped()) {
            zigbeeAddManager.finishJoin(false);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        zigbeeAddManager = null;
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // Replacing into getContainerId needs the host activity to be a ZigbeeDeviceAddV2Activity.
        // commitAllowingStateLoss lets this run even after the state is saved.
        Fragment resetFragment = fragmentManager.findFragmentByTag(ResetDeviceFragment.class.getSimpleName());
        if (resetFragment instanceof ResetDeviceFragment) {
            fragmentManager.beginTransaction()
                    .remove(this)
                    .replace(((ZigbeeDeviceAddV2Activity) requireActivity()).getContainerId(), resetFragment, resetFragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Re-sets the listener before opening the hub join, so searchCallback receives events even
     * after stopSearch removed it.
     */
    private void startSearch(String familyId, boolean showAddFailedView) {
        zigbeeAddManager.setListener(searchCallback);
        zigbeeAddManager.joinWithHubOnce(familyId, showAddFailedView);
    }

    /**
     * Also reached from the countdown's last tick and from onError. It returns after stopSearch if
     * isFragmentWork is false, so views are touched only when that check passes.
     */
    private void showResult() {
        MyLogger.ylog().d();
        stopSearch();
        if (!isFragmentWork()) {
            return;
        }
        // With no devices found, the search layout and cancel button are hidden, the error layout
        // is shown, and the back arrow asks for confirmation before leaving.
        if (deviceAdapter.devices.isEmpty()) {
            if (layoutToSearch != null) {
                layoutToSearch.setVisibility(View.GONE);
            }
            if (layoutError != null) {
                layoutError.setVisibility(View.VISIBLE);
            }
            if (btnCancel != null) {
                btnCancel.setVisibility(View.GONE);
            }
            if (navigationBar.getLeftImageView() != null) {
                navigationBar.getLeftImageView().setImageResource(R.drawable.icon_back);
                navigationBar.getLeftImageView().setVisibility(View.VISIBLE);
                navigationBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLeaveConfirmDialog();
                    }
                });
            }
        } else {
            addDeviceNum.setText(String.format(StringUtils.getString(R.string.search_finish_an_find_devices), deviceAdapter.getDeviceCount()));
        }
    }

    /**
     * Reloads the row chosen earlier from DeviceDao2. Nothing happens when no row is selected,
     * when the index is past the list end, or when the record is gone.
     */
    private void refreshSelectedDevice() {
        if (selectedIndex != -1 && deviceAdapter.devices.size() > selectedIndex) {
            Device d = deviceAdapter.devices.get(selectedIndex);
            updateDevice(DeviceDao2.getInstance().findByDeviceId(d.getDeviceId()));
        }
    }

    /**
     * Removes every row whose id matches ignoring case. If none matched, the adapter's own
     * removeDeviceById is called. The count text is updated even when nothing changed.
     */
    private synchronized void removeDeviceById(String delDeviceId) {
        if (delDeviceId == null) {
            return;
        }
        if (!isFragmentWork()) {
            return;
        }
        if (deviceAdapter == null) {
            return;
        }
        if (!CollectionUtils.isEmptyCollection(deviceAdapter.devices)) {
            boolean isDel = false;
            for (Iterator<Device> it = deviceAdapter.devices.iterator(); it.hasNext(); ) {
                Device oldDevice = it.next();
                if (oldDevice.getDeviceId().equalsIgnoreCase(delDeviceId)) {
                    it.remove();
                    isDel = true;
                }
            }
            if (!isDel) {
                deviceAdapter.removeDeviceById(delDeviceId);
            }
            deviceAdapter.notifyDataSetChanged();
            addDeviceNum.setText(String.format(StringUtils.getString(R.string.searching_an_find_devices), deviceAdapter.getDeviceCount()));
        }
    }

    /**
     * Listens for device data from the dispatcher. Records with delFlag 1 are removed from the
     * list on the UI thread, because the callback may arrive on another thread.
     */
    private void registerDeviceListener() {
        deviceListener = new DeviceEventListener() {

            @Override
            public void onDataReceived(long jobCode, String resultCode, List<?> data) {
                // Only results tagged "device" carry Device lists, so the unchecked cast is made
                // only for that tag.
                if (resultCode.equals("device")) {
                    List<Device> devices = (List<Device>) data;
                    for (Device d : devices) {
                        if (d.getDelFlag() == 1) {
                            requireActivity().runOnUiThread(() -> removeDevice(d));
                        }
                    }
                }
            }

            @Override
            public void onRequestTimeout(long jobCode) {
            }

            private void removeDevice(Device d) {
                removeDeviceById(d.getDeviceId());
            }
        };
        DeviceEventDispatcher.getInstance().addListener(deviceListener);
    }

    /**
     * arg1 starts at COUNTDOWN_TIME and the first tick runs after one second.
     */
    private void scheduleCountdown() {
        Message m = countdownHandler.obtainMessage(MSG_COUNTDOWN);
        m.arg1 = COUNTDOWN_TIME;
        countdownHandler.sendMessageDelayed(m, 1000);
    }

    private void startScannerAnimation() {
        if (largeSearchScannerView != null) {
            largeSearchScannerView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Clearing the handler first keeps a single countdown chain running. A second chain would make
     * it count twice as fast.
     */
    private void restartSearch() {
        cancelCountdown();
        scheduleCountdown();
    }

    /**
     * familyId comes from the base fragment. The search, the countdown and the radar rotation
     * start together.
     */
    private void beginSearch() {
        startSearch(familyId, true);
        restartSearch();
        startScannerAnimation();
    }

    /**
     * UI state is reset on the calling thread and finishJoin runs on a thread pool. The joiner is
     * read into a local because exitSearch may set the field to null at any time.
     */
    private void stopSearch() {
        AddZigBeeActivity.isAddingDevice = false;
        cancelCountdown();
        ThreadPoolManager.getInstance().submitCommand(new Runnable() {
            @Override
            public void run() {
                DeviceJoiner manager = zigbeeAddManager;
                if (manager != null) {
                    // finishJoin(true) runs only if no other path has stopped the session. The
                    // listener is removed either way, so late callbacks do not reach this
                    // fragment.
                    if (markSearchStopped()) {
                        manager.finishJoin(true);
                    }
                    manager.removeListener(searchCallback);
                }
            }
        });
        stopScannerAnimation();
    }

    private void stopScannerAnimation() {
        if (largeSearchScannerView != null) {
            largeSearchScannerView.clearAnimation();
        }
    }

    private void cancelCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 跳转MainActivity
     */
    private void openMainActivity() {
        // Ends the join the same way exitSearch does before leaving for MainActivity. The caller
        // finishes this activity afterwards.
        if (zigbeeAddManager != null && markSearchStopped()) {
            zigbeeAddManager.finishJoin(false);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        // Collects the distinct uids of the found devices. The list is only written to the log.
        List<String> familyIds = new ArrayList<>();
        for (Device device : deviceAdapter.devices) {
            if (!familyIds.contains(device.getUid())) {
                familyIds.add(device.getUid());
            }
        }
        MyLogger.kLog().d("Notice load " + familyIds + " hub(s) data");
        // Opens the main screen on tab 0 with isSwitchToDefalut set to true.
        Intent intent = new Intent(requireActivity(), MainActivity.class);
        intent.putExtra("tab", 0);
        intent.putExtra("isSwitchToDefalut", true);
        startActivity(intent);
    }


    /**
     * Precondition: selectedIndex must point at a valid row, because the device is written there
     * without a range check. A null device leaves the list and selectedIndex unchanged.
     */
    public void updateDevice(Device updatedDevice) {
        if (updatedDevice != null) {

            // Sub-device lists for the same extended address are reloaded from DeviceDao2 entry by
            // entry. Entries with no stored record keep their old object.
            if (deviceAdapter.subDevices.containsKey(updatedDevice.getExtAddr())) {
                List<Device> deviceList = deviceAdapter.subDevices.get(updatedDevice.getExtAddr());
                if (deviceList != null && deviceList.size() > 0) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        Device d = deviceList.get(i);
                        Device newD = DeviceDao2.getInstance().findByDeviceId(d.getDeviceId());
                        if (newD != null) {
                            deviceList.set(i, newD);
                        }
                    }
                }
            }
            deviceAdapter.devices.set(selectedIndex, updatedDevice);
            deviceAdapter.notifyDataSetChanged();
            selectedIndex = -1;
        }
    }

    /**
     * A forced load or an empty family list opens devices by the single uid. Otherwise the given
     * families are opened and stored as the joiner's hub list.
     */
    public void refreshHubData(String familyId, boolean forceLoad, List<String> queryFamily) {
        if (forceLoad || CollectionUtils.isEmptyCollection(queryFamily)) {
            hubDataModel.openDeviceByUid(familyId, true);
        } else {
            hubDataModel.openDeviceList(familyId, queryFamily);
            selectedIds.clear();
            selectedIds.addAll(queryFamily);
        }
    }

    /**
     * Only the device name and room id keys are applied, each value cast to String. Other keys are
     * ignored, and a JSONException stops the loop.
     */
    void applyPayloadToDevice(Device device, JSONObject paoladJsondata) {
        try {
            Iterator iterator = paoladJsondata.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = paoladJsondata.get(key);
                if (StringUtil2.isNotEmpty(key)) {
                    if (key.equals("Descriptor_deviceName")) {
                        device.setDeviceName((String) value);
                    }
                    if (key.equals("Descriptor_roomId")) {
                        device.setRoomId((String) value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the joiner only after the views are bound, because beginSearch starts the radar
     * animation and the search at once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rotateAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.rotate_anim);
        largeSearchBgView.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(ResourceUtils.getDrawable(R.drawable.add_radar_bg1)));
        largeSearchScannerView.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(ResourceUtils.getDrawable(R.drawable.add_radar_upper1)));
        zigbeeAddManager = new DeviceJoiner(mAppContext);
        // The joiner shares this list instance, so later changes made by refreshHubData reach it
        // without being assigned again.
        zigbeeAddManager.hubIds = selectedIds;
        searchCallback = new SearchCallback();
        zigbeeAddManager.setListener(searchCallback);
        btnRetry.setOnClickListener(this);
        // Registers the property-report listener after the search starts. onDestroyView
        // unregisters it.
        beginSearch();
        DeviceStatusManager.getInstance(ViHomeProApp.getStaticContext()).registerPropertyReport2(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.ylog().i("onActivityResult: " + data);
        // When data is null, an empty id is passed and no row matches it. Any other result
        // refreshes the row that was opened from the list.
        if (resultCode == REQUEST_DISABLE_DEVICE) {
            String disableDeviceId = data != null ? data.getStringExtra(RESULT_DISABLE_DEVICE_ID) : "";
            removeDeviceById(disableDeviceId);
        } else {
            refreshSelectedDevice();
        }
    }

    /**
     * Back always leaves the search screen and reports the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        exitSearch();
        return true;
    }

    /**
     * Before any device is found, cancel and retry both leave the search. After a device is found,
     * cancel opens the main screen when the list has entries, then finishes.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnCancel) {
            cancelCountdown();
            stopScannerAnimation();
            if (rvDevices.getVisibility() == View.VISIBLE) {
                if (!deviceAdapter.devices.isEmpty()) {
                    openMainActivity();
                }
                requireActivity().finish();
            } else {
                // The one-shot flag keeps this from running a second finishJoin when exitSearch
                // does its own check right after.
                if (markSearchStopped()) {
                    zigbeeAddManager.finishJoin(false);
                }
                exitSearch();
            }
        } else if (id == R.id.btnRetry) {
            exitSearch();
        }
    }

    /**
     * The handler is created once per instance. The load-server, device-event and EventBus
     * registrations made here are undone in onDestroyView and onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler(new WeakReference<>(SearchDeviceFragment.this));
        }
        loadServerManager = LoadServerManager.getInstance(mAppContext);
        loadServerManager.addCallback(this);

        registerDeviceListener();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ends an open join, drops countdown messages and removes the dispatcher, property-report and
     * load-server listeners registered in onCreate, createContentView and onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (zigbeeAddManager != null && markSearchStopped()) {
            zigbeeAddManager.finishJoin(false);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        if (deviceListener != null) {
            DeviceEventDispatcher.getInstance().removeListener(deviceListener);
        }
        DeviceStatusManager.getInstance(ViHomeProApp.getStaticContext()).unregisterPropertyReport(this);
        DeviceStatusManager.getInstance(getContext()).unregisterNewPropertyReport(this);

        loadServerManager.removeCallback(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread. The event's uid is used as the device id to remove.
     */
    public void onEventMainThread(FlutterDeleteActionEvent event) {
        MyLogger.ylog().i("FlutterCleanActionEvent: 清除动作");
        String uid = event.getUid();
        removeDeviceById(uid);
    }

    /**
     * After a server reload that includes the device table, names and room ids are copied into the
     * listed objects in place, so row order and positions do not change.
     */
    @Override
    public void onLoadServerFinish(String tag, List<String> tableName, int requestCode) {
        if (tableName != null && tableName.contains("device")) {
            if (deviceAdapter != null && deviceAdapter.devices != null) {
                for (int i = 0; i < deviceAdapter.devices.size(); i++) {
                    Device oldDevice = deviceAdapter.devices.get(i);
                    Device newDevice = DeviceDao2.getInstance().findByDeviceId(oldDevice.getDeviceId());
                    if (newDevice != null) {
                        oldDevice.setDeviceName(newDevice.getDeviceName());
                        oldDevice.setRoomId(newDevice.getRoomId());
                    }
                }
                deviceAdapter.notifyDataSetChanged();
            } else {
                MyLogger.commLog().e("adapter.devices 为空，无法刷新");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returns from screens that do not deliver a result. It reloads the row selected
        // before leaving.
        refreshSelectedDevice();
    }
}
