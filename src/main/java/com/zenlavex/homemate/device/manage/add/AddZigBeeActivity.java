/*
 * Runs a screen that opens device joining and lists the devices that join, showing one of three
 * panels at a time: a searching panel, a found-devices list panel and an error panel. onCreate
 * builds the views, asks a DeviceJoiner to open joining once, starts a Handler countdown of
 * one-second ticks and spins the radar images. Devices reported to AddDeviceListener.onDeviceFound
 * are filtered, swapped for a related record where needed, de-duplicated into deviceList and shown
 * through DeviceManageAdapter. When the countdown ends, the network drops or the joiner reports an
 * error, stopAdding runs and the result or error panel is shown. The cancel buttons then return to
 * MainActivity, send an authority request for the selected device, or leave through the MixPad
 * flow.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.authority.AuthorityOperation;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.manage.adapter.DeviceManageAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.model.adddevice.vicenter.DeviceJoiner;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerItemDecorationWithTopNoBottom;
import com.zenlavex.homemate.view.custom.pullloadview.util.DensityUtil;
import executor2.ThreadPoolManager;
import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 在线添加Zigbee设备界面
 */
public class AddZigBeeActivity extends BaseActivity implements Handler.Callback {

    /**
     * The three panels firstStepView, secondStepView and errorView are switched by setting one
     * visible and the other two gone.
     */
    private View firstStepView;

    private View secondStepView;

    private View errorView;

    private ImageView circleBgImageView;

    private ImageView radarUpperImageView1;

    private Button firstCancelButton;

    private AppBarLayout appBarLayout;

    private CollapsingToolbarLayout collapsingToolbarLayout;

    private View searchDeviceLayout;

    private View searchDeviceView;

    private ImageView radarBgImageView2;

    private ImageView radarUpperImageView2;

    private TextView addDeviceTipText;

    private TextView addDeviceNumText;

    private TextView timeOutShowDeviceText;

    private RecyclerView deviceListView;

    private Button secondCancelButton;

    private TextView errorTitleText;

    private TextView errorMessageText;

    private Button thirdCancelButton;

    private Animation rotateAnim1;

    private Animation rotateAnim2;

    /**
     * Joining model; init registers deviceListener on it, and stopAdding removes the listener
     * again on a pool thread.
     */
    private DeviceJoiner vicenterModel;

    /**
     * The single list shared by the adapter, the join listener, onRefresh, the authority builder
     * and the exit paths.
     */
    private List<Device> deviceList;

    private DeviceManageAdapter deviceAdapter;

    /**
     * Index in deviceList of the row whose settings were last opened; -1 means none.
     */
    private int selectedPosition = -1;

    /**
     * Carries the countdown ticks to handleMessage and also the delayed re-enable runnable posted
     * in onResume.
     */
    private Handler handler;

    private AddDeviceListener deviceListener;

    private static final int COUNTDOWN_MSG = 2;

    /**
     * Starting tick value. The first tick carries 250 and arrives after 1 s, and each tick
     * reschedules itself with one less until a tick carrying 0 computes -1, so the result shows
     * after about 251 seconds.
     */
    private static final int COUNTDOWN_SECONDS = 250;

    /**
     * Public static flag: set true by the joiner's onOpened, set false by onClosed and by
     * stopAdding.
     */
    public static boolean isAddingDevice = false;

    /**
     * Public static flag, reset to true in onCreate. While it is false, onRefresh skips pruning,
     * and onResume sets it back to true 3 s later.
     */
    public static boolean isDeviceListEnabled = true;

    /** True while a hub has its network open for joining (DeviceSearchPresenter sets it on open, clears it on close/error). */
    public static boolean isGatewayNetworing = false;

    /**
     * Result code that lets onActivityResult drop the device named in EXTRA_DISABLE_DEVICE_ID from
     * the list.
     */
    public static final int RESULT_DISABLE_DEVICE = -1000;

    public static final String EXTRA_DISABLE_DEVICE_ID = "result_disable_device_id";
    private Device selectedDevice;
    /**
     * Read from the is_from_add_mixpad extra; when it is true, the first cancel button and the
     * authority callback exit through finishAddFlow.
     */
    private boolean isFromAddMixpad;
    private AuthorityOperation authorityCallback;
    /**
     * Pixel size of R.dimen.margin_x4, used both as the cap on the header's sideways shift and as
     * the divisor for its scale.
     */
    private int marginOffset;

