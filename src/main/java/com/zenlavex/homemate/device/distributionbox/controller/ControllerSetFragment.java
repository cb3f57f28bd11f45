/*
 * Settings screen for a distribution-box device. onCreate reads the device from the arguments,
 * takes the first device with the same uid and external address as the box, and reads that box's
 * "general_gate" setting to learn which device id is the main breaker. For that gate device only
 * the self-check rows are offered. Other devices get the power switch, the protection switch and
 * the threshold and delay summary, and type 104 also gets self-check rows. Commands go through
 * DeviceApi and DistributionBoxApi with this fragment as the listener. Self-check schedules are
 * type 27 message pushes, edited in a date popup and saved through a MessagePushRequest.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ExtendedResultListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.DistributionBoxApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.ElectricDataSelectPopup;
import com.zenlavex.homemate.view.popup.SelectDatePopup;

import java.util.List;

/**
 * 分线盒综控器设置
 */

public class ControllerSetFragment extends BaseFragment implements View.OnClickListener, ExtendedResultListener, ElectricDataSelectPopup.ITimeListener {
    @BindView(R.id.cv_power_check)
    CustomItemView mCvPowerCheck;
    @BindView(R.id.cv_electric_check)
    CustomItemView mCvElectricCheck;
    @BindView(R.id.cv_electric_view)
    CustomItemView mCvElectricView;
    @BindView(R.id.cv_self_check)
    CustomItemView mCvSelfCheckView;
    @BindView(R.id.cv_self_check_time_view)
    CustomItemView mCvSelfCheckTime;


    @BindView(R.id.selfcheckTv)
    TextView mTvSelfCheckTip;

    @BindView(R.id.settingGroupLL)
    LinearLayout mSettingGroupLL;
    /**
     * Set in onCreateView and released in onDestroyView, so the bound view fields hold views only
     * between those two calls.
     */
    Unbinder unbinder;
    /**
     * Read from the "device" Serializable argument in onCreate; nearly every method dereferences
     * it, so the fragment must be created with that argument.
     */
    private Device device;
    private ElectricDataSelectPopup electricDataPopup;
    private String deviceId;
    private DeviceSettingDao deviceSettingDao;
    /**
     * Id of the first device found for this device's uid and external address; it stays null when
     * the query returns nothing.
     */
    private String boxDeviceId;
    /**
     * Threshold in whole amps as shown and passed to the popup; stored settings and commands carry
     * the value times 1000.
     */
    private int electricValue = 24;
    /**
     * Delay in whole minutes; stored settings and commands carry seconds, hence the divide and
     * multiply by 60.
     */
    private int electricTime;
    /**
     * Starts empty so the equals checks against the device id have a receiver when no box or
     * "general_gate" setting is found.
     */
    private String gateDeviceId = "";
    /**
     * Fallbacks for the self-check popup, used when a push has day 0 or a start time without a
     * colon.
     */
    private static final int DEFAULT_DAY = 15;
    private static final int DEFAULT_HOUR = 3;
    private static final int DEFAULT_MINUTE = 0;
    /**
     * device.getVersion() must be greater than this, along with the product-version check, for the
     * self-check rows to stay visible.
     */
    private static final String SELF_CHECK_VERSION = "V1.0.4";

