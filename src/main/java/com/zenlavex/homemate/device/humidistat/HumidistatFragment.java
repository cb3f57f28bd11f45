/*
 * Dialog fragment that shows a humidistat's fast-control panel: humidify, dehumidify, auto and
 * power buttons, a value readout and a humidity-level background. requestStatus reads the status
 * on a pool thread and posts it to the handler as MSG_STATUS, and updateUi then draws it.
 * requestStatus runs on every resume and whenever DeviceStatusManager reports a change to a
 * relevant device. Button taps send commands through DeviceControlApi.controlAc. currentMode holds
 * the last mode seen while the device was on, and it decides which command the power button sends
 * to switch the device back on. The listener registered in onCreateDialog is removed in onDestroy,
 * together with any pending messages.
 */
package com.zenlavex.homemate.device.humidistat;

import app.callback.DeviceStatusListener;
import app.callback.ExtendedResultListener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.sensor.SensorLevel;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.sharedPreferences.UserSharedPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.XinFengButton;

import executor2.ThreadPoolManager;

public class HumidistatFragment extends BaseFastControlFragment implements DeviceStatusListener{
    private static final int MSG_STATUS = 1;
    private Context context;
    private TextView modeView;
    private TextView levelValueView;
    private TextView levelDescView;
    private RelativeLayout levelBackground;
    /**
     * Set only by updateUi while the device is on; the default 0 makes the power button fall back
     * to "automatic".
     */
    private int currentMode;
    private XinFengButton humidifyButton;
    private XinFengButton dehumidifyButton;
    private XinFengButton autoButton;
    private XinFengButton powerButton;


