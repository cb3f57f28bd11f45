/*
 * Shows a lock's status records in a pinned-section list, with a v2 layout and adapter for certain
 * lock subtypes. Records arrive two ways: reloadRecords reads them from the local StatusRecordDao
 * on resume, when the fragment is shown again and when tables change, while
 * BleLockStatusPresenter2 fetches newer records through loadLatest and older pages through the
 * footer's loadMore, then returns them through showRecords and onRecordsRefreshed. Both paths end
 * in bindRecords, which creates the adapter once and after that only updates it.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.util.SmartLockUtils;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController.ListViewState;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import java.util.LinkedHashMap;
import java.util.List;

public class BleLockRecordFragment extends BaseFragment
        implements BleLockContracts.RecordView, PullRefreshView.OnClickFootViewListener {

    @BindView(R.id.lv_record)
    PinnedSectionListView mRecordListView;

    private Device device;
    /**
     * Status type filter, passed to both the DAO query and the presenter; it stays 0 when the
     * fragment has no arguments.
     */
    private int recordType = 0;
    private LockRecordAdapter adapter;
    private PullListMaskController maskController;
    private BleLockStatusPresenter2 recordPresenter;
    /**
     * Set once in onCreate; it picks the layout, the adapter class, the labelled DAO query and the
     * help page.
     */
    private boolean isV2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
            recordType = bundle.getInt("type");
            // True for the 400 subtype, O8 or Q8 locks and the 401 subtype; it stays false when
            // there are no arguments.
            isV2 = DeviceAddHelper.isSubType400Device(device)
                    || ProductManager.getInstance().isO8OrQ8(device) || ProductManager.getInstance().isSub401(device);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (isV2) {
            view = inflater.inflate(R.layout.fragment_ble_lock_recordv2_list, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_ble_lock_record_list, container, false);
        }
        ButterKnife.bind(this, view);
        ErrorMaskView maskView = view.findViewById(R.id.maskView);
        maskController = new PullListMaskController(mRecordListView, maskView);
        mRecordListView.setCanPullRefresh(false);
        mRecordListView.setOnClickFootViewListener(this);
        mRecordListView.showEmptyView();
        // When the view is rebuilt, an adapter kept from the earlier view is attached again, so
        // old records show before the next reload.
        if (adapter != null) {
            mRecordListView.setAdapter(adapter);
        }
        mRecordListView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull refresh is switched off above, so this listener only resets the mask state.
                maskController.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
            }
        });

        maskController.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
        // A presenter left over from an earlier view is released before it is replaced, so only
        // one presenter reports back to this fragment.
        if (recordPresenter != null) {
            recordPresenter.release();
        }
        recordPresenter = new BleLockStatusPresenter2(getActivity(), this);
        //是否显示全部的记录
        recordPresenter.setShowAll(true);
        recordPresenter.setStatusType(recordType);
        recordPresenter.setDevice(device);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recordPresenter.release();
    }

    /**
     * 多个Fragment层叠显示时调用
     *
     * @param hidden true-隐藏，false-显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            MyLogger.hlog().d("change tab, refresh data now, type = " + recordType);
            reloadRecords();
            // Cached records are drawn first, then the presenter is asked for newer ones, which
            // come back through showRecords.
            recordPresenter.loadLatest();
            setListState(ListViewState.LIST_REFRESH_MORE_COMPLETE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadRecords();
        recordPresenter.loadLatest();
        setListState(ListViewState.LIST_REFRESH_MORE_COMPLETE);
    }

    private synchronized void reloadRecords() {
        if (device != null) {
            // The query below still uses the device held before this lookup; the fresh copy from
            // the DAO replaces it only afterwards, so the adapter gets the updated device.
            Device findDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            LinkedHashMap<String, List<StatusRecord>> records;
            if (isV2) {
                records = StatusRecordDao.getInstance().getRecordsWithLabels(familyId, device, -1, recordType,
                        getString(R.string.today), getString(R.string.yesterday));
            } else {
                records = StatusRecordDao.getInstance().getRecords(familyId, device, -1, recordType);
            }
            if (null != findDevice) {
                device = findDevice;
            }
            bindRecords(records);
            // This repeats the pageSize check that bindRecords has just made.
            if (adapter.getCount() < BleLockStatusPresenter2.pageSize) {
                maskController.showViewStatus(ListViewState.LIST_NO_MORE);
            }
        }
    }

    @Override
    public void showRecords(LinkedHashMap<String, List<StatusRecord>> records) {
        bindRecords(records);
    }

    private void bindRecords(LinkedHashMap<String, List<StatusRecord>> records) {
        // The first call builds the adapter that matches isV2 and attaches it; later calls reuse
        // it, so its class never changes for this fragment.
        if (adapter == null) {
            if (isV2) {
                adapter = new P20LockRecordAdapter(records, (BaseActivity) getActivity(),
                        device, this, "");

            } else {
                adapter = new BleLockRecordAdapter(records, (BaseActivity) getActivity(),
                        device, this, "");
            }
            mRecordListView.setAdapter(adapter);
        } else {
            adapter.updateRecords(device, records, "");
            adapter.notifyDataSetChanged();

        }
        // The adapter count is the number of adapter rows. If pageSize were 20, 12 rows would mark
        // the list as having no more pages and hide further paging.
        if (adapter.getCount() < BleLockStatusPresenter2.pageSize) {
            maskController.showViewStatus(ListViewState.LIST_NO_MORE);
        }
    }

    @Override
    public void onRecordsRefreshed(int result, boolean isRefresh) {
        MyLogger.ylog().w("result:" + result + ",isRefresh:" + isRefresh);
        if (adapter.getCount() < BleLockStatusPresenter2.pageSize) {
            maskController.showViewStatus(ListViewState.LIST_NO_MORE);
        }
        // A result of 30 closes every activity except MainActivity.
        if (result == 30) {
            MyLogger.ylog().w("Finish other activity without MainActivity");
            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
        }
    }

    @Override
    public void setListState(ListViewState viewState) {
        MyLogger.ylog().d("viewState:" + viewState);
        maskController.showViewStatus(viewState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the empty view's help tip is handled here; v2 locks open the P20 help page and all
        // others open the general lock help page.
        if (v.getId() == R.id.tv_empty_view_help_tip) {
            if (isV2) {
                SmartLockUtils.openP20HelpPage(getActivity(), device);
            } else {
                SmartLockUtils.openLockHelpPage(getActivity(), device);
            }
        }
    }

    @Override
    public void refreshData(ViewEvent event) {
        super.refreshData(event);
        if (event != null) {
            List<String> tableNames = event.tableNames;
            MyLogger.ylog().d(tableNames + " tables data changed");
            // A change to the statusRecord table always reloads. A family change reloads only
            // while the list is still empty, so a list that already has rows is not rebuilt.
            if (!CollectionUtils.isEmptyCollection(tableNames) && device != null) {
                if (tableNames.contains("statusRecord")) {
                    reloadRecords();
                } else if (tableNames.contains("family") && mRecordListView != null) {
                    if (mRecordListView.getCount() <= 0) {
                        reloadRecords();
                    }
                }
            }
        }
    }

    @Override
    public void onClickFootView() {
        MyLogger.ylog().d();
        // A footer click asks the presenter for the next, older page; the results come back
        // through showRecords.
        recordPresenter.loadMore();
    }
}
