/*
 * Settings page for one RF sub-device, built from the device passed in the fragment arguments. It
 * shows the hub that owns the device, a device-type row whose form depends on the brand build and
 * the device type, a timing entry, and a push-reminder switch. onViewCreated loads the reminder
 * task and wires the switch, which flips the task's isPush flag and sends it through
 * MessagePushRequest. onResume refreshes the type row and, for non-self types, the timing row, so
 * a type changed in SelectDeviceTypeActivity shows on return.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.bind.SelectDeviceTypeActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * RF子设备设置页面：所属设备，设备类型，推送提醒，定时
 */
public class RfSonDeviceSettingFragment extends BaseFragment {

    private Device device;

    /**
     * The device's own reminder task. The switch is checked when isPush is 0 and unchecked when it
     * is 1.
     */
    private MessagePush messagePush; // 推送任务

    private CustomItemView remindItem;
    private CustomItemView belongDeviceItem;
    private CustomItemView deviceTypeItem;
    private CustomItemView timingSwitchItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments holding a "device" entry; a fragment created without arguments gets
        // null here and throws.
        device = (Device) bundle.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rf_son_setting, container, false);
        remindItem = (CustomItemView) view.findViewById(R.id.remindView);
        belongDeviceItem = (CustomItemView) view.findViewById(R.id.belongDeviceView);
        deviceTypeItem = (CustomItemView) view.findViewById(R.id.deviceTypeView);
        timingSwitchItem = (CustomItemView) view.findViewById(R.id.selectTimingSwitch);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the type checks below because it may replace device with the stored copy, so
        // those checks test the refreshed type.
        updateDeviceTypeItem();
        if (ProductManager.isNonSelfDeviceType(device)) {
            // Types 155 to 159 hide timing and set the type row's top margin to margin_x4; other
            // non-self types show timing. Types that are not non-self keep the visibility set by
            // the layout.
            if (ProductManager.isType155To159(device)){
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) deviceTypeItem.getLayoutParams();
                p.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_x4);
                deviceTypeItem.setLayoutParams(p);
                timingSwitchItem.setVisibility(View.GONE);
            }else {
                timingSwitchItem.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPushSetting();
        timingSwitchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TimingCountdownActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化推送提醒
     */
    private void initPushSetting() {
        // The owning hub is the type-67 device with the same model and uid. If none is found, the
        // row keeps its layout text.
        Device mainDevice = DeviceDao2.getInstance().findByModelTypeUid(device.getModel(), 67, device.getUid());
        if (mainDevice != null) {
            belongDeviceItem.setRightNoArrowText(mainDevice.getDeviceName());
        }
        updateDeviceTypeItem();
        MessagePushDao messagePushDao = new MessagePushDao();
        // 查询普通推送任务
        messagePush = messagePushDao.findByUserFamilyTask(userId, familyId, device.getDeviceId());
        if (messagePush == null) {
            // 初始化推送任务
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }

        // Type 1 marks this per-device task, as against the type-0 general task read in
        // loadPushSetting.
        messagePush.setType(1);
        // Must run after messagePush is set, because it may override isPush. For example, a stored
        // task with isPush 0 becomes 1, shown unchecked, when the general task has isPush 1.
        loadPushSetting();
        remindItem.setRightCheck(messagePush.getIsPush() == 0);
        remindItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view,
                                            boolean onOff) {
                showDialog();
                MessagePushRequest messagePushRequest = new MessagePushRequest() {

                    @Override
                    public void onResult(int resultCode, MessagePush newMessagePush) {
                        dismissDialog();
                        if (resultCode == 0) {
                            // A success with a returned task replaces the local one, then
                            // reapplies the general override and the switch state. A success with
                            // no task keeps the locally flipped value.
                            if (newMessagePush != null) {
                                messagePush = newMessagePush;
                                loadPushSetting();
                                remindItem.setRightCheck(messagePush.getIsPush() == 0);
                            }
                        } else {
                            ToastUtil.showErrorToast(resultCode);
                            // On failure the flip made before sending is undone: a 1 changed to 0
                            // for the request goes back to 1, and the switch is redrawn from it.
                            messagePush.setIsPush(messagePush.getIsPush() == 1 ? 0 : 1);
                            remindItem.setRightCheck(messagePush.getIsPush() == 0);
                        }
                        stopProcessResult();
                    }
                };
                // 切换开关
                if (messagePush.getIsPush() == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                messagePushRequest.sendMessagePush(messagePush);
            }
        });
    }

    /**
     * 刷新设备类型的显示
     */
    private void updateDeviceTypeItem() {
        // The OEM_Vti build labels only types 34, 42, 106 and 105, each with its own string, and
        // hides the row for any other type; this branch sets no click handler.
        if (AppConstants.brandNameMutable.equals("OEM_Vti")) {     //该OEM版本需要单独显示
            int deviceType = device.getDeviceType();
            String type = "";
            if (deviceType == 34
                    || deviceType == 42
                    || deviceType == 106
                    || deviceType == 105) {
                if (deviceType == 34) {
                    type = getActivity().getResources().getString(R.string.oem_vti_rf_curtain);
                } else if (deviceType == 42) {
                    type = getActivity().getResources().getString(R.string.oem_vti_rf_roller);
                } else if (deviceType == 106) {
                    type = getActivity().getResources().getString(R.string.oem_vti_rf_sliding);
                } else if (deviceType == 105) {
                    type = getActivity().getResources().getString(R.string.oem_vti_rf_vertical_blinds);
                }
            } else {
                deviceTypeItem.setVisibility(View.GONE);
                return;
            }
            deviceTypeItem.setVisibility(View.VISIBLE);
            deviceTypeItem.setRightNoArrowText(type);
        } else {
            if (ProductManager.isNonSelfDeviceType(device) || device.getDeviceType() == 160) {
                deviceTypeItem.setVisibility(View.VISIBLE);
                // Replaces the field with the stored copy, so the label and later intents from
                // this fragment use the current type, for example after SelectDeviceTypeActivity
                // changes it. If no stored copy exists, the label is left as it was.
                Device sourceDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                if (sourceDevice != null) {
                    device = sourceDevice;
                    deviceTypeItem.setRightText(getString(DeviceDescUtils.getDeviceTypeStringId(device.getDeviceType())));
                }
                // The listener reads the device field when clicked, so it passes whichever copy is
                // current at that time.
                deviceTypeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SelectDeviceTypeActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                    }
                });
            } else {
                deviceTypeItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载推送设置
     */
    private void loadPushSetting() {
        MessagePushDao messagePushDao = new MessagePushDao();
        // 查询通用推送任务
        MessagePush allMessagePush = messagePushDao.findByUserFamilyType(userId, familyId, 0);
        if (allMessagePush != null) {
            // 当通用推送总开关打开时
            if (allMessagePush.getIsPush() == 1) {
                messagePush.setIsPush(1);
            }
        }
    }
}
