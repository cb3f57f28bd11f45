/*
 * Shows the timers of one device, or of one scene, in a list split into three tabs (normal,
 * sunrise, sunset), and lets the user add, edit and pause or resume them. onCreate reads the
 * device or scene from the intent and sets uid, then initTabs; refreshTabs stores the selected tab
 * as a timing type in mCurTabName and calls loadTimingData. The loaders query on a background
 * thread and give the list to a TimingRAdapter on the main thread. A pause toggle goes either
 * through DeviceControlCommands (object-model devices on the normal tab) or through
 * DeviceControlCallback.activateTimer, and a successful result reloads the list. Matching payload
 * reports schedule a delayed server reload through refreshHandler, and location permission and
 * family-address checks run when location is required.
 */
package com.zenlavex.homemate.device.timing;

import app.callback.PayloadListener;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.MainThreadUtil;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.IntRangePropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyAdressActivity;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CostTimer;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.JudgeLocationUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import executor2.ThreadPoolManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenlavex.homemate.data.om.set.event.ActionKeys;

public class DeviceTimingTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PayloadListener {
    /**
     * What value refreshHandler handles; onPayloadReport removes any pending message with it
     * before posting a new delayed one.
     */
    private static final int MSG_REFRESH_TIMINGS = 1;

    private Context context;
    private View emptyView=null;
    private ListView timingListView;
    private CheckBox pausedCheckBox;
    private NavigationBar navigationBar;
    private List<Timing> timings;
    private TimingDao timingDao;
    private Device device;
    /**
     * uid is the device's uid, or familyId for a scene; deviceId is set only on the device path;
     * timingId is set when a pause toggle is clicked.
     */
    private String uid, deviceId, timingId;
    private Scene scene;


    private TabHost mTabHost;
    private TimingRAdapter timingAdapter;
    /**
     * Holds the selected timing's isPause value from before the toggle. The request sends the
     * opposite state: 1 becomes 0, and 0 becomes 1.
     */
    private int targetPauseState;//是否暂停
    private DeviceControlCallback deviceControlCallback;
    private Timing selectedTiming;
    private Action selectedAction;
    private DeviceControlCommands controlListener;
    private TabHost.OnTabChangeListener mTabChangedListener;
    private MultiplePermissionsHandler mLocationPermission;
    /**
     * Cleared by both permission callbacks so later tab refreshes do not ask again. The location
     * check sets it true again before the create screen opens.
     */
    private boolean shouldRequestPermission = true;
    /**
     * The first two are tab indexes. mCurTabName holds a timing type, not a name: refreshTabs sets
     * it to 0 (normal), 7 (sunrise) or 8 (sunset).
     */
    private int mSunriseTabNumber = 1, mSunsetTabNumber = 2,
            mCurTabName = 0;


    /**
     * initView must run first because initListener attaches listeners to the views it finds.
     */
    private void init() {
        initView();
        initListener();
    }



    private void initListener() {
        navigationBar.setBarRightListener(addClickListener);
        timingListView.setOnItemClickListener(this);
    }

    private void initView() {
        timingListView = (ListView) findViewById(R.id.lvTiming);
        pausedCheckBox = (CheckBox) findViewById(R.id.cbIsPaused);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        emptyView=findViewById(R.id.layout_empty);
        findViewById(R.id.tvAddTimer).setVisibility(View.GONE);
        // The list shows emptyView while it has no rows. refreshTabs changes that view's text to
        // match the selected tab.
        timingListView.setEmptyView(emptyView);
    }
    /**
     * Handed to the adapter. It reads the Timing from the clicked view's tag and asks for its
     * pause state to be flipped.
     */
    View.OnClickListener timingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Timing timing = (Timing) v.getTag();
            selectedTiming = timing;
            targetPauseState = selectedTiming.getIsPause();
            timingId = selectedTiming.getTimingId();

