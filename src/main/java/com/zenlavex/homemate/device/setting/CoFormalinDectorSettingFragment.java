/*
 * Settings screen for two detector types, 66 and 65, built from four CustomItemView rows: arm
 * level, alarm style, fix and light brightness. refreshStatus fills the rows from local data,
 * namely the sensor event, security warning and message push records. It runs on every resume and
 * again whenever a background load of the securityWarning or warningMember table succeeds.
 * onResume also starts both of those loads. Row clicks open per-row screens. onActivityResult
 * reloads the Device by id, so the next refresh uses the updated record. The load listener is
 * added in onViewCreated and removed in onDestroy.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinSensorArmSetActivity;
import com.zenlavex.homemate.device.manage.DetectorWarningSetActivity;
import com.zenlavex.homemate.device.manage.FormalinFixActivity;
import com.zenlavex.homemate.device.manage.LightProgressAdjustActivity;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.view.custom.CustomItemView;

/**
 * 甲醛检测仪设置
 */
public class CoFormalinDectorSettingFragment extends BaseFragment implements LoadTableController.OnLoadStateListener {
    private CustomItemView armItem;
    private CustomItemView warningItem;
    private CustomItemView fixItem;
    private CustomItemView lightItem;
    private Device device;
    /**
     * Context used for LoadTableController calls, taken in onCreate from ViHomeProApp's static
     * context rather than from the activity.
     */
    private Context context;

