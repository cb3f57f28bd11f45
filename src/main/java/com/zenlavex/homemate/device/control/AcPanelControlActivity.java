/*
 * Shows and edits the state of an air-conditioning panel device, either controlling the live
 * device or, when opened with the "is_action" extra, only filling in an Action to be handed back
 * to the caller. Panel values arrive from the stored DeviceStatus, from the passed Action or from
 * user input. They are held in currentAcpanel and unpacked by loadAcpanel into plain int fields.
 * Every update method reads those fields. Button clicks and temperature-wheel selections build a
 * new Acpanel, make it current, unpack it and pass it to sendControl, which either records it into
 * the action or sends an IR or AC command and waits for the listener's result.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.vrv.VrvConditionerHelper;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 面板控制页面。
 */
public class AcPanelControlActivity extends BaseControlActivity {


    private NavigationBar navigationBar;
    private FrameLayout temperatureLayout;
    private ImageView lockButton, powerButton,stateIcon;
    private TextView stateContent;


    private IrKeyButton modeHotButton, modeColdButton, modeWindButton,
            highWindButton, middleWindButton, lowWindButton, autoWindButton;

    private HorizontalView temperatureWheel;
    private  ImageView closeStateIcon;

    /**
     * Command string chosen by the last click or wheel selection; sendControl sends it or stores
     * it in the action, so it must be set before each sendControl call.
     */
    private String command;
    private int pendingLockState = 0;
    private int initialWindLevel = 5;
    private int pendingMode = 0;
    private int lockState = 0;
    private int mode = 0;
    private int windLevel = 5;
    private int powerState = 0;
    private int pendingPower = 0;

    private DeviceControlCommands controlListener;
    /** The panel state on screen: the stored status or the edited action, replaced after each change. */
    private Acpanel currentAcpanel;

    //The current and set temperature of the room
    private int currentTemperature = 16, setTemperature = 16;