    private MessagePushRequest selfCheckListener;
    private SelectDatePopup selfCheckDatePopup;
    private View rootView;
    /**
     * -1 means not yet known; the threshold popup and the type 104 protection switch both refuse
     * to act until onResume stores a value.
     */
    private int protectCurrent = -1;
    /**
     * Latest type 27 push for this device, reloaded by updateSelfCheckViews and edited in place
     * before it is sent.
     */
    private MessagePush selfCheckPush;
    private MessagePushDao messagePushDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        deviceId = device.getDeviceId();
        messagePushDao = new MessagePushDao();
        deviceSettingDao = DeviceSettingDao.getInstance();
        // The first match is treated as the box; its "general_gate" setting names the device id
        // handled as the main breaker.
        List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr(), true);
        if (devices != null && devices.size() > 0) {
            boxDeviceId = devices.get(0).getDeviceId();
            DeviceSetting setting = deviceSettingDao.findSetting(boxDeviceId, "general_gate");
            gateDeviceId = setting != null ? setting.getParamValue() : "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_controller_set, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView, nulling the view fields and detaching the
        // click listeners.
        unbinder.unbind();
    }

    /**
     * Shared callback for the power and protection commands. It hides the progress dialog and
     * redraws from local settings whether or not the command succeeded, and it shows an error
     * toast only on failure.
     */
    @Override
    public void onResultReturn(BaseEvent event) {
        dismissDialog();
        refreshSettingViews();
        if (!event.isSuccess()) {
            ToastUtil.showErrorToast(event.getResult());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 104 asks the device for its protection current on every resume; other types get a
        // fixed protectCurrent of 24 without a query.
        if (device.getDeviceType() == 104) {
            // 4185: current protection attribute
            DeviceApi.sendDistributionBoxCommand(device.getUid(), deviceId, 4185, new ExtendedResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    // The reply is applied only when it names this device and attribute 4185;
                    // otherwise protectCurrent keeps its previous value.
                    if (event.getResult() == 0) {
                        DistributionBoxData distributionBoxData = ((DistributionBoxDataQueryEvent) event).getDistributionBoxData();
                        if (distributionBoxData.getDeviceId().equalsIgnoreCase(deviceId) && distributionBoxData.getAttributeId() == 4185) {
                            protectCurrent = distributionBoxData.getAttrValue();
                            ((TextView)rootView.findViewById(R.id.curretnProtectTv)).setText(String.format(getString(R.string.current_set_tip), protectCurrent + "A"));
                        }
                    } else {
                        // On failure protectCurrent is left as it was, which is -1 on first load,
                        // and the negative branch of formatElectricSummary shows "--".
                        mCvElectricView.setRightText(formatElectricSummary(-1, electricTime));
                        ((TextView)rootView.findViewById(R.id.curretnProtectTv)).setText(String.format(getString(R.string.current_set_tip), "--"));
                    }
                }
            });

        } else {
            protectCurrent = 24;
            ((TextView)rootView.findViewById(R.id.curretnProtectTv)).setText(String.format(getString(R.string.current_set_tip), "25"));
        }
    }

    @OnClick({R.id.cv_electric_view, R.id.cv_self_check_time_view})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.cv_electric_view) {
            // The popup takes the protection current as an input, so it cannot open while the
            // value is unknown.
            if (protectCurrent == -1) {
                ToastUtil.showToast(R.string.get_data_fail_tip);
                return;
            }
            // Any open popup is closed before a new one replaces the field, so a stale instance
            // does not stay on screen.
            if (electricDataPopup != null && electricDataPopup.isShowing()) {
                electricDataPopup.dismiss();
            }
            electricDataPopup = new ElectricDataSelectPopup(getActivity(), protectCurrent, electricValue, electricTime, device.getDeviceType() == 64);
            electricDataPopup.setTimeListener(this);
            electricDataPopup.show();
        } else if (view.getId() == R.id.cv_self_check_time_view) {
            // A start time such as "03:02:00" splits into hour 3 and minute 2; a time without a
            // colon keeps 3:00, and day 0 becomes 15.
            String time = selfCheckPush.getStartTime();
            int day = selfCheckPush.getDay() == 0 ? DEFAULT_DAY : selfCheckPush.getDay();
            int hour = DEFAULT_HOUR;
            int minute = DEFAULT_MINUTE;
            if (time.contains(":")) {
                String[] data = time.split(":");
                hour = Integer.parseInt(data[0]);
                minute = Integer.parseInt(data[1]);
            }
            selfCheckDatePopup.show(getString(R.string.self_check_time), day, hour, minute);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The self-check switch bound here uses selfCheckDatePopup and selfCheckListener only when
        // tapped, so creating them on the next two lines is early enough.
        refreshSettingViews();
        initPushListener();
        initDatePopup();
    }

    /**
     * Shows the chosen values at once, then sends them with the current protection switch state.
     * For example, 20 A and 2 minutes are sent as 20000 and 120. The fields are not assigned here;
     * refreshSettingViews reloads them from settings when the result arrives.
     */
    @Override
    public void onTimeReturn(int electricValue, int electricTime) {
        mCvElectricView.setRightText(formatElectricSummary(electricValue, electricTime));
        showDialog();
        DistributionBoxApi.controlDistributionBoxPort(device.getUid(), deviceId, mCvElectricCheck.isChecked(), electricValue * 1000, electricTime * 60, this);
    }

    /**
     * For type 64, 20 and 0 give "20A / " plus the at-once text, and 20 and 5 give "20A / 5" plus
     * the minutes text. Other types show only "20A", or "--" when the value is negative.
     */
    private String formatElectricSummary(int electricValue, int electricTime) {
        StringBuilder sb = new StringBuilder();
        if (device.getDeviceType() == 64) {
            sb.append(electricValue).append("A / ");
            if (electricTime == 0) {
                sb.append(getActivity().getString(R.string.at_once));
            } else {
                sb.append(electricTime).append(getActivity().getString(R.string.time_minutes));
            }
        } else {
            if (electricValue < 0) {
                sb.append("--");
            } else {
                sb.append(electricValue).append("A");
            }
        }
        return sb.toString();
    }

    /**
     * Joins the every-month text for the day (0 becomes 15) with the first five characters of the
     * start time, so "03:00:00" gives "03:00". The start time must have at least five characters,
     * and a null push gives an empty string.
     */
    private String formatSelfCheckTime(MessagePush push) {
        if (push != null) {
            int day = push.getDay();
            String time = String.format(getActivity().getString(R.string.every_month), day == 0 ? DEFAULT_DAY : day);
            time += push.getStartTime().substring(0, 5);
            return time;
        }
        return "";
    }

    /**
     * Redraws from local data; it runs when the view is created and after every command result.
     */
    private void refreshSettingViews() {
        // The gate device hides the regular settings group and shows only the self-check rows. It
        // also retitles the host activity, which must be a BaseDeviceSettingActivity.
        if (gateDeviceId.equals(device.getDeviceId())) {
            mSettingGroupLL.setVisibility(View.GONE);
            ((BaseDeviceSettingActivity) getActivity()).setTitleText(getString(R.string.main_break));
            mCvSelfCheckView.setVisibility(View.VISIBLE);
            mTvSelfCheckTip.setVisibility(View.VISIBLE);
            mCvSelfCheckTime.setVisibility(View.VISIBLE);
            bindSelfCheckSwitch();
            return;
        }
        mCvPowerCheck.setRightCheck(DeviceHelper2.isShutdownActive(device));
        mCvPowerCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View buttonView, boolean isChecked) {
                // With the hardware lock on, the tap is undone by reverting the switch and showing
                // an info dialog, and no command is sent.
                boolean hardware = DeviceHelper2.isHardwareOn(device.getDeviceId());
                if (hardware) {
                    // 硬件锁
                    mCvPowerCheck.setRightCheck(!isChecked);

                    CustomizeDialog dialog = new CustomizeDialog(getActivity());
                    dialog.setDialogTitleText(getString(R.string.tip));
                    dialog.showSingleKnowBtnDialog(getString(R.string.hard_ward_lock_tip));
                    return;
                }


                showDialog();
                // Sends the new power state; the result comes back to onResultReturn.
                DistributionBoxApi.controlDistributionBox(device.getUid(), deviceId, mCvPowerCheck.isChecked(), ControllerSetFragment.this);
            }
        });

        // Type 104 relabels the power row and its tip with the net-lock text.
        if (device.getDeviceType() == 104) {
            ((TextView)rootView.findViewById(R.id.netLockTv)).setText(getResources().getString(R.string.net_lock_tip));
            mCvPowerCheck.setLeftText(getResources().getString(R.string.net_lock));
        }
        // When no "enable_protect" setting exists, protection is shown as off.
        DeviceSetting deviceSetting = deviceSettingDao.findSetting(deviceId, "enable_protect");
        if (deviceSetting == null) {
            mCvElectricCheck.setRightCheck(false);
        } else {
            mCvElectricCheck.setRightCheck(deviceSetting.isEnable());
        }
        mCvElectricCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View buttonView, boolean isChecked) {
                showDialog();
                int current;
                // The current sent with the switch state is 24 when on and 25 when off for type
                // 64, the read protectCurrent for type 104, and 0 otherwise. It is multiplied by
                // 1000 (24 becomes 24000) and sent with a delay of 0.
                if (device != null && device.getDeviceType() == 64) {
                    current = mCvElectricCheck.isChecked() ? 24 : 25;
                } else if (device != null && device.getDeviceType() == 104) {
                    // Until the protection current is known (-1), the switch is flipped back and
                    // no command is sent.
                    if (protectCurrent == -1) {
                        dismissDialog();
                        mCvElectricCheck.setRightCheck(!isChecked);
                        ToastUtil.showToast(R.string.get_data_fail_tip);
                        return;
                    }
                    current = protectCurrent;
                } else {
                    current = 0;
                }
                DistributionBoxApi.controlDistributionBoxPort(device.getUid(), deviceId,mCvElectricCheck.isChecked(),  current * 1000, 0, ControllerSetFragment.this);

            }
        });
        // Stored values are scaled down, so "electric_value" 20000 gives 20 A and "eletric_time"
        // 300 gives 5 minutes; a non-numeric value makes parseInt throw.
        deviceSetting = deviceSettingDao.findSetting(deviceId, "electric_value");
        if (deviceSetting != null) {
            electricValue = Integer.parseInt(deviceSetting.getParamValue()) / 1000;
        }
        deviceSetting = deviceSettingDao.findSetting(deviceId, "eletric_time");
        if (deviceSetting != null) {
            electricTime = Integer.parseInt(deviceSetting.getParamValue()) / 60;
        }

        // The threshold row and the divider under the protection switch appear only while
        // protection is on.
        mCvElectricView.setVisibility(mCvElectricCheck.isChecked() ? View.VISIBLE : View.GONE);
        mCvElectricCheck.setBottomLine(mCvElectricCheck.isChecked());

        mCvElectricView.setRightText(formatElectricSummary(electricValue, electricTime));
        if (device != null) {
            if (device.getDeviceType() == 104) {
                // For type 104 the protection tip shows only while protection is off.
                rootView.findViewById(R.id.curretnProtectTv).setVisibility(mCvElectricCheck.isChecked() ? View.GONE : View.VISIBLE);
                bindSelfCheckSwitch();
            }
        }
    }

    private void initPushListener() {
        // Each save result reloads the push from the DAO, so the switch and time rows show what is
        // stored; a nonzero result also shows an error toast.
        selfCheckListener = new MessagePushRequest() {
            @Override
            public void onResult(int result, MessagePush pushSend) {
                updateSelfCheckViews();
                if (result != 0) {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    private void initDatePopup() {
        // Cancelling redraws from the stored push, which puts back the switch state from before
        // the flip that opened the popup.
        selfCheckDatePopup = new SelectDatePopup(getActivity()) {
            @Override
            public void cancle() {
                updateSelfCheckViews();
            }

            @Override
            public void selectTime(int day, int hour, int minute) {
                // On a conflict the popup stays open and a dialog names the clash, so nothing is
                // saved.
                super.selectTime(day, hour, minute);
                boolean isMainBreaker = gateDeviceId.equals(device.getDeviceId());
                if (hasScheduleConflict(isMainBreaker, day, hour, minute)) {
                    CustomizeDialog dialog = new CustomizeDialog(getActivity());
                    dialog.setDialogTitleText(getString(R.string.tip));
                    dialog.showSingleBtnDialog(getString(isMainBreaker ? R.string.self_check_main_conflict_tip : R.string.self_check_conflict_tip));
                    return;
                }
                dismiss();
                // Hours and minutes are zero-padded, so 3 and 5 give "03:05", stored as
                // "03:05:00". isPush 0 marks the schedule as on.
                String time = (hour < 10 ? "0" + hour : hour) +
                        ":" + (minute < 10 ? "0" + minute : minute);
                String dateTime = String.format(getActivity().getString(R.string.every_month), day);
                dateTime += time;
                selfCheckPush.setDay(day);
                selfCheckPush.setStartTime(time + ":00");
                selfCheckPush.setIsPush(0);
                mCvSelfCheckTime.setRightText(dateTime);
                // selfCheckPush must be non-null here; it comes from updateSelfCheckViews or from
                // the switch handler, which creates it when none is stored.
                selfCheckListener.sendMessagePush(selfCheckPush);
            }
        };
    }

    /**
     * For the gate, the chosen day and time are checked against every other device on the box
     * whose push is on and has an 8-character start. For any other device, they are checked only
     * against the gate's latest push, whether on or off. For example, a gate push on day 15 at
     * "03:02:00" makes day 15, 3, 2 return true.
     */
    private boolean hasScheduleConflict(boolean isMainBreaker, int day, int hour, int minute) {
        List<Device> allSubDevices = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr(), true);
        boolean exist = false;
        if (isMainBreaker) {
            for (Device subDevice : allSubDevices) {
                if (deviceId.equals(subDevice.getDeviceId())) {
                    continue;
                }
                MessagePush messagePush = messagePushDao.findOrCreateForDevice(familyId, subDevice, 27);
                if (messagePush == null || messagePush.getIsPush() != 0 ||
                        messagePush.getStartTime().length() != 8) {
                    continue;
                }
                int subDay = messagePush.getDay();
                int subHour = Integer.parseInt(messagePush.getStartTime().substring(0, 2));
                int subMinute = Integer.parseInt(messagePush.getStartTime().substring(3, 5));
                if (day == subDay && hour == subHour && minute == subMinute) {
                    exist = true;
                    break;
                }
            }

        } else {
            for (Device subDivice : allSubDevices) {
                if (gateDeviceId.equals(subDivice.getDeviceId())) {
                    MessagePush messagePush = messagePushDao.findLatestByFamilyTaskType(familyId, subDivice.getDeviceId(), 27);
                    if (messagePush == null || messagePush.getStartTime().length() != 8) {
                        continue;
                    }
                    int subDay = messagePush.getDay();
                    int subHour = Integer.parseInt(messagePush.getStartTime().substring(0, 2));
                    int subMinute = Integer.parseInt(messagePush.getStartTime().substring(3, 5));
                    if (day == subDay && hour == subHour && minute == subMinute) {
                        exist = true;
                        break;
                    }
                }
            }

        }
        return exist;
    }

    /**
     * isPush 0 means the schedule is on; when no push is stored, the switch shows off and the time
     * row is hidden.
     */
    private void updateSelfCheckViews() {
        selfCheckPush = messagePushDao.findLatestByFamilyTaskType(familyId, device.getDeviceId(), 27);
        boolean open = false;
        if (selfCheckPush != null && selfCheckPush.getIsPush() == 0) {
            open = true;
        }
        mCvSelfCheckView.setVisibility(View.VISIBLE);
        mCvSelfCheckView.setRightCheck(open);
        mCvSelfCheckView.setBottomLine(open);
        mCvSelfCheckTime.setVisibility(open ? View.VISIBLE : View.GONE);
        mCvSelfCheckTime.setRightText(formatSelfCheckTime(selfCheckPush));
        mCvElectricView.setBottomLine(true);
    }

    /**
     * Only sub devices get the tip and the switch handler. Afterwards, for any device, all three
     * self-check rows are hidden unless both version checks pass.
     */
    private void bindSelfCheckSwitch() {
        if (DeviceHelper2.isSubDevice(device)) {
            mTvSelfCheckTip.setVisibility(View.VISIBLE);
            mTvSelfCheckTip.setText(R.string.self_check_tip);

            updateSelfCheckViews();

            mCvSelfCheckView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton switchButton, View buttonView, boolean isChecked) {
                    // The first toggle with no stored push builds a type 27 push for this device,
                    // starting at 03:02 for the gate and 03:00 for others; the popup split still
                    // yields the hour and minute.
                    if (selfCheckPush == null) {
                        selfCheckPush = new MessagePush();
                        selfCheckPush.setUid(device.getUid());
                        selfCheckPush.setTaskId(device.getDeviceId());
                        selfCheckPush.setType(27);

                        String time = gateDeviceId.equals(device.getDeviceId()) ? "03:02" : "03:00";
                        selfCheckPush.setStartTime(time);
                    }
                    // Switching on only opens the popup, and saving waits for a chosen time;
                    // switching off saves at once with isPush 1.
                    if (isChecked) {
                        int day = selfCheckPush.getDay() == 0 ? DEFAULT_DAY : selfCheckPush.getDay();
                        int hour = DEFAULT_HOUR;
                        int minute = DEFAULT_MINUTE;
                        String time = selfCheckPush.getStartTime();
                        if (time.contains(":")) {
                            String[] data = time.split(":");
                            hour = Integer.parseInt(data[0]);
                            minute = Integer.parseInt(data[1]);
                        }
                        selfCheckDatePopup.show(getString(R.string.self_check_time), day, hour, minute);
                    } else {
                        selfCheckPush.setIsPush(1);
                        selfCheckListener.sendMessagePush(selfCheckPush);
                    }
                }
            });
        }
        // 判断是否支持自检
        if (!(VersionUtil.isProductVersionAtLeast3500(device.getUid()) &&
                VersionUtil.isVersionGreater(device.getVersion(), SELF_CHECK_VERSION))) {
            mCvSelfCheckView.setVisibility(View.GONE);
            mTvSelfCheckTip.setVisibility(View.GONE);
            mCvSelfCheckTime.setVisibility(View.GONE);
        }
    }
}
