/*
 * Routes a code scanned while adding a MixPad. handleQrCode reads the "content" token and the
 * "domain" parameter from the scan result. With no token, it either asks for a rescan or opens the
 * device scanned-result page. With a token, queryQrCode asks the server about it and branches on
 * the result code. Success leads to a family page, the MixPad result page or an upgrade dialog.
 * Some codes open manual add. Result 560 with a different domain can switch to the code's server
 * and query again. switchServerStarted and switchServerRequest carry that switch across callbacks,
 * so later exits reconnect the original server.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.QrCodeHandler;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.qrcode.QrCodeParser;
import com.zenlavex.homemate.core.switchserver.SwitchServerConnector;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.device.DeviceQrCodeInfo;
import com.zenlavex.homemate.device.manage.add.DeviceScannedResultActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.fragment.ManuallyFragment;
import com.zenlavex.homemate.model.CheckMixPadIdcRequest;
import com.zenlavex.homemate.model.qrcode.QrCodeFamilyTask;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.dialog.ImageDialog;

/**
 * MixPad设备添加时扫一扫页面对二维码的处理类。
 *
 * @see QrCodeHandler
 */
public class MixPadQrCodeHandler extends QrCodeHandler {
    private static final String DOMAIN_KEY = "domain";
    private String token;
    /**
     * Written in startSwitchServer and read inside network callbacks; once true, it stays true for
     * this handler.
     */
    private volatile boolean switchServerStarted = false;
    private String domain;
    private SwitchServerConnector switchServerRequest;
    private boolean dataMigration;
    //搜索设备是否在循环搜索
    private boolean loopSearchBind = false;
    private Device bleDevice;

    /**
     * Needs a non-null activity, because every exit path starts or finishes it through
     * mBaseActivity.
     */
    public MixPadQrCodeHandler(BaseActivity activity, Device bleDevice, boolean isDataMigration) {
        super(activity);
        this.bleDevice = bleDevice;
        this.dataMigration = isDataMigration;
    }

    /**
     * A non-null family always wins and opens the family capture page. Otherwise, peatUid true
     * shows the upgrade dialog instead of the MixPad result page.
     */
    private void jumpToResultPage(String uid, Family family, boolean peatUid) {
        MyLogger.kLog().i("uid:" + uid + ",family:" + family);

        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("is_data_migration", dataMigration);
        intent.putExtra("QRCode", mQRCode);
        // The extra is only added when a switch happened, so the receiving page sees it as absent
        // otherwise.
        if (switchServerStarted) {
            intent.putExtra("isHadSwitchServer", switchServerStarted);
        }
        intent.putExtra("isLoopSearchBind", loopSearchBind);
        if (bleDevice != null) {
            intent.putExtra("ble_device", bleDevice);
        }
        if (family != null) {
            intent.putExtra("family_key", family);
            ActivityStackManager.startActivityWithIntentAndFinish(mBaseActivity, FamilyCaptureResultActivity.class, intent);
        } else {
            MyLogger.kLog().d("是否弹框引导升级MixPad系统。isPeatUid:" + peatUid);
            if (peatUid) {
                showSystemUpgradeDialog();
            } else {
                ActivityStackManager.startActivityWithIntentAndFinish(mBaseActivity, MixPadScanResultActivity.class, intent);
            }
        }

    }

    private String parseToken(String result) {
        return QrCodeParser.getParamValue(result, "content");
    }

    @Override
    public void handleQrCode(QRCode qrCode, String result) {
        this.mQRCode = qrCode;
        token = parseToken(result);
        MyLogger.kLog().d("qrCode:" + qrCode + ",result:" + result + ",token:" + token);
        // Neither a token nor a parsed code is usable, so the scanner closes after asking for a
        // rescan.
        if (TextUtils.isEmpty(token) && qrCode == null) {
            ToastUtil.showToast(R.string.pls_rescan_qr_code);
            mBaseActivity.finish();
            return;
        }
        if (TextUtils.isEmpty(token) && qrCode != null) {
            Intent intent = new Intent();
            intent.putExtra("QRCode", qrCode);
            DeviceQrCodeInfo deviceQrCodeInfo = new DeviceQrCodeInfo();
            // Integer.valueOf throws if the code number is not a decimal integer.
            deviceQrCodeInfo.setQrCodeId(Integer.valueOf(qrCode.getQrCodeNo()));
            intent.putExtra("deviceQrCodeInfo", deviceQrCodeInfo);
            ActivityStackManager.startActivityWithIntentAndFinish(mBaseActivity, DeviceScannedResultActivity.class, intent);
            return;
        }
        domain = QrCodeParser.getParamValue(result, DOMAIN_KEY);
        queryQrCode();
    }

    private boolean isDomainChanged() {
        String host = HostCache.getHostForCurrentUser();
        //二维码域名改变且原有域名不为空
        boolean changed = !TextUtils.isEmpty(domain) && !TextUtils.equals(domain, host);
        return changed;
    }

