/*
 * Drives Matter commissioning of a device once a BLE link is up, then confirms the device on the
 * home platform before opening the success screen. In onBleConnected, pairing goes over IP when
 * the device info carries an address, and otherwise over BLE with Wi-Fi credentials. Attestation
 * results either continue automatically or ask the user. onCommissioningComplete starts a chain:
 * fetch the uid for the serial number, poll online status, bind to the current family, then poll
 * the local database for the device. All stages share retryCount and timeoutHandler, with
 * resetRetry called between stages, and an exhausted stage ends in showConnectFailure.
 */
package com.zenlavex.homemate.matter;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chip.devicecontroller.AttestationInfo;
import chip.devicecontroller.DeviceAttestationDelegate;
import chip.devicecontroller.NetworkCredentials;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UidByMacBo;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.setting.MixpadDAddSuccessActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.CheckDeviceOnlineRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.GatewayBindingHandler;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.matter.NetworkCredentialsParcelable;
import com.zenlavex.matter.setuppayloadscanner.CHIPDeviceInfo;
import com.zenlavex.matter.util.DeviceIdUtil;

import java.util.List;

/**
 * 连接蓝牙模块和配网页
 */
public class PairingFragment extends BleConnectFragment {
    /**
     * WIFI_CONFIG_KEY and CHIP_DEVICE_INFO_KEY are written by newInstance and read back in
     * onCreate.
     */
    private static final String WIFI_CONFIG_KEY = "key_wifi_config";
    private static final String CHIP_DEVICE_INFO_KEY = "key_chip_device_info";
    private static final String BLE_CONNECTION_ID_KEY = "key_ble_connection_id";

    /**
     * Created lazily in startScanAnim and reused, so static and animated frames are scaled by the
     * same CenterInside instance.
     */
    private Transformation<Bitmap> centerInsideTransform;

