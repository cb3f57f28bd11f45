/*
 * Shows the settings for a curtain device. Up to four stored modes are listed; tapping one opens
 * ObjectModelCurtainSetModeActivity with that mode's name, type, angle and percent. A timing row
 * opens the device timing list, and a button flips the curtain's enable-turn property. The device
 * arrives through fragment arguments in onCreate, and the views are bound in onCreateView. The
 * mode rows are rebuilt from ObjectModelPropertyMap on every resume and refresh. While a turn
 * command is in flight, the host activity's loading dialog is shown and the button is disabled
 * until the DeviceControlCommands callback reports back.
 */
package com.zenlavex.homemate.device.setting;

import callback.ActionCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.manage.ObjectModelCurtainSetModeActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import format.CurtainPositionFormatter;
import app.theme.ThemeDrawables;

import org.json.JSONArray;
import org.json.JSONObject;

public class DreamCurtainSettingFragment extends BaseFragment implements ActionCallback {
    private Device device;
    private Button turnToButton;
    private RelativeLayout turnToLayout;
    /**
     * The mode rows are filled in list order by refreshModeList. Each visible row carries its mode
     * JSONObject as its view tag, which onClick reads back.
     */
    private CustomItemView modeOne, modeTwo, modeThree, modeFour;
    private CustomItemView timingSwitch;

    /**
     * This fragment is registered for property reports, but it ignores status changes here; the
     * mode list updates only through onResume and onRefresh.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
    }

    @Override
    public void onClick(View v) {

        // Only the turn button and the timing row are matched by id. Every other clicked view is
        // treated as a mode row.
        if (v.getId() == R.id.btn_turn_to) {
            // 翻转
            togglePower();
        } else if (v.getId() == R.id.selectTimingSwitch) {
            Intent intent = new Intent(getActivity(), DeviceTimingListActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            // A row that was never filled by refreshModeList has no JSONObject tag, so its click
            // is logged and ignored.
            if (v.getTag() == null || !(v.getTag() instanceof JSONObject)) {
                MyLogger.hzqLog().d("mode is null.");
                return;
            }
            JSONObject mode = (JSONObject)v.getTag();
            if (mode == null) {
                MyLogger.hzqLog().d("mode is null.");
                return;
            }
            String modeName = mode.optString("name");
            String modeType = mode.optString("mode");
            // -1 marks a key the mode does not contain and is passed on unchanged. For example,
            // {"name":"A","mode":"m","percent":50} sends percent 50 and angle -1.
            int percent = -1;
            int angle = -1;
            if (mode.has("percent"))
                percent = mode.optInt("percent");
            if (mode.has("angle"))
                angle = mode.optInt("angle");

            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("key_mode_name", modeName);
            intent.putExtra("key_mode_type", modeType);
            intent.putExtra("key_angle", angle);
            intent.putExtra("key_percent", percent);
            intent.setClass(getActivity(), ObjectModelCurtainSetModeActivity.class);
            startActivity(intent);
        }
    }

    private void refreshModeList() {
        if (device == null) {
            MyLogger.hzqLog().e("device is null.");
            return;
        }
        // All rows are hidden first, so rows from an earlier, longer list do not stay visible when
        // the list shrinks or is empty.
        modeOne.setVisibility(View.GONE);
        modeTwo.setVisibility(View.GONE);
        modeThree.setVisibility(View.GONE);
        modeFour.setVisibility(View.GONE);
        JSONArray jsonArray = ObjectModelPropertyMap.curtainModeList.getObjectValue(device.getDeviceId());
        if (jsonArray == null || jsonArray.length() == 0) {
            MyLogger.hzqLog().e("dream curtain mode list is null.");
            return;
        }
        try {
            MyLogger.hzqLog().d("dream curtain mode list: " + jsonArray.toString());
            JSONObject mode;
            String modeName;
            String modeType;
            int percent;
            int angle;
            // Only indexes 0 to 3 fill rows, and later entries are skipped. The index counts null
            // entries too, so a null at index 1 leaves modeTwo hidden while index 2 still goes to
            // modeThree.
            for (int i = 0; i < jsonArray.length(); i++) {
                mode = jsonArray.optJSONObject(i);
                if (mode == null)
                    continue;
                percent = -1;
                angle = -1;
                modeName = mode.optString("name");
                modeType = mode.optString("mode");
                if (mode.has("percent"))
                    percent = mode.optInt("percent");
                if (mode.has("angle"))
                    angle = mode.optInt("angle");
                if (i == 0) {
                    modeOne.setVisibility(View.VISIBLE);
                    modeOne.setLeftText(modeName);
                    modeOne.setTag(mode);
                    // The right-hand text is built from percent and angle, with -1 standing for a
                    // missing value, the same convention onClick forwards.
                    modeOne.setRightText(CurtainPositionFormatter.format(percent,angle));
                } else if (i == 1) {
                    modeTwo.setVisibility(View.VISIBLE);
                    modeTwo.setLeftText(modeName);
                    modeTwo.setTag(mode);
                    modeTwo.setRightText(CurtainPositionFormatter.format(percent,angle));
                } else if (i == 2) {
                    modeThree.setVisibility(View.VISIBLE);
                    modeThree.setLeftText(modeName);
                    modeThree.setTag(mode);
                    modeThree.setRightText(CurtainPositionFormatter.format(percent,angle));
                } else if (i == 3) {
                    modeFour.setVisibility(View.VISIBLE);
                    modeFour.setLeftText(modeName);
                    modeFour.setTag(mode);
                    modeFour.setRightText(CurtainPositionFormatter.format(percent,angle));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device is read once from the arguments under "device", and every later method relies
        // on this field.
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dream_curtain_setting, container, false);
        modeFour = (CustomItemView) view.findViewById(R.id.modeFour);
        modeThree = (CustomItemView) view.findViewById(R.id.modeThree);
        modeTwo = (CustomItemView) view.findViewById(R.id.modeTwo);
        modeOne = (CustomItemView) view.findViewById(R.id.modeOne);
        turnToButton = (Button) view.findViewById(R.id.btn_turn_to);
        turnToLayout = (RelativeLayout) view.findViewById(R.id.turnTo_layout);
        timingSwitch = (CustomItemView) view.findViewById(R.id.selectTimingSwitch);
        modeOne.setOnClickListener(this);
        modeTwo.setOnClickListener(this);
        modeThree.setOnClickListener(this);
        modeFour.setOnClickListener(this);
        turnToButton.setOnClickListener(this);
        timingSwitch.setOnClickListener(this);
        // This registration is paired with unregisterNewPropertyReport in onDestroy, so the
        // callback stays registered for the fragment's whole lifetime, not just the view's.
        DeviceStatusManager.getInstance(getContext()).registerNewPropertyReport2(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceStatusManager.getInstance(getContext()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        MyLogger.hzqLog().d("dream curtain mode, refresh");
        refreshModeList();
    }

    /**
     * Rebuilding on resume makes the rows reflect the list as currently stored in
     * ObjectModelPropertyMap each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshModeList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * getActivity returns null once the fragment is detached; that is why both loading-dialog
     * helpers check for null before casting the host's dialog calls.
     */
    public void refreshActivityState() {
        BaseDeviceSettingActivity activity = (BaseDeviceSettingActivity) getActivity();
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }


