/*
 * Shows the user's message push settings: one master switch for all devices and a list with one
 * switch per device. Each click reads the current state from MessagePushDao, where 0 means push
 * and 1 means no push, and asks TimerPush to store the opposite value. A successful TimerPush
 * result, or a push-reply callback from InfoPushManager, reloads both the master switch and the
 * device list from storage. timerPush is created in init, so clicks depend on init having run.
 */
package com.zenlavex.homemate.infopush;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.adapter.DeviceInfoPushSetAdapter;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.TimerPush;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.NavigationGreenBar;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 推送消息设置界面(表示单,个体微控)
 * @类名: MessageSettingActivity.java
 * @包名 com.zenlavex.homemate.infopush
 */
public class MessageSettingActivity extends BaseActivity implements InfoPushManager.OnPushDeviceTimerSetListener {
    private static final String TAG = MessageSettingActivity.class.getSimpleName();
    private NavigationGreenBar navigationGreenBar;
    private DeviceInfoPushSetAdapter deviceInfoPushSetAdapter;
    private ListView devicesInfoPushSetListView;// 微控推送设置列表
    private RelativeLayout allSetRelativeLayout;
    private ImageView allInfoPushSetImageView;// 是否进行所有微控推送设置的标识
    private MessagePush messagePush;
    private MessagePushDao messagePushDao;
    /**
     * Re-read from MessagePushDao on every single-device click; a device without a stored record
     * counts as 0 (push on).
     */
    private int isPush;// 是否推送,0表示推送,1表示不推送
    /**
     * Read from the MessagePush record stored under the current user id with 0 as the second
     * argument; a missing record counts as 0.
     */
    private int isAllPush;// 是否所有微控推送,0表示推送,1表示不推送
    private boolean isVicenter = false;// 标识当前是否为体验中心
    private TimerPush timerPush;
    private TextView cocoInfoPushSetHintTextView;// cocoInfoPushSetHint提示语

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_setting_activity);
        init();
    }

    /**
     * 初始化视图控件
     */
    private void init() {
        navigationGreenBar = (NavigationGreenBar) findViewById(R.id.navigationBar);
        devicesInfoPushSetListView = (ListView) findViewById(R.id.devicesInfoPushSetListView);
        allSetRelativeLayout = (RelativeLayout) findViewById(R.id.allSetRelativeLayout);
        allInfoPushSetImageView = (ImageView) findViewById(R.id.allInfoPushSetImageView);
        cocoInfoPushSetHintTextView = (TextView) findViewById(R.id.cocoInfoPushSetHintTextView);

        allSetRelativeLayout.setOnClickListener(this);
        allInfoPushSetImageView.setOnClickListener(this);
        // Registers this activity so that a push-setting reply received by InfoPushManager
        // triggers onPushDeviceTimerSet and reloads both views.
        InfoPushManager.getInstance(mContext).registerPushDeviceTimerSetListener(this);
        // The device list loads in the background, so it may arrive after the master switch below
        // has been drawn.
        refreshDeviceInfoPushSet();
        // Must run before any click can arrive, because both click handlers call timerPush without
        // a null check.
        initTimerPush();
        refreshAllDeviceInfoPushSet();
        // 体验中心和非体验中心头部标题栏文字显示修改
        initTopTitle();
    }

    /**
     * 体验中心和非体验中心头部标题栏文字的处理
     */
    private void initTopTitle() {
        String mainUid = UserCache.getCurrentMainUid(mContext);
        // A null main uid selects the ordinary title and hides the hint; any non-null value
        // selects the alternate title and shows the hint.
        if (mainUid == null) {
            isVicenter = false;
            navigationGreenBar.setText(getResources().getString(R.string.personal_message_setting));
            cocoInfoPushSetHintTextView.setVisibility(View.GONE);
        } else {
            isVicenter = true;
            navigationGreenBar.setText(getResources().getString(R
                    .string.message_setting_vicenter300));
            cocoInfoPushSetHintTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新每个微控的推送设置
     */
    public void refreshDeviceInfoPushSet() {
        String userName = UserCache.getCurrentUserName(mContext);
        int logoutStatus = UserCache.getLoginStatus(mContext, userName);
        LogUtil.d(TAG, "query()-userName:" + userName + ",logoutStatus:" + logoutStatus);
        // Login status 2 or 3, or an empty user name, shows no devices; on the first call the
        // adapter is still null, so the list is simply left without an adapter.
        if (StringUtil.isEmpty(userName) || logoutStatus == 2
                || logoutStatus == 3) {
            List<Device> cocoDevices = new ArrayList<Device>();
            if (deviceInfoPushSetAdapter != null) {
                deviceInfoPushSetAdapter.refresh(cocoDevices);
            }
            return;
        }
        // The device query runs off the main thread, and the adapter is built in onPostExecute on
        // the main thread; each refresh replaces the adapter instead of updating it.
        new AsyncTask<Void, Void, List<Device>>() {
            protected List<Device> doInBackground(Void... voids) {
                String userName = UserCache.getCurrentUserName(mContext);
                return DeviceDao.getInstance().selCocoDevicesByUserName(userName);
            }

            // The activity is passed to the adapter, so clicks on each row's switch come back to
            // onClick with the id infoPushSwitchImageView.
            protected void onPostExecute(List<Device> cocoDevices) {
                deviceInfoPushSetAdapter = new DeviceInfoPushSetAdapter(mContext, cocoDevices,
                        MessageSettingActivity.this);
                devicesInfoPushSetListView.setAdapter(deviceInfoPushSetAdapter);
                // The master row is shown only with two or more devices; for example, 1 device
                // hides it and 3 devices show it.
                if (devicesInfoPushSetListView.getCount() > 1) {
                    allSetRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    allSetRelativeLayout.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * 刷新所有微控的推送设置
     */
    private void refreshAllDeviceInfoPushSet() {
        messagePushDao = new MessagePushDao();
        messagePush = messagePushDao.getMessagePush(UserCache.getCurrentUserId(mContext), 0);
        if (messagePush == null) {
            isAllPush = 0;
        } else {
            isAllPush = messagePush.getIsPush();
        }
        // A stored value other than 0 or 1 leaves both the icon and the list visibility unchanged;
        // a value of 1 also hides the whole device list.
        if (isAllPush == 0) {
            allInfoPushSetImageView.setImageDrawable(getResources().getDrawable(R.drawable.device_on));
            devicesInfoPushSetListView.setVisibility(View.VISIBLE);
        } else if (isAllPush == 1) {
            allInfoPushSetImageView.setImageDrawable(getResources().getDrawable(R.drawable.device_off));
            devicesInfoPushSetListView.setVisibility(View.GONE);
        }
    }

    /**
     * 头部标题栏左边按钮点击事件的处理
     */
    @Override
    public void leftTitleClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mContext, getString(R.string.MTAClick_AllMessage_Settings_Back), null);
        super.onBackPressed();
    }

    /**
     * 子视图的点击事件的处理
     */
    @Override
    public void onClick(View v) {
        // The master row and its icon share one handler, so tapping either toggles the master
        // setting once.
        switch (v.getId()) {
            case R.id.infoPushSwitchImageView:
                StatService.trackCustomKVEvent(mContext, getString(R.string.MTAClick_AllMessage_Settings_About), null);
                setSingleDeviceInfoPush(v);
                break;
            case R.id.allSetRelativeLayout:
            case R.id.allInfoPushSetImageView:
                StatService.trackCustomKVEvent(mContext, getString(R.string.MTAClick_AllMessage_Settings_All), null);
                setAllDeviceInfoPush();
                break;
            default:
                break;
        }
    }

    /**
     * 所有微控推送设置
     */
    public void setAllDeviceInfoPush() {
        // 判断当前所有微控是在推送状态还是不推送状态
        messagePushDao = new MessagePushDao();
        // The state is read again from storage, not taken from the field, so the toggle works from
        // the last saved value even if a reply changed it after the screen was drawn.
        messagePush = messagePushDao.getMessagePush(UserCache.getCurrentUserId(mContext), 0);
        if (messagePush == null) {
            isAllPush = 0;
        } else {
            isAllPush = messagePush.getIsPush();
        }
        // The request asks for the opposite of the stored value: stored 0 (push) sends 1, and
        // stored 1 sends 0; any other value sends nothing.
        if (isAllPush == 0) {
            timerPush.startSetAllDeviceTimerPush(1);
            // 修改为不推送状态
        } else if (isAllPush == 1) {
            // 修改为推送状态
            timerPush.startSetAllDeviceTimerPush(0);
        }
    }

    /**
     * 单个微控推送设置
     *
     * @param view
     */
    public void setSingleDeviceInfoPush(View view) {
        // Precondition: the clicked switch must carry its Device under R.id.tag_device; the
        // per-device record is then looked up by that device's id.
        Device device = (Device) view.getTag(R.id.tag_device);
        // 判断推送状态
        messagePushDao = new MessagePushDao();
        messagePush = messagePushDao.selMessagePushByDeviceId(device.getDeviceId());
        if (messagePush == null) {
            isPush = 0;
        } else {
            isPush = messagePush.getIsPush();
        }
        // Same inversion as the master switch, for one device: stored 0 or no record sends 1 for
        // this device id.
        if (isPush == 0) {
            timerPush.startSetDeviceTimerPush(device.getDeviceId(), 1);
        } else if (isPush == 1) {
            timerPush.startSetDeviceTimerPush(device.getDeviceId(), 0);
        }
    }

    /**
     * 初始化推送设置
     */
    public void initTimerPush() {
        timerPush = new TimerPush(mContext) {
            // 返回推送设置结果
            public void onTimerPushResult(int result) {
                LogUtil.d(MessageSettingActivity.TAG, "onTimerPushResult() - result：" + result);
                // Only result 0 reloads the views; any other result leaves the screen showing the
                // previous state.
                if (result == 0) {
                    refreshAllDeviceInfoPushSet();
                    refreshDeviceInfoPushSet();
                }
            }

            @Override
            public void onAllSetTimerPushResult(int result) {
                if (result == 0) {
                    refreshAllDeviceInfoPushSet();
                    refreshDeviceInfoPushSet();
                }
            }
        };
    }

    // 接收推送应答命令
    @Override
    public void onPushDeviceTimerSet(InfoPushMsg infoPushMsg) {
        // Reloads both views without checking the message content, so any reply refreshes them.
        refreshAllDeviceInfoPushSet();
        refreshDeviceInfoPushSet();
    }
}