    /**
     * Binds the views and routes every clickable one to onClick. Each mode button gets a selected
     * and an unselected top drawable, and setSelected in updateUi switches between them.
     */
    private void initViews(View view){
        levelBackground = (RelativeLayout) view.findViewById(R.id.rlGroup);
        nameView = (TextView) view.findViewById(R.id.tv_device_name);
        iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
        powerButton=view.findViewById(R.id.btn_power);
        autoButton=view.findViewById(R.id.btn_auto);
        dehumidifyButton=view.findViewById(R.id.btn_dehumidifyin);
        humidifyButton=view.findViewById(R.id.btn_humidifyin);
        levelDescView = (TextView) view.findViewById(R.id.tvLevelDesc);
        levelValueView = (TextView) view.findViewById(R.id.tvLevelValue);
        modeView = (TextView) view.findViewById(R.id.tvMode);
        dehumidifyButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        humidifyButton.setOnClickListener(this);

        humidifyButton.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_humidistat_humidifyin_selected));
        humidifyButton.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_humidistat_humidifyin_unselected));
        dehumidifyButton.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_humidistat_dehumidifyin_selected));
        dehumidifyButton.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_humidistat_dehumidifyin_unselected));
        autoButton.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_humidistat_auto_selected));
        autoButton.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_humidistat_auto_unselected));
        powerButton.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_power_selected));
        powerButton.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_power_unselected));

        // view_top and view_bottom have no case of their own in onClick, so a tap on them reaches
        // the default branch, which dismisses the dialog.
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        view.findViewById(R.id.iv_xinfeng_setup).setOnClickListener(this);
        view.findViewById(R.id.ivMore).setVisibility(View.GONE);
        view.findViewById(R.id.iv_xinfeng_timer).setOnClickListener(this);

    }
    /**
     * Built during field initialisation with the constructing thread's looper, so updateUi runs
     * there and not on the pool thread that produced the status.
     */
    private Handler handler =new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg){
            switch (msg.what){
                case MSG_STATUS:
                    // A null status from the worker is dropped here, so the panel keeps whatever
                    // it last showed.
                    if(msg.obj!=null&&msg.obj instanceof DeviceStatus){
                    updateUi((DeviceStatus)msg.obj);
                    }
                    break;
            }
        }

    };
    /**
     * The status read runs off the calling thread; nothing is posted when device is null, and the
     * handler check keeps a message from being built without a target.
     */
    private void requestStatus() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                if(device!=null){
                DeviceStatus status = AirConditionerStatusUtil.getDeviceStatus(device);
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = MSG_STATUS;
                    msg.obj = status;
                    handler.sendMessage(msg);
                }}}
        });
    }

    /**
     * Draws one status snapshot. value4 is shown as the readout, value2 is the mode (1 humidify, 2
     * dehumidify, 3 auto) and value3 holds disable flags. The background comes from a separate
     * device record, not from this status.
     */
    private void updateUi(DeviceStatus status) {
        boolean dehumidifyairEnabled = false, humidifyairEnabled = false;
        if (status != null) {

            levelValueView.setText(status.getValue4()+"");
            Action action;
            Device humidityDevice;
            if (status.isOnline()) {
                int mode = status.getValue2();

                // Bit 0 of value3 disables the dehumidify button and bit 1 disables the humidify
                // button. For example, value3 = 3 disables both, and value3 = 2 disables only
                // humidify.
                if((status.getValue3() & 1) == 1){
                    dehumidifyairEnabled = true;
                }
                if((status.getValue3() & 2) == 2){
                    humidifyairEnabled = true;
                }
                if(dehumidifyairEnabled){
                    dehumidifyButton.setSelected(false);
                    dehumidifyButton.setEnabled(false);
                }else {
                    dehumidifyButton.setEnabled(true);
                    dehumidifyButton.setSelected(mode == 2);
                }
                if(humidifyairEnabled){
                    humidifyButton.setSelected(false);
                    humidifyButton.setEnabled(false);
                }else {
                    humidifyButton.setEnabled(true);
                    humidifyButton.setSelected(mode == 1);
                }
                // Enabled and selected states are set before the open check, and the closed branch
                // below clears every selection again. A device that is online but off therefore
                // shows enabled buttons with none selected.
                autoButton.setEnabled(true);
                if (status.isOpen()) {
                    autoButton.setSelected(mode == 3);
                    powerButton.setSelected(true);
                    currentMode = mode;
                    if (mode == 1) {
                        modeView.setText(getResources().getString(R.string.humidification));
                    } else if (mode == 2) {
                        modeView.setText(getResources().getString(R.string.dehumidification));
                    } else {
                        modeView.setText("");
                    }
                } else {
                    humidifyButton.setSelected(false);
                    dehumidifyButton.setSelected(false);
                    autoButton.setSelected(false);
                    powerButton.setSelected(false);
                    modeView.setText("");
                }
            } else {
                // When offline, the three mode buttons are disabled but the power button is only
                // deselected and stays clickable.
                humidifyButton.setEnabled(false);
                dehumidifyButton.setEnabled(false);
                autoButton.setEnabled(false);
                humidifyButton.setSelected(false);
                dehumidifyButton.setSelected(false);
                autoButton.setSelected(false);
                powerButton.setSelected(false);
            }
            // Finds the device of type 142 with the same uid and extAddr. Its stored action's
            // value2, converted by toDisplayValue, is rated by AirQualityUtils.getSensorLevel with
            // category 4.
            humidityDevice = DeviceDao2.getInstance().findByUidExtAddrType(device.getUid()
                    , device.getExtAddr(), 142);
            action = DeviceStatusDao.getInstance().getStatusOfDevice(humidityDevice);
            if (action != null) {
                SensorLevel level = AirQualityUtils.getSensorLevel(4
                        , AirConditionerStatusUtil.toDisplayValue(action.getValue2()));
                if (level != null) {
                    levelDescView.setText(level.getLevelDesc());
                    // Only levels 1 to 3 change the background; any other level leaves the
                    // previous image in place.
                    switch (level.getLevel()) {
                        case 1:
                            //干燥
                            levelBackground.setBackgroundResource(R.drawable.humidifier_img_dry);
                            break;
                        case 2:
                            //舒适
                            levelBackground.setBackgroundResource(R.drawable.humidifier_img_comfort);
                            break;
                        case 3:
                            //湿润
                            levelBackground.setBackgroundResource(R.drawable.humidifier_img_wet);
                            break;
                    }
                }
            }
        }
    }


    @Override
    public void onDeviceStatusChange(final Device changedDevice, DeviceStatus curDeviceStatus, PayloadData payloadData) {

                // Only two device types trigger a refresh. Type 142 must share this device's
                // extAddr, while any type 141 change refreshes regardless of address.
                if (changedDevice == null) {
                    return;
                }
                if (changedDevice.getDeviceType() == 142||changedDevice.getDeviceType() == 141) {
                if (changedDevice.getDeviceType() == 142) {
                    if (!changedDevice.getExtAddr().equals(device.getExtAddr())) {
                        return;
                    }
                    requestStatus();
                }else if(changedDevice.getDeviceType() == 141){
                requestStatus();
                }
            }
    }



    /**
     * Mode buttons send their command with value 0. Navigation targets return early, and only the
     * command branches reach the sound, the relay check and the API call after the switch.
     */
    @Override
    public void onClick(View view) {
        String command;
        int commandValue;
        switch (view.getId()) {
            // Settings and share are handled by the base class without dismissing this dialog.
            case R.id.settingsTextView:
            case R.id.shareTextView:
                super.onClick(view);
                return;
            case R.id.btn_dehumidifyin:
                command = "dehumidify";
                commandValue = 0;
                break;
            case R.id.btn_humidifyin:
                command = "humidify";
                commandValue = 0;
                break;
            case R.id.btn_auto:
                command = "automatic";
                commandValue = 0;
                break;
            case R.id.btn_power:
                XinFengButton power = (XinFengButton) view;
                // A selected power button means the device is on, so the tap sends "close" with
                // value 1. Otherwise the device is reopened in currentMode; for example,
                // currentMode 2 sends "dehumidify" and 0 or 3 sends "automatic".
                if (power.isSelected()) {
                    command = "close";
                    commandValue = 1;
                } else {
                    switch (currentMode) {
                        case 1:
                            command = "humidify";
                            commandValue = 0;
                            break;
                        case 2:
                            command = "dehumidify";
                            commandValue = 0;
                            break;
                        default:
                            command = "automatic";
                            commandValue = 0;
                            break;
                    }
                }
                break;
            // Settings and timer screens get the device as the "device" extra, and the dialog is
            // dismissed once the activity starts.
            case R.id.iv_xinfeng_setup:
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_xinfeng_timer:
                Intent intent1 = new Intent();
                intent1.putExtra("device", device);
                intent1.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intent1);
                dismissAllowingStateLoss();
                return;
            // Any other id, including view_top and view_bottom, dismisses the dialog before the
            // base class handles the click.
            default:
                dismissAllowingStateLoss();
                super.onClick(view);
                return;
        }
        SoundPlayer.getInstance().playSwitchSound(4);
        if (!StringUtil2.isEmpty(command)) {
            // "humidify" is refused with a toast when AirConditionerStatusUtil.hasRelayDevice() is
            // false. This also covers the power button reopening in mode 1.
            if(command.equals("humidify")&&!AirConditionerStatusUtil.hasRelayDevice()){
                ToastUtil.showMessage(getResources().getString(R.string.need_ac_host));
                return;
            }
            // The three trailing zeros are passed as fixed extra arguments for every command sent
            // from this panel.
            DeviceControlApi.controlAc(UserSharedPrefs.getLastLoginUserName(getActivity()), device.getUid(), deviceId, command, commandValue, 0, 0, 0, new ExtendedResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    // A failed result shows an error toast. Result code 26 also closes the dialog,
                    // whether or not success was reported.
                    if (!event.isSuccess()) {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                    if (event.getResult() == 26) {
                        HumidistatFragment.this.dismissAllowingStateLoss();
                    }
                }
            });
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is created and then discarded; the returned dialog is built by
        // createDialog around this panel's own layout.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_humidistat, null);
        // Registration happens when the dialog is built and is paired with the unregister call in
        // onDestroy.
        DeviceStatusManager.getInstance(getActivity()).registerNewPropertyReport2(this);
        initViews(view);
        return createDialog(view);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clearing queued messages keeps a late status from reaching updateUi after the fragment
        // is destroyed.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        DeviceStatusManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so the panel is redrawn each time it becomes visible again.
        requestStatus();
    }

}