    public void setActivityProcessing() {
        BaseDeviceSettingActivity activity = (BaseDeviceSettingActivity) getActivity();
        if (activity != null) {
            activity.showLoadingDialog();
        }
    }

    /**
     * Created lazily on the first toggle and reused for later ones, so every result lands in the
     * same handler.
     */
    private DeviceControlCommands controlCallback;

    public void togglePower() {
        // Devices that ProductManager.isSubDeviceRangeDevice rejects send nothing and leave the
        // button untouched.
        if (device == null || !ProductManager.isSubDeviceRangeDevice(device))
            return;
        if (controlCallback == null) {
            controlCallback = new DeviceControlCommands() {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    MyLogger.hzqLog().d("device turn ctrl ret: " + result.errorCode);
                    refreshActivityState();
                    if (turnToButton != null) {
                        turnToButton.setClickable(true);
                        if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                            turnToButton.setBackgroundDrawable(ThemeDrawables.getInstance()
                                    .getSmallButtonBackground(mContext));
                        } else {
                            turnToButton.setBackgroundResource(R.drawable.lock_open_selector);
                        }
                    }
                    int errCode = result.errorCode;
                    if (errCode == 0) {
                        ToastUtil.showToast(R.string.curtain_halves_setting_success);
                    } else {
                        ToastUtil.showErrorToast(errCode);
                    }
                }
            };
        }
        try {
            String enableTurn = ObjectModelPropertyMap.curtainEnableTurn.getObjectValue(device.getDeviceId());
            JSONObject propertyJSON = new JSONObject();
            // The new state is the opposite of the stored one: "off" becomes "on", and any other
            // stored string becomes "off". A null stored value throws inside the try, and the
            // stack trace is printed before anything is disabled or sent.
            String turnStat = enableTurn.equals("off")? "on" : "off";
            propertyJSON.put(ObjectModelPropertyMap.curtainEnableTurn.getValueName(), turnStat);
            // The button is disabled and greyed before sending, so repeated taps cannot queue
            // commands; the result callback restores it.
            if (turnToButton != null) {
                turnToButton.setClickable(false);
                turnToButton.setBackgroundResource(R.drawable.button_green_disable);
            }
            setActivityProcessing();
            // The property JSON is wrapped by ServerRequestBuilder.wrapCurtain before sending, and
            // the result arrives in controlCallback.onControlDeviceResult.
            controlCallback.sendProperty(device, null, ServerRequestBuilder.wrapCurtain(propertyJSON));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