    /**
     * Must run after onCreate has found the three panels, because every view is looked up inside
     * one of them. It reads the intent extras, sets themed radar images, wires the three cancel
     * buttons to onClick, binds the adapter to deviceList and creates the joiner with its
     * listener.
     */
    private void init() {
        // 获取当前选中的MixPad设备
        selectedDevice = (Device) getIntent().getSerializableExtra("selected_mixpad");
        // 传入了设备名称标题时显示导航栏
        if (getIntent().getStringExtra("deviceNameTitle") != null) {
            // 定制化的导航栏
            NavigationBar navigationBar = firstStepView.findViewById(R.id.navigationBar);
            // The bar only appears when a title extra is passed. The same extra later makes the
            // authority callback finish this screen, and cancelButton2 skip navigateToMain.
            navigationBar.setVisibility(View.VISIBLE);
            // 显示导航栏标题
            navigationBar.setCenterTitleText(getIntent().getStringExtra("deviceNameTitle"));
        }
         // 是否从添加MixPad进入
        isFromAddMixpad = getIntent().getBooleanExtra("is_from_add_mixpad", false);
        // 旋转动画
        rotateAnim1 = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        // Each radar image gets its own Animation instance; startRadarAnimations and
        // clearRadarAnimations always act on both.
        rotateAnim2 = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        // 第一页搜索中的雷达
        circleBgImageView = firstStepView.findViewById(R.id.iv_add_device_circle_bg);
        // 获取背景主题样式,更替图片资源
        ThemeDrawables themeDrawables = ThemeDrawables.getInstance();
        // Each default radar drawable is passed through getTopicDrawable before it is set, and the
        // same pattern repeats for all four radar images.
        Drawable drawable = themeDrawables.getTopicDrawable(mContext.getResources().getDrawable(R.drawable.add_radar_bg1));
        circleBgImageView.setImageDrawable(drawable);
        radarUpperImageView1 = firstStepView.findViewById(R.id.searchDeviceImageView1);
        drawable = themeDrawables.getTopicDrawable(mContext.getResources().getDrawable(R.drawable.add_radar_upper1));
        radarUpperImageView1.setImageDrawable(drawable);
        firstCancelButton = firstStepView.findViewById(R.id.cancelButton1);
        firstCancelButton.setOnClickListener(this);

        searchDeviceLayout = secondStepView.findViewById(R.id.searchDeviceLayout2);
        searchDeviceView = secondStepView.findViewById(R.id.searchDevice2);
        collapsingToolbarLayout = secondStepView.findViewById(R.id.collapsingToolbarLayout);
        marginOffset = getResources().getDimensionPixelOffset(R.dimen.margin_x4);
        appBarLayout = secondStepView.findViewById(R.id.appBarLayout);
        radarBgImageView2 = secondStepView.findViewById(R.id.searchDeviceBgImageView2);
        drawable = themeDrawables.getTopicDrawable(mContext.getResources().getDrawable(R.drawable.add_radar_bg2));
        radarBgImageView2.setImageDrawable(drawable);
        radarUpperImageView2 = secondStepView.findViewById(R.id.searchDeviceImageView2);
        drawable = themeDrawables.getTopicDrawable(mContext.getResources().getDrawable(R.drawable.add_radar_upper2));
        radarUpperImageView2.setImageDrawable(drawable);

        timeOutShowDeviceText = secondStepView.findViewById(R.id.timeOutShowDevice);
        addDeviceTipText = secondStepView.findViewById(R.id.addDeviceTip);
        addDeviceNumText = secondStepView.findViewById(R.id.addDeviceNum);

        deviceListView = secondStepView.findViewById(R.id.deviceListView);
        secondCancelButton = secondStepView.findViewById(R.id.cancelButton2);
        secondCancelButton.setOnClickListener(this);

        errorTitleText = errorView.findViewById(R.id.errorTitle);
        errorMessageText = errorView.findViewById(R.id.errorMessage);
        thirdCancelButton = errorView.findViewById(R.id.cancelButton3);
        thirdCancelButton.setOnClickListener(this);

        deviceList = new ArrayList<>();

        deviceListView.setLayoutManager(new LinearLayoutManager(this));
        deviceListView.addItemDecoration(new DividerItemDecorationWithTopNoBottom(this, LinearLayout.VERTICAL, DensityUtil.dp2px(15.0F)));
        deviceAdapter = new DeviceManageAdapter(mAppContext, deviceList,this);
        deviceListView.setAdapter(deviceAdapter);
        // 倒计时消息处理
        handler = new Handler(this);
        vicenterModel = new DeviceJoiner(mAppContext);
        deviceListener = new AddDeviceListener();
        vicenterModel.setListener(deviceListener);

        // 给AppBarLayout添加滚动监听器
        setupAppBarListener();

        // 初始化权限.
        initAuthorityCallback();
    }

