/*
 * Shows a device's lock snapshot records from the last seven days, grouped under day headers,
 * together with a child-lock switch bound to the STAY_SWITCH property. onCreate reads the Device
 * from the "device" extra and wires the adapter, the presenter and the control-result handler,
 * then fills the switch and the list. Tapping a record downloads its image through
 * CosImageDownloader behind a cancellable progress dialog and opens LockSnapPreviewDialog on
 * success. Flipping the switch sends a property command; the result either saves
 * devicePropertyStatus or flips the switch back. Presenter status updates and view refresh events
 * reload the switch from stored property status.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.data.om.SwitchProperty;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockContracts;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockStatusPresenter;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.txcos.CosImageDownloader;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 门锁抓拍记录页面
 */
public class LockSnapHistoryActivity extends BaseActivity implements BleLockContracts.SecurityView {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @BindView(R.id.tvPropertyName)
    TextView tvPropertyName;

    @BindView(R.id.switchChildLock)
    SwitchButton switchChildLock;
    @BindView(R.id.rvSnapHistory)
    RecyclerView rvSnapHistory;

    @BindView(R.id.emptyLayout)
    FrameLayout emptyLayout;
    /**
     * Kept in a field so refreshChildLock can detach and reattach the same listener around
     * programmatic state changes.
     */
    private SwitchButton.OnSwitchButtonOnOffListener childLockListener;

