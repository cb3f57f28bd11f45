/*
 * Shows one water dispenser's live state and lets the user start or cancel a rinse. loadDevice
 * builds a command controller and a filter controller for the intent's device, then passes the
 * cached status to onStatusReport. onStatusReport picks the background, wave style, tips and rinse
 * button state, and asks for filter status. Filter results come back through
 * onFilterStatusesInitialized, which styles the remaining-life bar. Scrolling and each status
 * report recolour the navigation and status bars from a pixel of the current background, and the
 * last scroll offset is kept so a delayed repaint can reuse it.
 */
package com.zenlavex.homemate.device.waterdispenser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.waterpurifier.FilterStatusBean;
import com.zenlavex.homemate.device.waterpurifier.FilterStatusListener;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierController;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierFilterController;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierHelper;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierListener;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformCtrlCmdParam;
import com.zenlavex.homemate.model.thirdplatform.filter.FilterRecordBean;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.CircleWaveLoadingView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.progress.RemainProgressBarDetailView;

import java.util.List;

/**
 * Passes itself twice to the constructor of each controller it creates, and handles both
 * status/command callbacks and filter callbacks.
 */
public class WaterDispenserActivity extends BaseControlActivity implements FilterStatusListener, WaterPurifierListener {

    private NavigationBar navBar;
    private Device device;

    private FrameLayout rootLayout;
    private RemainProgressBarDetailView remainProgressBar;
    private TextView errorTipView;
    private TextView waterTip1;
    private TextView waterTip2;
    private TextView waterTip3;

    private TextView flushingView;
    /**
     * Holds the last status given to onStatusReport, which may be null when the DAO has none.
     * onClick reads it to choose between the immediate command and the confirmation dialog.
     */
    private DeviceStatus deviceStatus;
    private CircleWaveLoadingView waveLoadingView;
    private View circleView;

    private WaterPurifierController control;
    private WaterPurifierFilterController presenter;

    /**
     * Holds the last vertical offset reported by the ScrollView, starting at 0. The delayed
     * repaint after a status report reuses it, so the bar colour matches where the page currently
     * is.
     */
    private int scrollY;
    /**
     * Records which path the last rinse tap took: true after the dialog-confirmed turnOff, false
     * after the direct turnOn. onControlResult picks its toast from it.
     */
    private boolean autoRinse;