    /**
     * 查询二维码
     */
    private void queryQrCode() {
        new QrCodeFamilyTask() {
            @Override
            public void onUidResult(int result, String uid, Family family, boolean peatUid) {
                if (result == 0) {
                    jumpToResultPage(uid, family, peatUid);
                } else {
                    MyLogger.kLog().w("Query qr code result:" + result);
                    // The manual-add tab reads the static scanErrorCode, so it must be set before
                    // openManualAdd runs.
                    if (result == 502) {
                        MyLogger.wlog().i("域名是一样的，直接提示二维码过期");
                        ManuallyFragment.scanErrorCode = result;
                        openManualAdd();
                        mBaseActivity.dismissDialog();
                    } else if (result == 554) {
                        // Result 554 still goes to the result page, with the loop-search flag set
                        // for that page.
                        loopSearchBind = true;
                        jumpToResultPage(uid, family, peatUid);
                    } else if (result == 560) {
                        // The first 560 triggers a domain comparison. A 560 after a switch means
                        // the new server also refused, so the else branch reconnects the original
                        // server and opens manual add.
                        if (!switchServerStarted) {
                            MyLogger.wlog().i("开始查询APP登陆的服务器和MixPad登陆的服务器是否相同,如果不同,需要切换服务器");
                            String host = HostCache.getHostForCurrentUser();
                            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(domain)) {
                                boolean isSame = StringUtil2.isSameDomain(host, domain);
                                if (isSame) {
                                    MyLogger.wlog().i("域名是一样的，直接提示二维码过期");
                                    ManuallyFragment.scanErrorCode = result;
                                    openManualAdd();
                                    mBaseActivity.dismissDialog();
                                } else {
                                    //先向当前登录的Idc和二维码中的Idc校验Idc是否相同，相同则设备已登录账号，不同则切换服务器绑定设备
                                    new CheckMixPadIdcRequest(host, domain) {
                                        @Override
                                        public void checkIdcResult(int result, String host, int flag) {
                                            super.checkIdcResult(result, host, flag);
                                            if (result == 0) {
                                                // flag 1 goes straight to the result page. Any other
                                                // flag switches to the code's domain, and a
                                                // successful connect runs queryQrCode again.
                                                if (flag == 1) {
                                                    jumpToResultPage(uid, family, peatUid);
                                                } else {
                                                    startSwitchServer(domain);
                                                }
                                            } else {
                                                ToastUtil.showErrorToast(result);
                                                mBaseActivity.finish();
                                            }
                                        }
                                    }.request();
                                }
                            } else {
                                // Without both host and domain there is nothing to compare, so the
                                // user is sent to manual add.
                                ManuallyFragment.scanErrorCode = result;
                                openManualAdd();
                            }
                        } else {
                            if (switchServerRequest != null) {
                                switchServerRequest.reconnectOriginalServer();
                            }
                            ManuallyFragment.scanErrorCode = result;
                            openManualAdd();
                        }
                    } else {
                        // Any other error code restores the original server if a switch happened,
                        // shows the error and closes the scanner.
                        if (switchServerStarted) {
                            if (switchServerRequest != null) {
                                switchServerRequest.reconnectOriginalServer();
                            }
                        }
                        ToastUtil.showErrorToast(result);
                        mBaseActivity.finish();
                    }
                }

            }
        }.requestUid(UserAccountPreferences.getCurrentUserId(mBaseActivity.getApplicationContext()), token);
    }

    /**
     * Opens the add screen on tab index 1 and raises the static flag that makes ManuallyFragment
     * show its scan-error dialog. It does not finish the scanner; callers do that where needed.
     */
    private void openManualAdd() {
        Intent intent = new Intent();
        intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 1);
        ManuallyFragment.isShowScanCodeErrorDialog = true;
        ActivityNavigator.startActivityWithIntent(mBaseActivity, NewDeviceAddActivity.class, intent);
    }

    /**
     * 显示系统升级的弹框。
     */
    private void showSystemUpgradeDialog() {
        if (mBaseActivity == null) {
            MyLogger.kLog().e("activity is null.");
            return;
        }
        // The title is a single space and is then hidden, so only the image, the message and the
        // button show.
        ImageDialog dialog = ImageDialog.newInstance(" ", R.drawable.mixpad_system_upgrade_tip, mBaseActivity.getString(R.string.mixpad_system_upgrad_guide, mBaseActivity.getString(R.string.mixpad)), mBaseActivity.getString(R.string.know));
        dialog.setWidthPercent(85);
        dialog.setHeightPercent(60);
        dialog.setImgScaleType(ImageView.ScaleType.FIT_CENTER);
        dialog.setContentGravity(Gravity.CENTER);
        dialog.setTitleVisibility(View.INVISIBLE);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLogger.kLog().d("Click know button.");
                // The original server is restored before closing, because the bind flow ends here.
                if (switchServerStarted) {
                    if (switchServerRequest != null) {
                        switchServerRequest.reconnectOriginalServer();
                    }
                }
                if (mBaseActivity != null) {
                    mBaseActivity.finish();
                }
            }
        });
        // Any dismissal also finishes the activity, so closing the dialog without the button still
        // leaves the scanner.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mBaseActivity != null) {
                    mBaseActivity.finish();
                }
            }
        });
        dialog.show(mBaseActivity.getSupportFragmentManager(), null);
    }

    private void startSwitchServer(String server) {
        // The flag is set before connecting, so a 560 from the repeated query takes the
        // already-switched branch instead of looping.
        switchServerStarted = true;
        // The connector is created once and reused; any connection still open is cancelled before
        // connecting again.
        if (switchServerRequest == null) {
            switchServerRequest = new SwitchServerConnector() {
                @Override
                public void onConnectFailed(int result) {
                    super.onConnectFailed(result);
                    // Result 0 repeats the code query on the newly connected server; any other
                    // result falls back to manual add.
                    if (result == 0) {
                        queryQrCode();
                    } else {
                        openManualAdd();
                    }
                }
            };
        } else {
            switchServerRequest.cancelConnections();
        }
        switchServerRequest.connectSwitchServer(server);
    }

    /**
     * Replaces the device that jumpToResultPage later passes as "ble_device"; null leaves that
     * extra out.
     */
    public void setBleDevice(Device bleDevice) {
        this.bleDevice = bleDevice;
    }
}
