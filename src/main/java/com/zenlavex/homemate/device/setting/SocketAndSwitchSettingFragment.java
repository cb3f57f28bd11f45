/*
 * Builds the settings screen for a socket or switch device passed in the fragment arguments. Rows
 * for timing, countdown, mode, energy, FAQ and push reminder are shown or hidden by device type
 * and ProductManager model checks. onCreate reads the device and onCreateView inflates and wires
 * the rows. onViewCreated then sets timing-row visibility before calling initData, which starts a
 * power query only when the energy row is visible. Push state lives in messagePush: it is loaded
 * from local storage, flipped in memory by the switch and sent through pushModel. Power results
 * come back through onResultReturn and are formatted by setCurrentPower2.
 */
package com.zenlavex.homemate.device.setting;

import app.callback.ResultListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.device.manage.DeviceFAQActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.ModeTimingListActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.PowerQuery;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

public class SocketAndSwitchSettingFragment extends BaseFragment implements ResultListener {
    /**
     * Power string shown when the cached status says offline, or when the reported power is zero
     * or negative.
     */
    private static final String OFF_POWER = "0";
    private CustomItemView faqView;
    private CustomItemView countdownView;
    private CustomItemView modelView;
    private CustomItemView electricityView;
    private CustomItemView openCloseView;
    private Device device;
    /**
     * Push record for this device, loaded or built by refreshPushState and flipped by togglePush,
     * so refreshPushState must have run before the switch is used.
     */
    private MessagePush messagePush;
    private MessagePushDao messagePushDao;
    /**
     * Rebuilt by initPushModel; onDestroy calls stopProcessResult on it when it has been set.
     */
    private MessagePushRequest pushModel;
    private CustomItemView remindView;
    /**
     * Created lazily in initData, only when the energy row is visible, with this fragment as its
     * event listener.
     */
    private PowerQuery powerModel;

    /**
     * Taken from the host activity rather than this fragment's layout; it shows and cancels the
     * progress indicator around push requests.
     */
    private NavigationBar navigationBar;

    public SocketAndSwitchSettingFragment() {

    }

