/*
 * Shows a box's sub-devices in a list above a readings fragment that is chosen by device type.
 * onCreate registers the table-load and property-report listeners and starts a 30-second timer
 * that re-queries type 64 boxes while the screen is resumed. Each onResume checks the main-break
 * setting and builds or refreshes the device-id lists, the status maps and the adapter. It then
 * loads the energy table and sends a power query per listed device. Replies are written into
 * DistributionBoxDao before the list is redrawn, and onDestroy undoes the registrations and stops
 * the timer.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import app.callback.ExtendedResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.event.EmptyEvent;
import com.zenlavex.homemate.model.distributionbox.DistributionBoxDataQuery;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyListView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 配电箱控制页
 */
public class DistributionBoxActivity extends BaseControlActivity implements ExtendedResultListener, LoadTableController.LoadStateListener {

    /**
     * Extra set to true by DistributionBoxDataFragment when it opens EnergyStatisticActivity from
     * this screen.
     */
    public static final String KEY_IS_DISTRIBUTION = "key_is_distribution";

    private ScrollView scrollView;

    private NavigationBar navigationBar;
    /**
     * 设备列表
     */
    private MyListView controllerListView;

    /**
     * 配电箱子设备适配器
     */
    private DistributionBoxAdapter adapter;

    /**
     * 配电箱的子设备
     */
    private List<Device> devices = new ArrayList<>();

    /**
     * 设备id列表
     */
    private List<String> deviceIds = new ArrayList<>();

    /**
     * 设备状态，设备id -> 设备状态
     */
    private LinkedHashMap<String, DeviceStatus> statusMap = new LinkedHashMap<>();

    /**
     * 设备map，设备id -> 设备
     */
    private LinkedHashMap<String, Device> deviceMap = new LinkedHashMap<>();

    /**
     * 缓存的已排序设备id
     */
    private List<String> cachedDeviceIds = new ArrayList<>();

    /**
     * 通过extAddr区分设备
     */
    private String extAddr;

    /**
     * Set in onCreate, so it is ready before onResume reaches initData and the status callbacks.
     */
    private DeviceStatusDao deviceStatusDao;


    /**
     * Picked in initView: DistributionBoxDataFragment for type 64, DistributionBoxV2DataFragment
     * for any other type.
     */
    private BaseFragment fragment;

