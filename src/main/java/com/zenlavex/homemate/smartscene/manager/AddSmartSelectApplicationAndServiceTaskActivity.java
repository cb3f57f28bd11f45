/*
 * Screen where the user picks an application or service task (music, voice announcement, security
 * or notification), then passes the child screen's result back to its own caller. onCreate binds
 * the views, initData copies intent extras into fields, and initView uses the family's devices,
 * the server region and mode flags to decide which rows stay visible. Each row click builds an
 * Intent for another screen and starts it with a request code: 16 for music, 15 or 2 for voice, 14
 * or 2 for notification. onActivityResult passes the child's result on and closes this screen.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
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

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.google.common.base.Function;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.HopeMusic.BindMusicActivity;
import com.zenlavex.homemate.device.bind.SelectNotificationActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.user.mixpadmanager.manager.MusicVipAlert;
import com.zenlavex.homemate.util.AccountUtils;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用和服务添加项
 *
 */
public class AddSmartSelectApplicationAndServiceTaskActivity extends BaseActivity {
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
    @BindView(R.id.tv_service_title)
    TextView tv_service_title;
    @BindView(R.id.ctl_security)
    ConstraintLayout ctlSecurity;
    @BindView(R.id.tv_security_title)
    TextView tv_security_title;
    @BindView(R.id.tv_security_value)
    TextView tvSecurityValue;
    @BindView(R.id.ctl_notification)
    ConstraintLayout ctlNotification;
    @BindView(R.id.tv_notification_title)
    TextView tv_notification_title;
    @BindView(R.id.tv_notification_value)
    TextView tvNotificationValue;

