/*
 * Connects to the inherited device over Bluetooth LE, animates a dot along a line while
 * connecting, and picks the next screen once scanning stops. onCreate reads the launch extras: the
 * next screen's class name, a force-upgrade flag and the caller's class name. It finishes at once
 * if the inherited device is null, and otherwise calls init and then connectBleDevice with the
 * device's Bluetooth address. The overridden base callbacks onDeviceFound, onScanStopped,
 * onConnectFailed and onConnectAborted drive what follows. When the caller is SmartLockActivity
 * and no next screen was given, onScanStopped runs a join-status query, which may lead to a hub
 * online-status query; each path ends by starting another activity and finishing this one.
 * forceUpgrade decides whether leaving by abort or back clears every activity except MainActivity.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ble.JoinStatusQueryRequest;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

import java.util.Map;

/**
 * Alarm Hub蓝牙连接验证
 *
 */
public class CommonBleConnectActivity extends BaseBleConnectActivity implements ProgressDialogFragment.OnCancelClickListener {

    /**
     * The track line and the moving dot; init tints both through ThemeDrawables when the inherited
     * fontColor is non-empty.
     */
    private ImageView lineImage;
    private ImageView pointImage;

    /**
     * Class name from the "activity_from" extra; only SmartLockActivity's name selects the
     * join-status branch in onScanStopped.
     */
    private String fromActivity;

    /**
     * Starts as the launching intent, so when onScanStopped reuses it to open targetClassName,
     * every incoming extra is forwarded along with "device".
     */
    private Intent targetIntent;
    /**
     * From the "type_to_when_connect" extra; empty means no explicit next screen, which changes
     * the routing in onScanStopped.
     */
    private String targetClassName;

    /**
     * True only when the "is_force_update" extra equals 1; it makes back and abort clear the stack
     * down to MainActivity.
     */
    private boolean forceUpgrade = false;

    /**
     * 点向左右移动的动画
     */
    private Animation translateAnimation;

    /**
     * 查询Hub在线状态
     */
    OnlineStatusRequest hubStatusQuery;
    private BaseRequest2 connectProcessor;

    /**
     * 查询BLE连接阶段
     */
    private JoinStatusQueryRequest bleConnector;
    private boolean isLaunched;


    /**
     * Runs once from onCreate, after the device check and before connectBleDevice, because
     * onDeviceFound starts translateAnimation on pointImage and needs both to exist.
     */
    private void init() {
        lineImage = (ImageView) findViewById(R.id.lineImageView);
        pointImage = (ImageView) findViewById(R.id.willingImageView);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

        if (!TextUtils.isEmpty(fontColor)) {
            Drawable lineImageDrawable = ThemeDrawables.getInstance().getTopicDrawable(mContext.getResources().getDrawable(R.drawable.line_white_horizontal_bg));
            Drawable pointImageDrawable = ThemeDrawables.getInstance().getTopicDrawable(mContext.getResources().getDrawable(R.drawable.point_bg));

            lineImage.setImageDrawable(lineImageDrawable);
            pointImage.setImageDrawable(pointImageDrawable);
        }

        // Moves the dot horizontally from the parent's left edge to 94% of its width, with no
        // vertical movement.
        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.94f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

        translateAnimation.setDuration(1000);
        // Infinite repeat with REVERSE makes the dot sweep right for 1000 ms, then back left for
        // 1000 ms, until clearAnimation is called.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        // Fresh WRAP_CONTENT params carry no layout rules, so any positioning rules set on the dot
        // in the XML layout no longer apply.
        RelativeLayout.LayoutParams pointLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pointImage.setLayoutParams(pointLayoutParams);
    }

