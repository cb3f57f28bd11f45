/*
 * Builds the settings screen for one device: onCreate reads the Device and a first-edit flag from
 * the fragment arguments, onCreateView binds the rows and hides the optional ones, and onResume
 * reloads the device from DeviceDao and decides again which rows to show. Row texts come from
 * locally stored DeviceSetting values (voice control scope, wake word, nearby wakeup, infrared
 * automation). Three rows depend on asynchronous results: data recovery waits on a gateway replace
 * query, remote control area may wait on a KookongSDK country query, and the wake word row waits
 * on a voice white list request. Clicks refresh the device from the DAO and then open a child
 * screen, passing the device and, for the voice screens, the shared wakeUpWordData object. When
 * the wake word row is shown, the parsed wake word is also sent to the server through
 * DeviceSettingModel and written to DeviceSettingDao once the server accepts it.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.CountryInfo;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.datamigration.DataMigrationActivity;
import com.zenlavex.homemate.device.datamigration.DataMigrationSelectHubActivity;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;
import com.zenlavex.homemate.device.fenrofen.PhoneCodeLoader;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.VoiceWhiteListRequest;
import com.zenlavex.homemate.model.datamigration.GatewayReplace;
import com.zenlavex.homemate.model.datamigration.GatewayReplaceQuery;
import com.zenlavex.homemate.model.device.DataMigrationCompareResult;
import com.zenlavex.homemate.model.device.QueryAppConfigsRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.common.permission.LocationPermissionRequester;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WakeUpWordUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import executor2.ThreadPoolManager;
import app.callback.ResultListener;

/**
 * MixPad 设备设置界面
 */
public class MixPadSettingFragment extends BaseFragment {

    /**
     * Intent extra read by MixPadBindActivity: openBindActivity sends true, and the scene row
     * sends false to the same activity.
     */
    public static final String MIXPAD_AUTHORITY_DEVICE = "mixpadAuthorityDevice";
    public static final String MIXPAD_KEY_SET_DEVICE = "mixpad_key_set_device";
    public static final String MIXPAD_KEY_SELECT_DEVICE = "mixpad_key_select_device";
    /**
     * Extra key that openVoiceControlScope uses to send the cached int scope (0 means all
     * messages, any other value means part).
     */
    public static final String MIXPAD_KEY_VOICE_CONTROL_SCOPE_VALUE = "mixpad_key_voice_control_scope_value";
    /**
     * Extra key that carries wakeUpWordData to the continuous dialogue, infrared induction, nearby
     * wakeup, sensitivity and wake word screens.
     */
    public static final String MIXPAD_KEY_WAKE_UP_DATA = "mixpad_key_wake_up_data";
    /**
     * 设置
     */
    private CustomItemView showDeviceItem;
    /**
     * 场景设置
     */
    private CustomItemView showSceneItem;
    /**
     * 按键设置
     */
    private CustomItemView keySetItem;

    //红外感应------------------------------
    private CustomItemView infraredInductionItem;
    //红外感应------------------------------

    /**
     * 语音控制范围
     */
    private CustomItemView voiceControlScopeItem;
    /**
     * 遥控区域
     */
    private CustomItemView remoteControlAreaItem;
    /**
     * 唤醒词
     */
    private CustomItemView wakeUpWordItem;
    /**
     * 语音灵敏度
     */
    private CustomItemView wakeUpSensitivityItem;

    /**
     * 附近唤醒
     */
    private CustomItemView wakeUpNearbyItem;
    /**
     * 数据迁移
     */
    private CustomItemView dataRecoveryItem;

    /**
     * Spacer row. It becomes visible when the data recovery row shows in a Chinese or Taiwan
     * locale, or when showElectronicManual finds a URL.
     */
    private View viewBlank;
    /**
     * 电子说明书
     */
    private CustomItemView electronicManualItem;
    /**
     * 说明书下面的view 空白
     */
    private View electronicManualBlank;
    /**
     * 当前正在迁移说明该网关正在迁移
     */
    private boolean migrating = false;
    /**
     * Starts as the "device" argument and is swapped for the DAO copy in onResume and onClick
     * whenever the DAO holds that deviceId. It can be null, which is why the getters check it.
     */
    private Device device;
    /**
     * When true, onCreateView skips the migration config query, so the data recovery row and its
     * spacer stay hidden.
     */
    private boolean firstEdit = false;
    /**
     * 数据迁移查询接口的监听器
     */
    private GatewayReplaceQuery migrationListener;
    /**
     * 当前网关数据迁移信息
     */
    private GatewayReplace gatewayReplace;
    /**
     * 更换唤醒词
     */
    private DeviceSettingModel wakeUpRequest;
    /**
     * 唤醒词数据
     */
    private WakeUpWordData wakeUpWordData;
    private String wakeWordSnapshot;
    private String wakeWordBackup;
    /**
     * 语音控制范围 0-全部消息，其他-部分消息
     */
    private int voiceControlScope = 0;
    /**
     * 唤醒词
     */
    private String wakeUpText;
    /**
     * 电子说明书url
     */
    private String electronicManualUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "device" argument leaves device null. getArguments() itself must not be null,
        // because both lookups call it directly.
        device = (Device) getArguments().getSerializable("device");
        //是不是首次修改设备
        firstEdit = getArguments().getBoolean("first_edit_device", false);
        // Starts as an empty object so the open* methods have something to pass even before
        // getWakeUpWordText replaces it with parsed data.
        wakeUpWordData = new WakeUpWordData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows that are always clickable get their listener here. The voice scope, wake word,
        // nearby wakeup, data recovery and manual rows get theirs only when they are made visible
        // or enabled.
        View view = inflater.inflate(R.layout.fragment_mixpad_setting, container, false);
        showDeviceItem = (CustomItemView) view.findViewById(R.id.showDevice);
        showSceneItem = (CustomItemView) view.findViewById(R.id.showScene);
        keySetItem = (CustomItemView) view.findViewById(R.id.keySet);
        //红外感应------------------------------
        infraredInductionItem = view.findViewById(R.id.infrared_induction);
        //红外感应------------------------------
        voiceControlScopeItem = (CustomItemView) view.findViewById(R.id.item_voice_control_scope);
        remoteControlAreaItem = (CustomItemView) view.findViewById(R.id.item_remote_control_area);
        wakeUpWordItem = (CustomItemView) view.findViewById(R.id.item_wake_up_the_word);
        wakeUpSensitivityItem = (CustomItemView) view.findViewById(R.id.item_wake_up_sensitivity);
        wakeUpNearbyItem = (CustomItemView) view.findViewById(R.id.item_wake_up_nearby);
        dataRecoveryItem = (CustomItemView) view.findViewById(R.id.item_data_recovery);
        viewBlank = view.findViewById(R.id.view_blank);
        electronicManualItem = (CustomItemView) view.findViewById(R.id.mixpad_electronicInstructionManualLayout);
        electronicManualBlank = view.findViewById(R.id.mixpad_electronicInstructionManualLayout_blank);
        showDeviceItem.setOnClickListener(this);
        showSceneItem.setOnClickListener(this);
        keySetItem.setOnClickListener(this);
        //红外感应------------------------------
        infraredInductionItem.setOnClickListener(this);
        //红外感应------------------------------

