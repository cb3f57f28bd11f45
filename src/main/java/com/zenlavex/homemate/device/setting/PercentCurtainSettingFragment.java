/*
 * Drives the settings screen of a percent curtain device, built from a Device passed in the
 * fragment arguments. It lists up to four saved frequent modes from the local database as rows,
 * each opening an editor with the device and that mode. It also toggles a per-device reminder
 * through a push request, sends a one-shot turn-to-percent control command, and hides or shows
 * rows by device model and type. refreshModes runs on every resume and refresh, and onRefresh also
 * reloads the device and the reminder state first. Progress dialogs are delegated to the hosting
 * settings activity.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.PercentCurtainSetPercentActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ProductIdLists;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import app.theme.ThemeDrawables;

import java.util.List;

public class PercentCurtainSettingFragment extends BaseFragment {
    /**
     * Starts as the argument copy and is replaced in onRefresh by the database copy when one
     * exists.
     */
    private Device device;
    private CustomItemView modeOneItem;
    private CustomItemView modeTwoItem;
    private CustomItemView modeThreeItem;
    private CustomItemView modeFourItem;
    private CustomItemView reminderItem;
    private RelativeLayout turnToLayout;
    private Button turnToButton;
    /**
     * Reloaded on each refreshModes; any of the four may be null and is passed to the editor
     * as-is.
     */
    private FrequentlyMode modeOne;
    private FrequentlyMode modeTwo;
    private FrequentlyMode modeThree;
    private FrequentlyMode modeFour;
    private FrequentlyModeDao frequentlyModeDao;
    private CustomItemView timingSwitchItem;
    /**
     * Reminder record for this device; isPush 0 means the reminder is on and the switch is
     * checked, 1 means off.
     */
    private MessagePush messagePush;
    /**
     * Created on the first turn-to request and reused afterwards, so its result callback is shared
     * by all requests.
     */
    private DeviceControlCommands controlDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be created with arguments holding a Device under
        // "device", or this line fails.
        device = (Device) getArguments().getSerializable("device");
        frequentlyModeDao = new FrequentlyModeDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_percent_curtain_setting, container, false);
        modeFourItem = (CustomItemView) contentView.findViewById(R.id.modeFour);
        modeThreeItem = (CustomItemView) contentView.findViewById(R.id.modeThree);
        modeTwoItem = (CustomItemView) contentView.findViewById(R.id.modeTwo);
        modeOneItem = (CustomItemView) contentView.findViewById(R.id.modeOne);
        timingSwitchItem = (CustomItemView) contentView.findViewById(R.id.selectTimingSwitch);
        turnToLayout = (RelativeLayout) contentView.findViewById(R.id.turnTo_layout);
        reminderItem = (CustomItemView) contentView.findViewById(R.id.scheduled_reminders);
        turnToButton = (Button) contentView.findViewById(R.id.unitView_btn);
        // The four mode rows use this fragment's onClick; the timing row gets the same listener
        // only in refreshModes.
        modeOneItem.setOnClickListener(this);
        modeTwoItem.setOnClickListener(this);
        modeThreeItem.setOnClickListener(this);
        modeFourItem.setOnClickListener(this);
        turnToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PercentCurtainSettingFragment.this.turnToPercent();
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs reminderItem, which exists only once onCreateView has inflated the layout.
        initMessagePush();
    }

    private void initMessagePush() {
        // Looks up the record by the user and family fields inherited from BaseFragment plus this
        // device's id.
        messagePush = new MessagePushDao().findByUserFamilyTask(this.userId, this.familyId, device.getDeviceId());
        boolean checked = false;
        // With no stored record, builds a default with isPush 0, so the reminder starts switched
        // on.
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        // Type 1 is forced on both a stored record and a new default before it is shown or sent.
        messagePush.setType(1);
        // Applied before the checked state is read, so a globally disabled push shows this switch
        // unchecked.
        syncGlobalPush();
        if (messagePush.getIsPush() == 0) {
            checked = true;
        }
        reminderItem.setRightCheck(checked);
        reminderItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean checked) {
                PercentCurtainSettingFragment.this.showProgress();
                // Kept so a failed request can restore the value that the toggle below overwrites.
                final int previousIsPush = messagePush.getIsPush();
                MessagePushRequest request = new MessagePushRequest() {
                    @Override
                    public void onResult(int result, MessagePush push) {
                        PercentCurtainSettingFragment.this.hideProgress();
                        // Result 0 is success; when no record comes back, the locally toggled
                        // value and switch position stay as they are.
                        if (result == 0) {
                            if (push != null) {
                                messagePush = push;
                                PercentCurtainSettingFragment.this.syncGlobalPush();
                                reminderItem.setRightCheck(messagePush.getIsPush() == 0);
                            }
                        } else {
                            // On failure the record and switch go back to the old state, e.g.
                            // isPush 1 was flipped to 0 and sent, so it is reset to 1 and the
                            // switch unchecked.
                            ToastUtil.showErrorToast(result);
                            messagePush.setIsPush(previousIsPush);
                            reminderItem.setRightCheck(previousIsPush == 0);
                        }
                        stopProcessResult();
                    }
                };
                // Flips the record before sending so the request carries the new state, not the
                // switch's checked argument.
                if (messagePush.getIsPush() == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                request.sendMessagePush(messagePush);
            }
        });
    }

    /**
     * Reads the user's family-wide record of type 0; if its isPush is 1 the device record is
     * forced to 1, but a global 0 never turns a device record back on.
     */
    private void syncGlobalPush() {
        MessagePush findByUserFamilyType = new MessagePushDao().findByUserFamilyType(this.userId, this.familyId, 0);
        if (findByUserFamilyType != null && findByUserFamilyType.getIsPush() == 1) {
            messagePush.setIsPush(1);
        }
    }

    /**
     * Loads modes 1 to 4 for the device and sets row texts and visibility, then lays out the
     * turn-to and reminder rows by model, and last lets the timing rule override the mode rows.
     */
    private void refreshModes() {
        this.modeOne = this.frequentlyModeDao.getByDeviceIdAndModeId(device.getDeviceId(), 1);
        this.modeTwo = this.frequentlyModeDao.getByDeviceIdAndModeId(device.getDeviceId(), 2);
        this.modeThree = this.frequentlyModeDao.getByDeviceIdAndModeId(device.getDeviceId(), 3);
        this.modeFour = this.frequentlyModeDao.getByDeviceIdAndModeId(device.getDeviceId(), 4);
        List<FrequentlyMode> topModesByDevice = this.frequentlyModeDao.getTopModesByDevice(device.getDeviceId());
        // Mode rows appear only when exactly four top modes exist; with three, all four rows are
        // hidden even if mode 1 was found.
        if (topModesByDevice == null || topModesByDevice.size() != 4) {
            this.modeOneItem.setVisibility(View.GONE);
            this.modeTwoItem.setVisibility(View.GONE);
            this.modeThreeItem.setVisibility(View.GONE);
            this.modeFourItem.setVisibility(View.GONE);
        } else {
            // Within the four-mode case, each row is still hidden on its own when its mode id has
            // no record.
            if (this.modeOne != null) {
                this.modeOneItem.setVisibility(View.VISIBLE);
                this.modeOneItem.setLeftText(this.modeOne.getName());
                // Row text comes from getModeText, e.g. values 50, 0, 0 give "50%".
                this.modeOneItem.setRightText(getModeText(this.modeOne.getValue1(), this.modeOne.getValue2(), this.modeOne.getValue3()));
            } else {
                this.modeOneItem.setVisibility(View.GONE);
            }
            if (this.modeTwo != null) {
                this.modeTwoItem.setVisibility(View.VISIBLE);
                this.modeTwoItem.setLeftText(this.modeTwo.getName());
                this.modeTwoItem.setRightText(getModeText(this.modeTwo.getValue1(), this.modeTwo.getValue2(), this.modeTwo.getValue3()));
            } else {
                this.modeTwoItem.setVisibility(View.GONE);
            }
            if (this.modeThree != null) {
                this.modeThreeItem.setVisibility(View.VISIBLE);
                this.modeThreeItem.setLeftText(this.modeThree.getName());
                this.modeThreeItem.setRightText(getModeText(this.modeThree.getValue1(), this.modeThree.getValue2(), this.modeThree.getValue3()));
            } else {
                this.modeThreeItem.setVisibility(View.GONE);
            }
            if (this.modeFour != null) {
                this.modeFourItem.setVisibility(View.VISIBLE);
                this.modeFourItem.setLeftText(this.modeFour.getName());
                this.modeFourItem.setRightText(getModeText(this.modeFour.getValue1(), this.modeFour.getValue2(), this.modeFour.getValue3()));
            } else {
                this.modeFourItem.setVisibility(View.GONE);
            }
        }
        // For owned models the reminder row is shown and the turn-to row's visibility also toggles
        // the reminder row's bottom line.
        if (ProductManager.isOwnedModel(device.getModel())) {
            if (ProductIdLists.isInGroupThree(device.getModel()) || ProductIdLists.isInGroupOne(device.getModel())) {
                this.turnToLayout.setVisibility(View.GONE);
                this.reminderItem.setBottomLine(false);
            } else {
                this.turnToLayout.setVisibility(View.VISIBLE);
                this.reminderItem.setBottomLine(true);
            }
            // Runs after the group three and group one check, so a model also in group two, or
            // matching isType34Flag1, ends up with the turn-to row visible.
            if (ProductIdLists.isInGroupTwo(device.getModel()) || ProductManager.getInstance().isType34Flag1(device)) {
                this.turnToLayout.setVisibility(View.VISIBLE);
                this.reminderItem.setBottomLine(true);
            }
            this.reminderItem.setVisibility(View.VISIBLE);
        } else {
            if (ProductIdLists.isInGroupTwo(device.getModel()) || ProductManager.getInstance().isType34Flag1(device)) {
                // Copies the current layout params into LinearLayout params so a top margin of
                // margin_x4 can be set on the turn-to row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.turnToLayout.getLayoutParams());
                layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.margin_x4), 0, 0);
                this.turnToLayout.setLayoutParams(layoutParams);
                this.turnToLayout.setVisibility(View.VISIBLE);
            } else {
                this.turnToLayout.setVisibility(View.GONE);
            }
            this.reminderItem.setVisibility(View.GONE);
        }
        // For timing device types or type 110, unless the device is a hub or H5, the timing row
        // replaces all four mode rows regardless of the checks above.
        if (device != null && (DeviceTypeUtil.isTimingDeviceType(device.getDeviceType()) || device.getDeviceType() == 110) && !ProductManager.isHubOrH5(device)) {
            this.timingSwitchItem.setVisibility(View.VISIBLE);
            this.timingSwitchItem.setOnClickListener(this);
            this.modeOneItem.setVisibility(View.GONE);
            this.modeTwoItem.setVisibility(View.GONE);
            this.modeThreeItem.setVisibility(View.GONE);
            this.modeFourItem.setVisibility(View.GONE);
        }
    }

    /**
     * Shows progress and disables the button until the command's result arrives, so a second tap
     * cannot send another command meanwhile.
     */
    public void turnToPercent() {
        showProgress();
        Button button = this.turnToButton;
        if (button != null) {
            button.setClickable(false);
            this.turnToButton.setBackgroundResource(R.drawable.button_green_disable);
        }
        if (this.controlDevice == null) {
            this.controlDevice = new DeviceControlCommands(this.mAppContext) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    PercentCurtainSettingFragment.this.hideProgress();
                    if (PercentCurtainSettingFragment.this.turnToButton != null) {
                        PercentCurtainSettingFragment.this.turnToButton.setClickable(true);
                        // A non-empty app font color selects the themed button background;
                        // otherwise the default selector is restored.
                        if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                            PercentCurtainSettingFragment.this.turnToButton.setBackgroundDrawable(ThemeDrawables.getInstance().getSmallButtonBackground(mContext));
                        } else {
                            PercentCurtainSettingFragment.this.turnToButton.setBackgroundResource(R.drawable.lock_open_selector);
                        }
                    }
                    int errorCode = controlResult.errorCode;
                    // Error code 0 shows the success toast; any other code goes to the error
                    // toast.
                    if (errorCode == 0) {
                        ToastUtil.showToast(R.string.curtain_halves_setting_success);
                    } else {
                        ToastUtil.showErrorToast(errorCode);
                    }
                }
            };
        }
        // Sends the command with the device's uid and id; the result arrives in
        // onControlDeviceResult above.
        this.controlDevice.curtainPercentTurnTo(device.getUid(), device.getDeviceId());
    }

    public void hideProgress() {
        // The cast fails if the host is not a BaseDeviceSettingActivity; a null activity, as when
        // detached, skips the dialog.
        BaseDeviceSettingActivity baseDeviceSettingActivity = (BaseDeviceSettingActivity) getActivity();
        if (baseDeviceSettingActivity != null) {
            baseDeviceSettingActivity.hideProcessDialog();
        }
    }

    public void showProgress() {
        BaseDeviceSettingActivity baseDeviceSettingActivity = (BaseDeviceSettingActivity) getActivity();
        if (baseDeviceSettingActivity != null) {
            baseDeviceSettingActivity.showProcessDialog();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Falls back to the current device when the database has no record with this id.
        Device findByDeviceId = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        if (findByDeviceId != null) {
            device = findByDeviceId;
        }
        // Reminder state is rebuilt before the rows, because it reads the device that may have
        // just been replaced.
        initMessagePush();
        refreshModes();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshModes();
    }

    @Override
    public void onClick(View view) {
        // The default intent opens the percent editor with the device; mode rows add their mode,
        // possibly null.
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), PercentCurtainSetPercentActivity.class);
        switch (view.getId()) {
            case R.id.modeFour:
                intent.putExtra("frequentlyMode", this.modeFour);
                break;
            case R.id.modeOne:
                intent.putExtra("frequentlyMode", this.modeOne);
                break;
            case R.id.modeThree:
                intent.putExtra("frequentlyMode", this.modeThree);
                break;
            case R.id.modeTwo:
                intent.putExtra("frequentlyMode", this.modeTwo);
                break;
            case R.id.selectTimingSwitch:
                // The timing row discards the default intent and opens the timing list with only
                // the device.
                intent = new Intent(getActivity(), DeviceTimingListActivity.class);
                intent.putExtra("device", device);
                break;
        }
        startActivity(intent);
    }

    /**
     * value1 of 0 gives the all-off text and 100 the all-on text; any other value gives "n%", e.g.
     * 30 gives "30%".
     */
    private String getModeText(int value1, int value2, int value3) {
        String openText;
        if (value1 == 0) {
            openText = getString(R.string.all_off);
        } else if (value1 != 100) {
            openText = String.valueOf(value1) + "%";
        } else {
            openText = getString(R.string.all_on);
        }
        // The angle is added only when value3 is 1 and the device matches isType4Flag1; otherwise
        // just the open text is returned.
        if (value3 != 1 || !ProductManager.getInstance().isType4Flag1(this.device)) {
            return openText;
        }
        // value2 (0-100) maps to an angle of 0-180 degrees, rounded to a step of 30
        int angle = (int) ((((double) value2) / 100.0d) * 180.0d);
        int remainder = angle % 30;
        // A remainder of exactly 15 rounds down: value2 25 gives angle 45, remainder 15, steps 1,
        // so 30°; value2 60 gives 108, remainder 18, steps 4, so 120°.
        int steps = remainder > 15 ? (angle / 30) + 1 : angle / 30;
        // Joins both parts with "、", e.g. value1 50 and value2 50 give "50%、90°".
        return (openText + "、") + (steps * 30) + "°";
    }
}
