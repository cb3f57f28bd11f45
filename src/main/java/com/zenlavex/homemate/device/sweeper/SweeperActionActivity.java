/*
 * Drives a robot sweeper's control screen, with three command buttons (whole-house sweep, area
 * sweep, return to charge) and readouts for swept area, sweep time and battery. Status arrives
 * either packed in a DeviceStatus or through SweeperListener callbacks from the SweeperPresenter,
 * and showSweepStatus2 turns it into button images plus an integer tag on each button. onClick
 * reads those tags to pick the command it sends through the presenter, then redraws the buttons
 * from the state it expects. onCreate must read the intent extras before building the presenter
 * and calling initView and refreshDeviceInfo, because those read isAction, device and presenter.
 */
package com.zenlavex.homemate.device.sweeper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.thirdplatform.sweeper.QuerySweeperAreaBean;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.zenlavex.homemate.view.sweeper.SweepRobotBindLayout;

/**
 * 扫地机
 * 控制界面
 */
public class SweeperActionActivity extends BaseControlActivity implements SweeperListener {
    /**
     * Action passed in by the caller; when present, onBackPressed returns it with the device as
     * the activity result.
     */
    protected Action action;
    private NavigationBar navigationBar;
    private ImageView titleRightImage;
    private SweepRobotBindLayout bindLayout;


    private LinearLayout areaLayout;
    private View dividerLine;
    private TextView sweepAreaText;
    private TextView sweepTimeText;
    private TextView leftPowerText;
    private LinearLayout inHouseLayout;
    private LinearLayout areaSweepLayout;
    private LinearLayout backChargeLayout;

    /**
     * The three button images carry an Integer tag set in showSweepStatus2: -2 means offline, -1
     * means the button does not act as stop, and any other value is the status code it was drawn
     * for.
     */
    private ImageView inHouseImage;
    private ImageView areaSweepImage;
    private ImageView backChargeImage;
    private TextView inHouseText;
    private TextView areaSweepText;
    private TextView backChargeText;
    /**
     * True when the screen was opened with the "is_action" extra; it hides the title bar's right
     * image and replaces the title with the action tip.
     */
    private boolean isAction;
    /**
     * Created in onCreate before initView and refreshDeviceInfo run; it sends commands and reports
     * results and status back to this activity as its SweeperListener.
     */
    private SweeperPresenter presenter;

    /**
     * Uses isAction, so it has to run after the intent extras are read. Only the three images get
     * this activity as click listener; the layouts and texts are just looked up.
     */
    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setRightImageViewVisibility(isAction ? View.GONE : View.VISIBLE);
        bindLayout = findViewById(R.id.sweep_robot_bind_view);

        areaLayout = findViewById(R.id.ll_sweep_area);
        dividerLine = findViewById(R.id.divider_line1);
        sweepAreaText = findViewById(R.id.tv_sweep_area);
        sweepTimeText = findViewById(R.id.tv_sweep_time);
        leftPowerText = findViewById(R.id.tv_sweep_left_power);
        inHouseLayout = findViewById(R.id.ll_inHouse_sweep);
        areaSweepLayout = findViewById(R.id.ll_area_sweep);
        backChargeLayout = findViewById(R.id.ll_back_charge);

        inHouseLayout = findViewById(R.id.ll_inHouse_sweep);