    /**
     * Presenter for this device; of its view callbacks only showStatus does any work here.
     */
    private BleLockStatusPresenter lockStatusManager;
    private Device device;
    private DeviceControlCommands controlDeviceListener;
    private CustomizeDialog dialog;//控制设备失败显示的Dialog
    /**
     * Property driven by the child-lock switch, used both to read its stored status and as the
     * target of the switch command.
     */
    private SwitchProperty property = PropertyRegistry.STAY_SWITCH;
    /**
     * Status found by the last refreshChildLock; saved as it is when a switch command succeeds.
     */
    private DevicePropertyStatus devicePropertyStatus;
    /**
     * Replaced on each record tap; the progress dialog's cancel button stops whichever request
     * this field holds at the moment of the click.
     */
    private CosImageDownloader snapRequest;
    private LockSnapAdapter snapAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshChildLock and loadSnapHistory both dereference device, so this extra must be
        // present.
        device = (Device) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_stay_alarm);
        ButterKnife.bind(this);
        snapAdapter = new LockSnapAdapter(device);
        rvSnapHistory.setLayoutManager(new LinearLayoutManager(this));
        rvSnapHistory.setAdapter(snapAdapter);

        // Row taps arrive with the snapshot id, image key and formatted date; only the id and key
        // are used here.
        snapAdapter.setListener((snapshotId, imageKey, date) -> {
            // The progress dialog is shown before the downloader is created, but its cancel
            // handler reads snapRequest only when clicked, so by then the field holds the new
            // request.
            showDialog(new ProgressDialogFragment.OnCancelClickListener() {
                @Override
                public void onCancelClick(View progress) {
                    snapRequest.stopRequest();
                }
            }, imageKey);
            snapRequest = new CosImageDownloader(this);
            snapRequest.setCallback(new CosImageDownloader.DownloadCallback() {
                @Override
                public void onDownloadResult(int errorCode, String errorMsg, String deviceName, String localFilePath) {
                    // UI work is posted with runOnUiThread because this callback is not assumed to
                    // run on the main thread; any non-zero code closes the progress dialog and
                    // shows the matching error toast.
                    if (errorCode != 0) {
                        runOnUiThread(() -> {
                            dismissDialog();
                            ToastUtil.showErrorToast(errorCode);
                        });
                        return;
                    }
                    // A successful download is previewed only while the activity is visible.
                    if (isVisible()) {
                        runOnUiThread(() -> showPreview(deviceName, localFilePath));
                    }
                }

                private void showPreview(String deviceName, String url) {
                    LockSnapPreviewDialog lockSnapPreviewDialog = new LockSnapPreviewDialog(deviceName, url);
                    DialogHelper.showDialogSafely(getSupportFragmentManager(), lockSnapPreviewDialog, LockSnapPreviewDialog.class.getSimpleName());
                    dismissDialog();
                }
            });
            // The device uid, device id and snapshot id together identify the image to fetch.
            snapRequest.download(false, device.getUid(), device.getDeviceId(), snapshotId);
        });
        lockStatusManager = new BleLockStatusPresenter(this, this);
        lockStatusManager.setDevice(device);
        dialog = new CustomizeDialog(this);
        controlDeviceListener = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                MyLogger.ylog().i("onControlDeviceResult: ");
                navigationBar.cancelLoadProgressBar();
                // On success the status loaded by refreshChildLock is saved, and RESULT_OK tells
                // the caller that something changed.
                if (result.errorCode == 0) {
                    DevicePropertyStatusDao.getInstance().saveValue(devicePropertyStatus);
                    setResult(RESULT_OK);
                } else {
                    // On failure the switch is flipped back so it does not show a state the device
                    // rejected.
                    switchChildLock.setIsOn(!switchChildLock.isOn());
                    int errorCode = result.errorCode;
                    switch (errorCode) {
                        // Codes 10322 and 8 get the lock-control error dialog instead of a toast;
                        // if that dialog is already open the handler returns, so it is never
                        // stacked twice.
                        case 10322:
                        case 8:
                            if (dialog.isShowing()) {
                                return;
                            }
                            DialogHelper.showLockControlErrorDialog(dialog, LockSnapHistoryActivity.this);
                            break;
                        default:
                            ToastUtil.showErrorToast(errorCode);
                            break;
                    }
                }
            }
        };

        // Routes switch changes into toggleChildLock; only refreshChildLock attaches it to the
        // switch.
        childLockListener = (switchButton, switchView, isOn) -> toggleChildLock(switchButton, switchView, isOn);
        refreshChildLock();
        loadSnapHistory();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        MyLogger.ylog().i("onRefresh: ");
        refreshChildLock();
    }

    /**
     * 切换童锁开关状态
     */
    private void toggleChildLock(SwitchButton s, View anchorBt, boolean isStart) {
        // The spinner stays until onControlDeviceResult cancels it; the command carries the
        // switch's current isOn value.
        navigationBar.showLoadProgressBar();
        controlDeviceListener.objectModelSwitch(device.getUid(), device.getDeviceId(), property, switchChildLock.isOn());
    }

    /**
     * Rebuilds the adapter list from records at or after seven days ago, inserting a header record
     * (messageId "-1") before each day's group, then swaps between the list and the empty layout.
     */
    private void loadSnapHistory() {
        // END is -1 so the loop makes one extra pass after index 0, which closes the earliest day
        // group with its header.
        int END = -1;
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DAY_OF_MONTH, -7);
        List<StatusRecord> records = StatusRecordDao.getInstance().listRecordsSince(FamilyHelper.getCurrentFamilyId(), device, instance.getTimeInMillis());
        snapAdapter.records.clear();
        if (records != null && records.size() > 0) {
            int lastID = 0;
            int lastTime = 0;
            // Walk backwards and insert a date header record ("-1") at each day boundary
            for (int i = records.size() - 1; i >= END; i--) {
                int time = 0;
                int messageId = 0;
                // On the extra pass i is -1, so time and messageId stay 0; a real day key is never
                // 0, so a header is always inserted at index 0.
                if (i >= 0) {
                    final StatusRecord statusRecord = records.get(i);
                    time = statusRecord.getTime();
                    Calendar calendar = Calendar.getInstance();
                    // Record times are in seconds, hence the multiplication by 1000L.
                    calendar.setTimeInMillis(statusRecord.getTime() * 1000L);
                    // Day key: the digits of the year, zero-based month and day of month,
                    // concatenated and parsed as one int, used only to tell whether two records
                    // share a day.
                    messageId = Integer.parseInt("" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH));
                    // The first record visited, the last one in the list, opens the first group
                    // without inserting anything.
                    if (lastID == 0) {
                        lastTime = statusRecord.getTime();
                        lastID = messageId;
                        continue;
                    }
                }
               // Example with days A, A, B at indices 0 to 2: i=2 opens B; i=1 sees A and inserts
               // a header carrying B's time at index 2; i=-1 inserts a header carrying index 1's
               // time at 0, giving H A A H B. Inserting at i+1 only shifts records already
               // visited, so the backward walk never skips a record.
               if (lastID != messageId) {
                    StatusRecord statusRecord = new StatusRecord();
                    statusRecord.setMessageId("-1");
                    statusRecord.setTime(lastTime);
                    records.add(Math.max(i + 1, 0), statusRecord);
                    lastID = messageId;
                    lastTime = time;
                }
            }
            snapAdapter.records.addAll(records);
        }
        // Runs even when nothing was found, so a cleared list is redrawn before the empty layout
        // appears.
        snapAdapter.notifyDataSetChanged();
        if (snapAdapter.records.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            rvSnapHistory.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            rvSnapHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新童锁开关的状态
     */
    private void refreshChildLock() {
        // The listener is detached while the stored value is applied, so that setIsOn here cannot
        // reach toggleChildLock; it is reattached afterwards.
        switchChildLock.setOnSwitchButtonOnOffListener(null);
        List<DevicePropertyStatus> devicePropertyStatuses = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
        // Also caches the status that onControlDeviceResult saves on success.
        devicePropertyStatus = PropertyRegistry.findPropertyStatus(property, devicePropertyStatuses);
        boolean switchOn = PropertyRegistry.isSwitchOn(property, devicePropertyStatus);
        switchChildLock.setIsOn(switchOn);
        switchChildLock.setOnSwitchButtonOnOffListener(childLockListener);
    }

    /**
     * This and the other empty SecurityView callbacks leave the screen unchanged; it reacts only
     * to showStatus.
     */
    @Override
    public void showNormal() {

    }

    @Override
    public void showProblem(LockSafetyProblem problem) {

    }

    @Override
    public void hideProblem(LockSafetyProblem type) {

    }

    @Override
    public void showStateCount(int totalCount) {

    }

    @Override
    public void showLoading(boolean loading) {

    }

    @Override
    public void showStatus(DeviceStatus status) {
        // Each device status push reloads the child-lock switch from stored property status.
        MyLogger.ylog().i("onT1StatusChanged: ");
        refreshChildLock();
    }

    @Override
    public void showRecords(LinkedHashMap<String, List<StatusRecord>> records) {

    }

    @Override
    public void showEmpty() {

    }

    /**
     * Shape of the row-click callback; the listener set in onCreate takes the same three values.
     */
    public interface OnSnapClickListener {
        void onSnapClick(String deviceSnapshotId, String imageKey, String formatDate);
    }

}
