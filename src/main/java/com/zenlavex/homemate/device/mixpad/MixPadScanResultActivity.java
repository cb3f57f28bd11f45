/*
 * Shows the result of scanning a control-panel QR code and drives adding that device to a family.
 * The presenter calls back into this view with the scanned code, the owning family, the device
 * list or an error, and the activity fills in the product icon, name and manufacturer. If the
 * device already has an owner, the next button is hidden and a tip naming the owner is shown.
 * Otherwise pressing next creates a default family or goes straight to the authorization transfer.
 * Conflicting authorizations can be unbound before the presenter restarts. The authorities
 * collected during the transfer are re-sent once showDevices runs, and showDevices then routes to
 * BLE configuration, device settings or a success screen.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.authority.AuthorityOperation;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.task.MusicStatusTask;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.device.hub.addhub.HubResetDialog;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.setting.MixpadDAddSuccessActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.thirdplatform.account.Authorization;
import com.zenlavex.homemate.model.thirdplatform.account.DeviceIdBean;
import com.zenlavex.homemate.model.thirdplatform.account.ManageAuthorizationRequest;
import com.zenlavex.homemate.model.thirdplatform.account.UnbindAccountListRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 添加美居控制屏二维码扫描结果
 */
public class MixPadScanResultActivity extends BaseActivity implements MixPadContract.MixPadView {
    /**
     * 二维码图标
     */
    private ImageView productImage;
    /**
     * 产品名
     */
    private TextView productName;
    /**
     * 厂商名称
     */
    private TextView companyName;
    /**
     * 下一步按钮
     */
    private Button nextButton;
    /**
     * 展示层
     */
    private MixPadPresenter presenter;
    /**
     * 提示
     */
    private TextView tipsText;
    /**
     * 无法添加的帮助提示
     */
    private TextView helpTipsText;
    /**
     * Read from the "ble_device" extra; when set, showDevices skips the normal result screens and
     * goes to BLE configuration instead.
     */
    private Device bleDevice;
    /**
     * Read from the "uid" extra; used for the authorization transfer, the unbind request, the
     * status cleanup and the type 128 device lookup.
     */
    private String uid;
    /**
     * The authorization-conflict dialog currently shown; showAuthClashDialog dismisses and
     * replaces it so only one exists at a time.
     */
    private CustomizeDialog customDialog;
    private AuthorityOperation authorityOperation;
    /**
     * Rebuilt from the device ids returned by the transfer, each entry marked authorized with type
     * 1. It is cleared when the transfer returns no ids, and it is sent by loadAuthorities from
     * showDevices when non-empty.
     */
    private List<BaseAuthority> authorities = new ArrayList<>();
    private UnbindAccountListRequest unbindRequest;
    private ManageAuthorizationRequest manageRequest;
    /**
     * Read from the "is_data_migration" extra (default false) and forwarded unchanged to the next
     * screen.
     */
    private boolean isDataMigration;
    private HubResetDialog resetDialog;

