/*
 * Checks whether a MixPad hub is bound and, depending on the answer, offers to bind it, reports it
 * as already bound, opens the family album, or opens the add-device flow. queryHubStatus sends a
 * one-uid status query; status 0 shows a dialog whose confirm button calls goToAddHub, which shows
 * a progress dialog and binds the hub into the current family and NewDeviceAddActivity.roomId.
 * After a successful bind the helper picks the sub-device to show and replaces the host activity
 * with a device settings or relay-success page.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.content.Intent;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.task.MusicStatusTask;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.fragment.ManuallyFragment;
import com.zenlavex.homemate.device.mixpad.AddMixPadRelaySuccessActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.gateway.GatewayBindingHandler;
import com.zenlavex.homemate.user.family.album.FamilyAlbumActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 混联面板绑定操作的帮助类
 */
public class MixPadBindHelper {

    /**
     * Host for the dialogs, the progress indicator and every launch; startFamilyAlbum and a
     * successful bind finish it.
     */
    private BaseActivity mBaseActivity;

    /**
     * Made once in the constructor; queryHubStatus replaces its callback on each call, so only the
     * latest callback sees a result.
     */
    private BindStatusQuery queryHubBindStatus;

    public MixPadBindHelper(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
        queryHubBindStatus = new BindStatusQuery(baseActivity);
    }

    /**
     * Finishes the host right after the launch, so it leaves the back stack.
     */
    private void startFamilyAlbum() {
        Intent intent = new Intent(mBaseActivity, FamilyAlbumActivity.class);
        intent.putExtra("family_album", true);
        mBaseActivity.startActivity(intent);
        mBaseActivity.finish();
    }

    /**
     * Created lazily by the first goToAddHub call and kept for later calls, together with
     * mBindingUid.
     */
    private GatewayBindingHandler mGatewayBinding;

    /**
     * Uid passed to the latest goToAddHub call; read by the reused handler's callbacks.
     */
    private String mBindingUid;