    /**
     * 设置AppBarLayout滚动监听器,实现动画效果
     */
    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 计算偏移量,实现搜索时的动画效果
                int maxTranslation = (int) (verticalOffset * 0.2f);
                if (maxTranslation < -marginOffset) {
                    maxTranslation = -marginOffset;
                }
                float scale = verticalOffset * 0.2f / marginOffset + 1f;
                if (scale < 0.7f) {
                    scale = 0.7f;
                }
                MyLogger.aLog().d("scrollX:" + maxTranslation);
                MyLogger.aLog().d("scale:" + scale);
                searchDeviceView.setTranslationX(maxTranslation);
                searchDeviceView.setScaleX(scale);
                searchDeviceView.setScaleY(scale);
                // The count text moves 1.3 times the shift sideways and the same shift upward,
                // while the tip text moves up by the full offset.
                addDeviceNumText.setTranslationX(1.3f* maxTranslation ) ;
                addDeviceNumText.setTranslationY(maxTranslation);
                addDeviceTipText.setTranslationY(verticalOffset);
            }
        });
    }


    /**
     * 启动设备搜索
     */
    private void startDeviceSearch(String hubUid, boolean isNeedSplice) {
        // The listener is registered again before the single join request; the second argument is
        // handed straight to joinWithHubOnce.
        vicenterModel.setListener(deviceListener);
        vicenterModel.joinWithHubOnce(hubUid, isNeedSplice);
    }


    /**
     * 获取可授权设备列表，获取条件：
     * 1、和选中的设备是同房间
     * 2、和选中的设备都没有房间
     *
     * @return 可授权设备列表
     */
    private List<BaseAuthority> getAuthorizableDevices() {
        List<BaseAuthority> baseAuthorities = new ArrayList<>();
        // This local deviceList shadows the field. It holds the addable devices the DAO returns
        // for the current family and the selected MixPad, while the loop walks this.deviceList,
        // the devices found on screen.
        List<Device> deviceList = DeviceDao2.getInstance().queryAddableDevices(FamilyPrefs.getCurrentFamilyId(), true, selectedDevice);
        for (Device device : this.deviceList) {
            // A found device is skipped when the query returned null, when the device is not
            // contained in that result, or when ProductManager treats it as a controller type.
            if (deviceList == null || !deviceList.contains(device) || ProductManager.isControllerType(device)) {
                // 不在可授权列表里
            } else {
                String roomId = device.getRoomId();
                String mixpadRoomId = selectedDevice.getRoomId();
                // A device is kept when its non-empty room equals the MixPad's room, or when both
                // room ids are empty. For example, device room R1 with MixPad room R1 is kept, but
                // an empty device room with MixPad room R1 is not. selectedDevice must be non-null
                // here, which holds on the only path that calls this method.
                if ((!StringUtil2.isEmpty(roomId) && roomId.equals(mixpadRoomId)) || StringUtil2.isEmpty(roomId) && StringUtil2.isEmpty(mixpadRoomId)) {
                    BaseAuthority baseAuthority = new BaseAuthority();
                    baseAuthority.objId = device.getDeviceId();
                    // Each kept device is sent with its device id and an isAuthorized value of 1.
                    baseAuthority.isAuthorized = 1;
                    baseAuthorities.add(baseAuthority);

                }
            }
        }

        return baseAuthorities;
    }

    /**
     * 初始化权限回调
     */
    private void initAuthorityCallback() {
        // Any authority result ends the screen, and event.getResult() is only logged. With the
        // title extra the screen finishes; in the MixPad flow finishAddFlow runs; otherwise
        // MainActivity is opened.
        authorityCallback = new AuthorityOperation() {
            @Override
            public void onRequestResult(BaseEvent event, List<BaseAuthority> authorityList) {
                MyLogger.aLog().d("ModifyAuthorityResult:" + event.getResult());
                if (getIntent().getStringExtra("deviceNameTitle") != null) {
                    // 完成添加
                    finish();
                } else {
                    if (isFromAddMixpad) {
                        finishAddFlow();
                    } else {
                        // 进入主界面
                        navigateToMain();
                    }
                }
            }
        };
    }

    /**
     * 显示添加搜索结果
     */
    private void showAddResult() {
        // Reached when the countdown runs out. stopAdding first ends joining and stops the radars.
        // An empty deviceList then shows the error panel with the generic failure text; otherwise
        // the list panel stays and its header switches to a success icon and a count line.
        MyLogger.kLog().d();
        stopAdding();
        if (deviceList.isEmpty()) {
            firstStepView.setVisibility(View.GONE);
            secondStepView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorTitleText.setText(R.string.device_add_fail_title);
            errorMessageText.setText(R.string.device_add_fail_content);
        } else {
            // 更换UI
            radarBgImageView2.setVisibility(View.GONE);
            radarUpperImageView2.setImageResource(R.drawable.add_confirm_big);
            // A non-empty topic colour setting replaces the plain confirm image with the theme's
            // success icon.
            if(!StringUtil2.isEmpty(AppSettingUtil.getTopicColor())){
                // 设置主题样式
                radarUpperImageView2.setImageDrawable(ThemeDrawables.getInstance().getSuccessIcon(mContext));
            }
            addDeviceNumText.setVisibility(View.GONE);
            addDeviceTipText.setVisibility(View.GONE);
            timeOutShowDeviceText.setVisibility(View.VISIBLE);
            // The count is passed as text, so three found devices fill the format with "3".
            timeOutShowDeviceText.setText(String.format(getString(R.string.device_add_finish_content), "" + deviceList.size()));
        }
    }

    /**
     * 刷新选中的设备
     */
    private void refreshSelectedDevice() {
        // This skips the refresh when there is no selection (-1) or when the list has shrunk since
        // the row was tapped. For example, position 4 with three devices left is ignored.
        if (selectedPosition != -1 && deviceList.size() > selectedPosition) {
            Device device = deviceList.get(selectedPosition);
            // The row is replaced with a fresh DAO copy so that changes made on the device screen
            // show; if the DAO no longer has the device, the old entry stays.
            device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (device != null) {
                deviceList.set(selectedPosition, device);
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Synchronized like onRefresh, since both remove from deviceList through an iterator; a null
     * id or an empty list returns early.
     */
    private synchronized void removeDisabledDevice(String deviceId) {
        if (deviceId == null) {
            return;
        }
        if (CollectionUtils.isEmptyCollection(deviceList)) {
            return;
        }
        Iterator<Device> iterator = deviceList.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            // Matching ignores case and removes every entry with that id, not just the first.
            if (device.getDeviceId().equalsIgnoreCase(deviceId)) {
                iterator.remove();
            }
        }
        deviceAdapter.setDevices(deviceList);
        addDeviceNumText.setText(String.format(getString(R.string.vicenter_add_search_device_success), "" + deviceList.size()));
        // The finish line is rewritten only when it is showing, which is after showAddResult has
        // run on a non-empty list.
        if (timeOutShowDeviceText.getVisibility() == View.VISIBLE) {
            timeOutShowDeviceText.setText(String.format(getString(R.string.device_add_finish_content), "" + deviceList.size()));
        }

    }

    /**
     * Receives the joiner's callbacks; the handlers that change views first return if the activity
     * is finishing or destroyed.
     */
    private class AddDeviceListener implements DeviceJoiner.JoinListener {

        @Override
        public void onOpened() {
            isAddingDevice = true;
            MyLogger.kLog().d();
        }

        @Override
        public void onClosed() {
            isAddingDevice = false;
            MyLogger.kLog().d();
            // Closing drops any pending countdown tick as well, so the timer no longer reaches
            // showAddResult.
            cancelPendingMessages();
        }

        @Override
        public void onStatusChanged(int time) {
            // Only logs the remaining time; the countdown on this screen is driven by
            // handleMessage, not by this callback.
            MyLogger.commLog().d("onTimeRemaining()-time:" + time);
            if (isFinishingOrDestroyed()) {
                return;
            }
        }

        @Override
        public void onError(int errorCode) {
            MyLogger.commLog().e("onError()-errorCode:" + errorCode + ",thread:" + Thread.currentThread());
            if (isFinishingOrDestroyed()) {
                return;
            }
            // Switches to the error panel with the message looked up for the code, then ends
            // joining. handleMessage also comes here with code 10319 when a tick finds no network.
            firstStepView.setVisibility(View.GONE);
            secondStepView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorTitleText.setText(R.string.device_add_fail_title);
            errorMessageText.setText(ErrorMessages.getServerErrorMessage(mAppContext, errorCode));

            stopAdding();
        }

        @Override
        public void onDeviceFound(Device device) {
            MyLogger.commLog().d("onNewDevice()-device:" + device);
            if (isFinishingOrDestroyed()) {
                return;
            }
            // The filters run in order, and each one drops the report by returning: the
            // isType107OrSub check, type 144, type 590 outside two listed models, null, and a
            // hidden descriptor.
            if (ProductManager.isType107OrSub(device)) {
                return;
            }
            // 不显示类型144的设备
            if (device != null && device.getDeviceType() == 144) {
                return;
            }
            // 类型590的设备只显示指定型号
            if (device != null && device.getDeviceType() == 590 && !device.getModel().equals("5b610c68e56942fba5909485102d664b") && !device.getModel().equals("0ce73b942da448a8ba466dd4e8654040")) {
                return;
            }
            if (device == null) {
                return;
            }
            if (device != null) {
                // 非指定型号的设备，描述器标记为隐藏时不显示
                if (!device.getModel().equals("5b610c68e56942fba5909485102d664b") && !device.getModel().equals("0ce73b942da448a8ba466dd4e8654040") && !device.getModel().equals("0000000867")) {
                    // For models outside the three listed, a descriptorHidden value of "on" stored
                    // under the device id hides the device.
                    String descriptorHidden = ObjectModelPropertyMap.descriptorHidden.getObjectValue(device.getDeviceId());
                    if (descriptorHidden != null && descriptorHidden.equals("on")) {
                        return;
                    }
                }
            }
            // 同一地址下须有两个设备，取其中类型19的设备显示
            if (device != null && ProductManager.isModelE1b7(device)) {
                // Exactly two records must share the uid and extended address. The one of type 19
                // replaces the reported device; if neither is type 19, the reported device is
                // kept.
                List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr());
                if (devices == null || devices.size() != 2) return;
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).getDeviceType() == 19) {
                        device = devices.get(i);
                        break;
                    }
                }
            }
            // 类型64的设备只在endpoint为17且同地址下有18个设备时显示，取其中第二个
            if (device != null && device.getDeviceType() == 64) {
                MyLogger.jLog().d(device);
                if (device.getEndpoint() != 17)
                    return;
                // Type 64 is listed only from an endpoint-17 report and only when the query
                // returns exactly 18 records; the record at index 1 is the one shown.
                List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr(), true);
                if (devices == null || devices.size() != 18) return;
                device = devices.get(1);
            }
            // 类型104的设备只在endpoint为16时显示，取同地址下endpoint为0的设备
            if (device != null && device.getDeviceType() == 104) {
                MyLogger.jLog().d(device);
                if (device.getEndpoint() != 16)
                    return;
                // An endpoint-16 report is swapped for the endpoint-0 record at the same address;
                // any other endpoint, or a missing endpoint-0 record, drops it.
                device = DeviceDao2.getInstance().findByUidExtAddrEndpoint(device.getUid(), device.getExtAddr(), 0);
                if (device == null)
                    return;
            }
            String deviceId = device.getDeviceId();
            if (StringUtil2.isEmpty(deviceId)) {
                return;
            }
            boolean isExist = false;
            int position = -1;
            // The scan stops at the first hit. A matching id replaces that entry in place and
            // marks it as existing; otherwise the first entry that DeviceIconUtil says has the
            // same icon is marked for removal. For example, with list [X, Y] and a new device
            // sharing Y's icon but not X's, Y is removed and the new device is appended, giving
            // [X, new].
            for (int i = 0; i < deviceList.size(); i++) {
                Device d = deviceList.get(i);
                if (deviceId.equals(d.getDeviceId())) {
                    isExist = true;
                    deviceList.set(i, device);
                    break;
                } else {
                    if (DeviceIconUtil.isSameIcon(device, d)) {
                        position = i;
                        break;
                    }
                }
            }

            if (position >= 0) {
                try {
                    deviceList.remove(position);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    MyLogger.commLog().e(exception);
                }
            }

            // A repeat report only refreshes the adapter; the count text and the panels stay as
            // they are.
            if (isExist) {
                deviceAdapter.setDevices(deviceList);
                MyLogger.commLog().w("onNewDevice()-已经接收到此设备入网请求:" + device);
                return;
            }
            // A new device is appended, the count is updated and the list panel is shown.
            // startRadarAnimations then runs again while that panel is visible.
            deviceList.add(device);

            deviceAdapter.setDevices(deviceList);
            addDeviceNumText.setText(String.format(getString(R.string.vicenter_add_search_device_success), "" + deviceList.size()));
            firstStepView.setVisibility(View.GONE);
            secondStepView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            startRadarAnimations();
        }


        @Override
        public void onFinish() {//超时
            MyLogger.commLog().d("onRequestTimeout()");
            if (isFinishingOrDestroyed()) {
                return;
            }
        }

        @Override
        public void onCameraFound(CameraInfo cameraInfo) {

        }
    }

    @Override
    public void onClick(View v) {
        MyLogger.kLog().d(v);
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            // Settings views in the rows carry their Device and position as tags. The position is
            // kept so that onActivityResult and onResume can refresh that row.
            case R.id.set_tv:
                Device device = (Device) v.getTag(R.id.tag_device);
                selectedPosition = (int) v.getTag(R.id.tag_position);
                ActivityTool.openDevice(this, device);
                break;
            case R.id.cancelButton1:
                if (isFromAddMixpad) {
                    finishAddFlow();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.cancelButton2:
                // With found devices, having no selected MixPad and no title extra opens
                // MainActivity. A selected device that passes isPlainDevice sends the authority
                // request and returns, leaving the exit to authorityCallback. Every other case,
                // including an empty list, ends in super.onBackPressed, which bypasses this
                // class's onBackPressed.
                if (!deviceList.isEmpty()) {
                    if (selectedDevice==null){
                        if (getIntent().getStringExtra("deviceNameTitle") != null) {
                            // 完成添加
                            MyLogger.wlog().i("从子设备页面跳转过来开组网完成");
                        }else {
                            navigateToMain();
                        }
                    }else if (DeviceSupportUtil.isPlainDevice(selectedDevice)) {
                        authorityCallback.sendDeleteRequest(selectedDevice.getUid(), FamilyHelper.getCurrentFamilyId(), 1, getAuthorizableDevices());
                        return;
                    }
                }
                super.onBackPressed();
                break;
            case R.id.cancelButton3:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case COUNTDOWN_MSG:
                // Each tick holds the seconds left in arg1 and queues the next tick one second
                // later with one less; when arg1 is 0, the computed -1 ends the chain and shows
                // the result. A tick that finds no network clears the queue and reports error
                // 10319 through the listener instead.
                int lastSeconds = msg.arg1 - 1;
                MyLogger.kLog().d("last time " + lastSeconds + " s");
                if (lastSeconds >= 0) {
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        cancelPendingMessages();
                        if (deviceListener != null) {
                            deviceListener.onError(10319);
                        }
                        return false;
                    }
                    Message countdownMsg = handler.obtainMessage(COUNTDOWN_MSG);
                    countdownMsg.arg1 = lastSeconds;
                    handler.sendMessageDelayed(countdownMsg, 1000);
                } else {
                    showAddResult();
                }
                break;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including cancellation, just refreshes the last opened row; when
        // no data comes back, the id read from it is left empty.
        if (resultCode == RESULT_DISABLE_DEVICE) {
            String deviceId = "";
            if (data != null) {
                deviceId = data.getStringExtra(EXTRA_DISABLE_DEVICE_ID);
            }
            removeDisabledDevice(deviceId);
        } else {
            refreshSelectedDevice();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with found devices also sends the server-reload notice and opens MainActivity
        // before this screen finishes.
        if (!deviceList.isEmpty()) {
            BroadcastNotifier.noticeLoadServer();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee);
        firstStepView = findViewById(R.id.view1);
        secondStepView = findViewById(R.id.view2);
        errorView = findViewById(R.id.view3);
        // The flag is static and outlives instances, so it is reset before the first refresh
        // events arrive.
        isDeviceListEnabled = true;
        init();
        // init must have created vicenterModel, deviceListener and handler before the search and
        // the countdown start.
        startDeviceSearch(familyId, true);
        startAdding();
        startRadarAnimations();
    }

    @Override
    protected void onDestroy() {
        // Joining is ended and pending ticks are dropped before the activity is torn down.
        stopAdding();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 界面刷新监听；
     */
    @Override
    protected synchronized void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Pruning runs only when it is enabled, when the event names the device table and when the
        // list has devices. A device is removed when the DAO no longer has it and isTypeInRange is
        // false for it; the adapter and count change only when something was removed.
        if (isDeviceListEnabled && event != null && event.tableNames.contains("device") && !CollectionUtils.isEmptyCollection(deviceList)) {
            Iterator<Device> iterator = deviceList.iterator();
            boolean isRefreshList = false;
            while (iterator.hasNext()) {
                Device temp = iterator.next();
                Device d = DeviceDao2.getInstance().findByDeviceId(temp.getDeviceId());
                if (d == null && !ProductManager.getInstance().isTypeInRange(temp)) {
                    iterator.remove();
                    isRefreshList = true;
                }
            }
            if (isRefreshList) {
                deviceAdapter.setDevices(deviceList);
                addDeviceNumText.setText(String.format(getString(R.string.vicenter_add_search_device_success), "" + deviceList.size()));
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The re-enable runnable sits on the same handler as the ticks, so cancelPendingMessages
        // or stopAdding within those 3 s also drops it and the flag stays false.
        if (!isDeviceListEnabled && !isFinishing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDeviceListEnabled = true;
                }
            }, 3000);
        }
        refreshSelectedDevice();
    }


    /**
     * 倒计时
     */

    private void scheduleCountdown() {
        // Only the first tick is queued here, one second from now; handleMessage continues the
        // chain.
        Message countdownMsg = handler.obtainMessage(COUNTDOWN_MSG);
        countdownMsg.arg1 = COUNTDOWN_SECONDS;
        handler.sendMessageDelayed(countdownMsg, 1000);
    }

    /**
     * 开始雷达动画
     */
    private void startRadarAnimations() {
        if (radarUpperImageView1 != null) {
            radarUpperImageView1.startAnimation(rotateAnim1);
        }

        if (radarUpperImageView2 != null) {
            radarUpperImageView2.startAnimation(rotateAnim2);
        }
    }

    private void startAdding() {
        // Queued ticks are removed first, so two countdown chains never run together.
        cancelPendingMessages();
        scheduleCountdown();
    }


    private void stopAdding() {
        // The flag, the ticks and the animations are cleared at once, while finishJoin(true) and
        // the listener removal are handed to a pool thread and finish after this method returns.
        isAddingDevice = false;
        cancelPendingMessages();
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                if (vicenterModel != null) {
                    vicenterModel.finishJoin(true);
                    vicenterModel.removeListener(deviceListener);
                }
            }
        });
        clearRadarAnimations();
    }

    /**
     * 停止雷达动画
     */
    private void clearRadarAnimations() {
        if (radarUpperImageView1 != null) {
            radarUpperImageView1.clearAnimation();
        }
        if (radarUpperImageView2 != null) {
            radarUpperImageView2.clearAnimation();
        }
    }

    // 取消所有未处理的Handler消息
    private void cancelPendingMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 进入{@link MainActivity}
     */
    private void navigateToMain() {
        List<String> uidList = new ArrayList<>();
        // 收集已添加设备所属主机的uid
        for (Device device : deviceList) {
            if (!uidList.contains(device.getUid())) {
                uidList.add(device.getUid());
            }
        }
        MyLogger.kLog().d("Notice load " + uidList + " hub(s) data");

        // Opens MainActivity on tab 0 with the isSwitchToDefalut extra set; this method does not
        // finish the current activity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tab", 0);
        intent.putExtra("isSwitchToDefalut", true);
        startActivity(intent);
    }

    private void finishAddFlow() {
        // The chosen MixPad is stored for the current family before the MixPad main page opens;
        // selectedDevice is passed to the router even when it is null. Every activity except
        // MainActivity is then finished.
        if (selectedDevice != null) {
            DeviceStatusPrefs.setSelectedMixpad(FamilyPrefs.getCurrentFamilyId(), selectedDevice.getDeviceId());
        }
        FlutterBoostRouter.getInstance().openMixPadMain(selectedDevice);
        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
    }

}
