/*
 * Screen shown after a camera's QR code is scanned: it shows the device's icon, name and id,
 * checks online whose account the device is on, and drives adding it to the user's home. On
 * resume, a token login leads to loginVelravikSuccess, which calls queryDeviceInfo; the result
 * sets deviceInfo, addable, ownerAccount and whether the next button shows. A next click checks
 * login and contact binding; then an online device goes unbind, bind, and either cloud add or
 * settings, while an offline one opens an add screen. Each callback first checks
 * isFinishingOrDestroyed before touching the screen.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callback.ExtendedResultListener;

import com.velravik.account.ILoginResult;
import com.velravik.entity.DeviceInfoEntity;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.velravik.smartlink.VelravikAddDeviceResult;
import com.velravik.smartlink.VelravikCheckDeviceStateResult;
import com.velravik.smartlink.QueryDevModelImpl;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.camera.velravik.AddDevicePresenterImpl;
import com.zenlavex.homemate.camera.velravik.VelravikLoginBiz;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.velravik.VelravikAccountUtils;
import com.zenlavex.homemate.device.velravik.VelravikBaseActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.velravik.VelravikMatchActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.JudgeLocationUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VelravikScanResultActivity extends VelravikBaseActivity implements ILoginResult, ExtendedResultListener {

    /**
     * Camera id from the intent; the add and bind steps use this field, not the ids their
     * callbacks receive.
     */
    private String deviceId;
    /**
     * Result of the last device query; null until it succeeds, and startAddFlow refuses to go on
     * while it is null.
     */
    private DeviceInfoEntity deviceInfo;

    private NavigationBar navigationBar;
    private ImageView productImageView;
    private TextView productNameTextView;
    private TextView companyNameTextView;
    private TextView deviceIdTextView;
    private TextView tipsTextView;
    private Button nextButton;

    private DeviceBindRequest bindCallback;
    private DeviceUnbindRequest unbindCallback;
    /**
     * Used only to undo a binding after a failed cloud add; its anonymous class overrides nothing.
     */
    private DeviceUnbindRequest unbindHelper;

    private VelravikLoginBiz loginBiz;
    private QueryDevModelImpl queryDevModel;
    private AddDevicePresenterImpl addDevicePresenter;

    private VelravikAddDeviceResult addDeviceResult;
    private VelravikCheckDeviceStateResult checkDeviceStateResult;
    private String scanValue;
    /**
     * True only when the scan extra equals "velravik_qrcode_scan_value"; it makes startAddFlow
     * always use YsAdd1Activity for offline devices.
     */
    private boolean isScanMode;
    private String fromKey;
    private double longitude;
    private double latitude;
    /**
     * Set to false when the device is on the user's own account but not stored locally, so a
     * successful bind opens settings instead of adding it to the cloud again.
     */
    private boolean addable = true;
    /**
     * Owner taken from the query when another account has the device; onResultReturn shows it if
     * the name lookup gives nothing.
     */
    private String ownerAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_result);
        VelravikSdkManager.getInstance().initSdk(this.getApplication());
        // Read before initView, because initView picks the button text from whether this id is
        // empty.
        deviceId = getIntent().getStringExtra("velravik_camera_deviceid_key");
        // The "" defaults keep the later equals calls on scanValue and fromKey from failing when
        // an extra is absent.
        scanValue = getIntent().getExtras().getString("velravik_qrcode_scan_key", "");
        fromKey = getIntent().getExtras().getString("velravik_from_key", "");
        MyLogger.wulog().i("danaValue=" + scanValue);

        if (scanValue.equals("velravik_qrcode_scan_value")) {
            isScanMode = true;
        }

        initView();
        initData();
    }

    private void initData() {
        loginBiz = new VelravikLoginBiz(this);
        queryDevModel = new QueryDevModelImpl();
        // Must run before the two setters below, or the presenter would be handed null result
        // callbacks.
        initResultCallbacks();
        addDevicePresenter = new AddDevicePresenterImpl();
        addDevicePresenter.setVelravikAddDeviceResult(addDeviceResult);
        addDevicePresenter.setVelravikCheckDeviceStateResult(checkDeviceStateResult);

        productImageView.setImageResource(VelravikDeviceUtils.getDeviceIconRes(scanValue));
        // The progress dialog stays up until the device query, a login failure or onResume's
        // no-contact branch dismisses it.
        showDialogNow();
        productNameTextView.setText(VelravikDeviceUtils.getDeviceNameRes(scanValue));
        // Creates the bind and unbind callbacks that startAddFlow and the unbind result depend on;
        // initData must run before any next click.
        initBindCallbacks();
        deviceIdTextView.setText(deviceId);
        companyNameTextView.setVisibility(View.GONE);
        requestLocation();
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.qr_scanning_result));
        productImageView = (ImageView) findViewById(R.id.productImageView);
        productImageView.setVisibility(View.VISIBLE);
        productNameTextView = (TextView) findViewById(R.id.productNameTextView);
        companyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
        nextButton = (Button) findViewById(R.id.nextButton);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        deviceIdTextView = (TextView) findViewById(R.id.productDeviceId);

        // Hidden until the device query or onResume decides the device can be added.
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        nextButton.setText(getString(StringUtil2.isNotEmpty(deviceId) ? R.string.next : R.string.device_add));
    }

    /**
     * 添加设备到大拿
     */
    private void addDeviceToCloud(String deviceId) {
        // Falls back to the name for the scanned code; a queried model, mapped through
        // mapModelCode, takes its place when deviceInfo exists.
        String deviceTypeName = getString(VelravikDeviceUtils.getDeviceNameRes(scanValue));
        if (deviceInfo != null) {
            String deviceModel = deviceInfo.getModel();
            deviceModel = DeviceDescUtils.mapModelCode(deviceModel);
            deviceTypeName = VelravikDeviceUtils.getDeviceName(mAppContext, deviceModel);
        }
        addDevicePresenter.addDevice(deviceId, deviceTypeName);
    }

    /**
     * 大拿添加失败
     */
    private void showAddFailed() {
        dismissDialog();
        ToastUtil.showToast(R.string.device_add_fail);
    }

    /**
     * 下一步
     */
    private void onNextClicked() {
        if (checkLoginAndBind()) {
            // The dialog is shown before the token check so that showAddFailed has one to dismiss
            // when the token is empty.
            showDialogNow();
            String globalAccessToken = loginBiz.getGlobalAccessToken();
            if (TextUtils.isEmpty(globalAccessToken)) {
                showAddFailed();
                return;
            }
            startAddFlow();
        }
    }

    /**
     * 设备在线时先解绑再重新绑定，否则跳转到设备添加页
     */
    private void startAddFlow() {
        if (deviceInfo == null) {
            dismissDialog();
            ToastUtil.showToast(R.string.velravik_get_device_info_fail);
        } else if (deviceInfo.getOnlineType() == OnlineType.ONLINE) {
            unbindCallback.unBind(mContext, deviceId);
        } else {
            dismissDialog();
            // Both branches send the same extras and differ only in the target. Example: not scan
            // mode, fromKey "from_orvr_all" and the cradle value open VelravikMatchActivity; scan
            // mode with the same values opens YsAdd1Activity.
            if (!isScanMode && fromKey.equals("from_orvr_all")) {
                Intent intent = new Intent(this, getTargetActivity(scanValue));
                intent.putExtra("velravik_camera_deviceid_key", deviceId);
                intent.putExtra("deviceTypeName", getString(VelravikDeviceUtils.getDeviceNameRes(scanValue)));
                intent.putExtra("add_device_scheme", VelravikDeviceUtils.getModelFromQrValue(scanValue));
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, YsAdd1Activity.class);
                intent.putExtra("velravik_camera_deviceid_key", deviceId);
                intent.putExtra("deviceTypeName", getString(VelravikDeviceUtils.getDeviceNameRes(scanValue)));
                intent.putExtra("add_device_scheme", VelravikDeviceUtils.getModelFromQrValue(scanValue));
                startActivity(intent);
            }
        }
    }

    /**
     * 打开设备设置界面
     */
    private void openDeviceSettings(String destinationDeviceId) {
        List<Device> deviceList = new LinkedList<Device>();
        // Only the first device of the sorted query is passed on, wrapped in a one-item list.
        List<Device> deviceDaoList = DeviceDao2.getInstance().queryDevicesSorted(destinationDeviceId);
        if (deviceDaoList != null && deviceDaoList.size() > 0) {
            deviceList.add(deviceDaoList.get(0));
            Intent intent = new Intent(VelravikScanResultActivity.this, DeviceSettingActivity.class);
            intent.putExtra("deviceTypeName", getString(VelravikDeviceUtils.getDeviceNameRes(scanValue)));
            intent.putExtra("add_device_scheme", VelravikDeviceUtils.getModelFromQrValue(scanValue));
            // The cast holds because deviceList was created as a LinkedList.
            intent.putExtra("add_success_device_list", (LinkedList<Device>) deviceList);
            startActivity(intent);
            // This screen closes once settings open; an empty or null query instead reports a
            // failed add and keeps it open.
            finish();
        } else {
            showAddFailed();
        }
    }

    /**
     * Adding a camera needs a login: offers to log in and opens the login screen.
     */
    private void showLoginDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    customizeDialog.dismiss();
                    Intent intent = new Intent(this, LoginActivity.class);
                    // Tells the login screen which screen sent the user there.
                    intent.putExtra("login_entry", VelravikScanResultActivity.class.getSimpleName());
                    startActivity(intent);
                });
    }

    /**
     * 检查是否已登录大拿并已绑定手机或邮箱
     */
    private boolean checkLoginAndBind() {
        // A false result from isFirstRunFlag for the current userName stops the flow at the login
        // prompt.
        if (!VelravikAccountUtils.isFirstRunFlag(this, userName)) {
            //没登录过
            showLoginDialog();
            return false;
        }
        String userId = UserAccountPreferences.getCurrentUserId(mContext);
        // The contact check uses the app's current user id, not userName, and blocks the add with
        // a dialog when it fails.
        if (!VelravikAccountUtils.hasBoundContact(userId)) {
            new CustomizeDialog(mContext).showSingleKnowBtnDialog(getString(R.string.need_bind_phone_or_email));
            return false;
        }
        return true;
    }

    /**
     * 查询设备的详细信息
     */
    private void queryDeviceInfo() {
        // With an empty id no query is made, so nothing here dismisses the dialog.
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
            deviceInfoEntity.setDeviceId(deviceId);
            // Results are moved to the main thread because the callback changes views.
            queryDevModel.obtainDeviceInfo(deviceInfoEntity).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceInfoEntity>() {
                        @Override
                        public void call(DeviceInfoEntity entity) {
                            dismissDialog();
                            if (entity != null) {
                                // Reset on every result so an earlier SELF_ADDED case does not
                                // carry over.
                                addable = true;
                                deviceInfo = entity;
                                if (entity.getAddedState() == AddedState.NOT_ADDED) {
                                    nextButton.setVisibility(View.VISIBLE);
                                } else if (entity.getAddedState() == AddedState.OTHER_ADDED) {
                                    // Kept for onResultReturn, which can show this owner when the
                                    // name lookup comes back empty or failed.
                                    ownerAccount = entity.getOwnerAccount();
                                    nextButton.setVisibility(View.GONE);
                                    tipsTextView.setVisibility(View.VISIBLE);
                                    tipsTextView.setText(getString(R.string.DEVICE_HAS_BIND));
                                } else if (entity.getAddedState() == AddedState.SELF_ADDED) {
                                    // Example: on the user's account but missing from the local
                                    // store gives noLocal true, so the button shows with addable
                                    // false and a successful bind opens settings directly.
                                    boolean noLocal = isNoLocalDevice(entity.getDeviceId());
                                    if (noLocal) {
                                        addable = false;
                                        nextButton.setVisibility(View.VISIBLE);
                                    } else {
                                        nextButton.setVisibility(View.GONE);
                                        tipsTextView.setVisibility(View.VISIBLE);
                                        tipsTextView.setText(R.string.add_ys_device_exist);
                                    }
                                }
                            } else {
                                // Any other added state changes nothing except dismissing the
                                // dialog; a null entity or an error hides the button and shows a
                                // toast.
                                showInfoFailed();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showInfoFailed();
                        }
                    });
        }
    }

    /**
     * 大拿设备获取信息失败
     */
    private void showInfoFailed() {
        dismissDialog();
        // Hiding the button keeps the user from starting an add without device info.
        nextButton.setVisibility(View.GONE);
        ToastUtil.showToast(R.string.velravik_get_device_info_fail);
    }

    /**
     * 获取要对接的界面
     */
    private Class getTargetActivity(String velravikCamerValue) {
        // Cradle and sc30pt both map to VelravikMatchActivity. Any other value, including null, maps
        // to YsAdd1Activity, since equals is called on the literal.
        if ("velravik_qrcode_scan_cradle_value".equals(velravikCamerValue)) {
            return VelravikMatchActivity.class;
        } else if ("velravik_qrcode_scan_sc30pt_value".equals(velravikCamerValue)) {
            return VelravikMatchActivity.class;
        } else {
            return YsAdd1Activity.class;
        }
    }

    /**
     * 请求位置信息
     */
    private void requestLocation() {
        //这句代码判断是否有权限
        boolean shouldWe = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean shouldWe2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        // The method returns only when both fine and coarse location are denied; with either one
        // granted the location service starts.
        if (shouldWe && shouldWe2) {
            return;
        }
        JudgeLocationUtil.startLocationService();
    }

    public final void onEventMainThread(LocationResultEvent event) {
        // A result of 0 stores the coordinates; any other result keeps the earlier values, 0.0 if
        // none has come yet.
        if (event.getResult() == 0) {
            longitude = event.getLongitude();
            latitude = event.getLatitude();
        }
    }

    /**
     * 初始化大拿添加设备回调
     */
    private void initResultCallbacks() {
        addDeviceResult = new VelravikAddDeviceResult() {
            @Override
            public void onAddDevSuccess(final String deviceId) {
                MyLogger.wulog().i("大拿绑定成功");
                dismissDialog();
                // Opens settings for the activity's deviceId, not the id this callback receives.
                openDeviceSettings(VelravikScanResultActivity.this.deviceId);
            }

            @Override
            public void onAddDevFailed(String reason, String deviceId) {
                MyLogger.jLog().d("addDevice onCommandExecFailure unbind");
                // The home binding made just before is undone so the device is not left half
                // added, and the user sees the failure toast.
                unbindHelper.unBind(mContext, VelravikScanResultActivity.this.deviceId);
                showAddFailed();
            }
        };

        // Every state-check outcome has an empty body, so state results from the presenter change
        // nothing on this screen.
        checkDeviceStateResult = new VelravikCheckDeviceStateResult() {
            @Override
            public void onDeviceCanAdd(String deviceId) {

            }

            @Override
            public void onDeviceAddedByMyself() {

            }

            @Override
            public void onDeviceAddedByOther(String userName, String deviceId) {

            }

            @Override
            public void onDeviceOffline(String deviceId) {

            }

            @Override
            public void onDeviceIdIllegal() {

            }

            @Override
            public void onDeviceStatusCheckFailed(String retMsg) {

            }
        };
    }

    /**
     * 初始化绑定与解绑回调
     */
    private void initBindCallbacks() {
        bindCallback = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long operTime, int result, UserGatewayBind userGatewayBind) {
                // Binding is stopped before the finishing check, so it ends even when the screen
                // is already closing.
                stopBind();
                if (isFinishingOrDestroyed()) return;
                if (result == 0) {
                    // 绑定成功
                    MyLogger.wulog().i("智家365绑定成功");
                    // Uses the uid that the bind reports, so the cloud add and settings use the
                    // bound id.
                    if (addable) {
                        addDeviceToCloud(uid);
                    } else {
                        openDeviceSettings(uid);
                    }
                } else {
                    MyLogger.wulog().i("智家365绑定失败");
                    showAddFailed();
                }
            }
        };

        unbindCallback = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String deviceId, long operTime, int result) {
                if (isFinishingOrDestroyed()) return;
                // deviceInfo is not null here, because startAddFlow calls unBind only after a
                // successful device query.
                if (result == 0) {
                    MyLogger.wulog().i("智家365解绑成功");
                    //添加
                    String model = DeviceDescUtils.mapModelCode(deviceInfo.getModel());
                    // The mapped model is both sent and used to pick the device kind passed as the
                    // type.
                    int type = DeviceIconUtil.getDeviceKind(model);
                    //绑定摄像机
                    bindCallback.bindCamera(VelravikScanResultActivity.this.mAppContext, deviceId,
                            VelravikScanResultActivity.this.userName,
                            "",
                            type, model,
                            loginBiz.getGlobalAccessToken(), NewDeviceAddActivity.roomId);
                } else {
                    MyLogger.wulog().i("智家365解绑失败");
                    showAddFailed();
                }
            }
        };

        unbindHelper = new DeviceUnbindRequest() {
        };
    }

    /**
     * 检查本地是否不存在该设备
     */
    private boolean isNoLocalDevice(String deviceId) {
        // Looks up the device by id and current userName; a null or empty result counts as not
        // stored locally.
        List<Device> deviceList = DeviceDao2.getInstance().queryByUserNameAndUid(deviceId, userName);
        if (deviceList == null || deviceList.size() <= 0)
            return true;
        return false;
    }

    @Override
    public void getAccessTokenFail() {
        // Login and token failures end like a failed query: dialog dismissed, button hidden, toast
        // shown.
        showInfoFailed();
    }

    @Override
    public void loginVelravikFail(String error) {
        showInfoFailed();
    }

    @Override
    public void loginVelravikSuccess() {
        // The device query runs only after a successful token login, which onResume starts.
        queryDeviceInfo();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the next button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                onNextClicked();
                break;
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (isFinishingOrDestroyed()) return;
        // The dialog is dismissed for every event, even ones that are then ignored.
        dismissDialog();
        // Only events with this command are handled. The cast below relies on such events being
        // VelravikSearchUserNameEvent.
        if (event != null && 137 == event.getCmd()) {
            if (event.isSuccess()) {
                VelravikSearchUserNameEvent velravikEvent = (VelravikSearchUserNameEvent) event;
                List<VelravikAccessTokenUserNameBean> velravikUserNameList = velravikEvent.getUserNameList();
                // With a non-empty name list, the first account's formatted name replaces the tip
                // and the method returns without changing the button.
                if (velravikUserNameList != null && velravikUserNameList.size() > 0) {
                    VelravikAccessTokenUserNameBean bean = velravikUserNameList.get(0);
                    tipsTextView.setText(getString(R.string.velravik_device_add_by_other, StringUtil2.formatUserName(bean.getUserName())));
                    return;
                }
            }
            // Lookup failed or found no names: the button is hidden and, if the query saw another
            // owner, that account is shown instead.
            nextButton.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(ownerAccount)) {
                tipsTextView.setText(getString(R.string.velravik_device_add_by_other, StringUtil2.formatUserName(ownerAccount)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies only when a device id was passed in. It runs on every resume, so returning to
        // this screen repeats the token login.
        if (StringUtil2.isNotEmpty(deviceId)) {
            // With a bound phone or email the token login runs; without one the button is shown
            // directly, and a click then stops at checkLoginAndBind's bind dialog.
            boolean needCheckLogin = VelravikAccountUtils.hasBoundContact(UserAccountPreferences.getCurrentUserId(mContext));
            if (needCheckLogin) {
                loginBiz.getVelravikAccessTokenLogin();
            } else {
                dismissDialog();
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
