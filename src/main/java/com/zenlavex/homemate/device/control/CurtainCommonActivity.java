/*
 * Drives a single curtain-style device screen. It picks a drawing type, button icons and the
 * action behind each button from the device type and product checks. Each button press or slider
 * release becomes the matching control call, and the curtain is redrawn from stored status.
 * Control results and status pushes come back through overridden callbacks, which hide the load
 * indicator and, through the handler, re-read DeviceStatusDao after a delay. The fields progress,
 * stopPending and stopIssued carry the last requested target and stop state between onActionClick,
 * updateProgressFromAction, onDeviceControlResult and applyPosition. onResume sets up the title,
 * buttons and table loads before updatePosition draws the first state, and a limit-set flag from
 * the intent turns button presses into limit tuning commands.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.BtnAction;
import com.zenlavex.homemate.device.rfhub.RfControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.sharedPreferences.CurtainTypePrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CurtainActionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.ProductIdLists;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomCurtainView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import app.callback.ExtendedResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 窗帘的共有界面。
 */
public class CurtainCommonActivity extends BaseControlActivity implements View.OnClickListener,
        CustomCurtainView.OnBtnActionClickListener,
        LoadTableController.TableDataListener,
        CustomCurtainView.OnProgressChangedListener {

    /**
     * View that draws the curtain and owns the buttons and slider; nearly every method here
     * reports back to it, so initView must find it before the listeners are set or onResume runs.
     */
    private CustomCurtainView curtainView;
    private NavigationBar navigationBar;
    private TextView notPercentText;
    private TextView percentText;
    private DeviceStatusDao deviceStatusDao;
    /**
     * Current position taken from value1 of the stored status, or fixed at 50 for hub devices; it
     * is compared with a requested percentage to choose between the percent-close and percent-open
     * commands.
     */
    private int position;
    /**
     * Slat angle derived in updatePosition, in the 90 to 270 range that applyPosition passes to
     * setAngle.
     */
    private int angle;
    private DeviceStatus deviceStatus;
    private DeviceControlCommands controlHelper;
    private FrequentlyModeDao frequentlyModeDao;
    /**
     * Message code for a delayed status re-read. Like resetMessage it is a final field with a
     * constant initializer, which makes it a constant variable usable as a case label in
     * handleMessage; without final that switch would not compile.
     */
    private final int refreshMessage = 1;
    /**
     * Delay in milliseconds used by scheduleStatusRefresh when it re-posts a pending refresh;
     * status pushes post their first refresh after 500 ms instead.
     */
    private final int refreshDelay = 15;
    /**
     * Read from the limit_set intent extra in onCreate. When true, button presses send limit
     * tuning commands instead of movement commands, and applyPosition enables both side buttons
     * whatever the position.
     */
    private boolean limitSetMode = false;
    /**
     * limitSetSupported and reverseDirection are set only in updateLimitSetView, from the model
     * groups, and pick both the limit-set layout and the title chosen by updateCenterTitle.
     */
    private boolean limitSetSupported = false;
    private boolean reverseDirection = false;
    /**
     * Target percentage of the last request, written by updateProgressFromAction or
     * onProgressFinish and read later by onDeviceControlResult and the hub control callback to
     * animate the view.
     */
    private int progress = 0;
    //下面是百分比停止的内容。
    private final int resetMessage = 2;
    /**
     * Milliseconds after which resetMessage closes the stop window and redraws from stored status.
     */
    private final int stopDelay = 1000;
    /**
     * Set when a stop is sent to a percentage-driven type. While it is true, onDeviceControlResult
     * does not animate and scheduleStopReset queues a redraw from the real stored position.
     */
    private boolean stopPending = false;
    /**
     * Records that a stop command went out during the current click, so the view freezes in place
     * instead of animating toward a target; applyPosition and the hub callback both check it.
     */
    private boolean stopIssued = false;

    /**
     * 延迟刷新窗帘状态。
     */
    Handler refreshHandler = new Handler() {

        // The no-argument Handler constructor binds to the Looper of the thread that builds the
        // activity, which is the UI thread, so both message cases may touch views directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // A refresh redraws without animation, because updatePosition(false) passes isAnim
                // false down to applyPosition.
                case refreshMessage:
                    MyLogger.sLog().d("REFRESH_STATUS1");
                    //更新当前位置
                    updatePosition(false);
                    break;
                case resetMessage:
                    //百分比按钮停止后，按当前状态显示。
                    stopPending = false;
                    deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
                    if (deviceStatus != null) {
                        curtainView.setAnim(deviceStatus.getValue1());
                    }
                    break;
            }
        }
    };
    /**
     * Top frequently used modes for this device, reloaded from FrequentlyModeDao by
     * refreshFrequentlyModes; exactly four of them swap the seek bar for mode buttons.
     */
    private List<FrequentlyMode> frequentlyModes = new ArrayList<>();

    /**
     * Derives the two limit-set flags from the model, then sets up the title bar and, in limit-set
     * mode, the curtain view. The flags are only ever raised here, never cleared, and a model
     * outside all three checks leaves both false, which makes limit-set mode fall back to
     * curtainView.setLimitSet.
     */
    private void updateLimitSetView() {
        if (device != null) {
            String model = device.getModel();
            // Group one supports limit setting and shows the reverse title; group four and the
            // isType506Sub1020 product support limit setting without reversal.
            if (ProductIdLists.isInGroupOne(model)) {
                limitSetSupported = true;
                reverseDirection = true;
            } else if (ProductIdLists.isInGroupFour(model)) {
                limitSetSupported = true;
                reverseDirection = false;
            } else if (ProductManager.isType506Sub1020(device)) {
                limitSetSupported = true;
                reverseDirection = false;
            }
        }

        if (navigationBar != null) {
            if (limitSetMode) {
                navigationBar.setRightImageVisibilityState(View.GONE);
                updateCenterTitle();
            } else {
                navigationBar.setRightImageVisibilityState(View.VISIBLE);
                navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
                navigationBar.setCenterTitleText(deviceName);
            }
            navigationBar.setRightTextVisibility(View.GONE);
        }

        // Only limit-set mode changes the curtain view's layout here; the normal controls are
        // built by setupCurtainButtons, which onResume calls right after this method.
        if (limitSetMode) {
            if (limitSetSupported || reverseDirection) {
                navigationBar.setRightImageVisibilityState(View.GONE);
                curtainView.setNewLimitSetReverse(limitSetSupported, reverseDirection);
            } else {
                curtainView.setLimitSet();
            }
        }
    }

    /**
     * Records the expected target of a button press in progress and decides whether a stop opens
     * the delayed reset window, before any result comes back. The load indicator is shown first
     * for every action and is hidden by onDeviceControlResult, onControlFinished or the hub
     * callback. A type matched by none of the branches keeps the previous progress, and
     * stopPending stays false because onActionClick cleared it.
     */
    private void updateProgressFromAction(BtnAction action) {
        navigationBar.showLoadProgressBar();
        // Hub devices use fixed targets: open 100, close 0, stop 50, the values the hub callback
        // in onActionClick later animates to.
        if (ProductManager.isHubOrH5(device)) {
            String order = action.getOrder();
            if (order.equals("open")) {
                progress = 100;
            } else if (order.equals("close")) {
                progress = 0;
            } else if (order.equals("stop")) {
                progress = 50;
            }
            stopPending = false;
            return;
        }

        final int current = deviceType;
        // These types take the button's own progress as the target (open 100, close 0 from
        // setupCurtainButtons); a stop sets 50 and opens the stop window so the real position is
        // drawn after stopDelay.
        if (34 == current || 111 == current || 110 == current || 35 == current) {
            if (StringUtil2.isEqual("stop", action.getOrder())) {
                progress = 50;
                stopPending = true;
            } else {
                progress = action.getProgress();
                stopPending = false;
            }
            return;
        }

        // This type is driven with inverted percentages, mirroring onActionClick, which sends 100
        // minus the button value. Example: the open button holds 100, so progress becomes 0; the
        // close button holds 0, so progress becomes 100.
        if (109 == current) {
            String order = action.getOrder();
            int val = action.getProgress();
            if (order.equals("stop")) {
                progress = 50;
                stopPending = true;
            } else {
                progress = 100 - val;
                stopPending = false;
            }
            return;
        }

        // These open/close types map open to 100 and close to 0 and open no stop window.
        if (42 == current || 39 == current || 8 == current) {
            String order = action.getOrder();
            if (order.equals("open")) {
                progress = 100;
            } else if (order.equals("close")) {
                progress = 0;
            } else if (order.equals("stop")) {
                progress = 50;
            }
            stopPending = false;
            return;
        }

        // This type maps open to 0 and close to 100, the reverse of the branch above, matching
        // onActionClick, which sends curtainClose for open and curtainOpen for close.
        if (3 == current) {
            String order = action.getOrder();
            if (order.equals("open")) {
                progress = 0;
            } else if (order.equals("close")) {
                progress = 100;
            } else if (order.equals("stop")) {
                progress = 50;
            }
            stopPending = false;
            return;
        }

        // For isType4Flag1 devices the angle page orders store -1 and stop stores -2.
        // onDeviceControlResult reacts only to 100 and 0 for these devices, so those presses never
        // animate the blind from there; open and setMoveAngle keep the button's progress.
        if (ProductManager.getInstance().isType4Flag1(device)) {
            progress = action.getProgress();

            String order = action.getOrder();
            if (order.equals("anglePageUp")) {
                progress = -1;
                stopPending = false;
            } else if (order.equals("anglePageDown")) {
                progress = -1;
                stopPending = false;
            } else if (order.equals("stop")) {
                progress = -2;
                stopPending = false;
            } else if (order.equals("open")) {
                progress = action.getProgress();
                stopPending = false;
            } else if (order.equals("setMoveAngle")) {
                progress = action.getProgress();
                stopPending = false;
            }
        }

    }

    /**
     * 设置窗帘的按钮。
     */
    private void setupCurtainButtons() {
        // Chooses the drawing type, icons, texts and the BtnAction behind each button. There are
        // three paths: isType118 labels its buttons from stored IR keys and returns early, hub
        // devices send fixed command values, and the remaining types send open, stop and close
        // orders with percentages. Types not listed in a path get no actions set here.
        boolean hubOrH5 = ProductManager.isHubOrH5(device);
        if (ProductManager.getInstance().isType118(device)) {
            curtainView.setCurtainType(12);

            BtnAction btnOpen = new BtnAction("open", 100);
            BtnAction btnPause = new BtnAction("stop", 50);
            BtnAction btnClose = new BtnAction("close", 0);

            // Button labels come from the IR rows stored for this device under the open, stop and
            // close commands; onDataLoaded calls this method again when the deviceIr table
            // finishes loading, so the labels pick up fresh rows.
            DeviceIr irOpen = DeviceIrDao.getInstance().getByDeviceAndCommand(device.getDeviceId(), "open");
            DeviceIr irStop = DeviceIrDao.getInstance().getByDeviceAndCommand(device.getDeviceId(), "stop");
            DeviceIr irClose = DeviceIrDao.getInstance().getByDeviceAndCommand(device.getDeviceId(), "close");
            curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            curtainView.setBtnText(getIrKeyText(irOpen), getIrKeyText(irStop), getIrKeyText(irClose));
            // Returning here skips the setTouchAnim call at the end of the method for this path.
            return;
        } else if (hubOrH5) {
            curtainView.setControlBtnText(getResources().getString(R.string.device_open),
                    getResources().getString(R.string.device_stop),
                    getResources().getString(R.string.device_close));
            // Hub types send open, stop and close as the values 380000, 380002 and 380001, which
            // onActionClick passes as the rf control value. Type 73 swaps the open and close
            // values, type 159 installs only an open action, and hub types not listed keep the
            // default texts but get no actions.
            final int current = deviceType;
            if (42 == current) {
                curtainView.setCurtainType(8);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_lian_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (34 == current) {
                curtainView.setCurtainType(9);
                curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause, R.drawable.icon_curtain_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (106 == current) {
                curtainView.setCurtainType(10);
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_sliding_open, R.drawable.icon_oem_vti_stop, R.drawable.icon_oem_vti_sliding_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (105 == current) {
                //垂直窗帘，打开和关闭的图片反过来。
                curtainView.setCurtainType(11);
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_vertical_close, R.drawable.icon_oem_vti_stop, R.drawable.icon_oem_vti_vertical_open);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (70 == current) {
                //遮阳棚，图片和文字都反过来。
                curtainView.setCurtainType(13);
                // The drawables are swapped and the texts set again with open and close exchanged,
                // so the left button shows the close label while still sending the open value.
                curtainView.setButtonDrowTop(R.drawable.icon_awning_close, R.drawable.icon_curtain_pause, R.drawable.icon_awning_open);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
                curtainView.setControlBtnText(getResources().getString(R.string.device_close),
                        getResources().getString(R.string.device_stop),
                        getResources().getString(R.string.device_open));
            } else if (73 == current) {
                //幕布，打开和关闭的指令反过来。
                curtainView.setCurtainType(4);
                curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_screen_close);
                // The open button carries 380001 and the close button 380000, the reverse of the
                // other hub types.
                BtnAction btnOpen = new BtnAction("open", 380001);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380000);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (74 == current) {
                curtainView.setCurtainType(3);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (75 == current) {
                curtainView.setCurtainType(0);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (76 == current) {
                curtainView.setCurtainType(5);
                curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_window_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (126 == current) {
                //防风帘
                curtainView.setCurtainType(14);
                curtainView.setButtonDrowTop(R.drawable.home_icon_wind_protection_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_wind_protection_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (127 == current) {
                //卷帘
                curtainView.setCurtainType(15);
                curtainView.setButtonDrowTop(R.drawable.home_icon_roller_shutter_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_roller_shutter_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (155 == current) {
                //车库门
                curtainView.setCurtainType(21);
                curtainView.setButtonDrowTop(R.drawable.home_icon_garate_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_garate_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (156 == current) {
                //平移门
                curtainView.setCurtainType(17);
                curtainView.setButtonDrowTop(R.drawable.home_icon_sliding_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_sliding_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (157 == current) {
                //旋转门
                curtainView.setCurtainType(18);
                curtainView.setButtonDrowTop(R.drawable.home_icon_revolve_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_revolve_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (159 == current) {
                //只有打开一个按钮。
                curtainView.setCurtainType(19);
                curtainView.setButtonDrowTop(R.drawable.home_icon_auto_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_auto_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                // Only one action is installed, through setBtnAction, so this type has no stop or
                // close action.
                curtainView.setBtnAction(btnOpen);
            } else if (158 == current) {
                //道闸
                curtainView.setCurtainType(20);
                curtainView.setButtonDrowTop(R.drawable.home_icon_barrier_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_barrier_close);
                BtnAction btnOpen = new BtnAction("open", 380000);
                BtnAction btnPause = new BtnAction("stop", 380002);
                BtnAction btnClose = new BtnAction("close", 380001);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            }

        } else {
            // Non-hub types either use percentage actions (open 100, stop 50, and a close button
            // that is really open with 0) or plain open, stop and close orders whose progress of 0
            // is never sent, because onActionClick calls the plain open, close and stop commands
            // for them.
            final int current = deviceType;
            if (34 == current) {
                curtainView.setCurtainType(1);
                curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause, R.drawable.icon_curtain_close);
                BtnAction btnOpen = new BtnAction("open", 100);
                BtnAction btnPause = new BtnAction("stop", 50);
                //关闭按钮用OPEN，进度为0。
                BtnAction btnClose = new BtnAction("open", 0);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (3 == current) {
                curtainView.setCurtainType(4);
                curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_screen_close);
                BtnAction btnOpen = new BtnAction("open", 0);
                BtnAction btnPause = new BtnAction("stop", 0);
                BtnAction btnClose = new BtnAction("close", 0);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (109 == current) {
                curtainView.setCurtainType(4);
                curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_screen_close);
                BtnAction btnOpen = new BtnAction("open", 100);
                BtnAction btnPause = new BtnAction("stop", 50);
                //关闭按钮用OPEN，进度为0。
                BtnAction btnClose = new BtnAction("open", 0);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (37 == current) {
                curtainView.setCurtainType(5);
                curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_window_close);
                BtnAction btnOpen = new BtnAction("open", 0);
                BtnAction btnPause = new BtnAction("stop", 0);
                BtnAction btnClose = new BtnAction("close", 0);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (42 == current) {
                curtainView.setCurtainType(2);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_lian_close);
                BtnAction btnOpen = new BtnAction("open", 0);
                BtnAction btnPause = new BtnAction("stop", 0);
                BtnAction btnClose = new BtnAction("close", 0);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (4 == current) {
                //百叶帘
                if (ProductManager.getInstance().isType4Flag1(device)) {
                    curtainView.setCurtainType(16);
                    curtainView.setButtonDrowTop(R.drawable.home_icon_venetian_blind_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_venetian_blind_close);
                    // These setMoveAngle actions carry a second value that onActionClick reads
                    // with getValue2 and passes to curtainSetMoveAngle together with the progress.
                    BtnAction btnOpen = new BtnAction("setMoveAngle", 100, 100, 0);
                    BtnAction btnPause = new BtnAction("stop", 50);
                    BtnAction btnClose = new BtnAction("setMoveAngle", 0, 0, 0);
                    curtainView.setBtnActions(btnOpen, btnPause, btnClose);
                } else {
                    curtainView.setCurtainType(0);
                    curtainView.setButtonDrowTop(R.drawable.home_icon_venetian_blind_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_venetian_blind_close);
                    BtnAction btnOpen = new BtnAction("open", 100);
                    BtnAction btnPause = new BtnAction("stop", 50);
                    BtnAction btnClose = new BtnAction("open", 0);
                    curtainView.setBtnActions(btnOpen, btnPause, btnClose);
                }

            } else if (35 == current) {
                curtainView.setCurtainType(6);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_lian_close);
                BtnAction btnOpen = new BtnAction("open", 100);
                BtnAction btnPause = new BtnAction("stop", 50);
                BtnAction btnClose = new BtnAction("open", 0);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (39 == current) {
                curtainView.setCurtainType(3);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
                BtnAction btnOpen = new BtnAction("open", 0);
                BtnAction btnPause = new BtnAction("stop", 0);
                BtnAction btnClose = new BtnAction("close", 0);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (8 == current) {
                curtainView.setCurtainType(7);
                curtainView.setButtonDrowTop(R.drawable.icon_curtain_open, R.drawable.icon_curtain_pause, R.drawable.icon_curtain_close);
                BtnAction btnOpen = new BtnAction("open", 0);
                BtnAction btnPause = new BtnAction("stop", 0);
                BtnAction btnClose = new BtnAction("close", 0);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (111 == current) {
                curtainView.setCurtainType(3);
                curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_juan_close);
                BtnAction btnOpen = new BtnAction("open", 100);
                BtnAction btnPause = new BtnAction("stop", 50);
                BtnAction btnClose = new BtnAction("open", 0);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            } else if (110 == current) {
                //开窗机
                curtainView.setCurtainType(5);
                curtainView.setButtonDrowTop(R.drawable.home_icon_window_open, R.drawable.icon_curtain_pause, R.drawable.home_icon_window_close);
                BtnAction btnOpen = new BtnAction("open", 100);
                BtnAction btnPause = new BtnAction("stop", 50);
                BtnAction btnClose = new BtnAction("open", 0);
                curtainView.setBtnActions(btnOpen, btnPause, btnClose);
            }
        }
        // Touch animation on the drawing is turned on only for devices that CurtainActionUtil
        // reports as supported.
        curtainView.setTouchAnim(CurtainActionUtil.isSupportedDevice(device));
    }

    /**
     * reverseDirection is checked before limitSetSupported, so a group-one model, which has both
     * flags set, gets the reverse title.
     */
    private void updateCenterTitle() {
        if (reverseDirection) {
            navigationBar.setCenterTitleText(getString(R.string.title_curtain_reverse));
        } else if (limitSetSupported) {
            navigationBar.setCenterTitleText(getString(R.string.title_limitset_reverse));
        } else {
            navigationBar.setCenterTitleText(getString(R.string.curtain_limit_set));
        }
    }

    /**
     * Opens the tips screen for the device's curtain category once: when the stored flag for that
     * category is set, it is cleared before the screen starts, so later resumes skip it. Category
     * 3 never opens the tips screen, and its flag is left unchanged.
     */
    private void showCurtainTipsIfNeeded() {
        int type = CurtainActionUtil.getDeviceCategory(device);
        boolean isDay = CurtainTypePrefs.getCurtainTypeFlag(mContext, type);
        if (isDay && type != 3) {
            CurtainTypePrefs.disableCurtainType(mContext, type);
            Intent intent = new Intent(this, CurtainTipsActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    @Override
    protected boolean onDeviceControlResult(String uid, String command, int mcuErrorcode) {
        // Hides the load indicator for every result and always returns true. Only a successful
        // result (mcuErrorcode 0) for an isSpecialType device that is not isType118 and has no
        // stop window open animates toward progress. Example for an isType4Flag1 device: progress
        // 100 turns the slats to 270 with the flag true, 0 turns them to 90 and animates to 0, and
        // any other value, such as -1 from an angle page press, changes nothing.
        navigationBar.cancelLoadProgressBar(true);
        if (mcuErrorcode == 0 && ProductManager.getInstance().isSpecialType(device)) {
            if (!ProductManager.getInstance().isType118(device)) {
                if (!stopPending) {
                    if (ProductManager.getInstance().isType4Flag1(device)) {
                        if (progress == 100) {
                            curtainView.setAngle(270, true);
                        } else if (progress == 0) {
                            curtainView.setAngle(90, false);
                            curtainView.setAnim(0);
                        }
                    } else {
                        curtainView.setAnim(progress);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onDeviceStatusChanged(String uid, int statusType, int value1, int value2,
                                      int value3, int value4, int value5,
                                      PayloadData payloadData) {
        // The status is re-read from the DAO here, but drawing waits for refreshMessage. Posting
        // only when none is queued merges a burst of pushes into one redraw 500 ms after the
        // first; apart from the logged statusType, the other parameters are not used.
        deviceStatus = deviceStatusDao.getStatusByDeviceId(uid);
        MyLogger.sLog().d("statusType:" + statusType);
        MyLogger.sLog().d("DeviceStatus:" + deviceStatus);
        if (!refreshHandler.hasMessages(refreshMessage)) {
            refreshHandler.sendEmptyMessageDelayed(refreshMessage, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_common);
        // The flag must be read before onResume, which runs after onCreate and uses it in
        // updateLimitSetView, applyPosition and refreshFrequentlyModes.
        limitSetMode = getIntent().getBooleanExtra("limit_set", false);
        initView();
        initListener();
        frequentlyModeDao = new FrequentlyModeDao();
        deviceStatusDao = DeviceStatusDao.getInstance();
        // controlHelper is used only for the reverse command and the JSON limit-setting commands.
        // Its result callback hides the load indicator, re-enables the turn button that
        // toggleCurtain disabled, and shows an error toast for a non-zero errorCode.
        if (controlHelper == null) {
            controlHelper = new DeviceControlCommands(mAppContext) {

                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    navigationBar.cancelLoadProgressBar(true);
                    curtainView.enableTurnButton(true);
                    if (result.errorCode != 0) {
                        ToastUtil.showErrorToast(result.errorCode);
                    }
                }
            };
        }
    }


    @Override
    protected void onControlFinished(BaseControlDevice.ControlResult result) {
        // Hides the load indicator after the base class has handled the finished control.
        super.onControlFinished(result);
        navigationBar.cancelLoadProgressBar(true);
    }

    private void initView() {
        navigationBar = findViewById(R.id.navigationBar);
        notPercentText = findViewById(R.id.tv_not_percent_blank);
        percentText = findViewById(R.id.tv_percent_blank);
        curtainView = findViewById(R.id.customCurtainView);
        curtainView.setSecondaryActivity(true);
    }

    private void initListener() {
        // Registers this activity as the view's action and progress listener, so button presses
        // reach onActionClick and slider changes reach the progress callbacks.
        curtainView.setOnActionClickListener(this);
        curtainView.setOnProgressChangedListener(this);
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
    }


    @Override
    public void onActionClick(BtnAction btnAction) {
        // Sends the command for a pressed button, then records the expected target and refreshes.
        // Both stop flags are cleared first so every click starts without a stop window; later
        // steps raise them again only for a stop. A null action does nothing at all.
        stopPending = false;
        stopIssued = false;
        if (btnAction != null) {
            // In limit-set mode presses never move the curtain; each order becomes a reverse
            // request or a limit tuning command.
            if (limitSetMode) {
                String order = btnAction.getOrder();
                // This product takes limit commands as a dcmd event whose JSON holds server
                // curtain, name positionLimitSetting and the arg chosen from the order; other
                // devices use a separate controlApi call per order.
                if (ProductManager.isType506Sub1020(device)) {
                    if (order.equals("toggle")) {
                        //翻转
                        toggleCurtain();
                    } else {
                        //限位设置
                        String arg = "";
                        if (order.equals("coarse tune upper")) {
                            //调高
                            arg = "upMore";
                        } else if (order.equals("coarse tune lower")) {
                            //调低
                            arg = "downMore";
                        } else if (order.equals("stop tuning")) {
                            //停止调节
                            arg = "stopMove";
                        } else if (order.equals("fine tune upper")) {
                            //上微调
                            arg = "upLess";
                        } else if (order.equals("fine tune lower")) {
                            //下微调
                            arg = "downLess";
                        } else if (order.equals("upper position")) {
                            //上限位
                            arg = "upLimit";
                        } else if (order.equals("lower position")) {
                            //下限位
                            arg = "downLimit";
                        } else if (order.equals("delete limit point")) {
                            //删除限位点
                            arg = "deleteLimit";
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("server", "curtain");
                            jsonObject.put("name", "positionLimitSetting");
                            jsonObject.put("arg", arg);
                            controlHelper.sendCmdEvent(device, "dcmd", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (order.equals("toggle")) {
                        //翻转
                        toggleCurtain();
                    } else if (order.equals("coarse tune upper")) {
                        //调高
                        controlApi.setCurtainCoarseTuneUpper(uid, deviceId);
                    } else if (order.equals("coarse tune lower")) {
                        //调低
                        controlApi.curtainCoarseTuneLower(uid, deviceId);
                    } else if (order.equals("stop tuning")) {
                        //停止调节
                        controlApi.curtainStopTuning(uid, deviceId);
                    } else if (order.equals("fine tune upper")) {
                        //上微调
                        controlApi.setCurtainFineTuneUpper(uid, deviceId);
                    } else if (order.equals("fine tune lower")) {
                        //下微调
                        controlApi.setCurtainFineTuneLower(uid, deviceId);
                    } else if (order.equals("upper position")) {
                        //上限位
                        controlApi.curtainUpperPosition(uid, deviceId);
                    } else if (order.equals("lower position")) {
                        //下限位
                        controlApi.curtainLowerPosition(uid, deviceId);
                    } else if (order.equals("delete limit point")) {
                        //删除限位点
                        controlApi.curtainDeleteLimitSet(uid, deviceId);
                    }
                }
            } else if (ProductManager.isHubOrH5(device)) {
                // The button value (380000, 380001 or 380002 from setupCurtainButtons) is sent as
                // the rf control value, with the four remaining values 0.
                final int val = btnAction.getProgress();
                if (btnAction.getOrder().equals("stop")) {
                    stopIssued = true;
                }
                // The callback reads the field progress when it runs, and updateProgressFromAction
                // sets that field later in this method to 100, 0 or 50. On success, an
                // isSpecialType device either freezes after a stop or animates, with type 73
                // inverted (progress 100 animates to 0); other hub devices go through
                // applyProgress.
                DeviceControlApi.startControl(UserAccountPreferences.getLastLoginUserName(mContext),
                        uid, deviceId, "rf control", val, 0, 0, 0, 0, new ExtendedResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent event) {
                                navigationBar.cancelLoadProgressBar(true);
                                if (DeviceTypeUtil2.handleEventResult(event) && event.isSuccess()) {
                                    if (ProductManager.getInstance().isSpecialType(device)) {
                                        if (stopIssued) {
                                            curtainView.stopProgress();
                                        } else {
                                            curtainView.setAnim(deviceType == 73 ? (100 - progress) : progress);
                                        }
                                    } else {
                                        applyProgress(progress, true);
                                    }
                                }
                            }
                        });

                // Both side buttons are enabled as soon as the request is sent, because hub
                // devices get no position-based disabling.
                curtainView.setLeftRightButtonEnable();
            } else {
                final int current = deviceType;
                // These types send the button's progress as a percent-open command, including the
                // close button, which holds open with 0.
                if (34 == current || 110 == current || 111 == current) {
                    final String order = btnAction.getOrder();
                    final int val = btnAction.getProgress();

                    if (order.equals("stop")) {
                        controlApi.curtainStop(uid, deviceId, 0);
                        stopIssued = true;
                    } else {
                        controlApi.curtainPercentOpen(uid, deviceId, val, 0);
                    }
                } else if (109 == current) {
                    final String order = btnAction.getOrder();
                    final int val = btnAction.getProgress();
                    if (order.equals("stop")) {
                        controlApi.curtainStop(uid, deviceId, 0);
                        stopIssued = true;
                    } else {
                        // The percentage is inverted before sending: the open button (100) sends 0
                        // and the close button (0) sends 100.
                        controlApi.curtainPercentOpen(uid, deviceId, 100 - val, 0);
                    }
                } else if (3 == current) {
                    //打开和关闭的指令反过来。
                    String order = btnAction.getOrder();
                    if (order.equals("open")) {
                        controlApi.curtainClose(uid, deviceId);
                    } else if (order.equals("close")) {
                        controlApi.curtainOpen(uid, deviceId);
                    } else if (order.equals("stop")) {
                        controlApi.curtainStop(uid, deviceId);
                        stopIssued = true;
                    }
                } else if (37 == current || 42 == current) {
                    String order = btnAction.getOrder();
                    if (order.equals("open")) {
                        controlApi.curtainOpen(uid, deviceId);
                    } else if (order.equals("close")) {
                        controlApi.curtainClose(uid, deviceId);
                    } else if (order.equals("stop")) {
                        controlApi.curtainStop(uid, deviceId);
                        stopIssued = true;
                    }
                } else if (4 == current) {
                    // isType4Flag1 devices also handle angle paging and setMoveAngle; after an
                    // angle page command the view's up or down angle control is set to false.
                    if (ProductManager.getInstance().isType4Flag1(device)) {
                        final String order = btnAction.getOrder();
                        final int val = btnAction.getProgress();
                        final int value2 = btnAction.getValue2();
                        if (order.equals("stop")) {
                            controlApi.curtainStop(uid, deviceId, 0);
                            stopIssued = true;
                        } else if (order.equals("anglePageUp")) {
                            controlApi.anglePageUp(uid, deviceId);
                            curtainView.setAngleUp(false);
                        } else if (order.equals("anglePageDown")) {
                            controlApi.anglePageDown(uid, deviceId);
                            curtainView.setAngleDown(false);
                        } else if (order.equals("setMoveAngle")) {
                            controlApi.curtainSetMoveAngle(uid, deviceId, val, value2);
                        } else {
                            controlApi.curtainPercentOpen(uid, deviceId, val, 0);
                        }
                    } else {
                        final String order = btnAction.getOrder();
                        final int val = btnAction.getProgress();
                        if (order.equals("stop")) {
                            controlApi.curtainStop(uid, deviceId, 0);
                            stopIssued = true;
                        } else if (order.equals("page up")) {
                            controlApi.curtainPageup(uid, deviceId);
                        } else if (order.equals("page down")) {
                            controlApi.curtainPagedown(uid, deviceId);
                        } else {
                            controlApi.curtainPercentOpen(uid, deviceId, val, 0);
                        }
                    }
                } else if (35 == current) {
                    // The command follows the stored position: a target above position sends
                    // percent close, and anything else sends percent open. Example: position 20
                    // and a button value of 100 sends curtainPercentClose with 100, while position
                    // 100 and a value of 0 sends curtainPercentOpen with 0.
                    String order = btnAction.getOrder();
                    if (StringUtil2.isEqual("stop", order)) {
                        controlApi.curtainStop(uid, deviceId, 0);
                        stopIssued = true;
                    } else {
                        int val = btnAction.getProgress();
                        if (position < val) {
                            controlApi.curtainPercentClose(uid, deviceId, val, 0);
                        } else if (position >= val) {
                            controlApi.curtainPercentOpen(uid, deviceId, val, 0);
                        }
                    }
                } else if (39 == current || 8 == current || 118 == current) {
                    String order = btnAction.getOrder();
                    if (order.equals("open")) {
                        controlApi.curtainOpen(uid, deviceId);
                    } else if (order.equals("close")) {
                        controlApi.curtainClose(uid, deviceId);
                    } else if (order.equals("stop")) {
                        controlApi.curtainStop(uid, deviceId);
                        stopIssued = true;
                    }
                }
            }

            // Runs after the command is sent, so progress and stopPending describe the request
            // just made. The stop check then freezes the drawing where it is, and
            // scheduleStatusRefresh pulls any queued status redraw forward.
            updateProgressFromAction(btnAction);
            if (stopIssued) {
                curtainView.stopProgress();
            }
            scheduleStatusRefresh();
        }
    }

    /**
     * A missing IR row yields an empty label instead of null.
     */
    private String getIrKeyText(DeviceIr deviceIr) {
        if (deviceIr != null) {
            return deviceIr.getKeyName();
        }
        return "";
    }

    @Override
    public void onAnglePageDown() {
        // Slat page commands from the view's angle controls; only the load indicator changes here,
        // and the drawing follows the next status push.
        controlApi.anglePageDown(uid, deviceId);
        navigationBar.showLoadProgressBar();
    }

    @Override
    public void onAnglePageUp() {
        controlApi.anglePageUp(uid, deviceId);
        navigationBar.showLoadProgressBar();
    }

    /**
     * Devices that take percentage targets and therefore get the frequently-mode list. A device
     * that ProductManager reports as a non-self type is excluded even when its type number
     * matches.
     */
    private boolean isPercentDevice() {
        return device != null && !ProductManager.isNonSelfDeviceType(device) &&
                (ProductIdLists.isInGroupThree(device.getModel()) ||
                        device.getDeviceType() == 4 || device.getDeviceType() == 34 ||
                        device.getDeviceType() == 35);
    }

    private boolean isVenetianBlind() {
        // Decided by device type 4 alone, without the isType4Flag1 check, so both type 4 variants
        // count.
        return device != null && device.getDeviceType() == 4;
    }

    /**
     * Acts only when a refresh is already queued: it drops that message and posts a new one to run
     * refreshDelay (15 ms) from now, so the pending redraw follows the command almost at once.
     * With nothing queued it does nothing.
     */
    private void scheduleStatusRefresh() {
        if (refreshHandler.hasMessages(refreshMessage)) {
            refreshHandler.removeMessages(refreshMessage);
            refreshHandler.sendEmptyMessageDelayed(refreshMessage, refreshDelay);
        }
    }

    private void loadDeviceIrs(Device device) {
        if (device != null) {
            // The activity is registered with the shared LoadTableController before the
            // family-wide deviceIr load starts, so onDataLoaded receives the result; onDestroy
            // removes the listener.
            LoadTableController.getInstance(mAppContext).addDataListener(this);
            LoadParam param = LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "deviceIr");
            LoadTableController.getInstance(mAppContext).startLoad(param);
        }
    }

    private void loadFrequentlyModes(Device device) {
        if (device != null) {
            LoadTableController.getInstance(mAppContext).addDataListener(this);
            // Loads the frequentlyMode table for this device, with lastUpdateTime set to 0 on the
            // param before the load starts; onDataLoaded keeps only rows whose deviceId matches
            // this device.
            LoadParam loadParam = LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, device.getDeviceId(), "frequentlyMode");
            loadParam.lastUpdateTime = 0;
            LoadTableController.getInstance(mAppContext).startLoad(loadParam);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the load listener and clearing all queued messages stops pending refreshes and
        // stop resets from running after the screen is destroyed.
        LoadTableController.getInstance(mAppContext).removeDataListener(this);
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not return, so for type 160 this method returns right after closing.
        if (device.getDeviceType() == 160) {
            // Type 160 is handed to RfControlActivity with the device and an is_home_click flag
            // instead of being shown on this screen.
            Intent intent = new Intent(this, RfControlActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("is_home_click", true);
            startActivity(intent);
            finish();
            return;
        }
        // The stop flags are cleared on each resume so a stop window left from before the pause
        // does not hold back animation.
        stopPending = false;
        stopIssued = false;
        showCurtainTipsIfNeeded();
        // Title and limit layout are set first, then the buttons, and updatePosition comes last,
        // because applyPosition enables or disables the buttons that setupCurtainButtons has just
        // installed.
        updateLimitSetView();
        setupCurtainButtons();
        // Percentage devices show the stored frequently modes at once and then load fresh ones;
        // isType118 devices load IR rows for their button labels instead.
        if (isPercentDevice()) {
            refreshFrequentlyModes();
            loadFrequentlyModes(device);
        } else if (ProductManager.getInstance().isType118(device)) {
            loadDeviceIrs(device);
        }
        // The first draw animates (hasAnim true), unlike the redraws triggered by refreshMessage.
        updatePosition(true);
    }

    /**
     * 进度完成。
     */
    @Override
    public void onProgressFinish(int progress) {
        // Called when the slider is released; the value is kept in progress for
        // onDeviceControlResult. For isType4Flag1 devices the ends become full slat moves: 97
        // sends setMoveAngle(97, 100), 3 sends setMoveAngle(3, 0), and 50 sends a plain percent
        // open. Other devices compare the value with position to choose percent close or percent
        // open, as type 35 does in onActionClick.
        this.progress = progress;
        navigationBar.showLoadProgressBar();
        if (ProductManager.getInstance().isType4Flag1(device)) {
            if (progress >= 96) {
                controlApi.curtainSetMoveAngle(uid, deviceId, progress, 100);
            } else if (progress <= 4) {
                controlApi.curtainSetMoveAngle(uid, deviceId, progress, 0);
            } else {
                //停在中间。
                controlApi.curtainPercentOpen(uid, deviceId, progress, 0);
            }
        } else {
            if (position < progress) {
                controlApi.curtainPercentClose(uid, deviceId, progress, 0);
            } else if (position >= progress) {
                controlApi.curtainPercentOpen(uid, deviceId, progress, 0);
            }
        }
        scheduleStatusRefresh();
    }

    /**
     * 旋转窗帘。
     */
    public void toggleCurtain() {
        // The turn button stays disabled until controlHelper's result callback in onCreate
        // re-enables it; both branches send through controlHelper, so their result arrives there
        // and not in onDeviceControlResult.
        curtainView.enableTurnButton(false);
        if (ProductManager.isType506Sub1020(device)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("server", "curtain");
                jsonObject.put("name", "reverse");
                controlHelper.sendCmdEvent(device, "dcmd", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            controlHelper.curtainPercentTurnTo(device.getUid(), device.getDeviceId());
        }
    }

    @Override
    public void onDataLoaded(LoadTarget loadTarget, List list) {
        MyLogger.kLog().d("loadTarget:" + loadTarget + ",data:" + list);
        // Results that arrive while the screen is finishing or destroyed are dropped before any
        // view or DAO work.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (loadTarget != null) {
            if (StringUtil2.isEqual(loadTarget.tableName, "frequentlyMode")) {
                // Only rows for this device replace the stored ones: the device's rows are
                // deleted, the filtered list is inserted, and the view reloads from the DAO. A
                // null or empty list, or one with no matching rows, leaves the stored modes
                // untouched.
                if (list != null && list.size() > 0) {
                    List<FrequentlyMode> deviceFrequentlyModes = new ArrayList<>();
                    for (Object object : list) {
                        if (object instanceof FrequentlyMode) {
                            FrequentlyMode frequentlyMode = (FrequentlyMode) object;
                            //只保留当前设备的数据。
                            if (frequentlyMode != null && frequentlyMode.getDeviceId().equals(deviceId)) {
                                deviceFrequentlyModes.add(frequentlyMode);
                            } else {
                                MyLogger.kLog().w("Other device callback load data.");
                            }
                        }
                    }

                    if (deviceFrequentlyModes.size() > 0) {
                        frequentlyModeDao.deleteByDeviceId(deviceId);
                        frequentlyModeDao.insertBoList(deviceFrequentlyModes);
                        refreshFrequentlyModes();
                    }
                }
            }

            // A non-empty IR load rebuilds the buttons for isType118 devices so they show the
            // fresh key names.
            if (StringUtil2.isEqual(loadTarget.tableName, "deviceIr")) {
                if (!CollectionUtils.isEmptyCollection(list)) {
                    if (ProductManager.getInstance().isType118(device)) {
                        setupCurtainButtons();
                    }
                }
            }
        }
    }

    public void applyProgress(int progress, boolean isAnim) {
        // Draws a percentage with a slat angle of 0.
        applyPosition(progress, 0, isAnim);
    }

    public void applyPosition(int progress, int angleTemp, boolean isAnim) {
        // Sets which side button is disabled from the position, adjusts the value, and draws it.
        // Values above 100 become 100, except 255, which types 34, 110, 111, 109 and 35 also skip
        // when choosing buttons. Hub devices always enable both buttons and skip the clamp, and
        // limit-set mode enables both buttons whatever the position.
        if (ProductManager.isHubOrH5(device)) {
            curtainView.setLeftRightButtonEnable();
        } else {
            if (progress > 100 && progress != 255) {
                progress = 100;
            }
            final int current = deviceType;
            if (!limitSetMode) {
                // Types 34, 110 and 111 treat 4 to 96 as in between. Example: 98 disables the left
                // button, 2 disables the right one, and 50 enables both.
                if (34 == current || 110 == current || 111 == current) {
                    //111 非指定型号时，两个按钮都可用。
                    if (current == 111 && !ProductIdLists.isInGroupThree(device.getModel())) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (progress < 97 && progress > 3) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (progress >= 97 && progress <= 100) {
                        curtainView.setLeftButtonDisable();
                    } else if (progress != 255) {
                        curtainView.setRightButtonDisable();
                    }
                } else if (3 == current) {
                    // For group-three models only the exact ends matter: 100 disables the right
                    // button and 0 the left, the reverse of types 37, 42, 39 and 8. Other models
                    // always keep both buttons enabled.
                    if (ProductIdLists.isInGroupThree(device.getModel())) {
                        if (progress == 100) {
                            curtainView.setRightButtonDisable();
                        } else if (progress == 0) {
                            curtainView.setLeftButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else if (109 == current) {
                    // Type 109 reverses the sides: 98 disables the right button and 2 the left
                    // one.
                    if (progress < 97 && progress > 3) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (progress >= 97 && progress <= 100) {
                        curtainView.setRightButtonDisable();
                    } else if (progress != 255) {
                        curtainView.setLeftButtonDisable();
                    }
                } else if (37 == current || 42 == current) {
                    if (ProductIdLists.isInGroupThree(device.getModel())) {
                        if (progress == 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (progress == 0) {
                            curtainView.setRightButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else if (4 == current) {
                    // Type 4 also snaps the drawn value to the ends: 98 is drawn as 100 and 3 as
                    // 0, while 50 stays 50. There is no 255 exception here, so 255 disables the
                    // left button and is drawn as 100.
                    if (progress < 97 && progress > 3) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (progress >= 97) {
                        curtainView.setLeftButtonDisable();
                    } else {
                        curtainView.setRightButtonDisable();
                    }
                    if (progress < 97) {
                        if (progress <= 3) {
                            progress = 0;
                        }
                    } else {
                        progress = 100;
                    }
                } else if (35 == current) {
                    // Same thresholds and snapping as type 4, but 255 leaves the buttons
                    // unchanged; it is still drawn as 100 because it is not below 97.
                    if (progress < 97 && progress > 3) {
                        curtainView.setLeftRightButtonEnable();
                    } else if (progress >= 97 && progress <= 100) {
                        curtainView.setLeftButtonDisable();
                    } else if (progress != 255) {
                        curtainView.setRightButtonDisable();
                    }
                    if (progress < 97) {
                        if (progress <= 3) {
                            progress = 0;
                        }
                    } else {
                        progress = 100;
                    }
                } else if (39 == current) {
                    if (ProductIdLists.isInGroupThree(device.getModel())) {
                        if (progress == 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (progress == 0) {
                            curtainView.setRightButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else if (8 == current) {
                    if (ProductIdLists.isInGroupThree(device.getModel())) {
                        if (progress == 100) {
                            curtainView.setLeftButtonDisable();
                        } else if (progress == 0) {
                            curtainView.setRightButtonDisable();
                        } else {
                            curtainView.setLeftRightButtonEnable();
                        }
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                }
            } else {
                curtainView.setLeftRightButtonEnable();
            }

        }
        // isSpecialType devices animate only when asked and when no stop was sent during the
        // current click, and they also restart the stop-reset timer; every other device always
        // draws the value.
        if (ProductManager.getInstance().isSpecialType(device)) {
            if (isAnim && !stopIssued) {
                curtainView.setProgress(deviceType, progress);
                curtainView.setAngle(angleTemp, false);
            }
            scheduleStopReset();
        } else {
            curtainView.setProgress(deviceType, progress);
        }
    }

    /**
     * Values reported while the slider is still moving are ignored; only onProgressFinish sends a
     * command.
     */
    @Override
    public void onProgressChanged(int Progress) {
    }

    private void scheduleStopReset() {
        // Acts only inside a stop window. Any queued reset is removed first, so repeated redraws
        // during the window push the reset back to stopDelay after the last one; when the reset
        // fires, the handler clears stopPending and redraws from stored status.
        if (stopPending) {
            MyLogger.sLog().d("控制百分比按钮的停止");
            if (refreshHandler != null && refreshHandler.hasMessages(resetMessage)) {
                refreshHandler.removeMessages(resetMessage);
            }
            Message message = Message.obtain();
            message.what = resetMessage;
            refreshHandler.sendMessageDelayed(message, stopDelay);
        }
    }

    private void updatePosition(boolean hasAnim) {
        // Reads the current position and slat angle from the stored status and passes them to
        // applyPosition. Hub devices have no position report and are always drawn at 50, and
        // without a stored status the previous position and angle are drawn again.
        if (ProductManager.isHubOrH5(device)) {
            position = 50;
        } else {
            deviceStatus = deviceStatusDao.getStatusByDeviceId(deviceId);
            if (deviceStatus != null) {
                position = deviceStatus.getValue1();
                angle = deviceStatus.getValue2();
                //把0~100的值换算成90~270的角度。
                angle = (int) (deviceStatus.getValue2() * 180 / 100.0) + 90;
            }
        }
        applyPosition(position, angle, hasAnim);
    }

    public void refreshFrequentlyModes() {
        // Reloads the top modes from the DAO and chooses between mode buttons and the seek bar. In
        // limit-set mode the mode area is hidden and the limit title is shown instead.
        frequentlyModes = frequentlyModeDao.getTopModesByDevice(deviceId);
        MyLogger.kLog().d(frequentlyModes);
        if (limitSetMode) {
            updateCenterTitle();
            curtainView.setModelLayoutGone();
        } else {
            navigationBar.setCenterTitleText(deviceName);
            // The mode layout is used only when exactly four modes are stored. Any other count,
            // including zero, falls back to the seek bar, or, for devices where isVenetianBlind
            // holds, hides both the seek bar and the mode layout.
            if (frequentlyModes != null && frequentlyModes.size() == 4) {
                curtainView.setSeekBarGone();
                curtainView.setFrequentlyModes(frequentlyModes);
                percentText.setVisibility(View.VISIBLE);
                notPercentText.setVisibility(View.GONE);
            } else {
                if (isVenetianBlind()) {
                    curtainView.setSeekBarGone();
                    curtainView.setModelLayoutGone();
                } else {
                    curtainView.setSeekBarVisible();
                }
                percentText.setVisibility(View.GONE);
                notPercentText.setVisibility(View.VISIBLE);
            }

            if (frequentlyModes != null) {
                MyLogger.llog().i("Curtain2HalvesActivity frequentlyModes size:" + frequentlyModes.size());
            } else {
                MyLogger.llog().i("Curtain2HalvesActivity frequentlyModes is null");
            }
        }
        // Window shades follow isVenetianBlind in both modes, after the rest of the layout has
        // been chosen.
        if (isVenetianBlind()) {
            curtainView.setWindowShades();
        } else {
            curtainView.hideWindowShades();
        }
    }
}
