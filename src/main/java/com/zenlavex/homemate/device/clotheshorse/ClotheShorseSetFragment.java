/*
 * Settings screen for one device's four countdown durations (lighting, sterilizing, heat drying,
 * wind drying) and a scheduled-reminder switch. onCreate reads the device from the arguments,
 * loads its stored countdown and registers for countdown reports. onCreateView binds the views,
 * then fills the duration texts and sets up the reminder switch. Tapping a duration row opens a
 * shared time popup unless that function is currently on; a changed value is sent through
 * DeviceApi and its outcome arrives in onResultReturn. The reminder switch flips a MessagePush
 * record locally, sends it, then keeps or reverts the flip depending on the reply.
 */
package com.zenlavex.homemate.device.clotheshorse;

import app.callback.ClotheShorseCountdownListener;
import app.callback.ExtendedResultListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseTimeReporter;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.RacksTimeSetPopup;

/**
 * Acts as the click target for the duration rows, the popup's time listener, the device command's
 * result listener and a countdown report listener.
 */
public class ClotheShorseSetFragment extends BaseFragment implements View.OnClickListener, RacksTimeSetPopup.OnTimeResultListener, ExtendedResultListener, ClotheShorseCountdownListener {
    @BindView(R.id.itemLightingTime)
    CustomItemView itemLightingTime;
    @BindView(R.id.itemSterilizingTime)
    CustomItemView itemSterilizingTime;
    @BindView(R.id.itemHeatDryingTime)
    CustomItemView itemHeatDryingTime;
    @BindView(R.id.itemWindDryingTime)
    CustomItemView itemWindDryingTime;
    @BindView(R.id.scheduled_reminders)
    CustomItemView scheduledReminders;
    private Device device;
    /**
     * Last known countdown for this device, from the DAO or the latest matching report; timeResult
     * compares new choices against it.
     */
    private ClotheShorseCountdown countdown;
    /**
     * Separate clone of countdown that seeds the popup's initial time; replaced with a fresh clone
     * on each matching report.
     */
    private ClotheShorseCountdown countdownCopy;
    private RacksTimeSetPopup timeSetPopup;
    /**
     * Reminder record shared by the switch listener and refreshPushState; its isPush of 0 is shown
     * as a checked switch.
     */
    private MessagePush messagePush;
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        device = (Device) bundle.getSerializable("device");
        // The countdown is loaded only when a device was passed; initView later clones it, so it
        // must be present by then.
        if (device != null) {
            ClotheShorseCountdownDao countdownDao = new ClotheShorseCountdownDao();
            countdown = countdownDao.getByDeviceId(device.getDeviceId());
        }
        // Registering here means onCountdownReport can fire before any view exists; the matching
        // unregister is in onDestroy.
        ClotheShorseTimeReporter
                .getInstance(getActivity())
                .registerTimeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clothe_shorse_device_edit, container, false);
        // Binding must come first because initView and initScheduledReminders both use the bound
        // rows.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        initScheduledReminders();
        return rootView;
    }

    @Override
    public void onDestroy() {
        ClotheShorseTimeReporter
                .getInstance(getActivity())
                .unregisterTimeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields while the report listener stays registered until
        // onDestroy; updateCountdownTexts checks itemLightingTime for null so late reports are
        // ignored.
        unbinder.unbind();
    }

    @Override
    public void onCountdownReport(ClotheShorseCountdown countdown) {
        // Reports are accepted only for a non-empty device id that matches this fragment's device;
        // all others, and null reports, are dropped.
        if (device != null && !StringUtil2.isEmpty(device.getDeviceId()) && countdown != null
                && device.getDeviceId().equals(countdown.getDeviceId())) {
            ClotheShorseSetFragment.this.countdown = countdown;
            ClotheShorseSetFragment.this.countdownCopy = countdown.clone();
            updateCountdownTexts(countdown);
        }
    }

    private void updateCountdownTexts(ClotheShorseCountdown countdown) {
        if (null != countdown && null != itemLightingTime) {
            // A lighting time of 0 shows the lighting_daily text instead of a duration; the other
            // three rows always show their minutes converted through minutesToTime and formatTime.
            itemLightingTime.setRightText(countdown.getLightingTime() == 0 ? getString(R.string.lighting_daily) : TimeFormatUtil.formatTime(TimeFormatUtil.minutesToTime(countdown.getLightingTime())));
            itemSterilizingTime.setRightText(TimeFormatUtil.formatTime(TimeFormatUtil.minutesToTime(countdown.getSterilizingTime())));
            itemHeatDryingTime.setRightText(TimeFormatUtil.formatTime(TimeFormatUtil.minutesToTime(countdown.getHeatDryingTime())));
            itemWindDryingTime.setRightText(TimeFormatUtil.formatTime(TimeFormatUtil.minutesToTime(countdown.getWindDryingTime())));
        }
    }

    private void initScheduledReminders() {
        MessagePushDao messagePushDao = new MessagePushDao();
        // Looks up the stored reminder for this user, family and device id used as the task id.
        messagePush = messagePushDao.findByUserFamilyTask(userId, familyId, device.getDeviceId());
        if (messagePush == null) {
            // With no stored record, a new one starts with isPush 0, so the switch starts checked,
            // and start and end times of 00:00:00.
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        // The type is forced to 1 on both stored and new records before anything is sent.
        messagePush.setType(1);
        // May raise isPush to 1 from the user's type-0 record before the switch state is set
        // below.
        refreshPushState();
        scheduledReminders.setRightCheck(messagePush.getIsPush() == 0);
        scheduledReminders.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

            @Override
            public void onSwitchButtonOnOff(SwitchButton sb, View v, boolean isOn) {
                // The progress dialog stays up until onResult runs, which hides it on success and
                // failure alike.
                showProgress();
                MessagePushRequest request = new MessagePushRequest() {

                    @Override
                    public void onResult(int result, MessagePush messagePush) {
                        hideProgress();
                        // On success with a returned record, that record replaces the local one;
                        // on success with a null record, the locally flipped value stands.
                        if (result == 0) {
                            if (messagePush != null) {
                                ClotheShorseSetFragment.this.messagePush = messagePush;
                                refreshPushState();
                                scheduledReminders.setRightCheck(ClotheShorseSetFragment.this.messagePush.getIsPush() == 0);
                            }
                        } else {
                            // On failure the earlier flip is undone, so the record and switch go
                            // back to the state before the tap.
                            int isPush = ClotheShorseSetFragment.this.messagePush.getIsPush();
                            ClotheShorseSetFragment.this.messagePush.setIsPush(isPush == 1 ? 0 : 1);
                            scheduledReminders.setRightCheck(ClotheShorseSetFragment.this.messagePush.getIsPush() == 0);
                            ToastUtil.showErrorToast(result);
                        }
                        stopProcessResult();
                    }
                };
                // The local isPush is flipped before sending; it is replaced when the request
                // succeeds and returns a record, and flipped back when the request fails.
                if (messagePush.getIsPush() == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                // Sends the already flipped record; onResult above reconciles it with the reply.
                request.sendMessagePush(messagePush);
            }
        });

    }

    /**
     * Reads the type-0 record for this user and family; if its isPush is 1, this record's isPush
     * is set to 1, and it is never lowered here. Example: a reply returning isPush 0 while the
     * type-0 record has 1 ends with isPush 1 and an unchecked switch.
     */
    private void refreshPushState() {
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush cache = messagePushDao.findByUserFamilyType(userId, familyId, 0);
        if (cache != null && cache.getIsPush() == 1) {
            this.messagePush.setIsPush(1);
        }
    }

    private void initView() {
        // Needs countdown to be non-null, as set in onCreate; the clone keeps popup seeding
        // separate from the value used for comparisons.
        countdownCopy = countdown.clone();
        // One popup serves all four rows; timeResult tells them apart by the view passed back.
        timeSetPopup = new RacksTimeSetPopup(getActivity());
        timeSetPopup.setOnTimeResultListener(this);
        updateCountdownTexts(countdown);
        if (device != null && !StringUtil2.isEmpty(device.getModel())) {
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(device.getModel());
            if (null != deviceDesc) {
                int flag = deviceDesc.getDeviceFlag();
                // Device flags 1, 3 and 4, or a device matched by ProductManager, hide all four
                // duration rows; the reminder row stays visible.
                if (flag == 1 || flag == 3 || flag == 4 || ProductManager.getInstance().isFlag8Or5Or9(device)) {
                    itemLightingTime.setVisibility(View.GONE);
                    itemSterilizingTime.setVisibility(View.GONE);
                    itemHeatDryingTime.setVisibility(View.GONE);
                    itemWindDryingTime.setVisibility(View.GONE);
                }
            }
        }
    }


    @OnClick(value = {R.id.itemLightingTime, R.id.itemSterilizingTime, R.id.itemHeatDryingTime, R.id.itemWindDryingTime})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.itemLightingTime:
                // While a function is on its duration cannot be changed, so a tip toast is shown
                // instead of the popup.
                if (!isItemStateOn(R.id.itemLightingTime)) {
                    timeSetPopup.show(v, getString(R.string.item_lighting_time), TimeFormatUtil.minutesToTime(countdownCopy.getLightingTime()));
                } else {
                    ToastUtil.showMessage(getString(R.string.cth_time_change_tip));
                }
                break;
            case R.id.itemSterilizingTime:
                if (!isItemStateOn(R.id.itemSterilizingTime)) {
                    // The lighting title has no select prefix; the other three rows prepend it.
                    timeSetPopup.show(v, getString(R.string.select) + getString(R.string.item_sterilizing_time), TimeFormatUtil.minutesToTime(countdownCopy.getSterilizingTime()));
                } else {
                    ToastUtil.showMessage(getString(R.string.cth_time_change_tip));
                }
                break;
            case R.id.itemHeatDryingTime:
                if (!isItemStateOn(R.id.itemHeatDryingTime)) {
                    timeSetPopup.show(v, getString(R.string.select) + getString(R.string.item_heat_drying_time), TimeFormatUtil.minutesToTime(countdownCopy.getHeatDryingTime()));
                } else {
                    ToastUtil.showMessage(getString(R.string.cth_time_change_tip));
                }
                break;
            case R.id.itemWindDryingTime:
                if (!isItemStateOn(R.id.itemWindDryingTime)) {
                    timeSetPopup.show(v, getString(R.string.select) + getString(R.string.item_wind_drying_time), TimeFormatUtil.minutesToTime(countdownCopy.getWindDryingTime()));
                } else {
                    ToastUtil.showMessage(getString(R.string.cth_time_change_tip));
                }
                break;
        }
    }

    /**
     * 判断该项对应的功能当前是否处于开启状态
     */
    public boolean isItemStateOn(int itemResId) {
        // Reads the stored status fresh on every call; a status record must exist for this device,
        // and any id not listed below gives false.
        ClotheShorseStatusDao statusDao = new ClotheShorseStatusDao();
        ClotheShorseStatus status = statusDao.getByDeviceId(device.getDeviceId());
        switch (itemResId) {
            case R.id.itemLightingTime:
                if ("on".equals(status.getLightingState())) {
                    return true;
                }
                break;
            case R.id.itemSterilizingTime:
                if ("on".equals(status.getSterilizingState())) {
                    return true;
                }
                break;
            case R.id.itemHeatDryingTime:
                if ("on".equals(status.getHeatDryingState())) {
                    return true;
                }
                break;
            case R.id.itemWindDryingTime:
                if ("on".equals(status.getWindDryingState())) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void timeResult(View v, int hour, int minute) {
        // Converts the picked time into minutes, e.g. 1 hour 30 minutes gives 1 * 60 + 30 = 90.
        int newValue = hour * 60 + minute;
        int tmpValue = 0;
        switch (v.getId()) {
            case R.id.itemLightingTime:
                // Compares against countdown rather than countdownCopy; choosing the current value
                // sends nothing and shows no dialog.
                tmpValue = countdown.getLightingTime();
                if (newValue != tmpValue) {
                    showDialog();
                    // The four duration arguments go in the order lighting, sterilizing, heat
                    // drying, wind drying; the tapped row's slot gets the new value and the other
                    // three get -1. countdown itself is not changed here.
                    DeviceApi.startClotheshorseControl(VelravikSharedPrefs.getUserName(getActivity()), device.getUid(), device.getDeviceId(), newValue, -1, -1, -1, this);
                }

                break;
            case R.id.itemSterilizingTime:
                tmpValue = countdown.getSterilizingTime();
                if (newValue != tmpValue) {
                    showDialog();
                    DeviceApi.startClotheshorseControl(VelravikSharedPrefs.getUserName(getActivity()), device.getUid(), device.getDeviceId(), -1, newValue, -1, -1, this);
                }
                break;
            case R.id.itemHeatDryingTime:
                tmpValue = countdown.getHeatDryingTime();
                if (newValue != tmpValue) {
                    showDialog();
                    DeviceApi.startClotheshorseControl(VelravikSharedPrefs.getUserName(getActivity()), device.getUid(), device.getDeviceId(), -1, -1, newValue, -1, this);
                }
                break;
            case R.id.itemWindDryingTime:
                tmpValue = countdown.getWindDryingTime();
                if (newValue != tmpValue) {
                    showDialog();
                    DeviceApi.startClotheshorseControl(VelravikSharedPrefs.getUserName(getActivity()), device.getUid(), device.getDeviceId(), -1, -1, -1, newValue, this);
                }
                break;
        }
    }

    public void hideProgress() {
        // The host must be a BaseDeviceSettingActivity; when the fragment is detached getActivity
        // is null and nothing is hidden.
        BaseDeviceSettingActivity baseDeviceSettingActivity = (BaseDeviceSettingActivity) getActivity();
        if (null != baseDeviceSettingActivity) {
            baseDeviceSettingActivity.dismissProgressDialog();
        }
    }

    public void showProgress() {
        BaseDeviceSettingActivity baseDeviceSettingActivity = (BaseDeviceSettingActivity) getActivity();
        if (null != baseDeviceSettingActivity) {
            baseDeviceSettingActivity.showDialog();
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Closes the dialog opened in timeResult; a non-zero result shows an error toast, and a
        // zero result leaves the displayed texts unchanged.
        dismissDialog();
        int result = event.getResult();
        if (result != 0) {
            ToastUtil.showErrorToast(result);
        }
    }
}
