/*
 * Drives the control screen for one water purifier: a status header (offline, rinsing, or water
 * quality with a TDS number), up to three filter-life bars, a rinse toggle, and a navigation bar
 * tinted from the background image as the page scrolls. onCreate builds the views, then bindDevice
 * reads the Device from the intent, creates both controllers and renders the locally cached status
 * through onStatusReport. Each status report redraws the header and error tips, reloads the filter
 * bars and re-tints the top bar. Rinse clicks send commands through the controller, and
 * onControlResult reports the outcome using the flushing flag set just before the command. The
 * fields device, deviceStatus, flushing and scrollY are shared across these paths.
 */
package com.zenlavex.homemate.device.waterpurifier;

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
import com.zenlavex.homemate.device.waterdispenser.WaterGasStatisticActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformCtrlCmdParam;
import com.zenlavex.homemate.model.thirdplatform.filter.FilterRecordBean;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.CircleWaveLoadingView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.progress.RemainProgressBarDetailView;

import java.util.List;

/**
 * Receives filter callbacks as FilterStatusListener and command and status callbacks as
 * WaterPurifierListener; only status initialization, control results and status reports do any
 * work here.
 */
public class WaterPurifierControlActivity extends BaseControlActivity implements FilterStatusListener, WaterPurifierListener {

    private FrameLayout rootLayout;
    private View circleView;
    /**
     * 纯水质量等级
     */
    private TextView tipView1;
    /**
     * 离线，冲洗
     */
    private TextView tipView2;
    private TextView tipView3;
    private TextView tipView4;
    /**
     * 设备故障和异常时的提示
     */
    private TextView errorTipsView;
    private RemainProgressBarDetailView filterBar1;
    private RemainProgressBarDetailView filterBar2;
    private RemainProgressBarDetailView filterBar3;
    private TextView flushButton;
    private CircleWaveLoadingView waveLoadingView;

    private Device device;
    private NavigationBar navigationBar;
    /**
     * Replaced on every bindDevice call; the filter controller beside it is released before it is
     * replaced.
     */
    private WaterPurifierController controller;
    private WaterPurifierFilterController filterPresenter;

