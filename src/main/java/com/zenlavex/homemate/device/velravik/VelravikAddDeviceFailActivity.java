/*
 * Shows the cameras that could not be added and lets the user retry each one through a chain of
 * callbacks. Tapping a row unbinds the camera. A successful unbind binds it again using the model
 * stored in deviceInfoMap, a successful bind calls the add presenter, and success opens
 * DeviceSettingActivity. A failure at any step posts message 6, which closes the dialog and shows
 * a failure toast. An add failure also sends a silent unbind. The refresh button restarts
 * smart-add and search; a non-empty search result replaces the list and adds to deviceInfoMap.
 * Finish or back closes the add-flow screens.
 */
package com.zenlavex.homemate.device.velravik;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velravik.entity.DeviceInfoEntity;
import com.velravik.entity.WifiInfoEntity;
import com.velravik.search.VelravikSearchDeviceResult;
import com.velravik.smartlink.VelravikAddDeviceResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.camera.velravik.AddDevicePresenterImpl;
import com.zenlavex.homemate.camera.velravik.SearchDevPresenterImpl;
import com.zenlavex.homemate.camera.velravik.SmartAddPresenterImpl;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.JudgeLocationUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 添加摄像机失败界面
 */

public class VelravikAddDeviceFailActivity extends VelravikNeedLoginBaseActivity implements
        VelravikSearchDeviceResult, VelravikAddDeviceResult {


    private static final int ACTION_ONE = 1;
    private static final int ACTION_TWO = 2;

    private TextView tipsView;//添加失败设备提示文本
    private ImageView refreshView;
    private TextView finishView;
    private PullRefreshView deviceListView;
    private PullListMaskController maskController;
    private AddFailDeviceAdapter adapter;
    /**
     * Must exist before the adapter is built in initData, which is why createUnbindListener runs
     * first there.
     */
    private AddFailDeviceAdapter.AddFailListener unbindListener;

    private DeviceBindRequest bindBiz;
    private DeviceUnbindRequest unbindBiz;
    /**
     * A separate instance with no result handling, so unbinding after a failed add does not start
     * the re-bind in unbindBiz's callback.
     */
    private DeviceUnbindRequest silentUnbindBiz;//静默解绑定

    private String pendingDeviceId;


    private String accessToken;
    private double longitude;
    /**
     * Written only when a LocationResultEvent reports result 0; otherwise the previous values
     * remain.
     */
    private double latitude;

    private SmartAddPresenterImpl smartAddPresenter;//开始配置摄像机
    private SearchDevPresenterImpl searchPresenter;//搜索摄像机
    private AddDevicePresenterImpl addDevicePresenter;//添加摄像机

    /**
     * Shared with the adapter. Filled from the intent, then replaced by each non-empty search
     * result.
     */
    private List<DeviceInfoEntity> unaddableDevices = new ArrayList<>();//不能添加的摄像机的信息
    private int scanState = -1;
    /**
     * Keyed by deviceId. initData replaces this empty map with the one from the intent. The unbind
     * and add steps look up the model here by uid.
     */
    private Map<String, DeviceInfoEntity> deviceInfoMap = new HashMap<>();//搜索获取到的摄像机信息



    /**
     * Appends without clearing, so a caller that replaces the list must clear it first. Entries
     * with an empty deviceId are skipped.
     */
    private void collectUnaddableDevices(List<DeviceInfoEntity> devices) {
        if (CollectionUtil.isNotEmptyCollection(devices)) {
            for (DeviceInfoEntity device : devices) {
                if (!TextUtils.isEmpty(device.getDeviceId())) {//过滤掉deviceId为空的摄像机
                    unaddableDevices.add(device);
                }
            }
        }

    }

    private void requestLocationPermission() {
        // Asks for nothing. It returns when both fine and coarse location are denied, and starts
        // the location service when either is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        JudgeLocationUtil.startLocationService();
    }

    private void createUnbindListener() {
        unbindListener = new AddFailDeviceAdapter.AddFailListener() {
            @Override
            public void onAddClick(String deviceId) {
                // The dialog stays up through the unbind, bind and add steps until a result or
                // message 6 dismisses it.
                showDialog();
                unbindBiz.unBind(mContext, deviceId);
            }
        };
    }

    private void initCallbacks() {
        bindBiz = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long requestId, int errorCode, UserGatewayBind userGatewayBind) {
                // The bind is stopped before the result is checked. Results that arrive after the
                // activity starts finishing are ignored.
                stopBind();
                if (!isFinishingOrDestroyed()) {
                    if (errorCode == 0) {
                        //绑定操作成功
                        addDevice(uid);
                    }else{
                        handler.sendEmptyMessage(6);
                    }
                }

            }
        };
        unbindBiz = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String uid, long requestId, int errorCode) {
                if (!isFinishingOrDestroyed()) {
                    if (errorCode == 0) {
                        //解绑定成功，执行绑定
                        String deviceModel = deviceInfoMap.get(uid).getModel();
                        // Example: for uid "A", the model is read from deviceInfoMap.get("A"), and
                        // the device kind passed to the bind is derived from it. The token comes
                        // from the intent, and the room from NewDeviceAddActivity.roomId.
                        bindBiz.bindCamera(mAppContext, uid, userName, "", DeviceIconUtil.getDeviceKind(deviceModel),
                                deviceModel, accessToken, NewDeviceAddActivity.roomId);
                    } else {
                        handler.sendEmptyMessage(6);
                    }
                }
            }
        };

        silentUnbindBiz = new DeviceUnbindRequest() {};


    }

    /**
     * 恢复搜索状态
     */
    private void startSearch() {
        // Smart-add starts with a new, unfilled WifiInfoEntity.
        WifiInfoEntity wifiInfo = new WifiInfoEntity();

        //开启配置设备状态
        smartAddPresenter.startSmartAdd(wifiInfo);
        //开启搜索设备状态
        searchPresenter.startSearchDevice();
    }

    private void stopSearch() {
        //停止搜索摄像机状态
        searchPresenter.stopSearchDevice();
        //停止配置摄像机状态
        smartAddPresenter.stopSmartAdd();
    }

    public final void onEventMainThread(LocationResultEvent locationResultEvent) {
        if (locationResultEvent.getResult() == 0) {
            latitude = locationResultEvent.getLatitude();
            longitude = locationResultEvent.getLongitude();
        }
    }

    private void addDevice(String deviceId) {
        // The raw model is mapped with mapModelCode before the display name is chosen. The outcome
        // arrives in onAddDevSuccess or onAddDevFailed.
        String deviceModel = DeviceDescUtils.mapModelCode(deviceInfoMap.get(deviceId).getModel());
        String deviceName = VelravikDeviceUtils.getDeviceName(mAppContext, deviceModel);
        addDevicePresenter.addDevice(deviceId, deviceName);
    }

    private void initData() {
        createUnbindListener();
        // Unchecked cast. A missing extra gives null, which leaves the list empty.
        List<DeviceInfoEntity> deviceFromSearch = (List<DeviceInfoEntity>) getIntent().getSerializableExtra("cannot_add_device_list");
        collectUnaddableDevices(deviceFromSearch);
        accessToken = getIntent().getStringExtra("accessToken_key");
        deviceInfoMap = (Map<String, DeviceInfoEntity>) getIntent().getSerializableExtra("deviceInfo_entity");

        adapter = new AddFailDeviceAdapter(this, unaddableDevices, unbindListener);
        deviceListView.setAdapter(adapter);
        // The list opens already in the no-more-items state, since it is filled from the intent
        // rather than loaded in pages.
        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        // Must run before any row tap, because the unbind listener calls unbindBiz.
        initCallbacks();
        refreshView.setOnClickListener(this);
        finishView.setOnClickListener(this);

        smartAddPresenter = new SmartAddPresenterImpl();
        // The search presenter reports back here through onSearchDeviceInfoResultBack.
        searchPresenter = new SearchDevPresenterImpl(this);
        addDevicePresenter = new AddDevicePresenterImpl();
        // Add results come back to this activity through onAddDevSuccess and onAddDevFailed.
        addDevicePresenter.setVelravikAddDeviceResult(this);
    }

    private void initView() {
        tipsView = findViewById(R.id.tv_find_no_device_tips);
        refreshView = findViewById(R.id.iv_refresh);
        finishView = (TextView) findViewById(R.id.tv_finish);
        deviceListView = findViewById(R.id.prfv_deivice_list);
        ErrorMaskView maskView = (ErrorMaskView) findViewById(R.id.maskView);
        maskController = new PullListMaskController(deviceListView, maskView);

    }

    /**
     * 添加摄像机失败
     */
    @Override
    public void onAddDevFailed(String deviceId, String extra) {
        // Closes the dialog, unbinds silently, then shows the toast. The removeMessages call keeps
        // at most one queued failure message.
        dismissDialog();
        MyLogger.jLog().d("addDevice onCommandExecFailure unbind");
        //解绑定
        silentUnbindBiz.unBind(VelravikAddDeviceFailActivity.this, deviceId);
        handler.removeMessages(6);
        handler.sendEmptyMessage(6);
    }


    /**
     * 添加摄像机成功
     */
    @Override
    public void onAddDevSuccess(String uid) {
        dismissDialog();
        List<Device> deviceList = new LinkedList<>();
        // Uses the first device that DeviceDao2 returns for the uid. It is passed to
        // DeviceSettingActivity as a one-item LinkedList, and this screen then finishes.
        List<Device> tempL = DeviceDao2.getInstance().queryDevicesSorted(uid);
        Device device = tempL.get(0);
        deviceList.add(device);
        Intent deviceSetting = new Intent(this, DeviceSettingActivity.class);
        deviceSetting.putExtra("deviceTypeName", getString(R.string.xiao_ou_camera));
        deviceSetting.putExtra("add_device_scheme", "camera/xiaoou");
        deviceSetting.putExtra("add_success_device_list", (LinkedList) deviceList);
        startActivity(deviceSetting);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_refresh:
                //重新开启搜索摄像机与等待配置
                startSearch();
                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_0_to_360);

                refreshView.startAnimation(operatingAnim);
                break;
            case R.id.tv_finish:
                //关闭添加流程中的界面
                ActivityStackManager.getInstance().finishActivityByName(YsAdd1Activity.class.getName());
                ActivityStackManager.getInstance().finishActivityByName(VelravikAddFirstLevelPageActivity.class.getName());
                ActivityStackManager.getInstance().finishActivityByName(DeviceAddTwoPageActivity.class.getName());
                ActivityStackManager.getInstance().finishActivityByName(VelravikMatchActivity.class.getName());
                ActivityStackManager.getInstance().finishActivityByName(VelravikScanResultActivity.class.getName());
                ActivityStackManager.getInstance().finishActivityByName(VelravikCameraTypeActivity.class.getName());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_add_device_fail);
        // initView must come before initData, which sets the adapter and click listeners on these
        // views.
        initView();
        requestLocationPermission();
        initData();
    }

    /**
     * 搜索摄像机结果回调
     */
    @Override
    public void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> deviceInfos) {
        //收到搜索摄像机返回的信息
        if (!isFinishingOrDestroyed()) {
            // The spin always stops. An empty result keeps the current list. Search and smart-add
            // stop in either case.
            refreshView.clearAnimation();
            if (CollectionUtil.isNotEmptyCollection(deviceInfos)) {
                unaddableDevices.clear();
                collectUnaddableDevices(deviceInfos);
                adapter.updateDevices(unaddableDevices);
                for (DeviceInfoEntity deviceInfoEntity : deviceInfos) {
                    deviceInfoMap.put(deviceInfoEntity.getDeviceId(), deviceInfoEntity);
                }
            }

            //停止搜索摄像机与配置摄像机
            stopSearch();
        }

    }

    @Override
    public void onStartSearchingDevice() {

    }

    @Override
    public void onStopSearchingDevice() {

    }

    /**
     * Every message dismisses the dialog; only message 6 also shows the failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case 6:
                    ToastUtil.showToast(R.string.device_add_fail);
                    break;
            }
        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, this runs the same flow-closing path as the finish
        // button.
        finishView.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any bind still running and drops queued messages so no toast appears after
        // destruction.
        if (bindBiz != null) {
            bindBiz.stopBind();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Search stops whenever the activity stops. Nothing here restarts it on return; only the
        // refresh button does.
        stopSearch();
    }
}