    /**
     * 删除不支持的设备
     */
    private void removeUnsupported(List<Device> list) {
        if (CollectionUtil.isNotEmptyCollection(list)) {
            Iterator<Device> iterator = list.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (device != null && device.getDeviceType() == 93 && (device.getSubDeviceType() == -2 || device.getSubDeviceType() == -1)) {
                    iterator.remove();
                } else if (device.getDeviceType() == 128) {
                    iterator.remove();
                } else if (ProductManager.getInstance().isType300Sub411Or510(device)) {
                    iterator.remove();
                } else if (ProductManager.getInstance().isVirtualMixpadD(device)) {
                    iterator.remove();
                }
            }
        }
    }

    // 根据是否支持过滤出支持添加的设备
    private List<Device> filterSupported(List<Device> list) {
        // Builds a new list and leaves the input untouched; null entries are skipped, and a null
        // or empty input yields an empty list, which showDevices treats as "nothing supported".
        List<Device> supported = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(list)) {
            for (Device device : list) {
                if (device != null) {
                    if (ProductManager.getInstance().isSelfTypeMatch(device)) {
                        supported.add(device);
                    } else if (device.getDeviceType() == 93 && device.getSubDeviceType() != -2 && device.getSubDeviceType() != -1) {
                        supported.add(device);
                    } else if (device.getDeviceType() == 300 && (device.getSubDeviceType() == 481 || device.getSubDeviceType() == 451)) {
                        supported.add(device);
                    } else if (ProductManager.isMixPadSupportedDevice(device)) {
                        supported.add(device);
                    } else if (device.getDeviceType() == 500 && device.getSubDeviceType() == 493) {
                        supported.add(device);
                    }

                    // 以下设备类型也支持添加
                    if (device.getDeviceType() == 507
                            || device.getDeviceType() == 508
                            || device.getDeviceType() == 516
                            || device.getDeviceType() == 554
                            || device.getDeviceType() == 555) {
                        supported.add(device);
                    }
                }
            }
        }
        return supported;
    }

    /**
     * 转移设备授权
     *
     * @param uid 美居控制屏的uid
     */
    private void transferDevice(String uid) {
        // The callback stores the returned device ids in authorities before looking at the result
        // code, so the list is replaced even when the transfer fails.
        manageRequest = new ManageAuthorizationRequest() {
            @Override
            public void onManageResult(List<DeviceIdBean> list, Authorization authorization, int result, String uid) {
                if (CollectionUtil.isNotEmptyCollection(list)) {
                    authorities.clear();
                    for (DeviceIdBean deviceIdBean : list) {
                        BaseAuthority authority = new BaseAuthority();
                        authority.objId = deviceIdBean.getDeviceId();
                        authority.isAuthorized = 1;
                        authority.AuthorityType = 1;
                        authorities.add(authority);
                    }
                } else {
                    authorities.clear();
                }
                // Result 0 is success. A non-empty prefix-id list means some authorizations clash,
                // and the user is asked before going on; otherwise the presenter is restarted to
                // continue adding.
                if (result == 0) {
                    if (authorization != null && authorization.getPrefixIds() != null
                            && authorization.getPrefixIds().length > 0) {
                        MyLogger.wulog().i("授权有冲突，弹窗提示用户");
                        dismissDialog();
                        showAuthClashDialog(authorization);
                    } else {
                        if (presenter != null) {
                            presenter.start();
                        }
                    }
                } else {
                    MyLogger.wulog().i("转移美居授权失败");
                    dismissDialog();
                    ToastUtil.showErrorToast(1);
                }
            }
        };
        // Without a family no request is sent; the dialog is dismissed and error 1 is shown, as on
        // a failed transfer.
        Family family = presenter.getFamily();
        if (family != null) {
            manageRequest.manageAuthorization(uid, family.getFamilyId(), family.getCreator());
        } else {
            MyLogger.kLog().w("Family is null,add MixPad device fail.");
            dismissDialog();
            ToastUtil.showErrorToast(1);
        }
    }

    /**
     * 取消添加设备，切服回去
     */
    private void cancelAddDevice() {
        // Restores server state only if the presenter switched servers: a family created during
        // this flow is refreshed, otherwise the original server is switched back. The presenter is
        // released in every case.
        if (presenter.isHadSwitchServer()) {
            // 自己新建的家庭
            if (presenter.hasCreatedFamily()) {
                presenter.refreshFamily();
            } else {
                // 切回到原来的服务器
                presenter.switchBackToOriginalServer();
            }
        }

        presenter.release();
    }

    /**
     * 重新加载mixPad授权信息
     *
     * @param uid mixPad uid
     */
    private void loadAuthorities(String uid) {
        // The callback ignores its result. The request carries the device uid, the current family
        // id, type 1 and the authorities gathered during the transfer.
        authorityOperation = new AuthorityOperation() {
            @Override
            public void onRequestResult(BaseEvent baseEvent, List<BaseAuthority> list) {
            }
        };
        authorityOperation.sendDeleteRequest(uid, FamilyHelper.getCurrentFamilyId(), 1, authorities);
    }

    // 授权冲突时提示用户是否继续
    private void showAuthClashDialog(final Authorization authorization) {
        // Does nothing for a null authorization. Cancel only closes the dialog, while continue
        // closes it and then unbinds the clashing accounts.
        if (authorization != null) {
            if (customDialog != null) {
                customDialog.dismiss();
                customDialog = null;
            }
            customDialog = new CustomizeDialog(this);
            customDialog.setDialogTitleText(getString(R.string.tips));
            customDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.scene_add_action_continue));
            customDialog
                    .setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                            AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
            customDialog.showMultipleBtnCustomDialog(getString(R.string.midea_auth_clash), true, false, 2, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    customDialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    customDialog.dismiss();
                    shareAuthorization(authorization);
                }
            });
        }
    }

    /**
     * 加载二维码图片
     *
     * @param qrCode 二维码
     */
    private void loadProductIcon(QRCode qrCode) {
        // A null code is logged and left without touching the image view. Otherwise the listener
        // shows a loading dialog on start and dismisses it on completion, failure or cancellation.
        // The image view is made visible only when loading completes.
        if (qrCode == null) {
            MyLogger.kLog().e("qrcode is null");
            return;
        }
        MyLogger.kLog().d("icon url " + qrCode.getPicUrl());
        ImageManager.getInstance().displayWithListener(qrCode.getPicUrl(), productImage, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String s, View view) {
                MyLogger.kLog().d("onLoadingCancelled(), s = " + s);
                dismissDialog();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                MyLogger.kLog().d("onLoadingComplete(), s = " + s);
                dismissDialog();
                productImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, Throwable throwable) {
                if (throwable == null) {
                    MyLogger.kLog().d("onLoadingFailed(), s = " + s);
                } else {
                    MyLogger.kLog().d("onLoadingFailed(), s = " + s + " , throwable = " + throwable.toString());
                }
                dismissDialog();
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                showDialogNow(null, getString(R.string.loading0));
            }
        });
    }

    /**
     * 显示重新关联的提示弹窗
     */
    private void showResetDialog() {
        // Dismisses a still-visible earlier dialog before building a new one, so repeated taps on
        // the help text do not stack dialogs.
        if (resetDialog != null && resetDialog.isVisible()) {
            resetDialog.dismiss();
        }
        resetDialog = new HubResetDialog();
        resetDialog.setTitle(getString(R.string.tip));
        // Both placeholders of the tip are filled with the same device name string.
        String content = String.format(getString(R.string.mixpad_reset_tip), getString(R.string.mixpad), getString(R.string.mixpad));
        resetDialog.setContent(content);
        resetDialog.setWarning(getString(R.string.ble_lock_reset_warning));
        resetDialog.setImg(R.drawable.pic_add_mixpad_reset);
        resetDialog.setImageVisibility(View.VISIBLE);
        resetDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 解绑冲突的授权后重新开始添加
     */
    private void shareAuthorization(Authorization authorization) {
        // Copies the clashing prefix ids into a JSON array and sends one unbind request. Nothing
        // is sent when there are no ids. On success the presenter restarts the adding flow; any
        // other result shows error toast 1.
        if (authorization != null) {
            unbindRequest = new UnbindAccountListRequest() {
                @Override
                public void onUnbindResult(String creator, String uid, int result, String msg) {
                    if (result == 0) {
                        if (presenter != null) {
                            presenter.start();
                        }
                    } else {
                        ToastUtil.showErrorToast(1);
                    }
                }
            };
            JSONArray jsonArray = new JSONArray();
            String[] strings = authorization.getPrefixIds();
            if (strings != null && strings.length > 0) {
                for (String objId : strings) {
                    jsonArray.put(objId);
                }
                unbindRequest.unbindAccounts(jsonArray, uid, familyId, authorization.getUserId());
            }
        }
    }

    @Override
    public void onQrCodeScanned(QRCode qrcode, String uid) {
        // The icon load is attempted even for a null code and simply logs there. The text lookup
        // uses the QR code id and the app language code, with the DAO's fallback.
        MyLogger.kLog().d("qrCode:" + qrcode + "," + "uid:" + uid);
        loadProductIcon(qrcode);
        if (qrcode != null) {
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
            //获取本地数据库数据
            DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguageWithFallback(qrcode.getQrCodeId(),
                    CommonUtil2.getLanguageCode(mAppContext));
            if (deviceLanguage != null) {
                productName.setText(deviceLanguage.getProductName());
                String company = deviceLanguage.getManufacturer();
                // An empty manufacturer leaves companyName hidden, as set in onCreate.
                if (!TextUtils.isEmpty(company)) {
                    companyName.setVisibility(View.VISIBLE);
                    companyName.setText(company);
                }
            } else {
                MyLogger.kLog().e("Could not get device language");
            }
        }
    }

    @Override
    public void showDevices(Device mixpad, List<Device> devices, List<DeviceStatus> status) {
        // The BLE path takes precedence and returns before any refresh or navigation below it.
        dismissDialog();
        if (bleDevice != null) {
            // A connected device opens configuration directly. Otherwise the connect screen is
            // opened with the configuration class name as its target. Either way the stack keeps
            // only the main screen, the smart lock screen and the newly opened one.
            if (UartBleManager.getInstance().isConnected(bleDevice.getBlueExtAddr())) {
                ActivityNavigator.startDeviceActivity(this, BleDeviceConfig2Activity.class, bleDevice);
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(),
                        SmartLockActivity.class.getName(), BleDeviceConfig2Activity.class.getName());
                return;
            } else {
                Intent intent = new Intent();
                intent.putExtra("device", bleDevice);
                intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
                ActivityNavigator.startActivityWithIntent(this, CommonBleConnectActivity.class, intent);
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(),
                        SmartLockActivity.class.getName(), CommonBleConnectActivity.class.getName());
                return;
            }
        }

        // Stored property statuses for this uid are deleted before the settings screens open.
        presenter.refreshHomeView();
        // 进设备设置前先把原来的status删除
        DevicePropertyStatusDao.getInstance().deleteByUid(uid);
        // The latest type 128 device under this uid is handed, together with the reported device,
        // to the music status task.
        Device device = DeviceDao2.getInstance().findLatestByUidType(uid, 128);
        new MusicStatusTask(device, mixpad).execute();
        // 重新加载授权信息
        if (CollectionUtil.isNotEmptyCollection(authorities)) {
            MyLogger.wulog().i("需要设置权限authorities=" + authorities.toString());
            loadAuthorities(uid);
        }
        Intent intent = new Intent();
        Device mixPadDevice = mixpad;
        // With no device reported by the presenter, the first entry matching isType114OrM4 is
        // removed from the list and used. For example, [A, B] where only B matches gives device B
        // and list [A]. If none matches, the latest special device for the first entry's uid is
        // looked up.
        if (mixPadDevice == null && CollectionUtil.isNotEmptyCollection(devices)) {
            Iterator<Device> iterator = devices.iterator();
            while (iterator.hasNext()) {
                Device next = iterator.next();
                if (ProductManager.getInstance().isType114OrM4(next)) {
                    iterator.remove();
                    mixPadDevice = next;
                    break;
                }
            }
            if (mixPadDevice == null) {
                Device remoteDevice = devices.get(0);
                mixPadDevice = DeviceDao2.getInstance().findLatestSpecialDevice(remoteDevice.getUid());
            }
        }
        intent.putExtra("device", mixPadDevice);
        intent.putExtra("is_data_migration", isDataMigration);
        // Filtered before the incoming list is cleared. suppDevices is a separate list built by
        // filterSupported, so clearing devices does not empty it.
        List<Device> suppDevices = filterSupported(devices);
        if (devices != null) {
            devices.clear();
        }

        // With nothing supported, only the device and the migration flag are passed on to the
        // settings screen.
        if (CollectionUtil.isEmptyCollection(suppDevices)) {
            // 没有支持添加的设备跳到设置页面
            ActivityStackManager.startActivityWithIntentAndFinish(this
                    , DeviceSettingActivity.class, intent);
        } else {
            if (mixPadDevice != null) {
                // The device is placed first, ahead of the supported sub-devices.
                suppDevices.add(0, mixPadDevice);
            }
            intent.putExtra("device_list_key", (Serializable) suppDevices);
            // Model "2400000005" or a 114 K1 device goes to the D success screen; every other
            // case, including a null device, goes to the relay success screen.
            if (mixPadDevice != null && (StringUtil2.isEqual(mixPadDevice.getModel(), "2400000005")
                    || ProductManager.getInstance().isType114K1(mixPadDevice))) {
                ActivityStackManager.startActivityWithIntentAndFinish(this
                        , MixpadDAddSuccessActivity.class, intent);
            } else {
                ActivityStackManager.startActivityWithIntentAndFinish(this
                        , AddMixPadRelaySuccessActivity.class, intent);
            }
        }
    }

    @Override
    public void onNoFamily() {
        // Called when the device has no owning family: the next button is offered and the
        // ownership tips are hidden.
        nextButton.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.GONE);
        helpTipsText.setVisibility(View.GONE);
    }

    @Override
    public void showFamily(Family family) {
        dismissDialog();
        MyLogger.kLog().d("family:" + family);
        nextButton.setVisibility(View.GONE);
        tipsText.setVisibility(View.VISIBLE);
        helpTipsText.setVisibility(View.VISIBLE);
        // The owner label is chosen in order. The family name is used if the current user created
        // the family, then the masked phone, then the masked email, else an empty string. For
        // example, another user's family with only an email set shows the masked email.
        String userName;
        if (StringUtil2.isEqual(UserAccountPreferences.getCurrentUserId(mContext), family.getCreator())) {
            userName = family.getFamilyName();
        } else if (!TextUtils.isEmpty(family.getPhone())) {
            userName = StringUtil2.maskPhone(family.getPhone());
        } else if (!TextUtils.isEmpty(family.getEmail())) {
            userName = StringUtil2.maskEmail(family.getEmail());
        } else {
            userName = "";
        }
        family.getEmail();
        String initText = String.format(getString(R.string.device_had_add_by_other), userName);
        tipsText.setText(initText);
    }

    @Override
    public void onError(int errorCode) {
        // Any presenter error closes the progress dialog and shows the toast mapped from the code.
        dismissDialog();
        ToastUtil.showErrorToast(errorCode);
    }

    @Override
    public void onBackPressed() {
        // Server state is restored before super finishes the activity.
        cancelAddDevice();
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View leftView) {
        cancelAddDevice();
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Shows progress first. A family still being created is added again, and its result
        // arrives in the presenter override from onCreate, which then starts the transfer.
        // Otherwise the transfer starts right away.
        if (v == nextButton) {
            showDialog();
            if (presenter.isCreatingFamily()) {
                // 如果是新建的，要重新加一次
                presenter.addDefaultFamily();
            } else {
                transferDevice(uid);
            }
        } else if (v == helpTipsText) {
            showResetDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_mixpad_result);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.scan_qr_code_result));
        productImage = (ImageView) findViewById(R.id.productImageView);
        productName = (TextView) findViewById(R.id.productNameTextView);
        companyName = (TextView) findViewById(R.id.companyNameTextView);
        // Kept hidden until onQrCodeScanned finds a non-empty manufacturer.
        companyName.setTextColor(getResources().getColor(R.color.record_text_color));
        companyName.setVisibility(View.GONE);
        nextButton = (Button) findViewById(R.id.nextButton);
        tipsText = (TextView) findViewById(R.id.tipsTextView);
        tipsText.setTextColor(getResources().getColor(R.color.black));
        helpTipsText = (TextView) findViewById(R.id.helpTipsTextView);
        // The re-add help text is underlined through HTML so it reads as a link; tapping it opens
        // the reset dialog.
        helpTipsText.setText(Html.fromHtml("<u>"+getString(R.string.add_hub_added_readd)+"</u>"));
        nextButton.setOnClickListener(this);
        helpTipsText.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            bleDevice = (Device) intent.getSerializableExtra("ble_device");
            isDataMigration = intent.getBooleanExtra("is_data_migration", false);
        }
        uid = intent.getStringExtra("uid");
        // The presenter receives the same intent. On a successful family add this override
        // continues with the transfer using the activity's uid; on failure it dismisses progress
        // and shows the result code as an error toast.
        presenter = new MixPadPresenter(mContext, getIntent(), this) {
            @Override
            public void onAddFamilyResult(int result, Family family) {
                super.onAddFamilyResult(result, family);
                if (0 == result) {
                    // 设备转移
                    transferDevice(MixPadScanResultActivity.this.uid);
                } else {
                    dismissDialog();
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Each request field stays null until its request is first built, so only requests that
        // were actually created are stopped.
        super.onDestroy();
        if (authorityOperation != null) {
            authorityOperation.stopRequest();
        }
        if (unbindRequest != null) {
            unbindRequest.stopRequest();
        }
        if (manageRequest != null) {
            manageRequest.stopRequest();
        }
    }
}
