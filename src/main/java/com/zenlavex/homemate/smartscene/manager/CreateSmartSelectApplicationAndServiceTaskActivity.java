/*
 * Lists application and service actions for a smart scene or linkage: music, voice announcements,
 * notification and security. initView hides the music and voice rows based on the family's pads,
 * their models, the server region and a mode setting. Each click builds an intent carrying the
 * "scene_linkage_name" list and, through SceneUtil.copyLinkageConditionExtras, the caller's
 * linkage condition extras, then starts the next screen without waiting for a result. The bind
 * type sent on is always 2, and "create_smart_task_type_code" marks the action: 16 for music, 13
 * for security and 15 for notification.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ColorUtils;
import com.google.common.base.Function;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.HopeMusic.BindMusicActivity;
import com.zenlavex.homemate.device.bind.SelectNotificationActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.user.mixpadmanager.manager.MusicVipAlert;
import com.zenlavex.homemate.util.AccountUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用与服务
 */
public class CreateSmartSelectApplicationAndServiceTaskActivity extends BaseActivity {

    @BindView(R.id.nar)
    NavigationBar nar;
    @BindView(R.id.tv_application_title)
    TextView tv_application_title;
    @BindView(R.id.ctl_music)
    ConstraintLayout ctlMusic;
    @BindView(R.id.tv_music_title)
    TextView tvMusicTitle;
    @BindView(R.id.tv_music_value)
    TextView tvMusicValue;
    @BindView(R.id.ctl_voice_call)
    ConstraintLayout ctlVoiceCall;
    @BindView(R.id.tv_voice_call_title)
    TextView tvVoiceCallTitle;
    @BindView(R.id.tv_voice_call_value)
    TextView tvVoiceCallValue;
    @BindView(R.id.tv_notification_title)
    TextView tv_notification_title;
    @BindView(R.id.ctl_notification)
    ConstraintLayout ctlNotification;
    @BindView(R.id.tv_notification_value)
    TextView tvNotificationValue;
    @BindView(R.id.tv_service_title)
    TextView tv_service_title;
    @BindView(R.id.tv_security_title)
    TextView tv_security_title;
    @BindView(R.id.ctl_security)
    ConstraintLayout ctlSecurity;
    @BindView(R.id.tv_security_value)
    TextView tvSecurityValue;

    private int conditionType = 1;

    private int bindActionType;
    private int conditionRelation;

    /**
     * Stays false unless set elsewhere. When true, voice announcements open straight on the
     * announcement screen and no pad is looked up.
     */
    protected boolean skipDeviceSelection;