    private void initView() {
        loadLocalDevice = false;
        navBar = (NavigationBar) findViewById(R.id.nb);
        rootLayout = findViewById(R.id.ll_rootview);
        circleView = findViewById(R.id.iv_circle);
        waveLoadingView = findViewById(R.id.circle_wave_view);
        // Sets the starting level of the wave; nothing in this class changes it afterwards.
        waveLoadingView.setPercent(40);
        remainProgressBar = findViewById(R.id.remain_pb_max);

        errorTipView = findViewById(R.id.tv_error_tips);
        waterTip1 = (TextView) findViewById(R.id.tv_water_tip1);
        waterTip2 = (TextView) findViewById(R.id.tv_water_tip2);
        waterTip3 = (TextView) findViewById(R.id.tv_water_tip3);
        flushingView = (TextView) findViewById(R.id.tv_flushing);
        // The activity listens to these three views, and onClick tells them apart by id.
        flushingView.setOnClickListener(this);

        findViewById(R.id.iv_water_detail).setOnClickListener(this);
        findViewById(R.id.ll_filter_detail).setOnClickListener(this);

        ((ScrollView) findViewById(R.id.scrollView)).setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                MyLogger.commLog().i("zzzzz-----scrollY:" + scrollY + " , oldScrollY:" + oldScrollY);
                // Each scroll recomputes the bar colour; getTopBarColor explains how the offset
                // maps to opacity.
                updateTopStyle(scrollY);
            }
        });
    }

    /**
     * Runs from both onCreate and onNewIntent, so both controllers are rebuilt for whichever
     * device the latest intent carries.
     */
    private void loadDevice(Intent intent) {
        device = (Device) intent.getSerializableExtra("device");
        updateTitle(device);
        control = new WaterPurifierController(this, this);
        control.setDevice(device);
        // Releases the filter controller from an earlier intent before it is replaced, so it is
        // not left behind.
        if (presenter != null) {
            presenter.release();
        }
        presenter = new WaterPurifierFilterController(this, this);
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        // Renders the cached status at once instead of waiting for a report. This call also makes
        // the first filter-status request, through loadDeviceDesc.
        onStatusReport(device, deviceStatus);

    }

    /**
     * Looks up the description by the device's model and hands both to the filter controller.
     * onStatusReport calls this on every report, so filter status is requested again each time.
     */
    private void loadDeviceDesc() {
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByModel(device.getModel());
        presenter.initFilterStatus(device, deviceDesc);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the device by id so a changed name shows in the title. If the device is no
        // longer found, the screen closes.
        if (device != null) {
            Device de = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (de != null) {
                device = de;
                updateTitle(device);
            } else {
                finish();
            }
        }
    }

    private void updateTitle(Device device) {
        if (device != null && navBar != null) {
            navBar.setCenterTitleText(device.getDeviceName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_dispenser);
        initView();
        loadDevice(getIntent());
        updateSettingVisibility();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadDevice(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (control != null) {
            presenter.release();
        }
    }

    private void updateSettingVisibility() {
        if (FamilyHelper.isCurrentUserAdmin()) {
            navBar.setRightImageViewVisibility(View.VISIBLE);
        } else {
            navBar.setRightImageViewVisibility(View.INVISIBLE);
        }
    }

    /**
     * Samples the background bitmap at its horizontal centre, a small fixed distance below the
     * top. It returns that colour with alpha = 255 - scrollY; alpha is raised to 255 above 180,
     * and below 50 plain white is returned instead. For example, scrollY 0 gives 255, scrollY 60
     * gives 195 and so 255, scrollY 100 gives 155, and scrollY 210 gives 45 and so white.
     */
    private int getTopBarColor(int scrollY) {
        try {
            if (rootLayout != null) {
                Drawable background = rootLayout.getBackground();
                Bitmap bitmap = null;
                if (background != null) {
                    // The cast expects the background set in onStatusReport to be a bitmap
                    // drawable. Any other type, or a failed pixel read, goes to the catch and
                    // yields white.
                    BitmapDrawable bd = (BitmapDrawable) background;
                    bitmap = bd.getBitmap();
                }
                if (bitmap != null) {
                    // View任意位置的x坐标
                    int x = rootLayout.getWidth() / 2;
                    int y = (int) getResources().getDimension(R.dimen.line_height_2dp);//上下适当移动一点，取到最像顶部的色值
                    int testColor = bitmap.getPixel(x, y);
                    final int redValue = Color.red(testColor);
                    final int blueValue = Color.blue(testColor);
                    final int greenValue = Color.green(testColor);
                    MyLogger.commLog().i("redValue:" + redValue + " , blueValue:" + blueValue + " , greenValue:" + greenValue);
                    int alpha = 255 - scrollY;
                    alpha = alpha > 180 ? 255 : alpha;
                    alpha = alpha < 50 ? 0 : alpha;
                    if (alpha == 0) {
                        return getResources().getColor(R.color.white);
                    } else {
                        return Color.argb(alpha, redValue, greenValue, blueValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // White is also returned when the root layout, its background or its bitmap is missing.
        return getResources().getColor(R.color.white);

    }

    /**
     * Applies the colour to both bars and compares it with white. Exactly white gets the black
     * title, black icons and dark status-bar icons; any other colour gets the white variants.
     */
    private void updateTopStyle(int scrollY) {
        this.scrollY = scrollY;
        int barBgColor = getTopBarColor(scrollY);
        int whiteColor = getResources().getColor(R.color.white);
        MyLogger.commLog().i("bgTopColor==" + barBgColor + " ,whileColor==" + whiteColor);
        navBar.setTopicStyle(barBgColor);
        if (barBgColor == whiteColor) {
            navBar.getTitleTextView().setTextColor(getResources().getColor(R.color.title_color));
            navBar.setLeftImage(R.drawable.nav_back_black_n);
            navBar.setRightImage(R.drawable.btn_navbar_setting_black);
            StatusBarHelper.setStatusBarColorAndDark(this, barBgColor, true);
        } else {
            navBar.getTitleTextView().setTextColor(getResources().getColor(R.color.white));
            navBar.setLeftImage(R.drawable.nav_back_white_n);
            navBar.setRightImage(R.drawable.btn_navbar_setting_white);
            StatusBarHelper.setStatusBarColorAndDark(this, barBgColor, false);
        }
    }


    @Override
    public void onStatusReport(Device device, DeviceStatus deviceStatus) {
        try {
            this.deviceStatus = deviceStatus;
            boolean online = deviceStatus != null ? deviceStatus.isOnline() : false;
            String rinseText = getString(R.string.rinse);
            flushingView.setAlpha(1.0f);
            flushingView.setEnabled(true);
            // Within these modes, RO greys out and disables the button, while the other mode turns
            // it into a cancel action. Outside them the button reads as rinse.
            if (WaterPurifierHelper.isCbpaOrRoStatus(deviceStatus)) {
                if (WaterPurifierHelper.isRoStatus(deviceStatus)) {
                    //置灰flushing
                    flushingView.setAlpha(0.3f);
                    flushingView.setEnabled(false);
                } else {
                    rinseText = getString(R.string.cancel_rinse);
                }
            }

            flushingView.setText(rinseText);

            // Both visuals are hidden first; the branch below then shows the one it needs.
            waveLoadingView.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);

            // Offline overrides the mode check above: the button is disabled, the offline images
            // are used, and only the offline tip is shown.
            if (!online) {
                flushingView.setAlpha(0.3f);
                flushingView.setEnabled(false);
                rootLayout.setBackgroundResource(R.drawable.pic_bg_off_line);
                circleView.setBackgroundResource(R.drawable.pic_off_line);
                circleView.setVisibility(View.VISIBLE);
                waterTip2.setText(R.string.OFFLINE_DEVICE);
                waterTip1.setVisibility(View.GONE);
                waterTip2.setVisibility(View.VISIBLE);
                waterTip3.setVisibility(View.GONE);
            } else if (WaterPurifierHelper.isCbpaOrRoStatus(deviceStatus)) {
                waveLoadingView.setColorStyle(3);
                waveLoadingView.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(R.drawable.pic_bg_flushing);
                waterTip2.setText(R.string.flushing);
                waterTip1.setVisibility(View.GONE);
                waterTip2.setVisibility(View.VISIBLE);
                waterTip3.setVisibility(View.GONE);
            } else {
                if (WaterPurifierHelper.isTdsAcceptable(device)) {
                    waveLoadingView.setColorStyle(1);
                    waveLoadingView.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundResource(R.drawable.pic_bg_excellent);
                    waterTip1.setText(R.string.excellent);
                    waterTip1.setVisibility(View.VISIBLE);
                    waterTip2.setVisibility(View.GONE);
                    waterTip3.setVisibility(View.VISIBLE);

                } else {
                    waveLoadingView.setVisibility(View.VISIBLE);
                    waveLoadingView.setColorStyle(2);
                    rootLayout.setBackgroundResource(R.drawable.pic_bg_poor);
                    waterTip1.setText(R.string.bad);
                    waterTip1.setVisibility(View.VISIBLE);
                    waterTip2.setVisibility(View.GONE);
                    waterTip3.setVisibility(View.VISIBLE);
                }
            }

            // The wave animates only while it is visible, which is every branch except offline.
            if (waveLoadingView.getVisibility() == View.VISIBLE) {
                waveLoadingView.startAnimation();
            } else {
                waveLoadingView.stopAnimation();
            }

            updateErrorTip(online);

            loadDeviceDesc();

            // The repaint is posted 50 ms later, after the new background resource is set, because
            // getTopBarColor samples that background's bitmap. The saved offset is used because no
            // scroll event fired.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTopStyle(scrollY);
                }
            }, 50);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alarm text is requested only when online. When offline, or when the text is empty, the tip
     * is hidden, and its selected state follows its visibility.
     */
    private void updateErrorTip(boolean online) {
        String deviceAlarmText = online ? WaterDispenserStatusHelper.getDeviceAlarmText(device) : "";
        if (TextUtils.isEmpty(deviceAlarmText)) {
            errorTipView.setVisibility(View.GONE);
            errorTipView.setSelected(false);
        } else {
            errorTipView.setVisibility(View.VISIBLE);
            errorTipView.setText(deviceAlarmText);
            errorTipView.setSelected(true);
        }
    }

    @Override
    public void onFilterStatusesInitialized(List<FilterStatusBean> filterStatusBeanList) {
        if (CollectionUtils.isNotEmptyCollection(filterStatusBeanList)) {
            FilterStatusBean filterStatusBean = filterStatusBeanList.get(0);
            applyFilterStatus(remainProgressBar, filterStatusBean);
        } else {
            MyLogger.wlog().w("filterStatusBeanList is empty");
        }
    }

    /**
     * Caps the remaining percentage at 100 before showing it; values below 0 pass through
     * unchanged. Only filter type 5 gets the threshold colours and tips, and other types keep the
     * bar's default look.
     */
    private void applyFilterStatus(RemainProgressBarDetailView remainPB, FilterStatusBean filterStatusBean) {
        if (remainPB == null || filterStatusBean == null) {
            return;
        }
        int filterType = filterStatusBean.getFilterType();
        int surplus = filterStatusBean.getFilterSurplus();
        surplus = surplus > 100 ? 100 : surplus;
        remainPB.setFilterType(filterType);
        remainPB.setProgress(surplus);
        // 仅对类型5按剩余百分比设置进度条样式和提示
        if (filterType == 5) {
            // applyProgressStyle tests these flags in order, so with integers the second means 3
            // to 10 and the third means 1 to 2. For example, 50 gets the first style, 7 the
            // second, 2 the third, and 0 or less the final tip.
            boolean gt10 = surplus > 10;
            boolean le10gt2 = surplus > 2;
            boolean le2gt0 = surplus > 0;
            applyProgressStyle(remainPB, surplus, gt10, le10gt2, le2gt0);
        }
    }

    private void applyProgressStyle(RemainProgressBarDetailView remainPB, int surplus, boolean gt10, boolean le10gt2, boolean le2gt0) {
        try {
            // Online state comes from a fresh DAO lookup, and a missing status counts as offline.
            // Offline shows the offline tip and resets the bar to 0, even though applyFilterStatus
            // already set the progress.
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            boolean offline = deviceStatus != null ? !deviceStatus.isOnline() : true;
            if (offline) {
                remainPB.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_1));
                remainPB.setTips(getString(R.string.water_dispenser_max_status0), getResources().getColor(R.color.common_font_color_gray_898989));
                remainPB.setProgress(0);
            } else {
                if (gt10) {
                    remainPB.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_1));
                    remainPB.setTips(getString(R.string.water_dispenser_max_status1, surplus), getResources().getColor(R.color.common_font_color_gray_898989));
                } else if (le10gt2) {
                    remainPB.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_2));
                    remainPB.setTips(getString(R.string.water_dispenser_max_status2, surplus), getResources().getColor(R.color.color_9013FE));
                } else if (le2gt0) {
                    remainPB.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_3));
                    remainPB.setTips(getString(R.string.water_dispenser_max_status3, surplus), getResources().getColor(R.color.color_D0021B));
                } else {
                    remainPB.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_3));
                    remainPB.setTips(getString(R.string.water_dispenser_max_status4), getResources().getColor(R.color.color_D0021B));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onControlResult(int result) {
        // Results that arrive while the screen is finishing or destroyed are ignored. Otherwise
        // the spinner is cancelled for any result, but a toast appears only for result 0.
        if (!isFinishingOrDestroyed()) {
            navBar.cancelLoadProgressBar(true);
            if (result == 0) {
                if (autoRinse) {
                    ToastUtil.showMessage(getString(R.string.auto_rinse_tip));
                } else {
                    ToastUtil.showMessage(getString(R.string.cancel_rinse_tip));
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Fast repeats are dropped only after super.onClick has already received the click.
        if (ClickUtil.isFastClickWithin(1000)) {
            return;
        }

        if (i == R.id.iv_water_detail) {
            Intent intent = new Intent(this, WaterGasStatisticActivity.class);
            // Passes the device under the same "device" key that loadDevice and the filter screen
            // read.
            intent.putExtra("device", device);
            startActivity(intent);

        } else if (i == R.id.tv_flushing) {
            // In either of these modes, the tap sends turnOn at once with autoRinse false.
            // Otherwise a confirmation dialog appears, and its start button sends turnOff with
            // autoRinse true. In both paths the spinner stays up until onControlResult.
            if (WaterPurifierHelper.isCbpaOrRoStatus(deviceStatus)) {
                autoRinse = false;
                navBar.showLoadProgressBar();
                control.turnOn(device.getDeviceId());
            } else {
                CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.showTwoBtnCustomDialog(getString(R.string.now_rinse), ButtonTextStyle.START_UP, null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        autoRinse = true;
                        dialog.dismiss();
                        navBar.showLoadProgressBar();
                        control.turnOff(device.getDeviceId());
                    }
                });
            }

        } else if (i == R.id.ll_filter_detail) {
            Intent intent = new Intent(this, WaterDispenserFilterActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    @Override
    public void onFilterStatusesUpdated(List<FilterStatusBean> filterStatusBeanList) {

    }

    @Override
    public void onFilterRecordsLoaded(List<FilterRecordBean> filterRecordBeanList) {

    }

    @Override
    public void onFilterCommandFailed(ThirdPlatformCtrlCmdParam param) {

    }
}
