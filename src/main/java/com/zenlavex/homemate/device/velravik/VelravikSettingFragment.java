/*
 * Shows and edits the settings of one camera, using the home account's device record (`device`)
 * and the camera SDK's device (`velravikDevice`). onViewCreated decides ownership, binds and hides
 * rows, then calls loadData either directly or after an SDK login. For owners, loadData requests
 * the flip setting; on success that goes on to the alarm query and then, in showOpenSoundLevel, to
 * video quality, Wi-Fi, time and power frequency. Cloud info and firmware version load alongside,
 * and a broadcast receiver tracks upgrade progress. Row clicks open sub-pages whose results come
 * back by request code in onActivityResult; deleting first removes the device on the camera side,
 * then from the home account.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.velravik.cloud.CloudDetailState;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.device.service.request.GetFlipRequest;
import com.velravik.sdk.device.service.request.GetVideoQualityRequest;
import com.velravik.sdk.device.service.request.GetWifiRequest;
import com.velravik.sdk.device.service.response.GetFlipResponse;
import com.velravik.sdk.device.service.response.GetVideoQualityResponse;
import com.velravik.sdk.device.service.response.GetWifiResponse;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.sdk.utils.MetaDataUtil;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.util.VelravikFirmWareUtil;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.camera.velravik.setting.PowerFreqModelImpl;
import com.zenlavex.homemate.camera.velravik.setting.PowerFreqPresenter;
import com.zenlavex.homemate.camera.velravik.setting.PowerFreqPresenterImpl;
import com.zenlavex.homemate.camera.velravik.setting.PowerFreqResult;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingModelImpl;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingPresenter;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingPresenterImpl;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingResult;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.velravik.model.impl.VelravikAlarmRepository;
import com.zenlavex.homemate.device.velravik.model.impl.VelravikDeviceInfoRepository;
import com.zenlavex.homemate.device.velravik.presenter.impl.CloudInfoPresenterImpl;
import com.zenlavex.homemate.device.velravik.presenter.impl.VelravikAlarmPresenter;
import com.zenlavex.homemate.device.velravik.presenter.impl.DeviceSettingsPresenterImpl;
import com.zenlavex.homemate.device.velravik.util.DeviceServiceTypeResolver;
import com.zenlavex.homemate.device.velravik.util.ProductTypeMapper;
import com.zenlavex.homemate.device.manage.edit.DeviceAlarmDelayTimeSetActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.DriftCameraUpdateEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.CameraHomeDriftPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;

import de.greenrobot.event.EventBus;

import device.presenter.AlarmController;
import device.presenter.DeviceListPresenter;
import device.presenter.DevicePresenter;

import app.view.AlarmLevelView;
import app.view.CloudInfoView;
import app.view.FirmwareView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Settings screen for a Velravik camera. Owners get the full list of settings. Shared devices see
 * only the name, the share source and the device info.
 */
