/*
 * Shows one of three preset scene pages, picked by an intent extra, and lets an admin start
 * building that scene. The page styles its background, text and three product tiles; each tile
 * keeps a store URL in its view tag, and tapping a tile opens that URL in the store screen.
 * Starting a scene gathers the current family's matching devices into a map keyed by category.
 * When TV or audio devices are in the map, any missing IR codes are first fetched and cached, with
 * progress tracked in irLoadStatus, and only then is the map passed on to the scene manager, or a
 * login dialog shown if the session is not valid. A save event with status 0 closes the page.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ad.AdConfigManager;
import com.zenlavex.homemate.common.ad.AdsBean;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.AnalyticsUtil;
import app.theme.ThemeDrawables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 预设情景：美好清晨、舒心夜眠、文化娱乐
 */
public class ScenePresuppositionActivity extends BaseActivity {

    private LinearLayout parentLayout;
    private ImageView backButton;
    private TextView sceneTitle;
    private TextView sceneTips;
    private TextView leftGoodView;
    private TextView middleGoodView;
    private TextView rightGoodView;
    private Button startButton;
    /**
     * Read once in applySceneStyle and reused later; 1, 2 and 3 each choose a page style, a device
     * query set and an analytics property, and any other value leaves the layout's own look and
     * finds no devices.
     */
    private int presuppositionType;//预设情景类型
    private ImageView backImage;//左上角的返回按钮
    /**
     * Rebuilt on each start that has TV or audio devices. False means an IR fetch is still
     * pending; true means it has finished, whether it succeeded or failed. Devices that need no
     * fetch get no entry at all.
     */
    private Map<String, Boolean> irLoadStatus;//key:设备id，value:红外码加载状态
    /**
     * Stays null when no ad data is picked; it is then sent to the store screen as null.
     */
    private String footerClass;//用来传递到商城使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_presupposition);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), false);
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        backButton = (ImageView) findViewById(R.id.back);
        sceneTitle = (TextView) findViewById(R.id.tv_scene_title);
        sceneTips = (TextView) findViewById(R.id.tv_scene_tips);
        leftGoodView = (TextView) findViewById(R.id.tv_left_good);
        middleGoodView = (TextView) findViewById(R.id.tv_middle_good);
        rightGoodView = (TextView) findViewById(R.id.tv_right_good);
        startButton = (Button) findViewById(R.id.btn_start);
        backImage = (ImageView) findViewById(R.id.iv_back);
        // Must run after the findViewById calls, because it writes into those views and reads the
        // intent; the listeners are bound after it for the same reason.
        applySceneStyle();
        initListener();
        AdsBean adsBean = AdConfigManager.getInstance().getMeAd();
        AdsBean.AdsDataBean adsDataBean = AdConfigManager.getInstance().pickAdData(adsBean);
        if (adsDataBean != null) {
            footerClass = adsDataBean.getFooterClass();
        }

    }

    private void applySceneStyle() {
        // A missing extra falls back to 1, so a bare launch shows the morning page.
        presuppositionType = getIntent().getIntExtra("SCENE_PRESUPPOSITION_TYPE_KEY", 1);
        // 默认黑色
        int color = getResources().getColor(R.color.black);
        if (presuppositionType == 1) {
            parentLayout.setBackgroundResource(R.drawable.bg_presupposition_morning_2);
            // 黑色
            color = getResources().getColor(R.color.black);
            backImage.setImageDrawable(ThemeDrawables.getInstance().getTintedDrawable(this, "#4a4a4a", R.drawable.back, true));
            // 美好清晨
            sceneTitle.setText(R.string.morning_style);
            sceneTips.setText(R.string.scene_pre_morning_tips);
            leftGoodView.setText(R.string.mute_curtain);
            leftGoodView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.p_electric), null, null);
            // The tag holds the product page URL that onClick reads back to open the store; a tile
            // with no tag is never opened.
            leftGoodView.setTag("https://www.vendor.example/cn/product/chuanglian2.html");
            middleGoodView.setText(R.string.s30c_smart_socket);
            middleGoodView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.p_s30c), null, null);
            middleGoodView.setTag("https://www.vendor.example/cn/product/s30c.html");
            rightGoodView.setText(R.string.ir_remote_control);
            rightGoodView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.p_allone), null, null);
            rightGoodView.setTag("https://www.vendor.example/cn/product/xiaofang.html");
        } else if (presuppositionType == 2) {
            parentLayout.setBackgroundResource(R.drawable.bg_presupposition_sleeping_2);
            // 白色字体
            color = getResources().getColor(R.color.white);
            // 舒心夜眠
            sceneTitle.setText(R.string.good_night);
            sceneTips.setText(R.string.scene_pre_sleep_tips);
            leftGoodView.setText(R.string.mute_curtain);
            leftGoodView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.p_electric), null, null);
            leftGoodView.setTag("https://www.vendor.example/cn/product/chuanglian2.html");
            middleGoodView.setText(R.string.device_add_s20c);
            middleGoodView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.p_s20c), null, null);
            middleGoodView.setTag("https://www.vendor.example/cn/product/s30c.html");
            rightGoodView.setText(R.string.device_add_xiaoyuan_tv);
            rightGoodView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.p_xiaoyuan), null, null);
            rightGoodView.setTag("https://www.vendor.example/cn/product/xiaofang.html");
        } else if (presuppositionType == 3) {
            parentLayout.setBackgroundResource(R.drawable.bg_presupposition_play_2);
            color = getResources().getColor(R.color.white);
            // 文化娱乐
            sceneTitle.setText(R.string.entertainment_style);
            sceneTips.setText(R.string.scene_pre_play_tips);
            // 巧克力窗帘
            leftGoodView.setText(R.string.chocolate_curtain);
            leftGoodView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.p_curtains), null, null);
            leftGoodView.setTag("https://www.vendor.example/cn/product/chuanglian.html");
            middleGoodView.setText(R.string.device_add_xiaofang_tv);
            middleGoodView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.p_xf), null, null);
            middleGoodView.setTag("https://www.vendor.example/cn/product/xiaofang.html");
            rightGoodView.setText(R.string.wifi_slide_band);
            rightGoodView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.p_lights), null, null);
            rightGoodView.setTag("https://www.vendor.example/cn/product/lightstripe.html");
        }
        // Applied after the branches so the title and tips share the colour chosen for the type,
        // or the black default.
        sceneTitle.setTextColor(color);
        sceneTips.setTextColor(color);
        // Non-admins never see the start button, so they cannot reach startPresupposition from
        // this page.
        startButton.setVisibility(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
    }

    private void startSceneManager(Map<String, List<Device>> map) {
        // Closes the loading dialog opened while IR codes load. It also runs on the direct path,
        // where no dialog was shown.
        dismissDialog();
        if (LoginSessionManager.getInstance(mAppContext).hasValidLogin()) {
            // The analytics event is sent only when a login is valid, just before the scene
            // manager opens.
            reportSceneEnabled(presuppositionType);

            Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
            intent.putExtra("scene_type", 1);
            intent.putExtra("SCENE_PRESUPPOSITION_TYPE_KEY", presuppositionType);
            // The whole category map goes to the next screen as one extra, together with the type
            // and a fixed scene_type of 1.
            intent.putExtra("SCENE_PRESUPPOSITION_DEVICES_KEY", (Serializable) map);
            startActivity(intent);
        } else {
            showLoginDialog();
        }

    }

    private void reportSceneEnabled(int presuppositionType) {
        // Picks the property string for the type, for example 2 gives the Night property; an
        // unknown type is reported as "none".
        String property;
        switch (presuppositionType) {
            case 1:
                property = getString(R.string.MTAClick_Property_Scene_info_Getup);
                break;
            case 2:
                property = getString(R.string.MTAClick_Property_Scene_info_Night);
                break;
            case 3:
                property = getString(R.string.MTAClick_Property_Scene_info_Party);
                break;
            default:
                property = "none";
                break;
        }
        AnalyticsUtil.trackKvEventThird(getString(R.string.MTAClick_Scene_info_ID),
                getString(R.string.MTAClick_Property_Scene_info_Enable), property);
    }

    private void initListener() {
        // The activity itself is the listener, so every click is routed through onClick below.
        leftGoodView.setOnClickListener(this);
        middleGoodView.setOnClickListener(this);
        rightGoodView.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }


    /**
     * 开始填写预设情景，先收集到需要的设备，用于传递到下个界面
     */
    public void startPresupposition() {
        Map<String, List<Device>> devices;
        // For a type outside 1 to 3 this map is empty, so the toast below is shown.
        devices = collectPresuppositionDevices(presuppositionType);
        if (CollectionUtil.isEmpty(devices)) {
            // 没有设备提示。
            ToastUtil.showMessage(getString(R.string.have_not_devices));
            return;
        }

        // Only type 3 puts tvDevice or audioDevice into the map, so only the entertainment scene
        // waits for IR codes.
        if (devices.containsKey("tvDevice") || devices.containsKey("audioDevice")) {
            List<Device> tvDevices = devices.get("tvDevice");
            List<Device> audioDevices = devices.get("audioDevice");
            List<Device> irDevices = new ArrayList<>();
            if (CollectionUtil.isNotEmpty(tvDevices)) {
                irDevices.addAll(tvDevices);
            }
            if (CollectionUtil.isNotEmpty(audioDevices)) {
                irDevices.addAll(audioDevices);
            }
            // A fresh map on each tap drops the status left by any earlier attempt.
            irLoadStatus = new HashMap<>(irDevices.size());
            // Shown before any request starts; startSceneManager dismisses it once every fetch has
            // finished.
            showDialog();
            for (final Device device : irDevices) {
                //查询一下设备是否已经存有默认的红外码
                if (ProductManager.isSeldenoDevice(device)) {
                    IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
                    if (irData == null) {
                        //没有默认的红外码，去获取一下
                        irLoadStatus.put(device.getDeviceId(), false);
                        // The request uses the device's IR id, a remote category derived from its
                        // device type, and the app's language code.
                        KookongSDK.getIRDataById(device.getIrDeviceId(), DeviceTypeUtil2.getRemoteCategory(device.getDeviceType()), CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
                            @Override
                            public void onSuccess(String remoteID, IrDataList irDataResult) {
                                List<IrData> irDataList = irDataResult.getIrDataList();
                                // Only the first code returned is cached; an empty or null list
                                // caches nothing, but the device is still marked finished.
                                if (irDataList != null && irDataList.size() > 0) {
                                    //缓存第一个红外码
                                    AcStatePreferences.saveIrData(irDataList.get(0), device.getDeviceId());
                                }
                                // Marks this device finished and checks again; the last callback
                                // to arrive is the one that opens the next screen.
                                irLoadStatus.put(device.getDeviceId(), true);
                                proceedWhenIrLoaded(devices);
                            }

                            @Override
                            public void onFail(Integer code, String msg) {
                                MyLogger.wlog().w(device.getDeviceId() + "-加载红外码失败");
                                // Counted as finished so it no longer holds back the check, which
                                // runs again here in case this was the last pending entry.
                                irLoadStatus.put(device.getDeviceId(), true);
                                proceedWhenIrLoaded(devices);
                            }
                        });

                    }
                }
            }
            // Covers the case where no fetch was needed, either because the status map is empty or
            // every device was already cached, so the flow goes straight on. If a fetch is
            // pending, this returns and a callback goes on later. Example: TV A is cached and TV B
            // is not, so the map is {B:false}; this check returns, then B's callback sets true and
            // opens the scene manager.
            proceedWhenIrLoaded(devices);
            return;
        }
        // With no TV or audio devices there is nothing to preload, so the scene manager opens at
        // once.
        startSceneManager(devices);

    }


    /**
     * 红外码已经加载到缓存，可以进行下一步，跳转页面。等待全部设备加载结果成功，才会跳转
     *
     * @param devices 传递到下个界面的设备
     */
    private void proceedWhenIrLoaded(Map<String, List<Device>> devices) {
        // An empty or null status map means nothing is pending, so the next screen opens at once.
        if (CollectionUtil.isEmpty(irLoadStatus)) {//等待的红外码列表为空，直接跳转
            startSceneManager(devices);
        } else {
            for (String deviceId : irLoadStatus.keySet()) {
                // One false entry is enough to wait. Values are never null, because only Boolean
                // values are put into the map.
                if (!irLoadStatus.get(deviceId)) {//没有加载完红外
                    return;
                }
            }
            startSceneManager(devices);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then adds the handling for this
        // page's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_start:
                startPresupposition();
                break;
            case R.id.tv_left_good:
            case R.id.tv_middle_good:
            case R.id.tv_right_good:
                // 跳转商城具体的商品页面
                String url = (String) v.getTag();
                // A tile whose tag holds no URL only logs a warning and opens nothing.
                if (TextUtils.isEmpty(url)) {
                    MyLogger.wlog().w("商品有赞商城地址为空，不跳转");
                    return;
                }
                Intent intent = new Intent(this, StoreActivity.class);
                // The store screen gets the tile's URL, the ad footer class, and flags to keep its
                // own title and to show sharing.
                intent.putExtra("webURL", url);
                intent.putExtra("footerClass", footerClass);

                intent.putExtra("is_set_web_title", false);
                intent.putExtra("need_show_share", true);
                startActivity(intent);
                break;

        }
    }


    /**
     * 创建情景保存成功，关闭情景创建页面
     *
     * @param saveSceneEvent 保存情景的结果
     * @ 注意这里只有情景保存返回状态码是0 的时候 才会去关闭这个页面，不然的话继续显示这个情景列表界面让用户处理。
     */
    public final void onEventMainThread(SavePresuppositionSceneEvent saveSceneEvent) {
        MyLogger.wlog().i("保存了预设情景，关闭预设情景页面");
        // Only status 0 closes the page; any other status keeps it open so the user can act on the
        // result.
        if (saveSceneEvent.getStatus() == 0) {
            finish();
        }
    }


    /**
     * 收集分类等出发条件满足的设备
     *
     * @param presuppositionType 预设情景类型
     * @return key:设备分类, value：devices
     */
    private Map<String, List<Device>> collectPresuppositionDevices(int presuppositionType) {
        // A category key is added only when its filtered list is non-empty, so an empty result
        // means no category matched.
        Map<String, List<Device>> devices = new HashMap<>();
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        if (presuppositionType == 1) {//美好清晨 窗帘，s30c
            //收缩窗帘
            List<Device> curtainList = deviceDao.queryByUidTypes(familyId, 8, 34);
            if (CollectionUtil.isNotEmpty(curtainList)) {
                devices.put("curtain", curtainList);
            }
            //所有的S30C插座
            List<Device> s30cList = deviceDao.queryByUidTypes(familyId, 29, 2);
            List<Device> s30cSubList = new ArrayList<>();
            // Keeps only devices whose sub device type is 1 or 2, stored under hadSubDeviceKey.
            for (Device device : s30cList) {
                if (device.getSubDeviceType() == 1
                        || device.getSubDeviceType() == 2) {
                    s30cSubList.add(device);
                }
            }
            if (CollectionUtil.isNotEmpty(s30cSubList)) {
                devices.put("hadSubDeviceKey", s30cSubList);
            }
        } else if (presuppositionType == 2) {//舒心夜眠 窗帘，空调，插座，所有的s20c
            //收缩窗帘
            List<Device> tempList = deviceDao.queryByUidTypes(familyId, 8, 34);
            if (CollectionUtil.isNotEmpty(tempList)) {
                devices.put("curtain", tempList);
            }
            //空调
            tempList = deviceDao.queryByUidTypes(familyId, 5, 36);
            List<Device> tempList2 = new ArrayList<>();
            for (Device device : tempList) {
                // Keeps devices that are not IR devices, or that ProductManager treats as IR
                // offline devices; all other IR devices are dropped.
                if (!DeviceTypeUtil.isIrDevice(device) || ProductManager.isIrOfflineDevice(device)) {//不是红外转发，或者是猫眼之类的红外离线设备
                    tempList2.add(device);
                }
            }
            if (CollectionUtil.isNotEmpty(tempList2)) {
                devices.put("airCondition", tempList2);
            }
            //所有的S20C插座
            List<Device> s20cList = deviceDao.queryByUidTypes(familyId, 2, 29,
                    0, 1, 102, 38);
            //剔除不支持的设备
            removeUnsupportedDevices(s20cList);
            List<Device> s20cSubList = new ArrayList<>();
            for (Device device : s20cList) {
                // Keeps sub device types 18, 19 and 9; they go under the same hadSubDeviceKey used
                // by type 1.
                if (device.getSubDeviceType() == 18
                        || device.getSubDeviceType() == 19
                        || device.getSubDeviceType() == 9) {
                    s20cSubList.add(device);
                }
            }
            if (CollectionUtil.isNotEmpty(s20cSubList)) {
                devices.put("hadSubDeviceKey", s20cSubList);
            }
        } else if (presuppositionType == 3) {//文化娱乐 窗帘，xf，所有的心跳灯
            //开启窗帘
            List<Device> tempList = deviceDao.queryByUidTypes(familyId, 8, 34);
            if (CollectionUtil.isNotEmpty(tempList)) {
                devices.put("curtain", tempList);
            }
            //打开电视
            List<Device> tvList = deviceDao.queryByUidTypes(familyId, 6);
            List<Device> tempList2 = new ArrayList<>();
            // Uses the same IR filter as the air conditioners; the survivors become tvDevice,
            // which triggers the IR preload in startPresupposition.
            for (Device device : tvList) {
                if (!DeviceTypeUtil.isIrDevice(device) || ProductManager.isIrOfflineDevice(device)) {//不是红外转发，或者是猫眼之类的红外离线设备
                    tempList2.add(device);
                }
            }
            if (CollectionUtil.isNotEmpty(tempList2)) {
                devices.put("tvDevice", tempList2);
            }
            //打开音响
            List<Device> audioList = deviceDao.queryByUidTypes(familyId, 7);
            tempList2 = new ArrayList<>();
            // The same filter again, applied to type 7 devices and stored as audioDevice, which is
            // also included in the IR preload.
            for (Device device : audioList) {
                if (!DeviceTypeUtil.isIrDevice(device) || ProductManager.isIrOfflineDevice(device)) {//不是红外转发，或者是猫眼之类的红外离线设备
                    tempList2.add(device);
                }
            }
            if (CollectionUtil.isNotEmpty(tempList2)) {
                devices.put("audioDevice", tempList2);
            }
            //开启所有的心跳灯
            List<Device> illusionLampList = deviceDao
                    .queryByUidTypes(familyId, 116);
            // Type 116 devices are added unfiltered when any exist.
            if (CollectionUtil.isNotEmpty(illusionLampList)) {
                devices.put("illusionLampDeviceKey", illusionLampList);
            }

        }

        return devices;
    }

    private void removeUnsupportedDevices(List<Device> deviceList) {
        if (deviceList != null) {
            // Removes through the iterator so the list can change during the loop. Only type 38
            // devices are checked for support, and a null list is ignored.
            Iterator<Device> iterator = deviceList.iterator();
            Device device;
            while (iterator.hasNext()) {
                device = iterator.next();
                if (device.getDeviceType() == 38 && !ProductManager.getInstance().isDeviceSupported(device)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Preset scenes need a login: offers to log in and opens the login screen.
     */
    private void showLoginDialog() {
        com.zenlavex.homemate.view.custom.dialog.CustomizeDialog customizeDialog =
                new com.zenlavex.homemate.view.custom.dialog.CustomizeDialog(this);
        // The second button's callback dismisses the dialog and then opens the login screen,
        // passing this class's simple name as login_entry.
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    customizeDialog.dismiss();
                    Intent intent = new Intent(this, com.zenlavex.homemate.user.LoginActivity.class);
                    intent.putExtra("login_entry", ScenePresuppositionActivity.class.getSimpleName());
                    startActivity(intent);
                });
    }
}
