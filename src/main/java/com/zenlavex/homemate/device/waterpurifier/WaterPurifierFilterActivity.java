/*
 * Shows a water purifier's filter page: up to three progress bars with each filter's remaining
 * life and reset state, plus a list of filter records. The device comes from the launching intent.
 * onCreate binds the views, creates the controller, and asks it to set up filter statuses and
 * query records; the controller reports back through the FilterStatusListener methods. Tapping
 * reset on a bar calls reset, which confirms in a dialog, checks the network and sends a reset or
 * a cancel through the controller. Reset countdowns live in the shared FilterResetManager, keyed
 * by device id and filter name, and onDestroy cancels them and releases the controller.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.waterdispenser.FilterRecordAdapter;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformCtrlCmdParam;
import com.zenlavex.homemate.model.thirdplatform.filter.FilterRecordBean;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.progress.RemainProgressBarResetView;

import java.util.ArrayList;
import java.util.List;

/**
 * 净水器滤芯信息页面
 */

public class WaterPurifierFilterActivity extends BaseActivity implements RemainProgressBarResetView.ResetFilterCallBack, FilterStatusListener {

    private RemainProgressBarResetView remainProgressBar1;
    private RemainProgressBarResetView remainProgressBar2;
    private RemainProgressBarResetView remainProgressBar3;
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Owned list that is cleared and refilled on every records load, and handed to the adapter
     * each time.
     */
    private List<FilterRecordBean> records = new ArrayList<>();
    private List<String> urls = new ArrayList<>();
    private FilterRecordAdapter adapter;
    private Device device;

    /**
     * Created in initData before initFilterViews, because the filter status setup calls it.
     * onDestroy stops its query and then releases it.
     */
    private WaterPurifierFilterController presenter;