            // For an object-model device on the normal tab, the change is sent as a timingList
            // property command, which needs the device online. Every other case uses the server
            // activateTimer request.
            if (ProductManager.isObjectModelDevice(device) && mCurTabName == 0) {
                if (!DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId()).isOnline()) {
                    //设备离线
                    ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                    return;
                }
                //检查是否重复
                boolean same = false;
                // The duplicate check runs only for type-0 timings whose isPause is 0. It searches
                // the device's timingList for a timing with non-zero isPause at the same hour and
                // minute whose weeks overlap.
                if (selectedTiming.getTimingType() == 0 && targetPauseState == 0) {
                    List<Timing> timingList = ActionKeys.timingList.getObjectValue(device.getDeviceId());
                    for (Timing item : timingList) {
                        if (item.getIsPause() != 0 && item.getHour() == selectedTiming.getHour() && item.getMinute() == selectedTiming.getMinute()) {
                            if (DateTimeUtil.isTimingWeekOverlap(item, selectedTiming)) {
                                // The first overlapping match ends the search. same becomes true
                                // only when that match has a different timingId, so matching the
                                // selected timing itself allows the send.
                                same = !item.getTimingId().equals(selectedTiming.getTimingId());
                                break;
                            }
                        }
                    }
                }
                if (same) {
                    ToastUtil.showToast(R.string.TIMING_EXIST);
                    return;
                }