    @BindView(R.id.fl_scan_ble_device)
    FrameLayout fl_scan_ble_device;
    @BindView(R.id.tv_adding)
    TextView tv_adding;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_added_device_count)
    TextView tv_added_device_count;
    @BindView(R.id.iv_scan_anim)
    ImageView iv_scan_anim;
    @BindView(R.id.iv_anim_default)
    ImageView iv_anim_default;

    /**
     * Hides the animated view and shows the default still image again; called from onDestroy.
     */
    private void stopScanAnim() {
        iv_anim_default.setVisibility(View.VISIBLE);
        iv_scan_anim.setVisibility(View.GONE);
        MyLogger.ylog().d(BaseFragment.TAG + "stopAddAnim-> 停止播放视频动画.");
    }

    /**
     * Packs the credentials, the device info and three failure-screen options into the arguments;
     * showConnectFailure reads those options later. The listener is assigned to the instance field
     * and is not placed in the Bundle.
     */
    public static PairingFragment newInstance(NetworkCredentialsParcelable wifiCredentials, CHIPDeviceInfo deviceInfo, boolean backToNewAddActivity, boolean backToMatterDeviceError, String dPid, PairingResultListener pairingCallback) {

        Bundle args = new Bundle();
        args.putParcelable(WIFI_CONFIG_KEY, wifiCredentials);
        args.putParcelable(CHIP_DEVICE_INFO_KEY, deviceInfo);
        args.putBoolean("KEY_BACK_TO_NEW_ADD_ACTIVITY", backToNewAddActivity);
        args.putBoolean("KEY_BACK_TO_NEW_MATTER_DEVICE_ERROR", backToMatterDeviceError);
        args.putString("KEY_BACK_D_ONE_PID", dPid);
        PairingFragment fragment = new PairingFragment();
        fragment.pairingCallback = pairingCallback;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Formats args into format with String.format and writes the result only to the info log,
     * under the chip.run prefix.
     */
    private void logChipMessage(String format, boolean forceShow, Object... args) {
        String message = String.format(format, args);
        MyLogger.ylog().i("chip.run: " + message);
    }

    /**
     * Receives the commissioned node id from onCommissioningComplete just before the uid lookup
     * starts.
     */
    public interface PairingResultListener {
        void onPairingComplete(long nodeId);
    }

    private NetworkCredentialsParcelable wifiCredentials;
    private PairingResultListener pairingCallback;
    private String serialNumber;
    private CustomizeDialog confirmDialog;
    private CheckDeviceOnlineRequest onlineChecker;
    /**
     * Set once checkDeviceAdded runs, so a later successful bind callback does not start a second
     * database polling loop.
     */
    boolean queryStarted = false;
    private boolean pairingActive = true;

    /**
     * Pairs over the network using the IP address in deviceInfo. The id counter is advanced before
     * pairing: if 7 is stored, this device gets 7 and 8 is saved. This path arms no 60-second
     * timer, while startConnectingToDevice does.
     */
    private void pairDeviceWithAddress() {
        MyLogger.ylog().i("chip.pairDeviceWithAddress: ");
        long newDeviceId = DeviceIdUtil.INSTANCE.getNextAvailableId(ViHomeProApp.getAppContext());
        DeviceIdUtil.INSTANCE.setNextAvailableId(ViHomeProApp.getAppContext(), newDeviceId + 1);
        final int port = 5540;

        // The delegate is registered before pairing starts, so attestation results for this
        // attempt reach this fragment.
        setAttestationDelegate();
        ChipPairingManager.getInstance().pairDeviceWithAddress(newDeviceId, port, deviceInfo);
    }

    private void setAttestationDelegate() {
        ChipPairingManager.getInstance().setAttestationDelegate(new DeviceAttestationDelegate() {
            @Override
            public void onDeviceAttestationCompleted(long nodeId, AttestationInfo info, long errorCode) {
                MyLogger.ylog().i("chip.onDeviceAttestationCompleted: Device attestation errorCode: " + errorCode
                        + ", Look at 'src/credentials/attestation_verifier/DeviceAttestationVerifier.h' AttestationVerificationResult enum to understand the errors");
                // Returns without calling continueCommissioning when the screen is no longer
                // usable, so no dialog is opened on a finishing activity.
                if (!isAlive()) {
                    MyLogger.ylog().i("onDeviceAttestationCompleted: no alive");
                    return;
                }
                // A zero code continues commissioning with true without asking. Any other code
                // asks the user on the UI thread.
                if (errorCode == 0) {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyLogger.ylog()
                                    .i("chip.onCommissioningComplete======: " + nodeId + ", " + errorCode);
                            ChipPairingManager.getInstance().continueCommissioning(nodeId, true);
                        }
                    });
                } else {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only one dialog exists at a time, so a further failure while it is
                            // open is ignored.
                            if (confirmDialog != null) {
                                return;
                            }
                            confirmDialog = new CustomizeDialog(requireContext());
                            confirmDialog.setDialogTitleText("设备认证");
                            // The first listener continues with false and the second with true.
                            // Both clear confirmDialog, so a later failure can open a new dialog.
                            confirmDialog.showTwoBtnCustomDialog("正在调试的设备的设备认证失败。是否要继续配对?", ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            confirmDialog.dismiss();
                                            confirmDialog = null;
                                            ChipPairingManager.getInstance().continueCommissioning(nodeId, false);
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            confirmDialog.dismiss();
                                            confirmDialog = null;
                                            ChipPairingManager.getInstance().continueCommissioning(nodeId, true);
                                        }
                                    });
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the scan frame and loads the WebP animation with Glide. Wrapping the transform in
     * WebpDrawableTransformation applies CenterInside to animated WebP frames, not only to static
     * bitmaps.
     */
    private void startScanAnim(ImageView add_anima) {
        fl_scan_ble_device.setVisibility(View.VISIBLE);
        if (centerInsideTransform == null) {
            centerInsideTransform = new CenterInside();
        }

        RequestBuilder<Drawable> builder = Glide.with(add_anima).load(R.drawable.quick_connect_scan_anim_webp).optionalTransform(centerInsideTransform);
        builder = builder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerInsideTransform));
        builder.into(add_anima);
    }

    /**
     * BLE pairing path. It fails at once when GATT is reported disconnected. Otherwise it arms a
     * 60-second failure timer on timeoutHandler, which onCommissioningComplete or resetRetry
     * clears, and then pairs on a background thread.
     */
    private void startConnectingToDevice() {
        MyLogger.ylog().i("chip.startConnectingToDevice: ");
        if (ChipPairingManager.getInstance().isGattDisconnected()) {
            MyLogger.ylog().i("startConnectingToDevice: gatt enablefalse");
            showConnectFailure("gatt disable");
            return;
        }
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConnectFailure("配网超时60s");
            }
        }, 60000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                logChipMessage("配网中：%s", false, deviceInfo.getDiscriminator() + "");

                // On this path the counter is saved only after pairDevice returns: if 7 is stored,
                // the device gets 7 and 8 is saved afterwards.
                long newDeviceId = DeviceIdUtil.INSTANCE.getNextAvailableId(ViHomeProApp.getAppContext());

                NetworkCredentials neckCredentials = null;
                // wifiCredentials must be non-null here. When it holds no Wi-Fi part, null network
                // credentials are passed to pairDevice.
                NetworkCredentialsParcelable.WiFiCredentials wFiCredentials = wifiCredentials.getWiFiCredentials();
                if (null != wFiCredentials) {
                    neckCredentials = NetworkCredentials.forWiFi(new NetworkCredentials.WiFiCredentials(wFiCredentials.getSsid(), wFiCredentials.getPassword()));
                }
                setAttestationDelegate();
                // gattStatus was recorded by onBleConnected before this thread was started.
                ChipPairingManager.getInstance().pairDevice(gattStatus, newDeviceId, deviceInfo.getSetupPinCode(), neckCredentials);
                DeviceIdUtil.INSTANCE.setNextAvailableId(ViHomeProApp.getAppContext(), newDeviceId + 1);
            }
        }).start();
    }

    @Override
    protected View createContentView() {
        // Reuses an existing rootView. ButterKnife binds the view fields only on first inflation,
        // so they always refer to this one layout.
        View inflate = rootView;
        if (inflate == null) {
            inflate = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_matter_connect_device, null, false);
            ButterKnife.bind(this, inflate);
        }
        return inflate;
    }

    /**
     * Stays -1 until onBleConnected stores the status reported with the BLE connection.
     */
    private int gattStatus = -1;

    /**
     * Prepares the manager with the GATT and this fragment, then chooses IP pairing when
     * deviceInfo has an address and BLE pairing otherwise. Pairing starts even when the fragment
     * is not alive; only the label update is skipped.
     */
    @Override
    void onBleConnected(BluetoothGatt gatt, int status) {
        this.gattStatus = status;
        ChipPairingManager.getInstance().prepare(gatt, this);
        if (!TextUtils.isEmpty(deviceInfo.getIpAddress())) {
            pairDeviceWithAddress();
        } else {
            startConnectingToDevice();
        }
        if (!isAlive()) {
            return;
        }

        // The label change is posted with runOnUiThread, so it runs on the UI thread whichever
        // thread delivers this callback.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_adding.setText(R.string.quick_connect_adding_device);
            }
        });
    }

    /**
     * One attempt counter shared by every stage. resetRetry sets it to 0 between stages, so each
     * limit counts only the current stage's attempts.
     */
    private int retryCount = 0;

    /**
     * Last stage: looks up the device by uid in the local database once a second. The count rises
     * before the limit check, so the 60th miss, after about 60 seconds, ends in failure.
     */
    void checkDeviceAdded() {
        if (!isAlive()) {
            MyLogger.ylog().i("chip.nowork");
            return;
        }
        queryStarted = true;
        retryCount++;
        logChipMessage("开始查询设备数据：%1$s, %2$s, 次数%3$d", false, deviceInfo.getSerialNumber(), uid, retryCount);
        Device device = null;
        List<Device> devices = DeviceDao2.getInstance().queryByUidKeyTypes(uid);
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            // When several rows carry the uid, the last matching one is used.
            for (Device d : devices) {
                if (uid.equals(d.getUid())) {
                    device = d;
                }
            }
        }
        // On a match, triggers a family data reload, opens the success screen with the device and
        // the single-add flag, then finishes the activity.
        if (device != null) {
            logChipMessage("设备数据：%1$s, %2$s, %3$s", false, deviceInfo.getSerialNumber(), device.getDeviceName(), device.getDeviceId());
            FlutterFamilyReporter.reportFamilyDataReload();
            Intent intent = new Intent(requireActivity(), MixpadDAddSuccessActivity.class);
            intent.putExtra("device", device);
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, true);
            startActivity(intent);
            // Clearing pending callbacks before finish keeps queued retries from running after the
            // screen ends.
            resetRetry();
            requireActivity().finish();
        } else {
            if (retryCount >= 60) {
                showConnectFailure("设备数据查询重试次数>=60");
            } else {
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkDeviceAdded();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Online poll. retryCount rises once per request, so the result callback sees a count that
     * includes that request. After 60 negative results, about one per second, the stage fails. The
     * checker is created once and reused for every retry.
     */
    void checkDeviceOnline() {
        if (!isAlive()) {
            MyLogger.ylog().i("chip.nowork");
            return;
        }
        retryCount++;
        if (onlineChecker == null) {
            onlineChecker = new CheckDeviceOnlineRequest() {
                @Override
                public void onCheckResult(int errorCode, int onlineStatus, String uid, String macAddress) {
                    MyLogger.ylog()
                            .i("chip.onQuickDeiceOnlineResult: errorCode: " + errorCode + ", online: " + onlineStatus + ", macAddress: " + macAddress + ", uid: " + uid);
                    logChipMessage("开始检查设备是否在线：%1$s, %2$s, 次数%3$d", false, deviceInfo.getSerialNumber(), uid, retryCount);

                    // Success needs both errorCode 0 and onlineStatus 1. Anything else counts as
                    // one failed attempt.
                    if (errorCode == 0 && onlineStatus == 1) {
                        //配网成功之后，保存wifi密码
                        if (wifiCredentials.getWiFiCredentials() != null) {
                            // The Wi-Fi password is stored only when the credentials carry a Wi-Fi
                            // part.
                            WifiPasswordPrefs.saveWifiPassword(mAppContext, wifiCredentials.getWiFiCredentials().getSsid(), wifiCredentials.getWiFiCredentials().getPassword());
                        }
                        DeviceStatusDao.getInstance().updateOnlineByUid(macAddress, 1);
                        ViewEvent.postViewEvent("device");
                        // resetRetry here makes bindDeviceToFamily start counting from 0.
                        resetRetry();
                        bindDeviceToFamily();
                    } else {
                        if (retryCount >= 60) {
                            showConnectFailure("检查在线重试次数>=60");
                        } else {
                            timeoutHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkDeviceOnline();
                                }
                            }, 1000);
                        }
                    }
                }
            };
        }
        onlineChecker.checkOnline(uid, serialNumber);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.ylog().i("chip.onActivityCreated: ");
        // Without device info from the arguments, the scan animation is not started.
        if (deviceInfo == null) {
            return;
        }
        startScanAnim(iv_scan_anim);
    }

    /**
     * Cancel clears pairingActive and navigates back. Controller and BLE teardown then follow in
     * onDestroy.
     */
    @OnClick(R.id.tv_cancel)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_cancel) {
            pairingActive = false;
            requireActivity().onBackPressed();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            wifiCredentials = getArguments().getParcelable(WIFI_CONFIG_KEY);
            deviceInfo = getArguments().getParcelable(CHIP_DEVICE_INFO_KEY);
        }
    }

    /**
     * Stops the animation and closes the Matter controller and the BLE link whichever way the
     * screen ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScanAnim();
        ChipPairingManager.getInstance().closeController();
        ChipPairingManager.getInstance().disconnectBle();
    }

    /**
     * Each of the four polling stages and the attestation callback check this first and stop
     * quietly when the view is gone or the activity is destroyed or finishing.
     */
    public boolean isAlive() {
        return isViewAttached() && requireActivity() != null && !requireActivity().isDestroyed() && !requireActivity().isFinishing();
    }

    /**
     * Single exit for every failure. It cancels all pending timers and retries, then opens the
     * failure tips screen with back-navigation options from the arguments. Without arguments, both
     * flags default to true and the pid to null.
     */
    void showConnectFailure(String reason) {
        MyLogger.ylog().i("chip.onConnectFail: " + reason);

        timeoutHandler.removeCallbacksAndMessages(null);
        resetRetry();
        boolean btnBackFlag = true;
        if (getArguments() != null) {
            btnBackFlag = getArguments().getBoolean("KEY_BACK_TO_NEW_ADD_ACTIVITY", true);
        }
        boolean btnBackToMatterDeviceFlag = true;
        if (getArguments() != null) {
            btnBackToMatterDeviceFlag = getArguments().getBoolean("KEY_BACK_TO_NEW_MATTER_DEVICE_ERROR", true);
        }
        final String DPId;
        if (getArguments() != null) {
            DPId = getArguments().getString("KEY_BACK_D_ONE_PID");
        } else {
            DPId = null;
        }
        startFailTipsActivity(StringUtils.getString(R.string.quick_connect_add_device_fail), StringUtils.getString(R.string.matter_pair_fail_tips), false, btnBackFlag, btnBackToMatterDeviceFlag, DPId);
    }

    /**
     * Does nothing unless a listener was supplied. Otherwise it cancels the 60-second timer, drops
     * the BLE link, reports the node id, and starts the uid lookup for the device's serial number.
     */
    void onCommissioningComplete(long deviceId) {
        logChipMessage("配网结束：%d", false, deviceId);
        if (pairingCallback != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            ChipPairingManager.getInstance().disconnectBle();
            pairingCallback.onPairingComplete(deviceId);
            // Kept for checkDeviceOnline, which sends it with the uid.
            serialNumber = deviceInfo.getSerialNumber();
            resetRetry();
            fetchUidByMac(deviceInfo.getSerialNumber());
        }
    }

    /**
     * Set by fetchUidByMac and used by the online check, bind and database lookup stages.
     */
    private String uid;

    /**
     * Requests the uid for the serial number, at most 10 times. A failure or an empty uid retries
     * after 100 ms until the count reaches 10. A null response neither retries nor fails.
     */
    void fetchUidByMac(String serialNumber) {
        if (!isAlive()) {
            MyLogger.ylog().i("chip.nowork");
            return;
        }
        retryCount++;
        logChipMessage("开始获取uid：%s", false, deviceInfo.getSerialNumber());
        GetUidByMacRequest request = new GetUidByMacRequest(serialNumber);
        request.request(new HttpCallBack<UidByMacBo>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                MyLogger.ylog().i("chip.onFail: " + errorCode + ", " + errorMessage);
                if (retryCount >= 10) {
                    showConnectFailure("uid获取重试次数>=10");
                } else {
                    timeoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchUidByMac(deviceInfo.getSerialNumber());
                        }
                    }, 100);
                }
            }

            @Override
            public void onSuccess(HttpResult<UidByMacBo> response) {
                MyLogger.ylog().i("chip.onSuccess: " + response);
                if (response != null) {
                    UidByMacBo bo = response.getData();
                    if (bo == null || TextUtils.isEmpty(bo.getUid())) {
                        if (retryCount >= 10) {
                            showConnectFailure("uid获取重试次数>=10");
                        } else {
                            timeoutHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fetchUidByMac(deviceInfo.getSerialNumber());
                                }
                            }, 100);
                        }
                        return;
                    }
                    MyLogger.ylog().i("chip.onSuccess: " + bo.getUid());
                    // Stored before the online check because every later stage reads uid.
                    uid = bo.getUid();
                    logChipMessage("开始检查设备是否在线：%1$s, %2$s", false, deviceInfo.getSerialNumber(), bo.getUid());
                    resetRetry();
                    checkDeviceOnline();
                }
            }
        });
    }

    /**
     * Sets the counter to 0 and removes every pending callback on timeoutHandler, including the
     * 60-second pairing timer.
     */
    void resetRetry() {
        retryCount = 0;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Bind stage. The limit is checked before the increment, so counts 0 to 4 give five bind
     * attempts and the sixth call fails. Error results retry after 200 ms.
     */
    void bindDeviceToFamily() {
        if (retryCount > 4) {
            showConnectFailure("绑定重试次数>=4");
            return;
        }
        if (!isAlive()) {
            MyLogger.ylog().i("chip.nowork");
            return;
        }
        retryCount++;
        logChipMessage("开始绑定：%1$s, %2$s, 次数%3$d", false, deviceInfo.getSerialNumber(), uid, retryCount);

        // A new binding handler is created for each attempt and binds uid into the current family
        // together with NewDeviceAddActivity.bindExtraData.
        new GatewayBindingHandler(ViHomeProApp.getAppContext()) {
            @Override
            public void onBindFinished(String gatewayId, long startDate, int errorCode) {
                MyLogger.ylog().i("chip.onBindResult: " + gatewayId + ", " + errorCode);
                // Both 0 and 117 are treated as a successful bind.
                if (0 == errorCode || 117 == errorCode) {
                    if (wifiCredentials.getWiFiCredentials() != null) {
                        WifiPasswordPrefs.saveWifiPassword(mAppContext, wifiCredentials.getWiFiCredentials().getSsid(), wifiCredentials.getWiFiCredentials().getPassword());
                    }
                    //绑定成功之后暂停100毫秒
                    try {
                        // Pauses for 100 ms on the callback's thread before the database query
                        // starts.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // queryStarted is set by checkDeviceAdded, so a repeated success result does
                    // not start a second query loop.
                    if (queryStarted) {
                        MyLogger.ylog().i("chip.onBindResult: 绑定成功，已经开始查询设备信息，这里不继续处理：" + errorCode);
                    } else {
                        resetRetry();
                        checkDeviceAdded();
                    }
                } else {
                    timeoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindDeviceToFamily();
                        }
                    }, 200);
                }
            }
        }.bindGatewayWithKey(uid, FamilyHelper.getCurrentFamilyId(), NewDeviceAddActivity.bindExtraData);
    }
}