    /**
     * True when the last rinse command started a rinse (sent as turnOff), false when it cancelled
     * one (sent as turnOn); onControlResult reads it to pick the toast.
     */
    private boolean flushing;
    /**
     * Last status passed to onStatusReport, possibly null; the rinse button reads it to decide
     * between cancelling and confirming a new rinse.
     */
    private DeviceStatus deviceStatus;
    /**
     * Last scroll offset seen by applyTopStyle, kept so the top colour can be recomputed after the
     * header background changes.
     */
    private int scrollY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_purifier_control);
        // initView must run before bindDevice, because bindDevice renders a status straight away
        // and touches every view and navigationBar.
        initView();
        bindDevice(getIntent());
        updateRightImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // controller and filterPresenter are both created in bindDevice, which onCreate always
        // calls.
        if (controller != null) {
            filterPresenter.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent rebinds the screen, replacing both controllers and redrawing from the
        // cached status of the new device.
        bindDevice(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // Re-reads the device on each resume so a renamed device shows its new title; the
            // screen closes when the id is no longer found in the local store.
            Device currentDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (currentDevice != null) {
                device = currentDevice;
                setTitleDevice(currentDevice);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onFilterStatusesUpdated(List<FilterStatusBean> filterStatusBeanList) {

    }

    @Override
    public void onFilterRecordsLoaded(List<FilterRecordBean> filterRecordBeans) {

    }

    /**
     * Maps list entries to bars by position: index 0 to filterBar1, 1 to filterBar2, 2 to
     * filterBar3. Entries past the third are ignored, and a two-entry list leaves filterBar3 as it
     * was.
     */
    @Override
    public void onFilterStatusesInitialized(List<FilterStatusBean> filterStatusBeanList) {
        if (CollectionUtils.isNotEmptyCollection(filterStatusBeanList)) {
            int size = filterStatusBeanList.size();
            FilterStatusBean filter1Status = filterStatusBeanList.get(0);
            updateFilterBar(filterBar1, filter1Status);

            if (size > 1) {
                FilterStatusBean filter2Status = filterStatusBeanList.get(1);
                updateFilterBar(filterBar2, filter2Status);
            }
            if (size > 2) {
                FilterStatusBean filter3Status = filterStatusBeanList.get(2);
                updateFilterBar(filterBar3, filter3Status);
            }
        } else {
            MyLogger.wlog().w("filterStatusBeanList is empty");
        }
    }

    @Override
    public void onFilterCommandFailed(ThirdPlatformCtrlCmdParam cmd) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Returns early whenever ClickUtil.isFastClickWithin(1000) reports a fast click, so no
        // screen is opened and no command is sent.
        if (ClickUtil.isFastClickWithin(1000)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_water_detail) {
            Intent intent = new Intent(this, WaterGasStatisticActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (id == R.id.tv_flushing) {
            // In the Cbpa state the button reads "cancel rinse", so a tap cancels at once with
            // turnOn and no dialog. In any other state a two-button dialog asks first; its first
            // button has no listener, and the second starts the rinse with turnOff.
            if (WaterPurifierHelper.isCbpaStatus(deviceStatus)) {
                flushing = false;
                navigationBar.showLoadProgressBar();
                controller.turnOn(device.getDeviceId());
            } else {
                CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.showTwoBtnCustomDialog(getString(R.string.now_rinse), ButtonTextStyle.START_UP, new OnBtnClickL[]{
                        null,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                flushing = true;
                                dialog.dismiss();
                                navigationBar.showLoadProgressBar();
                                controller.turnOff(device.getDeviceId());
                            }
                        }
                });
            }
        } else if (id == R.id.ll_filter_detail) {
            Intent intent = new Intent(this, WaterPurifierFilterActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    @Override
    public void onControlResult(int result) {
        // Skips callbacks that arrive after the screen is closing. Any result clears the progress
        // bar, but a toast is shown only for result 0.
        if (!isFinishingOrDestroyed()) {
            navigationBar.cancelLoadProgressBar(true);
            if (result == 0) {
                if (flushing) {
                    ToastUtil.showMessage(getString(R.string.auto_rinse_tip));
                } else {
                    ToastUtil.showMessage(getString(R.string.cancel_rinse_tip));
                }
            }
        }
    }

    @Override
    public void onStatusReport(Device device, DeviceStatus status) {
        try {
            deviceStatus = status;
            // A null status counts as offline.
            boolean isOnline = status != null ? status.isOnline() : false;

            String rinse = getString(R.string.rinse);
            flushButton.setAlpha(1F);
            flushButton.setEnabled(true);
            String buttonName = WaterPurifierHelper.isCbpaStatus(status) ? getString(R.string.cancel_rinse) : rinse;
            flushButton.setText(buttonName);
            // 初始化显示。根据状态刷新
            waveLoadingView.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            if (!isOnline) {
                flushButton.setAlpha(0.3F);
                flushButton.setEnabled(false);
                // 离线
                rootLayout.setBackgroundResource(R.drawable.pic_bg_off_line);
                circleView.setBackgroundResource(R.drawable.pic_off_line);
                circleView.setVisibility(View.VISIBLE);
                // 离线
                tipView2.setText(R.string.OFFLINE_DEVICE);
                tipView1.setVisibility(View.GONE);
                tipView2.setVisibility(View.VISIBLE);
                tipView3.setVisibility(View.GONE);
                tipView4.setVisibility(View.GONE);
            } else if (WaterPurifierHelper.isCbpaOrRoStatus(status)) {
                waveLoadingView.setColorStyle(3);
                waveLoadingView.setVisibility(View.VISIBLE);
                // 冲洗中
                rootLayout.setBackgroundResource(R.drawable.pic_bg_flushing);
                tipView2.setText(R.string.flushing);
                tipView1.setVisibility(View.GONE);
                tipView2.setVisibility(View.VISIBLE);
                tipView3.setVisibility(View.GONE);
                tipView4.setVisibility(View.GONE);
            } else {
                // The quality branch judges TDS from the device argument rather than from status;
                // style 1 and the excellent background when acceptable, otherwise style 2 and the
                // poor background.
                if (WaterPurifierHelper.isTdsAcceptable(device)) {
                    waveLoadingView.setColorStyle(1);
                    waveLoadingView.setVisibility(View.VISIBLE);
                    // 优秀
                    rootLayout.setBackgroundResource(R.drawable.pic_bg_excellent);
                    tipView1.setText(R.string.excellent);
                    tipView1.setVisibility(View.VISIBLE);
                    tipView2.setVisibility(View.GONE);
                    tipView3.setText(String.valueOf(WaterPurifierHelper.getTdsValue(device)));
                    tipView3.setVisibility(View.VISIBLE);
                    tipView4.setVisibility(View.VISIBLE);
                } else {
                    waveLoadingView.setVisibility(View.VISIBLE);
                    waveLoadingView.setColorStyle(2);
                    // 差
                    rootLayout.setBackgroundResource(R.drawable.pic_bg_poor);
                    tipView1.setText(R.string.bad);
                    tipView1.setVisibility(View.VISIBLE);
                    tipView2.setVisibility(View.GONE);
                    tipView3.setText(String.valueOf(WaterPurifierHelper.getTdsValue(device)));
                    tipView3.setVisibility(View.VISIBLE);
                    tipView4.setVisibility(View.VISIBLE);
                }
            }

            // The wave animates only when a branch made it visible; offline, the one branch that
            // leaves it hidden, stops it.
            if (waveLoadingView.getVisibility() == View.VISIBLE) {
                waveLoadingView.startAnimation();
            } else {
                waveLoadingView.stopAnimation();
            }
            showErrorTips(isOnline);
            // Runs on every status report, so filter bars and their online styling refresh with
            // each report.
            loadFilterDesc();
            // Re-tints the top bar for the stored scroll offset 50 ms later, after the background
            // set above is in place, since calculateTopColor samples that background.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyTopStyle(scrollY);
                }
            }, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        loadLocalDevice = false;
        navigationBar = findViewById(R.id.nb);
        rootLayout = findViewById(R.id.ll_rootview);
        circleView = findViewById(R.id.iv_circle);
        waveLoadingView = findViewById(R.id.circle_wave_view);
        // The wave level is fixed at 40 and never changed by status.
        waveLoadingView.setPercent(40);
        filterBar1 = findViewById(R.id.remain_pb_5ni1);
        filterBar2 = findViewById(R.id.remain_pb_ro);
        filterBar3 = findViewById(R.id.remain_pb_cb);
        errorTipsView = findViewById(R.id.tv_error_tips);
        tipView1 = findViewById(R.id.tv_water_tip1);
        tipView2 = findViewById(R.id.tv_water_tip2);
        tipView3 = findViewById(R.id.tv_water_tip3);
        tipView4 = findViewById(R.id.tv_water_tip4);
        flushButton = findViewById(R.id.tv_flushing);
        flushButton.setOnClickListener(this);
        findViewById(R.id.iv_water_detail).setOnClickListener(this);
        findViewById(R.id.ll_filter_detail).setOnClickListener(this);
        ScrollView scrollView = findViewById(R.id.scrollView);
        // Every scroll change re-tints the top bar from the new offset, which fades the bar as
        // content scrolls down.
        View.OnScrollChangeListener onScrollChangeListener = new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                MyLogger.commLog().i("zzzzz-----scrollY:" + scrollY + " , oldScrollY:" + oldScrollY);
                applyTopStyle(scrollY);
            }
        };
        scrollView.setOnScrollChangeListener(onScrollChangeListener);
    }

    /**
     * Samples one pixel of the background bitmap, at half the layout width and line_height_2dp
     * pixels down, in bitmap coordinates rather than view coordinates. Alpha is 255 minus scrollY,
     * with values above 180 forced to 255 and values below 50 forced to 0, which means white.
     * Examples: scrollY 74 gives 181, so 255; scrollY 100 gives 155; scrollY 210 gives 45, so
     * white. A negative scrollY also ends at 255.
     */
    private int calculateTopColor(int scrollY) {
        try {
            if (rootLayout != null) {
                Drawable background = rootLayout.getBackground();
                Bitmap bitmap = null;
                if (background != null) {
                    // A background that is not a BitmapDrawable throws here, and so does a sample
                    // point outside the bitmap; both are caught and fall through to white.
                    BitmapDrawable backgroundBitmapDrawable = (BitmapDrawable) background;
                    bitmap = backgroundBitmapDrawable.getBitmap();
                }
                if (bitmap != null) {
                    int x = rootLayout.getWidth() / 2;
                    int topHeight = (int) getResources().getDimension(R.dimen.line_height_2dp);
                    int y = topHeight;
                    int color = bitmap.getPixel(x, y);
                    int redValue = Color.red(color);
                    int blueValue = Color.blue(color);
                    int greenValue = Color.green(color);
                    MyLogger.commLog().i("redValue:" + redValue + " , blueValue:" + blueValue + " , greenValue:" + greenValue);
                    int alpha = 255 - scrollY;
                    if (alpha > 180) {
                        alpha = 255;
                    }
                    if (alpha < 50) {
                        alpha = 0;
                    }
                    if (alpha == 0) {
                        return getResources().getColor(R.color.white);
                    }
                    return Color.argb(alpha, redValue, greenValue, blueValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // White is returned when there is no layout, no bitmap, or an exception occurs.
        return getResources().getColor(R.color.white);
    }

    /**
     * Only the family admin sees the right-hand navigation image; INVISIBLE keeps its space so the
     * title does not shift.
     */
    private void updateRightImage() {
        if (FamilyHelper.isCurrentUserAdmin()) {
            navigationBar.setRightImageViewVisibility(View.VISIBLE);
        } else {
            navigationBar.setRightImageViewVisibility(View.INVISIBLE);
        }
    }

    private void bindDevice(Intent intent) {
        // The device comes only from the serializable "device" extra; WaterGasStatisticActivity
        // and WaterPurifierFilterActivity are launched with the same key.
        device = (Device) intent.getSerializableExtra("device");
        setTitleDevice(device);
        controller = new WaterPurifierController(this, this);
        controller.setDevice(device);
        // The old filter controller is released before a new one is made, so only one stays active
        // after a rebind.
        if (filterPresenter != null) {
            filterPresenter.release();
        }
        filterPresenter = new WaterPurifierFilterController(this, this);
        // Renders the locally stored status at once, before any live report arrives; this local
        // variable shadows the field, which onStatusReport then sets.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        onStatusReport(device, deviceStatus);
    }

    /**
     * Looks up the model description on every call. The third bar is made visible for purifier
     * type 2 but is never hidden here, so once shown it stays visible for the life of the
     * activity.
     */
    private void loadFilterDesc() {
        DeviceDescDao deviceDao = new DeviceDescDao();
        DeviceDesc deviceDesc = deviceDao.getDeviceDescByModel(device.getModel());
        if (WaterPurifierHelper.isPurifierType2(device, deviceDesc)) {
            filterBar3.setVisibility(View.VISIBLE);
        }
        filterPresenter.initFilterStatus(device, deviceDesc);
    }

    /**
     * 设备故障和异常时的提示
     */
    private void showErrorTips(boolean isOnline) {
        String statusText = "";
        if (isOnline) {
            statusText = PurifierStatusHelper.getDeviceStatusText(device);
        }
        if (TextUtils.isEmpty(statusText)) {
            errorTipsView.setVisibility(View.GONE);
            errorTipsView.setSelected(false);
        } else {
            errorTipsView.setVisibility(View.VISIBLE);
            errorTipsView.setText(statusText);
            errorTipsView.setSelected(true);
        }
    }

    /**
     * The surplus is capped at 100 but not floored. Types 1, 3 and 4 are green above 8, yellow at
     * 3 to 8, red at 1 to 2, and depleted at 0 or below. Type 2 is green above 3, yellow at 2 to
     * 3, and red at 1. For example, type 2 with a surplus of 3 fails "> 3" and passes "> 1", so it
     * is yellow. Any other type gets its progress set but no style.
     */
    private void updateFilterBar(RemainProgressBarDetailView filterBar, FilterStatusBean filter2Status) {
        if (filterBar != null && filter2Status != null) {
            int type = filter2Status.getFilterType();
            int progess = filter2Status.getFilterSurplus();

            if (progess > 100) {
                progess = 100;
            }
            filterBar.setFilterType(type);
            filterBar.setProgress(progess);

            if (type == 4) {
                setFilterBarStyle(filterBar, progess, progess > 8, progess > 2, progess > 0);
            } else if (type == 2) {
                setFilterBarStyle(filterBar, progess, progess > 3, progess > 1, progess > 0);
            } else if (type == 3) {
                setFilterBarStyle(filterBar, progess, progess > 8, progess > 2, progess > 0);
            } else if (type == 1) {
                setFilterBarStyle(filterBar, progess, progess > 8, progess > 2, progess > 0);
            }
        }
    }

    /**
     * The first true flag wins, checked green, yellow, then red; all false means depleted. The
     * status is re-read from DeviceStatusDao rather than taken from the deviceStatus field, and
     * offline overrides every flag and resets the progress that updateFilterBar just set back to
     * 0.
     */
    private void setFilterBarStyle(RemainProgressBarDetailView filterBar, int progess, boolean isGreen, boolean isYellow, boolean isRed) {
        try {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            boolean isOnline = deviceStatus != null ? deviceStatus.isOnline() : false;
            if (!isOnline) {
                filterBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_1));
                filterBar.setTips(getString(R.string.water_dispenser_max_status0), getResources().getColor(R.color.common_font_color_gray_898989));
                filterBar.setProgress(0);
            } else if (isGreen) {
                filterBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_1));
                filterBar.setTips(getString(R.string.water_dispenser_max_status1, progess), getResources().getColor(R.color.common_font_color_gray_898989));
            } else if (isYellow) {
                filterBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_2));
                filterBar.setTips(getString(R.string.water_dispenser_max_status2, progess), getResources().getColor(R.color.color_9013FE));
            } else if (isRed) {
                filterBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_3));
                filterBar.setTips(getString(R.string.water_dispenser_max_status3, progess), getResources().getColor(R.color.color_D0021B));
            } else {
                filterBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progressbar_status_3));
                filterBar.setTips(getString(R.string.water_dispenser_max_status4), getResources().getColor(R.color.color_D0021B));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTitleDevice(Device device) {
        // Does nothing before the navigation bar exists or when no device was bound.
        if (device != null && navigationBar != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
    }

    /**
     * @param scrollY 向下滑动时 scrollY越来越大 ;向上滑动时 scrollY越来越小
     */
    private void applyTopStyle(int scrollY) {
        this.scrollY = scrollY;
        int bgTopColor = calculateTopColor(scrollY);
        int whileColor = getResources().getColor(R.color.white);
        MyLogger.commLog().i("bgTopColor==" + bgTopColor + " ,whileColor==" + whileColor);
        navigationBar.setTopicStyle(bgTopColor);
        if (bgTopColor == whileColor) {
            navigationBar.getTitleTextView().setTextColor(getResources().getColor(R.color.title_color));
            navigationBar.setLeftImage(R.drawable.nav_back_black_n);
            navigationBar.setRightImage(R.drawable.btn_navbar_setting_black);
            StatusBarHelper.setStatusBarColorAndDark(this, bgTopColor, true);
        } else {
            navigationBar.getTitleTextView().setTextColor(getResources().getColor(R.color.white));
            navigationBar.setLeftImage(R.drawable.nav_back_white_n);
            navigationBar.setRightImage(R.drawable.btn_navbar_setting_white);
            StatusBarHelper.setStatusBarColorAndDark(this, bgTopColor, false);
        }
    }
}
