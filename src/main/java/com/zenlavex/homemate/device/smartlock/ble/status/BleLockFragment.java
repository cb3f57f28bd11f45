/*
 * Shows a Bluetooth lock's status records in a scrolling list, offers firmware upgrades and links
 * to the lock's settings, full record list and temporary-password pages. createContentView builds
 * the view only once: it reads the "device" argument, sets up the list and creates a presenter.
 * Each onResume reloads the device from the database, redraws local records and asks the presenter
 * to load, refresh and check firmware. The presenter answers through showRecords, onFirmwareList
 * and onRecordsRefreshed. refreshData reacts to database-change events the same way, and the
 * returnFromRecords flag makes the next resume scroll back to the top after the full record list
 * was opened.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.device.smartlock.util.SmartLockUtils;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.sharedPreferences.FirmwareTipPreference;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.view.IosListView;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class BleLockFragment extends NewBaseFragment implements BleLockContracts.RecordView, BleLockContracts.FirmwareView, IosListView.OnShowIosFootViewListener {
    /**
     * Passed to groupRecordsByDeviceTypePage as the record type filter, always with page 0.
     */
    public static final int RECORD_TYPE = 7;
    public static final int FORCE_UPGRADE = 1;

    @BindView(R.id.lv_record)
    IosListView mRecordListView;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    /**
     * Created lazily on the first showRecords2 call and reused after that, so later updates swap
     * data instead of resetting the list.
     */
    private BleLockRecordAdapter recordAdapter;
    /**
     * Set to true only when the footer gesture opens BleLockRecordActivity; onResume reads it once
     * and then clears it.
     */
    private boolean returnFromRecords = false;
    /**
     * Built in createContentView and used by onResume and refreshData; onDestroy calls release on
     * it, so it must exist before the fragment is destroyed.
     */
    private BleLockStatusPresenter2 recordPresenter;
    /**
     * One dialog instance is kept and reconfigured on each upgrade prompt rather than a new one
     * being created each time.
     */
    private DialogFragmentTwoButton versionUpdateDialog;

    @Override
    protected View createContentView() {
        // Reusing rootView means inflating, binding and creating the presenter happen only when no
        // view exists yet, not on every call.
        View contentView = rootView;
        if (contentView == null) {
            contentView = (LinearLayout) LayoutInflater.from(getActivity()).
                    inflate(R.layout.fragment_ble_lock_status_records, null);
            ButterKnife.bind(this, contentView);
            Bundle bundle = getArguments();
            // getArguments must be non-null here; a null device is allowed and only skips the
            // title, record refresh and upgrade logic.
            device = (Device) bundle.getSerializable("device");
            if (device != null) {
                navigationBar.setCenterTitleText(device.getDeviceName());
            }

            mRecordListView.setActivity(getHostActivity());
            mRecordListView.setHeaderViewScrollEnable(false);
            mRecordListView.setFootViewScrollEnable(true);
            mRecordListView.setOnShowIosFootViewListener(this);
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(getHostActivity());
            int[] screenSizes = CommonUtil2.getScreenSizePixels(getHostActivity());
            //matchParent - titlebar -statusBarHeight
            mRecordListView.setAppContentHeightPX(screenSizes[1] - statusBarHeight - (int) context.getResources().getDimension(R.dimen.bar_height));
            mRecordListView.setMinDistance(statusBarHeight);
            // 在列表底部添加一个空白的footer view
            View emptyView = new View(context);
            emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mRecordListView.addFooterView(emptyView);

            recordPresenter = new BleLockStatusPresenter2(getHostActivity(), this);
            recordPresenter.setShowAll(false);
            recordPresenter.setFirmwareView(this);
            recordPresenter.setDevice(device);
        }
        return contentView;
    }

    /**
     * On the first call this creates the adapter and attaches it to the list; on later calls it
     * passes in the new device and records and calls notifyDataSetChanged.
     */
    private void showRecords2(LinkedHashMap<String, List<StatusRecord>> records) {
        MyLogger.kLog().d("device:" + device);
        if (recordAdapter == null) {
            recordAdapter = new BleLockRecordAdapter(records, getHostActivity(),
                    device, this, "HeaderView");
            recordAdapter.setNavigationBar(navigationBar);
            mRecordListView.setAdapter(recordAdapter);
        } else {
            recordAdapter.setNavigationBar(navigationBar);
            recordAdapter.updateRecords(device, records, "HeaderView");
            recordAdapter.notifyDataSetChanged();
        }
        // Posted so it runs on the UI thread after pending layout. The activity check covers the
        // fragment being gone by then. The distance is a quarter of the screen height, e.g. 1920 /
        // 4 = 480 px.
        mRecordListView.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = getHostActivity();
                if (activity == null || activity.isFinishingOrDestroyed()) {
                    return;
                }
                int[] screenSize = CommonUtil2.getScreenSizePixels(activity);
                int minDistance = screenSize[1] / 4;
                mRecordListView.setGotoRecordMinDistance(minDistance);
            }
        });
    }

    @Override
    public void showRecords(LinkedHashMap<String, List<StatusRecord>> records) {
        showRecords2(records);
    }

    /**
     * Reads only the first page of local records for this device, grouped under string keys in the
     * order the LinkedHashMap keeps. It is synchronized so overlapping refreshes run one at a
     * time.
     */
    private synchronized void refreshRecords() {
        MyLogger.kLog().d();
        if (device != null) {
            LinkedHashMap<String, List<StatusRecord>> records = StatusRecordDao.getInstance().groupRecordsByDeviceTypePage(familyId, device, RECORD_TYPE, 0);
            showRecords2(records);
        }
    }

    @Override
    public void setListState(PullListMaskController.ListViewState listViewState) {

    }

    //固件列表
    @Override
    public void onFirmwareList(int needUpgrade, List<FirmwareUpGrateInfo> firmwareList) {
        MyLogger.hlog().i("needUpgrade:" + needUpgrade + ",firmwareUpdateInfos:" + firmwareList);
        MyLogger.hlog().i("onQueryFirmwareVersion device:" + device);
        // Any needUpgrade value other than 1 is ignored, and so is a null device.
        if (needUpgrade == 1) {
            if (device != null) {
                int force = 0;
                // force takes each entry's isForce value until one returns 1, then the loop stops.
                // [0, 1, 0] gives 1, [0, 2] gives 2 and an empty list gives 0.
                for (FirmwareUpGrateInfo info : firmwareList) {
                    if (force != 1) {
                        force = info.isForce();
                    } else {
                        break;
                    }
                }
                // Non-forced prompts are shown only when the display interval for this device id
                // has expired. A forced upgrade skips this check and always prompts.
                if (force != 1 && !DateTimeUtil.isDisplayIntervalExpired(device.getDeviceId())) {
                    MyLogger.hlog().w("前后相差不差过24小时，不显示");
                    return;
                }
                showUpgradeDialog(force, firmwareList);
            }
        }
    }

    /**
     * Returns early on a null device or an empty list. New versions are matched by their type
     * strings, and descriptions are joined in list order with no separator.
     */
    private void showUpgradeDialog(int force, List<FirmwareUpGrateInfo> firmwareList) {
        if (device == null || CollectionUtil.isEmptyCollection(firmwareList)) {
            return;
        }
        Gateway bleGateway = GatewayDao.getInstance().getGatewayByBlueExtAddr(device.getBlueExtAddr());
        StringBuilder content = new StringBuilder();
        String newSystemVersion = null;
        String newSoftwareVersion = null;
        for (FirmwareUpGrateInfo info : firmwareList) {
            String type = info.getType();
            if ("softwareVersion".equals(type)) {
                newSoftwareVersion = info.getNewVersion();
            } else if ("systemVersion".equals(type)) {
                newSystemVersion = info.getNewVersion();
            }
            content.append(info.getDescription());
        }
        if (bleGateway != null) {
            if (newSystemVersion == null) {
                bleGateway.getSystemVersion();
            }
            if (newSoftwareVersion == null) {
                bleGateway.getSoftwareVersion();
            }
            bleGateway.getHardwareVersion();
        }
        // The body is the update_content string, a newline and then the joined descriptions, or
        // nothing after the newline if there are none.
        String desc = getString(R.string.update_content) + '\n' + (StringUtil2.isEmpty(content.toString()) ? "" : content.toString());
        if (versionUpdateDialog == null) {
            versionUpdateDialog = new DialogFragmentTwoButton();
        }
        versionUpdateDialog.setTitle(getString(R.string.firmware_upgrade));
        versionUpdateDialog.setContent(desc);
        versionUpdateDialog.setLeftButtonText(getString(R.string.dialog_btn_later));
        versionUpdateDialog.setRightButtonText(getString(R.string.update));
        // The listener is replaced on every call, so the buttons act on the force value and list
        // from the latest prompt.
        versionUpdateDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // Saving the tip time restarts the display interval. When the upgrade is forced,
                // declining also closes the host activity.
                versionUpdateDialog.dismiss();
                FirmwareTipPreference.saveTipTime(device.getDeviceId());
                if (force == 1) {
                    MyLogger.hlog().w("强制升级，关闭页面");
                    getActivity().finish();
                }
            }

            @Override
            public void onRightButtonClick(View v) {
                // Accepting also saves the tip time and opens settings with the force flag and the
                // firmware list.
                versionUpdateDialog.dismiss();
                FirmwareTipPreference.saveTipTime(device.getDeviceId());
                startDeviceSettings(force, firmwareList);
            }
        });
        // Prevents a second show of the same dialog instance when another firmware result arrives
        // while it is still on screen.
        if (!versionUpdateDialog.isAdded()) {
            versionUpdateDialog.show(getActivity().getSupportFragmentManager(), null);
        } else {
            MyLogger.wulog().i("versionUpdateTipDialog is Added");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加临时密码
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Only request code 1 with RESULT_OK goes on to the temporary password page.
            openTemporaryPassword();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isAdmin = FamilyHelper.isCurrentUserAdmin();
        // INVISIBLE rather than GONE keeps the button's space in the bar for users who are not
        // admins.
        navigationBar.setRightImageVisibilityState(isAdmin ? View.VISIBLE : View.INVISIBLE);
        if (device != null && mRecordListView != null) {
            // 重新从数据库中获取device对象再进行界面初始化
            Device deviceNew = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (deviceNew != null) {
                device = deviceNew;
                // The device is replaced by a fresh copy before the local records are redrawn, so
                // the title and records show current database values.
                refreshRecords();
                navigationBar.setCenterTitleText(device.getDeviceName());
                if (returnFromRecords) {
                    mRecordListView.setSelection(0);
                }
                // The presenter calls go in this order: latest, read, refresh, then firmware
                // check.
                recordPresenter.loadLatest();
                recordPresenter.readLockRecords();
                recordPresenter.refreshLockRecords();
                recordPresenter.checkFirmwareUpgrade();
            } else {
                MyLogger.kLog().w("device is null");
                // If the device no longer exists in the database, the page closes itself.
                popBack();
            }
        }
        // Cleared in every branch so the scroll-to-top happens at most once per return from the
        // record list.
        returnFromRecords = false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Pull-to-refresh only re-reads local records; it makes no presenter request.
        refreshRecords();
    }


    @Override
    public boolean onShowIosFootView() {
        MyLogger.kLog().d();
        // Opens the full record screen only if it is not already in the activity stack and the
        // adapter is not showing its empty state. recordAdapter must already exist by the time
        // this is called.
        if (!ActivityStackManager.getInstance().containsActivity(BleLockRecordActivity.class.getName()) && !recordAdapter.isEmptyShown()) {
            Intent intent = new Intent(getHostActivity(), BleLockRecordActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            //切换动画
            getHostActivity().overridePendingTransition(R.anim.bottom_to_top_in_translate, 0);
            returnFromRecords = true;
        }
        // Returns true whether or not a screen was opened.
        return true;
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        // Passing a null list means the settings intent carries no upgrade extras.
        startDeviceSettings(0, null);
    }

    protected void startDeviceSettings(int force, List<FirmwareUpGrateInfo> firmwareList) {
        Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        // "device" is always added; the force flag and version list are added only for a non-empty
        // firmware list.
        if (!CollectionUtil.isEmptyCollection(firmwareList)) {
            intent.putExtra("is_force_update", force);
            intent.putExtra("firmware_versions", (Serializable) firmwareList);
        }
        startActivity(intent);
    }

    private void openTemporaryPassword() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        BleTemporaryPasswordFragment fragment = new BleTemporaryPasswordFragment();
        fragment.setArguments(bundle);
        // The new fragment gets the same device through its arguments bundle.
        startFragment(fragment);
    }


    @Override
    public void refreshData(ViewEvent event) {
        super.refreshData(event);
        if (event != null) {
            List<String> tableNames = event.tableNames;
            MyLogger.kLog().d(event + " tables data changed.\n" + device);
            // Events without table names, or arriving before a device is known, are ignored.
            if (!CollectionUtil.isEmptyCollection(tableNames) && device != null) {
                Device deviceNew = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                if (deviceNew == null) {
                    MyLogger.kLog().w("ble lock deleted.");
                    popBack();
                    return;
                }
                device = deviceNew;
                navigationBar.setCenterTitleText(device.getDeviceName());
                refreshRecords();
                if (recordPresenter != null) {
                    // A full reload happens only for statusRecord or device table changes, or for
                    // message changes whose uid matches this device.
                    if (tableNames.contains("statusRecord")
                            || tableNames.contains("device")
                            || (StringUtil2.isEqual(device.getUid(),event.uid) && tableNames.contains("message"))) {
                        recordPresenter.loadLatest();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_empty_view_help_tip) {
            // Only the help-tip view in the empty state is handled here; other ids go to the base
            // class only.
            SmartLockUtils.openLockHelpPage(getHostActivity(), device);
        }
    }

    /**
     * 刷新记录接口处理回调
     */
    @Override
    public void onRecordsRefreshed(int rawResult, boolean requestLatest) {
        MyLogger.kLog().w("result:" + rawResult + ",isRefresh:" + requestLatest);
        // Only a result of 30 acts: it finishes every activity except MainActivity.
        if (rawResult == 30) {
            MyLogger.kLog().w("Finish other activity without MainActivity");
            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class teardown; this relies on createContentView
        // having created it.
        recordPresenter.release();
    }
}