        inHouseImage = findViewById(R.id.iv_inHouse_sweep);
        inHouseImage.setOnClickListener(this);
        areaSweepImage = findViewById(R.id.iv_area_sweep);
        areaSweepImage.setOnClickListener(this);
        backChargeImage = findViewById(R.id.iv_back_charge);
        backChargeImage.setOnClickListener(this);
        inHouseText = findViewById(R.id.tv_inHouse_sweep);
        areaSweepText = findViewById(R.id.tv_area_sweep);
        backChargeText = findViewById(R.id.tv_back_charge);
    }

    /**
     * Admins see the right image and others get INVISIBLE, which keeps its space. onResume sets
     * this visibility again from isAction alone, so this result lasts only until the first resume.
     */
    private void refreshRightImageVisibility() {
        if (FamilyHelper.isCurrentUserAdmin()) {
            navigationBar.setRightImageViewVisibility(View.VISIBLE);
        } else {
            navigationBar.setRightImageViewVisibility(View.INVISIBLE);
        }
    }


    /**
     * Builds a styled "<n>m2" string: the digits at 20sp bold, "m2" at 14sp normal, and the final
     * "2" halved and raised so it reads as square metres. Example: area 25 gives "25m2", with
     * digit spans over [0,2), the unit over [2,4) and the superscript over [3,4). Negative input
     * shows as 0.
     */
    private void showAreaSize(int area) {
        if (area < 0) {
            area = 0;
        }
        String result = "" + area;
        String areaSize = result + "m2";
        SpannableString ss = new SpannableString(areaSize);
        AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(DisplayUtil.spToPx(ViHomeProApp.getStaticContext(), 20.0F));
        ss.setSpan(bigSpan, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4A4A4A")), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置颜色
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置加粗

        AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(DisplayUtil.spToPx(ViHomeProApp.getStaticContext(), 14.0F));
        ss.setSpan(smallSpan, result.length(), areaSize.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置字体大小（绝对值,单位：像素）
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4A4A4A")), result.length(), areaSize.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置颜色
        ss.setSpan(new StyleSpan(Typeface.NORMAL), result.length(), areaSize.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 不加粗
        ss.setSpan(new RelativeSizeSpan(0.5f), areaSize.length() - 1, areaSize.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 0.5f表示默认字体大小的一半
        ss.setSpan(new SuperscriptSpan(), areaSize.length() - 1, areaSize.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置上标
        sweepAreaText.setText(ss);
    }

    /**
     * Reloads the device from DeviceDao2 so that a renamed or changed record is used. If the
     * lookup finds nothing, it keeps the copy taken from the intent.
     */
    private void refreshDeviceInfo() {
        if (device != null) {

            Device deviceCopy = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (deviceCopy != null) {
                device = deviceCopy;
            }
            navigationBar.setCenterTitleText(device.getDeviceName());
            // Sub-type 2 hides the area-sweep button, the swept-area readout and its divider.
            // Sub-type 1 and every other value show them.
            if (device.getSubDeviceType() == 1) {
                areaSweepLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            } else if (device.getSubDeviceType() == 2) {//没有指定区域清扫按钮和已清扫面积显示
                areaSweepLayout.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            } else {
                areaSweepLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            }
            // Feeds the stored status through the presenter with no extra payload, so the screen
            // starts from the last known state before queryStatus in onResume returns.
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
            if (deviceStatus != null) {
                presenter.onDeviceStatusChange(device, deviceStatus, null);
            }
        }
    }

    /**
     * Zero, negative or above-100 values show a lone "-"; the offline branch of showSweepStatus2
     * uses this by passing 0. Example: 80 gives "80%", with "80" at 20sp bold and "%" at 14sp
     * normal.
     */
    private void showBatteryPower(int batteryPower) {
        if (batteryPower <= 0 || batteryPower > 100) {
            SpannableString ss = new SpannableString("-");
            AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(DisplayUtil.spToPx(ViHomeProApp.getStaticContext(), 20.0F));
            ss.setSpan(bigSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4A4A4A")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置颜色
            ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 不加粗
            leftPowerText.setText(ss);
            return;
        }
        String result = "" + batteryPower;
        String batteryStr = result + "%";
        SpannableString ss = new SpannableString(batteryStr);
        AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(DisplayUtil.spToPx(ViHomeProApp.getStaticContext(), 20.0F));
        ss.setSpan(bigSpan, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4A4A4A")), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置颜色
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置加粗

        AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(DisplayUtil.spToPx(ViHomeProApp.getStaticContext(), 14.0F));
        ss.setSpan(smallSpan, result.length(), batteryStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置字体大小（绝对值,单位：像素）
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4A4A4A")), result.length(), batteryStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置颜色
        ss.setSpan(new StyleSpan(Typeface.NORMAL), result.length(), batteryStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 不加粗
        leftPowerText.setText(ss);
    }

    /**
     * Example: 45 gives 45, 150 gives 2 (integer division into minutes) and 7300 gives 2 (hours).
     * The unit text comes from SweeperUtils, which is given the raw seconds rather than the scaled
     * value.
     */
    private void showSweepTime(int second) {
        //小于60秒显示秒，小于3600秒显示分钟，否则显示小时
        int value;
        if (second < 0) {
            value = 0;
        } else if (second < 60) {
            value = second;
        } else if (second >= 3600) {
            value = second / 3600;
        } else {
            value = second / 60;
        }
        String result = "" + value;
        String areaSize = result + SweeperUtils.getTimeUnit(second);
        SpannableString ss = new SpannableString(areaSize);
        AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(DisplayUtil.spToPx(ViHomeProApp.getStaticContext(), 20.0F));
        ss.setSpan(bigSpan, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4A4A4A")), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置颜色
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置加粗

        AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(DisplayUtil.spToPx(ViHomeProApp.getStaticContext(), 14.0F));
        ss.setSpan(smallSpan, result.length(), areaSize.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置字体大小（绝对值,单位：像素）
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4A4A4A")), result.length(), areaSize.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置颜色
        ss.setSpan(new StyleSpan(Typeface.NORMAL), result.length(), areaSize.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 不加粗
        sweepTimeText.setText(ss);
    }

    /**
     * 让内容区的子布局适配系统窗口，并取消裁剪。
     */
    private static void  setContentFitsSystemWindows(Activity activity) {
        // Only direct children of the content frame that are ViewGroups are changed; other views
        // are skipped.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = content.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ViewGroup vg = (ViewGroup) child;
                vg.setClipChildren(false);
                vg.setClipToPadding(false);
            }
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * The status bar is made transparent and the content is allowed to draw under it. Where the
     * helper supports this, the root is pulled up by the status-bar height with a negative top
     * margin, and the title bar is padded down by the same amount so its contents stay below the
     * status bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweeper_control);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), false);
        setContentFitsSystemWindows(this);
        if (StatusBarHelper.isSupported()) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_root);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layoutParams;
                layoutParams2.topMargin = -1 * statusBarHeight;
                linearLayout.setLayoutParams(layoutParams2);
                View frameLayout = findViewById(R.id.nbTitle);
                frameLayout.setPaddingRelative(0, statusBarHeight, 0, 0);
            }
        }
        // These three extras must be read before the presenter and initView, which use isAction
        // and device.
        isAction = getIntent().getBooleanExtra("is_action", false);
        action = (Action) getIntent().getSerializableExtra("action");
        device = (Device) getIntent().getSerializableExtra("device");
        presenter = new SweeperPresenter(this);
        initView();
        refreshRightImageVisibility();
        refreshDeviceInfo();
    }

    /**
     * The listener is detached before the presenter is released, so no callback reaches this
     * activity while teardown runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachListener(this);
            presenter.release();
        }
        if (bindLayout != null) {
            bindLayout.destroyView();
        }
    }

    /**
     * Runs on every return to the screen: it resets the title and right image from isAction and
     * asks for fresh status, whose answer comes back through the listener callbacks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(isAction ? getString(R.string.device_set_action_tip) : device.getDeviceName());
            navigationBar.setRightImageViewVisibility(isAction ? View.GONE : View.VISIBLE);
            if (presenter != null) {
                presenter.queryStatus(device.getDeviceId());
            }
        }
    }

    /**
     * Maps a mode and status pair onto button images and tags. A stored status that is offline
     * takes priority over both arguments and returns early, after calling deviceOffline on the
     * bind layout instead of updateSweepStatus. A missing stored status is treated as online.
     * Status values outside 0 to 6 leave the buttons as they were but are still passed on to the
     * bind layout.
     */
    public void showSweepStatus2(String deviceId, int mode, int status2) {
        MyLogger.wulog().i("SweepActionActivity, showSweepStatus(), sweepMode = " + mode + " , sweepStatus = " + status2 + " , deviceId = " + deviceId);
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        if (deviceStatus != null && !deviceStatus.isOnline()) {
            MyLogger.wulog().i("sweeper offline");
            showBatteryPower(0);
            inHouseImage.setImageResource(R.drawable.bg_sweeper_in_house_selector);
            areaSweepImage.setImageResource(R.drawable.bg_sweeper_of_area_selector);
            backChargeImage.setImageResource(R.drawable.bg_sweeper_back_charge_selector);
            backChargeImage.setClickable(true);
            //-2 表示离线
            inHouseImage.setTag(-2);
            areaSweepImage.setTag(-2);
            backChargeImage.setTag(-2);
            bindLayout.deviceOffline();
            return;
        }

        // Statuses 0, 5, 6 and 3 tag all three buttons with the status itself, so none of them
        // reads 1 or 2 and every click starts a job.
        switch (status2) {
            case 0:
            case 5:
            case 6:
                inHouseImage.setImageResource(R.drawable.bg_sweeper_in_house_selector);
                inHouseImage.setTag(status2);
                areaSweepImage.setImageResource(R.drawable.bg_sweeper_of_area_selector);
                areaSweepImage.setTag(status2);
                backChargeImage.setClickable(true);
                backChargeImage.setImageResource(R.drawable.bg_sweeper_back_charge_selector);
                backChargeImage.setTag(status2);
                break;
            // In status 1 only the button for the running job is tagged 1, which onClick treats as
            // stop. Mode 3 puts the stop image on area sweep, mode 4 marks no button as stop, and
            // any other mode puts it on whole-house sweep.
            case 1:
                if (mode == 3) {//区域清扫中，区域按钮显示为停止
                    inHouseImage.setImageResource(R.drawable.bg_sweeper_in_house_selector);
                    inHouseImage.setTag(-1);
                    areaSweepImage.setImageResource(R.drawable.bg_sweeper_stop_selector);
                    areaSweepImage.setTag(status2);
                    backChargeImage.setClickable(true);
                    backChargeImage.setImageResource(R.drawable.bg_sweeper_back_charge_selector);
                    backChargeImage.setTag(-1);
                    break;
                }
                if (mode == 4) {
                    inHouseImage.setImageResource(R.drawable.bg_sweeper_in_house_selector);
                    inHouseImage.setTag(-1);
                    areaSweepImage.setImageResource(R.drawable.bg_sweeper_of_area_selector);
                    areaSweepImage.setTag(-1);
                    backChargeImage.setClickable(true);
                    backChargeImage.setImageResource(R.drawable.bg_sweeper_back_charge_selector);
                    backChargeImage.setTag(-1);
                    break;
                }
                inHouseImage.setImageResource(R.drawable.bg_sweeper_stop_selector);
                inHouseImage.setTag(status2);
                areaSweepImage.setImageResource(R.drawable.bg_sweeper_of_area_selector);
                areaSweepImage.setTag(-1);
                backChargeImage.setClickable(true);
                backChargeImage.setImageResource(R.drawable.bg_sweeper_back_charge_selector);
                backChargeImage.setTag(-1);
                break;
            // Tag 2 on the back-charge button makes the next click send stop instead of return to
            // charge.
            case 2://回充中，回充按钮显示为停止
                inHouseImage.setImageResource(R.drawable.bg_sweeper_in_house_selector);
                inHouseImage.setTag(-1);
                areaSweepImage.setImageResource(R.drawable.bg_sweeper_of_area_selector);
                areaSweepImage.setTag(-1);
                backChargeImage.setClickable(true);
                backChargeImage.setImageResource(R.drawable.bg_sweeper_stop_selector);
                backChargeImage.setTag(status2);
                break;
            case 3:
                inHouseImage.setImageResource(R.drawable.bg_sweeper_in_house_selector);
                inHouseImage.setTag(status2);
                areaSweepImage.setImageResource(R.drawable.bg_sweeper_of_area_selector);
                areaSweepImage.setTag(status2);
                backChargeImage.setClickable(true);
                backChargeImage.setImageResource(R.drawable.bg_sweeper_back_charge_selector);
                backChargeImage.setTag(status2);
                break;
            // Tag 4 makes onClick ignore back-charge clicks, and setClickable(false) also blocks
            // them in the view.
            case 4://充电中，回充按钮不可点击
                inHouseImage.setImageResource(R.drawable.bg_sweeper_in_house_selector);
                inHouseImage.setTag(-1);
                areaSweepImage.setImageResource(R.drawable.bg_sweeper_of_area_selector);
                areaSweepImage.setTag(-1);
                backChargeImage.setClickable(false);
                backChargeImage.setImageResource(R.drawable.sweeper_charge_disabled);
                backChargeImage.setTag(status2);
                break;
            default:
                break;
        }
        bindLayout.updateSweepStatus(deviceId, mode, status2);
    }

    /**
     * 显示定时和设置的弹出菜单
     */
    public void showSelectPopupMenu(View view) {
        SelectMenuPopup popup = new SelectMenuPopup(this);
        popup.addAction(new SelectMenu(getString(R.string.timing)));
        if (FamilyHelper.isCurrentUserAdmin()) {
            popup.addAction(new SelectMenu(getString(R.string.setting)));
        }

        popup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu action, int position) {
                if (position == 0) {
                    //定时
                    Intent intent = new Intent(SweeperActionActivity.this, DeviceTimingListActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {
                    //设置
                    Intent intent = new Intent(SweeperActionActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }
        });
        popup.show(view);
    }


    /**
     * When the screen was opened without an action, no result is set and the caller gets the
     * default result.
     */
    @Override
    public void onBackPressed() {
        if (action != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtra("device", device);
            bundle.putSerializable("action", action);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
    }

    /**
     * Settings and share clicks go to the base class before the one-second debounce, so they are
     * never throttled. Each sweeper button plays a sound, stops with error toast 10319 when there
     * is no network, reads its own tag and sends a command. It then calls showSweepStatus2 with
     * the state it expects, so the buttons change before the device confirms. The progress bar is
     * cleared in onControlResult.
     */
    @Override
    public void onClick(View v) {
        MyLogger.kLog().d("Click view " + v);
        int id = v.getId();
        if (id == R.id.settingsTextView || id == R.id.shareTextView) {
            super.onClick(v);
            return;
        }
        if (ClickUtil.isFastClickWithin(1000)) {
            MyLogger.hlog().v("不处理快速点击");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_inHouse_sweep:
                SoundPlayer.getInstance().playSwitchSound(4);
                boolean isNetworkConnected = NetworkUtil2.isNetworkConnected(this);
                if (!isNetworkConnected) {
                    ToastUtil.showErrorToast(10319);
                    return;
                }
                //有网络的情况下
                navigationBar.showLoadProgressBar();
                // A missing or non-Integer tag means showSweepStatus2 has not run yet, so the
                // click only clears the progress bar.
                Object rightBtnTag = inHouseImage.getTag();
                if (rightBtnTag == null || !(rightBtnTag instanceof Integer)) {
                    navigationBar.cancelLoadProgressBar(true);
                    break;
                }
                int innerCurrentStatus = (int) rightBtnTag;
                if (innerCurrentStatus == -2) {//离线时不处理
                    ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                    navigationBar.cancelLoadProgressBar(true);
                    break;
                }
                // Tag 1 sends status 3 and redraws as status 3, which tags every button 3 so the
                // next click starts a sweep again. Any other tag starts a sweep: sub-type 2 sends
                // mode 2, other devices mode 1. Drawing mode 1 with status 1 then tags this button
                // 1, so the next click stops.
                if (innerCurrentStatus == 1) {//停止
                    presenter.sendStatus(device, 3);
                    if (device != null) {
                        showSweepStatus2(device.getDeviceId(), 1, 3);
                    }
                } else {//清扫
                    if (device != null && device.getSubDeviceType() == 2) {
                        presenter.sendModeSimple(device, 2);
                    } else {
                        presenter.sendModeSimple(device, 1);
                    }
                    if (device != null) {
                        showSweepStatus2(device.getDeviceId(), 1, 1);
                    }
                }
                break;
            case R.id.iv_area_sweep:

                SoundPlayer.getInstance().playSwitchSound(4);
                boolean isNetworkConnected1 = NetworkUtil2.isNetworkConnected(this);
                if (!isNetworkConnected1) {
                    ToastUtil.showErrorToast(10319);
                    return;
                }
                navigationBar.showLoadProgressBar();
                Object centerBtnTag = areaSweepImage.getTag();
                if (centerBtnTag == null || !(centerBtnTag instanceof Integer)) {//状态值不对，不处理。
                    navigationBar.cancelLoadProgressBar(true);
                    break;
                }
                int centeInnerCurrentStatus = (int) centerBtnTag;
                if (centeInnerCurrentStatus == -2) {//离线时不处理
                    ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                    navigationBar.cancelLoadProgressBar(true);
                    break;
                }
                // Any online tag other than 1 sends area mode 3.
                if (centeInnerCurrentStatus == 1) {//停止
                    presenter.sendStatus(device, 3);
                    if (device != null) {
                        showSweepStatus2(device.getDeviceId(), 1, 3);
                    }
                } else {//区域扫地
                    presenter.sendModeSimple(device, 3);
                    if (device != null) {
                        showSweepStatus2(device.getDeviceId(), 3, 1);
                    }
                }
                break;
            case R.id.iv_back_charge:
                SoundPlayer.getInstance().playSwitchSound(4);
                boolean isNetworkConnected2 = NetworkUtil2.isNetworkConnected(this);
                if (!isNetworkConnected2) {
                    ToastUtil.showErrorToast(10319);
                    return;
                }
                // Unlike the other two buttons, this one shows the progress bar only after the
                // tag, offline and charging checks pass. An invalid tag or a charging state
                // returns without sending anything.
                Object rightOrLeftBtnTag = backChargeImage.getTag();
                if (rightOrLeftBtnTag == null || !(rightOrLeftBtnTag instanceof Integer)) {
                    break;
                }
                int rightOrLeftBtnStatus = (int) rightOrLeftBtnTag;
                if (rightOrLeftBtnStatus == -2) {//离线时不处理
                    ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                    navigationBar.cancelLoadProgressBar(true);
                    break;
                }
                if (rightOrLeftBtnStatus == 4) {//充电中
                    MyLogger.wulog().i("SweepRobotCardFrag, backChargeBtn clicked, but status is STATUS_CHARGING");
                    return;
                }
                navigationBar.showLoadProgressBar();
                // Tag 2 means a return to charge is running, so status 3 stops it. Any other tag
                // sends status 2 and redraws as status 2, which puts the stop image on this
                // button.
                if (rightOrLeftBtnStatus == 2) {//回充中，停止
                    presenter.sendStatus(device, 3);
                    if (device != null) {
                        showSweepStatus2(device.getDeviceId(), 1, 3);
                    }
                } else {//回充
                    presenter.sendStatus(device, 2);
                    if (device != null) {
                        showSweepStatus2(device.getDeviceId(), 1, 2);
                    }
                }

                break;
        }
    }

    /**
     * The device control result.
     *
     * @param deviceId deviceId
     * @param errorCode fail: errorCode
     */
    @Override
    public void onControlResult(String deviceId, int callbackId, String errorCode) {
        // Any nonzero callbackId counts as failure. Codes 26 and 30 get their own error toast, and
        // a non-empty errorCode shows its text as well. Error "08020" leaves this screen for
        // MainActivity. Every failure then re-reads the device and feeds its stored status to the
        // presenter again, since onClick already drew the buttons for the state it expected.
        MyLogger.wulog().i("onControlDeviceResult, deviceId = " + deviceId + " , result = " + callbackId + " , errCode = " + errorCode);
        navigationBar.cancelLoadProgressBar(true);
        if (callbackId != 0) {
            if (callbackId == 26 || callbackId == 30) {
                ToastUtil.showErrorToast(callbackId);
            }
            if (!TextUtils.isEmpty(errorCode)) {
                ToastUtil.showStringError(errorCode);
            }
            if ("08020".equals(errorCode)) {
                openMainActivity();
                finish();
            }
            refreshDeviceInfo();
            return;
        }

        // On success the title is reset to the device name, which also replaces the action tip
        // that onResume may have set.
        if (device != null) {
            //控制成功后刷新标题
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
    }

    @Override
    public void onAreaQueried(QuerySweeperAreaBean areaBean) {

    }


    /**
     * Posts message 10 after 500 ms only when none is already waiting on the handler, so a burst
     * of status reports leads to a single delayed message. Nothing is posted once the activity is
     * finishing or destroyed.
     */
    @Override
    public void onDeviceStatusChanged(String deviceId, int cmd, int mode, int fanLevel, int mainSize, int sideSize, int rawStatus, PayloadData extraData) {
        if (!isFinishingOrDestroyed()) {
            if (!handler.hasMessages(10)) {
                handler.sendEmptyMessageDelayed(10, 500L);
            }
        }
    }

    @Override
    public void onSweepState(Device device, int state) {

    }

    /**
     * The low four bits of mode are kept, matching how onDeviceStatusChanged(DeviceStatus) reads
     * value2. The id passed on is the activity's deviceId field, not the id of the device
     * argument.
     */
    @Override
    public void onModeStatus(Device device, int mode, int status) {
        showSweepStatus2(deviceId, mode & 0x0f, status);
    }

    @Override
    public void onFanLevel(Device device, int level) {

    }

    /**
     * The value from this callback is shown as the battery percentage, so values outside 1 to 100
     * appear as "-".
     */
    @Override
    public void onVoiceLevel(Device device, int voice) {
        showBatteryPower(voice);
    }

    @Override
    public void onRawStatus(Device device, int statusValue2) {

    }

    /**
     * The value from this callback is shown as the swept area.
     */
    @Override
    public void onBrushLevel(Device device, int brush) {
        showAreaSize(brush);
    }

    /**
     * The value from this callback is shown as the sweep time, in seconds.
     */
    @Override
    public void onSecondaryLevel(Device device, int secondary) {
        showSweepTime(secondary);
    }


    /**
     * Returns false because onCreate sets up its own transparent status bar and top inset.
     */
    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * Unpacks the status fields. Value2 holds the mode in its low four bits and an error code
     * above them, value1 is the status, value3 shifted right by 8 is the swept area, and value4
     * holds time in its upper bits and battery in its low byte. Example: value4 = 0x0E1050 gives
     * time 0x0E10 = 3600 seconds, shown as 1 in hours, and battery 0x50 = 80, shown as "80%".
     */
    @Override
    protected void onDeviceStatusChanged(DeviceStatus status) {
        super.onDeviceStatusChanged(status);
        if (device != null && status != null) {
            MyLogger.wulog().i("onRefreshStatus(), value2 = " + status.getValue2() + " , value1 = " + status.getValue1() + " , value3 = " + status.getValue3() + " , value4 = " + status.getValue4());
            showSweepStatus2(device.getDeviceId(), status.getValue2() & 0x0f, status.getValue1());

            // The error code is shifted out of value2 above the mode bits. A toast appears only
            // when SweeperUtils returns non-empty text for that code.
            String errorStr = SweeperUtils.getErrString(status.getValue2() >> 4);
            if (!TextUtils.isEmpty(errorStr)) {
                ToastUtil.showMessage(errorStr);
            }

            int areaValue2 = status.getValue3();//高8位代表已清扫面积
            int time = status.getValue4() >> 8;//高8位代表累计工作时间
            int batteryPower = status.getValue4() & 0xff;//低8位代表电池电量

            int areaSwept = areaValue2 >> 8;
            showAreaSize(areaSwept);
            showSweepTime(time);
            showBatteryPower(batteryPower);
        }
    }
}