public class VelravikSettingFragment
        extends VelravikBaseFragment
        implements AlarmLevelView, CloudInfoView, FirmwareView {
    private static final String TAG = "VelravikSettingFragment";

    private static final int LEVEL_ZERO = 0;
    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_TWO = 2;

    /**
     * Channel number sent with every flip, Wi-Fi and video quality request made here.
     */
    private static final int CHANNEL_NO = 1;

    /**
     * Display text for the flip state, not the SDK enum. It is set from the flip response or the
     * rotation page's result, and passed back to that page as the current value.
     */
    private String pictureRotation;//翻转
    /**
     * Quality level that setPictureFrameValueText buckets into low, middle or high. It is also
     * cached per device in VelravikSharePreference.
     */
    private int pictureFrame;//画质
    /**
     * Passed to the detection page on request code 20 and replaced by that page's result.
     */
    private AlarmLevel motionAlarmLevel;//移动侦测
    private AlarmLevel soundAlarmLevel;//声音侦测
    /**
     * Current ROM version. It is null until firmware info arrives, then reset to an empty string
     * and filled only when the info is for this camera; it is passed to the device info page.
     */
    private String firmwaveVersion;
    /**
     * Device time formatted to minutes. It is sent to the time page as its current value.
     */
    private String timeText;//时间
    /**
     * Filled only by onGetTimeZone. It is never displayed here, only passed to the time page.
     */
    private String timeZone;


    /**
     * Last known frequency. onActivityResult assigns it and so does setPowerFrequencyText; a null
     * result from either source leaves it unchanged.
     */
    private PowerFrequency powerFrequency;//电源频率
    /**
     * Read from the local settings table on every onResume and handed to the alarm delay page.
     */
    private int alarmDelaySeconds;//警报延迟
    /**
     * Set by the upgrade receiver while progress state 2 is reported. While true,
     * startSettingActivity refuses every sub-page and the firmware row will not reopen the upgrade
     * dialog.
     */
    private boolean upgrading = false;
    private boolean upgradeStarted = false;
    /**
     * Set when the cloud row is tapped and never cleared. From then on, every updateCloudState
     * call also opens the cloud service web page.
     */
    private boolean cloudRequested = false;
    /**
     * Result of comparing the current and newest ROM versions. It decides whether a tap on the
     * firmware row shows the upgrade dialog or reloads version info.
     */
    private boolean firmwareNeedUpgrade = false;
    /**
     * True when the current user is not the family admin. It must be set before bindViews, which
     * hides the owner rows based on it, and before loadData, which then loads nothing.
     */
    private boolean notOwner; //是否是分享设备
    /**
     * Read from the fragment arguments. It chooses between logging in first and loading directly.
     */
    private boolean startedByLongClick;//是否通过长按进入的设置页面
    /**
     * Copied in bindViews. The room change reads it to decide whether to send extAddr.
     */
    private int deviceType; //设备类型

    private LinearLayout deviceNameLayout;//设备名称布局
    private TextView deviceNameText;//设备名称
    private ImageView deviceNameArrow;//设备名称箭头
    private LinearLayout shareSourceLayout;//分享来源布局
    private CustomItemView roomItemView;//房间布局
    private DeviceSetSelectRoomPopup roomSelectPopup;//房间选择布局
    /**
     * Container for the owner-only settings. It is hidden as a whole for shared devices.
     */
    private LinearLayout ownerSettingLayout;//拥有者设置布局
    private LineView pictureRotationLine;//翻转线条
    private LinearLayout pictureRotationLayout;//翻转布局
    private TextView pictureRotationValue;//翻转显示值
    private LineView pictureFrameLine;//画面线条
    private LinearLayout pictureFrameLayout;//画质布局
    private TextView pictureFrameValue;//画质值
    private LinearLayout motionDetectLayout;//移动侦测布局
    private TextView motionDetectValue;//移动侦测值
    private LinearLayout soundDetectionParentLayout;//声音布局
    private LinearLayout soundDetectionLayout;//声音详情布局
    private TextView soundDetectionValue;//声音值
    private LinearLayout powerFrequencyLayout;//电源频率布局
    private TextView powerFrequencyText;//电源频率显示
    private LinearLayout alarmDelayLayout;//警报延迟布局
    private TextView alarmDelayText;//警报延迟显示
    private LinearLayout setTimeLayout;//时间布局
    private TextView timeValueText;//时间显示值


    /**
     * Newest ROM version from the last matching firmware info, or null. After a successful upgrade
     * (receiver state 0) it is shown as the current version.
     */
    private String newestRomVersion;
    /**
     * Stored only when the firmware info matches this camera. showUpgradeDialog reads its change
     * log and sends it as JSON to the upgrade service.
     */
    private DevFirmwaveInfo firmwaveInfo;//固件信息

    private int upgradeState = 0;
    private LinearLayout firmwareUpgradeLayout;//固件升级布局
    private TextView firmwareUpgradeValue;//固件升级值
    private TextView firmwareUpgradeTips;//固件升级说明
    private TextView currentRomVersionText;//当前固件版本
    /**
     * Wi-Fi ESSID reported by the camera. It stays null if the query fails and becomes an empty
     * string on a null response; it is passed to the device info page.
     */
    private String connectWifi;

    private LinearLayout cloudServiceLayout;//云服务布局
    private TextView validityText;//云服务有效期
    private TextView cloudStateText;//云服务值
    /**
     * Last cloud info whose device id matched this camera. A later list with no match keeps the
     * earlier value.
     */
    private DeviceCloudInfo cloudInfo;//云服务信息

    private TextView deviceInfoText;//设备信息
    private Button deleteButton;//删除

    /**
     * Created lazily by whichever of loadFirmwareVersion or deleteDevice runs first, then shared
     * by both.
     */
    DevicePresenter devicePresenter;
    /**
     * Rebuilt on every showRoomSelector call. The reused popup reads this field at selection time,
     * so it always uses the newest task.
     */
    private ModifyDeviceTask roomModel;
    /**
     * Built in onViewCreated. onDeviceDeleted uses it for the second, home-account step of a
     * delete.
     */
    private DeleteDeviceRequest deleteModel;
    private AlarmController operationPresenter;
    DeviceListPresenter cloudPresenter;
    private TimeSettingPresenter timeSettingPresenter;
    private PowerFreqPresenter powerFreqPresenter;
    private String roomName;

    /**
     * Null until registerFirmwareReceiver runs. That null check prevents a second registration and
     * tells onDestroy whether to unregister.
     */
    private FirmwareUpgradeReceiver firmwareReceiver;//软件固件升级接收器


    /**
     * 根据图片范围设置图片质量
     *
     * @param level 图片质量范围
     */
    private void setPictureFrameValueText(int level) {
        // Buckets the level into thresholds: 1–30 is low, 31–60 middle, 61–100 high. For example,
        // 45 shows the middle text. Zero, negative values or values above 100 leave the previous
        // text in place.
        if (level > 0 && level <= 30) {
            pictureFrameValue.setText(R.string.alarm_low);
        } else if (level > 30 && level <= 60) {
            pictureFrameValue.setText(R.string.alarm_middle);
        } else if (level > 60 && level <= 100) {
            pictureFrameValue.setText(R.string.alarm_high);
        }
    }

    /**
     * 更新云服务状态
     *
     * @param info
     */
    private void updateCloudState(DeviceCloudInfo info) {
        // Only NEAR_EXPIRE and OPENED_NORMAL count as active for display. Null info, HAS_EXPIRED
        // and every other state show the enable text and hide the validity line.
        if (info != null && (info.getCloudState() == CloudDetailState.NEAR_EXPIRE ||
                info.getCloudState() == CloudDetailState.OPENED_NORMAL)) {
            MyLogger.kLog().i("该设备已开通云服务");
            cloudStateText.setText(R.string.velravik_cloud_service_renew);//云服务
            validityText.setVisibility(View.VISIBLE);
            // The expiry time is formatted with TimeUtil and inserted into the validity template
            // through String.format.
            Object[] objects = {TimeUtil.formatDateWithPattern(info.getCloudInfo().getExpireTime())};
            validityText.setText(String.format(getString(R.string.velravik_cloud_service_validity), objects));//过期时间
        } else {
            MyLogger.kLog().i("该设备未开通云服务");
            cloudStateText.setText(R.string.velravik_cloud_service_enable);
            validityText.setVisibility(View.GONE);
        }
        //请求跳转webView加载h5页面
        if (cloudRequested) {
            // The web page opens only after the user has tapped the cloud row. A null info is only
            // logged, and no page opens.
            if (info != null) {
                if (info.getCloudState() == CloudDetailState.NEAR_EXPIRE ||
                        info.getCloudState() == CloudDetailState.OPENED_NORMAL ||
                        info.getCloudState() == CloudDetailState.HAS_EXPIRED) {
                    // HAS_EXPIRED shows the enable text above but goes to the update-service page
                    // together with the existing states. Every other state goes to the add-service
                    // page, which also needs the device id and the service type.
                    OrderDetailWebViewActivity.startActivityForUpdateService(getActivity(), info.getCloudInfo(),
                            info.getDevice().getAlias(), ProductTypeMapper.getProductTypes(info.getDevice().getDeviceType()), false, 0);
                } else {
                    //开通云服务得传入设备类型
                    OrderDetailWebViewActivity.startActivityForAddService(getActivity(), info.getDevice().getDeviceId()
                            , DeviceServiceTypeResolver.getServiceType(info.getDevice()),
                            info.getDevice().getAlias(), ProductTypeMapper.getProductTypes(info.getDevice().getDeviceType()), false, 0);
                }
            } else {
                MyLogger.kLog().w("info is null.");
            }
        }
    }

    /**
     * 选择房间
     */
    private void showRoomSelector() {
        // The model is recreated before the popup is shown. The popup itself is built only once
        // and reused on later taps.
        initRoomModel();
        if (roomSelectPopup == null) {
            roomSelectPopup = new DeviceSetSelectRoomPopup(getActivity()) {
                @Override
                public void onSelect(Floor floor, Room room) {
                    MyLogger.kLog().d("floor:" + floor + ",room:" + room);
                    // Uses the picked room's id only when a room was picked and it is visible in
                    // the current family; otherwise the current family id is stored as the room
                    // id. The local device is changed before the request, and the failure handler
                    // in initRoomModel restores the stored room id.
                    device.setRoomId(room != null && RoomUtil.isRoomVisible(room, FamilyHelper.getCurrentFamilyId()) ? room.getRoomId() : FamilyHelper.getCurrentFamilyId());
                    showLoading2();
                    // extAddr is sent only for special type 2, air conditioner type or the E1b7
                    // model; for every other device it is null.
                    String extAddr = (!DeviceTypeUtil.isSpecialType2(deviceType) && !DeviceTypeUtil.isAirConditionerType(device) && !ProductManager.isModelE1b7(device)) ? null : device.getExtAddr();
                    roomModel.modifyDevice(device.getUid(), UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getStaticContext()),
                            device.getDeviceName(), device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(),
                            device.getDeviceId(), extAddr);
                }
            };
        }
        // Passes the device's current room id to the popup.
        roomSelectPopup.show(device.getRoomId());
    }

    /**
     * 返回主界面
     */
    private void returnToMainActivity() {
        // Starts MainActivity and finishes the host activity. It runs after a successful delete,
        // because this settings page no longer has a device to show.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 更新固件版本显示是否升级
     *
     * @param hasNewRom
     */
    private void setFirmwareUpgradeText(boolean hasNewRom) {
        if (hasNewRom) {
            firmwareUpgradeValue.setText(R.string.about_update_has);
        } else {
            firmwareUpgradeValue.setText(R.string.rom_version_is_newest);
        }
    }

    /**
     * Null device gives false. A true result hides the sound detection row in bindViews.
     */
    private boolean isSupportedModel(Device device) {
        if (device != null) {
            return ProductManager.isSpecialModelAny(device.getModel());
        }
        return false;
    }

    /**
     * 加载固件版本信息
     */
    private void loadFirmwareVersion() {
        List<String> dids = new ArrayList<>();
        dids.add(device.getUid());
        // Created with this fragment as its view, so the presenter reports firmware results back
        // to the FirmwareView methods here.
        if (devicePresenter == null) {
            devicePresenter = new DeviceSettingsPresenterImpl(getActivity(), new VelravikDeviceInfoRepository(), this);
        }
        // Only the uid is passed to the presenter.
        devicePresenter.loadFirmwaveVersion(device.getUid());
    }

    /**
     * 删除设备
     *
     * @param dids uid
     */
    private void deleteDevice(String dids) {
        if (devicePresenter == null) {
            devicePresenter = new DeviceSettingsPresenterImpl(getActivity(), new VelravikDeviceInfoRepository(), this);
        }
        // Step one of a delete, on the camera platform side; the core code comes from the app's
        // manifest metadata via MetaDataUtil. The fragment's onDeviceDeleted and
        // onDeviceDeletedFail handle the outcome.
        devicePresenter.deleteDevice(dids, MetaDataUtil.getCoreCode(getActivity()));
    }

    //删除失败提示
    private void showDeleteFailure() {
        // Closes the loading dialog before the failure toast, so the user can retry.
        dismissLoading();
        ToastUtil.showToastWithDuration(R.string.device_delete_failure, Toast.LENGTH_SHORT);
    }


    /**
     * A null list gives an immutable empty list. Otherwise only devices that are both the user's
     * own and video devices are kept, in their input order.
     */
    private List<com.velravik.sdk.platform.entity.device.Device> filterVideoDevices(List<com.velravik.sdk.platform.entity.device.Device> devices) {
        if (devices == null) {
            return Collections.emptyList();
        }
        List<com.velravik.sdk.platform.entity.device.Device> videoDevices = new ArrayList<>();
        for (com.velravik.sdk.platform.entity.device.Device elem : devices) {
            if (DeviceHelper.isMyDevice(elem) && DeviceHelper.isVideoDevice(elem)) {
                videoDevices.add(elem);
            }
        }
        return videoDevices;
    }

    /**
     * 刷新警报延迟
     *
     * @param device 安全设备
     */
    private void refreshAlarmDelay(Device device) {
        // Reads the stored "alarm_delay_time" setting as seconds. For example, 0 shows "no
        // choice", 120 is a whole number of minutes and is shown as 2 in the minutes format, and
        // 90 is shown as 90 in the seconds format. A missing setting also shows "no choice".
        DeviceSetting deviceAlarmTime = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "alarm_delay_time");
        if (deviceAlarmTime != null) {
            alarmDelaySeconds = Integer.valueOf(deviceAlarmTime.getParamValue());
            if (alarmDelaySeconds == 0) {
                alarmDelayText.setText(getString(R.string.no_choice));
            } else if (alarmDelaySeconds % 60 == 0) {
                alarmDelayText.setText(String.format(getString(R.string.alarm_delay_time), alarmDelaySeconds / 60));
            } else {
                alarmDelayText.setText(String.format(getString(R.string.bind_select_delay_time), alarmDelaySeconds));
            }
        } else {
            alarmDelayText.setText(getString(R.string.no_choice));
        }
    }

    /**
     * The single camera device is wrapped in a list and filtered, so shared or non-video devices
     * never reach the cloud presenter. An empty result goes straight to updateCloudState(null).
     */
    private void loadCloudInfo() {
        if (cloudPresenter == null) {
            cloudPresenter = new CloudInfoPresenterImpl(this);
        }
        List<com.velravik.sdk.platform.entity.device.Device> devices = new ArrayList<>();
        devices.add(velravikDevice);
        devices = filterVideoDevices(devices);
        if (!CollectionUtils.isEmptyCollection(devices)) {
            cloudPresenter.showDeviceList(devices);
        } else {
            updateCloudState(null);
        }
    }

    /**
     * The fragment itself handles each click in onClick. Rows hidden for shared devices still get
     * listeners but cannot be tapped while gone.
     */
    private void initListener() {
        deviceNameLayout.setOnClickListener(this);
        pictureRotationLayout.setOnClickListener(this);
        pictureFrameLayout.setOnClickListener(this);
        motionDetectLayout.setOnClickListener(this);
        soundDetectionLayout.setOnClickListener(this);
        firmwareUpgradeLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deviceInfoText.setOnClickListener(this);
        cloudServiceLayout.setOnClickListener(this);
        roomItemView.setOnClickListener(this);
        powerFrequencyLayout.setOnClickListener(this);
        alarmDelayLayout.setOnClickListener(this);
        setTimeLayout.setOnClickListener(this);
    }

    /**
     * Initialises the SDK before logging in. Without a network it only closes the loading dialog
     * and loads nothing, with no retry. With a network, login success reaches loadData through
     * loginVelravikSuccess.
     */
    private void checkNetworkAndLoad() {
        VelravikSdkManager.getInstance().initSdk(context);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            dismissLoading();
        } else {
            upgradeState = 0;
            loginToVelravik();
        }
    }

    private void loadFlipSetting() {
        // An offline or missing camera ends the whole chain here. The alarm, sound, quality,
        // Wi-Fi, time and power frequency loads all hang off this request's success.
        if (velravikDevice == null || velravikDevice.getOnlineType() == OnlineType.OFFLINE) {
            dismissLoading();
            return;
        }
        GetFlipRequest getFlipRequest = new GetFlipRequest();
        getFlipRequest.setCh_no(CHANNEL_NO);
        Velravik.get().getDeviceSdk().command()
                .getFlip(velravikDevice.getCmdDeviceInfo(), getFlipRequest)
                .subscribeOn(Schedulers.newThread())//绑定订阅线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetFlipResponse>() {
                    @Override
                    public void call(GetFlipResponse getFlipResponse) {
                        FlipType flipType = getFlipResponse.getFlip_type();
                        // A flip type outside these four cases leaves pictureRotation at its
                        // previous value.
                        switch (flipType) {
                            case UPRIGHT:
                                pictureRotation = getString(R.string.positive_position);
                                break;
                            case VERTICAL:
                                pictureRotation = getString(R.string.vertical_rotation);
                                break;
                            case HORIZONTAL:
                                pictureRotation = getString(R.string.flip_horizontal);
                                break;
                            case TURN180:
                                pictureRotation = getString(R.string.rotation_180);
                                break;
                        }
                        pictureRotationValue.setText(pictureRotation);
                        // Only a successful flip read continues to the alarm query. The error
                        // branch below just logs and closes the loading dialog.
                        queryDeviceStateAsync();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyLogger.hlog().e(throwable);
                        dismissLoading();
                    }
                });
    }


    /**
     * 加载设备设置信息
     */
    private void loadData() {
        // Shared devices and a missing Velravik device load nothing. The firmware receiver is then
        // never registered, which onDestroy allows for.
        if (velravikDevice == null || notOwner) {
            dismissLoading();
            return;
        }

        // Cloud info and firmware version below are requested right away and do not wait for this
        // chain.
        loadFlipSetting();

        // 加载云信息
        loadCloudInfo();
        // 加载固件版本信息
        loadFirmwareVersion();

        // Registration happens after the loads are requested. It is reached again if loadData runs
        // a second time, such as after a re-login, and the guard inside stops a second
        // registration.
        registerFirmwareReceiver();
    }


    /**
     * Result 0 is success: the home drift flag for this device is cleared, a toast shows, and the
     * app returns to MainActivity. Any other result shows a failure toast, unless the fragment has
     * already lost its activity.
     */
    private void initDeleteModel() {
        deleteModel = new DeleteDeviceRequest(getActivity()) {
            @Override
            public void onDeleteDeviceResult(String deviceId, long serial, int result) {
                if (result == 0) {

                    if (device != null) {
                        CameraHomeDriftPrefs.setCameraHomeDriftShown(device.getDeviceId(), false);
                    }


                    ToastUtil.showToastWithDuration(R.string.device_delete_success, Toast.LENGTH_SHORT);
                    dismissLoading();
                    returnToMainActivity();
                } else {
                    if (getActivity() == null) {
                        return;
                    }
                    dismissLoading();
                    ToastUtil.showToastWithDuration(R.string.device_delete_failure, Toast.LENGTH_SHORT);
                }
            }
        };
    }


    /**
     * On result 0 the room label is refreshed, and if the home drift view was on for this camera
     * it is switched off and a "device" view event is posted. On failure the room id set
     * optimistically in onSelect is rolled back to the stored device's value, and an error toast
     * is shown for the result code.
     */
    private void initRoomModel() {
        roomModel = new ModifyDeviceTask(ViHomeProApp.getStaticContext()) {
            @Override
            public void onModifyDeviceResult(String deviceId, long serial, int result) {
                dismissLoading();
                if (result == 0) {
                    roomName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
                    roomItemView.setRightText(roomName);

                    if (CameraHomeDriftPrefs.isCameraHomeDriftShown(device.getDeviceId())) {
                        MyLogger.wlog().i(device.getDeviceId() + " 设置悬浮关闭 -----");
                        CameraHomeDriftPrefs.setCameraHomeDriftShown(device.getDeviceId(), false);
                        MyLogger.wlog().i(device.getDeviceName() + " change room and set drift " + CameraHomeDriftPrefs.isCameraHomeDriftShown(device.getDeviceId()));
                        ViewEvent.postViewEvent("device");
                    }
                } else {
                    Device storedDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                    if (storedDevice != null) {
                        device.setRoomId(storedDevice.getRoomId());
                    }
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    /**
     * Must run after notOwner is set. Sc12 devices lose the rotation and picture quality rows with
     * their divider lines, and special models lose the sound detection row.
     */
    private void bindViews(View view) {
        deviceNameLayout = (LinearLayout) view.findViewById(R.id.deviceName);//设备命名布局
        roomItemView = (CustomItemView) view.findViewById(R.id.selectRoomLayout);//房间布局
        shareSourceLayout = (LinearLayout) view.findViewById(R.id.ll_share_soure);//分享来源布局
        pictureRotationLayout = (LinearLayout) view.findViewById(R.id.ll_picture_rotation);//翻转布局
        ownerSettingLayout = (LinearLayout) view.findViewById(R.id.ll_owner_setting);//拥有者设置布局
        pictureFrameLayout = (LinearLayout) view.findViewById(R.id.ll_picture_frame);//画质布局
        motionDetectLayout = (LinearLayout) view.findViewById(R.id.ll_motion_detect);//移动侦测布局
        soundDetectionLayout = (LinearLayout) view.findViewById(R.id.ll_sound_detection);//声音布局
        firmwareUpgradeLayout = (LinearLayout) view.findViewById(R.id.ll_firmware_upgrade);//固件升级布局
        deviceNameArrow = (ImageView) view.findViewById(R.id.iv_device_name_arrow);//设备名称右边箭头
        deviceInfoText = (TextView) view.findViewById(R.id.deviceInfoTextView);//设备信息
        currentRomVersionText = (TextView) view.findViewById(R.id.tv_current_rom_version);//当前固件rom
        deleteButton = (Button) view.findViewById(R.id.deleteButton);//删除键
        deviceNameText = (TextView) view.findViewById(R.id.deviceNameTextView);//设备名
        pictureRotationValue = (TextView) view.findViewById(R.id.tv_picture_rotation_value);//翻转的值
        pictureFrameValue = (TextView) view.findViewById(R.id.tv_picture_frame_value);//画质的值
        motionDetectValue = (TextView) view.findViewById(R.id.tv_motion_detect_value);//移动侦测的值
        soundDetectionValue = (TextView) view.findViewById(R.id.tv_sound_detection_value);//声音侦测的值
        firmwareUpgradeValue = (TextView) view.findViewById(R.id.tv_firmware_upgrade_value);//固件升级值
        firmwareUpgradeTips = (TextView) view.findViewById(R.id.tv_firmware_upgrade_tips);
        powerFrequencyLayout = (LinearLayout) view.findViewById(R.id.ll_power_frequency);//电源频率布局
        alarmDelayLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_delay);//警报延迟布局
        setTimeLayout = (LinearLayout) view.findViewById(R.id.ll_set_time);//时间布局
        powerFrequencyText = (TextView) view.findViewById(R.id.tv_power_frequency);//电源频率值
        alarmDelayText = (TextView) view.findViewById(R.id.tv_alarm_delay);//警报延迟值
        timeValueText = (TextView) view.findViewById(R.id.tv_time_value);//时间值
        pictureRotationLine = (LineView) view.findViewById(R.id.line_picture_rotation);//翻转布局下的线
        pictureFrameLine = (LineView) view.findViewById(R.id.line_picture_frame);//画面质量布局下的线
        cloudServiceLayout = (LinearLayout) view.findViewById(R.id.ll_cloud_service);//云服务布局
        validityText = (TextView) view.findViewById(R.id.tv_term_of_validity);//云服务期限
        cloudStateText = (TextView) view.findViewById(R.id.tv_cloud_service_state);//云服务状态
        soundDetectionParentLayout = (LinearLayout) view.findViewById(R.id.ll_sound_detection_parent);//声音侦测父布局


        //隐藏翻转布局
        if (VelravikDeviceUtils.isSc12Device(device)) {
            pictureRotationLayout.setVisibility(View.GONE);
            pictureRotationLine.setVisibility(View.GONE);
        }

        //隐藏画面质量布局
        if (VelravikDeviceUtils.isSc12Device(device)) {
            pictureFrameLayout.setVisibility(View.GONE);
            pictureFrameLine.setVisibility(View.GONE);
        }

        //隐藏声音侦测布局
        if (isSupportedModel(device)) {
            soundDetectionParentLayout.setVisibility(View.GONE);
        }


        //如果不是设备拥有者，去除下面的布局
        if (notOwner) {
            roomItemView.setVisibility(View.GONE);
            ownerSettingLayout.setVisibility(View.GONE);
            firmwareUpgradeLayout.setVisibility(View.GONE);
            deviceNameArrow.setVisibility(View.GONE);
            cloudServiceLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            shareSourceLayout.setVisibility(View.GONE);
        }

        if (device != null) {
            // The name is read from the host activity's device field, so the host must be a
            // VelravikSettingActivity.
            deviceNameText.setText(((VelravikSettingActivity) getActivity()).device.getDeviceName());
        }

        // Called on device without a null check, so device must be set by this point.
        deviceType = device.getDeviceType();//设备类型赋值

        //设备所属房间赋值
        roomName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
        roomItemView.setRightText(roomName);
    }


    // 通过ActivityManager.getRunningServices()判断服务是否在运行
    public static boolean isServiceRunning(Context mContext, String className) {
        // Compares class names against at most the first 30 running services that ActivityManager
        // returns. Since Android 8 this call lists only the app's own services, which covers the
        // upgrade service it is used for.
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList =
                activityManager.getRunningServices(30);
        // An empty service list means not running.
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    /**
     * Every setting page is refused while the firmware upgrade runs. Pages open inside
     * VelravikSettingActivity, which is told which fragment to show by its simple class name. An
     * extra is added only when both its key and its value are non-null.
     */
    private void startSettingActivity(Class<?> cls, int requestCode, String key1, String value1, String key2, Serializable value2) {
        // Every sub-page is refused with a toast while an upgrade is running. The request code
        // given here comes back to onActivityResult.
        if (upgrading) {
            //固件升级中，系统稍忙，请稍后....
            ToastUtil.showToast(R.string.rom_upgrading_try_later);
            return;
        }

        Intent intent = new Intent(getActivity(), VelravikSettingActivity.class);
        intent.putExtra("device", device);
        // The host activity picks the fragment to show from this simple class name.
        intent.putExtra("fragment_name", cls.getSimpleName());
        if (key1 != null && value1 != null) {
            //保存界面文本值
            intent.putExtra(key1, value1);
        }
        if (key2 != null && value2 != null) {
            //保存界面状态值
            intent.putExtra(key2, value2);
        }
        startActivityForResult(intent, requestCode);
    }


    /**
     * 使用摄像头的wifi查询方法
     */
    private void loadWifi() {
        // Only a successful reply is handled. Errors are dropped silently, leaving connectWifi
        // unchanged.
        GetWifiRequest getWifiRequest = new GetWifiRequest();
        getWifiRequest.setCh_no(CHANNEL_NO);
        Velravik.get().getDeviceSdk().command().getWifi(velravikDevice.getCmdDeviceInfo(), getWifiRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetWifiResponse>() {
                    @Override
                    public void call(GetWifiResponse getWifiResponse) {
                        // A reply that arrives after the fragment has lost its activity is
                        // ignored.
                        if (getActivity() == null) {
                            return;
                        }
                        dismissLoading();
                        // A null response becomes an empty string, so the device info page gets a
                        // non-null value.
                        connectWifi = getWifiResponse != null ?
                                getWifiResponse.getEssid() : "";
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * 异步请求设备信息
     */
    private void queryDeviceStateAsync() {
        // The presenter is built once, with this fragment as its AlarmLevelView, and reused on
        // later calls.
        if (operationPresenter == null) {
            operationPresenter =
                    new VelravikAlarmPresenter(new VelravikAlarmRepository(), this);
        }
        // Called with the camera's device id and the value 1.
        operationPresenter.setAlarmSwitch(velravikDevice.getDeviceId(), 1);
    }

    /**
     * The cached level is shown first, so the row has a value before the camera replies; the reply
     * then replaces both the display and the cache.
     */
    private void loadVideoQuality() {
        pictureFrame = VelravikSharePreference.getPictureFrame(getActivity(), velravikDevice.getDeviceId());
        setPictureFrameValueText(pictureFrame);
        GetVideoQualityRequest getVideoQualityRequest = new GetVideoQualityRequest();
        getVideoQualityRequest.setCh_no(CHANNEL_NO);
        Velravik.get().getDeviceSdk().command().getVideoQuality(velravikDevice.getCmdDeviceInfo(), getVideoQualityRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetVideoQualityResponse>() {
                    @Override
                    public void call(GetVideoQualityResponse getVideoQualityResponse) {
                        MyLogger.hlog().i("the video quality is :" + getVideoQualityResponse.getVideo_quality());
                        //加载
                        if (!isFragmentWork()) {
                            return;
                        }
                        pictureFrame = getVideoQualityResponse.getVideo_quality();
                        VelravikSharePreference.setPictureFrame(getActivity(), velravikDevice.getDeviceId(), getVideoQualityResponse.getVideo_quality());
                        setPictureFrameValueText(pictureFrame);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyLogger.hlog().e(throwable);
                    }
                });
    }

    /**
     * 使用摄像头的频率获取方法
     */
    private void loadPowerFrequency() {
        // Built once and reused. Only the load result is used here; the set-success callback is
        // left empty because setting happens on the frequency page.
        if (powerFreqPresenter == null) {
            powerFreqPresenter = new PowerFreqPresenterImpl(new PowerFreqModelImpl(), new PowerFreqResult() {
                @Override
                public void onGetPowerFreq(PowerFrequency powerFrequency) {
                    if (!isFragmentWork()) {
                        return;
                    }
                    // A null frequency is ignored inside setPowerFrequencyText.
                    setPowerFrequencyText(powerFrequency);
                }

                @Override
                public void onSetPowerfreqSucc(PowerFrequency powerFrequency) {
                }

                @Override
                public void showError(String error) {
                    MyLogger.wlog().w("加载摄像头电源频率失败；err = " + error);
                }
            });
        }
        powerFreqPresenter.loadData(velravikDevice.getDeviceId());
    }

    /**
     * Built once and reused. It is also called again when the time page returns with request code
     * 23, to show the updated device time.
     */
    private void loadTimeSetting() {
        if (timeSettingPresenter == null) {
            timeSettingPresenter = new TimeSettingPresenterImpl(
                    new TimeSettingModelImpl(), new TimeSettingResult() {
                @Override
                public void onGetTime(long timeSeconds) {
                    if (!isFragmentWork()) {
                        return;
                    }
                    // The device time arrives in seconds and is shown with minute precision.
                    timeText = DateTimeUtil.formatDateMinuteFromSeconds(timeSeconds);
                    timeValueText.setText(timeText);
                }

                @Override
                public void onSetTimeSucc() {

                }

                @Override
                public void onGetTimeZone(String timeZone) {
                    // Kept only to pass to the time page; nothing is displayed for it.
                    VelravikSettingFragment.this.timeZone = timeZone;
                }

                @Override
                public void showError(String error) {
                    MyLogger.wlog().w("加载摄像头时区失败，err = " + error);
                }

                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }
            });
        }
        timeSettingPresenter.loadData(velravikDevice.getDeviceId());
    }


    private void registerFirmwareReceiver() {
        // Guards against a second registration when loadData runs again.
        if (firmwareReceiver != null) {
            return;
        }
        firmwareReceiver = new FirmwareUpgradeReceiver();
        IntentFilter upgradeAction = new IntentFilter();
        upgradeAction.addAction("FIRMWARE_UPGRADE_ACTION");
        // From Android 8 on, the flags overload registers the receiver as not exported, so
        // broadcasts from other apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(firmwareReceiver, upgradeAction,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(firmwareReceiver, upgradeAction);
        }
    }


    /**
     * 固件升级弹出框
     */
    private void showUpgradeDialog() {
        // Reads the change log from firmwaveInfo, which is set together with firmwareNeedUpgrade
        // in showFirmwareInfo. The first button has no listener of its own.
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.firmware_upgrade));
        dialog.showTwoBtnCustomDialog(firmwaveInfo.getNewestFirmwaveInfo().getRomChangeLog(),
                getString(R.string.begin_upgrade),
                new OnBtnClickL[]{
                        null,
                        new OnBtnClickL() {//开始更新
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // The upgrade service is started only if it is not already
                                // running. It gets the camera id and the firmware info as JSON,
                                // and its progress comes back through the FIRMWARE_UPGRADE_ACTION
                                // broadcast.
                                if (!isServiceRunning(getActivity(), VelravikFirmWareUpgradeService.class.getName())) {
                                    Intent intent = new Intent(getActivity(), VelravikFirmWareUpgradeService.class);
                                    intent.putExtra("deviceId", velravikDevice.getDeviceId());
                                    intent.putExtra("RomCheckInfo_key", JsonParser2.getInstance().toJson2(firmwaveInfo));
                                    ServiceLauncher.startServiceSafely(getActivity(), intent);
                                }
                            }
                        }
                });


    }


    /**
     * 设置报警文本值
     *
     * @param textView
     * @param alarmLevel
     */
    private void setAlarmLevelText(TextView textView, AlarmLevel alarmLevel) {
        // Close, Low, Medium and High each map to their own text. Any other level falls back to
        // the close text.
        switch (alarmLevel) {
            case Close:
                textView.setText(R.string.alarm_close);//关
                break;
            case Low:
                textView.setText(R.string.alarm_low);//低
                break;
            case Medium:
                textView.setText(R.string.alarm_middle);//中
                break;
            case High:
                textView.setText(R.string.alarm_high);//高
                break;
            default:
                textView.setText(R.string.alarm_close);//关
                break;
        }
    }

    private void setPowerFrequencyText(PowerFrequency powerFrequency) {
        // Null keeps both the field and the text as they are. Any value other than _50HZ is shown
        // as 60 Hz.
        if (powerFrequency == null) {
            return;
        }
        this.powerFrequency = powerFrequency;
        if (powerFrequency == PowerFrequency._50HZ) {
            powerFrequencyText.setText(R.string.power_frequency_50);//50HZ
        } else {
            powerFrequencyText.setText(R.string.power_frequency_60);//60HZ
        }
    }

    /**
     * 显示移动侦测值
     *
     * @param alarmLevel 移动侦测值
     */
    @Override
    public void showAlarmLevel(AlarmLevel alarmLevel) {
        // A null level is ignored, keeping the previous value.
        if (alarmLevel == null) {
            return;
        }
        motionAlarmLevel = alarmLevel;
        setAlarmLevelText(motionDetectValue, alarmLevel);//显示值
    }


    @Override
    public void showFirmwareInfo(DevFirmwaveInfo devFirmwaveInfo) {
        // The info is logged even if the fragment is no longer working.
        MyLogger.hlog().i("onGetDeviceFirmwaveVersion:" + JsonParser2.getInstance().toJson2(devFirmwaveInfo));
        if (!isFragmentWork()) {
            return;
        }
        dismissLoading();
        // Reset first, so info for a different device id leaves the version empty rather than
        // stale.
        firmwaveVersion = "";

        boolean isMatchDeviceId = devFirmwaveInfo.getDeviceId().equals(velravikDevice.getDeviceId());//判断固件设备是否是本台设备
        if (isMatchDeviceId) {
            //获取当前固件版本
            firmwaveVersion = devFirmwaveInfo.getCurrentFirmwaveInfo().getRomVersion();
            currentRomVersionText.setText(getString(R.string.current_rom_version) + firmwaveVersion); //固件版本赋值
            // The newest version is null when there is no newest info; that null is passed on to
            // the upgrade check.
            newestRomVersion = devFirmwaveInfo.getNewestFirmwaveInfo() != null ? devFirmwaveInfo.getNewestFirmwaveInfo().getRomVersion() : null;//获取最新的固件版本信息

            firmwareNeedUpgrade = VelravikFirmWareUtil.isFirmWareNeedUpgrade(firmwaveVersion, newestRomVersion);//固件是否需要升级
            this.firmwaveInfo = devFirmwaveInfo;
            setFirmwareUpgradeText(firmwareNeedUpgrade);
        }
    }
    @Override
    public void showOpenSoundLevel(AlarmLevel alarmLevel) {
        // A null sound level keeps the previous display value.
        if (alarmLevel != null) {
            soundAlarmLevel = alarmLevel;
            setAlarmLevelText(soundDetectionValue, alarmLevel);//声音侦测值显示
        }

        //无论是否获取到声音侦测值，都继续加载其他设置
        loadVideoQuality();
        loadWifi();
        loadTimeSetting();
        loadPowerFrequency();
    }



    /**
     * 加载失败：错误码为1005时重新登录，否则提示
     *
     * @param e
     */
    @Override
    public void showLoadFailed(Throwable e) {
        // An SDK platform error with code 1005 starts a new login. Every other error, platform or
        // not, shows the same connection toast and does not retry.
        if (e instanceof PlatformApiError) {
            PlatformApiError error = (PlatformApiError) e;
            MyLogger.hlog().e(error.getErrorDescription());
            // Error code 1005 triggers a new login. Its success reloads everything through
            // loginVelravikSuccess. Every other error only shows a toast.
            if (error.getPlatformErrorCode() == 1005) {
                loginToVelravik();
            } else {
                ToastUtil.showToast(R.string.CONNECT_COCO_AP);
            }
        } else {
            ToastUtil.showToast(R.string.CONNECT_COCO_AP);
        }
    }

    @Override
    public void onLoadComplete() {
        dismissLoading();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void loginVelravikFail(String message) {
        // The base class handles the login failure first; this override only adds the toast.
        super.loginVelravikFail(message);
        ToastUtil.showToast(R.string.CONNECT_COCO_AP);
    }

    @Override
    public void loginVelravikSuccess() {
        // loadData also runs here after a 1005 re-login, so it can run more than once.
        // registerFirmwareReceiver's guard keeps that from registering twice.
        super.loginVelravikSuccess();
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 24: {
                    // The power frequency page returns its value under the same key used for alarm
                    // levels.
                    Serializable data1 = data.getSerializableExtra("velravik_alarminfo_key");
                    if (data1 != null) {
                        setPowerFrequencyText(powerFrequency = (PowerFrequency) data1);
                    }
                    break;
                }
                case 23: {
                    // The time page's result carries no data, so the time is loaded again from the
                    // camera.
                    loadTimeSetting();
                    break;
                }
                case 22: {
                    // The name page returns an updated Device, which replaces the local one.
                    device = (Device) data.getSerializableExtra("device");
                    deviceNameText.setText(device.getDeviceName());
                    break;
                }
                case 21: {
                    soundAlarmLevel = (AlarmLevel) data.getSerializableExtra("velravik_alarminfo_key");
                    setAlarmLevelText(soundDetectionValue, soundAlarmLevel);
                    break;
                }
                case 20: {
                    motionAlarmLevel = (AlarmLevel) data.getSerializableExtra("velravik_alarminfo_key");
                    setAlarmLevelText(motionDetectValue, motionAlarmLevel);
                    break;
                }
                case 19: {
                    // If the extra is missing, the current value is used as the default, so the
                    // display stays as it was.
                    pictureFrame = data.getIntExtra("picture_frame_key", pictureFrame);
                    setPictureFrameValueText(pictureFrame);
                    break;
                }
                case 18: {
                    pictureRotation = data.getStringExtra("picture_rotation_key");
                    pictureRotationValue.setText(pictureRotation);
                    break;
                }

            }

        }
    }

    /**
     * Finishes the host activity.
     */
    public void onBarLeftClick(View view) {
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; the switch then routes it by view id.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.deviceName://设备命名
                // Shared devices cannot rename; their arrow is also hidden in bindViews.
                if (notOwner) {
                    return;
                }
                Intent deviceNameIntent = new Intent(getActivity(), DeviceNameActivity.class);
                deviceNameIntent.putExtra("device", device);
                startActivityForResult(deviceNameIntent, 22);
                break;

            case R.id.ll_picture_rotation://翻转布局
                startSettingActivity(VelravikPictureRotationFragment.class, 18, "picture_rotation_key", pictureRotation, null, null);
                break;
            case R.id.ll_picture_frame://画面质量布局
                // The quality level is sent as a string, because the helper's first value is a
                // String.
                startSettingActivity(VelravikPictureFrameFragment.class, 19, "picture_frame_key", String.valueOf(pictureFrame), null, null);
                break;
            case R.id.ll_motion_detect://移动侦测
                // Motion and sound use the same detect page. They are told apart by the title
                // under detect_type_key and by request codes 20 and 21.
                startSettingActivity(VelravikDetectFragment.class, 20, "detect_type_key", getString(R.string.motion_detection), "velravik_alarminfo_key", motionAlarmLevel);
                break;
            case R.id.ll_sound_detection://声音侦测
                startSettingActivity(VelravikDetectFragment.class, 21, "detect_type_key", getString(R.string.sound_detection), "velravik_alarminfo_key", soundAlarmLevel);
                break;
            case R.id.deleteButton://删除按钮
                final CustomizeDialog dialog = new CustomizeDialog(getActivity());
                // The first button only closes the dialog. The second starts the delete if a
                // network is available.
                dialog.showTwoBtnCustomDialog(getString(R.string.app_delete_device_from_family),
                        ButtonTextStyle.DELETE_BTN,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                                    ((BaseActivity)getActivity()).showDialog();
                                    // Marks the delete before the request, which then goes through
                                    // deleteDevice.
                                    upgradeState = 1;
                                    deleteDevice(device.getUid());
                                } else {
                                    ToastUtil.showToastWithDuration(R.string.network_canot_work,
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        });
                break;
            case R.id.ll_firmware_upgrade://程序更新
                // Needs upgrade and not upgrading opens the dialog. No upgrade needed reloads
                // version info. If an upgrade is needed but already running, the tap does nothing.
                if (firmwareNeedUpgrade && !upgrading) {
                    showUpgradeDialog();//弹出固件对话框
                } else if (!firmwareNeedUpgrade) {
                    // 检测升级信息
                    loadFirmwareVersion();//加载固件版本信息
                }
                break;
            case R.id.deviceInfoTextView://跳转到设备信息页面
                Intent deviceInfoIntent = new Intent(getActivity(), DeviceInfoActivity.class);
                deviceInfoIntent.putExtra("device", device);
                // The device info page gets an empty IP when there is no Velravik device.
                deviceInfoIntent.putExtra("ip", velravikDevice == null ? "" : velravikDevice.getIp());
                // Both values below may still be null if their loads have not finished.
                deviceInfoIntent.putExtra("firmwareVersion", firmwaveVersion);
                deviceInfoIntent.putExtra("connect_wifi", connectWifi);
                startActivity(deviceInfoIntent);
                break;
            case R.id.ll_cloud_service://云服务
                // Set before the network check, so a later cloud load opens the web page even
                // after this tap failed for lack of a network.
                cloudRequested = true;
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    loadCloudInfo();
                } else {
                    ToastUtil.showToast(R.string.net_not_connect);
                }
                break;
            case R.id.selectRoomLayout://房间布局选择
                showRoomSelector();
                break;
            case R.id.ll_power_frequency://电源频率布局
                // Only the current frequency is sent, with no text value.
                startSettingActivity(VelravikPowerFrequencyFragment.class, 24, null, null, "velravik_alarminfo_key", powerFrequency);
                break;
            case R.id.ll_set_time://时间布局
                startSettingActivity(VelravikSetTimeFragment.class, 23, "velravik_time_key", timeText, "velravik_timezone_key", timeZone);
                break;
            case R.id.ll_alarm_delay://警报延迟布局
                // Opens the shared alarm delay page with the current delay. Its result is not read
                // in onActivityResult; onResume reloads the delay from the settings table.
                Intent intent = new Intent(getActivity(), DeviceAlarmDelayTimeSetActivity.class);
                intent.putExtra("isOnlyToServer", true);
                intent.putExtra("device", device);
                intent.putExtra("delayTime", alarmDelaySeconds);
                startActivityForResult(intent, 1);
                break;

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager attaches the view to the container.
        return inflater.inflate(R.layout.fragment_velravik_setting, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity, so it is unregistered there. A null
        // receiver means loadData never registered one, as happens for shared devices or a missing
        // camera.
        if (getActivity() != null) {
            if (firmwareReceiver != null){
                getActivity().unregisterReceiver(firmwareReceiver);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts a DriftCameraUpdateEvent with the value 1 whenever this view is torn down.
        EventBus.getDefault().post(new DriftCameraUpdateEvent(1));
    }

    /**
     * Called once the Velravik side has removed the device. The device is then removed from the home
     * account through deleteModel, and the result arrives in onDeleteDeviceResult.
     */
    @Override
    public void onDeviceDeleted() {
        // The account name comes from the last login stored in preferences. The result arrives in
        // deleteModel's onDeleteDeviceResult.
        deleteModel.deleteDevice(device.getUid(),
                UserAccountPreferences
                        .getLastLoginUserName(getActivity()));
    }

    @Override
    public void onDeviceDeletedFail() {
        // Called when the camera-side delete fails. The home account record is then left alone.
        showDeleteFailure();
    }

    @Override
    public void onLoadFinish() {
        dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a delay changed on the alarm delay page shows up when the user
        // comes back.
        refreshAlarmDelay(device);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((VelravikSettingActivity) getActivity()).showDialogNow();
        // Decided before bindViews and loadData, because both depend on it.
        notOwner = !FamilyHelper.isCurrentUserAdmin();//对拥有者进行判断，得拥有者才可以设置，否则，删除相应布局

        bindViews(view);//绑定控件
        // The arguments must be non-null here.
        startedByLongClick = getArguments().getBoolean("start_velravikSettingActivity_longclick");
        // Entered by long press: the SDK is initialised and the user is logged in first, and
        // loadData then runs from loginVelravikSuccess. Otherwise the data is loaded directly.
        if (startedByLongClick) {
            checkNetworkAndLoad();
        } else {
            loadData();//加载数据
        }
        // Built after loading has started. That is enough, because deleteModel is only used after
        // a user-started delete.
        initDeleteModel();
        initListener();//初始化监听事件
    }


    @Override
    public void showError(String err) {
        MyLogger.hlog().e(err);
    }

    @Override
    public void showCloudInfos(List<DeviceCloudInfo> info) {
        // Results that arrive after the fragment has lost its activity or been detached are
        // dropped.
        if (getActivity() == null || isDetached()) return;
        if (!CollectionUtils.isEmptyCollection(info)) {
            for (int i = 0; i < info.size(); i++) {
                // Picks the first entry whose id matches this camera. If none matches, cloudInfo
                // keeps its earlier value, which may be null.
                if (StringUtil2.isSameId(info.get(i).getDeviceId(), velravikDevice.getDeviceId())) {
                    cloudInfo = info.get(i);
                    break;
                }
            }
            updateCloudState(cloudInfo);
        } else {
            updateCloudState(null);
        }
    }

    /**
     * Left empty: the firmware display uses showFirmwareInfo, and these other view callbacks
     * change nothing on this screen.
     */
    @Override
    public void onFirmwaveInfo(DevFirmwaveInfo currentInfo, DevFirmwaveInfo newestInfo) {
    }

    @Override
    public void onGetDeviceId(String deviceId, String value) {
    }

    @Override
    public void onGetOwner(String owner) {
    }

    @Override
    public void onGetProducer(String producer) {
    }

    @Override
    public void onGetProductType(String productType) {
    }

    @Override
    public void onGetUpdateFirmwaveInfo(String deviceId, String version, String changeLog) {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void showLoading() {

    }

    /**
     * Turns upgrade broadcasts into row text. Progress 2 means upgrading with a countdown, 0 means
     * done, 4 means failed, and any other value, including -1 when the extra is missing, is shown
     * as offline.
     */
    private class FirmwareUpgradeReceiver extends BroadcastReceiver {

        /**
         * Once the offline state has been shown, later state 2 broadcasts to this receiver no
         * longer show the countdown or the tips. The upgrading flag is still set.
         */
        private boolean offlineShown = false;

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts are ignored while the fragment is detached or being removed.
            if (isDetached()||isRemoving()) {
                MyLogger.commLog().d("VelravikSettingFragment detached");
                return;
            }
            if ("FIRMWARE_UPGRADE_ACTION".equals(intent.getAction())) {
                //获取程序更新进度
                int state = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS", -1);
                //获取升级倒计时
                int countdown = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", -1);
                // For example, progress 2 with countdown 30 sets the row text to the upgrading
                // string with "30", shows the tips and blocks the setting pages. A negative
                // countdown leaves the text unchanged.
                if (state == 2) {
                    //更新固件中，
                    upgrading = true;
                    upgradeStarted = true;
                    //升级倒计时显示
                    if (countdown >= 0 && !offlineShown)
                        firmwareUpgradeValue.setText(getString(R.string.firmware_upgrading, countdown + ""));
                    if (!offlineShown) firmwareUpgradeTips.setVisibility(View.VISIBLE);
                } else if (state == 0) {
                    firmwareUpgradeValue.setText(R.string.rom_version_is_newest);//最新版本
                    // The newest version becomes the shown current version. If no newest version
                    // was known, null is appended to the label.
                    currentRomVersionText.setText(getString(R.string.current_rom_version) + newestRomVersion);
                    upgrading = false;
                    upgradeStarted = false;
                    firmwareUpgradeTips.setVisibility(View.GONE);
                } else if (state == 4) {
                    upgradeStarted = false;
                    upgrading = false;
                    firmwareUpgradeTips.setVisibility(View.GONE);
                    firmwareUpgradeValue.setText(R.string.firmware_upgrade_fail);//固件升级失败
                } else {
                    // Any unknown state shows the device as offline with an unknown version, and
                    // clears the upgrading flags.
                    offlineShown = true;
                    firmwareUpgradeValue.setText(R.string.OFFLINE_DEVICE);//离线的设备
                    currentRomVersionText.setText(getString(R.string.current_rom_version) + getString(R.string.unknown));//设备版本未知
                    upgradeStarted = false;
                    upgrading = false;
                    firmwareUpgradeTips.setVisibility(View.GONE);

                }
            }
        }
    }


}
