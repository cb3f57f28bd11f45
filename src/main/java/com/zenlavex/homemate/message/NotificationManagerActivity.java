/*
 * Shows the user's message-reminder settings: a master push switch, a drink-water switch, and
 * summary rows for timing, energy-saving and early-morning reminders that open their own pages.
 * onResume refreshes the permission tip and calls refreshMessageSettings(true), which queries
 * devices on a worker thread and posts each row's visibility and load step to the UI thread. The
 * refreshing flag keeps these runs from overlapping. Every row reads MessagePush records through
 * messagePushDao, where isPush 0 means on and 1 means off. The two switches do not flip when
 * tapped; they change only when a MessagePushRequest reports result 0, and onDestroy stops those
 * requests.
 */
package com.zenlavex.homemate.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.BarUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.QueryUserMessagePush;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ConvertUtils;

import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.HashMap;
import java.util.List;

/**
 * 消息通知管理页。
 * <p>
 * 负责展示消息提醒总开关、各提醒类型开关以及通知权限提示。
 */
public class NotificationManagerActivity extends BaseActivity {
    private CardView noPermissionTipsLayout;
    private TextView noPermissionTipsText;
    private CustomItemView notificationPushItem;
    private CardView allMessageSettingCard;
    private CustomItemView timingMessageItem;
    private CustomItemView energyRemindItem;
    private CustomItemView earlyMorningReminderItem;
    private CustomItemView drinkWaterItem;
    private DeviceDao2 deviceDao;
    private MessagePushDao messagePushDao;
    /**
     * Drink-water record that loadDrinkWaterSetting reloads on each refresh. updateDrinkWaterPush
     * changes its isPush and sends this same object, so it must have been loaded first; the row is
     * only shown after that load runs.
     */
    private MessagePush drinkWaterPush;
    /**
     * Both request listeners are created lazily on the first toggle and reused for later ones;
     * onDestroy stops whichever of them exist.
     */
    private MessagePushRequest notificationPushListener;
    private MessagePushRequest drinkWaterPushListener;
    /**
     * Set on the calling thread and cleared at the end of the worker thread, hence volatile. While
     * it is true, further refreshMessageSettings calls return at once.
     */
    volatile boolean refreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.parseColor("#F2F2F7"));
        setContentView(R.layout.activity_notification_manager);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the page, so a permission granted in system settings hides the
        // tip. Passing true also asks the server for the master switch state.
        super.onResume();
        refreshPermissionTips();
        refreshMessageSettings(true);
    }

    /**
     * 初始化数据层依赖。
     */
    private void initData() {
        deviceDao = DeviceDao2.getInstance();
        messagePushDao = new MessagePushDao();
    }

    /**
     * 初始化页面控件与点击事件。
     */
    private void initView() {
        noPermissionTipsLayout = findViewById(R.id.layout_no_notification_permission_tips);
        noPermissionTipsText = findViewById(R.id.tv_no_notification_permission);
        // The app name is inserted into the tip's format string.
        noPermissionTipsText.setText(String.format(getString(R.string.no_notification_tips), getString(R.string.app_name)));
        noPermissionTipsLayout.setOnClickListener(this);
        notificationPushItem = findViewById(R.id.notification_push_item);
        // The switch must not flip itself when tapped. Its state changes only in the request
        // callback after the server accepts the change, so a failed request leaves it as it was.
        notificationPushItem.setRightCheckClickChangeState(false);
        notificationPushItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean isOn) {
                // With isOn true the request is sent only from the confirm button of the
                // off-confirmation dialog; otherwise it is sent directly.
                if (isOn) {
                    showOffConfirmDialog(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            updateNotificationPush(button);
                        }
                    });
                } else {
                    updateNotificationPush(button);
                }
            }
        });
        allMessageSettingCard = findViewById(R.id.allMessageSetting);
        timingMessageItem = findViewById(R.id.timingMessageSettingItem);
        timingMessageItem.setOnClickListener(this);
        energyRemindItem = findViewById(R.id.energyRemindSettingItem);
        energyRemindItem.setOnClickListener(this);
        earlyMorningReminderItem = findViewById(R.id.earlyMorningReminderSettingItem);
        earlyMorningReminderItem.autoAdapte();
        earlyMorningReminderItem.setOnClickListener(this);
        drinkWaterItem = findViewById(R.id.drinkWaterSettingItem);
        // As with the master switch, the state flips only after a successful request.
        drinkWaterItem.setRightCheckClickChangeState(false);
        drinkWaterItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean isOn) {
                updateDrinkWaterPush(button);
            }
        });
        // The early-morning row is hidden outside online mode, but refreshes still load its text.
        if (!AppConfig2.isOnlineMode()) {
            earlyMorningReminderItem.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新通知权限提示状态。
     */
    private void refreshPermissionTips() {
        if (NotificationPermissionHelper.isNotificationEnabled(ViHomeProApp.getAppContext())) {
            MyLogger.commLog().i("Notification permission granted");
            noPermissionTipsLayout.setVisibility(View.GONE);
        } else {
            noPermissionTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在关闭通知推送前弹出确认提示。
     *
     * @param listener 用户确认后的回调。
     */
    private void showOffConfirmDialog(OnBtnClickL listener) {
        String message = String.format(getString(R.string.off_message_notification_tips), getString(R.string.app_name));
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // The confirm button dismisses the dialog before running the caller's action. The other
        // button gets no listener here.
        dialog.showTwoBtnCustomDialog(message, getString(R.string.action_off),
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        listener.onBtnClick();
                    }
                });
        // The title is hidden and the padding and text size are set after the dialog is shown; the
        // padding values are converted from dp to pixels.
        dialog.isTitleShow(false);
        dialog.setContentPadding(DensityUtil2.dp2px(20), DensityUtil2.dp2px(16), DensityUtil2.dp2px(20), DensityUtil2.dp2px(16));
        dialog.contentTextSize(16);
    }

    /**
     * 加载饮水提醒开关状态。
     */
    private void loadDrinkWaterSetting() {
        // Type 21 holds the drink-water setting, and only the first record is used. The field
        // is reloaded on every refresh, so an empty result leads to the default below.
        List<MessagePush> messagePushList = messagePushDao.listByUserFamilyType(userId, familyId, 21);
        if (CollectionUtils.isNotEmptyCollection(messagePushList)) {
            drinkWaterPush = messagePushList.get(0);
        } else {
            drinkWaterPush = null;
        }
        // Default when no record exists: isPush 0, so the switch shows on. It also gets type 21,
        // 00:00:00 start and end, week 255, and the current user's id from preferences.
        if (drinkWaterPush == null) {
            MyLogger.wlog().w("drinkWaterRemindMessagePush is null ,need init");
            drinkWaterPush = new MessagePush();
            drinkWaterPush.setAuthorizedId(0);
            drinkWaterPush.setEndTime("00:00:00");
            drinkWaterPush.setIsPush(0);
            drinkWaterPush.setStartTime("00:00:00");
            drinkWaterPush.setType(21);
            drinkWaterPush.setUserId(UserAccountPreferences.getCurrentUserId(this));
            drinkWaterPush.setWeek(255);
            drinkWaterPush.setDelFlag(0);
        }
        // isPush 0 means on; for the default record this gives a checked switch.
        final boolean isOn = drinkWaterPush.getIsPush() == 0;
        drinkWaterItem.setRightCheck(isOn);
    }

    /**
     * 加载早间提醒开关状态。
     */
    private void loadEarlyMorningSetting() {
        // Type 36 record for this user and family. Without one the row reads off, because the
        // default isPush is 1.
        MessagePush messagePush = messagePushDao.findByUserFamilyType(userId, familyId, 36);
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setIsPush(1);
            messagePush.setType(36);
        }
        earlyMorningReminderItem.setRightText(getString(messagePush.getIsPush() == 0 ? R.string.device_on : R.string.device_off));
    }

    /**
     * 加载节能提醒开关及时间段文案。
     */
    private void loadEnergyRemindSetting() {
        String energyRemindText = "";
        // Unlike the other rows, this looks up the latest type 11 record for the whole family, not
        // by user.
        MessagePush energyRemindMessagePush = messagePushDao.findLatestByFamilyType(familyId, 11);
        // The default has isPush 1, so a missing record shows off and its 10:00 to 16:00 times are
        // never displayed.
        if (energyRemindMessagePush == null) {
            energyRemindMessagePush = new MessagePush();
            energyRemindMessagePush.setUid("");
            energyRemindMessagePush.setTaskId("");
            energyRemindMessagePush.setStartTime("10:00:00");
            energyRemindMessagePush.setEndTime("16:00:00");
            energyRemindMessagePush.setWeek(255);
            energyRemindMessagePush.setIsPush(1);
            energyRemindMessagePush.setType(11);
        }
        if (energyRemindMessagePush.getIsPush() == 1) {
            energyRemindItem.setRightText(getString(R.string.device_off));
        } else {
            String beginTime = energyRemindMessagePush.getStartTime();
            if (TextUtils.isEmpty(beginTime)) {
                beginTime = "00:00:00";
            }
            String endTime = energyRemindMessagePush.getEndTime();
            if (TextUtils.isEmpty(endTime)) {
                endTime = "00:00:00";
            }
            // Only hours and minutes are used; seconds are ignored. If either string has no colon,
            // energyRemindText stays empty and the row's right text is blank.
            String[] strings1 = beginTime.split(":");
            String[] strings2 = endTime.split(":");
            if (strings1.length > 1 && strings2.length > 1) {
                int beginHour = ConvertUtils.toInteger(strings1[0]);
                int beginMinute = ConvertUtils.toInteger(strings1[1]);
                int endHour = ConvertUtils.toInteger(strings2[0]);
                int endMinute = ConvertUtils.toInteger(strings2[1]);
                // A start later than the end means the window crosses midnight: 22:00:00 to
                // 06:00:00 gives 22 > 6, so the text reads start, "to", "tomorrow", end. Equal
                // times such as 00:00:00 to 00:00:00, which empty times also fall back to, read as
                // all day. Anything else, e.g. 10:00 to 16:00, is a plain range.
                if (beginHour > endHour || (beginHour == endHour && beginMinute > endMinute)) {
                    energyRemindText = TimeUtil.formatHourMinute(mAppContext, beginHour, beginMinute) + mContext.getString(R.string.time_interval_to)
                            + mContext.getString(R.string.time_interval_tomorrow) + TimeUtil.formatHourMinute(mAppContext, endHour, endMinute);
                } else if (endHour == beginHour && endMinute == beginMinute) {
                    energyRemindText = mContext.getString(R.string.time_interval_all_day);
                } else {
                    energyRemindText = TimeUtil.formatHourMinute(mAppContext, beginHour, beginMinute) + mContext.getString(R.string.time_interval_to)
                            + TimeUtil.formatHourMinute(mAppContext, endHour, endMinute);
                }
            }
            energyRemindItem.setRightText(energyRemindText);
        }
    }

    /**
     * 加载通知推送总开关状态，并在需要时向服务端同步最新配置。
     *
     * @param requestServer 是否同步线上配置。
     */
    private void loadNotificationPushSetting(boolean requestServer) {
        // The local type 38 record is applied at once, so the switch has a state before any server
        // reply. A null record shows the switch on.
        MessagePush notificationMessagePush = messagePushDao.findLatestByUserType(userId, 38);
        applyNotificationPush(notificationMessagePush);
        if (!requestServer) {
            return;
        }
        // The query asks only for type 38. Whatever the result code, its callback re-reads the
        // local record after the base callback has run and applies it through runOnUiThread.
        new QueryUserMessagePush(userId) {
            private void applyPush(MessagePush messagePushByUserType) {
                applyNotificationPush(messagePushByUserType);
            }

            @Override
            public void queryUserMessagePushCallback(int result) {
                super.queryUserMessagePushCallback(result);
                MessagePush messagePushByUserType = messagePushDao.findLatestByUserType(NotificationManagerActivity.this.userId, 38);
                runOnUiThread(() -> applyPush(messagePushByUserType));
            }
        }.queryUserMessagePush(new int[]{38});
    }

    /**
     * 加载普通定时消息提醒开关状态。
     */
    private void loadTimingMessageSetting() {
        // Type 0 record for this user and family. Without one, the default isPush 0 makes the row
        // read on, the opposite of the early-morning default.
        MessagePush messagePush = messagePushDao.findByUserFamilyType(userId, familyId, 0);
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setIsPush(0);
            messagePush.setType(0);
        }
        timingMessageItem.setRightText(getString(messagePush.getIsPush() == 0 ? R.string.device_on : R.string.device_off));
    }

    /**
     * 请求修改饮水提醒开关。
     */
    private void updateDrinkWaterPush(SwitchButton switchButton) {
        // The listener is built once and keeps the button passed on that first call; every later
        // toggle reuses it.
        if (drinkWaterPushListener == null) {
            drinkWaterPushListener = new MessagePushRequest() {
                @Override
                public void onResult(int result, MessagePush messagePush) {
                    MyLogger.aLog().d("DrinkWaterRemindSetMessagePushResult() - result：" + result);
                    dismissDialog();
                    if (result == 0) {
                        switchButton.setIsOn(!switchButton.isOn(), true);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
        // A progress dialog stays up until onResult dismisses it. The value sent is the inverse of
        // the current state, so a switch that is on sends isPush 1 (off). drinkWaterPush is
        // changed before sending, so after a failure the cached record keeps the rejected value
        // until the next refresh reloads it.
        showDialogNow();
        drinkWaterPush.setIsPush(switchButton.isOn() ? 1 : 0);
        drinkWaterPushListener.sendMessagePush(drinkWaterPush);
    }

    /**
     * 请求修改消息推送总开关。
     */
    private void updateNotificationPush(SwitchButton switchButton) {
        if (notificationPushListener == null) {
            notificationPushListener = new MessagePushRequest() {
                @Override
                public void onResult(int result, MessagePush messagePush) {
                    MyLogger.aLog().d("NotificationPushSetMessagePushResult() - result：" + result);
                    dismissDialog();
                    // On success the switch flips and the reminder card follows its new state:
                    // shown when on, hidden when off. Any nonzero result only shows an error
                    // toast.
                    if (result == 0) {
                        switchButton.setIsOn(!switchButton.isOn(), true);
                        allMessageSettingCard.setVisibility(switchButton.isOn() ? View.VISIBLE : View.GONE);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
        showDialogNow();
        // A fresh record is sent each time, carrying only the user id, type 38 and the inverted
        // state; e.g. a switch that is on sends isPush 1.
        MessagePush push = new MessagePush();
        push.setUserId(userId);
        push.setIsPush(switchButton.isOn() ? 1 : 0);
        push.setType(38);
        notificationPushListener.sendMessagePush(push);
    }

    /**
     * 把总开关配置转换为页面展示状态。
     *
     * @param messagePushByUserType 用户总开关配置，未配置时默认开启。
     */
    private void applyNotificationPush(MessagePush messagePushByUserType) {
        // A missing record counts as on, so the card of individual reminders is shown unless the
        // user has turned push off.
        boolean isOpen = messagePushByUserType == null || messagePushByUserType.getIsPush() == 0;
        notificationPushItem.setRightCheck(isOpen);
        allMessageSettingCard.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any navigation.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // Only this case and unmatched views fall through to super.onClick; the row cases
            // return after navigating.
            case R.id.layout_no_notification_permission_tips:
                NotificationPermissionHelper.openNotificationSettings(this);
                break;
            case R.id.timingMessageSettingItem:
                startActivity(new Intent(this, TimingMessageSettingActivity.class));
                return;
            case R.id.energyRemindSettingItem:
                startActivity(new Intent(this, EnergySavingRemindSettingActivity.class));
                return;
            case R.id.earlyMorningReminderSettingItem:
                HashMap<String, Object> params = new HashMap<>();
                // The early-morning page is a Flutter page opened by name through FlutterBoost,
                // with fixed arguments and request code 1111.
                params.put("fullColorMode", "111");
                FlutterBoostRouteOptions flutterPageParams = new FlutterBoostRouteOptions.Builder()
                        .pageName("HMEarlyMorningReminderPage")
                        .arguments(params)
                        .requestCode(1111)
                        .opaque(true)
                        .build();
                FlutterBoost.instance().open(flutterPageParams);
                return;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // Event-driven refreshes skip the server query for the master switch and use local data
        // only.
        refreshMessageSettings(false);
    }


    /**
     * 重新拉取并刷新所有消息提醒开关，包括远端同步与本地数据加载。
     *
     * @param requestServer 是否同步线上配置。
     */
    public void refreshMessageSettings(boolean requestServer) {
        // Drop the call while a run is in progress. The flag is set before the login check, so the
        // not-logged-in path must clear it too.
        if (refreshing) {
            return;
        }
        refreshing = true;
        boolean isLogin = LoginSessionManager.getInstance(mAppContext).hasValidLogin();
        MyLogger.aLog().d("refreshMessageSetting isLogin" + isLogin);
        if (!isLogin) {
            ToastUtil.showToast(R.string.NOT_LOGIN_ERROR);
            refreshing = false;
            return;
        }
        // Database queries run on this worker. Each view update is posted to the UI thread and
        // skipped once the activity is finishing or destroyed.
        new Thread(new Runnable() {

            private void loadPushSettingOnUi(boolean requestServer) {
                loadNotificationPushSetting(requestServer);
            }

            @Override
            public void run() {
                long beginTime = System.currentTimeMillis();
                // The master switch load is posted first and does not wait for the device queries.
                runOnUiThread(() -> loadPushSettingOnUi(requestServer));
                final List<Device> arrayList = deviceDao.queryControllableDevices(familyId);
                if (!isFinishingOrDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The timing row appears only when the family has controllable
                            // devices; the early-morning row is loaded either way.
                            if (arrayList.isEmpty()) {
                                timingMessageItem.setVisibility(View.GONE);
                            } else {
                                loadTimingMessageSetting();
                                timingMessageItem.setVisibility(View.VISIBLE);
                            }
                            loadEarlyMorningSetting();
                        }
                    });
                }

                // Device count for the energy row: user devices plus valid devices of types 403
                // and 402. For example 0 + 2 = 2 shows the row, while 0 + 0 hides it.
                int deviceNum = deviceDao.countUserDevices(familyId);
                List<Device> securityDevices = deviceDao.queryValidDevicesByType(familyId,
                        403, 402);
                if (securityDevices != null) {
                    deviceNum += securityDevices.size();
                }
                if (!isFinishingOrDestroyed()) {
                    int finalDeviceNum = deviceNum;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalDeviceNum < 1) {
                                energyRemindItem.setVisibility(View.GONE);
                            } else {
                                loadEnergyRemindSetting();
                                energyRemindItem.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                // 获取是否有饮水提醒相关设备
                boolean isHasDrinkWater = false;
                // The drink-water row and its record load only when the query for 101 returns at
                // least one device.
                List<Device> drinkWaterDevices = deviceDao.queryByUidTypes(familyId, 101);
                if (CollectionUtils.isNotEmptyCollection(drinkWaterDevices)) {
                    isHasDrinkWater = true;
                }

                if (!isFinishingOrDestroyed()) {
                    boolean finalIsHasDrinkWater = isHasDrinkWater;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalIsHasDrinkWater) {
                                drinkWaterItem.setVisibility(View.VISIBLE);
                                loadDrinkWaterSetting();
                            } else {
                                drinkWaterItem.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                long endTime = System.currentTimeMillis();
                MyLogger.aLog().d("refreshMessageSetting 耗时：" + (endTime - beginTime) + "ms");
                // The flag is cleared once the queries finish; the posted UI updates may still be
                // queued at this point.
                refreshing = false;
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners exist only if a switch was toggled, and each one that was created is told to
        // stop processing results once the page is gone.
        if (notificationPushListener != null) {
            notificationPushListener.stopProcessResult();
        }
        if (drinkWaterPushListener != null) {
            drinkWaterPushListener.stopProcessResult();
        }
    }
}