                // The dialog is dismissed in controlListener's onControlDeviceResult.
                showDialog();
                controlListener.sendCmdEvent(device, ActionKeys.timingList.getKey(),
                        buildEditJson());
            } else {
                showDialog();
                // An isPause of 1 sends 0 and an isPause of 0 sends 1. Any other value sends no
                // request.
                if (targetPauseState == 1) {
                    deviceControlCallback.activateTimer(uid, UserAccountPreferences.getUserName(context), selectedTiming.getTimingType(), timingId, 0);
                } else if (targetPauseState == 0) {
                    deviceControlCallback.activateTimer(uid, UserAccountPreferences.getUserName(context), selectedTiming.getTimingType(), timingId, 1);
                }
            }

        }
    };


    /**
     * Created with the no-argument constructor during field setup, so it runs on the looper of the
     * thread that builds the activity.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_TIMINGS:
                    // Only asks for a server load. The ViewEvent that follows reaches onRefresh,
                    // which re-reads the timing table.
                    refreshIfUserIdSet(uid);
                    break;

                default:
                    break;
            }
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleAddClick();
        }
    };

    /**
     * 处理添加定时点击事件
     */
    private void handleAddClick() {
        // Scenes and devices that need location go through the location check first, and only its
        // onReady callback opens the create screen.
        if (requiresLocation) {//发送位置定时
            JudgeLocationUtil.checkLocationAndRun(this,userId, new JudgeLocationUtil.LocationReadyCallback() {
                @Override
                public void onReady() {
                  shouldRequestPermission = true;
                  openTimingCreate();
                }
            });
            return;
        }
        openTimingCreate();
    }

    /**
     * 打开添加定时界面
     */
    private void openTimingCreate() {
        MyLogger.wulog().i("用户点击了右上角加号");
        if (ProductManager.isObjectModelDevice(device)) {
            // Counts toward the limit the device-reported num plus the timings stored for the
            // device. A ruleCountMax of 0 or less means no cap. Example: num 3, 2 stored and a max
            // of 5 give curNum 5, which is at least 5, so a toast shows and nothing opens.
            Integer num = new IntRangePropertyMap("timing", "num").getObjectValue(device.getDeviceId());
            int curNum = num + new TimingDao().listTimingsForDevice(device.getUid(), device.getDeviceId()).size();
            Integer limitNum = new IntRangePropertyMap("timing", "ruleCountMax").getObjectValue(device.getDeviceId());
            if (limitNum > 0 && curNum >= limitNum) {
                ToastUtil.showMessage(StringUtils.getString(R.string.timing_limited_is, limitNum));
                return;
            }
        }
        Intent createIntent = new Intent(context, TimingCreateActivity.class);
        if (scene != null) {
            // 场景定时
            createIntent.putExtra("scene", scene);
            // A scene gets type 3. A device gets type 6 if ProductManager says it uses a custom
            // type, and otherwise the current tab's type (0, 7 or 8). edit_type 1 is used for
            // creation, while onItemClick passes 0 for editing.
            createIntent.putExtra("timing_type", 3);
            createIntent.putExtra("edit_type", 1);
        } else {
            // 设备定时
            createIntent.putExtra("device", device);
            if (ProductManager.usesCustomTimingType(device)) {
                createIntent.putExtra("timing_type", 6);
            } else {
                createIntent.putExtra("timing_type", mCurTabName);
            }
            createIntent.putExtra("edit_type", 1);
        }
        startActivity(createIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timing_type_list);
        context = this;
        timingDao = new TimingDao();
        deviceControlCallback = new DeviceControlCallback(mAppContext);
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        scene = (Scene) intent.getSerializableExtra("scene");
        // The scene is checked first. The device path dereferences device, so the intent must
        // carry one of the two.
        if (scene != null) {
            uid = familyId;//场景定时
            requiresLocation = true;
        } else {
            requiresLocation = ProductManager.getInstance().requiresLocationForTiming(device);
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
        // init must come before initTabs because refreshTabs writes into emptyView, and initTabs
        // triggers the first list load.
        init();
        refreshIfUserIdSet(uid);
        initTabs();
        initControlListener();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in loadTimingData on the device path.
        PropertyReportManager.getInstance(mAppContext).unregisterPropertyReport(this);
        super.onDestroy();
        if (refreshHandler != null) {
            // Drops any delayed refresh still queued from onPayloadReport, so it cannot run after
            // the activity is destroyed.
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and refreshTabs reloads the list each time, for example after
        // returning from TimingCreateActivity.
        checkFamilyLocation();

        refreshTabs(mTabHost);
    }


    //是否跳转发送位置定时
    private boolean requiresLocation;


    @Override
    public void showPermissionGranted(String permissionKey) {
        shouldRequestPermission = false;
        // The location service starts only when a non-empty permission key is reported.
        if (!StringUtil2.isEmpty(permissionKey)) {
            JudgeLocationUtil.startLocationService();
        }
    }

    @Override
    public void showPermissionDenied(String permissionKey, boolean enable) {
        shouldRequestPermission = false;
    }

    /**
     * 请求定位权限
     */
    public void requestLocationPermission() {
        // Skipped entirely when the upload flag check returns true for this user.
        if (JudgeLocationUtil.checkServiceUploadFlag(userId)) {
            return;
        }
        // Registers once, so LocationResultEvent reaches onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only asks while no permission callback has answered since the flag was last set.
        if (shouldRequestPermission) {
            mLocationPermission = new MultiplePermissionsHandler(this, getString(R.string.location_permission_no_get_tips), "");
            Dexter.withActivity(this).withPermissions(LocationPermissionUtils.getLocationPermissions()).withListener(mLocationPermission).withErrorListener(new PermissionErrorLogger()).check();
        }


    }

    /**
     * 监听位置
     */
    public final void onEventMainThread(LocationResultEvent event) {
        if (event != null) {
            // Events are delivered on the main thread because of the method name's EventBus
            // convention.
            JudgeLocationUtil.uploadLocation(event,userName, userId);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            MyLogger.wulog().i("用户点击了定时列表");
            // position indexes timings, the same list last given to the adapter.
            selectedTiming = timings.get(position);
            // The Action comes from the row's R.id.tag_action tag and is passed on only for device
            // timings.
            selectedAction = (Action) view.getTag(R.id.tag_action);

            Intent modeSettingIntent = new Intent(context, TimingCreateActivity.class);
            modeSettingIntent.putExtra("edit_type", 0);//编辑定时
            // The scene path is taken only when no device is present either; otherwise the device
            // branch runs.
            if (scene != null && device == null) {
                modeSettingIntent.putExtra("timing_type", 3);
                modeSettingIntent.putExtra("scene", scene);
            } else {
                if (ProductManager.usesCustomTimingType(device)) {
                    modeSettingIntent.putExtra("timing_type", 6);
                } else {
                    modeSettingIntent.putExtra("timing_type", selectedTiming.getTimingType());
                }
                modeSettingIntent.putExtra("device", device);
                modeSettingIntent.putExtra("action", selectedAction);
            }
            modeSettingIntent.putExtra("timing", selectedTiming);
            startActivity(modeSettingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }



    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Reacts only when the event reports that the timing table was loaded.
        if (isLoadedTables(event, "timing")) {
            if (scene != null) {
                loadSceneTimings();
            } else {
                loadDeviceTimings();
            }
        }
    }

    @Override
    public void onPayloadReport(String uid, String deviceId, int csst, int action, int onoff, int timingNo, int clockId, int value1, int value2, int value3, PayloadData payload) {
        MyLogger.commLog().d("onPropertyReport()-callback" + deviceId + " property,value1:" + timingNo + ",value2:" + clockId + ",value3:" + value1 + ",value4:" + value2);
        // Reports for other devices, or arriving while the list is empty or after finishing, are
        // ignored.
        if (this.isFinishingOrDestroyed() || !deviceId.equals(device.getDeviceId()) || timings == null || timings.isEmpty()) {
            return;
        }
        for (Timing timing : timings) {
            // Matches a timing whose week is 0 and whose value1 to value4 equal the report's
            // timingNo, clockId, value1 and value2. The report's values are shifted by two
            // positions against the timing's.
            if (timing.getWeek() == 0 && timing.getValue1() == timingNo && timing.getValue2() == clockId && timing.getValue3() == value1 &&
                    timing.getValue4() == value2) {
                refreshHandler.removeMessages(MSG_REFRESH_TIMINGS);
                // Remove-then-post acts as a 500 ms debounce: several matching reports within that
                // window produce one refresh.
                refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMINGS, 500);
                break;
            }

        }
    }

    private void refreshIfUserIdSet(String userId) {
        // With an empty uid no load is requested.
        if (!TextUtils.isEmpty(userId)) {
            BroadcastNotifier.noticeLoadServer();
        }
    }

    /**
     * 加载设备定时列表
     */
    private void loadDeviceTimings() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                MyLogger.kLog().d("开始查询设备定时列表");
                List<Timing> timings = null;
                // An object-model device on the normal tab reads the cached timingList property.
                // Otherwise the DAO is queried by type as a string, for example "7" on the sunrise
                // tab.
                if (ProductManager.isObjectModelDevice(device) && mCurTabName == 0) {
                    timings = ActionKeys.timingList.getObjectValue(deviceId);
                } else {
                    timings = timingDao.listTimingsByType(uid, deviceId, String.valueOf(mCurTabName));
                }

                // The elapsed time is read here, and the same key is logged again on the main
                // thread.
                MyLogger.kLog().d("查询设备定时列表，耗时：" + CostTimer.stop("selTimingsByDevice"));
                // The worker's result is handed over through a final local, because the inner
                // Runnable can only capture final variables.
                final List<Timing> timingsCopy = timings;
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MyLogger.kLog().v("查询到定时列表：" + timingsCopy);
                        DeviceTimingTypeListActivity.this.timings = timingsCopy;
                        CostTimer.logCost("selTimingsByDevice");
                        // The adapter is built on the first load only; later loads swap in the new
                        // list.
                        if (timingAdapter == null) {
                            timingAdapter = new TimingRAdapter(context, DeviceTimingTypeListActivity.this.timings, timingClickListener, device, null);
                            timingListView = (ListView) findViewById(R.id.lvTiming);
                            timingListView.setOnItemClickListener(DeviceTimingTypeListActivity.this);
                            timingListView.setAdapter(timingAdapter);
                        } else {
                            timingAdapter.setTimings(DeviceTimingTypeListActivity.this.timings);
                        }
                    }
                });

            }
        });
    }

    /**
     * 加载场景定时列表
     */
    private void loadSceneTimings() {
        // doInBackground queries by the scene's number off the main thread. onPostExecute runs on
        // the main thread, so it can touch the adapter and list view.
        new AsyncTask<Void, Void, List<Timing>>() {
            @Override
            protected List<Timing> doInBackground(Void... params) {
                return timingDao.listSceneTimings(uid, scene.getSceneNo());
            }

            @Override
            protected void onPostExecute(List<Timing> timings) {
                DeviceTimingTypeListActivity.this.timings = timings;
                if (timingAdapter == null) {
                    timingAdapter = new TimingRAdapter(context, timings, timingClickListener, null, scene);
                    timingListView = (ListView) findViewById(R.id.lvTiming);
                    timingListView.setOnItemClickListener(DeviceTimingTypeListActivity.this);
                    timingListView.setAdapter(timingAdapter);
                } else {
                    timingAdapter.setTimings(timings);
                }
            }
        }.execute();
    }

    @Override
    public void onBarRightClick(View v) {
        handleAddClick();
    }

    /**
     * 重新编辑json，下发到设备
     */
    private JSONObject buildEditJson() {
        try {
            // The timing id is parsed as the integer timer number that generateEditJson expects.
            int timing = Integer.parseInt(selectedTiming.getTimingId());
            String pluseData = selectedTiming.getPluseData();
            // Removes the quote before the first "{" and after the first "}", so an object stored
            // as a quoted string parses as JSON. Example: {"a":"{"b":1}"} becomes {"a":{"b":1}}.
            pluseData = pluseData.replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}");
            JSONObject gatherData = new JSONObject(pluseData);
            // An active timing (1) gets the off value and a paused one (0) gets the on value.
            String value = targetPauseState == 1 ? ObjectModelPropertyMap.onoffStatus.getValueOff() : ObjectModelPropertyMap.onoffStatus.getValueOn();
            String clock = BasePropertyMap.checkTimeFormat(selectedTiming.getHour(), selectedTiming.getMinute(), selectedTiming.getSecond());
            // Built from the timing's existing hour, minute, second and week, so only the on/off
            // value changes. On a JSONException the method returns null.
            return ActionKeys.timingList.generateEditJson("", value, timing, clock, selectedTiming.getWeek(), gatherData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initControlListener() {
        controlListener = new DeviceControlCommands() {

            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                if (controlResult.errorCode == 0) {
                    // On success, isPause becomes the opposite of targetPauseState before the list
                    // reloads. On failure it keeps its old value.
                    selectedTiming.setIsPause(targetPauseState == 1 ? 0 : 1);
                }
                MyLogger.ylog().i("onControlDeviceResult, isPause: " + selectedTiming.getIsPause() + ", errorCode: " + controlResult.errorCode);
                dismissDialog();
                switch (controlResult.errorCode) {
                    case 0:
                        //操作成功后，重新查询列表并刷新
                        loadDeviceTimings();
                        break;
                    // According to the code's own note, 66 means the timing already exists; it is
                    // shown as a single-button dialog instead of a toast.
                    case 66:
                        //设备定时已存在
                        new CustomizeDialog(DeviceTimingTypeListActivity.this).showSingleBtnDialog(getString(R.string.MODE_EXIST));
                        break;
                    default:
                        String errorText = ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), controlResult.errorCode);
                        ToastUtil.showToastMessage(errorText, 3, 0);
                        break;
                }
            }
        };
    }

    /**
     * Receives the activateTimer result. Success reloads the scene or device list; any other code
     * shows the server's error text.
     */
    private class DeviceControlCallback extends ActivateTimerRequest {

        public DeviceControlCallback(Context context) {
            super(context);
        }

        @Override
        public void onActivateTimerResult(String deviceId, long sequence, int errorCode) {
            dismissDialog();

            if (errorCode == 0) {
                if (scene != null) {
                    loadSceneTimings();
                    return;
                }
                loadDeviceTimings();
            } else {
                String text = ErrorMessages.getServerErrorMessage(DeviceTimingTypeListActivity.this.context, errorCode);
                ToastUtil.showToastMessage(text, 3, 0);
            }
        }
    }


    private void initTabs() {
        mTabHost = (android.widget.TabHost) findViewById(android.R.id.tabhost);
        // setup must be called before addTab when the TabHost is found by id instead of through a
        // TabActivity.
        mTabHost.setup();
        final int CurrentTab = 0;
        TabHost.TabSpec spec1 = mTabHost.newTabSpec("tab1");
        spec1.setIndicator(getResources().getString(R.string.time)).setContent(R.id.tab1);
        mTabHost.addTab(spec1);
        TabHost.TabSpec spec2 = mTabHost.newTabSpec("tab2");
        spec2.setIndicator(getResources().getString(R.string.linkage_sunrise)).setContent(R.id.tab2);
        mTabHost.addTab(spec2);
        TabHost.TabSpec spec3 = mTabHost.newTabSpec("tab3");
        spec3.setIndicator(getResources().getString(R.string.linkage_sunset)).setContent(R.id.tab3);
        mTabHost.addTab(spec3);
        mTabChangedListener = new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                // Each tab change runs refreshTabs again, which updates mCurTabName and reloads
                // the list for the new type.
                mTabHost.setCurrentTabByTag(tabId);
                refreshTabs(mTabHost);
            }
        };
        mTabHost.setOnTabChangedListener(mTabChangedListener);
        mTabHost.setCurrentTab(CurrentTab);
        // Called directly so the tab styling, type and first load are set up without waiting for a
        // tab change.
        refreshTabs(mTabHost);
    }

    private void refreshTabs(TabHost tabHost) {
        // Styles every tab. Only the selected tab sets mCurTabName and the empty text; for example
        // index 2 gives type 8 and the sunset empty message.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().setDividerDrawable(null);
            View viewTab = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(14);
            tv.setTransformationMethod(null);
            tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine(true);
            viewTab.setBackgroundResource(R.drawable.tabhost_menu_selector);
            // LayoutParams height is in pixels, so the tab is 80 px high on every screen density.
            viewTab.getLayoutParams().height = 80;
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(getResources().getColorStateList(android.R.color.white));
                if (i == mSunriseTabNumber) {
                    mCurTabName = 7;//日出定时
                    ((TextView) emptyView.findViewById(R.id.textViewAction)).setText(R.string.Sunrise_list_empty);
                } else if (i == mSunsetTabNumber) {
                    mCurTabName = 8;//日落定时
                    ((TextView) emptyView.findViewById(R.id.textViewAction)).setText(R.string.Sunset_list_empty);
                } else {
                    mCurTabName = 0;//正常定时
                    ((TextView) emptyView.findViewById(R.id.textViewAction)).setText(R.string.device_timing_list_empty);
                }
            } else {
                tv.setTextColor(getResources().getColor(R.color.color_898989));
            }

        }
        // Runs after the loop so the load uses the type just chosen for the selected tab.
        loadTimingData();//加载数据
    }

    /**
     * 加载定时数据
     */
    private void loadTimingData() {
        if (scene != null) {
            loadSceneTimings();
        } else {
            loadDeviceTimings();
            // Property reports go to onPayloadReport only on the device path; the registration is
            // undone in onDestroy.
            PropertyReportManager.getInstance(mAppContext).registerPropertyReport(this);
        }
        // Called on every load while location is required. shouldRequestPermission keeps the
        // permission dialog from repeating.
        if (requiresLocation) {//需要申请定位权限
            requestLocationPermission();
        }
    }

    /**
     * Prompts only when the current family exists but has an empty address. The first button
     * closes the dialog and finishes this screen; the second opens FamilyAdressActivity for that
     * family.
     */
    private void checkFamilyLocation() {
        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
        if (family != null && StringUtil2.isEmpty(FamilyHelper.getFamilyAddress(family))) {
            CustomizeDialog  dialog = new CustomizeDialog(this);
            dialog.isTitleShow(false);
            dialog.showTwoBtnCustomDialog(
                    getString(R.string.family_location_dialog),
                    getResources().getString(R.string.confirm),
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            Intent intent = new Intent(DeviceTimingTypeListActivity.this,
                                    FamilyAdressActivity.class);
                            intent.putExtra("family", family);
                            startActivity(intent);
                        }
                    });
        }
    }


}