    /**
     * 当报警器入网成功后，查询报警Hub在线状态
     */
    private void queryHubStatus() {
        // The request and its callback are created once and reused for later queries.
        if (hubStatusQuery == null) {
            hubStatusQuery = new OnlineStatusRequest() {

                @Override
                protected void onOnlineStatusResult(int result,
                                                    Map<String, Integer> hubOnlineStatuses) {
                    super.onOnlineStatusResult(result, hubOnlineStatuses);
                    hideLoadProgress();
                    MyLogger.kLog().w("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                    // Needs result 0 and a non-empty map. The first uid that is online (value 1)
                    // and is a hub opens BleDeviceConfig2Activity. For example, {A:0, B:1} with B
                    // a hub goes to config, while {A:0} or a failed query falls through to
                    // AddAlarmGateWayActivity.
                    if (result == 0 && CollectionUtil.isNotEmptyMap(hubOnlineStatuses)) {
                        for (Map.Entry<String, Integer> entry : hubOnlineStatuses.entrySet()) {
                            String uid = entry.getKey();
                            int online = entry.getValue();
                            if (online == 1 && ProductManager.isHubById(getApplicationContext(), uid)) {
                                // 当我们入网以后，查到Hub在线了，就直接修改我们的配置
                                ActivityNavigator.startDeviceActivity(CommonBleConnectActivity.this, BleDeviceConfig2Activity.class, device);
                                finish();
                                return;
                            }
                        }
                        ActivityNavigator.startDeviceActivity(CommonBleConnectActivity.this, AddAlarmGateWayActivity.class, device);
                        finish();
                    } else {
                        ActivityNavigator.startDeviceActivity(CommonBleConnectActivity.this, AddAlarmGateWayActivity.class, device);
                        finish();
                    }
                }
            };
        }
        // The reused request gets stopProcessResult before each new query for the current family.
        hubStatusQuery.stopProcessResult();
        hubStatusQuery.queryOnlineStatus(FamilyHelper.getCurrentFamilyId());
    }

    /**
     * Lazily builds one join-status request whose listener decides the next screen, then issues a
     * query. It is reached only from onScanStopped's SmartLockActivity branch with no target
     * class.
     */
    private void startBleProcess2() {
        if (bleConnector == null) {
            bleConnector = new JoinStatusQueryRequest();
            bleConnector.setListener(new JoinStatusQueryRequest.JoinStatusListener() {
                @Override
                public void onJoinStatus(int errorCode, int resultCode, int joinStatus) {
                    // The request is stopped as soon as any join-status answer arrives, before
                    // that answer is acted on.
                    bleConnector.stopRequest();
                    if (errorCode == 0) {
                        // joinStatus 1 goes straight to AddAlarmGateWayActivity. Any other status
                        // queries the hub when a special family device exists, or else opens the
                        // two-page add flow with the product type whose small icon URL matches
                        // "device_120_infrared_host.png".
                        if (joinStatus == 1) {
                            ActivityNavigator.startDeviceActivity(CommonBleConnectActivity.this, AddAlarmGateWayActivity.class, device);
                            finish();
                        } else {
                            if (DeviceTypeUtil.hasSpecialFamilyDevice()) {
                                // 报警器入网了以后，查询Hub是否在线
                                queryHubStatus();
                            } else {
                                AppProductTypeDao productTypeDao = new AppProductTypeDao();
                                AppProductType productType = productTypeDao.findBySmallIconUrlLike(getApplicationContext(),
                                        "device_120_infrared_host.png", 1);
                                Intent intent = new Intent(CommonBleConnectActivity.this, DeviceAddTwoPageActivity.class);
                                intent.putExtra("productType", productType);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        // A non-zero errorCode is handled like a failed Bluetooth connection,
                        // which also stops the dot animation.
                        onConnectFailed();
                    }
                }

                // SSID results are ignored on this screen.
                @Override
                public void onSetSsidResult(int errorCode,
                                            String deviceUid,
                                            int resultCode,
                                            int result) {
                }
            });
        }
        // Stopping before querying lets a repeated call restart the query on the same request
        // object.
        bleConnector.stopRequest();
        bleConnector.queryJoinStatus();
    }

    /**
     * Called from onStop only when the app is not in the foreground, so neither query keeps acting
     * in the background.
     */
    private void stopProcesses() {
        if (bleConnector != null) {
            bleConnector.stopRequest();
        }
        if (hubStatusQuery != null) {
            hubStatusQuery.stopProcessResult();
        }
    }

    /**
     * 判断是否需要返回首页
     *
     * @return false表示不需要
     */
    @Override
    protected boolean shouldReturnToMain() {
        MyLogger.hlog().i("是否是强制升级回到首页:" + forceUpgrade);
        // True only for force-upgrade launches, per the is_force_update extra read in onCreate.
        return forceUpgrade;
    }

    @Override
    protected void onConnectFailed() {
        super.onConnectFailed();
        // pointImage is still null if onCreate finished early, before init ran.
        if (pointImage != null) {
            pointImage.clearAnimation();
        }
    }

    @Override
    protected void onScanStopped() {
        super.onScanStopped();

        // Scan results arriving while the app is in the background are dropped, and no navigation
        // happens.
        if (!AppUtils.isAppInForeground2(getApplicationContext())) {
            MyLogger.hlog().e("不在前台，不处理");
            return;
        }
        // Null only when the activity was started without an intent; a new empty intent then
        // carries just the class name and "device".
        if (targetIntent == null) {
            targetIntent = new Intent();
        }
        //在当前页面连接智能锁,判断该界面是由哪个页面跳转,从而决定jump
        if (StringUtil2.isEmpty(fromActivity) || !fromActivity.equals(SmartLockActivity.class.getName())) {
            if (StringUtil2.isEmpty(targetClassName)) {
                MyLogger.wulog().i("here");
                setResult(RESULT_OK);
                finish();
            } else {
                MyLogger.wulog().i("here123");
                targetIntent.setClassName(CommonBleConnectActivity.this,
                        targetClassName);
                targetIntent.putExtra("device", device);
                startActivity(targetIntent);
                finish();
            }
        } else {
            MyLogger.wulog().i("wu123");
            // If the caller is SmartLockActivity, a missing target class triggers the join-status
            // check instead of simply closing.
            if(StringUtil2.isEmpty(targetClassName)) {
                startBleProcess2();
            } else {
                targetIntent.setClassName(CommonBleConnectActivity.this,
                        targetClassName);
                targetIntent.putExtra("device", device);
                startActivity(targetIntent);
                finish();
            }

        }

    }

    @Override
    protected void onDeviceFound() {
        super.onDeviceFound();
        // Assumes init has run; the dot starts sweeping once the device is found.
        pointImage.startAnimation(translateAnimation);
    }

    @Override
    protected void onConnectAborted() {
        super.onConnectAborted();
        // With forceUpgrade, every activity except MainActivity is finished first, so the user
        // lands on the main screen.
        if (forceUpgrade) {
            MyLogger.hlog().i("强制升级连接蓝牙失败，直接返回首页");
            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
        }
        finish();
    }

    /**
     * Cancelling the progress dialog has no effect here.
     */
    @Override
    public void onCancelClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Does not call super; it takes the same exit as onConnectAborted, including clearing the
        // stack on force upgrade.
        if (forceUpgrade) {
            MyLogger.hlog().i("强制升级连接蓝牙取消，直接返回首页");
            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
        }
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        // The navigation bar's left button behaves exactly like the system back key.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_connect);
        // Extras must be read before the device check and init, because later callbacks depend on
        // these fields.
        targetIntent = getIntent();
        targetClassName = getIntent().getStringExtra("type_to_when_connect");
        if (targetIntent != null) {
            // Without the extra, forceUpgrade keeps its default of false.
            if (targetIntent.hasExtra("is_force_update")) {
                forceUpgrade = targetIntent.getIntExtra("is_force_update", 0) == 1;
            }
            fromActivity = targetIntent.getStringExtra("activity_from");
        }
        if (device == null) {
            MyLogger.hlog().e("the device is null");
            finish();
            return;
        }
        init();
        // The connection is started only after init, since callbacks from it touch pointImage and
        // translateAnimation.
        connectBleDevice(device.getBlueExtAddr());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every outstanding request and the animation, so no callback navigates after the
        // activity is gone.
        if (connectProcessor != null) {
            connectProcessor.stopProcessResult();
            connectProcessor = null;
        }
        if (pointImage != null) {
            pointImage.clearAnimation();
        }
        if (bleConnector != null) {
            bleConnector.stopRequest();
        }
        BaseRequest2.stopRequests(hubStatusQuery);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against resuming without a device, since every later step passes device on.
        if (device == null) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The scanner is always released on stop, but the queries are stopped only when
        // isAppInForeground2 reports the app as backgrounded.
        releaseBleScanner();
        if (!AppUtils.isAppInForeground2(getApplicationContext())) {
            stopProcesses();
        }
    }

}