    /**
     * Runs on the Timer's background thread. The inherited isResumed flag limits box queries to
     * while the screen is in the foreground, and replies arrive at onResultReturn below.
     */
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            if (isResumed) {
                if (!TextUtils.isEmpty(extAddr) && device != null && device.getDeviceType() == 64) {
                    DeviceApi.queryDistributionBox(uid, extAddr, DistributionBoxActivity.this);
                }
            }
        }
    };

    /**
     * Cancelled in onDestroy; a cancelled Timer accepts no further tasks.
     */
    Timer timer = new Timer();

    /**
     * One-shot flag: the first resume with no main break set opens SetMainBreakActivity, and a
     * later resume that still finds none closes the screen.
     */
    private boolean mainBreakShown = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_box);
        // Both registrations are undone in onDestroy with the same listener objects.
        LoadTableController.getInstance(this).addStateListener(this);
        PropertyReport.getInstance(mAppContext).registerPropertyReport(subDeviceReportListener);
        deviceStatusDao = DeviceStatusDao.getInstance();
        //刷新任务
        if (timer != null) {
            // A delay of 0 sends the first query at once, then every 30000 ms.
            timer.schedule(refreshTask, 0, 30 * 1000);
        }
        MyLogger.jLog().d(device);
        // initView must run here because initData, called from onResume, uses controllerListView
        // and navigationBar.
        initView();

    }

    @Override
    public void onDestroy() {
        DistributionBoxDataQuery.getInstance().cancelListening();
        LoadTableController.getInstance(this).removeStateListener(this);
        PropertyReport.getInstance(mAppContext).unregisterPropertyReport(subDeviceReportListener);
        if (timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }



    /**
     * Loads every device sharing the box's extAddr and keeps only the endpoints to show. The first
     * call creates the adapter from the sorted valid ids and queries a type 64 box; later calls
     * only refresh the ids and push the status map.
     */
    private void initData() {
        if (device != null) {
            extAddr = device.getExtAddr();
            //1. 查询设备
            devices = DeviceDao2.getInstance().queryByUidAndExtAddr(uid, extAddr, true);
            //2. 跳过不需要显示的端点
            for (Device device : devices) {
                // Example: for type 64, endpoints 0 and 1 are skipped and endpoint 2 is the first
                // kept; for type 104 only endpoint 0 is skipped.
                if (!shouldSkipEndpoint(device.getEndpoint())) {
                    String deviceId = device.getDeviceId();
                    DeviceStatus status = deviceStatusDao.getStatusByDeviceId(device.getDeviceId());
                    deviceIds.add(deviceId);
                    deviceMap.put(deviceId, device);
                    statusMap.put(deviceId, status);
                }
            }
            //3. 创建adapter
            if (adapter == null) {
                // The adapter's ids come from the whole devices list through getValidDeviceIds,
                // not from the filtered deviceIds, and are then ordered by weight.
                cachedDeviceIds = DistributionBoxDao.getInstance().getValidDeviceIds(devices);
                cachedDeviceIds = DeviceHelper2.sortDeviceIdsByWeight(cachedDeviceIds);

                adapter = new DistributionBoxAdapter(device.getDeviceId(), cachedDeviceIds, deviceMap, statusMap);
                controllerListView.setAdapter(adapter);

                //4. 配电箱类型，发送配电箱数据指令
                if (device != null && device.getDeviceType() == 64) {
                    DeviceApi.queryDistributionBox(uid, extAddr, DistributionBoxActivity.this);
                }
            } else {
                refreshDeviceIds();
                adapter.updateData(cachedDeviceIds, statusMap);
            }
        }

        // item-click
        controllerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device device = adapter.getItem(position);
                // The row whose id equals the adapter's general gate opens device settings, but
                // only for admins; for other users the tap does nothing. Every other row opens
                // ControllerActivity.
                if (device != null && device.getDeviceId().equals(adapter.getGeneralGate())) {
                    if (FamilyHelper.isCurrentUserAdmin()) {
                        Intent intent = new Intent(DistributionBoxActivity.this, BaseDeviceSettingActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(DistributionBoxActivity.this, ControllerActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }

            }
        });

        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarRightClick(v);
            }
        });


    }


    /**
     * 初始化界面元素，按设备类型加载数据页
     */
    private void initView() {
        controllerListView = findViewById(R.id.controllerList);
        navigationBar = findViewById(R.id.navigationBar);

        scrollView = findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 20);
        // INVISIBLE hides the settings icon for non-admins but keeps its space in the bar.
        navigationBar.setRightImageVisibilityState(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.INVISIBLE);

        // 按设备类型选择数据页
        if (device != null && device.getDeviceType() == 64) {
            fragment = new DistributionBoxDataFragment();
        } else {
            fragment = new DistributionBoxV2DataFragment();
        }

        Bundle arguments = new Bundle();
        arguments.putSerializable("device", device);
        fragment.setArguments(arguments);
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, fragment).commitAllowingStateLoss();

    }

    /**
     * Only for type 104: marks the stored box data for this uid as deleted and clears the
     * adapter's cache. It runs on both the bar's back button and the system back.
     */
    private void clearCache() {
        if (device != null && device.getDeviceType() == 104) {
            DistributionBoxDao.getInstance().markDeleted(uid);
            if (adapter != null) {
                adapter.clearCacheData();
            }
        }
    }

    /**
     * Returns true for any type other than 64 or 104, so such a device lists no endpoints.
     */
    private boolean shouldSkipEndpoint(int endpoint) {
        if (device != null && device.getDeviceType() == 64) {
            return endpoint <= 1;
        } else if (device != null && device.getDeviceType() == 104) {
            return endpoint <= 0;
        }
        return true;
    }


    /**
     * 检查总闸的设置情况
     */
    private void checkMainBreak() {
        Device curr = this.device;
        if (curr != null) {
            // Acts only when the device is a root plug with no "general_gate" setting; otherwise
            // the screen continues as normal.
            if (DeviceHelper2.isRootPlug(device) && DeviceSettingDao.getInstance().findSetting(curr.getDeviceId(), "general_gate") == null) {
                // Non-admins cannot set the main break, so the page closes here for them.
                if (!FamilyHelper.isCurrentUserAdmin()) {
                    ToastUtil.showToast(R.string.no_set_main_break);
                    finish();
                    return;
                }
                if (mainBreakShown) {
                    mainBreakShown = false;
                    Intent intent = new Intent(DistributionBoxActivity.this, SetMainBreakActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("from", "DistributionBoxActivity");
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        } else {
            // With no device there is nothing to show, so the screen closes.
            finish();
        }
    }

    /**
     * 查询各设备的功率数据
     */
    private void queryDeviceStatus() {
        // Sends one 4162 request per cached id. The fragment saves that attribute as power, and
        // queryListener below does the same.
        if (!CollectionUtil.isEmptyCollection(cachedDeviceIds)) {
            for (String deviceId : cachedDeviceIds) {
                DeviceApi.sendDistributionBoxCommand(uid, deviceId, 4162,
                        queryListener);
            }
        }
    }

    private ExtendedResultListener queryListener = new ExtendedResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event.isSuccess()) {
                DistributionBoxData distributionBoxData = ((DistributionBoxDataQueryEvent) event).getDistributionBoxData();
                // The reply is stored under its own device id, then the whole list is redrawn.
                DistributionBoxDao.getInstance().updateDeviceField(distributionBoxData.getDeviceId(), "power", distributionBoxData.getAttrValue());
                adapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onResultReturn(BaseEvent event) {
        // Timer-driven replies can arrive after the screen is closing, so they are dropped then.
        if (this.isFinishingOrDestroyed()) {
            return;
        }
        if (event.isSuccess()) {
            List<ControllerData> controllerDatas = ((ControllerDataQueryEvent) event).getControllerDataList();
            updateControllerData(controllerDatas);
        }
    }

    public void onEventMainThread(EmptyEvent event) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onBarLeftClick(View view) {
        clearCache();
        super.onBarLeftClick(view);

    }

    @Override
    public void onBackPressed() {
        clearCache();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkMainBreak may call finish, but initData and the queries below still run in this
        // pass.
        checkMainBreak();
        initData();
        if (this.device != null) {
            navigationBar.setCenterTitleText(this.device.getDeviceName());
        }

        if (adapter != null) {
            refreshDeviceIds();
        }
        if (this.device != null) {
            DeviceHelper2.loadEnergyMonthTable(familyId, this.device.getUid(), this.device.getExtAddr());
        }
        // Uses the cachedDeviceIds that initData has just rebuilt.
        queryDeviceStatus();

    }

    public void updateControllerData(List<ControllerData> controllerDatas) {
        // The voltage reset for this extAddr runs first, so the per-device writes below land on
        // top of it; an empty or null list leaves only the reset.
        DistributionBoxDao.getInstance().resetVoltageForExtAddr(extAddr, uid);
        if (controllerDatas != null && !controllerDatas.isEmpty()) {
            for (ControllerData data : controllerDatas) {
                DistributionBoxDao.getInstance().updateDeviceField(data.getDeviceId(), "mainsVoltage", data.getAttrValue());
            }
        }
        refreshDeviceIds();
    }

    /**
     * Rebuilds the sorted valid ids from devices and shows the two divider lines only when at
     * least one id remains. The adapter must already exist, because it is called without a null
     * check.
     */
    private void refreshDeviceIds() {
        cachedDeviceIds = DistributionBoxDao.getInstance().getValidDeviceIds(devices);
        cachedDeviceIds = DeviceHelper2.sortDeviceIdsByWeight(cachedDeviceIds);
        MyLogger.jLog().d("deviceIdsCache=" + cachedDeviceIds.size());
        if (cachedDeviceIds.size() <= 0) {
            findViewById(R.id.line1).setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.line1).setVisibility(View.VISIBLE);
            findViewById(R.id.line2).setVisibility(View.VISIBLE);
        }
        adapter.updateDeviceIds(cachedDeviceIds);
    }

    /**
     * Reports of the box's sub-devices; the base screen passes on only those of the box itself.
     */
    private final OnPropertyReportListener subDeviceReportListener = this::onDeviceStatusChanged;

    public void onDeviceStatusChanged(String uid, String deviceId, int mode, int index, int total, int more, int time, int func, int endpoint, int count, PayloadData payloadData) {
        // The new status is read from DeviceStatusDao instead of the payload; a device with no
        // stored status is ignored.
        DeviceStatus status = deviceStatusDao.getStatusByDeviceId(deviceId);
        if (status != null) {
            statusMap.put(deviceId, status);
            if (adapter != null) {
                adapter.updateData(cachedDeviceIds, statusMap);
            }
            return;
        }
    }

    @Override
    public void onLoadResult(LoadTarget target, boolean success, int result) {
        // Any successful load with result 0 redraws the list, whichever target it was for.
        if (result == 0 && success && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(ControllerSortEvent event) {
        refreshDeviceIds();

    }

}
