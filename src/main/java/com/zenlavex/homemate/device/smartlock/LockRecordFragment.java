/*
 * Lists one record type of a lock, grouped by date, and asks the server for newer or older
 * records. The arguments give the device and the type. onCreateView builds the list and the
 * StatusRecordRequest, whose callback updates the pull-to-refresh mask and redraws from
 * StatusRecordDao. loadLatest requests from the newest stored sequence, and loadMore from the
 * oldest stored sequence of this type. loadingMore tells the callback which kind of request
 * answered. Every redraw notifies the DataChangeListener.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 门锁记录列表
 */

public class LockRecordFragment extends BaseFragment {
    /**
     * 每页几条数据
     */
    private static final int PAGE_SIZE = 20;

    private static final int INITIAL_TYPE = 1;

    /**
     * True while the pending request came from loadMore; loadLatest and loadMore set it before
     * each request, and the result callback reads it.
     */
    private boolean loadingMore = false;

    private StatusRecordRequest statusRecordRequest;
    private StatusRecordAdapter adapter;

    private PinnedSectionListView listView;
    private PullListMaskController maskController;
    /**
     * The LinkedHashMap keeps the date order returned by getGroupedRecords, which is the order the
     * adapter shows.
     */
    private LinkedHashMap<String, List<StatusRecord>> recordsByDate;
    private boolean autoRefresh = true;
    private View emptyView;
    private String deviceId;
    private StatusRecordDao recordDao;
    private RelativeLayout listLayout;
    /**
     * 0 or 1 from the arguments; it picks both which stored records the DAO returns and which
     * records the server request asks for.
     */
    private int recordType;
    private DataChangeListener dataChangedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both keys are written by LockRecordActivity.getFragments.
            device = (Device) bundle.getSerializable("device");
            recordType = bundle.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_record, container, false);
        initViews(view);
        setListeners();
        // The request must exist before onResume and before any loadLatest or loadMore call, since
        // those use it without a null check.
        createRequest();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // Re-reads the device so a rename or removal since the last visit is seen; a removed
            // device closes the host activity.
            device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        }
        if (device != null) {
            deviceId = device.getDeviceId();
            refreshAdapter();
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statusRecordRequest != null) {
            // Stops the pending request when the fragment goes away.
            statusRecordRequest.cancel();
        }
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh fetches only when there is a network and a device; otherwise
                // it ends the pull in the failure state.
                if (NetworkUtil.isNetworkAvailable(ViHomeProApp.getAppContext())) {
                    if (device != null) {
                        loadLatest();
                    } else {
                        MyLogger.kLog().w("device is null.");
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                    }
                } else {
                    MyLogger.kLog().w("network error.");
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                }

            }
        });

        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Tapping the list footer pages in older records.
                loadMore();
            }
        });
    }

    private void createRequest() {
        statusRecordRequest = new StatusRecordRequest(mAppContext) {

            @Override
            public void onStatusRecordResult(int result, List<StatusRecord> certainDeviceActionRecordList, long sequence) {
                MyLogger.commLog().d("StatusRecordRequest--onStatusRecordRequestResult():result=" + result + "," + sequence);
                // result 0 is success; any other value ends the refresh or load-more state and
                // shows the error toast for that code.
                if (result == 0) {
                    //请求成功，并且当前不是拉去更多的数据
                    if (!loadingMore && certainDeviceActionRecordList != null) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                        maskController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);

                        int size = certainDeviceActionRecordList.size();
                        // A short first page may still have older records behind it, so it counts
                        // as the end only when its last record's sequence is below PAGE_SIZE. For
                        // example, 7 records ending at sequence 5 show no more, while 7 records
                        // ending at sequence 40 keep the has-more state.
                        if (size > 0 && size < PAGE_SIZE) {
                            //拉到记录比需求的PAGE_SIZE（20）小，代表可能已经没有记录咯
                            if (certainDeviceActionRecordList.get(size - 1).getSequence() < PAGE_SIZE) {
                                //拉到最新的一条记录了，没有更多记录
                                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            }
                        } else if (size == 0) {
                            // An empty latest page falls through to loadMore, which sets
                            // loadingMore. It returns early, so the adapter is not redrawn for
                            // this empty answer.
                            MyLogger.hlog().v("没有获取到最新记录，查找是否有之前记录");
                            //跳到前一个编号继续拉去设备操作数据
                            loadMore();
                            return;
                        }
                    }

                    // For a load-more answer, fewer than PAGE_SIZE records ends paging, while
                    // exactly 20 keeps the footer active so the next tap continues from the new
                    // minimum sequence.
                    if (loadingMore && certainDeviceActionRecordList.size() < PAGE_SIZE) {
                        //拉去更多数据的时候
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    } else if (loadingMore && certainDeviceActionRecordList.size() == PAGE_SIZE) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                    }
                } else {
                    if (!loadingMore) {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    } else {
                        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                    }
                    ToastUtil.showErrorToast(result);
                }
                // Redraws only when records came back, so a failed or empty answer keeps the
                // current list.
                if (!CollectionUtils.isEmptyCollection(certainDeviceActionRecordList)) {
                    //得到操作数据，刷新列表
                    refreshAdapter();
                }
            }
        };
    }


    private void initViews(View view) {
        emptyView = view.findViewById(R.id.emptyView);
        listLayout = (RelativeLayout) view.findViewById(R.id.list_rl);
        listView = (PinnedSectionListView) view.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
        recordDao = StatusRecordDao.getInstance();
    }

    public synchronized void refreshAdapter() {
        // Reads this type's records grouped by date and notifies the listener first, so the
        // activity can update its own empty view. Then it creates the adapter on first use or
        // swaps its data, and toggles this fragment's empty view.
        if (device != null) {
            //只要当前设备类型的操作数据
            recordsByDate = recordDao.getGroupedRecords(familyId, deviceId, recordType);
            if (dataChangedListener != null) {
                dataChangedListener.onDataChanged();
            }
            if (adapter == null) {
                adapter = new StatusRecordAdapter(recordsByDate, (BaseControlActivity) getActivity(), deviceId);
                listView.setAdapter(adapter);
            } else {
                adapter.setRecords(recordsByDate);
                adapter.notifyDataSetChanged();
            }
            if (CollectionUtils.isEmptyMap(recordsByDate)) {
                emptyView.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    //加载最新的操作信息
    public void loadLatest() {
        loadingMore = false;
        //查询该设备最新的一条记录
        StatusRecord statusRecord = recordDao.getLatestRecord(familyId, device);
        MyLogger.kLog().d("Load latest data. statusRecord = " + statusRecord);
        // requestSeq is -1 when nothing is stored for the device. device must be non-null here,
        // since this method does not check it.
        long requestSeq = statusRecord != null ? statusRecord.getSequence() : -1;
        MyLogger.hlog().v("Load latest data sequence:" + requestSeq);
        statusRecordRequest.startStatusRecordRequest2(device.getUid(), familyId, userName, device.getDeviceId(), -1, requestSeq, PAGE_SIZE, recordType);
    }

    //加载更多
    public void loadMore() {
        loadingMore = true;
        if (device != null) {
            // fromSequence is the smallest stored sequence of this type; localRecordSequence is
            // the largest stored for the device across all types.
            long fromSequence = recordDao.getMinSequence(familyId, deviceId, recordType);
            long localRecordSequence = recordDao.getMaxSequence(familyId, deviceId);
            MyLogger.commLog().d("PullRefreshView.OnClickFootViewListener：onClickFootView()：加载更多的数据,"
                    + "form sequence=" + fromSequence + ", localRecordSequence = " + localRecordSequence);
            //fromSequence和localRecordSequence(即本地大的记录编号)是要有一定的间隔的，否则没有更多的记录了
            if (fromSequence > localRecordSequence) {
                // A request is sent only when fromSequence is greater than localRecordSequence,
                // for example 50 and 30; otherwise the footer shows that there are no more
                // records.
                statusRecordRequest.startStatusRecordRequest2(device.getUid(), familyId, userName,
                        device.getDeviceId(), fromSequence, localRecordSequence, PAGE_SIZE, recordType);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        } else {
            MyLogger.kLog().w("device is null.");
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        }
    }

    public void setDataChangedListener(DataChangeListener dataChangedListener) {
        // Set by LockRecordActivity before the fragment is shown; refreshAdapter skips the
        // callback while this is null.
        this.dataChangedListener = dataChangedListener;
    }
}
