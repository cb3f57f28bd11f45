/*
 * Shows a dispenser's filter remaining-life bar and its list of filter records. onCreate reads the
 * device from the intent and builds the views; initData then creates the filter controller,
 * requests filter status for the device's model and queries the records. Status arrives through
 * onFilterStatusesInitialized and styles the bar with the same thresholds as the main dispenser
 * screen. Records arrive through onFilterRecordsLoaded and either fill the list or show the empty
 * view.
 */
package com.zenlavex.homemate.device.waterdispenser;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.waterpurifier.FilterStatusBean;
import com.zenlavex.homemate.device.waterpurifier.FilterStatusListener;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierFilterController;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformCtrlCmdParam;
import com.zenlavex.homemate.model.thirdplatform.filter.FilterRecordBean;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.progress.RemainProgressBarDetailView;

import java.util.ArrayList;
import java.util.List;

public class WaterDispenserFilterActivity extends BaseActivity implements FilterStatusListener {

    private RecyclerView recyclerView;
    private View emptyView;
    private RemainProgressBarDetailView progressBar;
    private WaterPurifierFilterController presenter;
    private FilterRecordAdapter adapter;
    private Device device;

    /**
     * Holds the records and is handed to the adapter. Each load replaces the contents of this list
     * rather than the list object itself.
     */
    private List<FilterRecordBean> records = new ArrayList<>();
    private List<String> labels = new ArrayList<>();

    /**
     * Needs both device and presenter, so it can run only after onCreate has read the intent and
     * initData has created the controller.
     */
    private void loadDeviceDesc() {
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByModel(device.getModel());
        presenter.initFilterStatus(device, deviceDesc);
    }

    /**
     * Only the first filter reported reaches this method, from onFilterStatusesInitialized. The
     * remaining percentage is capped at 100, while values below 0 pass through unchanged.
     */
    private void applyFilterStatus(RemainProgressBarDetailView remainProgressBar, FilterStatusBean filterStatusBean) {
        if (remainProgressBar == null || filterStatusBean == null) {
            return;
        }
        int filterType = filterStatusBean.getFilterType();
        int surplus = filterStatusBean.getFilterSurplus();
        surplus = surplus > 100 ? 100 : surplus;
        remainProgressBar.setFilterType(filterType);
        remainProgressBar.setProgress(surplus);
        // 仅对类型5按剩余百分比设置进度条样式和提示
        if (filterType == 5) {
            boolean gt10 = surplus > 10;
            // Tested after gt10, so this flag selects 3 to 10 and the next one selects 1 to 2. For
            // example, 7 gets the second style and 0 or less gets the final tip.
            boolean le10gt2 = surplus > 2;
            boolean le2gt0 = surplus > 0;
            applyProgressStyle(remainProgressBar, surplus, gt10, le10gt2, le2gt0);
        }
    }

    private void applyProgressStyle(RemainProgressBarDetailView remainPB, int surplus, boolean gt10, boolean le10gt2, boolean le2gt0) {
        try {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            // A missing stored status counts as offline. Offline zeroes the bar and shows the
            // offline tip regardless of the percentage.
            boolean offline = deviceStatus != null ? !deviceStatus.isOnline() : true;
            if (offline) {
                remainPB.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_1));
                remainPB.setTips(getString(R.string.water_dispenser_max_status0), getResources().getColor(R.color.common_font_color_gray_898989));
                remainPB.setProgress(0);
            } else {
                if (gt10) {
                    remainPB.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_1));
                    remainPB.setTips(getString(R.string.water_dispenser_max_status1, surplus), getResources().getColor(R.color.common_font_color_gray_898989));
                } else if (le10gt2) {
                    remainPB.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_2));
                    remainPB.setTips(getString(R.string.water_dispenser_max_status2, surplus), getResources().getColor(R.color.color_9013FE));
                } else if (le2gt0) {
                    remainPB.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_3));
                    remainPB.setTips(getString(R.string.water_dispenser_max_status3, surplus), getResources().getColor(R.color.color_D0021B));
                } else {
                    remainPB.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_3));
                    remainPB.setTips(getString(R.string.water_dispenser_max_status4), getResources().getColor(R.color.color_D0021B));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The controller must exist before either request is made, which is why it is created first.
     */
    private void initData() {
        presenter = new WaterPurifierFilterController(this, this);
        loadDeviceDesc();
        presenter.queryFilterRecords(device);
    }

    private void initView() {
        progressBar = (RemainProgressBarDetailView) findViewById(R.id.remain_pb_1);
        recyclerView = findViewById(R.id.recycleView);
        emptyView = findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FilterRecordAdapter(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_dispenser_filter_detail);
        // The device is read before initData, because loadDeviceDesc uses the device's model.
        device = (Device) getIntent().getSerializableExtra("device");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the record query before releasing the controller.
        presenter.stopFilterQuery();
        presenter.release();
    }

    @Override
    public void onFilterStatusesUpdated(List<FilterStatusBean> filterStatusBeanList) {

    }

    @Override
    public void onFilterStatusesInitialized(List<FilterStatusBean> filterStatusBeanList) {
        if (CollectionUtils.isNotEmptyCollection(filterStatusBeanList)) {
            FilterStatusBean filterStatusBean = filterStatusBeanList.get(0);
            applyFilterStatus(progressBar, filterStatusBean);
        } else {
            MyLogger.wlog().w("filterStatusBeanList is empty");
        }
    }

    @Override
    public void onFilterRecordsLoaded(List<FilterRecordBean> filterRecordBeanList) {
        MyLogger.commLog().i("加载滤芯记录...");
        records.clear();
        // Replaces any earlier records with the new ones. The empty view takes the list's place
        // when the new list has no entries.
        records.addAll(filterRecordBeanList);
        adapter.setRecords(records);

        if (records.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFilterCommandFailed(ThirdPlatformCtrlCmdParam param) {

    }
}