    //条件关系，and or
    private int conditionRelation;
    private int conditionType = 1;
    protected boolean isIndividuationAutomation;
    private Device mixPadDevice;
    /**
     * When this is 3, the notification row opens the executed-notification path; any other value
     * opens the enabled-scene path. It is also forwarded to the music binding and security
     * screens.
     */
    private int bindActionType;
    private String smartSceneName;
    /**
     * The "" default is overwritten in initData by getStringExtra, which can return null.
     * TextUtils.isEmpty in onClickNotification handles both.
     */
    private String notificationText = "";
    private Scene scene;
    private Linkage linkage;
    /**
     * Read by selectEnabledScene only when the name passed in is empty.
     */
    protected String sceneName;
    private Security security;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_create_smart_task);
        // Binding must happen before initView, because initView changes the visibility and layout
        // params of bound views.
        ButterKnife.bind(this);
        // initData runs first because initView reads isIndividuationAutomation, mixPadDevice and
        // security.
        initData();
        initView();
    }

    private void initData() {
        // Missing extras fall back to condition 1, relation 0 and bindActionType 0. Missing
        // serializable or string extras leave the fields null.
        conditionType = getIntent().getIntExtra("extra_key_condition", 1);
        conditionRelation = getIntent().getIntExtra("condition_relation", 0);
        isIndividuationAutomation = getIntent().getBooleanExtra("isIndividuationAutomation", false);
        MyLogger.hzqLog().d("conditionRelation:" + conditionRelation);
        bindActionType = getIntent().getIntExtra("bindActionType", 0);
        mixPadDevice = (Device) getIntent().getSerializableExtra("mixPad");
        smartSceneName = getIntent().getStringExtra("smart_scene_name");
        notificationText = getIntent().getStringExtra("notification_text_key");
        scene = (Scene) getIntent().getSerializableExtra("scene");
        linkage = (Linkage) getIntent().getSerializableExtra("linkage");
        security = (Security) getIntent().getSerializableExtra("security");
    }

    private void initView() {
        List<Device> itemList = DeviceDao2.getInstance().queryMixpadDevicesWithNames(familyId, true);
        //所有设备都满足 isType581Sub1088 时为 true
        boolean band = true;
        // With an empty list the loop never runs and band stays true, which also fails the music
        // condition below. A single device failing the check sets band to false.
        for (Device device : itemList) {
            if (!ProductManager.getInstance().isType581Sub1088(device)) {
                band = false;
                break;
            }
        }
        //如果没有创建音乐播放或者 语音提醒的设备
        if (itemList.size() == 0) {
            // This method and initView only ever set views to GONE, never VISIBLE. With no
            // devices, the voice row therefore stays hidden even when isNeedSharedMode later turns
            // out true.
            hideMusicAndVoiceItems();
        }

        // In individuation mode, music depends on the one mixPadDevice passed in; otherwise it
        // depends on any ordinary device in the family. Both paths also require
        // AccountUtils.isChinaLanServer.
        boolean isMusicDisplay = isIndividuationAutomation ?
                //个性化场景需要匹配设备类型
                AccountUtils.isChinaLanServer(ViHomeProApp.getAppContext()) &&
                        DeviceSupportUtil.isOrdinaryDevice(mixPadDevice)
                :
                AccountUtils.isChinaLanServer(ViHomeProApp.getAppContext()) &&
                        DeviceSupportUtil.hasOrdinaryDevicesInFamily();
        //语音通知不仅要共享模式，还要有普通设备
        boolean isNeedSharedMode = DeviceSupportUtil.isAnyModeOn() && DeviceSupportUtil.hasNormalDevicesInFamily();

        // The music row survives only when isMusicDisplay is true and band is false. The voice row
        // survives only when isNeedSharedMode is true. For example, false/true/false hides music,
        // keeps voice and keeps the section title. If neither row survives, the whole
        // application section goes.
        if ((isMusicDisplay && !band) || isNeedSharedMode) {

            // Each row is hidden on its own here. The section title is left as it is, because at
            // least one row passed the outer check.
            if (!isMusicDisplay || band) {
                ctlMusic.setVisibility(View.GONE);
            }

            if (!isNeedSharedMode) {
                ctlVoiceCall.setVisibility(View.GONE);
            }
        } else {
            hideMusicAndVoiceItems();
        }

        //如果已经添加了安防撤防设备，选择/添加条件的时候，不需要在下拉列表中在出现安防撤防的选项
        if (security != null) {
            ctlSecurity.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ctl_music)
    public void onClickMusic() {
        startMusicSelection();
    }


    @OnClick(R.id.ctl_voice_call)
    public void onClickVoiceAnnouncements() {
        // isCreate true with no action selects request code 15. The Intent carries only the
        // device, which can be null.
        openVoiceAnnouncements(mixPadDevice, null, true);
    }

    @OnClick(R.id.ctl_security)
    public void onClickSecurity() {
        // The Device from createSecurityDevice is not read from DeviceDao2. It is passed with
        // bindActionType and the constant 13 to ActivityTool.
        Device securityDevice = createSecurityDevice();
        ActivityTool.openSelectExecutiveActionActivity(this, null, 13, bindActionType, securityDevice, null);
    }

    @OnClick(R.id.ctl_notification)
    public void onClickNotification() {
        // Example: with bindActionType 3 and notificationText "" or null, the text is built from
        // smartSceneName. With notificationText "Away", the text is built from "Away". Any other
        // bindActionType builds enabled-scene text from smartSceneName.
        if (bindActionType == 3) {
            if (TextUtils.isEmpty(notificationText)) {
                selectExecutedNotification(smartSceneName);
            } else {
                selectExecutedNotification(notificationText);
            }
            return;
        }
        selectEnabledScene(smartSceneName);
    }

    /**
     * 隐藏音乐播放和语音提醒
     */
    private void hideMusicAndVoiceItems() {
        tv_application_title.setVisibility(View.GONE);
        ctlMusic.setVisibility(View.GONE);
        ctlVoiceCall.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_service_title.getLayoutParams();
        layoutParams.topMargin = 0;
        tv_service_title.setLayoutParams(layoutParams);
    }

    private void startMusicSelection() {
        // This debounce check adds to the one in the click binding. A fast repeat click only logs
        // and returns.
        if (ClickUtil.isFastClick()) {
            MyLogger.wlog().i("不处理跳转音乐播放的快速点击");
            return;
        }
        collectMusicDevices();
    }

    private void collectMusicDevices() {
        List<Device> itemList = new ArrayList();
        // In individuation mode with a device, only that device is offered. Otherwise every room
        // device in the family is a candidate.
        if (isIndividuationAutomation && mixPadDevice != null) {
            itemList.add(mixPadDevice);
        } else {
            List<Device> deviceList = DeviceDao2.getInstance()
                    .queryRoomDevicesWithNames(familyId);
            if (CollectionUtil.isNotEmpty(deviceList)) {
                itemList.addAll(deviceList);
            }
        }
        // Iterator.remove drops devices while iterating; removing inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<Device> iterator = itemList.iterator();
        while (iterator.hasNext()) {
            if (!DeviceSupportUtil.isOrdinaryDevice(iterator.next())) {
                iterator.remove();
            }
        }

        // Example: 3 room devices with 2 ordinary leave 2, which skips the alert and opens the
        // picker. Exactly 1 first goes through MusicVipAlert with its uid, and binding opens only
        // when the callback receives true. 0 goes straight to openMusicBinding, which shows a
        // toast.
        if (itemList.size() == 1) {
            MusicVipAlert.requestAlert(
                    itemList.get(0).getUid(),
                    (Function<Boolean, Object>) input -> {
                        if (input) {
                            openMusicBinding(itemList);
                        }
                        return null;
                    });
        } else {
            openMusicBinding(itemList);
        }
    }

    /**
     * More than one device opens the MixPad picker with the list. Exactly one opens
     * BindMusicActivity directly. Both use request code 16, so onActivityResult tags either result
     * the same way.
     */
    private void openMusicBinding(List<Device> itemList) {
        if (CollectionUtil.isNotEmpty(itemList)) {

            if (itemList.size() > 1) {
                Intent intent = new Intent(this, MixPadExecutiveActionActivity.class);
                intent.putExtra("executive_action_CLS_KEY", SelectMixPadListFragment.class.getName());
                intent.putExtra("executive_action_key", 1);
                // The cast to Serializable works because collectMusicDevices always builds an
                // ArrayList.
                intent.putExtra("device_list_key", (Serializable) itemList);
                startActivityForResult(intent, 16);
            } else if (itemList.size() == 1) {
                Device device = itemList.get(0);
                Intent intent = new Intent();
                intent.setClassName(this, BindMusicActivity.class.getName());
                intent.putExtra("device", device);
                intent.putExtra("isIndividuationAutomation", isIndividuationAutomation);
                intent.putExtra("bindActionType", bindActionType);
                intent.putExtra("is_action", true);
                intent.putExtra("is_home_click", true);
                startActivityForResult(intent, 16);
            }
        } else {
            ToastUtil.showToast(R.string.no_enable_music_server_mixpad);
        }

    }

    /**
     * The device id is the current family id, and uid, ext address and model are empty strings.
     * The name is the security tab label, so the next screen can show it like a device.
     */
    protected Device createSecurityDevice() {
        Device device = new Device();
        device.setDeviceId(FamilyHelper.getCurrentFamilyId());
        device.setUid("");
        device.setExtAddr("");
        device.setModel("");
        device.setDeviceName(getString(R.string.main_bottom_tab_security));
        return device;
    }

    /**
     * executive_action_key 0 selects the voice flow in MixPadExecutiveActionActivity. Creating
     * uses request code 15 and editing uses 2.
     */
    private void openVoiceAnnouncements(Device device, Action action, boolean isCreate) {
        Intent intent = new Intent(this, MixPadExecutiveActionActivity.class);
        intent.putExtra("executive_action_key", 0);
        int requestCode = isCreate ? 15 : 2;
        // Outside individuation mode, creating with multiple devices opens the device list
        // fragment and skips the default-device lookup. Every other case opens the announcement
        // fragment directly.
        if (!isIndividuationAutomation && DeviceSupportUtil.hasMultipleDevices(familyId) && isCreate) {
            intent.putExtra("executive_action_CLS_KEY", SelectMixPadListFragment.class.getName());
        } else {
            intent.putExtra("executive_action_CLS_KEY", MixPadVoiceAnnouncementsFragment.class.getName());
            if (device == null) {
                if (!isIndividuationAutomation) {
                    //未指定设备时默认取家庭中的第一个设备
                    List<Device> itemList = DeviceDao2.getInstance().queryMixpadDevicesWithNames(familyId, true);
                    if (CollectionUtil.isNotEmpty(itemList)) {
                        device = itemList.get(0);
                    }
                }
            }
        }

        // Example: in individuation mode with a null device no lookup runs, so the Intent has no
        // device extra.
        if (device != null) {
            intent.putExtra("device", device);
        }
        if (action != null) {
            intent.putExtra("action", action);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * The content is the quoted name followed by the had_enable string. The scene number is used
     * as objId, and authority type 3 marks this as the scene case.
     */
    protected void selectEnabledScene(String sceneName) {
        String content = "";
        if (!TextUtils.isEmpty(sceneName)) {
            content = "\"" + sceneName + "\"" + getString(R.string.had_enable);
        } else {
            content = "\"" + this.sceneName + "\"" + getString(R.string.had_enable);
        }
        String objId = scene != null ? scene.getSceneNo() : null;
        startNotificationSelect(true, content, objId, 3, null);
    }

    /**
     * An empty name leaves content as "" instead of falling back. The linkage id is used as objId,
     * with authority type 4.
     */
    protected void selectExecutedNotification(String sceneName) {
        String content = "";
        if (!TextUtils.isEmpty(sceneName)) {
            content = "\"" + sceneName + "\"" + getString(R.string.had_executed);
        }
        String objId = linkage != null ? linkage.getLinkageId() : null;
        startNotificationSelect(true, content, objId, 4, null);
    }



    /**
     * Reuses this screen's own launch Intent, so every extra it arrived with also reaches
     * SelectNotificationActivity, and that Intent object itself is changed.
     */
    protected void startNotificationSelect(boolean isAddNotification, String text, String objId, int authoryType, ArrayList<String> fashionDevicesIds) {
        Intent intent = getIntent();
        intent.setClass(this, SelectNotificationActivity.class);
        intent.putExtra("isAddNotification", isAddNotification);
        intent.putExtra("notification_text_key", text);
        intent.putExtra("authorityType", authoryType);
        // objId and auth_list_key are added only when non-empty. Both calls in this class pass
        // null for the list.
        if (!TextUtils.isEmpty(objId)) {
            intent.putExtra("objId", objId);
        }
        if (CollectionUtil.isNotEmpty(fashionDevicesIds)) {
            intent.putStringArrayListExtra("auth_list_key", fashionDevicesIds);
        }
        // Both calls in this class pass true, so they use request code 14; false would use 2.
        if (isAddNotification) {
            startActivityForResult(intent, 14);
        } else {
            startActivityForResult(intent, 2);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Tags the data with the child's request code, for example 16 for music or 14 for a
            // notification, so the caller can tell which child produced it.
            data.putExtra("add_smart_task_request_code", requestCode);
        }
        // The result is passed on even when the child is cancelled or returns null data, and this
        // screen finishes in every case.
        setResult(resultCode, data);
        finish();
    }

}
