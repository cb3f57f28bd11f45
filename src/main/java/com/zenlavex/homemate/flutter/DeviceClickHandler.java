/*
 * Routes a tap on a home-page device to the right screen or action, using one shared instance that
 * is rebound to whichever activity last called getInstance. handleDeviceClick runs a fixed chain
 * of checks: click throttling, scene-switch online state, trigger recording and whether a local
 * record exists. It then picks exactly one branch by device type or product category: MixPad
 * music, a Flutter route, a native control activity, an infrared device that may need remote data
 * first, or the generic device intent. The infrared path caches the first remote record from
 * KookongSDK in AcStatePreferences before opening the device, and the music path may query the
 * service status over HTTP first. Dialogs and most started activities use the bound activity. The
 * Flutter page and generic-intent paths instead start from the stack's top activity or from
 * FlutterBoost's current activity.
 */
package com.zenlavex.homemate.flutter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.idlefish.flutterboost.FlutterBoost;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.FastControlView;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.user.family.FamilyMapClassNames;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.user.thirdplatform.helper.OnAliLoginListener;
import com.zenlavex.homemate.user.thirdplatform.response.QuerySTSResponse;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 主页设备点击事件统一类
 * 后续有用到的，统一来调用一下点击事件
 */
public class DeviceClickHandler implements OnAliLoginListener {
    /**
     * Lazily created double-checked singleton; volatile so another thread that reads the field
     * sees a fully constructed instance.
     */
    private static volatile DeviceClickHandler instance;
    /**
     * The single progress dialog this instance tracks; showProgressDialog replaces it, and
     * dismissProgressDialog closes it without clearing the reference.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Rebound on every getInstance call that passes a non-null activity, so callbacks that finish
     * later use whichever activity was bound last, not necessarily the one that started the
     * request.
     */
    private FragmentActivity activity;
    /**
     * Taken once from the first activity and never updated; it is used only for the location
     * permission checks.
     */
    private Context appContext;
    private DeviceSetSelectRoomPopup roomSelectPopup;
    private ModifyDeviceTask statusHelper;
    private DeleteDeviceRequest deviceHelper;
    private int retryLimit = 3;