    @Override
    public void onFilterStatusesUpdated(List<FilterStatusBean> filterStatusBeanList) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // List position maps to a bar: index 0 to the first bar, 1 to the second and 2 to the
        // third. Entries past the third are ignored, and with fewer entries the remaining bars
        // keep what they last showed.
        if (CollectionUtils.isNotEmptyCollection(filterStatusBeanList)) {
            int size = filterStatusBeanList.size();
            FilterStatusBean filterStatusBean1 = filterStatusBeanList.get(0);
            bindFilterStatus(remainProgressBar1, filterStatusBean1);
            if (size > 1) {
                FilterStatusBean filterStatusBean2 = filterStatusBeanList.get(1);
                bindFilterStatus(remainProgressBar2, filterStatusBean2);
            }
            if (size > 2) {
                FilterStatusBean filterStatusBean3 = filterStatusBeanList.get(2);
                bindFilterStatus(remainProgressBar3, filterStatusBean3);
            }
        } else {
            MyLogger.wlog().w("filterStatusBeanList is empty");
        }
    }

    @Override
    public void onFilterStatusesInitialized(List<FilterStatusBean> filterStatusBeanList) {
        // Initial statuses are drawn exactly like later updates.
        onFilterStatusesUpdated(filterStatusBeanList);
    }

    @Override
    public void onFilterCommandFailed(ThirdPlatformCtrlCmdParam thirdPlatformCtrlCmdParam) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // The failed command carries the operation in value1 and the filter type in value2.
        int filterType = thirdPlatformCtrlCmdParam.getValue2();
        String filterName = WaterPurifierHelper.getFilterTypeName(filterType);
        int type = thirdPlatformCtrlCmdParam.getValue1();
        // Re-sends the failed command. A value1 of 1 re-sends the cancel, and 2 re-sends the reset
        // with the timeout callback of the bar whose filter type matches. Both pass false as the
        // last argument, where the user path in reset passes true. Any other value1, or a reset
        // whose type matches no bar, does nothing.
        if (type == 1) {
            presenter.cancelFilterReset(device, filterType, filterName, false);
        } else {
            if (type == 2) {
                if (filterType == remainProgressBar1.getFilterType()) {
                    presenter.resetFilterOnDevice(device, filterType, filterName, remainProgressBar1.getFilterResetTimeOutCallBack(), false);
                } else if (filterType == remainProgressBar2.getFilterType()) {
                    presenter.resetFilterOnDevice(device, filterType, filterName, remainProgressBar2.getFilterResetTimeOutCallBack(), false);
                } else if (filterType == remainProgressBar3.getFilterType()) {
                    presenter.resetFilterOnDevice(device, filterType, filterName, remainProgressBar3.getFilterResetTimeOutCallBack(), false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_purifier_filter_detail);
        // May be null if the extra is missing. In that case initFilterViews skips status setup and
        // the bars hold a null device, so cancelResetTimeout skips them.
        device = (Device) getIntent().getSerializableExtra("device");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bar's pending countdown is cancelled before the controller is released, so the
        // shared manager keeps no countdown for this page's filters.
        cancelResetTimeout(remainProgressBar1);
        cancelResetTimeout(remainProgressBar2);
        cancelResetTimeout(remainProgressBar3);
        presenter.stopFilterQuery();
        presenter.release();
    }

    private void cancelResetTimeout(RemainProgressBarResetView progressBar) {
        if (progressBar == null) {
            return;
        }
        Device device = progressBar.getDevice();
        int filterType = progressBar.getFilterType();
        // Skips bars with no device or with no filter type above zero, since a countdown is only
        // started for a bound type.
        if (device == null || filterType <= 0) {
            return;
        }
        String filterName = WaterPurifierHelper.getFilterTypeName(filterType);
        FilterResetManager.getInstance().cancelReset(device.getDeviceId(), filterName);
    }

    private void initView() {
        remainProgressBar1 = (RemainProgressBarResetView) findViewById(R.id.remain_pb_1);
        remainProgressBar2 = (RemainProgressBarResetView) findViewById(R.id.remain_pb_2);
        remainProgressBar3 = (RemainProgressBarResetView) findViewById(R.id.remain_pb_3);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        emptyView = findViewById(R.id.empty_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FilterRecordAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        presenter = new WaterPurifierFilterController(this, this);
        initFilterViews();
        // Records are queried even when device is null; the result arrives in
        // onFilterRecordsLoaded.
        presenter.queryFilterRecords(device);
    }

    private void initFilterViews() {
        remainProgressBar1.setDevice(device);
        remainProgressBar1.setResetFilterCallBack(this);
        remainProgressBar2.setDevice(device);
        remainProgressBar2.setResetFilterCallBack(this);
        remainProgressBar3.setDevice(device);
        remainProgressBar3.setResetFilterCallBack(this);
        // Only the third bar's visibility is changed here, and only to visible, for devices that
        // isPurifierType2 accepts.
        if (device != null) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(device.getModel());
            if (WaterPurifierHelper.isPurifierType2(device, deviceDesc)) {
                remainProgressBar3.setVisibility(View.VISIBLE);
            }
            presenter.initFilterStatus(device, deviceDesc);
        }
    }

    private void bindFilterStatus(RemainProgressBarResetView progressBar, FilterStatusBean filterStatusBean) {
        if (progressBar == null || filterStatusBean == null) {
            return;
        }
        int filterType = filterStatusBean.getFilterType();
        int filterSurplus = filterStatusBean.getFilterSurplus();
        // Surplus is clamped to 100, so a reported 130 shows as 100; there is no clamp at the low
        // end.
        if (filterSurplus > 100) {
            filterSurplus = 100;
        }
        progressBar.setFilterType(filterType);
        progressBar.setProgress(filterSurplus);
        progressBar.setResetType(filterStatusBean.getResetType());

        // 复位中且仍有剩余时间时，继续计时
        if (filterStatusBean.getResetType() == 1
                && filterStatusBean.getFilterResetSurplusTime() > 0) {
            // Resumes the countdown in FilterResetManager from the remaining time the device
            // reports, using this bar's timeout callback, so a reset reported as in progress keeps
            // counting.
            String filterName = WaterPurifierHelper.getFilterTypeName(filterStatusBean.getFilterType());
            FilterResetManager.getInstance().startReset(device.getDeviceId(), filterName, filterStatusBean.getFilterResetSurplusTime(), progressBar.getFilterResetTimeOutCallBack());
        }

        // Thresholds choose one of four looks. Types 1, 3 and 4 test above 8, above 2 and above 0;
        // type 2 tests above 3, above 1 and above 0. For example, a surplus of 5 gets the first
        // look for type 2 but the second for type 1. Any other type leaves the drawable and tips
        // unchanged.
        if (filterType == 4) {
            setProgressStatus(progressBar, filterSurplus, filterSurplus > 8, filterSurplus > 2, filterSurplus > 0);
        } else if (filterType == 2) {
            setProgressStatus(progressBar, filterSurplus, filterSurplus > 3, filterSurplus > 1, filterSurplus > 0);
        } else if (filterType == 3) {
            setProgressStatus(progressBar, filterSurplus, filterSurplus > 8, filterSurplus > 2, filterSurplus > 0);
        } else if (filterType == 1) {
            setProgressStatus(progressBar, filterSurplus, filterSurplus > 8, filterSurplus > 2, filterSurplus > 0);
        }
    }

    /**
     * The three flags are tested in order and the first true one wins. An offline or missing
     * device status overrides all of them and forces the bar to 0, even though bindFilterStatus
     * already set the surplus. Any exception is printed, and the bar keeps its previous look.
     */
    private void setProgressStatus(RemainProgressBarResetView progressBar, int filterSurplus, boolean fiterA, boolean fiterB, boolean filterC) {
        try {
            DeviceStatusDao dao = DeviceStatusDao.getInstance();
            DeviceStatus deviceStatus = dao.getStatusOfDevice(device);
            boolean isOffLine = deviceStatus == null || !deviceStatus.isOnline();
            if (isOffLine) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_1));
                progressBar.setTips(getString(R.string.water_dispenser_max_status0), getResources().getColor(R.color.common_font_color_gray_898989));
                progressBar.setProgress(0);
            } else if (fiterA) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_1));
                progressBar.setTips(getString(R.string.water_dispenser_max_status1, filterSurplus), getResources().getColor(R.color.common_font_color_gray_898989));
            } else if (fiterB) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_2));
                progressBar.setTips(getString(R.string.water_dispenser_max_status2, filterSurplus), getResources().getColor(R.color.color_9013FE));
            } else if (filterC) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_3));
                progressBar.setTips(getString(R.string.water_dispenser_max_status3, filterSurplus), getResources().getColor(R.color.color_D0021B));
            } else {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_3));
                progressBar.setTips(getString(R.string.water_dispenser_max_status4), getResources().getColor(R.color.color_D0021B));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset(final Device device, int type, final int filterType, final FilterResetListener listener) {
        if (type == 0) {
            final String filterName = WaterPurifierHelper.getFilterTypeName(filterType);
            final CustomizeDialog dialog = new CustomizeDialog(this);
            dialog.showTwoBtnCustomDialog(
                    String.format(getString(R.string.reset_filter_tips), filterName),
                    ButtonTextStyle.RESET,
                    null,
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // Without a network nothing is sent and the bar's reset state is left
                            // as it was.
                            if (!NetworkUtil.isNetworkAvailable(WaterPurifierFilterActivity.this)) {
                                ToastUtil.showErrorToast(10319);
                                return;
                            }
                            presenter.resetFilterOnDevice(device, filterType, filterName, listener, true);
                            // The bar is marked as resetting as soon as the command is sent,
                            // without waiting for a reply.
                            setResetTypeForFilter(1, filterType);
                        }
                    }

            );
        } else if (type == 1){
            final String filterName = WaterPurifierHelper.getFilterTypeName(filterType);
            final CustomizeDialog dialog = new CustomizeDialog(this);
            dialog.showTwoBtnCustomDialog(
                    getString(R.string.cancel_filter_tips),
                    ButtonTextStyle.CANCEL_RESET,
                    null,
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            if (!NetworkUtil.isNetworkAvailable(WaterPurifierFilterActivity.this)) {
                                ToastUtil.showErrorToast(10319);
                                return;
                            }
                            presenter.cancelFilterReset(device, filterType, filterName, true);
                            // Marks the bar as not resetting as soon as the cancel is sent.
                            setResetTypeForFilter(0, filterType);
                        }
                    }

            );
        }
    }

    /**
     * Finds the bar by filter type and the first match wins; a type that matches no bar changes
     * nothing.
     */
    private void setResetTypeForFilter(int resetType, int filterType) {
        if (filterType == remainProgressBar1.getFilterType()) {
            remainProgressBar1.setResetType(resetType);
        } else if (filterType == remainProgressBar2.getFilterType()) {
            remainProgressBar2.setResetType(resetType);
        } else if (filterType == remainProgressBar3.getFilterType()) {
            remainProgressBar3.setResetType(resetType);
        }
    }

    @Override
    public void onFilterRecordsLoaded(List<FilterRecordBean> filterRecordBeanList) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        MyLogger.commLog().i("加载滤芯记录...");
        // Clearing and then refilling keeps the same list instance that the adapter was given.
        records.clear();
        records.addAll(filterRecordBeanList);
        adapter.setRecords(records);
        // An empty result hides the list and shows the empty view, so after a load only one of the
        // two is visible.
        if (records.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