    /**
     * Every update method reads the int fields, so loadAcpanel must run before this for the screen
     * to match currentAcpanel.
     */
    private void refreshViews() {
        updatePowerView();
        updateLockView();
        updateModeButtons();
        updateTemperatureSelection();
        updateWindButtons();
        updateStatusText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before initView because initView uses fromAction to hide the
        // right-hand bar icon. initData needs the views found by initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrv_control);
        // The status bar is made transparent, and the root is padded by its height so content
        // starts below it.
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), false);
        if (StatusBarHelper.isSupported()) {
            int height = StatusBarHelper.getStatusBarHeight(this);
            LinearLayout root = (LinearLayout) findViewById(R.id.rootLayout);
            root.setPaddingRelative(0, height, 0, 0);
        }
        fromAction = getIntent().getBooleanExtra("is_action", false);
        action = ((Action) getIntent().getSerializableExtra("action"));
        initView();
        //控制右上角图标是不是显示
        updateRightImageVisibility();
        // controlListener is created only after initData, so nothing in the initial load may send
        // a command.
        initData();

        controlListener = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                // Results that arrive after the screen is closing are dropped. Otherwise the
                // progress bar shown by sendControl is hidden, and a toast appears only for a
                // non-zero error code.
                if (!isFinishingOrDestroyed()) {
                    navigationBar.cancelLoadProgressBar();
                    int errorCode = controlResult.errorCode;
                    if (errorCode != 0) {
                        ToastUtil.showErrorToast(errorCode);
                    }
                }
            }
        };
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate, so in action mode it hides the right icon again even if
        // updateRightImageVisibility showed it there.
        if (null != device) {
            navigationBar.setCenterTitleText(fromAction ? getString(R.string.device_set_action_tip) : device.getDeviceName());
            if (fromAction) {
                navigationBar.setRightImageViewVisibility(View.GONE);
            } else {
                updateRightImageVisibility();
            }
        }
    }

    /**
     * 控制设备上面的图标是否显示 - 管理员权限才显示
     */
    private void updateRightImageVisibility() {
        // INVISIBLE rather than GONE keeps the icon's space in the bar for non-admin users.
        if (FamilyHelper.isCurrentUserAdmin()) {
            navigationBar.setRightImageViewVisibility(View.VISIBLE);
        } else {
            navigationBar.setRightImageViewVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        lockButton.setVisibility(View.VISIBLE);
        lockButton.setImageResource(R.drawable.vrv_unlock_selector);
        // The wheel offers 10 to 30 inclusive, 21 entries, starting on index 0 ("10"). This must
        // run before any status is applied so that setSelectedValue can find the value.
        setupTemperatureWheel(10, 30);
        currentAcpanel = new Acpanel();
        deviceStatus = DeviceStatusDao.getInstance().getDeviceStatus(deviceId);
        // A stored status takes priority. The passed action is used only when no status exists,
        // and the warning is logged in that case even if the action filled the screen.
        if (null != deviceStatus) {
            applyAction(deviceStatus);
        } else {
            if (fromAction && null != action) {
                applyAction(action);
            }
            MyLogger.kLog().w("找不到deviceStatus记录，无法更新设备状态。deviceId："+deviceId);
        }
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        temperatureLayout = (FrameLayout) findViewById(R.id.fl_select_temperature);
        lockButton = (ImageView) findViewById(R.id.iv_lock);
        stateContent = (TextView) findViewById(R.id.tv_state_content);
        modeHotButton = (IrKeyButton) findViewById(R.id.irBtn_line_1_1);
        modeColdButton = (IrKeyButton) findViewById(R.id.irBtn_line_1_2);
        modeWindButton = (IrKeyButton) findViewById(R.id.irBtn_line_1_3);
        lowWindButton = (IrKeyButton) findViewById(R.id.irBtn_line_2_2);
        powerButton = (ImageView) findViewById(R.id.iv_power);
        stateIcon = (ImageView) findViewById(R.id.iv_state_icon);
        highWindButton = (IrKeyButton) findViewById(R.id.irBtn_line_2_4);
        middleWindButton = (IrKeyButton) findViewById(R.id.irBtn_line_2_3);
        autoWindButton = (IrKeyButton) findViewById(R.id.irBtn_line_2_1);
        temperatureWheel = (HorizontalView) findViewById(R.id.hv_temperature);
        closeStateIcon = (ImageView) findViewById(R.id.iv_close_state);
        highWindButton.setOnClickListener(this);
        modeColdButton.setOnClickListener(this);
        middleWindButton.setOnClickListener(this);
        modeHotButton.setOnClickListener(this);
        lowWindButton.setOnClickListener(this);
        autoWindButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        modeWindButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        modeWindButton.setText(R.string.conditioner_wind);
        modeWindButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.home_vrv_icon_wind, 0, 0);
        stateIcon.setVisibility(View.GONE);

        // In action mode the share and settings icon is hidden; onCreate and onResume adjust this
        // later.
        navigationBar.setRightImageViewVisibility(fromAction ? View.GONE : View.VISIBLE); //来自action 隐藏分享等按钮
        temperatureWheel.setTextColorResId(R.color.white);
        temperatureWheel.setMaxTextSize(CommonUtil2.dpToPxRounded(getApplicationContext(), 90.0F));
        temperatureWheel.setMinTextSize(CommonUtil2.dpToPxRounded(getApplicationContext(), 80.0F));
        temperatureWheel.setDataLimit(1, 1, 3);
        int padding = CommonUtil2.dpToPxRounded(getApplicationContext(), 25.0F);
        // The label width is 25dp plus a third of the first screen dimension. For example, 1080 px
        // at density 3 gives 75 + 360 = 435 px.
        int typePic = CommonUtil2.getScreenSizePixels(this)[0] / 3;
        int totalW = padding + typePic;
        temperatureWheel.setTextWidth(totalW);
        temperatureWheel.setWidthMatchParent();
        int margin = CommonUtil2.dpToPxRounded(getApplicationContext(), 50.0F);
        temperatureWheel.setMarginCenter(margin);
        temperatureWheel.setUnitMarginTop(CommonUtil2.dpToPxRounded(getApplicationContext(), 0.0F));
        temperatureWheel.setUnitTextSize(24);
        temperatureWheel.setUnitTextColor(getResources().getColor(R.color.white));
        // If the font cannot be loaded, the wheel keeps its default typeface and a warning is
        // logged.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Oswald-Regular.ttf");
        if (typeface != null) {
            temperatureWheel.setTypeface(typeface);
        }else{
            MyLogger.kLog().w("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
        }
    }

    private void setupTemperatureWheel(int startTemp, int endTemp) {
        temperatureWheel.setVoice(true, 4);
        // Entries are strings, so a wheel position maps back to a temperature by parsing. For
        // example, position 15 is "25".
        final List temperatures = new ArrayList();
        for (int i = startTemp; i <= endTemp; i++) {
            temperatures.add("" + i);
        }
        temperatureWheel.setData(temperatures, 0);
        temperatureWheel.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                try {
                    // Out-of-range positions are ignored. IllegalArgumentException also covers a
                    // NumberFormatException from parsing.
                    if (position < temperatures.size() && position >= 0) {
                        String selected = (String) temperatures.get(position);
                        int targetTemperature = Integer.parseInt(selected);
                        MyLogger.kLog().d("设置温度到：" + targetTemperature);
                        int value4;
                        // The stored value is an offset whose base depends on device type.
                        // Selecting 25 gives 15 for type 36 (base 10) and 9 for others (base 16).
                        if (device != null && device.getDeviceType() == 36) {
                            value4 = targetTemperature - 10;
                        } else {
                            value4 = targetTemperature - 16;
                        }
                        currentAcpanel.setTemperature(value4);
                        setTemperature = targetTemperature;

                        // Type 5 devices use the single "ac control" command for every change, as
                        // in onClick.
                        if (device.getDeviceType() == 5) {
                            command = "ac control";
                        } else {
                            command = "temperature setting";
                        }
                        // Unpacking first puts the fields in step with the new temperature;
                        // sendControl then refreshes the views from them.
                        loadAcpanel(currentAcpanel);
                        sendControl(currentAcpanel);
                    }
                } catch (IllegalArgumentException e) {
                    MyLogger.kLog().e(e);
                }
            }
        });
    }

    private void applyAction(Action action) {
        // While an action is being edited, the saved action's four values overwrite the incoming
        // object. Status updates therefore cannot replace what the user chose, and the passed
        // object itself is changed.
        if (fromAction && this.action != null) {
            action.setValue1(this.action.getValue1());
            action.setValue2(this.action.getValue2());
            action.setValue3(this.action.getValue3());
            action.setValue4(this.action.getValue4());
        }

        // Only the four raw values are copied, so currentAcpanel keeps its identity while its
        // contents follow the source.
        currentAcpanel.setValue1(action.getValue1());
        currentAcpanel.setValue2(action.getValue2());
        currentAcpanel.setValue3(action.getValue3());
        currentAcpanel.setValue4(action.getValue4());
        loadAcpanel(currentAcpanel);
        refreshViews();
    }

    /**
     * 加载控制设备需要的信息
     */
    private void loadAcpanel(Acpanel acpanel) {
        // device must be non-null here, since the set temperature is decoded using the device
        // type.
        mode = acpanel.getModel(); //1.2.3.4
        powerState = acpanel.getOnoff();
        windLevel = acpanel.getWindLevel();
        lockState = acpanel.getLock();
        setTemperature = acpanel.getSetTemperature(device.getDeviceType());
        currentTemperature = acpanel.getTemperature();
    }

    /**
     * 锁图标更新
     */
    private void updateLockView() {
        // Values other than 0 and 1 leave the current icon unchanged.
        if (lockState == 1) {
            lockButton.setImageResource(R.drawable.vrv_locking_selector);
        } else if (lockState == 0) {
            lockButton.setImageResource(R.drawable.vrv_unlock_selector);
        }
        // The lock can be toggled only while the panel is on.
        lockButton.setEnabled(powerState != 0);
    }

    /**
     * 模式
     */
    private void updateModeButtons() {
        // In both branches the wheel is shown and the state icon hidden; mode 3 only swaps the
        // hidden icon's image.
        if (mode == 3) {
            temperatureWheel.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
            stateIcon.setImageResource(R.drawable.icon_airsupply);
        } else {
            stateIcon.setVisibility(View.GONE);
            temperatureWheel.setVisibility(View.VISIBLE);
        }

        // Mode buttons follow the power state, like the lock and wind buttons.
        boolean enabled = powerState != 0;
        modeHotButton.setEnabled(enabled);
        modeColdButton.setEnabled(enabled);
        modeWindButton.setEnabled(enabled);
    }

    /**
     * 设备电源
     */
    private void updatePowerView() {
        // When off, the temperature area becomes INVISIBLE so the layout keeps its size, and a
        // half-transparent appliance icon replaces the status text.
        if (powerState == 0) {
            stateContent.setVisibility(View.GONE);
            temperatureLayout.setVisibility(View.INVISIBLE);
            closeStateIcon.setVisibility(View.VISIBLE);
            closeStateIcon.setImageResource(R.drawable.icon_airconditioning);
            closeStateIcon.setAlpha(0.5f);
        } else {
            stateContent.setVisibility(View.VISIBLE);
            temperatureLayout.setVisibility(View.VISIBLE);
            closeStateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设备温度
     */
    private void updateTemperatureSelection() {
        // The wheel is positioned by matching the text, so setTemperature must fall within the 10
        // to 30 entries built in setupTemperatureWheel.
        temperatureWheel.setSelectedValue("" + setTemperature);
    }

    /**
     * 状态文字
     */
    private void updateStatusText() {
        // The second line joins mode and wind with a space. For example, mode 1 with wind level 6
        // shows the cold text then the low-wind text. In dry mode the wind text is empty, so only
        // the mode text appears.
        String currentTemperatureText = String.format(getString(R.string.vrv_current_temp), currentTemperature);
        String modeText = getModeText();
        String windText = getWindText();
        String hintText;
        if (TextUtils.isEmpty(windText)) {
            hintText = modeText;
        } else {
            hintText = modeText + ' ' + windText;
        }
        stateContent.setText(currentTemperatureText + '\n' + hintText);
    }

    /**
     * 模式
     */
    private String getModeText() {
        // Any mode outside 0 to 4 falls back to the auto text.
        int resid = R.string.conditioner_auto;
        switch (mode) {
            case 0:
                resid = R.string.conditioner_auto;
                break;
            case 1:
                resid = R.string.conditioner_cold;
                break;
            case 2:
                resid = R.string.ac_state_model_dry;
                break;
            case 3:
                resid = R.string.conditioner_wind;
                break;
            case 4:
                resid = R.string.conditioner_hot;
                break;
        }
        return getString(resid);
    }

    /**
     * 风速按钮亮和暗
     */
    private void updateWindButtons() {
        // Wind buttons are enabled only when powered on; their text is chosen separately in
        // getWindText.
        boolean enabled = powerState != 0;
        autoWindButton.setEnabled(enabled);
        lowWindButton.setEnabled(enabled);
        middleWindButton.setEnabled(enabled);
        highWindButton.setEnabled(enabled);
    }

    /**
     * 风的文字
     */
    private String getWindText() {
        // Dry mode (2) shows no wind speed.
        if (mode == 2) {
            return "";
        } else {
            // Levels 7 to 9 all read as middle, matching the middle button, which sends 8. Unknown
            // levels read as low.
            switch (windLevel) {
                case 5:
                    return getString(R.string.conditioner_auto);
                case 6:
                    return getString(R.string.conditioner_low_wind);
                case 7:
                case 8:
                case 9:
                    return getString(R.string.conditioner_middle_wind);
                case 10:
                    return getString(R.string.conditioner_high_wind);
                default:
                    return getString(R.string.conditioner_low_wind);
            }
        }
    }


    private boolean fromAction;
    protected Action action;

    private DeviceStatus deviceStatus;


    @Override
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        super.onDeviceStatusChanged(deviceStatus);
        // DeviceStatus is passed as an Action, so the same copy-and-refresh path handles live
        // updates and the initial load.
        applyAction(deviceStatus);
    }

    @Override
    public void onDeviceStatusChanged(String deviceId, int recordType, int param1, int data1,
                                  int data2, int value1, int value2, PayloadData payload) {
        if (!isFinishingOrDestroyed()) {
            // Bursts of status callbacks are folded into one message 10, posted 500 ms after the
            // first, because a new one is queued only when none is pending.
            if (!handler.hasMessages(10)) {
                handler.sendEmptyMessageDelayed(10, 500L);
            }
        }
    }


    /**
     * 发送控制命令
     */
    private void sendControl(Acpanel acpanel) {
        MyLogger.hlog().d("控制设备：acpanel:" + acpanel + ",order:" + command);
        // In action mode nothing is sent. The values, device id and command go into the action,
        // which is created if absent, and a readable name is derived from it.
        if (fromAction) {
            if (action == null) {
                action = new Action();
            }
            action.setValue1(acpanel.getValue1());
            action.setDeviceId(deviceId);
            action.setValue2(acpanel.getValue2());
            action.setValue3(acpanel.getValue3());
            action.setValue4(acpanel.getValue4());
            action.setCommand(command);
            //获取name
            String name = VrvConditionerHelper.describeAction(action);
            action.setName(name);
            refreshViews();
        } else {
            // The progress bar stays until the control listener reports a result.
            navigationBar.showLoadProgressBar();
            refreshViews();
            // acControl with the four raw values is used for type 36, and for type 5 only when its
            // app device id is 65533. Every other case, including a null device, sends only the
            // command via irControl. For example, type 5 with app device id 1 goes to irControl.
            if (device == null || device.getDeviceType() != 36 && (device.getDeviceType() != 5 || device.getAppDeviceId() != 65533)) {
                controlListener.irControl(userName, uid, deviceId, command);
            } else {
                controlListener.acControl(userName, uid, deviceId, command, acpanel.getValue1(), acpanel.getValue2(), acpanel.getValue3(), acpanel.getValue4());
            }
        }

    }

    @Override
    public void onBackPressed() {
        // A result is set only when an action exists; otherwise the caller gets Android's default
        // cancelled result.
        if (action != null) {
            Intent data = new Intent();
            Bundle extras = new Bundle();
            data.putExtra("device", device);
            extras.putSerializable("action", action);
            data.putExtras(extras);
            setResult(RESULT_OK, data);
        }

        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }


    @Override
    public void onClick(View v) {
        MyLogger.kLog().d("Click view " + v);
        // Settings and share views go to the base class and skip both the 1000 ms fast-click guard
        // and the panel logic.
        if (v.getId() != R.id.settingsTextView && v.getId() != R.id.shareTextView) {
            if (ClickUtil.isFastClickWithin(1000)) {
                // Prevent fast click
                MyLogger.hlog().v("不处理快速点击");
                return;
            }
            // The new panel starts as a copy of the current values, so each click changes one
            // setting on top of the rest.
            Acpanel acpanel = new Acpanel();
            if (currentAcpanel != null) {
                acpanel.setValue1(currentAcpanel.getValue1());
                acpanel.setValue2(currentAcpanel.getValue2());
                acpanel.setValue3(currentAcpanel.getValue3());
                acpanel.setValue4(currentAcpanel.getValue4());
            }

            // This field is overwritten by loadAcpanel below with the new panel's power value.
            if (v.getId() != R.id.iv_power && fromAction) {
                powerState = 0;
            }

            switch (v.getId()) {
                case R.id.irBtn_line_2_1:
                    command = device.getDeviceType() == 5 ? "ac control" : "wind setting";
                    acpanel.setWindLevel(5);
                    break;
                case R.id.irBtn_line_2_2:
                    command = device.getDeviceType() == 5 ? "ac control" : "wind setting";
                    acpanel.setWindLevel(6);
                    break;
                case R.id.irBtn_line_2_3:
                    command = device.getDeviceType() == 5 ? "ac control" : "wind setting";
                    acpanel.setWindLevel(8);
                    break;
                case R.id.irBtn_line_2_4:
                    command = device.getDeviceType() == 5 ? "ac control" : "wind setting";
                    acpanel.setWindLevel(10);
                    break;
                case R.id.irBtn_line_1_1:
                    command = device.getDeviceType() == 5 ? "ac control" : "mode setting";
                    acpanel.setModel(4);
                    break;
                case R.id.irBtn_line_1_2:
                    command = device.getDeviceType() == 5 ? "ac control" : "mode setting";
                    acpanel.setModel(1);
                    break;
                case R.id.irBtn_line_1_3:
                    command = device.getDeviceType() == 5 ? "ac control" : "mode setting";
                    acpanel.setModel(3);
                    break;
                case R.id.iv_power:
                    // Power reads the current panel, not the copy. An on/off value of 0 sends "on"
                    // and sets 1; any other value sends "off" and sets 0.
                    command = device.getDeviceType() == 5 ? "ac control" : (currentAcpanel.getOnoff() == 0 ? "on" : "off");
                    acpanel.setOnoff(currentAcpanel.getOnoff() == 0 ? 1 : 0);
                    break;
                case R.id.iv_lock:
                    command = device.getDeviceType() == 5 ? "ac control" : "locked setting";
                    // A lock value of 1 becomes 0, and any other value becomes 1.
                    acpanel.setLock(currentAcpanel.getLock() == 1 ? 0 : 1);
                    break;
                default:
                    break;
            }
            // The copy becomes current before sending, so the screen shows the new state even if
            // the command later fails.
            currentAcpanel = acpanel;
            loadAcpanel(acpanel);
            sendControl(acpanel);
        } else {
            super.onClick(v);
        }
    }
}