    @Override
    public void onClick(View v) {
        // Both timing rows go through startTiming, and 0 (timed open/close) or 1 (countdown)
        // becomes the latestType extra for the countdown screen.
        switch (v.getId()) {
            case R.id.timing_set_open_close://定时开合
                startTiming(0);
                break;
            case R.id.countdown_view://倒计时
                startTiming(1);
                break;
            case R.id.modelView:
                Intent intent = new Intent(getActivity(), ModeTimingListActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.electricity_statistics_view:
                Intent energyIntent = new Intent(getActivity(), EnergyStatisticActivity.class);
                energyIntent.putExtra("device", device);
                startActivity(energyIntent);
                break;
            case R.id.faq:
                Intent helpIntent = new Intent(getActivity(), DeviceFAQActivity.class);
                helpIntent.putExtra("device", device);
                startActivity(helpIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must hold a Serializable Device under "device"; later methods dereference
        // it without null checks.
        device = (Device) bundle.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_socket_switch_setting, container, false);
        openCloseView = (CustomItemView) view.findViewById(R.id.timing_set_open_close);
        countdownView = (CustomItemView) view.findViewById(R.id.countdown_view);
        modelView = (CustomItemView) view.findViewById(R.id.modelView);
        electricityView = (CustomItemView) view.findViewById(R.id.electricity_statistics_view);
        openCloseView.setOnClickListener(this);
        countdownView.setOnClickListener(this);
        modelView.setOnClickListener(this);
        electricityView.setOnClickListener(this);
        faqView = (CustomItemView) view.findViewById(R.id.faq);
        faqView.setOnClickListener(SocketAndSwitchSettingFragment.this);

        remindView = (CustomItemView) view.findViewById(R.id.remindView);
        // Looked up in the activity's layout, so the host activity must contain a view with id
        // nbTitle.
        navigationBar = (NavigationBar) getActivity().findViewById(R.id.nbTitle);

        // The reminder row is made visible only for device types 43, 29, 116 and 102; for other
        // types it keeps its layout visibility but still gets the switch listener below.
        if (device.getDeviceType() == 43 || device.getDeviceType() == 29 || device.getDeviceType() == 116 || device.getDeviceType() == 102) {
            remindView.setVisibility(View.VISIBLE);
            String model = device.getModel();
            // The FAQ row appears only for type-43 devices whose model equals one of the two fixed
            // ids or starts with "E10". In that case the reminder row keeps a bottom line to
            // separate it from the FAQ row.
            if (ProductManager.getInstance().isType43Device(device)
                    && ("7f831d28984a456698dce9372964caf3".equals(model)
                    || "2a9131f335684966a86c54ca784520d7".equals(model)
                    || model.startsWith("E10"))) {
                faqView.setVisibility(View.VISIBLE);
                remindView.setBottomLine(true);
            } else {
                remindView.setBottomLine(false);
            }
        }

        // Any flip of the switch calls togglePush, which inverts the stored flag and ignores isOn.
        remindView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
                togglePush();

            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pushModel != null) {
            pushModel.stopProcessResult();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads from storage so the switch matches the latest stored record.
        refreshPushState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Devices that pass isType1Or2Etc and have a supported uid get all three timing rows, plus
        // the energy row for O6, L6, B003 or WFU3 models. Other devices in that group, and
        // isControllable2 devices, get only the open/close row without its divider. All remaining
        // devices show no timing row.
        if (ProductManager.getInstance().isType1Or2Etc(device)) {
            if (ProductManager.getInstance().isSupportedUid(device)) {
                openCloseView.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.VISIBLE);
                modelView.setVisibility(View.VISIBLE);
                if (ProductManager.getInstance().isO6Model(device) || ProductManager.getInstance().isL6Device(device) || ProductManager.getInstance().isModelB003(device)) {//支持电量统计
                    modelView.setBottomLine(true);
                    electricityView.setVisibility(View.VISIBLE);
                } else if (ProductManager.getInstance().isWfu3(device == null ? "" : device.getModel())) {
                    modelView.setBottomLine(true);//底部有分界线
                    electricityView.setVisibility(View.VISIBLE);
                }
            } else {
                openCloseView.setVisibility(View.VISIBLE);
                openCloseView.setBottomLine(false);
            }
        } else if (ProductManager.getInstance().isControllable2(device)) {
            openCloseView.setVisibility(View.VISIBLE);
            openCloseView.setBottomLine(false);
        } else {
            // 没有定时项时去掉提醒项的上边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) remindView.getLayoutParams();
            // The cast requires the reminder row's parent to be a LinearLayout.
            layoutParams.topMargin = 0;
            remindView.setLayoutParams(layoutParams);
        }
        // Must come after the visibility choices above, because initData checks whether the energy
        // row is visible.
        initData();
    }

    /**
     * Order matters: the DAO must exist before refreshPushState reads from it, and pushModel must
     * exist before any switch flip reaches togglePush.
     */
    private void initData() {
        messagePushDao = new MessagePushDao();
        initPushModel();
        refreshPushState();

        if (electricityView.getVisibility() == View.VISIBLE) {
            if (powerModel == null) {
                powerModel = new PowerQuery(mAppContext);
                powerModel.setEventDataListener(this);
            }
            if (device != null) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(device.getDeviceId());
                // If the cached status is not online (1), the row shows 0W at once; the query is
                // still sent and its result can replace the text. With no cached status, the row
                // stays empty until a result arrives.
                if (deviceStatus != null && deviceStatus.getOnline() != 1) {
                    setCurrentPower2(OFF_POWER, false);
                }
                powerModel.queryPower(device.getUid(), device.getDeviceId());
            }
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event instanceof QueryPowerEvent) {
            // Only a successful QueryPowerEvent with non-empty power changes the row; failures and
            // other events leave it as it is.
            if (event.getResult() == 0) {
                DevicePower devicePower = ((QueryPowerEvent) event).getDevicePower();
                if (devicePower != null && !StringUtil2.isEmpty(devicePower.getPower())) {
                    String power = devicePower.getPower();
                    try {
                        // For example "0" or "-0.3" becomes OFF_POWER, while "12.34" is passed on
                        // unchanged.
                        if (Float.parseFloat(devicePower.getPower()) <= 0) {
                            power = OFF_POWER;
                        }
                    } catch (NumberFormatException e) {
                        // setCurrentPower2 shows a non-numeric value as-is.
                    }
                    if (device != null) {
                        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
                        if (deviceStatus != null) {
                            // The measured value is shown only when the status is online and
                            // value1 is 0; otherwise setCurrentPower2 prints 0W. If no status is
                            // found, the row is not updated.
                            setCurrentPower2(power, deviceStatus.isOnline() && deviceStatus.getValue1() == 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing per-device record is replaced by an unsaved default: push flag 0, start and end
     * "00:00:00", type 1.
     */
    private void refreshPushState() {
        messagePush = messagePushDao.findByUidUserFamilyTask(device.getUid(), userId, familyId, device.getDeviceId());
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
            messagePush.setType(1);
        }
        // A family-wide record of type 0 with push enabled forces the flag to 1 whatever the
        // per-device record says. userId and familyId are inherited from BaseFragment.
        MessagePush push = messagePushDao.findByUserFamilyType(userId, familyId, 0);
        if (push != null && push.getIsPush() == 1) {
            messagePush.setIsPush(1);
        }
        // The switch is checked when the flag is 0 and unchecked when it is 1.
        remindView.setRightCheck(messagePush.getIsPush() == 0);
    }

    public void initPushModel() {
        // Each call replaces pushModel. The callback hides the progress bar that togglePush
        // showed. A result of 0 with a non-null push triggers a server reload; anything else
        // toasts the result code and reloads the stored push state.
        pushModel = new MessagePushRequest() {
            @Override
            public void onResult(int result, MessagePush messagePush) {
                // Runs only after togglePush has shown the bar, and needs navigationBar, which is
                // set in onCreateView.
                navigationBar.cancelLoadProgressBar();
                if (result == 0 && messagePush != null) {
                    // success
                    BroadcastNotifier.noticeLoadServer();
                } else {
                    ToastUtil.showErrorToast(result);
                    // Reloading from storage undoes the in-memory flip that togglePush made before
                    // sending.
                    refreshPushState();
                }
            }
        };
    }

    /**
     * The flag is changed in memory before the request is sent. On failure the callback reloads
     * the stored state.
     */
    public void togglePush() {
        navigationBar.showLoadProgressBar();
        if (messagePush.getIsPush() == 1) {
            messagePush.setIsPush(0);
        } else {
            messagePush.setIsPush(1);
        }
        pushModel.sendMessagePush(messagePush);
    }

    /**
     * Online values are rounded by adding 0.05, multiplying by 10, truncating to int and dividing
     * by 10. For example, 12.34 gives 123.9, then 123, then 12.3W, and 12.36 gives 12.4W. A
     * non-numeric value is shown raw with a W suffix. Offline always shows 0W.
     */
    private void setCurrentPower2(String power, boolean isOnline) {
        MyLogger.commLog().d("setCurrentPower()-power:" + power + ",isOn:" + isOnline);
        String actualPower = getString(R.string.actual_power) + " ";
        if (isOnline) {
            try {
                float currentPower = Float.parseFloat(power);
                float resultPower = (int) ((currentPower + 0.05F) * 10.0F) / 10.0F;
                electricityView.setRightText(actualPower + resultPower + "W");
            } catch (NumberFormatException e) {
                electricityView.setRightText(actualPower + power + "W");
            }
        } else {
            electricityView.setRightText(actualPower + "0W");
        }
    }

    /**
     * Type-43, type-29 and special-flag devices open the countdown screen in single mode with
     * latestType. All other devices open the timing list, and latestType is not used.
     */
    private void startTiming(int latestType) {
        if (ProductManager.getInstance().isType43Device(device) || ProductManager.getInstance().isType29Device(device) || ProductManager.getInstance().isSpecialFlag(device)) {
            Intent countDownIntent = new Intent(getActivity(), TimingCountdownActivity.class);
            countDownIntent.putExtra("isSingle", true);
            countDownIntent.putExtra("device", device);
            countDownIntent.putExtra("latestType", latestType);
            startActivity(countDownIntent);
        } else {
            Intent intent = new Intent(getActivity(), DeviceTimingListActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }
}
