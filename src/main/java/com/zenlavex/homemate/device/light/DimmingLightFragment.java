/*
 * Drives the control page of a dimming light. onViewCreated binds the views, loads the stored
 * status through onControlTimeout, then starts checkLightGroup, which looks for ungrouped dimming
 * lights on a pool thread and, when at least three are found, hands them to uiHandler for the
 * suggestion dialog. In the status, value1 is the on/off state, where 0 means on, and value2 is
 * the brightness shown on the slider and the percent label. Slider events arrive through
 * BarListener: moving updates the label, and a control callback sends the level only while a
 * network connection exists.
 */
package com.zenlavex.homemate.device.light;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.group.GroupMemberManagerActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DimerLightBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import executor2.ThreadPoolManager;
import h5.ActionQuery;

public class DimmingLightFragment extends BaseModeLightFragment {
    public static final int MSG_SHOW_GROUP_TIPS = 1;
    private LinearLayout groupMembersLayout;
    private TextView groupMembersText;
    private DimerLightBar dimmerLightBar;
    private TextView percentText;
    /**
     * These hold the last slider progress and its converted light value, written by
     * callBackSeekBar on each move; volatile makes each write visible to other threads.
     */
    private volatile int brightnessPercent;
    private volatile int progressValue;
    /**
     * Status values copied from deviceStatus in onControlTimeout: lightValue is value1, the on/off
     * state, and brightnessValue is value2.
     */
    private int lightValue;
    private int brightnessValue;
    private DeviceStatus deviceStatus;
    /**
     * Bound to the main looper so that showLightGroupTip, which builds a dialog, runs on the UI thread even
     * though checkLightGroup does its query on a pool thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<Device> list = (List<Device>) msg.obj;
                    // The lookup can finish after the page is left; a detached page shows nothing.
                    if (isAdded()) {
                        showLightGroupTip(list);
                    }
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener;

    private int toLightValue(int gearOrProgress) {
        return DeviceIconUtil.progressToLightValue(gearOrProgress);
    }

    private void checkLightGroup(Device device) {
        // If LightHelper reports the tip as already shown for this device, no lookup is made at
        // all.
        boolean groupFlagShown = LightHelper.isGroupFlagShown(device);
        if (groupFlagShown) {
            MyLogger.wlog().i("已经提示过设置灯组");
            return;
        }

        // The search runs off the UI thread; only its result comes back, through uiHandler.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<Device> ungroupedDimmingLights = LightHelper
                        .getUngroupedDimmingLights(familyId, device);
                if (CollectionUtil.isNotEmptyCollection(ungroupedDimmingLights)) {
                    int size = ungroupedDimmingLights.size();
                    // Fewer than three lights sends no message: two ungrouped lights end here
                    // silently, while three or more post MSG_SHOW_GROUP_TIPS with the list.
                    if (size >= 3) {
                        Message message = uiHandler.obtainMessage(MSG_SHOW_GROUP_TIPS);
                        message.obj = ungroupedDimmingLights;
                        uiHandler.sendMessage(message);
                    }
                }
            }
        });
    }


    /**
     * An empty or null list shows no dialog and returns before the shown flag is recorded.
     */
    public void showLightGroupTip(final List<Device> devices) {
        if (CollectionUtil.isEmptyCollection(devices)) {
            return;
        }
        int size = devices.size();
        final String lightType = LightHelper.getDimmingLightType(device);
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tip));
        // The message text is filled with the list size and the label of this device's light type,
        // so four found lights put the count 4 into the text.
        dialog.showIgnoreAndBtnCustomDialog(String.format(getString(R.string.set_as_light_group_tips), size, LightHelper
                .getLightTypeLabel(lightType)), getString(R.string.set_as_light_group), false, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                LightHelper.markGroupIgnored(device);
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), GroupMemberManagerActivity.class);
                intent.putExtra("group_type", 3);
                // This cast throws ClassCastException at runtime if the list's class does not
                // implement Serializable.
                intent.putExtra("device_list_key", (Serializable) devices);
                intent.putExtra("roomId", device.getRoomId());
                intent.putExtra("lamp_type_key", lightType);
                startActivity(intent);
            }
        });
        // The flag is recorded as soon as the dialog is shown, before the user presses either
        // button.
        LightHelper.addGroupFlagDevice(device);
    }

    /**
     * Reloads the stored status and redraws the page from it; onViewCreated also calls it to set
     * the first state. Group devices (isSub3) read group status through ActionQuery, and other
     * devices read from actionDao. If no status is found, the fields and views stay as they were.
     */
    @Override
    protected void onControlTimeout() {
        if (ProductManager.getInstance().isSub3(device)) {
            deviceStatus = ActionQuery.getGroupStatus(deviceId);
        } else {
            deviceStatus = actionDao.getDeviceStatus(deviceId);
        }
        if (deviceStatus != null) {
            lightValue = deviceStatus.getValue1();
            brightnessValue = deviceStatus.getValue2();
            onStateChanged(lightValue);
            // value2 is converted to slider progress, and that one progress value drives both the
            // label and the bar.
            int percent = DeviceIconUtil.lightValueToProgress(brightnessValue);
            showPercent(percent);
            dimmerLightBar.setProgress(percent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dimming_light, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // This call must follow initViews, because onControlTimeout writes to percentText and
        // dimmerLightBar.
        onControlTimeout();

        checkLightGroup(device);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Controller-type devices refresh the member count here, so the count is current again
        // after the user comes back from another screen.
        if(ProductManager.isControllerType(device)){
            showGroupMemberCount();
        }
    }

    private void showGroupMemberCount() {
        int num = GroupMemberDao.getInstance().countByGroupId(device.getDeviceId());
        groupMembersText.setText(String.format(getString(R.string.group_member_num), num));
    }

    @Override
    protected void onStateChanged(int value) {
        // 0 means on; any other value counts as off, which also dims the percent label to 30%
        // opacity.
        boolean isOn = value == 0;
        powerButton.setTag(isOn);
        percentText.setAlpha(isOn ? 1.0f : 0.3f);
        if (isOn) {
            dimmerLightBar.on();
        } else {
            dimmerLightBar.off();
        }
    }

    /**
     * Draws the number larger than the percent sign, and shows any value of 0 or below as 1%. For
     * 45 the text is "45%": the 24dp span covers positions 0 to 2 (the digits) and the 16dp span
     * covers 2 to 3 (the sign); the true flag makes both sizes density-independent.
     */
    private void showPercent(int percent) {
        //控制页面设置百分比最小显示1
        if (percent <= 0) {
            percent = 1;
        }
        String strPercent = percent + "%";
        SpannableString spannableString = new SpannableString(strPercent);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(24, true);
        AbsoluteSizeSpan tipSizeSpan = new AbsoluteSizeSpan(16, true);
        spannableString.setSpan(absoluteSizeSpan, 0, strPercent.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(tipSizeSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentText.setText(spannableString);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        percentText = view.findViewById(R.id.tv_dimer);
        // The font is only applied when the host activity reference is set; without it the label
        // keeps its default face and still gets the bold style below.
        if (activity != null) {
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Oswald-Regular.ttf");
            if (typeface != null) {
                percentText.setTypeface(typeface);
            } else {
                MyLogger.kLog().w("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
            }
        }
        setBoldText(percentText, true);
        dimmerLightBar = view.findViewById(R.id.dimerLightBar);
        dimmerLightBar.setIsGroup(ProductManager.getInstance().isSub3(device));
        dimmerLightBar.setLightBarListener(new BarListener());
        // Only controller-type devices get the member count row; for other devices
        // groupMembersText and groupMembersLayout stay null, which is why onResume checks the same
        // condition before calling showGroupMemberCount.
        if (ProductManager.isControllerType(device)) {
            groupMembersText = view.findViewById(R.id.tv_group_members_num);
            groupMembersLayout = view.findViewById(R.id.ll_group_members_num);
            groupMembersText.setText(String.format(getString(R.string.group_member_num), GroupMemberDao.getInstance()
                    .countByGroupId(device.getDeviceId())));
            groupMembersText.setVisibility(View.VISIBLE);
            groupMembersLayout.setVisibility(View.VISIBLE);
            groupMembersText.setOnClickListener(this);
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
        }
    }

    private class BarListener extends BaseLightFragment.ControlCallback {
        @Override
        public void callBackControl(int gear, boolean needBackReport, boolean isDelay) {
            MyLogger.hzqLog().d(String.format(Locale.ENGLISH, " callBackControl ---> isNeedBackReport: %b, isDelay: %b, isMoving: %b, progress: %d", needBackReport, isDelay, isMoving, gear));
            // When offline no level is sent, and a short toast reports the lost connection
            // instead. The toast is skipped when ClickUtil reports another call within 1000 ms, so
            // rapid slider callbacks do not stack toasts.
            if (NetworkUtil2.isNetworkConnected(getActivity())) {
                // The gear is converted to a light value before sending; needBackReport and
                // isDelay pass through unchanged.
                DimmingLightFragment.this.sendLevelDelayed(toLightValue(gear), needBackReport, isDelay);
            } else {
                if (ClickUtil.isFastClickWithin(1000)) {
                    return;
                }
                ToastUtil.resetToast();
                ToastUtil.showToastWithDuration(R.string.NET_DISCONNECT,  Toast.LENGTH_SHORT);
            }


        }

        @Override
        public void callBackSeekBar(int progress) {
            MyLogger.hzqLog().d(" callBackSeekBar ---> isMoving: " + isMoving + " progress: " + progress);
            // During a move only the stored values and the label change, and nothing is sent to
            // the device from this callback. The label shows the raw progress, not the converted
            // value.
            progressValue = progress;
            brightnessPercent = DeviceIconUtil.progressToLightValue(progress);

            showPercent(progress);
        }
    }
}