        remoteControlAreaItem.setOnClickListener(this);
        // These rows start hidden. In this fragment only refreshDataRecoveryVisibility shows the
        // data recovery row and only showElectronicManual or that method shows viewBlank.
        showDeviceItem.setVisibility(View.GONE);
        showSceneItem.setVisibility(View.GONE);
        keySetItem.setVisibility(View.GONE);
        viewBlank.setVisibility(View.GONE);
        dataRecoveryItem.setVisibility(View.GONE);
        // The loading dialog from showDialogNow is dismissed only in the config callback, so each
        // dialog opened here waits on that response.
        if (!firstEdit) {
            showDialogNow(null);
            // 查询迁移开关
            new QueryAppConfigsRequest("gatewayReplaceConfig") {
                // The result value is not inspected here. After the superclass has handled it,
                // visibility is decided by LowSystemVersionUtil.isDataMigrationRequired.
                @Override
                public void queryAppConfigResult(int result) {
                    super.queryAppConfigResult(result);
                    refreshDataRecoveryVisibility();
                    dismissDialog();
                }
            }.request();
        }

        // The row starts disabled with no listener, even if it is shown. Only
        // setDataRecoveryEnabled(true) in the gateway replace callback makes it clickable.
        dataRecoveryItem.setEnabled(false);
        dataRecoveryItem.setOnClickListener(null);
        return view;
    }

    /**
     * Re-checks the infrared row on refresh as well as on resume.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        updateInfraredInductionVisibility();
    }

    /**
     * Runs each time the user returns from a child settings screen, so values changed there are
     * read back from the DAOs before the rows are redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clears the wake word text so a value from the last visit is not reused;
        // requestVoiceWhiteList fills it again only if the row turns out to be visible.
        wakeUpText = "";
        if (device != null) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            Device tempDevice = deviceDao.getDevice(device.getDeviceId());
            // If the DAO no longer has the deviceId, the previous object is kept instead of
            // becoming null.
            if (tempDevice != null)
                device = tempDevice;
        }
        FragmentActivity activity = getActivity();
        // The host is asked to redraw its own views only when it is a BaseDeviceSettingActivity;
        // other hosts are left unchanged.
        if (activity instanceof BaseDeviceSettingActivity) {
            BaseDeviceSettingActivity baseActivity = (BaseDeviceSettingActivity) activity;
            if (baseActivity != null) {
                baseActivity.refreshSettingView();
            }
        }

        // These updates read the device refreshed above. The gateway replace query and the white
        // list request are asynchronous and update their rows later.
        updateVoiceControlScopeVisibility();
        updateRemoteControlAreaVisibility();
        updateWakeUpItems();
        queryGatewayReplace(device);
        //红外感应------------------------------
        updateInfraredInductionVisibility();
        //红外感应------------------------------
    }

    /**
     * Reloads device before the switch so every Intent below carries the latest stored copy, not
     * the one captured at creation.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (device != null) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            Device tempDevice = deviceDao.getDevice(device.getDeviceId());
            if (tempDevice != null)
                device = tempDevice;
        }
        switch (v.getId()) {
            case R.id.showDevice:
                // ClickUtil.isFastClick() reports a quick repeat tap; returning early stops the
                // same activity from being opened twice.
                if (ClickUtil.isFastClick())
                    return;
                openBindActivity(true);
                break;
            case R.id.showScene://场景设置
                if (ClickUtil.isFastClick())
                    return;
                // Same activity as openBindActivity, but with the authority flag false.
                Intent sceneIntent = new Intent();
                sceneIntent.putExtra("device", device);
                sceneIntent.putExtra(MIXPAD_AUTHORITY_DEVICE, false);
                sceneIntent.setClass(mAppContext, MixPadBindActivity.class);
                // 跳转
                startActivity(sceneIntent);
                break;
            case R.id.keySet:
                if (ClickUtil.isFastClick())
                    return;
                Intent scenIntent = new Intent();
                scenIntent.putExtra("device", device);
                scenIntent.setClass(mAppContext, MixPadKeySetActivity.class);
                // 跳转
                startActivity(scenIntent);
                break;
            // Reached only when updateInfraredInductionVisibility has shown the row; its listener
            // is set in onCreateView.
            case R.id.infrared_induction: // 红外感应
                openInfraredInduction();
                break;
            case R.id.item_continuous_dialogue:
                openContinuousDialogue();
                break;
            case R.id.item_voice_control_scope:
                // Sends the value cached by the last updateVoiceControlScopeVisibility call, not a
                // fresh DAO read.
                openVoiceControlScope(voiceControlScope);
                break;
            case R.id.item_remote_control_area:
                // Under a BaseDeviceSettingActivity this branch only starts a location permission
                // request and does not open the country list itself. Any other host gets the
                // country list directly.
                FragmentActivity activity = getActivity();
                if (activity instanceof BaseDeviceSettingActivity) {
                    BaseDeviceSettingActivity deviceSettingActivity = (BaseDeviceSettingActivity) activity;
                    new LocationPermissionRequester(deviceSettingActivity).requestPermissions();
                } else {
                    openCountryList();
                }
                break;
            case R.id.item_wake_up_the_word:
                openWakeUpTheWord();
                break;
            case R.id.item_wake_up_sensitivity:
                openWakeUpSensitivity();
                break;
            case R.id.item_wake_up_nearby:
                openWakeUpNearby();
                break;
            case R.id.item_data_recovery:
                // migrating is true only when the last gateway replace result named this device as
                // source with status 0. In that case the flow resumes with the stored
                // gatewayReplace instead of running the support check.
                if (migrating) {
                    MyLogger.commLog().i("当前网关正在迁移数据");
                    startDataMigration();
                } else {
                    checkDataMigrationSupport();
                }
                break;
            case R.id.mixpad_electronicInstructionManualLayout:
                // An empty or null URL makes the tap do nothing; this click is only reachable
                // after showElectronicManual has attached the listener.
                if (!TextUtils.isEmpty(electronicManualUrl)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("isTitleFromH5", true);
                    intent.putExtra("webURL", electronicManualUrl);
                    intent.putExtra("webTitle", " ");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 有电子说明书url时显示电子说明书入口
     */
    public void showElectronicManual() {
        // Only ever shows the manual row and never hides it. It runs from onViewCreated, so a URL
        // set through setElectronicManualUrl after view creation appears only if this method is
        // called again.
        if (!TextUtils.isEmpty(electronicManualUrl)) {
            electronicManualItem.setVisibility(View.VISIBLE);
            electronicManualBlank.setVisibility(View.VISIBLE);
            electronicManualItem.setOnClickListener(this);
            viewBlank.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the URL; the row changes only when showElectronicManual runs.
     */
    public void setElectronicManualUrl(String url) {
        electronicManualUrl = url;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound electronicManualItem, which this call needs.
        showElectronicManual();
    }

    /**
     * 检查是否支持数据迁移
     */
    private void checkDataMigrationSupport() {
        //第一层校验
        DataMigrationCompareResult dataMigrationCompareResult = DeviceSupportUtil.getDataMigrationResult(device);
        // A null compare result counts as supported. Only an explicit isSupport() == false shows
        // the reason dialog; everything else goes on to hub selection.
        if (dataMigrationCompareResult != null && !dataMigrationCompareResult.isSupport()) {
            CustomizeDialog customizeDialog = new CustomizeDialog(getActivity());
            customizeDialog.showSingleKnowBtnDialog(dataMigrationCompareResult.getReason());
        } else {//第二层校验
            // Second check: the hub selection screen receives the current device.
            Intent intent = new Intent(getActivity(), DataMigrationSelectHubActivity.class);
            // 入参
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    /**
     * 开始 数据迁移
     */
    private void startDataMigration() {
        // Depends on gatewayReplace saved by the last query callback. If none has arrived yet, it
        // only logs and nothing opens.
        Device desDevice;
        if (gatewayReplace != null) {
            // The destination is looked up as a wifi device by destUid. If it is not stored
            // locally, a bare Device with only that uid is sent so the migration screen still gets
            // a target.
            desDevice = DeviceDao.getInstance().getWifiDeviceByUid(gatewayReplace.getDestUid());
            if (desDevice == null) {
                MyLogger.sLog().i("desDevice is null");
                desDevice = new Device();
                desDevice.setUid(gatewayReplace.getDestUid());
            }
            //跳转到数据迁移界面
            Intent intent = new Intent(getActivity(), DataMigrationActivity.class);
            // device is the source gateway and data_migration_in_device is the destination.
            intent.putExtra("device", device);
            intent.putExtra("data_migration_in_device", desDevice);
            startActivity(intent);
        } else {
            MyLogger.sLog().e("mGatewayReplace is null");
        }
    }

    private void refreshDataRecoveryVisibility() {
        // Called from the config query callback. It decides visibility only; whether the row can
        // be clicked is set separately by setDataRecoveryEnabled.
        if (LowSystemVersionUtil.isDataMigrationRequired(device)) {
            MyLogger.wlog().w("支持数据迁移" + device.getDeviceId());
            dataRecoveryItem.setVisibility(View.VISIBLE);
            // The spacer under the row appears only for Chinese or Taiwan locales; in other
            // locales the row shows without it.
            if (CommonUtil2.isChineseOrTaiwan()) {
                viewBlank.setVisibility(View.VISIBLE);
            } else {
                viewBlank.setVisibility(View.GONE);
            }
        } else {
            MyLogger.wlog().i("不支持数据迁移");
            viewBlank.setVisibility(View.GONE);
            dataRecoveryItem.setVisibility(View.GONE);
        }
    }

    /**
     * 查询当前设备的数据迁移关系
     *
     * @param device 当前设备
     */
    private void queryGatewayReplace(Device device) {
        // P2 models never issue the query, so gatewayReplace and migrating keep their previous
        // values and the row stays as onCreateView left it, disabled.
        if (ProductManager.getInstance().isP2Model(device)) {
            return;
        }
        // Captured only when the listener is first built. Because the listener is reused, later
        // results are compared with the uid of that first device object.
        final Device targetDevice = device;
        // One listener serves the life of the fragment. On later resumes stopProcessResult is
        // called on it before the new request is sent.
        if (migrationListener == null) {
            migrationListener = new GatewayReplaceQuery() {
                @Override
                public void onResult(int result, GatewayReplace gatewayReplace) {
                    super.onResult(result, gatewayReplace);
                    // Stored before the isAdded check, so startDataMigration can use it even if
                    // the UI update is skipped.
                    MixPadSettingFragment.this.gatewayReplace = gatewayReplace;
                    if (isAdded()) {
                        // Decision for result 0: device is the destination with status 0 means
                        // migration is finished, so the row is disabled. Device is the source with
                        // status 0 means migration is in progress, so the row is enabled and
                        // migrating is true. Anything else leaves the row enabled. Any non-zero
                        // result disables it. Example: uid "A", srcUid "A", destUid "B", status 0
                        // → migrating true, row enabled.
                        if (result == 0) {
                            // The destination match is tried first. Because the source test is an
                            // else-if, a destination match with a non-zero status skips it and
                            // falls to the default enable.
                            if (gatewayReplace != null && !StringUtil.isEmpty(gatewayReplace.getDestUid())
                                    && targetDevice.getUid().equals(gatewayReplace.getDestUid())) {
                                if (gatewayReplace.getReplaceStatus() == 0) {
                                    //已经迁移到新产品
                                    migrating = false;
                                    setDataRecoveryEnabled(false);
                                    return;
                                }
                            } else if (gatewayReplace != null && !StringUtil.isEmpty(gatewayReplace.getSrcUid())
                                    && targetDevice.getUid().equals(gatewayReplace.getSrcUid())) {
                                if (gatewayReplace.getReplaceStatus() == 0) {
                                    //从旧的产品到新的产品过程中
                                    migrating = true;
                                    setDataRecoveryEnabled(true);
                                    return;
                                }

                            }
                            // Default for result 0 with no status-0 match: enabled, and a tap goes
                            // through checkDataMigrationSupport.
                            migrating = false;
                            setDataRecoveryEnabled(true);
                        } else {
                            migrating = false;
                            setDataRecoveryEnabled(false);
                        }
                    }
                }
            };
        } else {
            migrationListener.stopProcessResult();
        }
        // The uid comes from the device passed in, while the comparisons above use targetDevice.
        migrationListener.requestGatewayReplaceQuery(device.getUid());
    }

    /**
     * Enabled and disabled states differ in background colour as well as in listener. Clearing the
     * listener is what actually stops taps on a disabled row.
     */
    private void setDataRecoveryEnabled(boolean enabled) {
        if (enabled) {
            dataRecoveryItem.setEnabled(true);
            dataRecoveryItem.setBackgroundColor(getResources().getColor(R.color.white));
            dataRecoveryItem.setOnClickListener(this);
        } else {
            dataRecoveryItem.setEnabled(false);
            dataRecoveryItem.setBackgroundColor(getResources().getColor(R.color.color_f2f0f3));
            dataRecoveryItem.setOnClickListener(null);
        }
    }

    /**
     * true opens MixPadBindActivity in authority mode (the device row); the scene row sends false.
     */
    private void openBindActivity(boolean isAuthority) {
        Intent intent = new Intent();
        intent.putExtra(MIXPAD_AUTHORITY_DEVICE, isAuthority);
        intent.putExtra("device", device);
        intent.setClass(mAppContext, MixPadBindActivity.class);
        startActivity(intent);
    }

    /**
     * 打开自动连续对话
     */
    private void openContinuousDialogue() {
        // Passes the shared wakeUpWordData; it holds parsed values only after getWakeUpWordText
        // has run in the white list callback.
        Intent intent = new Intent(getActivity(), MixPadContinuousDialogueActivity.class);
        intent.putExtra(MIXPAD_KEY_WAKE_UP_DATA, wakeUpWordData);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    //红外感应------------------------------

    /**
     * 打开红外感应
     */
    private void openInfraredInduction() {
        // Same extras as the voice screens: wakeUpWordData plus the current device.
        Intent intent = new Intent(getActivity(), MixMirrorInfraredInductionActivity.class);
        intent.putExtra(MIXPAD_KEY_WAKE_UP_DATA, wakeUpWordData);
        intent.putExtra("device", device);
        startActivity(intent);
    }
    //红外感应------------------------------

    /**
     * 设置控制范围
     */
    private void openVoiceControlScope(int voiceControlScopeValue) {
        // The scope argument comes from the click handler's cached field.
        Intent intent = new Intent(getActivity(), MixPadVoiceControlScopeActivity.class);
        intent.putExtra(MIXPAD_KEY_VOICE_CONTROL_SCOPE_VALUE, voiceControlScopeValue);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * 附近唤醒
     */
    private void openWakeUpNearby() {
        // Opened only through wakeUpNearbyItem, whose listener is attached only when
        // updateWakeUpItems shows it.
        Intent intent = new Intent(getActivity(), MixPadWakeupNearbyActivity.class);
        intent.putExtra(MIXPAD_KEY_WAKE_UP_DATA, wakeUpWordData);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * 打开语音灵敏度
     */
    private void openWakeUpSensitivity() {
        // Reachable only if something makes the sensitivity row visible; updateWakeUpItems always
        // hides it.
        Intent intent = new Intent(getActivity(), MixPadWakeUpSensitivityActivity.class);
        intent.putExtra(MIXPAD_KEY_WAKE_UP_DATA, wakeUpWordData);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * 打开更新唤醒词页面
     */
    private void openWakeUpTheWord() {
        // Adds "from" = "deviceSetting" to the usual device and wake word extras so the target
        // screen can tell where it was opened from.
        Intent intent = new Intent(getActivity(), MixPadWakeUpTheWordActivity.class);
        intent.putExtra(MIXPAD_KEY_WAKE_UP_DATA, wakeUpWordData);
        intent.putExtra("device", device);
        intent.putExtra("from", "deviceSetting");
        startActivity(intent);
    }

    /**
     * 打开国家列表
     */
    private void openCountryList() {
        Intent intent = new Intent(getActivity(), CountryListActivity.class);
        intent.putExtra("device", device);
        // Started on the host activity with request code 0, so any result goes to the activity's
        // onActivityResult and not to this fragment.
        getActivity().startActivityForResult(intent, 0);
    }

    /**
     * 获取语音控制范围
     */
    private int getVoiceControlScope() {
        // Falls back to 0 (all messages) when device is null, the "voice_control_scope" setting is
        // missing, or its value does not parse. Example: stored "2" → 2, and the row shows the
        // "part" text.
        int voiceControlScopeValue = 0;
        if (device != null) {
            DeviceSettingDao deviceSettingDao = DeviceSettingDao.getInstance();
            DeviceSetting deviceSetting = deviceSettingDao.getDeviceSetting(device.getDeviceId(),
                    "voice_control_scope");
            // Integer.valueOf throws NumberFormatException for null as well as non-numeric text,
            // and both cases keep the 0 default.
            if (deviceSetting != null) {
                try {
                    voiceControlScopeValue = Integer.valueOf(deviceSetting.getParamValue());
                } catch (NumberFormatException e) {
                    MyLogger.kLog().e(e);
                }
            } else {
                MyLogger.kLog().w("deviceSetting is null,could not get voice control scope." + device);
            }
        } else {
            MyLogger.kLog().w("device is null,could not query voice control scope.");
        }
        return voiceControlScopeValue;
    }

    /**
     * 获取唤醒词的文字
     */
    private String getWakeUpWordText() {
        // Reads the "wakeup" setting, pads its slashes, parses it into wakeUpWordData and returns
        // the display text. It assigns the fields as side effects, so callers rely on
        // wakeUpWordData being refreshed afterwards.
        if (device != null) {
            DeviceSettingDao deviceSettingDao = DeviceSettingDao.getInstance();
            DeviceSetting deviceSetting = deviceSettingDao.getDeviceSetting(device.getDeviceId(),
                    "wakeup");
            if (deviceSetting != null) {
                try {
                    // Puts spaces around each separator for display, e.g. "a/b" becomes "a / b".
                    wakeUpText = deviceSetting.getParamValue().replace("/", " / ");
                } catch (NumberFormatException e) {
                    MyLogger.kLog().e(e);
                }
            } else {
                // A missing setting clears the text. A null device leaves wakeUpText at its
                // current value, which onResume has just reset to "".
                wakeUpText = "";
                MyLogger.kLog().w("deviceSetting is null,use defult wake up of the word." + device);
            }
        } else {
            MyLogger.kLog().w("device is null,could not query wake up of the word.");
        }
        // Replaces the shared object sent to the voice screens and read by saveWakeUpWord; parsing
        // runs even when the text is empty.
        wakeUpWordData = WakeUpWordUtil.parseWakeUpWords(device, wakeUpText);
        MyLogger.sLog().d("wakeupWordData:" + wakeUpWordData);
        String defaultString;
        // The default word differs only by the CommonUtil2.isChinese() check; the other Chinese
        // locale gets the second spelling.
        if (CommonUtil2.isChinese()) {
            defaultString = "小欧管家";
        } else {
            defaultString = "小歐管家";
        }
        // When WakeUpWordUtil reports the device uses the default, only the default word is shown;
        // otherwise it is default + " / " + the parsed second word.
        if (WakeUpWordUtil.isWakeUpWordDefault(device)) {
            return defaultString;
        }
        return defaultString + " / " + wakeUpWordData.getSecondWakeupWord();
    }

    /**
     * 获取附近唤醒文本
     */
    private String getWakeupNearbyText() {
        // Defaults to 0 when the device or "wakeup_nearby" setting is missing or not numeric; 0
        // shows the closed text and any other number the opened text.
        int wakeupNearbyValue = 0;
        if (device != null) {
            DeviceSettingDao deviceSettingDao = DeviceSettingDao.getInstance();
            DeviceSetting deviceSetting = deviceSettingDao.getDeviceSetting(device.getDeviceId(),
                    "wakeup_nearby");
            if (deviceSetting != null) {
                try {
                    wakeupNearbyValue = Integer.valueOf(deviceSetting.getParamValue());
                } catch (NumberFormatException e) {
                    MyLogger.kLog().e(e);
                }
            } else {
                MyLogger.kLog().w("deviceSetting is null,could not get wakeup Nearby." + device);
            }
        } else {
            MyLogger.kLog().w("device is null,could not query wakeup Nearby.");
        }
        String wakeupNearbyText;
        // Example: stored "1" → 1 → opened; stored "x" → stays 0 → closed.
        if (wakeupNearbyValue == 0) {
            wakeupNearbyText = getResources().getString(R.string.closed);
        } else {
            wakeupNearbyText = getResources().getString(R.string.opened);
        }
        return wakeupNearbyText;
    }

    /**
     * 获取是否自动连续对话
     */
    private String getContinuousDialogueText() {
        String continuousDialogueText;
        int continuousDialogueValue = 0;
        if (device != null) {
            DeviceSettingDao deviceSettingDao = DeviceSettingDao.getInstance();
            DeviceSetting deviceSetting = deviceSettingDao.getDeviceSetting(device.getDeviceId(), "continuous_dialogue");

            if (deviceSetting != null) {
                try {
                    continuousDialogueValue = Integer.valueOf(deviceSetting.getParamValue());
                } catch (NumberFormatException e) {
                    MyLogger.kLog().e(e);
                }
            } else {
                MyLogger.kLog().w("deviceSetting is null,could not get continuous Dialogue." + device);
            }
        } else {
            MyLogger.kLog().w("device is null,could not query continuous Dialogue.");
        }
        if (continuousDialogueValue == 0) {
            continuousDialogueText = getResources().getString(R.string.closed);
        } else {
            continuousDialogueText = getResources().getString(R.string.opened);
        }
        return continuousDialogueText;
    }

    private void updateVoiceControlScopeVisibility() {
        // The row shows only when DeviceItemHelper.isFirmwareUpgradable(device) is true. Otherwise
        // it is hidden and the cached scope keeps its previous value.
        if (device != null && DeviceItemHelper.isFirmwareUpgradable(device)) {
            voiceControlScopeItem.setVisibility(View.VISIBLE);
            voiceControlScopeItem.setOnClickListener(this);
            //获取当前语音控制范围
            voiceControlScope = getVoiceControlScope();
            // 0 maps to the all-messages text and any other value to the part text.
            String voiceControlScopeText = getString(voiceControlScope == 0 ?
                    R.string.message_type_all : R.string.part);
            voiceControlScopeItem.setRightText(voiceControlScopeText);
            // keySetItem draws its bottom divider only while the voice scope row is visible, so
            // the dividers line up.
            keySetItem.setBottomLine(true);
        } else {
            voiceControlScopeItem.setVisibility(View.GONE);
            keySetItem.setBottomLine(false);
        }
    }

    private void updateRemoteControlAreaVisibility() {
        // Any one of the five product checks is enough to show the row; the area name is then
        // loaded, possibly asynchronously.
        if (ProductManager.getInstance().supportsRemoteControlArea(device)
                || ProductManager.getInstance().isIrRemoteHub(device)
                || ProductManager.getInstance().isIrRemotePanel(device)
                || ProductManager.getInstance().isIrRemoteMirror(device)
                || ProductManager.getInstance().isIrRemoteSpeaker(device)) {
            remoteControlAreaItem.setVisibility(View.VISIBLE);
            loadRemoteControlArea();
        } else {
            remoteControlAreaItem.setVisibility(View.GONE);
        }
    }

    //红外感应------------------------------

    /**
     * 更新红外感应是否显示
     */
    private void updateInfraredInductionVisibility() {
        // Only shows the row and loads its state. When the product has no infrared induction, this
        // method leaves the row's current visibility as it is.
        if (ProductManager.getInstance().hasInfraredInduction(device)) {
            infraredInductionItem.setVisibility(View.VISIBLE);
            loadInfraredInductionState();
        }
    }
    //红外感应------------------------------

    private void updateWakeUpItems() {
        // The wake word row's visibility is decided later in the white list callback. Outside
        // Chinese and Taiwan locales it is hidden at once and no request is sent.
        if (CommonUtil2.isChineseOrTaiwan()) {
            requestVoiceWhiteList();
        } else {
            wakeUpWordItem.setVisibility(View.GONE);
            wakeUpWordItem.setBottomLine(false);
        }
        // The sensitivity row is hidden every time; only its bottom line is toggled below.
        wakeUpSensitivityItem.setVisibility(View.GONE);

        //是否显示附近唤醒
        if (CommonUtil2.isChineseOrTaiwan() && !ProductManager.isLegacyModel(device) &&
                (ProductManager.getInstance().isVoicePanel(device)
                        || ProductManager.getInstance().isVoiceModule(device)
                        || ProductManager.getInstance().isP2Model(device)
                        || ProductManager.getInstance().isMicArrayPanel(device)
                        || (ProductManager.getInstance().isLightPanel(device) && !ProductManager.getInstance().isVoicePanel(device) && LowSystemVersionUtil.supportsLightNearbyWakeup(device)))
                && !ProductManager.getInstance().isWakeupUnsupported(device)) {
            // Even a qualifying product hides the row when its firmware is too old for nearby
            // wakeup or it has no UWB.
            if (LowSystemVersionUtil.isNearbyWakeupVersionTooLow(device) || ProductManager.getInstance().isWithoutUwb(device)) {
                wakeUpNearbyItem.setVisibility(View.GONE);
            } else {
                wakeUpNearbyItem.setVisibility(View.VISIBLE);
                wakeUpNearbyItem.setOnClickListener(this);
                wakeUpNearbyItem.setRightText(getWakeupNearbyText());
            }
            // Set whenever the product qualifies, even if the nearby row itself ended up hidden.
            wakeUpSensitivityItem.setBottomLine(true);
        } else {
            wakeUpNearbyItem.setVisibility(View.GONE);
            wakeUpSensitivityItem.setBottomLine(false);
        }
    }

    /**
     * DAO reads run on a pool thread and each text change is posted back to the main looper,
     * because views may only be changed there.
     */
    private void loadInfraredInductionState() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    // The state is stored on a separate device record that shares this uid and is
                    // found by type 0X1A and that model string. If no such record exists, the row
                    // text is not changed.
                    Device mirrorDevice = DeviceDao.getInstance().getDeviceByUidAndType(device.getUid(), 0X1A, "VirtualModelidForMirror");
                    if (mirrorDevice != null) {
                        DeviceSettingDao deviceSettingDao = DeviceSettingDao.getInstance();
                        DeviceSetting deviceSetting = deviceSettingDao.getDeviceSetting(mirrorDevice.getDeviceId(),
                                "set_ir_automation");
                        if (deviceSetting != null) {
                            try {
                                // "set_ir_automation" equal to 1 shows opened and any other number
                                // shows already_close; text that does not parse is only logged,
                                // leaving the text unchanged.
                                int onff = Integer.valueOf(deviceSetting.getParamValue());
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    infraredInductionItem.setRightText(onff == 1 ? getString(R.string.opened) : getString(R.string.already_close));
                                });
                            } catch (NumberFormatException e) {
                                MyLogger.kLog().e(e);
                            }
                        } else {
                            MyLogger.wlog().e("DeviceSettingParam.INFRARED_INDUCTION_ID deviceSetting 为空,显示默认打开");
                            // A missing setting is shown as opened.
                            new Handler(Looper.getMainLooper()).post(() -> infraredInductionItem.setRightText(MixPadSettingFragment.this.getString(R.string.opened)));
                        }

                    }
                }
            }
        });
    }

    /**
     * 加载遥控区域
     */
    private void loadRemoteControlArea() {
        // Country code comes from the current family's position JSON. The name is taken from the
        // shared PhoneCodeLoader.phoneCodes map, and only a cache miss triggers a KookongSDK
        // query. With no family, an empty position or unparsable JSON, the row text is left as is.
        Family family = FamilyDao.getInstance().getFamily(FamilyPrefs.getCurrentFamilyId());
        if (family != null) {
            String position = family.getPosition();
            if (!TextUtils.isEmpty(position)) {
                HMAddress hmAddress = JsonParser2.getInstance().fromJson2(position, HMAddress.class);
                MyLogger.wlog().i("位置信息：" + hmAddress);
                if (hmAddress != null) {
                    String code = hmAddress.getCountryCode();
                    // Cache hit example: code "XX" maps to a non-empty name, which is shown with
                    // no dialog and no network call.
                    if (CollectionUtil.isNotEmptyMap(PhoneCodeLoader.phoneCodes)) {
                        String countryName = PhoneCodeLoader.phoneCodes.get(code);
                        if (!TextUtils.isEmpty(countryName)) {
                            remoteControlAreaItem.setRightText(countryName);
                            return;
                        }
                    }
                    // This dialog is dismissed in onSuccess, and in onFail only when
                    // isFragmentWork() is true.
                    showDialog();
                    // The SDK is asked for the country list in the app's current language code.
                    KookongSDK.getCountry(CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()), new IRequestResult<List<CountryInfo>>() {
                        @Override
                        public void onSuccess(String s, List<CountryInfo> countryInfoList) {
                            MyLogger.kLog().i("查询库控国家列表成功，size=" + (countryInfoList == null ? 0 : countryInfoList.size()));
                            if (CollectionUtil.isNotEmpty(countryInfoList)) {
                                // The static map is cleared and refilled from this response, so
                                // later lookups elsewhere see this language's names.
                                PhoneCodeLoader.phoneCodes.clear();
                                for (CountryInfo countryInfo : countryInfoList) {
                                    PhoneCodeLoader.phoneCodes.put(countryInfo.getCountryCode(), countryInfo.getCountryName());
                                    // Sets the row text while filling the map; if no entry matches
                                    // the code, the row keeps whatever text it had.
                                    if (countryInfo.getCountryCode().equals(code)) {
                                        remoteControlAreaItem.setRightText(countryInfo.getCountryName());
                                    }
                                }
                            } else if (isFragmentWork()) {
                                // An empty list shows the not-set text, but only while the
                                // fragment is still usable.
                                remoteControlAreaItem.setRightText(getString(R.string.no_set_widget));
                            }
                            dismissDialog();
                        }

                        @Override
                        public void onFail(Integer integer, String s) {
                            MyLogger.kLog().w("查询库控国家列表失败");
                            if (isFragmentWork()) {
                                dismissDialog();
                                remoteControlAreaItem.setRightText(getString(R.string.no_set_widget));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends this device's uid for a white list check. The callback copies its voiceWhileListStatus
     * onto device and decides whether the wake word row shows.
     */
    private void requestVoiceWhiteList() {
        VoiceWhiteListRequest voiceWhiteListRequest = new VoiceWhiteListRequest() {
            @Override
            public void onVoiceWhiteListResult(List<Device> voiceWithKeyList,
                                               List<Device> votWithKeyList,
                                               List<Device> micUwbDeviceList) {
                super.onVoiceWhiteListResult(voiceWithKeyList, votWithKeyList, micUwbDeviceList);
                // Only a match in the first list sets haveWakeWord; matches in the other lists
                // only copy the status.
                boolean haveWakeWord = false;
                // The lists are checked in order, so a uid found in several lists ends with the
                // status from the last one: the mic/UWB list wins over the second, which wins over
                // the first.
                if (voiceWithKeyList != null && voiceWithKeyList.size() > 0) {
                    for (Device wakeWordDevice : voiceWithKeyList) {
                        if (wakeWordDevice.getUid().equals(device.getUid())) {
                            device.voiceWhileListStatus = wakeWordDevice.voiceWhileListStatus;
                            haveWakeWord = true;
                            break;
                        }
                    }
                }
                if (votWithKeyList != null && votWithKeyList.size() > 0) {
                    for (Device woKeyDevice : votWithKeyList) {
                        if (woKeyDevice.getUid().equals(device.getUid())) {
                            device.voiceWhileListStatus = woKeyDevice.voiceWhileListStatus;
                            break;
                        }
                    }
                }
                if (micUwbDeviceList != null && micUwbDeviceList.size() > 0) {
                    for (Device uwbDevice : micUwbDeviceList) {
                        if (uwbDevice.getUid().equals(device.getUid())) {
                            device.voiceWhileListStatus = uwbDevice.voiceWhileListStatus;
                            break;
                        }
                    }
                }
                // A negative status is clamped to 0.
                if (device.voiceWhileListStatus < 0) {
                    device.voiceWhileListStatus = 0;
                }
                //如果存在唤醒词且不是离线状态
                if (haveWakeWord && OnlineCache.isOnline(mAppContext, device.getUid())) {
                    // The row appears only for a device in the first list whose uid OnlineCache
                    // reports as online; any other case hides it.
                    wakeUpWordItem.setVisibility(View.VISIBLE);
                    wakeUpWordItem.setOnClickListener(MixPadSettingFragment.this);
                    // This call also refreshes wakeUpWordData, which saveWakeUpWord below depends
                    // on.
                    wakeUpText = getWakeUpWordText();
                    wakeUpWordItem.setRightText(wakeUpText);
                    wakeUpWordItem.setBottomLine(true);
                    // Runs each time the row is shown, so each visit re-sends the parsed wake word
                    // to the server.
                    saveWakeUpWord();
                } else {
                    wakeUpWordItem.setVisibility(View.GONE);
                    wakeUpWordItem.setBottomLine(false);
                }
            }
        };
        // A one-element list holding only this device's uid.
        ArrayList<String> uids = new ArrayList<String>() {{
            add(device.getUid());
        }};
        MyLogger.ylog().i("get mixpadWakeWord: " + uids);
        voiceWhiteListRequest.updateVoiceWhiteList(uids);
    }

    /**
     * 保存唤醒词
     */
    private void saveWakeUpWord() {
        // Nothing is sent unless the parsed first wake word passes
        // WakeUpWordUtil.isValidWakeUpWord; an empty parse sends nothing.
        if (wakeUpWordData != null && WakeUpWordUtil.isValidWakeUpWord(wakeUpWordData.getFirstWakeupWord())) {
            //更新唤醒词
            if (device != null) {
                // Any earlier wake word request is stopped before a new one is built, so at most
                // one request from this fragment is active.
                BaseRequest2.stopRequests(wakeUpRequest);
                wakeUpRequest = new DeviceSettingModel(mAppContext);
                wakeUpRequest.setEventDataListener(new ResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        // The request is stopped once a response arrives, whether it succeeded or
                        // failed.
                        BaseRequest2.stopRequests(wakeUpRequest);
                        // On success the same string is saved locally as a text "wakeup" setting,
                        // which getWakeUpWordText reads on the next resume; on failure only a
                        // toast is shown.
                        if (event.isSuccess()) {
                            DeviceSetting deviceSetting = new DeviceSetting();
                            deviceSetting.setUid(device.getUid());
                            deviceSetting.setUserName(userName);
                            deviceSetting.setDeviceId(device.getDeviceId());
                            deviceSetting.setParamId("wakeup");
                            deviceSetting.setParamType(DeviceSetting.ParmType.TEXT.ordinal());
                            // Built from wakeUpWordData when the response arrives; the field may
                            // have been replaced since the request was sent.
                            deviceSetting.setParamValue(WakeUpWordUtil.buildWakeupWordString(wakeUpWordData));
                            deviceSetting.setOnlyToServer(false);
                            DeviceSettingDao.getInstance().saveDeviceSetting(deviceSetting);
                        } else {
                            ToastUtil.showErrorToast(event.getResult());
                        }
                    }
                });
                // Sends the uid, user name, deviceId and the built wake word string; the result
                // arrives in the listener above.
                wakeUpRequest.setWakeup(device.getUid(), userName, device.getDeviceId(),
                        WakeUpWordUtil.buildWakeupWordString(wakeUpWordData));
            }
        }
    }
}
