/*
 * Drives the control panel of a colour-temperature light: a brightness bar, a colour-temperature
 * bar, their value texts, power styling and the recent-mode list. onViewCreated calls initViews,
 * then onControlTimeout to load the stored status and paint the panel, then checkLightGroup, which
 * may offer a grouping dialog through uiHandler. Dragging a bar goes through LightBarListener:
 * callBackSeekBar stores the new values and refreshes the texts, and callBackControl sends a
 * command built from those same fields. brightnessValue holds a device level while
 * brightnessCurrent holds a percent, and colorTempValue is in kelvin and is turned into mired
 * before sending.
 */
package com.zenlavex.homemate.device.light;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.group.GroupMemberManagerActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.ColorLightBar;
import com.zenlavex.homemate.view.custom.DimerLightBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import executor2.ThreadPoolManager;
import h5.ActionQuery;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ColorLightFragment extends BaseModeLightFragment {
    public static final int DEFAULT_MODE = 1;
    private volatile int colorTempValue;
    private ColorLightBar colorLightBar;
    private DimerLightBar dimerLightBar;
    private Map<String, Integer> colorTempRange;
    private LinearLayout colorLayout;
    private LinearLayout dimerLayout;
    private volatile int brightnessValue;
    private TextView colorText;
    private TextView dimerText;
    private LinearLayout groupMembersLayout;
    private TextView groupMembersText;
    private volatile int colorTempCurrent;
    private volatile int brightnessCurrent;
    private LightModeControlAdapter.ControlItemClickListener modeClickListener;

    /**
     * Builds "value + unit" with the number at 24dp and the unit at 16dp, since the true flag
     * makes the sizes dip. For example, 3000 and "K" give "3000K", with characters 0 to 4 at 24dp
     * and 4 to 5 at 16dp.
     */
    private SpannableString createUnitSpan(int value, String unit) {
        StringBuilder builder = new StringBuilder();
        builder.append(value);
        builder.append(unit);
        SpannableString spannableString = new SpannableString(builder.toString());
        spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, spannableString.length() - unit.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), spannableString.length() - unit.length(), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 检查是否需要设置群组
     */
    private void checkLightGroup(Device lightDevice) {
        // Stops here once the prompt flag is set for this device; showGroupDialog sets that flag,
        // so the dialog is offered at most until it has been shown once.
        if (LightHelper.isGroupFlagShown(lightDevice)) {
            MyLogger.wlog().i("已经提示过设置灯组");
            return;
        }

        // The lookup runs on a pool thread. The result goes back through uiHandler because the
        // dialog must be built on the main looper.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            /* 是否需要设置群组 */
                                                            List<Device> deviceList = LightHelper.getUngroupedColorTempLights(familyId, lightDevice);
                                                            // The dialog is offered only when at least three
                                                            // ungrouped lights are found, and message code 1 is
                                                            // the one case that uiHandler acts on.
                                                            if (CollectionUtils.isNotEmptyCollection(deviceList) && deviceList.size() >= 3) {
                                                                Message message = uiHandler.obtainMessage(1);
                                                                message.obj = deviceList;
                                                                uiHandler.sendMessage(message);
                                                            }
                                                        }
                                                    }

        );
    }

    private void updateValueText(int brightness, int colorTemperature) {
        // A brightness of 0 or less is shown as 1%, so the text never reads 0%.
        SpannableString dimerSpan = createUnitSpan(brightness > 0 ? brightness : 1, "%");
        dimerText.setText(dimerSpan);
        SpannableString colorSpan = createUnitSpan(colorTemperature, "K");
        colorText.setText(colorSpan);
    }

    /**
     * 更新进度条状态
     *
     * @param brightness       亮度百分比
     * @param colorOffset    色温相对最小色温的偏移
     */
    private void updateBars(int brightness, int colorOffset) {
        // colorOffset is kelvin above the device minimum, which matches the 0 to (max - min) range
        // that initViews gives the colour bar.
        dimerLightBar.setProgress(brightness);
        colorLightBar.setProgress(colorOffset);
    }

    private void updateValueFromBar(View barView, int progress) {
        if (barView == colorLightBar) {
            // The bar progress is an offset from the minimum, rounded to hundreds and then shifted
            // back to kelvin. For example, if roundToHundreds gives 300 and the minimum is 2700,
            // colorTempValue becomes 3000.
            colorTempValue = toColorTemp(ColorUtils.roundToHundreds(progress));
            colorTempCurrent = colorTempValue;
        } else {
            // Brightness is kept in two forms: the bar percent for display, and the level from
            // percentToLevel that callBackControl puts into commands.
            brightnessCurrent = progress;
            brightnessValue=DeviceDescUtils.percentToLevel(progress);
        }
    }

    /**
     * 色温值从设备的最小色温开始
     */
    private int toColorTemp(int value) {
        // colorTempRange must already be filled by initViews, since the looked-up minimum is
        // unboxed here.
        return colorTempRange.get("color_temperature_min_key") + value;
    }

    /**
     * Reloads the last known status from local storage and repaints the text and bars. Sub4
     * devices read from ActionQuery, all others from DeviceStatusDao. This also runs once from
     * onViewCreated for the initial display.
     */
    @Override
    public void onControlTimeout() {
        Action deviceStatus;
        // Sub4 devices read their status from ActionQuery, and all other devices read it from
        // DeviceStatusDao.
        if (ProductManager.getInstance().isSub4(device)) {
            deviceStatus = ActionQuery.queryAction(deviceId);
        } else {
            deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(deviceId);
        }
        MyLogger.commLog().d("initStatus()-deviceStatus:" + deviceStatus);
        if (deviceStatus != null) {
            int status = deviceStatus.getValue1();
            // currentState is taken from storage only while it is still -1, so a state that is
            // already known is kept; onStateChanged still restyles the panel from the stored
            // status.
            if (currentState == -1) {
                currentState = status;
            }
            onStateChanged(status);
            brightnessValue = deviceStatus.getValue2();
            colorTempValue = deviceStatus.getValue3();

            // Stored levels below 5 are raised to 5.
            if (brightnessValue < 5) {
                brightnessValue = 5;
            }
            // A value under 2700 is read as mired rather than kelvin and is converted within the
            // device range by miredToKelvinClamped.
            if (colorTempValue < 2700) {
                colorTempValue = ColorUtils.miredToKelvinClamped(colorTempRange, colorTempValue);
            }
        } else {
            // With no stored status, the panel shows the device's minimum colour temperature and
            // level 5.
            colorTempValue = colorTempRange.get("color_temperature_min_key");
            brightnessValue = 5;
        }
        colorTempCurrent=colorTempValue;
        // The bar and text work in percent, so the stored level is converted before painting.
        brightnessCurrent=DeviceIconUtil.levelToPercent(brightnessValue);

        // kelvinOffset turns the kelvin value into the bar position used by updateBars.
        int offsetTemp = ColorUtils.kelvinOffset(colorTempValue);
        updateValueText(brightnessCurrent, colorTempCurrent);
        updateBars(brightnessCurrent, offsetTemp);
    }

    @Override
    public void onStateChanged(int status) {
        // Status 0 means on. The Boolean tag on powerButton records this for callBackSeekBar, and
        // the off state dims both texts to 30% alpha.
        boolean isOn = status == 0;
        lastControlTime = -1;
        powerButton.setTag(isOn);
        dimerText.setAlpha(isOn ? 1.0f : 0.3f);
        colorText.setAlpha(isOn ? 1.0f : 0.3f);

        if (isOn) {
            dimerLightBar.on();
            colorLightBar.on();
        } else {
            dimerLightBar.off();
            colorLightBar.off();
        }
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        colorLayout = (LinearLayout) view.findViewById(R.id.ll_color);
        dimerLayout = (LinearLayout) view.findViewById(R.id.ll_dimer);

        dimerText = (TextView) view.findViewById(R.id.tv_dimer);
        colorText = (TextView) view.findViewById(R.id.tv_color);

        if (activity != null) {
            // The digits use the Oswald font from the app assets, but only while an activity is
            // attached.
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "Oswald-Regular.ttf");
            if (typeFace != null) {
                dimerText.setTypeface(typeFace);
                colorText.setTypeface(typeFace);
            } else {
                MyLogger.kLog().w("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
            }
        }
        setBoldText(colorText, true);
        setBoldText(dimerText, true);

        // The range must be loaded before the colour bar limits are set below and before
        // onControlTimeout runs.
        colorTempRange = ColorUtils.deviceTemperatureConfig(device);

        colorLightBar = (ColorLightBar) view.findViewById(R.id.colorLightBar);
        colorLightBar.setMinProgress(0);
        // The colour bar works in offsets. For example, if the range were 2700 to 6500, the bar
        // would run from 0 to 3800.
        colorLightBar.setMaxProgress(colorTempRange.get("color_temperature_max_key") - colorTempRange.get("color_temperature_min_key"));
        colorLightBar.setIsGroup(ProductManager.getInstance().isSub4(device));
        dimerLightBar = (DimerLightBar) view.findViewById(R.id.dimerLightBar);

        dimerLightBar.setIsGroup(ProductManager.getInstance().isSub4(device));

        colorLayout.setVisibility(View.VISIBLE);

        // Each bar gets its own listener holding that bar, so updateValueFromBar can tell which
        // bar moved by comparing identity.
        colorLightBar.setLightBarListener(new LightBarListener(colorLightBar));
        dimerLightBar.setLightBarListener(new LightBarListener(dimerLightBar));


        //设置群组成员
        if (device != null && device.getDeviceType() == -2) {
            // Device type -2 is treated as a group: it shows its member count, and tapping the
            // count opens the group member control screen through onClick.
            int deviceNum = GroupMemberDao.getInstance().countByGroupId(device.getDeviceId());
            groupMembersText = (TextView) view.findViewById(R.id.tv_group_members_num);
            groupMembersLayout = (LinearLayout) view.findViewById(R.id.ll_group_members_num);
            groupMembersText.setText(String.format(getString(R.string.group_member_num), deviceNum));
            groupMembersText.setVisibility(View.VISIBLE);
            groupMembersLayout.setVisibility(View.VISIBLE);
            groupMembersText.setOnClickListener(this);
        }
        /* 设置最近使用模式的点击事件 */
        if (modeList != null && modeAdapter.getItemClickListener() == null) {
            modeClickListener = new LightModeControlAdapter.ControlItemClickListener() {
                @Override
                public void onItemClick(View view, int position, FrequentlyMode frequentlyMode) {
                    //点击过快过滤
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    lastControlTime = -1;
                    SoundPlayer.getInstance().playSwitchSound(4);
                    // The position is checked against frequentlyModes, so a tap beyond the list
                    // does nothing. The mode's value2 and value3 are sent as brightness and colour
                    // temperature, through sendOrderControl for sub4 devices and sendColorTemp for
                    // the others.
                    if (!CollectionUtils.isEmptyCollection(frequentlyModes) && position < frequentlyModes.size()) {
                        FrequentlyMode mode = frequentlyModes.get(position);
                        if (ProductManager.getInstance().isSub4(device)) {
                            sendOrderControl(mode.getValue2(), mode.getValue3(), true, true, "color temperature");
                        } else {
                            sendColorTemp(mode.getValue2(), mode.getValue3(), true, true);
                        }

                        pendingDelay = true;
                    }
                }
            };
            modeAdapter.setItemClickListener(modeClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_group_members_num:
                Intent intent = new Intent(getActivity(), ColorGroupMemberControlActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dimming_light, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The timeout handler doubles as the first status load. It has to come after initViews,
        // because it uses colorTempRange, the texts and the bars.
        onControlTimeout();
        checkLightGroup(device);
    }

    /**
     * Bound to the main looper so that showGroupDialog can build the dialog on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj carries the list of ungrouped lights posted by checkLightGroup.
                    final List<Device> deviceList = (List<Device>) msg.obj;
                    // The lookup can finish after the page is left; a detached page shows nothing.
                    if (isAdded()) {
                        showGroupDialog(deviceList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The ignore button calls markGroupIgnored and closes the dialog. The other button opens
     * GroupMemberManagerActivity with group type 4, the light list, the room id and the lamp type
     * of this model.
     */
    public void showGroupDialog(final List<Device> deviceList) {
        if (CollectionUtils.isEmptyCollection(deviceList)) return;
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tip));
        dialog.showIgnoreAndBtnCustomDialog(String.format(getString(R.string.set_as_light_group_tips), deviceList.size(), LightHelper.getModelLabel(device.getModel())),
                getString(R.string.set_as_light_group),
                false,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        LightHelper.markGroupIgnored(device);
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), GroupMemberManagerActivity.class);
                        intent.putExtra("group_type", 4);
                        // The list is passed as a Serializable extra, so its runtime type must be
                        // serializable.
                        intent.putExtra("device_list_key", (Serializable) deviceList);
                        intent.putExtra("roomId", device.getRoomId());
                        intent.putExtra("lamp_type_key", LightHelper.getLightTypeByModel(device.getModel()));
                        startActivity(intent);
                    }
                }
        );
        // The flag is set as soon as the dialog is shown, whichever button is pressed later, so
        // checkLightGroup returns early from then on.
        LightHelper.addGroupFlagDevice(device);
    }

    private class LightBarListener extends ControlCallback {
        private View barView;

        public LightBarListener(View barView) {
            this.barView = barView;
        }

        @Override
        public void callBackControl(int progress, boolean isSeekBar, boolean isOnTouch) {
            // Both current values are sent whichever bar moved, with colour temperature converted
            // from kelvin to mired. The progress argument is not read here, because
            // callBackSeekBar has already stored it in the fields.
            int targetMired = ColorUtils.kelvinToMired(colorTempValue);

            // Sub4 and isType38Flag2 devices get sendOrderControl with a command name chosen by
            // which bar moved; all other devices use sendColorTemp.
            if (ProductManager.getInstance().isSub4(device) || ProductManager.isType38Flag2(device)) {
                if (barView == colorLightBar) {
                    //移动到色温
                    sendOrderControl(brightnessValue, targetMired, isSeekBar, isOnTouch, "fast color temperature");
                } else {
                    //移动到亮度
                    sendOrderControl(brightnessValue, targetMired, isSeekBar, isOnTouch, "fast move to level");
                }
            } else {
                sendColorTemp(brightnessValue, targetMired, isSeekBar, isOnTouch);
            }
        }

        @Override
        public void callBackSeekBar(int progress) {
            /* 拖动SeekBar时，灯变为打开状态，并且获取并更新面板文本 */
            Object tag = powerButton.getTag();
            // Dragging while the tag says off and isMoving is set restyles the panel as on before
            // the values are updated.
            if (tag != null && !(Boolean) tag && isMoving) {
                onStateChanged(0);
            }

            updateValueFromBar(barView, progress);
            updateValueText(brightnessCurrent, colorTempCurrent);
        }
    }
}