    private void refreshStatus() {
        // A null device makes the refresh do nothing, for example after a failed reload in
        // onActivityResult.
        if (device == null) {
            return;
        }
        SensorEventDao sensorEventDao = new SensorEventDao();
        SensorEvent sensorEvent = sensorEventDao.findByUid(device.getUid());
        // Only types 66 and 65 are handled; for any other type the rows keep their layout
        // defaults.
        if (device.getDeviceType() == 66) {
            // Defaults used when the device has no sensor event yet: arm level 1 and brightness
            // level 15.
            int armType = 1;
            int lightLevel = 15;
            if (sensorEvent != null) {
                armType = sensorEvent.getAlarmLevel();
                lightLevel = sensorEvent.getBrightness();
            }
            String armTypeStr = "";
            // Levels 3, 2 and 1 map to the left, center and right tab labels; any other value
            // leaves the arm text empty.
            if (armType == 3) {
                armTypeStr = getString(R.string.tab_name_left);
            } else if (armType == 2) {
                armTypeStr = getString(R.string.tab_name_center);
            } else if (armType == 1) {
                armTypeStr = getString(R.string.tab_name_right);
            }

            SecurityWarningDao securityWarningDao = new SecurityWarningDao();
            SecurityWarning securityWarning = securityWarningDao.findByUserIdAndSecurityId(UserCache.getCurrentUserId(mAppContext), device.getDeviceId());
            String alarmStyleStr;
            // Any nonzero warning type selects the "app and phone" label; a missing record or type
            // 0 gives the app-only label.
            if (securityWarning != null && securityWarning.getWarningType() != 0) {
                alarmStyleStr = getResources().getString(R.string.security_warning_setting_app_phone);
            } else {
                alarmStyleStr = getResources().getString(R.string.security_warning_setting_app);
            }

            armItem.setLeftText(getString(R.string.formalin_arm_title));
            warningItem.setLeftText(getString(R.string.arm_style));
            lightItem.setLeftText(getString(R.string.light_set));

            armItem.setRightText(armTypeStr);
            fixItem.setVisibility(View.GONE);
            // The weight is scaled and truncated, so a weight of 0.755 shows as "75%".
            lightItem.setRightText((int) (AirQualityUtils.getLevelWeight(lightLevel) * 100) + "%");
            Account account = AccountDao.getInstance().findByUserId(UserCache.getCurrentUserId(mAppContext));
            // Without loaded app settings, the row keeps its normal arrow and stays clickable.
            if (ViHomeApplication.sAppSetting == null) {
                warningItem.setRightText(alarmStyleStr);
            } else if ((AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0)
                    || (!CommonUtil2.isChinese() && account != null && StringUtil2.isValidPhone(account.getPhone()))) {
                // The row becomes read-only when email registration is on and SMS is off, or when
                // the locale is not Chinese and the account has a valid phone number.
                warningItem.setClickable(false);
                warningItem.setRightNoArrowText(alarmStyleStr);
                warningItem.setRightArrowVisibility(View.INVISIBLE);
            } else {
                warningItem.setRightText(alarmStyleStr);
            }

        } else if (device.getDeviceType() == 65) {
            // For type 65 the default arm level is 2, not 1 as for type 66.
            int armType = 2;
            int lightLevel = 15;
            if (sensorEvent != null) {
                armType = sensorEvent.getAlarmLevel();
                lightLevel = sensorEvent.getBrightness();
            }
            String armTypeStr = "";
            if (armType == 3) {
                armTypeStr = getString(R.string.formalin_tab_name_left);
            } else if (armType == 2) {
                armTypeStr = getString(R.string.formalin_tab_name_center);
            } else if (armType == 1) {
                armTypeStr = getString(R.string.formalin_tab_name_right);
            }

            String alarmStyleStr;
            MessagePush messagePush = new MessagePushDao().findByUserFamilyTaskType(userId, familyId, device.getDeviceId(), 9);
            // A missing type 9 push record counts the same as isPush 0.
            boolean msg = messagePush == null || messagePush.getIsPush() == 0;//true-消息推送
            SensorEvent event = new SensorEventDao().findByUid(device.getUid());
            // A missing sensor event counts as sound on; only a mute status of exactly 0 turns it
            // off.
            boolean beep = event == null || event.getMuteStatus() != 0;//true-声音报警
            // Four cases: both true gives push and sound, message only gives the app label, sound
            // only gives the sound label, and neither gives empty text.
            if (msg && beep) {
                alarmStyleStr = getString(R.string.arm_push_and_sound);
            } else if (msg && !beep) {
                alarmStyleStr = getString(R.string.security_warning_setting_app);
            } else if (!msg && beep) {
                alarmStyleStr = getString(R.string.arm_sound);
            } else {
                alarmStyleStr = "";
            }

            armItem.setLeftText(getString(R.string.formalin_arm_title));
            warningItem.setLeftText(getString(R.string.arm_style));
            // Type 65 labels the fix row; type 66 hides it instead.
            fixItem.setLeftText(getString(R.string.formalin_fix_title));
            lightItem.setLeftText(getString(R.string.light_set));

            armItem.setRightText(armTypeStr);
            warningItem.setRightText(alarmStyleStr);
            lightItem.setRightText((int) (AirQualityUtils.getLevelWeight(lightLevel) * 100) + "%");
        }
    }


    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean isSuccess, int errorCode) {
        // Other tables, and failed loads, do not trigger a refresh.
        if (isSuccess && (loadTarget.tableName.equals("securityWarning") || loadTarget.tableName.equals("warningMember"))) {
            refreshStatus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (device != null) {
            // Reloads after every result, whatever the request or result code, so edits made in a
            // child screen reach the next refreshStatus.
            device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view1:
                if (device != null) {
                    //安防设置
                    Intent intent = new Intent(getActivity(), CoFormalinSensorArmSetActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("deviceType", device.getDeviceType());
                    // Started for a result so onActivityResult reloads the device on return.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.view2:
                // Type 66 opens the security warning screen and type 65 the detector warning
                // screen; other types do nothing.
                if (device != null && device.getDeviceType() == 66) {
                    //安防报警
                    Security security = new Security();
                    // Security is a placeholder built here with type -1, whose securityId is the
                    // device id.
                    security.setSecType(-1);
                    security.setSecurityId(device.getDeviceId());
                    Intent intent = new Intent(mAppContext, SecurityWarningActivity.class);
                    intent.putExtra("security", security);
                    startActivity(intent);
                } else if (device != null && device.getDeviceType() == 65) {
                    Intent intent = new Intent(mAppContext, DetectorWarningSetActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                break;
            case R.id.view3:
                //甲醛固化
                if (device != null) {
                    Intent intent = new Intent(getActivity(), FormalinFixActivity.class);
                    // Unlike the other rows, only the device type is passed, not the Device
                    // itself.
                    intent.putExtra("deviceType", device.getDeviceType());
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.view4:
                if (device != null) {
                    //灯光亮度调节
                    Intent intent = new Intent(getActivity(), LightProgressAdjustActivity.class);
                    intent.putExtra("deviceType", device.getDeviceType());
                    intent.putExtra("device", device);
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ViHomeProApp.getStaticContext();
        Bundle bundle = getArguments();
        // Throws if the fragment was created without arguments.
        device = (Device) bundle.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_formalin_setting, container, false);
        armItem = view.findViewById(R.id.view1);
        warningItem = view.findViewById(R.id.view2);
        fixItem = view.findViewById(R.id.view3);
        lightItem = view.findViewById(R.id.view4);

        // All four rows share onClick, which switches on the row's view id.
        armItem.setOnClickListener(this);
        warningItem.setOnClickListener(this);
        fixItem.setOnClickListener(this);
        lightItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addStateListener in onViewCreated, so load results are no longer delivered
        // after destruction.
        LoadTableController.getInstance(context).removeStateListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first refresh uses cached data at once; the two loads below may refresh again when
        // they finish.
        refreshStatus();
        LoadTableController.getInstance(context).startLoad(LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, "securityWarning"));
        LoadTableController.getInstance(context).startLoad(LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, "warningMember"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered only after the view exists, because onLoadResult writes to the row views.
        LoadTableController.getInstance(context).addStateListener(this);
    }
}