    /**
     * 显示未绑定混联面板的提醒弹窗
     */
    private void showUnbindHubDialog(String uid) {
        MyLogger.commLog().i("\u5c55\u793a\u6dfb\u52a0\u5f39\u7a97");
        // The dialog is attached to the host activity while its texts come from the application
        // context.
        final CustomizeDialog dialog = new CustomizeDialog(mBaseActivity);
        Context context = ViHomeProApp.getAppContext();
        dialog.setDialogTitleText(context.getString(R.string.tips));
        dialog.showTwoBtnCustomDialog2(context.getString(R.string.mixpad_unbind_tips), true,
                context.getString(R.string.no),
                context.getString(R.string.yes), new OnBtnClickL[]{new OnBtnClickL() {
                    // Dismisses and calls the onDismissDialog hook without binding.
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        onDismissDialog();
                    }
                }, new OnBtnClickL() {
                    // Binds the uid taken from the status entry.
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        goToAddHub(uid);
                    }
                }});
    }

    /**
     * 显示已绑定的弹窗
     */
    private void showAlreadyBoundDialog() {
        MyLogger.commLog().i("\u5c55\u793a\u5df2\u88ab\u6dfb\u52a0\u7684\u5f39\u7a97");
        final CustomizeDialog dialog = new CustomizeDialog(mBaseActivity);
        Context context = ViHomeProApp.getAppContext();
        dialog.setDialogTitleText(context.getString(R.string.tips));
        dialog.showSingleBtnDialog(context.getString(R.string.mixpad_had_bind_tips),
                ButtonTextStyle.KNOW_BTN, new OnBtnClickL[]{new OnBtnClickL() {
                    // Dismissal also runs onDismissDialog, which is empty here.
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        onDismissDialog();
                    }
                }});

    }


    /**
     * 打开添加设备流程
     */
    private void openAddDeviceScreen() {
        Intent intent = new Intent();
        intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 1);
        // 需要展示扫码失败的提醒弹窗
        ManuallyFragment.isShowScanCodeErrorDialog = true;
        // ManuallyFragment.isShowScanCodeErrorDialog is a static field set just before this launch
        // rather than passed in the intent, so it must be assigned first.
        ActivityNavigator.startActivityWithIntent(mBaseActivity, NewDeviceAddActivity.class, intent);
    }

    /**
     * 获取family
     *
     * @return family
     */
    public Family getFamily() {
        String familyId = FamilyHelper.getCurrentFamilyId();
        // Returns null when no family row matches the current family id; goToAddHub then only
        // logs.
        return FamilyDao.getInstance().getByFamilyId(familyId);
    }

    /**
     * 绑定设备
     */
    public void goToAddHub(String uid) {
        MyLogger.kLog().i("bind MixPad.");
        // Stored before the handler check so a reused handler's callbacks see this call's uid; a
        // second call before the first bind finishes overwrites it for both.
        mBindingUid = uid;
        if (mGatewayBinding == null) {
            // The callbacks read the uid of the latest call from mBindingUid, because later calls
            // reuse this instance.
            mGatewayBinding = new GatewayBindingHandler(ViHomeProApp.getAppContext()) {

                @Override
                public void onGatewayBound(Gateway gateway, UserGatewayBind userGatewayBind, Device subDevice, List<Device> linkeDevices, List<DeviceStatus> linkageDeviceStatusList) {
                    MyLogger.commLog().i("goToAddHub onBindSuccess ");
                    // Closes the progress dialog opened by showDialogNow before binding.
                    mBaseActivity.dismissDialog();
                    //清除设备状态信息
                    DevicePropertyStatusDao.getInstance().deleteByUid(mBindingUid);

                    Device hub = DeviceDao2.getInstance().findLatestByUidType(mBindingUid, 128);
                    new MusicStatusTask(hub, subDevice).execute();

                    // 跳转到子设备详情界面
                    Intent intent = new Intent();
                    // When the bind reported no sub-device, the first linked device passing
                    // isType114OrM4 is used, and failing that the special device found by the
                    // first linked device's uid. With no linked devices subDevice stays as given,
                    // possibly null.
                    if (subDevice == null && CollectionUtil.isNotEmptyCollection(linkeDevices)) {
                        for (Device mixpadChildDevice : linkeDevices) {
                            if (ProductManager.getInstance().isType114OrM4(mixpadChildDevice)) {
                                subDevice = mixpadChildDevice;
                                break;
                            }
                        }

                        if (subDevice == null) {
                            Device linkDevice = linkeDevices.get(0);
                            subDevice = DeviceDao2.getInstance().findLatestSpecialDevice(linkDevice.getUid());
                        }
                    }

                    intent.putExtra("device", subDevice);
                    intent.putExtra("family_album", true);

                    // No linked devices leads to DeviceSettingActivity; otherwise the list travels
                    // to AddMixPadRelaySuccessActivity, and the Serializable cast needs the list
                    // object itself to be serializable. Both launches finish the host.
                    if (CollectionUtil.isEmptyCollection(linkeDevices)) {
                        ActivityStackManager.startActivityWithIntentAndFinish(mBaseActivity, DeviceSettingActivity.class, intent);
                    } else {
                        intent.putExtra("device_list_key", (Serializable) linkeDevices);
                        ActivityStackManager.startActivityWithIntentAndFinish(mBaseActivity, AddMixPadRelaySuccessActivity.class, intent);
                    }
                }

                @Override
                public void onFamilyResult(Family family, int result) {
                    MyLogger.kLog().d(family);
                    MyLogger.commLog().i("goToAddHub onDeviceBound result = " + result);
                    mBaseActivity.dismissDialog();
                    if (result != 0) {
                        ToastUtil.showErrorToast(result);
                    }
                }

                @Override
                public void onBindFinished(String hubUid, long time, int result) {
                    MyLogger.commLog().i("goToAddHub onBindResult result = " + result);
                    // Only a failure closes the progress dialog here; on success it is left for
                    // onGatewayBound or onFamilyResult to close.
                    if (result != 0) {
                        mBaseActivity.dismissDialog();
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
        Family family = getFamily();
        if (family != null) {

            // The progress dialog is shown before the request and closed by the callbacks.
            mBaseActivity.showDialogNow();
            mGatewayBinding.bindGatewayWithKey(uid, family.getFamilyId(), NewDeviceAddActivity.roomId);
        } else {
            MyLogger.kLog().e("Fail to get family,could not bind MixPad.");
        }
    }

    /**
     * 查询是否已经绑定混联面板
     */
    public void queryHubStatus(String uid) {
        queryHubBindStatus.setCallback(new BindStatusQuery.BindStatusCallback() {
            // A result of 0 acts on the first status only, since one uid was sent; any other
            // result opens the add-device flow, while success with a null or empty list does
            // nothing.
            @Override
            public void onQueryHubBindStatus(int result, List<HubBindStatus> hubBindStatuses) {
                // 如果返回成功,则都是根据这个去展示
                if (result == 0) {
                    if (hubBindStatuses != null && hubBindStatuses.size() > 0) {
                        HubBindStatus hubBindStatus = hubBindStatuses.get(0);
                        int status = hubBindStatus.getBindStatus();
                        MyLogger.commLog().i("MixPad \u7684\u7ed1\u5b9a\u72b6\u6001 status = " + status);
                        // Status 3 and unlisted values do nothing; 1 and 2 share the already-bound
                        // dialog; 4 opens the album and finishes the host; 5 opens the add-device
                        // flow.
                        switch (status) {
                            case 0:
                                // 绑定状态为未绑定, 弹出未绑定的弹框
                                showUnbindHubDialog(hubBindStatus.getUid());
                                break;
                            case 3:
                                // 无需处理
                                break;
                            case 1:
                            case 2:
                                // 已被添加弹框
                                showAlreadyBoundDialog();
                                break;
                            case 4:
                                startFamilyAlbum();
                                break;
                            case 5:
                                // 打开添加设备流程
                                openAddDeviceScreen();
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // 查询失败, 直接打开添加设备流程
                    openAddDeviceScreen();
                }
            }
        });

        List<String> uids = new ArrayList<>();
        uids.add(uid);
        // The query takes a list, here holding just the given uid.
        queryHubBindStatus.queryBindStatus(uids);
    }

    /**
     * 弹窗消失
     */
    public void onDismissDialog() {

    }
}
