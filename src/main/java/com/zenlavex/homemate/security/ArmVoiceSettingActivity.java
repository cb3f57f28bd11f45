/*
 * Screen for choosing a sound for one alarm message type and toggling two related push settings.
 * The intent's messageType, 19 by default or 18, picks the option group shown and which player
 * previews a tapped option. Each choice or switch change becomes a MessagePush sent through
 * pushCallback. That callback, onResume and "messagePush" table refresh events all re-read the
 * stored settings, so the screen shows the database state rather than the last tap. Option views
 * carry their value as a numeric String tag.
 */
package com.zenlavex.homemate.security;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

import app.theme.ThemeDrawables;

public class ArmVoiceSettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener {

    private NavigationBar navigationBar;

    private SwitchButton armSwitch, repeatSwitch;
    private int messageType;//19设防撤防声音	18设备布防声音
    /**
     * The option group for the current messageType. Its tagged TextView children are the
     * selectable sounds.
     */
    private ViewGroup armContainer;
    private SecuritySoundPlayer securitySoundPlayer;

    private void refreshArmStatus() {
        //type 20：24小时设防开关，isPush为0或没有记录时开关显示为打开
        MessagePush messagePush = new MessagePushDao().findByUserFamilyType(userId, familyId, messageType);
        MessagePush push24 = new MessagePushDao().findByUserFamilyType(userId, familyId, 20);
        // The selection defaults to 2, and stored values of 1 or less also map to 2. For example,
        // isPush 3 selects the view tagged "3", while isPush 0 selects "2".
        int type = 2;
        if (messagePush != null) {
            type = messagePush.getIsPush();
            if (type <= 1) {
                type = 2;
            }
        }
        updateTypeSelection(type);
        armSwitch.setIsOn(push24 == null || push24.getIsPush() == 0);
    }

    private void refreshRepeatSwitch() {
        //是否布防不重复提示 type 22 0代表关闭、1代表打开
        MessagePush messagePush = new MessagePushDao().findByUserFamilyType(userId, familyId, 22);
        repeatSwitch.setIsOn(messagePush != null && messagePush.getIsPush() == 1);
    }

    /**
     * Marks the child whose tag equals type with a check icon and clears all the others. If no tag
     * matches, nothing is marked.
     */
    private void updateTypeSelection(int type) {
        if (armContainer != null) {
            int count = armContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = armContainer.getChildAt(i);
                Object mTag = view.getTag();
                if (mTag != null && view instanceof TextView) {
                    // Tags must be numeric strings for parseInt to accept them.
                    if (type == Integer.parseInt((String) mTag)) {
                        setTextType(true, (TextView) view);
                    } else {
                        setTextType(false, (TextView) view);
                    }
                }
            }
        }
    }

    /**
     * The progress bar shown here is cancelled in pushCallback.onResult, which then reloads both
     * settings.
     */
    private void savePushSetting(int type, int value) {
        navigationBar.showLoadProgressBar();
        MessagePush messagePush = new MessagePush();
        messagePush.setFamilyId(familyId);
        messagePush.setIsPush(value);
        messagePush.setUserId(userId);
        messagePush.setType(type);
        pushCallback.sendMessagePush(messagePush);
    }


    private MessagePushRequest pushCallback;

    /**
     * 选择了不同类型后，本地文字的变化
     *
     * @param select 是否选择
     * @param view   文字控件
     */
    private void setTextType(boolean select, TextView view) {
        if (select) {
            Drawable drawable;
            // A non-empty fontColor from the base class selects the themed tint icon. Otherwise
            // the default check drawable is used.
            if (!TextUtils.isEmpty(fontColor)) {
                drawable = ThemeDrawables.getInstance().getChoiceTintIcon(mContext);
            } else {
                drawable = this.getResources().getDrawable(R.drawable.icon_choice);
            }
            // Bounds must be set because setCompoundDrawablesRelative uses the drawable's existing
            // bounds as they are.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            // 设置在文字末尾
            view.setCompoundDrawablesRelative( null, null,  drawable,null);
        } else {
            view.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // While offline, a tap does nothing: no preview, selection or save.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }

        if (v instanceof TextView) {
            Object mTag = v.getTag();
            if (mTag != null) {
                if (messageType == 19) {//设防撤防声音类型和警戒声音类型是不同的
                    // Arm/disarm sounds are previewed as a group, while device-arm sounds are
                    // played once without looping.
                    securitySoundPlayer.startSoundGroup(Integer.parseInt((String) mTag));
                } else if (messageType == 18) {
                    soundPlayer.playAlarm(Integer.parseInt((String) mTag), false);
                }
                // The selection updates before the save is confirmed. The callback later re-reads
                // the stored value.
                updateTypeSelection(Integer.parseInt((String) mTag));
                savePushSetting(messageType, Integer.parseInt((String) mTag));
            }
        }
    }

    private SoundPlayer soundPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arm_select_voice);
        securitySoundPlayer = new SecuritySoundPlayer(this);
        soundPlayer = SoundPlayer.getInstance();

        navigationBar = findViewById(R.id.navigationBar);
        // Any value other than 19 gets the device-arm title and container. The group is visible
        // only for 18.
        messageType = getIntent().getIntExtra("messageType", 19);
        navigationBar.setCenterTitleText(messageType == 19 ? this.getResources().getString(R.string.arm_disarm_voice) : this.getResources().getString(R.string.device_arm_voice));
        findViewById(R.id.ll_arm_disarm).setVisibility(messageType == 19 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_device_arm).setVisibility(messageType == 18 ? View.VISIBLE : View.GONE);
        armContainer = messageType == 19 ? findViewById(R.id.ll_arm_disarm) : findViewById(R.id.ll_device_arm);
        armSwitch = findViewById(R.id.switchButton);
        armSwitch.setOnSwitchButtonOnOffListener(this);
        repeatSwitch = findViewById(R.id.sbRepeat);
        repeatSwitch.setOnSwitchButtonOnOffListener(this);
        // The result code is ignored, and the stored settings are reloaded whether the save
        // succeeded or not.
        pushCallback = new MessagePushRequest() {
            @Override
            public void onResult(int result, MessagePush push) {
                navigationBar.cancelLoadProgressBar();
                refreshArmStatus();
                refreshRepeatSwitch();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPlayer != null) {//确保声音停止
            soundPlayer.stopSound();
        }
        if (securitySoundPlayer != null) {
            securitySoundPlayer.release();
        }
        if (pushCallback != null) {
            pushCallback = null;
        }
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        if (isLoadedTables(viewEvent, "messagePush")) {
            refreshArmStatus();
            refreshRepeatSwitch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshArmStatus();
        refreshRepeatSwitch();
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
        if (view.getId() == R.id.switchButton) {//24小时设防开关
            // The 24-hour switch is stored inverted: on saves 0 and off saves 1, matching how
            // refreshArmStatus reads it.
            savePushSetting(20, !isOn ? 1 : 0);
        } else if (view.getId() == R.id.sbRepeat) {//布防不重复提醒开关
            // The repeat-reminder switch is stored directly: on saves 1 and off saves 0.
            savePushSetting(22, isOn ? 1 : 0);
        }
    }
}
