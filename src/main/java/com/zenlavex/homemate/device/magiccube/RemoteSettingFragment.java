/*
 * Builds the settings screen for the infrared remote Device passed in the "device" argument.
 * onCreate reads the device and its type, and onCreateView looks up the item views. onViewCreated
 * then calls setupViews, which uses ProductManager checks and the device type to choose which
 * items are shown and what their clicks do. onResume refreshes the temperature unit text, and
 * onRefresh reloads the reminder switch. The change-remote item either fetches matching Kookong
 * remote ids and IR data and opens RemoteControlActivity, or opens RemoteLearnActivity.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.dialog.listener.OnBtnClickL;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RemoteList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.IrKeyApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.data.IrLibraryCache;
import com.zenlavex.homemate.device.control.TemperatureUnitSetActivity;
import com.zenlavex.homemate.device.magiccube.channel.CommonChannelListActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.IrKeySplitter;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.callback.ExtendedResultListener;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:红外遥控器设置fragment
 */
public class RemoteSettingFragment extends BaseFragment {
    private CustomItemView remindView;
    private CustomItemView changeRemoteView;
    /**
     * The record behind the reminder switch; refreshRemindSwitch builds it, and the switch
     * listener then changes isPush on this same object before sending it.
     */
    private MessagePush messagePush;
    private CustomItemView unbindTvPowerView;
    private CustomItemView belongDeviceView;
    private CustomItemView temperatureUnitView;
    private CustomItemView roomBelongView;
    private CustomItemView commonChannelView;
    private Device device;
    /**
     * Copied from the device in onCreate; it stays 0 when no device argument was given. Types 5, 6
     * and 32 select extra items in setupViews.
     */
    private int deviceType;
    /**
     * Parent of the setting items; setupViews zeroes the margins of its last visible child.
     */
    private LinearLayout groupLayout;