    /**
     * Used only as the fallback name in the notification text when the generated default name is
     * empty.
     */
    protected String deviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_create_smart_task);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        conditionType = getIntent().getIntExtra("extra_key_condition", 1);
        //条件间关系
        conditionRelation = getIntent().getIntExtra("condition_relation", 0);
        MyLogger.hzqLog().d("conditionRelation:" + conditionRelation);
        // Fixed at 2 regardless of the intent; forwarded to the music and security screens.
        bindActionType = 2;
    }

    private void initView() {
        // Uses the familyId inherited from BaseActivity. With no pads the loop never runs and
        // isAllModel581With1088 stays true, so the music row ends up hidden even when the other
        // checks pass.
        List<Device> musicDeviceList = DeviceDao2.getInstance().queryMixpadDevicesWithNames(familyId, true);
        boolean isAllModel581With1088 = true;
        for (Device device : musicDeviceList) {
            if (!ProductManager.getInstance().isType581Sub1088(device)) {
                isAllModel581With1088 = false;
                break;
            }
        }
        // With no pads the whole section is hidden here first. The later branch only ever hides
        // rows and never shows them, so the section stays hidden even if showSpeaker is true.
        if (musicDeviceList.size() == 0) {
            hideMusicAndVoiceItems();
        }


        // This query takes the family id from FamilyPrefs, while the pad queries use the inherited
        // familyId.
        List<Device> deviceList = DeviceDao2.getInstance().queryRoomDevicesWithNames(FamilyPrefs.getCurrentFamilyId());
        boolean isChineseServer = AccountUtils.isChinaLanServer(ViHomeProApp.getAppContext());
        // Music needs both a China-region server and at least one ordinary device; voice call
        // needs some mode to be on and at least one normal device.
        boolean showMusic = isChineseServer && DeviceSupportUtil.hasOrdinaryDevices(deviceList);
        boolean isOpen = DeviceSupportUtil.isAnyModeOn();
        boolean showSpeaker = isOpen && DeviceSupportUtil.hasNormalDevices(deviceList);
        // The whole application section collapses when neither row would be shown; otherwise
        // rows are hidden one by one and the title stays. Example: no music server, speaker mode
        // on, all pads 581/1088 gives music hidden and voice call shown.
        if ((!showMusic || isAllModel581With1088) && !showSpeaker) {
            hideMusicAndVoiceItems();
        } else {
            if (!showMusic || isAllModel581With1088) {
                ctlMusic.setVisibility(View.GONE);
            }
            if (!showSpeaker) {
                ctlVoiceCall.setVisibility(View.GONE);
            }

        }
    }

    @OnClick(R.id.ctl_music)
    public void onClickMusic() {
        if (ClickUtil.isFastClick()) {
            // 不能作连续快速点击处理
            MyLogger.wlog().i("不处理跳转音乐播放的快速点击");
            return;
        }
        loadMusicDevices();
    }


    private void hideMusicAndVoiceItems() {
        tv_application_title.setVisibility(View.GONE);
        ctlMusic.setVisibility(View.GONE);
        ctlVoiceCall.setVisibility(View.GONE);
        // The cast assumes the service title sits in a LinearLayout. Zeroing its top margin lets
        // the service section start at the top once the application section above it is gone.
        LinearLayout.LayoutParams maginParams = (LinearLayout.LayoutParams) tv_service_title.getLayoutParams();
        maginParams.topMargin = 0;
        tv_service_title.setLayoutParams(maginParams);
    }

    private void startSelectedDeviceAction(List<Device> devices) {
        // A null or empty list shows a toast and starts nothing. Several pads open the pad list
        // fragment with action key 1 and the whole list; exactly one opens the music binding
        // screen directly with that device.
        if (CollectionUtil.isNotEmptyCollection(devices)) {
            Intent intent = new Intent();
            if (devices.size() > 1) {
                intent.setClass(this, MixPadExecutiveActionActivity.class);
                intent.putExtra("executive_action_CLS_KEY", SelectMixPadListFragment.class.getName());
                intent.putExtra("executive_action_key", 1);
                intent.putExtra("device_list_key", (Serializable) devices);
            } else {
                Device device = devices.get(0);
                intent.setClass(this, BindMusicActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("bindActionType", bindActionType);
                intent.putExtra("is_action", true);
                intent.putExtra("is_home_click", true);
            }
            intent.putExtra("create_smart_task_type_code", 16);
            intent.putExtra("is_create_smart_task", true);
            // The cast requires the caller's extra to be an ArrayList; if the caller sent none,
            // null is stored.
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
            // The intent returned by the copy helper is the one started, so the copied condition
            // extras go along.
            startActivity(SceneUtil.copyLinkageConditionExtras(getIntent(), intent));
        } else {
            ToastUtil.showToast(R.string.no_enable_music_server_mixpad);
        }
    }

    /**
     * 加载mixpad设备，只有一台时先确认后再进入音乐设置
     */

    private void loadMusicDevices() {

        // Copies into a new list, so the filter below removes entries from this copy and not from
        // the list the DAO returned.
        List<Device> devices = new ArrayList<>();
        List<Device> mixpadDevices = DeviceDao2.getInstance().queryMixpadDevicesWithNames(familyId, true);
        if (CollectionUtil.isNotEmptyCollection(mixpadDevices)) {
            devices.addAll(mixpadDevices);
        }
        Iterator<Device> deviceIterator = devices.iterator();
        while (deviceIterator.hasNext()) {
            Device device = deviceIterator.next();
            // Only ordinary devices stay. For example, three pads of which one is ordinary leave a
            // single device, which triggers the confirmation alert below.
            if (!DeviceSupportUtil.isOrdinaryDevice(device)) {
                deviceIterator.remove();
            }
        }

        // With exactly one pad, the code waits for MusicVipAlert and continues only when it
        // reports true. Zero or several pads go straight on, and zero ends in the toast.
        if (devices.size() == 1) {
            MusicVipAlert.requestAlert(devices.get(0).getUid(), new Function<Boolean, Object>() {
                @Override
                public Object apply(Boolean alertOpenCountNoLimit) {
                    if (alertOpenCountNoLimit) {
                        startSelectedDeviceAction(devices);
                    }
                    return null;
                }
            });
        } else {
            startSelectedDeviceAction(devices);
        }
    }

    @OnClick(R.id.ctl_voice_call)
    public void onClickVoiceAnnouncements() {
        // Passes a null device and action with tryShowList true, so the pad list is shown whenever
        // hasMultipleDevices is true and skipDeviceSelection is false.
        startVoiceAnnouncementsAction(null, null, true);
    }

    /**
     * 语音播报
     */
    private void startVoiceAnnouncementsAction(Device device, Action action, boolean tryShowList) {
        Intent intent = new Intent(this, MixPadExecutiveActionActivity.class);
        // Key 0 selects voice announcement; the music path uses 1.
        intent.putExtra("executive_action_key", 0);//mixpad语音广播
        intent.putExtra("is_create_smart_task", true);
        intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
        // Reassigned because the copy helper returns the intent to use; extras added afterwards go
        // on that returned intent.
        intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
        // Opens the announcement fragment directly when selection is skipped, when the family
        // lacks multiple devices, or when the caller turned the list off; otherwise it opens the
        // pad list fragment.
        if (skipDeviceSelection || !DeviceSupportUtil.hasMultipleDevices(familyId) || !tryShowList) {
            intent.putExtra("executive_action_CLS_KEY", MixPadVoiceAnnouncementsFragment.class.getName());
            // With no device given, the family's first named pad is attached; if there are none,
            // the screen opens without a device. When selection is skipped, no device is looked
            // up.
            if (null == device && !skipDeviceSelection) {
                List<Device> devices = DeviceDao2.getInstance().queryMixpadDevicesWithNames(familyId, true);
                if (CollectionUtil.isNotEmptyCollection(devices)) {
                    device = devices.get(0);
                }
            }
        } else {
            //Mixpad数量不唯一，展示Mixpad列表
            intent.putExtra("executive_action_CLS_KEY", SelectMixPadListFragment.class.getName());
        }

        if (null != device) {
            intent.putExtra("device", device);
        }
        if (action != null) {
            intent.putExtra("action", action);
        }
        startActivity(intent);
    }

    @OnClick(R.id.ctl_security)
    public void onClickSecurity() {
        startSecurityAction();
    }

    private void startSecurityAction() {
        // The device from getSecurityDevice picks the target screen: DeviceDescUtils maps it to an
        // activity class name, and an empty name only logs the device and starts nothing.
        Device device = getSecurityDevice();
        if (null == device) {
            MyLogger.hzqLog().e("toSelectActionActivity()-device is null");
            return;
        }
        Intent intent = new Intent();
        String actionActivityName = DeviceDescUtils.getActionActivityName(device);
        if (!StringUtil2.isEmpty(actionActivityName)) {
            intent.setClassName(this, actionActivityName);
            intent.putExtra("device", device);
            intent.putExtra("bindActionType", bindActionType);
            intent.putExtra("is_action", true);
            intent.putExtra("is_home_click", true);

            intent.putExtra("create_smart_task_type_code", 13);
            intent.putExtra("is_create_smart_task", true);
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
            startActivity(SceneUtil.copyLinkageConditionExtras(getIntent(), intent));
        } else {
            MyLogger.hzqLog().e("toSelectActionActivity()-actionActivityName:" + actionActivityName + ",device:" + device);
        }
    }

    protected Device getSecurityDevice() {
        // Builds a Device whose id is the current family id, with empty uid, extAddr and model and
        // the security tab label as its name. Because the method is protected, a subclass can
        // return another device.
        Device device = new Device();
        device.setDeviceId(FamilyHelper.getCurrentFamilyId());
        device.setUid("");
        device.setExtAddr("");
        device.setModel("");
        device.setDeviceName(getString(R.string.main_bottom_tab_security));
        return device;
    }

    @OnClick(R.id.ctl_notification)
    public void onClickNotification() {
        // Scene type 2 uses the linkage default name and 1 uses the scene default name; any other
        // value, including the default 0, does nothing.
        int createSmartType = getIntent().getIntExtra("scene_type", 0);
        if (createSmartType == 2) {
            //联动
            startNotificationWithName(StringUtil2.generateDefaultName(getString(R.string.linkage_default_name), getLinkageNameList()));
        } else if (createSmartType == 1) {
            startNotificationWithName(StringUtil2.generateDefaultName(getString(R.string.scene_default_name), getSmartSceneNameList()));
        }
    }


    /**
     * logId is added as "objId" only when non-empty, and authList as "auth_list_key" only when
     * non-empty, so a caller passing "" and null sends neither.
     */
    private void startNotificationActivity(boolean isAdd, String text, String logId, int authorityType, ArrayList<String> authList) {
        Intent intent = new Intent(this, SelectNotificationActivity.class);
        intent.putExtra("isAddNotification", isAdd);
        intent.putExtra("notification_text_key", text);

        intent.putExtra("authorityType", authorityType);
        intent.putExtra("create_smart_task_type_code", 15);
        intent.putExtra("is_create_smart_task", true);
        intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
        intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
        if (!TextUtils.isEmpty(logId)) {
            intent.putExtra("objId", logId);
        }
        if (CollectionUtil.isNotEmptyCollection(authList)) {
            intent.putStringArrayListExtra("auth_list_key", authList);
        }
        startActivity(intent);
    }

    private void startNotificationWithName(String name) {
        // Example: a generated name X gives the text X in quotes followed by the had_enable
        // string, while an empty name uses deviceName instead. Both calls add, with authority type
        // 3 and no log id or auth list.
        if (TextUtils.isEmpty(name))
            startNotificationActivity(true, "\"" + deviceName + "\"" + getString(R.string.had_enable), "", 3, null);
        else
            startNotificationActivity(true, "\"" + name + "\"" + getString(R.string.had_enable), "", 3, null);
    }


    /**
     * Names already taken in the family (scenes or automations, as the caller passed them in
     * "scene_linkage_name"); a new default name must differ from these. Never null.
     */
    private ArrayList<String> getSceneLinkageNames() {
        ArrayList<String> names = getIntent().getStringArrayListExtra("scene_linkage_name");
        return names != null ? names : new ArrayList<>();
    }

    /**
     * The scene and linkage lists read the same extra, so scenes and linkages are both named
     * against one shared list.
     */
    private ArrayList<String> getSmartSceneNameList() {
        return getSceneLinkageNames();
    }

    private ArrayList<String> getLinkageNameList() {
        return getSceneLinkageNames();
    }
}
