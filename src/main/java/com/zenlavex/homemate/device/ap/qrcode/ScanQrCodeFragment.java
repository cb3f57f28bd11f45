/*
 * Shows a QR code that carries the Wi-Fi SSID and password, the Base64 family ID and the session
 * ID, then waits up to 90 seconds for the scanned device to bind. Arguments read in onCreate feed
 * initView, which builds the JSON payload and the bitmap. Ticking the checkbox enables Next, which
 * swaps to the connecting group and starts a once-a-second countdown driven by CountdownHandler.
 * Bind results arrive through EventBus: a success leads to DeviceSettingActivity once the device
 * is in the local database, and an already-bound answer starts a bind-status query whose outcome
 * leads to ApBindTipsFragment. remainingSeconds, boundUid, boundModel, tipsMessage and
 * hubAlreadyBound carry state between these paths.
 */
package com.zenlavex.homemate.device.ap.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.ap.v2.ApBindTipsFragment;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.qrcode.QrCodeImages;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScanQrCodeFragment extends NewBaseFragment {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.ivQrcode)
    ImageView ivQrcode;
    @BindView(R.id.ivQrcodeLarge)
    ImageView ivQrcodeLarge;
    @BindView(R.id.tvQrCodeTips)
    TextView tvQrcodeTips;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.nextButton)
    Button nextButton;
    @BindView(R.id.cancelButton)
    Button cancelButton;
    @BindView(R.id.pointImageView)
    ImageView pointImageView;
    @BindView(R.id.countdownText)
    TextView countdownText;
    @BindView(R.id.groupQrcodeShow)
    Group groupQrcodeShow;
    @BindView(R.id.groupConnecting)
    Group groupConnecting;

    private String wifiName;
    private String wifiPassword;
    private String deviceTypeName;
    private AppProductType productType;
    private String addScheme;       // 用于标记是什么品类的直连设备

    /**
     * Assigned only when the timeout dialog is built. onResume treats null as "the countdown ended
     * but the dialog was never shown".
     */
    CustomizeDialog timeoutDialog;

    private static final int COUNTDOWN_SECONDS = 90;
    private CountdownHandler countdownHandler;
    /**
     * Starts at COUNTDOWN_SECONDS and only ever decreases. Any smaller value means Next was
     * pressed and the countdown has begun, which is what onBackPressed checks.
     */
    private int remainingSeconds = COUNTDOWN_SECONDS;


    /**
     * Calls tickCountdown each time a delayed empty message is delivered. It holds the fragment
     * through a WeakReference, so queued messages do not keep the fragment strongly reachable.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<ScanQrCodeFragment> fragmentRef;

        public CountdownHandler(WeakReference<ScanQrCodeFragment> ref) {
            this.fragmentRef = ref;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            fragmentRef.get().tickCountdown();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Built in onCreate, so the no-argument Handler binds to the main thread's Looper and
        // every tick runs on the UI thread.
        countdownHandler = new CountdownHandler(new WeakReference<>(this));
        readArguments();
    }

    /**
     * If there is no argument Bundle, every field stays null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        wifiPassword = bundle.getString("password");
        wifiName = bundle.getString("ssid");
        deviceTypeName = bundle.getString("deviceTypeName");
        productType = (AppProductType) bundle.getSerializable("productType");
        addScheme = bundle.getString("add_device_scheme");
        // The password is replaced by a fixed mask in the log, while the other values are logged
        // as read.
        MyLogger.commLog().d(String.format("wifiName:%s, wifiPwd:%s, deviceTypeName:%s, scheme:%s ",
                wifiName, "***", deviceTypeName, addScheme));
    }


    @Override
    protected View createContentView() {
        // Inflating and binding happen only on the first call. Later calls return the same views,
        // with their listeners already attached.
        if (rootView == null) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.activity_p20_pro_scan_qrcode_config, null);
            ButterKnife.bind(this, rootView);
            initView();
        }
        return rootView;
    }

    private void initView() {
        navigationBar.setCenterTitleText(StringUtils.getString(R.string.add) + deviceTypeName);
        tvQrcodeTips.setText(R.string.p20_add_tips_3);
        checkBox.setText(R.string.p20_add_tips_3_check);
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.check_box);
        drawable.setBounds(0, 0, DensityUtil2.dpToPx(16), DensityUtil2.dpToPx(16));
        checkBox.setButtonDrawable(drawable);
        // Next stays disabled until isHearSoundChecked receives a checked state.
        nextButton.setEnabled(false);

        try {
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            // The family ID is encoded as UTF-8 and then Base64. trim drops the line break that
            // Base64.DEFAULT appends.
            String familyIdBase64 = Base64.encodeToString(currentFamilyId.getBytes("UTF-8"), Base64.DEFAULT).trim();
            String sessionId = SessionPrefs.getSessionId(mAppContext);
            MyLogger.commLog().d("currentFamilyId: " + currentFamilyId + ", base64FamilyId: " + familyIdBase64);
            // For an SSID of a"b and a password of p\q, the payload becomes {"SSID":"a\"b",
            // "PWD":"p\\q", ...}. If wifiName is null, escapeJson returns null and string
            // concatenation writes the text null.
            String qrcodeContent = "{\"SSID\":\"" + escapeJson(wifiName) + "\", \"PWD\":\"" + escapeJson(wifiPassword) + "\", \"familyID\":\"" + familyIdBase64 + "\", \"sessionID\":\"" + sessionId + "\"}";
            MyLogger.commLog().d("qrCodeContent length: " + qrcodeContent.length());
            // 基于qrcodeContent生成二维码的bitmap
            showQrCode(qrcodeContent);
        } catch (UnsupportedEncodingException e) {
            // Only getBytes can raise this. In that case no QR code is shown, but the click
            // listeners below are still attached.
            e.printStackTrace();
        }

        // Every click is routed to this fragment's onClick, which switches on the view ID.
        nextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ivQrcode.setOnClickListener(this);
        ivQrcodeLarge.setOnClickListener(this);
    }

    // 转义JSON字符串中的反斜杠和引号
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again. For example, x"y becomes x\"y and a\b becomes a\\b.
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @OnCheckedChanged(R.id.checkBox)
    public void isHearSoundChecked(CompoundButton button, boolean checked) {
        // Unticking the box disables Next again.
        nextButton.setEnabled(checked);
    }

    @Override
    public boolean onBackPressed() {
        if (remainingSeconds != COUNTDOWN_SECONDS) {
            // 已经后台配网了，再点击返回，不能往回切换到上一步
            return true;
        }
        // Before the countdown starts, back handling falls through to the base class.
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.nextButton:
                // 显示倒计时
                groupQrcodeShow.setVisibility(View.GONE);
                groupConnecting.setVisibility(View.VISIBLE);
                startPointAnimation();
                // Calling tickCountdown directly shows 90 at once. Each later tick is then posted
                // by tickCountdown itself.
                tickCountdown();
                break;
            case R.id.cancelButton:
                // Also reached from the timeout dialog's button, through onClick(cancelButton).
                requireActivity().finish();
                break;
            case R.id.ivQrcode:
                // 显示大图
                ivQrcodeLarge.setVisibility(View.VISIBLE);
                break;
            case R.id.ivQrcodeLarge:
                // 隐藏大图
                ivQrcodeLarge.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * boundUid is set by bind events, and boundModel by the already-bound event, which forwards it
     * to the tips page. tipsMessage holds a message until the fragment is resumed. hubAlreadyBound
     * switches the periodic check from jumping to settings to retrying the tips.
     */
    String boundUid;
    String boundModel;
    String tipsMessage;
    boolean hubAlreadyBound;

    /**
     * Trace: the first call shows 90 and decrements to 89. The bind check runs whenever the
     * decremented value is a multiple of 4 (88, 84, ... 4, 0). The call that shows 1 decrements to
     * 0, runs a check and posts one more tick, and that final tick takes the timeout branch.
     */
    private void tickCountdown() {


        if (remainingSeconds > 0) {
            countdownText.setText(getString(R.string.device_connecting_tips, remainingSeconds));
            remainingSeconds--;

            // 每4秒检查一次
            if (remainingSeconds % 4 == 0) {
                if (hubAlreadyBound) {
                    // 设备已被绑定，显示提示
                    if (tipsMessage != null) retryTipsWithMessage();
                } else {
                    // 判断设备是否已经绑定，如果是则跳转设置页面
                    jumpToSettingIfBound();
                }
            }
            // Each tick posts the next one 1000 ms later. Once remainingSeconds reaches 0, nothing
            // more is posted and the loop ends.
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // 配网超时，还是没有搜索到设备，弹出超时弹窗
            stopPointAnimation();
            // 页面可见时才弹出超时弹窗
            if (isVisible()) {
                // When the page is not visible, timeoutDialog stays null, so onResume shows the
                // dialog later.
                showConnectTimeoutDialog();
            }
        }
    }

    /**
     * 跳转到tips提示页面，显示msg信息
     */
    private void gotoTipsFragment(String msg) {
        // 页面不在前台时先保存提示信息
        if (!isResumed()) {
            tipsMessage = msg;
            return;
        }
        MyLogger.ylog().i("gotoTipsFragment: " + msg + "," + boundModel);
        Bundle bundle = new Bundle();
        setData(bundle);
        Fragment fragment = new ApBindTipsFragment();
        bundle.putString("tips", msg);
        bundle.putString("model", boundModel);
        fragment.setArguments(bundle);
        // The tips fragment replaces the content and this fragment is removed.
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved.
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragment, ApBindTipsFragment.class.getSimpleName())
                .remove(this)
                .commitAllowingStateLoss();
    }

    /**
     * Shows a single-button dialog. The button dismisses it and then finishes the activity through
     * the cancel path.
     */
    private void showConnectTimeoutDialog() {
        timeoutDialog = new CustomizeDialog(requireActivity());
        String title = getString(R.string.ap_bind_connect_fail_title);
        String message = getString(R.string.connecting_velravik_camera_timeout_tips);
        timeoutDialog.setDialogTitleText(title);
        timeoutDialog.showSingleBtnDialog(message, false, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                timeoutDialog.dismiss();
                onClick(cancelButton);
            }
        });
    }

    private void startPointAnimation() {
        if (pointImageView != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_0_to_360_slow);
            // The linear interpolator keeps the rotation at a constant speed.
            animation.setInterpolator(new LinearInterpolator());
            pointImageView.startAnimation(animation);
        }
    }

    private void stopPointAnimation() {
        if (pointImageView != null) {
            pointImageView.clearAnimation();
        }
    }

    private void showQrCode(String content) {
        try {
            // The size is 300 dp converted to pixels; at density 3.0 that is 900 px. The same
            // bitmap fills both the small and the enlarged image. If creation fails, the trace is
            // printed and both images stay empty.
            Bitmap bitmap = QrCodeImages.createQrCode(content, (int) ((300 * getResources().getDisplayMetrics().density)));
            ivQrcode.setImageBitmap(bitmap);
            ivQrcodeLarge.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备绑定结果的处理
     * - 绑定成功，跳转设备设置页面
     * - 设备已被绑定，查询绑定状态，判断是设备绑定了相同账号还是不同账号
     */
    public final void onEventMainThread(DeviceBindEvent deviceBindEvent) {
        MyLogger.ylog().i("绑定设备结果: " + new com.rich.gson.Gson().toJson(deviceBindEvent));
        if (deviceBindEvent.getCmd() == 48) {
            // 绑定设备
            if (deviceBindEvent.getResult() == 0) {
                // 绑定成功
                boundUid = deviceBindEvent.getUid();
                // 跳转设置页面
                jumpToSettingIfBound();
            } else if (deviceBindEvent.getResult() == 27) {
                // 设备已经被绑定了
                if (!TextUtils.isEmpty(deviceBindEvent.getUid())) {
                    hubAlreadyBound = true;
                    boundUid = deviceBindEvent.getUid();
                    boundModel = deviceBindEvent.getModel();
                    List<String> uidList = new ArrayList<>();
                    uidList.add(deviceBindEvent.getUid());

                    // 查询绑定状态
                    BindStatusQuery bindStatusQuery = new BindStatusQuery(requireActivity());
                    bindStatusQuery.setCallback(new BindStatusQuery.BindStatusCallback() {
                        @Override
                        public void onQueryHubBindStatus(int result, List<HubBindStatus> hubBindStatusList) {
                            // The query answers asynchronously, so the callback returns early if
                            // the fragment is detached or its BaseActivity is finishing.
                            FragmentActivity activity = getActivity();
                            if (activity == null) return;
                            if (activity instanceof BaseActivity) {
                                BaseActivity baseActivity = (BaseActivity) activity;
                                if (baseActivity.isFinishingOrDestroyed()) return;
                            }
                            MyLogger.ylog().i("onQueryHubBindStatus: " + result);
                            MyLogger.ylog().i("onQueryHubBindStatus: " + new com.rich.gson.Gson().toJson(hubBindStatusList));
                            if (result == 0) {
                                // If the result is non-zero or the list is null or empty, nothing
                                // happens. Only the first entry of the list is used.
                                if (hubBindStatusList != null && hubBindStatusList.size() > 0) {
                                    // 有绑定状态
                                    String userId = hubBindStatusList.get(0).getUserId();
                                    String familyId = hubBindStatusList.get(0).getFamilyId();
                                    String currentUserId = UserAccountPreferences.getCurrentUserId(requireActivity());
                                    String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
                                    MyLogger.ylog().d("userId:" + userId + ",currentUserId:" + currentUserId);
                                    String alreadyFamilyName = "";
                                    // A family name is filled in only when the device belongs to
                                    // the current user in a different family that FamilyDao knows.
                                    // Otherwise the formatted message receives an empty name.
                                    if (!StringUtil2.isEmpty(userId) && userId.equals(currentUserId) && !StringUtil2.isEmpty(familyId) && !familyId.equals(currentFamilyId)) {
                                        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
                                        if (family != null) {
                                            alreadyFamilyName = family.getFamilyName();
                                        }
                                    } else {
                                        alreadyFamilyName = "";
                                    }
                                    // The checks run in order: same family, then same user, then
                                    // another account. A family match gives device_binded
                                    // whichever user owns it. The first two branches keep their
                                    // text in tipsMessage so the countdown can retry them. The
                                    // third keeps its text only if the fragment is not resumed.
                                    if (currentFamilyId.equals(familyId)) {
                                        // 当前位于相同的家庭
                                        tipsMessage = StringUtils.getString(R.string.device_binded);
                                        retryTipsWithMessage();
                                    } else if (currentUserId.equals(userId)) {
                                        tipsMessage = String.format(StringUtils.getString(R.string.binded_other_family), alreadyFamilyName);
                                        retryTipsWithMessage();
                                    } else {
                                        gotoTipsFragment(StringUtils.getString(R.string.add_hub_added_by_other_account));
                                    }
                                }
                            }
                        }
                    });
                    bindStatusQuery.queryBindStatus(uidList);
                }
            }
        }
    }

    /**
     * Does nothing once hubAlreadyBound is set. When the uid's device is found in the local
     * database, it stops the animation and the ticks, opens the settings page and finishes the
     * activity. The family-data reload is reported whenever boundUid is non-empty, even if the
     * device is not found yet.
     */
    public void jumpToSettingIfBound() {
        if (!hubAlreadyBound) {
            MyLogger.ylog().i("checkAndJumpToSetting: " + boundUid);
            if (!TextUtils.isEmpty(boundUid)) {
                Device device = DeviceDao2.getInstance().findLatestByUidAppDevice(boundUid);
                MyLogger.ylog().i("绑定的设备: " + device);
                if (device != null) {
                    // 1. 停止当前页面的运动动画
                    // 2. 跳转到设备设置页面
                    stopPointAnimation();
                    // Clearing pending ticks stops the countdown, so the timeout dialog cannot
                    // appear after the jump.
                    countdownHandler.removeCallbacksAndMessages(null);
                    Intent intent = new Intent(requireActivity(), DeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("deviceTypeName", deviceTypeName);
                    startActivity(intent);
                    requireActivity().finish();
                }
                FlutterFamilyReporter.reportFamilyDataReload();
            }
        }
    }

    public void retryTipsWithMessage() {
        // Re-sends the stored message. If the fragment is still not resumed, gotoTipsFragment
        // simply stores it again.
        gotoTipsFragment(tipsMessage);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Removing the queued ticks means tickCountdown no longer runs against destroyed views.
        countdownHandler.removeCallbacksAndMessages(null);  // 防止继续对当前页面处理
        stopPointAnimation();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 如果时间已经到了，但是timeoutDialog没有显示出来，需要重新显示
        if (remainingSeconds <= 0 && timeoutDialog == null) {
            showConnectTimeoutDialog();
        }
    }
}