    /**
     * 打开遥控页面
     */
    private void openRemoteControl(List<Integer> rids, AlloneSaveData alloneSaveData) {
        // A null or empty id list only hides the progress dialog, with no message shown.
        if (null != rids && rids.size() > 0) {
            // The same fids string is later passed to sortIrDataList, so the returned IR data is
            // ordered against the ids that were requested.
            final String fids = IrKeySplitter.joinFids(rids, 0);

            //根据fids和遥控器类型获取遥控数据
            KookongSDK.getIRDataById(fids, DeviceTypeUtil2.getRemoteCategory(deviceType),
                    CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
                        @Override
                        public void onSuccess(String s, IrDataList irDataList) {
                            // The SDK answers asynchronously, so the fragment may no longer be
                            // working by then; in that case nothing is opened and only a warning
                            // is logged.
                            if (isFragmentWork()) {
                                dismissDialog();
                                List<IrData> irDataList1 = irDataList.getIrDataList();
                                irDataList1 = DeviceTypeUtil2.sortIrDataList(fids, irDataList1);
                                Intent intent = new Intent(getActivity(), RemoteControlActivity.class);
                                intent.putExtra("device", device);
                                intent.putExtra("all_one_data", (Serializable) irDataList1);
                                intent.putIntegerArrayListExtra("all_one_remote_ids", (ArrayList<Integer>) rids);
                                intent.putExtra("all_one_save_data", alloneSaveData);
                                // All four extras describe the remote being replaced: the device,
                                // its IR data, its remote ids and the saved brand data.
                                intent.putExtra("is_change_remote", true);
                                startActivity(intent);
                            } else {
                                MyLogger.kLog().w("fragment no working");
                            }
                        }

                        @Override
                        public void onFail(Integer integer, String s) {
                            dismissDialog();
                            ToastUtil.showToast(R.string.allone_error_data_tip);
                        }
                    });
        } else {
            dismissDialog();
        }
    }

    /**
     * 初始化设置项
     */
    private void setupViews() {

        // Lock-like devices get the full set of items; devices accepted by isHubType150 get the
        // reduced branch below; any other device only gets the margin pass at the end.
        if (ProductManager.isLockLike(device)) {
            //遥控器位置
            roomBelongView.setRightNoArrowText(FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId()));

            // The reminder item is shown only for types DeviceTypeUtil2.isRemoteSupported accepts.
            // refreshRemindSwitch must run before the listener is set, because the listener reads
            // messagePush.
            if (DeviceTypeUtil2.isRemoteSupported(deviceType)) {//提醒开关
                remindView.setVisibility(View.VISIBLE);
                refreshRemindSwitch();
                remindView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                    @Override
                    public void onSwitchButtonOnOff(SwitchButton switchButton, View checkedView, boolean flag) {
                        showDialog();
                        // The value before the toggle is kept so a failed request can put both the
                        // record and the switch back.
                        final int oldIsPush = messagePush.getIsPush();
                        MessagePushRequest messagePushRequest = new MessagePushRequest() {

                            @Override
                            public void onResult(int result, MessagePush type) {
                                dismissDialog();
                                // Result 0 means success; any other value restores oldIsPush and
                                // shows the error for that code.
                                if (result == 0) {
                                    BroadcastNotifier.noticeLoadServer();
                                } else {
                                    messagePush.setIsPush(oldIsPush);
                                    // The switch is checked when isPush is 0, the same mapping
                                    // refreshRemindSwitch uses, so restoring an oldIsPush of 1
                                    // leaves it unchecked.
                                    remindView.setRightCheck(oldIsPush == 0);
                                    ToastUtil.showErrorToast(result);
                                }
                                stopProcessResult();
                            }
                        };
                        // Toggles between 1 and 0; any value other than 1, including 0, becomes 1.
                        if (messagePush.getIsPush() == 1) {
                            messagePush.setIsPush(0);
                        } else {
                            messagePush.setIsPush(1);
                        }
                        messagePushRequest.sendMessagePush(messagePush);
                    }
                });
            }

            // The device this remote belongs to is looked up by the remote's model and uid, with
            // type 30 for a hub child and 67 otherwise.
            int type;
            if (ProductManager.isHubChild(device)) {
                type = 30;
            } else {
                type = 67;
            }
            //所属开关
            Device belongDevice = DeviceDao2.getInstance().findByModelTypeUid(device.getModel(), type, device.getUid());
            if (belongDevice != null) {
                belongDeviceView.setRightNoArrowText(belongDevice.getDeviceName());
            }
            // Remotes that are not from the own company, or that pass isHubOfType67, are handled
            // through the Kookong library; the other remotes only get a change item that opens
            // RemoteLearnActivity.
            if (!ProductManager.isSelfCompany(device) || ProductManager.isHubOfType67(device)) {
                // The unbind item appears only when a main key record exists for this device.
                final KKIr kkIr = KKIrDao.getInstance().findMainKeyByDeviceId(device.getDeviceId());

                if (kkIr != null) {
                    unbindTvPowerView.setVisibility(View.VISIBLE);
                    unbindTvPowerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //解绑tv电视机顶盒遥控器
                            final CustomizeDialog dialog = new CustomizeDialog(getActivity());
                            dialog.showTwoBtnCustomDialog(getString(R.string.allone_learn_tip3),
                                    ButtonTextStyle.CONFIRM_BTN, null, new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();

                                            showDialog();
                                            // The unbind goes out through IrKeyApi.uploadIr with
                                            // the main key's kkIrId. On result 0, an IrDataEvent
                                            // is posted and the item is hidden so it cannot be
                                            // sent twice.
                                            IrKeyApi.uploadIr(userName, device.getUid(), null, kkIr.getKkIrId(), 0, new ExtendedResultListener() {
                                                @Override
                                                public void onResultReturn(BaseEvent baseEvent) {
                                                    dismissDialog();
                                                    if (baseEvent.getResult() == 0) {
                                                        EventBus.getDefault().post(new IrDataEvent());
                                                        unbindTvPowerView.setVisibility(View.GONE);
                                                        ToastUtil.showToast(R.string.auth_unbind_success);
                                                    } else {
                                                        ToastUtil.showErrorToast(baseEvent.getResult());
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }
                    });
                }
                changeRemoteView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Clicks within 1500 ms of the previous one are ignored, so repeated taps
                        // do not start several remote id queries.
                        if (ClickUtil.isFastClickWithin(1500)) return;


                        showDialog();
                        // Filled from the device's uid and company, it supplies the brand id and
                        // the other query keys below, and is then passed on to
                        // RemoteControlActivity.
                        final AlloneSaveData alloneSaveData = new AlloneSaveData();
                        alloneSaveData.setData(device.getUid(), device.getCompany());
                        // Type 32 queries by brand, sp id and area id; all other types query by
                        // brand and country code. Both pass the ids to openRemoteControl, which
                        // closes the dialog on every path except when the fragment has stopped
                        // working.
                        if (deviceType == 32) {
                            KookongSDK.getAllRemoteIds(DeviceTypeUtil2.getRemoteCategory(deviceType),
                                    alloneSaveData.getBrandId(), alloneSaveData.getSpId(), alloneSaveData.getAreaId(), new IRequestResult<RemoteList>() {
                                        @Override
                                        public void onSuccess(String s, RemoteList remoteList) {
                                            openRemoteControl(remoteList.rids, alloneSaveData);
                                        }

                                        @Override
                                        public void onFail(Integer integer, String s) {
                                            dismissDialog();
                                            ToastUtil.showToast(R.string.allone_error_data_tip);
                                        }
                                    });
                        } else {
                            KookongSDK.getAllRemoteIds(DeviceTypeUtil2.getRemoteCategory(deviceType),
                                    alloneSaveData.getBrandId(), alloneSaveData.getCountryCode(), new IRequestResult<RemoteList>() {
                                        @Override
                                        public void onSuccess(String s, RemoteList remoteList) {
                                            openRemoteControl(remoteList.rids, alloneSaveData);
                                        }

                                        @Override
                                        public void onFail(Integer integer, String s) {
                                            dismissDialog();
                                            ToastUtil.showToast(R.string.allone_error_data_tip);
                                        }
                                    });
                        }
                    }
                });

                //遥控器id
                belongDeviceView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The device is re-read by id so the toast shows the stored IrDeviceId.
                        // Returning false does not mark the long press as consumed.
                        Device irDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                        if (irDevice != null) {
                            ToastUtil.showMessage(String.format(getString(R.string.magiccube_remote_id), irDevice.getIrDeviceId()));
                        }
                        return false;
                    }
                });
            } else {
                changeRemoteView.setLeftText(getString(R.string.remote_control_modify));
                changeRemoteView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), RemoteLearnActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("is_start_learn", true);
                        intent.putExtra("is_change_remote", true);
                        startActivity(intent);
                    }
                });
            }

            // The common channel item is considered only for device types 6 and 32.
            if (deviceType == 6 || deviceType == 32) {
                // Only remotes that are not from the own company are checked against their cached
                // IR data; own-company remotes always get the item.
                if (!ProductManager.isSelfCompany(device)) {
                    IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
                    if (null != irData) {
                        IrLibraryCache irLibraryCache = IrKeySplitter.fromIrData(irData, device.getDeviceType());
                        // 如果irLibraryCache不为空且irLibraryCache.isLoaded()为false则表示当前遥控器不支持数字键
                        if (irLibraryCache != null && !irLibraryCache.isLoaded()) {
                            commonChannelView.setVisibility(View.GONE);
                            MyLogger.hlog().v("当前遥控器没有数字键，不显示tab页");
                            // This return leaves setupViews at once, so for such remotes the
                            // temperature unit item and the final margin pass are also skipped.
                            return;
                        }
                    }
                }
                commonChannelView.setVisibility(View.VISIBLE);
                commonChannelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.startDeviceActivity(getActivity(), CommonChannelListActivity.class, device);
                    }
                });
            }

            // The temperature unit item is shown only for type 5 on a hub child or a hub of type
            // 67; every other case hides it.
            if ((ProductManager.isHubChild(device) || ProductManager.isHubOfType67(device)) && deviceType == 5) {
                temperatureUnitView.setVisibility(View.VISIBLE);
                temperatureUnitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("set_ac_temperature_unit", true);
                        ActivityNavigator.startActivityWithIntent(getActivity(), TemperatureUnitSetActivity.class, intent);
                    }
                });
            } else {
                temperatureUnitView.setVisibility(View.GONE);
            }
        } else if (ProductManager.isHubType150(device)) {
            if (device != null) {
                // In this branch, the owning device is taken from
                // DeviceDao2.findLatestSpecialDevice for the uid instead of the model and type
                // lookup used above.
                Device hub = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                if (hub != null) {
                    //所属开关
                    belongDeviceView.setRightNoArrowText(hub.getDeviceName());
                }
                //遥控器位置
                roomBelongView.setRightNoArrowText(FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId()));
            }

            belongDeviceView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Device irDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                    if (irDevice != null) {
                        ToastUtil.showMessage(String.format(getString(R.string.magiccube_remote_id), irDevice.getIrDeviceId()));
                    }
                    return false;
                }
            });

            // This branch offers no change-remote item.
            changeRemoteView.setVisibility(View.GONE);

            if (deviceType == 6 || deviceType == 32) {
                IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
                if (null != irData) {
                    IrLibraryCache irLibraryCache = IrKeySplitter.fromIrData(irData, device.getDeviceType());
                    // 如果irLibraryCache不为空且irLibraryCache.isLoaded()为false则表示当前遥控器不支持数字键
                    if (irLibraryCache != null && !irLibraryCache.isLoaded()) {
                        commonChannelView.setVisibility(View.GONE);
                        MyLogger.hlog().v("当前遥控器没有数字键，不显示常用频道");
                        // As in the branch above, returning here also skips the final margin pass.
                        return;
                    }
                }
                commonChannelView.setVisibility(View.VISIBLE);
                commonChannelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.startDeviceActivity(getActivity(), CommonChannelListActivity.class, device);
                    }
                });
            }
        }

        //清除最后一个可见项的边距
        int size = groupLayout.getChildCount();
        for (int i = size - 1; i >= 0; i--) {
            View view = groupLayout.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; a missing arguments bundle fails here, and
        // a missing device leaves deviceType at 0.
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            deviceType = device.getDeviceType();
        }
    }

    /**
     * 刷新提醒开关
     */
    private void refreshRemindSwitch() {
        MessagePushDao messagePushDao = new MessagePushDao();
        // Looks up the stored record for this user, family and device id. When none exists, a
        // default is built with isPush 0 and both times at 00:00:00.
        messagePush = messagePushDao.findByUserFamilyTask(userId, familyId, device.getDeviceId());
        if (null == messagePush) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        // Type 32 uses record type 10. Every other type uses 1, and a family-wide record of type 0
        // with isPush 1 forces isPush to 1; a stored 0 is never forced back.
        if (deviceType == 32) {
            messagePush.setType(10);
        } else {
            messagePush.setType(1);
            MessagePush messagePushAlloneMain = messagePushDao.findByUserFamilyType(userId, familyId, 0);
            if (null != messagePushAlloneMain) {
                if (messagePushAlloneMain.getIsPush() == 1) {
                    messagePush.setIsPush(1);
                }
            }
        }
        // Checked means isPush is 0: a record with isPush 1 shows the switch unchecked.
        remindView.setRightCheck(messagePush.getIsPush() == 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to its
        // container.
        View view = inflater.inflate(R.layout.fragment_remote_setting, container, false);
        remindView = (CustomItemView) view.findViewById(R.id.remindView);
        changeRemoteView = (CustomItemView) view.findViewById(R.id.changeRemote);
        unbindTvPowerView = (CustomItemView) view.findViewById(R.id.unbindTvPower);
        belongDeviceView = (CustomItemView) view.findViewById(R.id.belongDeviceView);
        roomBelongView = (CustomItemView) view.findViewById(R.id.civ_device_room_belong);
        commonChannelView = (CustomItemView) view.findViewById(R.id.civ_common_channel);
        temperatureUnitView = (CustomItemView) view.findViewById(R.id.temperatureunitView);
        groupLayout = (LinearLayout) view.findViewById(R.id.rlGroup);
        return view;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshRemindSwitch();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses temperature_unit1 when SensorUnitPrefs.isSensorUnit returns true and
        // temperature_unit2 otherwise. Because it runs on every resume, a change made in
        // TemperatureUnitSetActivity shows on return.
        temperatureUnitView.setRightText(SensorUnitPrefs.isSensorUnit(getString(R.string.conditioner_temperature_unit),
                getString(R.string.conditioner_temperature_unit)) ? context.getString(R.string.temperature_unit1)
                : context.getString(R.string.temperature_unit2));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews needs both the views found in onCreateView and the device read in onCreate,
        // so it runs only here.
        setupViews();
    }

}
