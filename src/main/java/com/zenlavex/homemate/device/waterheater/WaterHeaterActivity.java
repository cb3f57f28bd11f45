/*
 * Shows and controls one water heater. onCreate reads the Device from the "device" intent extra
 * and builds a ThirdPlatformWaterHeaterPresenter for device type 19999013, or a
 * LocalWaterHeaterPresenter for any other type, before it wires the views. User actions (the dial,
 * the plus/minus buttons, the four mode items, power and statistics) call that controller and most
 * of them start the navigation bar's progress spinner. The controller answers through the
 * WaterHeaterView callbacks: onStatusChanged redraws the whole screen from one WaterHeaterStatus,
 * and onTemperatureChanged shows or hides the scrolling tip. onControlResult, onOverTemperature
 * and onTemperatureRejected stop the spinner. onResume refreshes from the cached status and
 * reloads the device, and onDestroy releases the controller.
 */
package com.zenlavex.homemate.device.waterheater;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.waterdispenser.WaterGasStatisticActivity;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterStatus;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.ImageText;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SelectLevelCircleView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class WaterHeaterActivity extends BaseControlActivity implements WaterHeaterContract.WaterHeaterView {
    /** true: the heater is a third-platform device (type 19999013) driven by ThirdPlatformWaterHeaterPresenter. */
    private boolean isThirdPlatform;

    /**
     * Alpha used for the temperature text, the unit text and the plus/minus icons while they are
     * inactive; setting alpha to 1 restores them.
     */
    private static final float DISABLED_ALPHA = 0.3f;

    private LinearLayout rootLayout;
    private NavigationBar navigationBar;
    private TextView temperatureText;
    private TextView temperatureUnitText;
    private SelectLevelCircleView temperatureLevelView;
    private ImageView subtractView;
    private ImageView plusView;
    private ImageText showerModeItem;
    private ImageText bathtubModeItem;
    private ImageText kitchenModeItem;
    private ImageText fourSeasonModeItem;
    private ImageView powerView;
    private ImageView statisticsView;
    private TextView errorTipView;

    private TextView currentTemperatureText;

    private ImageView draughtFanView;
    private ImageView flameView;
    private ImageView waterPumpView;
    private ImageView flowView;

    /**
     * Assigned once in onCreate before findViews runs. Every click and every view callback
     * delegates to it, and its concrete type decides which mode-code mapping and which tip text
     * the screen uses.
     */
    private WaterHeaterController controller;

    /**
     * Binds views and listeners. It must run after controller is set, because the statistics
     * button and the running-state row are shown only when the controller's hasStatistics and
     * hasRunningState return true.
     */
    private void findViews() {
        rootLayout = findViewById(R.id.rootLayout);
        navigationBar = findViewById(R.id.nbTitle);
        errorTipView = findViewById(R.id.tv_error_tip);
        statisticsView = findViewById(R.id.iv_statistics);

        temperatureText = findViewById(R.id.tv_temperature);
        temperatureUnitText = findViewById(R.id.tv_temperature_unit);

        subtractView = findViewById(R.id.iv_subtract);
        plusView = findViewById(R.id.iv_plus);

        draughtFanView = findViewById(R.id.iv_draught_fan);
        flameView = findViewById(R.id.iv_flame);
        waterPumpView = findViewById(R.id.iv_water_pump);
        flowView = findViewById(R.id.iv_flow);

        showerModeItem = findViewById(R.id.it_shower_mode);
        bathtubModeItem = findViewById(R.id.it_bathtub_mode);
        kitchenModeItem = findViewById(R.id.it_kitchen_mode);
        fourSeasonModeItem = findViewById(R.id.it_four_season_mode);
        powerView = findViewById(R.id.iv_power);

        temperatureLevelView = findViewById(R.id.cv_set_temperature);

        currentTemperatureText = findViewById(R.id.tv_cur_water_temperature);

        if (controller.hasStatistics()) {
            statisticsView.setVisibility(View.VISIBLE);
            statisticsView.setOnClickListener(this);
        } else {
            statisticsView.setVisibility(View.GONE);
        }
        if (controller.hasRunningState()) {
            findViewById(R.id.ll_running_state).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_running_state).setVisibility(View.GONE);
        }
        subtractView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        showerModeItem.setOnClickListener(this);
        bathtubModeItem.setOnClickListener(this);
        kitchenModeItem.setOnClickListener(this);
        fourSeasonModeItem.setOnClickListener(this);
        powerView.setOnClickListener(this);

        // While the dial is dragged (isFinish false), only the shown number changes. The spinner
        // and the setTemperature command go out only when the drag ends, so one drag sends one
        // command. The level is converted with levelToTemperature, so level 16 shows 45.
        temperatureLevelView.setOnSelectLevelListener(new SelectLevelCircleView.OnSelectLevelListener() {
            @Override
            public void onSelectLevel(int level, boolean isFinish) {
                int temperature = controller.levelToTemperature(level);
                MyLogger.kLog().v("Select level is " + level + ",temperature=" + temperature + ",isFinish=" + isFinish);
                temperatureText.setText(temperature + "");
                if (isFinish) {
                    navigationBar.showLoadProgressBar();
                    controller.setTemperature(temperature);
                }
            }
        });

        // For isType153Sub147 devices the four mode items get new labels and icons, and the
        // current water temperature row is shown. For these devices onClick sends modes 0 to 3 in
        // item order instead of 1, 4, 3, 2.
        if (ProductManager.isType153Sub147(device)) {
            currentTemperatureText.setVisibility(View.VISIBLE);
            //智能-0 节约-1 热水-2 固定凤-3
            showerModeItem.setText(getString(R.string.smart));
            showerModeItem.setImage(getResources().getDrawable(R.drawable.icon_smart));

            bathtubModeItem.setText(getString(R.string.energy_conservation));
            bathtubModeItem.setImage(getResources().getDrawable(R.drawable.icon_energy_conservation));

            kitchenModeItem.setText(getString(R.string.water_heater_mode_fast_hot));
            kitchenModeItem.setImage(getResources().getDrawable(R.drawable.icon_water_heater_mode_hot_svg));

            fourSeasonModeItem.setText(getString(R.string.water_heater_mode_gu_dian));
            fourSeasonModeItem.setImage(getResources().getDrawable(R.drawable.icon_water_heater_mode_gu_dian_svg));
        }
    }

    private void initData() {
    }

    /**
     * There are three cases. Offline: plus/minus and the unit are hidden, the offline text is
     * shown dimmed at a larger size, and the dial is locked at level 0. Closed: the dial is locked
     * at 0 and the buttons and text are dimmed, but curTemperature is still shown. Otherwise the
     * dial follows temperatureToLevel and each button is disabled at its bound. For example, at 35
     * with a minimum of 35, minus is dimmed and plus stays active.
     */
    private void updateTemperatureViews(WaterHeaterStatus status) {
        temperatureText.setVisibility(View.VISIBLE);
        if (status.isOffline) {
            plusView.setVisibility(View.GONE);
            subtractView.setVisibility(View.GONE);
            temperatureText.setText(R.string.offline);
            temperatureText.setAlpha(DISABLED_ALPHA);
            temperatureUnitText.setVisibility(View.GONE);
            temperatureLevelView.setSelectLevel(0);
            temperatureLevelView.setEnable(false);
            temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_huge_x));
        } else {
            plusView.setVisibility(View.VISIBLE);
            subtractView.setVisibility(View.VISIBLE);
            // The same TextView holds both the offline label and the number, so the size is reset
            // here. Without this, the text would keep the offline size after the device comes back
            // online.
            temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.list_image_item_height));
            int temperature = status.curTemperature;
            if (status.isClosed) {
                temperatureLevelView.setSelectLevel(0);
                temperatureLevelView.setEnable(false);
                setViewEnabled(subtractView,false);
                setViewEnabled(plusView,false);
                temperatureText.setAlpha(DISABLED_ALPHA);
                temperatureUnitText.setAlpha(DISABLED_ALPHA);
            } else {
                temperatureLevelView.setEnable(true);
                temperatureText.setAlpha(1);
                temperatureUnitText.setAlpha(1);
                temperatureLevelView.setSelectLevel(controller.temperatureToLevel(temperature));
                setViewEnabled(subtractView, temperature > controller.getMinTemperature());
                setViewEnabled(plusView, temperature < controller.getMaxTemperature());
            }
            temperatureUnitText.setVisibility(View.VISIBLE);
            temperatureText.setText(temperature + "");
        }
    }

    /**
     * 设置图标
     * @param view 操作目标
     * @param enabled 是否可用
     */
    private void setViewEnabled(ImageView view, boolean enabled) {
        if(enabled){
            view.setEnabled(true);
            view.setAlpha(1f);
        }else{
            view.setEnabled(false);
            view.setAlpha(DISABLED_ALPHA);
        }
    }

    /**
     * 更新模式item
     *
     * @param status
     */
    private void updateModeItems(WaterHeaterStatus status) {
        // Used when the controller is not a LocalWaterHeaterPresenter. Codes 1, 4, 3 and 2 select
        // the shower, bathtub, kitchen and four-season items, which matches what onClick sends for
        // devices that are not isType153Sub147. Every item is first reset to normal or disabled,
        // so only the current mode is left selected, and any other code selects nothing.
        boolean isOffline = status.isOffline;
        showerModeItem.setState(!isOffline ? ImageText.State.NORMAL : ImageText.State.DISABLE);
        bathtubModeItem.setState(!isOffline ? ImageText.State.NORMAL : ImageText.State.DISABLE);
        kitchenModeItem.setState(!isOffline ? ImageText.State.NORMAL : ImageText.State.DISABLE);
        fourSeasonModeItem.setState(!isOffline ? ImageText.State.NORMAL : ImageText.State.DISABLE);
        if (!status.isOffline && !status.isClosed) {
            int curMode = status.curMode;
            if (curMode == 1) {
                showerModeItem.setState(ImageText.State.SELECTED);
            } else if (curMode == 4) {
                bathtubModeItem.setState(ImageText.State.SELECTED);
            } else if (curMode == 3) {
                kitchenModeItem.setState(ImageText.State.SELECTED);
            } else if (curMode == 2) {
                fourSeasonModeItem.setState(ImageText.State.SELECTED);
            }
        }
        // When mode 1 is active and the flame or the flow is on, the other three items are shown
        // as disabled. This check runs whether or not the device is offline or closed, so it
        // overrides the states set above.
        if (status.curMode == 1 && (status.isFlameOpened || status.isFlowOpened)) {
            bathtubModeItem.setState(ImageText.State.DISABLE);
            kitchenModeItem.setState(ImageText.State.DISABLE);
            fourSeasonModeItem.setState(ImageText.State.DISABLE);
        }
    }

    /**
     * Used for LocalWaterHeaterPresenter. Unlike updateModeItems, it also disables all items while
     * the heater is closed, and codes 0 to 3 select the items in the order shower, bathtub,
     * kitchen, four-season.
     */
    private void updateModeItemsWithFilter(WaterHeaterStatus status) {
        boolean isOffline = status.isOffline;
        boolean isClosed = status.isClosed;
        int enabled;
        if (isOffline || isClosed) {
            enabled = 0;
        } else {
            enabled = 1;
        }
        showerModeItem.setState(enabled != 0 ? ImageText.State.NORMAL : ImageText.State.DISABLE);
        bathtubModeItem.setState(enabled != 0 ? ImageText.State.NORMAL : ImageText.State.DISABLE);
        kitchenModeItem.setState(enabled != 0 ? ImageText.State.NORMAL : ImageText.State.DISABLE);
        fourSeasonModeItem.setState(enabled != 0 ? ImageText.State.NORMAL : ImageText.State.DISABLE);
        if (!status.isOffline && !status.isClosed) {
            int curMode = status.curMode;
            if (curMode == 0) {
                showerModeItem.setState(ImageText.State.SELECTED);
            } else if (curMode == 1) {
                bathtubModeItem.setState(ImageText.State.SELECTED);
            } else if (curMode == 2) {
                kitchenModeItem.setState(ImageText.State.SELECTED);
            } else if (curMode == 3) {
                fourSeasonModeItem.setState(ImageText.State.SELECTED);
            }
        }
    }

    /**
     * 更新运行状态图标
     *
     * @param status
     */
    private void updateFanIcons(WaterHeaterStatus status) {
        //离线或已关闭
        if (status.isOffline || status.isClosed) {
            // Offline or closed overrides the individual flags, so all four icons show unselected
            // even if the cached status still reports a part as on.
            draughtFanView.setImageResource(R.drawable.icon_water_fan_unselected);
            flameView.setImageResource(R.drawable.icon_flame_unselected);
            waterPumpView.setImageResource(R.drawable.icon_water_pump_unselected);
            flowView.setImageResource(R.drawable.icon_water_flow_unselected);
        } else {
            // Online, each of the four icons follows its own flag on its own.
            if (status.isDraughtFanOpened) {
                draughtFanView.setImageResource(R.drawable.icon_water_fan_normal);
            } else {
                draughtFanView.setImageResource(R.drawable.icon_water_fan_unselected);
            }
            if (status.isFlameOpened) {
                flameView.setImageResource(R.drawable.icon_flame_normal);
            } else {
                flameView.setImageResource(R.drawable.icon_flame_unselected);
            }
            if (status.isWaterPumpOpened) {
                waterPumpView.setImageResource(R.drawable.icon_water_pump_normal);
            } else {
                waterPumpView.setImageResource(R.drawable.icon_water_pump_unselected);
            }
            if (status.isFlowOpened) {
                flowView.setImageResource(R.drawable.icon_water_flow_normal);
            } else {
                flowView.setImageResource(R.drawable.icon_water_flow_unselected);
            }
        }
    }

    /**
     * Picks the backdrop by temperature band: 45 or below, 46 to 55, and above 55. For example, 50
     * gives level_2 and 60 gives level_3. Offline or closed is checked first and always gives the
     * closed backdrop.
     */
    private int getBackgroundResource(WaterHeaterStatus status) {
        if (status.isOffline || status.isClosed) {
            return R.drawable.water_heater_state_closed;
        } else {
            int temperature = status.curTemperature;
            if (temperature <= 45) {
                return R.drawable.water_heater_state_level_1;
            } else if (temperature <= 55) {
                return R.drawable.water_heater_state_level_2;
            }
            return R.drawable.water_heater_state_level_3;
        }
    }

    /**
     * A null device leaves the title unchanged. Called from onCreate and again when onResume
     * reloads the device from DeviceDao2.
     */
    private void updateTitle(Device device) {
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
    }

    /**
     * The message is formatted with "50". The first listener closes the dialog and calls
     * refreshStatus to redraw from the cached status; the second calls cancelSetting, which does
     * nothing in the base controller.
     */
    private void showHighTemperatureWarn() {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.tip));
        dialog.showTwoBtnCustomDialog(String.format(getString(R.string.water_heater_high_temperature_warn_tip),
                "50"), getString(R.string.water_heater_continue_set_temperature), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                controller.refreshStatus();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                controller.cancelSetting();
            }
        });
    }

    @Override
    public void onOverTemperature(int temperature) {
        // Stops the spinner started by the dial or the plus button before the warning appears.
        navigationBar.cancelLoadProgressBar();
        showHighTemperatureWarn();
    }

    @Override
    public void onTemperatureRejected(int temperature) {
        // A refused setting stops the spinner and shows the child-lock tip. Dismissing the tip
        // calls refreshStatus, so the dial and the number return from the user's choice to the
        // reported temperature.
        navigationBar.cancelLoadProgressBar();
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.tip));
        dialog.showSingleBtnDialog(getString(R.string.water_heater_child_locked_tip), ButtonTextStyle.KNOW_BTN, new OnBtnClickL[]{
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        controller.refreshStatus();
                    }
                }
        });
    }

    /**
     * Redraws the background, temperature, running icons, mode items and power button from one
     * snapshot. It returns early once the activity is finishing or destroyed, so late controller
     * callbacks touch no views.
     */
    @Override
    public void onStatusChanged(WaterHeaterStatus status) {
        //视图所在页面是否结束
        if (isFinishingOrDestroyed()) {
            return;
        }
        MyLogger.kLog().d("Update device status." + status);
        rootLayout.setBackgroundResource(getBackgroundResource(status));
        updateTemperatureViews(status);
        updateFanIcons(status);
        // The presenter type picks the mode mapping. LocalWaterHeaterPresenter uses codes 0 to 3
        // and also shows the current water temperature while online and open; other presenters use
        // updateModeItems.
        if (controller instanceof LocalWaterHeaterPresenter) {
            updateModeItemsWithFilter(status);

            if (!status.isOffline && !status.isClosed) {
                currentTemperatureText.setVisibility(View.VISIBLE);
                // The current temperature comes from StringUtil2.getBits(value4, 0, 16). It is
                // parsed, then divided by 10 with integer division, so a parsed 425 shows 42 and
                // the fraction is dropped.
                int currTemp = StringUtil2.parseValue(StringUtil2.getBits(status.value4, 0, 16)) / 10;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(getString(R.string.water_current_temp)).append("：").append(currTemp + "").append(getString(R.string.temperature_unit_only));
                currentTemperatureText.setText(stringBuffer.toString());
            } else {
                currentTemperatureText.setVisibility(View.GONE);
            }

        } else {
            updateModeItems(status);
        }
        updatePowerView(status);
    }

    /**
     * Receives the code that the controller derives from value3. A value of 0 hides the tip. Any
     * other value, including the -1 the controller sends when the filter is low, shows a
     * single-line scrolling tip whose text depends on the presenter type.
     */
    @Override
    public void onTemperatureChanged(int temperature) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (temperature == 0) {
            errorTipView.setVisibility(View.GONE);
        } else {
            if (controller instanceof LocalWaterHeaterPresenter) {
                errorTipView.setText(R.string.water_heater_error_tip);
            } else {
                errorTipView.setText(R.string.water_heater_filter_element_less_tip);
            }
            // A TextView marquee scrolls only while the view is selected or focused, so both are
            // set here along with single line and MARQUEE ellipsize.
            errorTipView.setSelected(true);
            errorTipView.setVisibility(View.VISIBLE);
            errorTipView.setFocusable(true);
            errorTipView.requestFocus();
            errorTipView.setSingleLine();
            errorTipView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            errorTipView.setFocusableInTouchMode(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the branches below only match this screen's
        // views.
        super.onClick(v);
        if (v == statisticsView) {
            Intent intent = new Intent((this), WaterGasStatisticActivity.class);
            // Passes the controller's current device, which onResume may have replaced with a
            // fresh copy from DeviceDao2.
            intent.putExtra("device", controller.getDevice());
            startActivity(intent);
        } else if (v == subtractView) {
            navigationBar.showLoadProgressBar();
            // The step is taken from the dial's current level, not from the last reported
            // temperature. Level 16 is 45, so minus sends 44 and plus sends 46. The bound check
            // happens only through the enabled state set in updateTemperatureViews.
            int curLevel = temperatureLevelView.getSelectedLevel();
            int temperature = controller.levelToTemperature(curLevel) - 1;
            MyLogger.kLog().d("temperature=" + temperature + ",curLevel=" + curLevel);
            controller.setTemperature(temperature);
        } else if (v == plusView) {
            navigationBar.showLoadProgressBar();
            int curLevel = temperatureLevelView.getSelectedLevel();
            int temperature = controller.levelToTemperature(curLevel) + 1;
            controller.setTemperature(temperature);
        } else if (v == showerModeItem) {
            // Each mode item sends one of two code sets, picked by isType153Sub147. It sends 0 to
            // 3 in item order for those devices, and 1, 4, 3, 2 otherwise, which are the codes the
            // two update methods select on.
            navigationBar.showLoadProgressBar();
            if (ProductManager.isType153Sub147(device)) {
                controller.setMode(0);
            } else {
                controller.setMode(1);
            }
        } else if (v == bathtubModeItem) {
            navigationBar.showLoadProgressBar();
            if (ProductManager.isType153Sub147(device)) {
                controller.setMode(1);
            } else {
                controller.setMode(4);
            }
        } else if (v == kitchenModeItem) {
            navigationBar.showLoadProgressBar();
            if (ProductManager.isType153Sub147(device)) {
                controller.setMode(2);
            } else {
                controller.setMode(3);
            }
        } else if (v == fourSeasonModeItem) {
            navigationBar.showLoadProgressBar();
            if (ProductManager.isType153Sub147(device)) {
                controller.setMode(3);
            } else {
                controller.setMode(2);
            }
        } else if (v == powerView) {
            navigationBar.showLoadProgressBar();
            if (controller.isPowerOn()) {
                controller.turnOn();
            } else {
                controller.turnOff();
            }
        }
    }

    /**
     * Ends the spinner started by any action. A result of 0 shows nothing, and any other value is
     * passed to ToastUtil.showErrorToast as an error code.
     */
    @Override
    public void onControlResult(int result) {
        if (!isFinishingOrDestroyed()) {
            navigationBar.cancelLoadProgressBar(true);
            if (result != 0) {
                ToastUtil.showErrorToast(result);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_heater);

        // Makes the status bar transparent. Where StatusBarHelper reports support, the root layout
        // gets top padding equal to the status bar height so the content starts below the bar.
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), false);
        if (StatusBarHelper.isSupported()) {
            int status = StatusBarHelper.getStatusBarHeight(this);
            LinearLayout rootLayout = findViewById(R.id.rootLayout);
            rootLayout.setPaddingRelative(0, status, 0, 0);
        }

        Device device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            MyLogger.kLog().e("device is null,make sure your device is ok.");
            finish();
        }

        // Type 19999013 also makes hasStatistics and hasRunningState return true, so the choice
        // here decides which views findViews shows.
        if (device != null && device.getDeviceType() == 19999013) {
            controller = new ThirdPlatformWaterHeaterPresenter(getApplicationContext(), this, device);
            isThirdPlatform = true;
        } else {
            controller = new LocalWaterHeaterPresenter(getApplicationContext(), this, device);
        }
        // Order matters: findViews reads the controller, and updateTitle needs navigationBar bound
        // by findViews.
        findViews();
        initData();
        updateTitle(device);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the controller from both report managers so it stops calling back into this
        // activity.
        controller.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the cached status first, then looks the device up again by id so changes
        // such as a rename reach the title. If the id is no longer found in DeviceDao2, the screen
        // closes.
        controller.refreshStatus();
        Device device = this.controller.getDevice();
        if (device != null) {
            Device newDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (newDevice != null) {
                controller.setDevice(newDevice);
                updateTitle(newDevice);
            } else {
                finish();
            }
        }
    }

    /**
     * Called on every status update. Offline dims the power icon to image alpha 64 of 255 and
     * blocks clicks; online restores full opacity and clicks.
     */
    public void updatePowerView(WaterHeaterStatus status) {
        if (status.isOffline) {
            //离线了恢复复位
            powerView.setImageAlpha(64);
            powerView.setClickable(false);
            powerView.setEnabled(false);
        } else {
            powerView.setImageAlpha(255);
            powerView.setClickable(true);
            powerView.setEnabled(true);
        }
    }

}
