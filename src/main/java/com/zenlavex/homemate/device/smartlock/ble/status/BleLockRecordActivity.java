/*
 * Shows a lock's records in two tabs, one for all records and one for abnormal records. Each tab
 * is a BleLockRecordFragment told apart by its "type" argument, 0 or 1. selectTab creates
 * fragments lazily and hides or shows them in one transaction. When the activity is recreated,
 * onCreate recovers fragments already held by the fragment manager by that same type, so they are
 * reused rather than created again. A help icon is shown or hidden by refreshHelperVisibility,
 * which runs on resume and when the statusRecord or family tables change. Those table changes are
 * also forwarded to the fragment of the current tab.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.util.SmartLockUtils;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 智能门锁查看记录界面
 */
public class BleLockRecordActivity extends BaseActivity implements TimingCountdownTabView.OnTabSelectedListener {
    @BindView(R.id.topTimingCountdownTabView)
    TimingCountdownTabView mTimingCountdownTabView;
    @BindView(R.id.iv_lock_record_helper)
    ImageView iv_lock_record_helper;
    @BindView(R.id.back_iv)
    ImageView back_iv;

    /**
     * 0 or 1 after a normal selection. It decides which fragment onRefresh forwards events to.
     */
    private int currentTab;
    private Device device;
    /**
     * Null until selectTab first creates it or onCreate recovers it from the fragment manager.
     */
    private BleLockRecordFragment allRecordFragment;
    private BleLockRecordFragment abnormalRecordFragment;

    /**
     * Null-safe, so it works for a tab that has never been opened.
     */
    private void hideFragment(FragmentTransaction transaction, BaseFragment baseFragment) {
        if (baseFragment != null) {
            transaction.hide(baseFragment);
        }
    }

    /**
     * Registers this activity as the tab listener, labels the two tabs and selects the first one
     * at start.
     */
    private void initTabs() {
        mTimingCountdownTabView.setOnTabSelectedListener(this);
        mTimingCountdownTabView.initName(getResources().getString(R.string.lock_record_all), getResources().getString(R.string.lock_record_abnormal));
        mTimingCountdownTabView.setArmView(true);
        mTimingCountdownTabView.setSelectedPosition(0);
    }

    /**
     * Reloads the device from the database and replaces the field with the stored copy. The helper
     * icon is hidden for family models, for uids where isV0ById is true, and when the grouped
     * record map is empty. If the device is not in the database, neither the field nor the icon
     * changes.
     */
    private synchronized void refreshHelperVisibility() {
        if (device != null) {
            Device dbDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            LinkedHashMap<String, List<StatusRecord>> map = StatusRecordDao.getInstance().getGroupedRecords(familyId, device, -1, 0);
            if (dbDevice != null) {
                device = dbDevice;
                if (ProductManager.getInstance().isFamilyModel(dbDevice.getModel()) || ProductManager.getInstance().isV0ById(dbDevice.getUid()) || CollectionUtil.isEmptyMap(map)) {
                    iv_lock_record_helper.setVisibility(View.GONE);
                } else {
                    iv_lock_record_helper.setVisibility(View.VISIBLE);
                    // The listener reads the device field when it is clicked, so it opens help for
                    // the most recently reloaded device.
                    iv_lock_record_helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SmartLockUtils.openLockHelpPage(BleLockRecordActivity.this, device);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.parseColor("#f6f6f6"));
        setContentView(R.layout.activity_ble_lock_record_list);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        // After recreation the fragment manager already holds the earlier fragments. Finding them
        // by type keeps selectTab from adding a second copy.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BleLockRecordFragment && fragment.getArguments() != null) {
                // Missing arguments default to -1, which matches neither tab.
                int type = fragment.getArguments().getInt("type", -1);
                if (type == 0) {
                    allRecordFragment = (BleLockRecordFragment) fragment;
                } else if (type == 1) {
                    abnormalRecordFragment = (BleLockRecordFragment) fragment;
                }
            }
        }
        initTabs();
    }

    /**
     * Returns early unless device is set and the changed tables include statusRecord or family.
     * Other table changes reach neither the helper icon nor the fragments.
     */
    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        if (viewEvent != null) {
            List<String> tableNames = viewEvent.tableNames;
            MyLogger.ylog().d(tableNames + " tables data changed");
            if (!CollectionUtil.isEmptyCollection(tableNames) && device != null && (tableNames.contains("statusRecord") || tableNames.contains("family"))) {
                //显示或者隐藏在线帮助提示
                refreshHelperVisibility();
            } else {
                return;
            }

            // Only the visible tab's fragment is refreshed. The hidden one keeps its data until it
            // receives an event while visible.
            if (currentTab == 0) {
                if (allRecordFragment != null) {
                    allRecordFragment.refreshData(viewEvent);
                }
            } else if (currentTab == 1) {
                if (abnormalRecordFragment != null) {
                    abnormalRecordFragment.refreshData(viewEvent);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHelperVisibility();
    }

    public boolean isCustomStatusBar() {
        return true;
    }

    /**
     * Adds the fragment into R.id.container the first time and shows it after that. onVisible is
     * called before the transaction commits. Exceptions are logged rather than thrown, so the
     * caller still commits.
     */
    private synchronized void showFragment(FragmentTransaction transaction, BaseFragment baseFragment) {
        try {
            boolean isAdded = baseFragment.isAdded();
            MyLogger.commLog().d("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + isAdded);
            if (!isAdded) {
                transaction.add(R.id.container, baseFragment);
            } else {
                transaction.show(baseFragment);
            }
            baseFragment.onVisible();

        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Hides the other tab, creates the requested fragment with the device and type if it does not
     * exist yet, and shows it. Then it records currentTab and commits. For a position other than 0
     * or 1, currentTab still changes and an empty transaction is committed.
     */
    private void selectTab(int position) {
        if (mTimingCountdownTabView != null)
            mTimingCountdownTabView.setTabSelectedView(position);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                hideFragment(transaction, abnormalRecordFragment);
                if (allRecordFragment == null) {
                    allRecordFragment = new BleLockRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putInt("type", 0);
                    allRecordFragment.setArguments(bundle);
                }
                showFragment(transaction, allRecordFragment);
                break;
            case 1:
                hideFragment(transaction, allRecordFragment);
                if (abnormalRecordFragment == null) {
                    abnormalRecordFragment = new BleLockRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putInt("type", 1);
                    abnormalRecordFragment.setArguments(bundle);
                }
                showFragment(transaction, abnormalRecordFragment);
                break;
            default:
                break;
        }
        currentTab = position;
        transaction.commit();
    }

    @Override
    public void onTabSelected(int position) {
        MyLogger.commLog().d("onTabSelected()-position:" + position);
        if (isFinishingOrDestroyed()) {
            return;
        }
        selectTab(position);
    }
}
