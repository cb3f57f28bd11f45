/*
 * Shows the security settings for the current family: links to the in-home and away arm modes, the
 * arming time list and the alarm voice screen, a clear-messages action, and two switches for
 * timed-arming and voice reminders. Switch and label states come from MessagePushDao records keyed
 * by user, family and push type, and are re-read on resume and in onRefresh. A toggle sends a
 * MessagePush through pushModel and dims the switch until onResult re-reads the matching record.
 * onResume creates pushModel, so it exists before any toggle.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.smartscene.manager.SecurityManagerActivity;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class SecuritySettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener {
    private RelativeLayout outHomeLayout;//外出布防
    private RelativeLayout inHomeLayout;//居家布防
    private RelativeLayout timeLayout;//时间管理
    private RelativeLayout clearMsgLayout;//清空消息记录
    private SecurityDao securityDao;
    private TextView voiceTypeText;//报警语言文字

    private SwitchButton timingRemindSwitch;//定时布防开关
    private LinearLayout securityLayout;//布防设置控件布局
    private LinearLayout voiceLayout;//报警语言布局
    private NavigationBar navigationBar;//导航条
    /**
     * Recreated on every onResume by initPushListener. onDestroy stops only the instance that is
     * current at that time.
     */
    private MessagePushRequest pushModel;//推送开关设置请求
    private SwitchButton voiceSwitch;

    /**
     * Loaded only for admins and left null otherwise. The layout clicks check for null before
     * opening SecurityManagerActivity.
     */
    private Security inHomeSecurity;
    private Security outHomeSecurity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_security_setting, false);
        //导航条
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        securityLayout = (LinearLayout) findViewById(R.id.security_ll);
        outHomeLayout = (RelativeLayout) findViewById(R.id.out_layout);
        inHomeLayout = (RelativeLayout) findViewById(R.id.inhome_layout);
        timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        voiceLayout = (LinearLayout) findViewById(R.id.security_voice_ll);
        clearMsgLayout = (RelativeLayout) findViewById(R.id.rlClearMsg);
        voiceTypeText = (TextView) findViewById(R.id.tv_device_voice_type);

        timingRemindSwitch = (SwitchButton) findViewById(R.id.security_timing_remind_sb);
        voiceSwitch = (SwitchButton) findViewById(R.id.security_voice_sb);

        outHomeLayout.setOnClickListener(this);
        inHomeLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        findViewById(R.id.rl_device_arm).setOnClickListener(this);
        timingRemindSwitch.setOnSwitchButtonOnOffListener(this);
        voiceSwitch.setOnSwitchButtonOnOffListener(this);

        clearMsgLayout.setOnClickListener(this);

        securityDao = SecurityDao.getInstance();

        // Only admins see the arm-mode section, and only for them are the two Security records
        // loaded.
        if (FamilyHelper.isCurrentUserAdmin()) {
            securityLayout.setVisibility(View.VISIBLE);
            loadSecurities();
        } else {
            securityLayout.setVisibility(View.GONE);
        }
        if (CommonUtil2.isChinese()) {
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);//不是中国地区，不显示报警语言
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushModel != null) {
            pushModel.stopProcessResult();
        }
    }

    /**
     * 加载居家布防的Security和外出布防的Security数据
     */
    private void loadSecurities() {
        inHomeSecurity = queryInHomeSecurity();
        outHomeSecurity = queryOutHomeSecurity();
    }

    /**
     * 更新报警语言文字
     */
    private void updateVoiceType() {
        MessagePushDao messagePushDao = new MessagePushDao();
        // The type 18 record holds the chosen alarm voice. With no record the value 2 is used, and
        // SecurityDeviceUtils turns the value into the label text.
        MessagePush messagePushSecurity = messagePushDao.findByUserFamilyType(userId, familyId, 18);
        int pushType = 2;
        if (messagePushSecurity != null) {
            pushType = messagePushSecurity.getIsPush();
        }
        voiceTypeText.setText(SecurityDeviceUtils.getArmVoiceText(this, pushType));
    }

    /**
     * 初始化push消息监听
     */
    public void initPushListener() {
        // Any reply re-enables both switches, not only the one that was sent, and then re-reads
        // the stored state for the reply's type. Types 18 and 20 both refresh the voice label. The
        // controls are refreshed from the database rather than from the reply.
        pushModel = new MessagePushRequest() {
            @Override
            public void onResult(int result, MessagePush push) {
                navigationBar.cancelLoadProgressBar();
                enableSwitches();
                if (push.getType() == 15) {
                    updateTimingSwitch();
                } else if (push.getType() == 18 || push.getType() == 20) {
                    //回复更新播放语言控件
                    updateVoiceType();
                } else if (push.getType() == 19) {
                    updateVoiceSwitch();
                }
            }
        };
    }

    private void enableSwitches() {
        timingRemindSwitch.setAlpha(1.0f);
        timingRemindSwitch.setEnabled(true);

        voiceSwitch.setAlpha(1.0f);
        voiceSwitch.setEnabled(true);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        updateTimingSwitch();
        updateVoiceSwitch();
        updateVoiceType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPushListener();
        updateTimingSwitch();
        updateVoiceSwitch();
        updateVoiceType();
        // Asks the loader to reload the family's securityWarning and warningMember tables each
        // time the screen resumes.
        LoadTableController.getInstance(getApplicationContext()).startLoad(LoadParam.getLoadDeviceSingleTableParam(getApplicationContext(), familyId, null, "securityWarning"));
        LoadTableController.getInstance(getApplicationContext()).startLoad(LoadParam.getLoadDeviceSingleTableParam(getApplicationContext(), familyId, null, "warningMember"));
    }

    /**
     * 更新定时提醒开关状态
     */
    private void updateTimingSwitch() {
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush messagePushTiming = messagePushDao.findByUserFamilyType(userId, familyId, 15);
        if (messagePushTiming != null) {
            // Timing reminders use inverted values: isPush 0 means on and any other value means
            // off. With no record the switch shows on.
            timingRemindSwitch.setIsOn(messagePushTiming.getIsPush() != 0 ? false : true);
        } else {
            timingRemindSwitch.setIsOn(true);
        }
    }

    /**
     * 更新语音提醒开关状态
     */
    private void updateVoiceSwitch() {
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush messagePushTiming = messagePushDao.findByUserFamilyType(userId, familyId, 19);
        if (messagePushTiming != null) {
            // Voice reminders are on only when isPush is 2. Any other value, or no record, shows
            // off.
            voiceSwitch.setIsOn(messagePushTiming.getIsPush() == 2 ? true : false);
        } else {
            voiceSwitch.setIsOn(false);
        }
    }

    /**
     * 查询用户此处下是否存在居家布防
     */
    private Security queryInHomeSecurity() {
        return securityDao.findByFamilyAndSecType(familyId, 0);
    }

    /**
     * 查询用户此处下是否存在外出布防
     */
    private Security queryOutHomeSecurity() {
        return securityDao.findByFamilyAndSecType(familyId, 1);
    }

    /**
     * 弹出清空消息对话框
     */
    private void showClearMessageDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.clear_security_message_tip), getString(R.string.message_clear),
                null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        MessageSecurityDao messageDao = new MessageSecurityDao();
                        // Before the delete, the newest sequence is saved under familyId +
                        // "_securityMessageSeq", the key SecurityMessageFragment reads as its
                        // clear point. The per-family preference that the fragment would otherwise
                        // fall back to is removed. With no stored message, neither preference
                        // changes, but the delete still runs.
                        MessageSecurity message = messageDao.findLatestByFamily(familyId);
                        if (message != null) {
                            SharedPreferencesUtil.removeKeyAsync(familyId);
                            SharedPreferencesUtil.putLong(familyId + "_securityMessageSeq", message.getSequence());
                        }
                        messageDao.deleteByFamily(familyId);
                        ToastUtil.showToast(R.string.tips_clear_lock_record_success);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.out_layout://外出布防
                // A Security whose id is "-1" counts as not set up, and the click then does
                // nothing.
                if (outHomeSecurity != null && !"-1".equals(outHomeSecurity.getSecurityId())) {//启用
                    Intent intent = new Intent(this, SecurityManagerActivity.class);
                    intent.putExtra("security", outHomeSecurity);
                    intent.putExtra("notification_text_key", getString(R.string.outhome_security_set));
                    startActivity(intent);
                }
                break;
            case R.id.inhome_layout://居家布防
                if (inHomeSecurity != null && !"-1".equals(inHomeSecurity.getSecurityId())) {//启用
                    Intent intent = new Intent(this, SecurityManagerActivity.class);
                    intent.putExtra("security", inHomeSecurity);
                    intent.putExtra("notification_text_key", getString(R.string.inhome_security_set));
                    startActivity(intent);
                }
                break;

            case R.id.time_layout://时间管理
                startActivity(new Intent(this, SecurityTimeListActivity.class));
                break;

            case R.id.rlClearMsg://清空消息
                showClearMessageDialog();
                break;

            case R.id.rl_device_arm://报警语言
                Intent intent = new Intent(this, ArmVoiceSettingActivity.class);
                // Type 18 matches the push type that updateVoiceType reads back on resume.
                intent.putExtra("messageType", 18);
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    /**
     * 定时布防推送开关事件
     */
    private void sendTimingPush(View view, boolean isOn) {
        // Offline, the switch is reset from the stored record, which undoes the user's toggle
        // without sending anything.
        if (!NetworkUtil2.isNetworkConnected(mContext)) {
            ToastUtil.showMessage(mContext.getString(R.string.net_not_connect));
            updateTimingSwitch();
            return;
        }

        navigationBar.showLoadProgressBar();

        // The switch stays dimmed and disabled until pushModel's onResult calls enableSwitches.
        view.setAlpha(0.5f);
        view.setEnabled(false);

        final MessagePush messagePush = new MessagePush();
        messagePush.setFamilyId(familyId);
        // Timing values are inverted: on sends 0 and off sends 1, matching what updateTimingSwitch
        // reads back. Unlike sendVoicePush, no user id is set on this message.
        messagePush.setIsPush(isOn ? 0 : 1);
        if (view.getId() == R.id.security_timing_remind_sb) {
            messagePush.setType(15);
        }
        pushModel.sendMessagePush(messagePush);
    }

    private void sendVoicePush(View view, boolean isOn) {
        if (!NetworkUtil2.isNetworkConnected(mContext)) {
            ToastUtil.showMessage(mContext.getString(R.string.net_not_connect));
            updateVoiceSwitch();
            return;
        }

        navigationBar.showLoadProgressBar();

        view.setAlpha(0.5f);
        view.setEnabled(false);

        final MessagePush messagePush = new MessagePush();
        messagePush.setFamilyId(familyId);
        messagePush.setUserId(userId);
        // On sends 2 and off sends 1, the values that updateVoiceSwitch reads back as on and off.
        messagePush.setIsPush(isOn ? 2 : 1);
        if (view.getId() == R.id.security_voice_sb) {
            messagePush.setType(19);
        }
        pushModel.sendMessagePush(messagePush);
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View viewGroup, boolean isOn) {
        // Dispatches by the switch's view id, since this activity is registered as the listener on
        // both switches in onCreate.
        if (viewGroup.getId() == R.id.security_voice_sb) {//语音提醒
            sendVoicePush(viewGroup, isOn);
        } else if (viewGroup.getId() == R.id.security_timing_remind_sb) {//定时布防
            sendTimingPush(viewGroup, isOn);
        }
    }
}
