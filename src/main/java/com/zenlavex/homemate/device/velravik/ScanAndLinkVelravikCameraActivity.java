/*
 * Pairs Velravik cameras. After an access-token login, it starts smart-add provisioning and a LAN
 * search, then sorts the found cameras into addable and failed lists. Each addable camera is
 * unbound, with calls spaced 2 s apart. UnbindResultHandler then binds it, BindResultHandler adds
 * it to Velravik, and the add callback records the success. A countdownHandler tick runs once per
 * second from 120 down. It updates the tip, finishes early when every addable camera has
 * succeeded, and at the end picks the settings screen, the failure-list screen or a failure
 * dialog. All delayed unbinds and retries are posted on that same handler, so clearing it in
 * onDestroy drops them.
 */
package com.zenlavex.homemate.device.velravik;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velravik.account.ILoginResult;
import com.velravik.entity.DeviceInfoEntity;
import com.velravik.entity.WifiInfoEntity;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.velravik.search.VelravikSearchDeviceResult;
import com.velravik.smartlink.VelravikAddDeviceResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.velravik.AddDevicePresenterImpl;
import com.zenlavex.homemate.camera.velravik.VelravikLoginBiz;
import com.zenlavex.homemate.camera.velravik.SearchDevPresenterImpl;
import com.zenlavex.homemate.camera.velravik.SmartAddPresenterImpl;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.JudgeLocationUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 扫描并配对大拿摄像头
 */
public class ScanAndLinkVelravikCameraActivity extends BaseActivity implements ILoginResult, VelravikSearchDeviceResult {
    private static final String TAG = "ScanAndLinkVelravikCameraActivity";
    /**
     * 添加设备的ssid
     */
    public static final String SSID_KEY = "ssid_key";
    /**
     * 添加设备的wifi密码
     */
    public static final String PASSWORD_KEY = "password_key";
    /**
     * 用来刷新界面上显示的倒计时时间
     */
    private static final int COUNTDOWN_MESSAGE = 1;
    /**
     * 取消按钮
     */
    private Button cancelButton;
    /**
     * 提示文本
     */
    private TextView tipsTextView;
    /**
     * 倒计时显示
     */
    private TextView countDownTextView;
    /**
     * Rotating progress indicator; it starts in onCreate and is cleared when the countdown
     * expires.
     */
    private ImageView pointImageView;
    /**
     * Format string for the tip text, chosen in onCreate. Each tick fills its argument with the
     * seconds left.
     */
    private int tipsResId;
    private WifiManager wifiManager;
    /**
     * The ssid and password come from intent extras, are sent to smart-add, and are saved to
     * WifiPasswordPrefs only when both are non-empty.
     */
    private String ssid;
    private String password;
    private String statusText;
    /**
     * Seconds left, decremented by each tick. The retry paths here and in the helper handlers stop
     * scheduling once this is no longer positive.
     */
    private int countdown = 120;
    /**
     * 摄像头数据缓存
     */
    private Map<String, DeviceInfoEntity> deviceInfoMap = new HashMap<>();

    private VelravikAddDeviceResult addDeviceResultCallback;

    /**
     * Rebuilt from each non-empty search result until binding starts.
     */
    private List<String> deviceIds;//搜索到的摄像头ID
    private List<DeviceInfoEntity> addableDevices; // 用来缓存可绑定的设备
    private List<DeviceInfoEntity> failedDevices;// 用来缓存不能添加的摄像头
    private List<String> succeededDeviceIds;//添加成功的摄像头ID
    /**
     * When set from the intent, only the camera with this id can become addable. Other online,
     * not-added cameras then land in neither list.
     */
    private String targetDeviceId;//指定的目标摄像头

    /**
     * cameraBindModel and cameraUnbindModel are the result handlers that carry the chain forward.
     * unbindModel only issues unbinds after an add failure.
     */
    private DeviceBindRequest cameraBindModel;
    private DeviceUnbindRequest cameraUnbindModel;
    private DeviceUnbindRequest unbindModel;

    private SmartAddPresenterImpl smartAddPresenter;
    private SearchDevPresenterImpl searchPresenter;
    private VelravikLoginBiz velravikLoginBiz;//大拿登录
    private AddDevicePresenterImpl addDevicePresenter;//添加大拿摄像头设备