    private DeviceClickHandler(FragmentActivity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    private void openDevice(Device device) {
        openDeviceOrFetchIr(device, null);
    }

    /**
     * 实际的设备打开逻辑
     */
    private void openDeviceOrFetchIr(Device device, String entryFromInfo) {
        // 如果没有获取到遥控数据
        if (AcStatePreferences.getIrData(device.getDeviceId()) == null) {
            // 这里说明遥控数据丢了，重新获取
            fetchIrData(device, new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String response, final IrDataList data) {
                    // Only the first IR record is kept. It is saved under the device ID so the
                    // next click skips the fetch, and the device page opens only after the save.
                    List<IrData> irData = data.getIrDataList();
                    if (CollectionUtils.isNotEmptyCollection(irData)) {
                        IrData ird = irData.get(0);
                        AcStatePreferences.saveIrData(ird, device.getDeviceId());
                        ActivityTool.startDeviceActivity(activity, device, entryFromInfo);
                    } else {
                        // An empty record list counts as a failure: the generic FAIL toast shows
                        // and nothing opens.
                        ToastUtil.showMessage(activity.getString(R.string.FAIL));
                    }
                }


                @Override
                public void onFail(Integer code, String msg) {
                    // A failed SDK request shows a data-error toast, and the device page is not
                    // opened.
                    ToastUtil.showMessage(activity.getString(R.string.allone_error_data_tip));
                }
            });
        } else {
            // Cached IR data is present, so the device opens directly with no network call.
            ActivityTool.startDeviceActivity(activity, device, entryFromInfo);
        }
    }

    /**
     * Each call binds the instance to the given activity. The application context comes from the
     * activity that first created the instance.
     */
    public static DeviceClickHandler getInstance(FragmentActivity activity) {
        // The outer check avoids locking once the instance exists. The inner check, made while
        // holding the lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (DeviceClickHandler.class) {
                if (instance == null) {
                    instance = new DeviceClickHandler(activity);
                }
            }
        }
        // A null argument keeps the previously bound activity.
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * 查询音乐状态
     */
    private void queryMusicStatus(final Device device, boolean enableFastPanel) {
        // The response data is copied into a new MusicServiceStatus, and that object's error code
        // and list decide the outcome.
        new MusicServiceStatusQueryRequest(device.getUid()).setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                if (httpResult != null) {
                    MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                    musicServiceStatus.setData(httpResult.getData());

                    if (musicServiceStatus.getErrorCode() == 0) {
                        List<MusicStatus> data = musicServiceStatus.getData();
                        if (CollectionUtils.isNotEmptyCollection(data)) {
                            // Only the first status is used. The MixPad record passed with it is
                            // looked up separately, by the same uid and device type 114.
                            MusicStatus musicStatus = data.get(0);
                            Device mixPadDevice = DeviceDao2.getInstance().findLatestByUidType(device.getUid(), 114);
                            // Within this class the only caller passes false, so the music service
                            // is opened here. With true, an already active service would instead
                            // post a FastControlView event.
                            if (enableFastPanel) {
                                if (MusicStatusCache.isStatusActive(musicStatus)) {
                                    EventBus.getDefault().post(new FastControlView(device));
                                } else {
                                    MixPadMusicHelper.openMusicService(activity, mixPadDevice, musicStatus);
                                }
                            } else {
                                MixPadMusicHelper.openMusicService(activity, mixPadDevice, musicStatus);
                            }
                            // This return is what keeps the generic error toast below from showing
                            // after a handled status.
                            return;
                        }
                    } else {
                        MyLogger.wlog().e("errorMessage:" + musicServiceStatus.getErrorMessage());
                    }
                } else {
                    MyLogger.wlog().w("httpResult is null");
                }
                // Reached for a null result, a non-zero error code or an empty status list; all
                // three show the same error toast.
                ToastUtil.showErrorToast(1);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().w("查询MixPad音乐服务状态失败，" + "errorCode = " + errorCode + ";msg = " + msg);
                // Here the toast uses the reported error code rather than the fixed one used
                // above.
                ToastUtil.showErrorToast(errorCode);
            }
        }).request();
    }

    /**
     * 后续有用到的，统一来调用一下点击事件
     */
    public void handleDeviceClick(Device device, String entryFromInfo, boolean throttleGuard) {
        // A null device is ignored. Each early return below skips everything after it.
        if (device != null) {
            // 限制设备点击频率
            if (ClickUtil.isFastClick() && throttleGuard) {
                MyLogger.kLog().d("Click so fast,don't handle click event.");
                return;
            }

            if (DeviceTypeUtil.isSceneSwitch(device)) {
                int onlineState = DeviceTypeUtil.getOnlineStatus(device);
                // Applies to scene switches only. State 2 shows the offline-device toast, state 3
                // the all-hosts-offline toast, and any other value continues.
                if (onlineState == 2) {
                    ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                    return;
                } else if (onlineState == 3) {
                    ToastUtil.showToast(R.string.FAMILY_ALL_HOST_OFFLINE);
                    return;
                }
            }

            // The trigger is recorded before the local-record check, so a click that is rejected
            // just after is still counted.
            if (trigger.TriggerStatisticsReporter.isSupportedDeviceType(device)) {
                trigger.DeviceTriggerHandler.getInstance().recordTrigger("homePageTrigger", device);
            }
            Device localDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            // Controller-type devices pass without a local device record; their group is checked
            // in the branch further down instead.
            if (localDevice == null && !ProductManager.getInstance().isControllerType(device)) {
                ToastUtil.showErrorToast(26);
                // 刷新界面
                ViewEvent.postViewEvent("device");
                return;
            }
            int deviceType = device.getDeviceType();

            // Device type 128 goes to MixPad music. An old gateway system version shows the
            // low-version dialog and stops here.
            if (deviceType == 128) {
                if (LowSystemVersionUtil.isGatewaySystemVersionOld(device)) {
                    LowSystemVersionUtil.showLowSystemVersionDialog(activity);
                    return;
                }

                Device mixpadDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                // The version check uses the latest special device for the same uid, not the
                // clicked device. At 5.3.10 or later the Flutter music page opens; otherwise the
                // cached status is tried, and a missing or inactive one triggers an HTTP query.
                if (LowSystemVersionUtil.isSystemAtLeast5_3_10(mixpadDevice)) {
                    FlutterBoostRouter.getInstance().openMixPadMusic(mixpadDevice);
                } else {
                    //缓存判断是否开启音乐服务
                    MusicStatus status = MusicStatusCache.getStatusIfValid(device.getUid());
                    if (MusicStatusCache.isStatusActive(status)) {
                        MyLogger.kLog().i("Music service is enable.".concat(status + ",mixpadDevice:" + mixpadDevice));
                        MixPadMusicHelper.openMusicService(activity, mixpadDevice, status);
                    } else {
                        queryMusicStatus(device, false);
                    }
                }
            } else if (ProductManager.getInstance().isControllerType(device) && DeviceGroupDao.getInstance().getGroupById(device.getDeviceId()) == null) {
                // A controller whose group is no longer stored is treated like a missing device:
                // the same error toast and view event.
                ToastUtil.showErrorToast(26);
                // 刷新界面
                ViewEvent.postViewEvent("device");
                return;
            } else if (ProductManager.getInstance().isModel68cdType(device)) {
                // The Flutter page gets deviceId, uid and model under these keys. It is started
                // from the top of the activity stack, not from the bound activity, with request
                // code -1.
                HashMap<String, Object> flutterData = new HashMap<>();
                flutterData.put("deviceId", device.getDeviceId());
                flutterData.put("uid", device.getUid());
                flutterData.put("model", device.getModel());
                ActivityTool.startFlutterPage(ActivityStackManager.getInstance().getTopActivity(), FlutterPageNames.MIX_SWITCH_KEY_PAGE, flutterData, -1);
            } else if (ProductManager.isType107OrSub(device)) {
                ActivityTool.startDeviceControlActivity(activity, device);
            } else if ((ProductManager.getInstance().isSub4(device) || ProductManager.getInstance().isSub3(device))
                    && GroupMemberDao.getInstance().isGroupEmpty(device.getDeviceId())) {
                //无级调节开关如果没有组成员，则直接打开控制面板
                ActivityTool.startDeviceControlActivity(activity, device);
            } else if (ProductManager.isLocalSubDevice(device) && (!ProductManager.isSelfCompany(device))) {//红外设备特殊处理
                // Infrared devices that are not the app's own go through the cached-IR check and
                // may need an SDK fetch before opening.
                openDeviceOrFetchIr(device, entryFromInfo);
            } else {
                // The generic path builds the device's intent against FlutterBoost's current
                // activity and decides by the target class name.
                Intent intent = ActivityTool.getDeviceIntent(FlutterBoost.instance().currentActivity(), device);
                String cls = intent.getComponent().getClassName();
                // If the target would be the generic settings page and fast control is enabled for
                // the device, a FastControlView event is posted and no activity starts.
                if (BaseDeviceSettingActivity.class.getName().equals(cls) && ActivityTool.isFastControlEnabled(device)) {
                    EventBus.getDefault().post(new FastControlView(device));
                } else {
                    if (!BaseDeviceSettingActivity.class.getName().equals(cls)) {
                        // A "secondPage" score is added for every target except the generic
                        // settings page. It is added before the permission check, so a click
                        // stopped by the location dialog still scores.
                        CommonDeviceControlDao commonDeviceControlDao = new CommonDeviceControlDao();
                        commonDeviceControlDao.addDeviceScore(device.getDeviceId(), "secondPage");//增加一个分数
                    }
                    intent.putExtra("device", device);
                    intent.putExtra("is_home_click", true);
                    if (!TextUtils.isEmpty(entryFromInfo)) {
                        intent.putExtra("from", entryFromInfo);
                    }
                    // The two family map pages need location. If fine and coarse permission are
                    // both denied, the permission dialog shows and nothing starts; either one
                    // granted is enough.
                    if ((cls.equals("com.zenlavex.homemate.user.family.position.FamilyMapActivity")
                            || cls.equals(FamilyMapClassNames.FAMILY_ADDRESS_CLASS_NAME))
                            && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(appContext,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        PermissionSettingsUtil.buildLocationPermissionDialog(activity);
                        return;
                    }
                    if (intent.getComponent() != null) {
                        MyLogger.wlog().i("要跳转的二级页面：" + intent.getComponent().getClassName());
                    }
                    // Started from FlutterBoost's current activity, the same context the intent
                    // was built against.
                    FlutterBoost.instance().currentActivity().startActivity(intent);
                }
            }
        }
    }

    public void onDeviceClick(Device device, boolean throttleGuard) {
        handleDeviceClick(device, null, throttleGuard);
    }

    /**
     * Does nothing if no dialog was ever shown. dismissAllowingStateLoss lets the dismissal go
     * through even after the activity has saved its state, and any other exception is only logged.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception ex) {
                MyLogger.commLog().w("dismissDialog()-" + ex.getMessage());
            }
        }
    }

    public void fetchIrData(Device device, IRequestResult<IrDataList> result) {
        // The remote category comes from the device type and the language code from the
        // application context; the SDK result goes straight to the given callback.
        KookongSDK.getIRDataById(device.getIrDeviceId(), DeviceTypeUtil2.getRemoteCategory(device.getDeviceType()), CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), result);
    }

    public void showProgressDialog(ProgressDialogFragment.OnCancelClickListener onCancelClickListener, String message) {
        // Any dialog already showing is dismissed first, so at most one tracked dialog exists. The
        // new one shows at once on the bound activity's fragment manager, tagged with this class
        // name.
        dismissProgressDialog();
        progressDialog = new ProgressDialogFragment();
        progressDialog.setOnCancelClickListener(onCancelClickListener);
        progressDialog.setContent(message);
        progressDialog.setIsDelayedShow(false);
        progressDialog.show(activity.getSupportFragmentManager(), getClass().getName());
    }

    // ======================================== OnAliLoginListener(阿里登陆) ========================================

    @Override
    public void loginSuccess() {
        // Login results are only logged.
        MyLogger.kLog().d("ali loginSuccess()");
    }

    @Override
    public void loginFail() {
        MyLogger.kLog().d("ali loginFail()");
    }

    /**
     * The logout and STS callbacks do nothing.
     */
    @Override
    public void logoutSuccess() {

    }

    @Override
    public void logoutFail() {

    }

    @Override
    public void onGetStsInfo(QuerySTSResponse.SecurityBean securityBean, Device device) {

    }
}