    /**
     * Multiplies the 2000 ms spacing of queued unbinds. bindingStarted blocks a second pass, so
     * the count is never reset.
     */
    private int unbindCount = 0; // 解绑计数
    /**
     * Once true, later search results are ignored, so the lists the countdown inspects stop
     * changing.
     */
    private boolean bindingStarted = false;

    private double longitude;
    private double latitude;

    /**
     * Created during activity construction, so the default constructor ties it to the main
     * thread's looper. Each COUNTDOWN_MESSAGE is one tick.
     */
    private Handler countdownHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNTDOWN_MESSAGE) {
                Log.d(TAG, "countdownTime:" + countdown);
                // The count is decremented before the check. Starting from 120, ticks display 119
                // down to 0, and the 121st tick (countdown -1) takes the end branch.
                countdown--;
                if (countdown < 0) {//秒表停表不需要再刷新时间了
                    clearPointAnimation();
                    // At the end, any success wins over failures. Failures alone open the failure
                    // screen, and neither opens the failure dialog.
                    if (succeededDeviceIds != null && succeededDeviceIds.size() > 0) {
                        openDeviceSettings(succeededDeviceIds);
                    } else if (failedDevices != null && failedDevices.size() > 0) {
                        Intent intent = new Intent(ScanAndLinkVelravikCameraActivity.this, VelravikAddDeviceFailActivity.class);
                        // failedDevices and deviceInfoMap are an ArrayList and a HashMap, both
                        // Serializable, so the casts hold.
                        intent.putExtra("cannot_add_device_list", (Serializable) failedDevices);
                        intent.putExtra("accessToken_key", velravikLoginBiz.getGlobalAccessToken());
                        intent.putExtra("deviceInfo_entity", (Serializable) deviceInfoMap);
                        startActivity(intent);
                        countdownHandler.removeMessages(COUNTDOWN_MESSAGE);
                        finish();
                    } else {
                        showFailureDialog();
                    }
                    // Returning without re-posting ends the tick chain.
                    return;
                }

                tipsTextView.setText(getString(tipsResId, "" + countdown));

                if (addableDevices != null && succeededDeviceIds != null) {
                    // Finish early once every addable camera has reached Velravik, e.g. 2 addable
                    // and 2 succeeded. Nulling the handler stops the re-post below and makes
                    // onDestroy skip it.
                    if (addableDevices.size() > 0 && succeededDeviceIds.size() > 0 && addableDevices.size() == succeededDeviceIds.size()) {
                        openDeviceSettings(succeededDeviceIds);
                        countdownHandler.removeMessages(COUNTDOWN_MESSAGE);
                        countdownHandler = null;
                    }
                }

                // The early-finish branch above nulls the handler in this same tick, and onDestroy
                // nulls it too, so the null test is required before re-posting.
                if (countdownHandler != null) {
                    countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000);
                }
            }
        }
    };

    /**
     * These package-level static accessors let the helper handlers reach private state. They
     * return the fields themselves, so callers see current values.
     */
    static String getLogTag() {
        return TAG;
    }

    static Map<String, DeviceInfoEntity> getDeviceInfoMap(ScanAndLinkVelravikCameraActivity activity) {
        return activity.deviceInfoMap;
    }

    static VelravikLoginBiz getVelravikLoginBiz(ScanAndLinkVelravikCameraActivity activity) {
        return activity.velravikLoginBiz;
    }

    static int getCountdown(ScanAndLinkVelravikCameraActivity activity) {
        return activity.countdown;
    }

    static Handler getCountdownHandler(ScanAndLinkVelravikCameraActivity activity) {
        return activity.countdownHandler;
    }

    static DeviceBindRequest getCameraBindModel(ScanAndLinkVelravikCameraActivity activity) {
        return activity.cameraBindModel;
    }

    /**
     * Called by BindResultHandler after a successful bind.
     */
    static void addDeviceToVelravik(ScanAndLinkVelravikCameraActivity activity, String deviceId, String alias) {
        activity.addDevice(deviceId, alias);
    }

    /**
     * 添加摄像头
     */
    private void addDevice(String deviceId, String alias) {
        MyLogger.wlog().i("添加到大拿的服务器 deviceId = " + deviceId + ";and alia = " + alias);

        // The outcome arrives in addDeviceResultCallback, registered with the presenter in
        // initData.
        addDevicePresenter.addDevice(deviceId, alias);
    }

    /**
     * 解绑摄像头
     */
    private void unbindAddableCameras() {
        // With nothing addable, bindingStarted stays false, so later search results are still
        // processed.
        if (!CollectionUtils.isNotEmptyCollection(addableDevices)) {
            return;
        }
        // Set before posting so any search result arriving meanwhile is ignored.
        bindingStarted = true;
        for (final DeviceInfoEntity entity : addableDevices) {
            // Unbinds are staggered by unbindCount: with three addable cameras they run at 0, 2000
            // and 4000 ms.
            countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyLogger.wlog().i("先解绑摄像头 deviceId = " + entity.getDeviceId());
                    // The result goes to UnbindResultHandler.onUnbindResult, which starts the
                    // bind.
                    cameraUnbindModel.unBind(ScanAndLinkVelravikCameraActivity.this, entity.getDeviceId());
                }
            }, unbindCount * 2000);

            unbindCount++;
        }
        // Provisioning and search stop once the cameras to bind are chosen.
        stopSearching();
    }

    /**
     * 解绑小欧摄像头到大拿服务器
     */
    private void unbindCameraFromVelravik(String deviceId) {
        // This is called when adding to Velravik fails. unbindModel adds no result handling of its
        // own, so nothing here follows this request.
        MyLogger.wlog().i("绑定小欧摄像头到大拿服务器");
        unbindModel.unBind(ScanAndLinkVelravikCameraActivity.this, deviceId);
    }

    /**
     * Schedules another login 2 s later. The login failure callbacks call this again, so the loop
     * ends when login succeeds, the activity closes or the countdown reaches 0.
     */
    private void retryAccessTokenLogin() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (countdown <= 0) {
            return;
        }
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                velravikLoginBiz.getVelravikAccessTokenLogin();
            }
        }, 2000);
    }

    /**
     * 取消大拿Arilink配网
     */
    private void cancelVelravikPairing() {
        // Finishes the earlier add-flow screens by class name but not this activity. The cancel
        // button and the dialog call finish() themselves, and onBackPressed relies on super.
        MyLogger.wlog().i("取消大拿AriLink配网");
        ActivityStackManager.getInstance().finishActivityByName(YsAdd1Activity.class.getName());
        ActivityStackManager.getInstance().finishActivityByName(VelravikAddFirstLevelPageActivity.class.getName());
        ActivityStackManager.getInstance().finishActivityByName(DeviceAddTwoPageActivity.class.getName());
        ActivityStackManager.getInstance().finishActivityByName(VelravikMatchActivity.class.getName());
        ActivityStackManager.getInstance().finishActivityByName(VelravikScanResultActivity.class.getName());
        ActivityStackManager.getInstance().finishActivityByName(VelravikCameraTypeActivity.class.getName());
        ActivityStackManager.getInstance().finishActivityByName(VelravikWiredActivity.class.getName());
    }

    /**
     * 打开设备设置界面
     *
     * @param deviceIds 摄像头ID
     */
    private void openDeviceSettings(List<String> deviceIds) {
        if (!StringUtil.isEmpty(ssid) && !StringUtil.isEmpty(password)) {
            WifiPasswordPrefs.saveWifiPassword(ScanAndLinkVelravikCameraActivity.this, ssid, password);
        }
        // Ids missing from DeviceDao2 are logged and skipped, so the list can be shorter than
        // deviceIds or even empty.
        LinkedList<Device> addedDevices = new LinkedList<Device>();
        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        for (int i = 0; i < deviceIds.size(); i++) {
            String deviceId = deviceIds.get(i);
            List<Device> devices = deviceDao2.queryDevicesSorted(deviceId);
            if (CollectionUtils.isNotEmptyCollection(devices)) {
                // Only the first row of the sorted query is used per id.
                Device device = devices.get(0);
                addedDevices.add(device);
            } else {
                MyLogger.kLog().e("Fail to get device by uid " + deviceId);
            }
        }

        Intent intent = new Intent(this, DeviceSettingActivity.class);
        intent.putExtra("deviceTypeName", getString(R.string.xiao_ou_camera));
        intent.putExtra("add_device_scheme", "camera/xiaoou");
        intent.putExtra("add_success_device_list", addedDevices);
        startActivity(intent);
        // On the early-finish path the handler is still set here, because the tick nulls it only
        // after this method returns.
        countdownHandler.removeMessages(COUNTDOWN_MESSAGE);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the earlier add screens are then closed.
        super.onBackPressed();
        cancelVelravikPairing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_bind_activity);
        // Location starts only if permission is already granted; nothing is requested here.
        requestLocationPermission();

        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        pointImageView = (ImageView) findViewById(R.id.pointImageView);
        cancelButton.setOnClickListener(this);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        countDownTextView = (TextView) findViewById(R.id.countDownTextView);
        countDownTextView.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.cancel);
        ssid = getIntent().getExtras().getString(SSID_KEY);
        password = getIntent().getExtras().getString(PASSWORD_KEY);
        // The scan variant is used only when both values are empty. showFailureDialog repeats the
        // same test to pick its text.
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(password)) {
            tipsResId = R.string.velravik_cracle_scan_tips;
        } else {
            tipsResId = R.string.connecting_velravik_camera_tips;
        }
        // Shows 120 before the first tick arrives.
        tipsTextView.setText(getString(tipsResId, "" + countdown));
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The SDK is initialised before initData creates the presenters and starts login.
        VelravikSdkManager.getInstance().initSdk(getApplication());
        startPointAnimation();
        // Must precede initData, which hands addDeviceResultCallback to the presenter. In reverse
        // order the presenter would get null.
        initAddDeviceResult();
        initData();
    }

    private void initData() {
        // The lists exist before the first tick and before login, so the tick and search callbacks
        // never see them null.
        succeededDeviceIds = new ArrayList<String>();
        deviceIds = new ArrayList<>();
        addableDevices = new ArrayList<>();
        failedDevices = new ArrayList<>();

        initCallbacks();

        targetDeviceId = getIntent().getStringExtra("velravik_camera_deviceid_key");
        // Clearing pending ticks first keeps a single tick chain; the first tick runs at once.
        countdownHandler.removeMessages(COUNTDOWN_MESSAGE);
        countdownHandler.sendEmptyMessage(COUNTDOWN_MESSAGE);
        //登录
        velravikLoginBiz = new VelravikLoginBiz(this);
        //大拿配网
        smartAddPresenter = new SmartAddPresenterImpl();
        //搜索局域网设备
        searchPresenter = new SearchDevPresenterImpl(this);
        addDevicePresenter = new AddDevicePresenterImpl();
        addDevicePresenter.setVelravikAddDeviceResult(addDeviceResultCallback);
        // Login comes last because loginVelravikSuccess uses the presenters created above.
        velravikLoginBiz.getVelravikAccessTokenLogin();
    }

    private void initCallbacks() {
        cameraBindModel = new BindResultHandler(this);//绑定摄像头
        cameraUnbindModel = new UnbindResultHandler(this);//解绑摄像头
        unbindModel = new DeviceUnbindRequest() {
        };
    }

    private void initAddDeviceResult() {
        addDeviceResultCallback = new VelravikAddDeviceResult() {
            @Override
            public void onAddDevFailed(String s, String s1) {
                // A failed add is undone through unbindModel and never counted as a success. The
                // early finish then cannot trigger, and the run ends at the timeout.
                unbindCameraFromVelravik(s);
            }

            @Override
            public void onAddDevSuccess(String s) {
                // Runs for each camera that reached Velravik. The countdown tick checks this list.
                succeededDeviceIds.add(s);
                MyLogger.wlog().i("绑定小欧摄像头到大拿服务器：" + s + " 成功");
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Closes the earlier screens, then this one.
            case R.id.cancelButton:
                cancelVelravikPairing();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The early-finish tick may already have nulled the handler.
        // removeCallbacksAndMessages(null) also drops queued unbinds and retries.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(COUNTDOWN_MESSAGE);
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void loginVelravikSuccess() {
        //登录AccessToken成功之后，开始搜索设备
        WifiInfoEntity wifiInfoEntity = new WifiInfoEntity();
        wifiInfoEntity.setSsid(ssid);
        wifiInfoEntity.setPassword(password);
        // Provisioning and search start together. Found cameras arrive in
        // onSearchDeviceInfoResultBack.
        smartAddPresenter.startSmartAdd(wifiInfoEntity);//开始配网
        searchPresenter.startSearchDevice();//开始搜索设备
    }

    @Override
    public void loginVelravikFail(String desc) {
        //登录AccessToken失败的话 这里直接循环请求登录接口，知道登录成功为止
        retryAccessTokenLogin();
    }

    @Override
    public void getAccessTokenFail() {
        //登录AccessToken失败的话 这里直接循环请求登录接口，知道登录成功为止
        retryAccessTokenLogin();
    }

    @Override
    public void onStartSearchingDevice() {

    }

    @Override
    public void onStopSearchingDevice() {

    }

    @Override
    public void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> deviceInfoEntityList) {
        handleSearchResult(deviceInfoEntityList);
    }

    private void handleSearchResult(List<DeviceInfoEntity> deviceInfoList) {
        // Results are ignored after the activity starts closing or once the unbind pass has begun.
        if (isFinishingOrDestroyed() || bindingStarted) {
            return;
        }
        // A null or empty result leaves the previous lists unchanged.
        if (CollectionUtils.isNotEmptyCollection(deviceInfoList)) {
            // Each result replaces the earlier snapshot. deviceInfoMap is not cleared, so entries
            // accumulate and the helper handlers can still look up models.
            deviceIds.clear();
            addableDevices.clear();
            failedDevices.clear();
            for (DeviceInfoEntity entity : deviceInfoList) {
                deviceIds.add(entity.getDeviceId());
                deviceInfoMap.put(entity.getDeviceId(), entity);//建立可用搜索到的摄像头设备信息集合
                // A camera is addable only if it is both not added and online; an online camera
                // already added goes to failedDevices.
                if (entity.getAddedState() == AddedState.NOT_ADDED
                        && entity.getOnlineType() == OnlineType.ONLINE) {//未添加、在线
                    if (targetDeviceId == null) {
                        addableDevices.add(entity);//可绑定的设备，缓存起来
                    } else {
                        if (targetDeviceId.equals(entity.getDeviceId())) {
                            addableDevices.add(entity);
                        }
                    }
                } else {
                    MyLogger.wlog().i("不能添加的摄像头，deviceId=" + entity.getDeviceId()
                            + " ; AddedState=" + entity.getAddedState() + " ; onlineType=" + entity.getOnlineType());
                    failedDevices.add(entity);//记录失败的摄像头信息
                }
            }
            // Runs after every non-empty result, but it locks further results only when something
            // was addable.
            unbindAddableCameras();
        }
    }

    /**
     * 开始小圆圈转圈圈的动画
     */
    private void startPointAnimation() {
        if (pointImageView != null) {
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_0_to_360_slow);
            operatingAnim.setInterpolator(new LinearInterpolator());
            pointImageView.startAnimation(operatingAnim);
        }
    }

    /**
     * 停止小圆圈转圈圈的动画
     */
    private void clearPointAnimation() {
        if (pointImageView != null) {
            pointImageView.clearAnimation();
        }
    }

    /**
     * 停止搜索
     */
    private void stopSearching() {
        // Called from the unbind pass, the failure dialog and onStop.
        smartAddPresenter.stopSmartAdd();
        searchPresenter.stopSearchDevice();
    }

    /**
     * 显示失败对话框
     */
    private void showFailureDialog() {
        stopSearching();
        final CustomizeDialog dialog = new CustomizeDialog(this);
        String desc;
        String title;
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(password)) {
            title = getString(R.string.add_device_fail_title);
            desc = getString(R.string.velravik_cracle_scan_fail_dialog_tips);
        } else {
            title = getString(R.string.ap_bind_connect_fail_title);
            desc = getString(R.string.connecting_velravik_camera_timeout_tips);
        }
        dialog.setDialogTitleText(title);
        // The button dismisses the dialog, which also fires the dismiss listener below.
        dialog.showSingleBtnDialog(desc, false, new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                cancelVelravikPairing();
                finish();
            }
        }});
        // Also covers dismissal by means other than the button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelVelravikPairing();
                finish();
            }
        });
    }


    /**
     * 获得经纬度回调
     */
    public final void onEventMainThread(LocationResultEvent locationResultEvent) {
        // Coordinates are stored only when the result is 0.
        if (locationResultEvent.getResult() == 0) {
            longitude = locationResultEvent.getLongitude();
            latitude = locationResultEvent.getLatitude();
            MyLogger.wlog().i("mLongitude = " + longitude + " ; mLatitude = " + latitude);
        } else {
            MyLogger.wlog().w("绑定摄像头，获取经纬度失败");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopSearching();
    }

    /**
     * 已有定位权限时开启定位服务
     */
    private void requestLocationPermission() {
        // Either fine or coarse permission is enough to start the location service.
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        JudgeLocationUtil.startLocationService();
    }
}
