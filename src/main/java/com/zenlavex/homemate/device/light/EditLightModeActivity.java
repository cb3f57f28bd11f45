/*
 * Screen for adding or editing a light's frequently used mode: its name, icon, on/off switch and,
 * for dimmable devices, a brightness level. onCreate reads the mode and device from the intent and
 * creates a default mode (level 127, icon 3) when no mode is passed; init then fills the views,
 * and a mode without a valid id is handled as new. onStart creates the LightModel that adds,
 * updates or deletes the mode, and onPause releases it. Results come back through onResult. The
 * switch and the brightness popup write straight into frequentlyMode, which is the object that
 * gets saved.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.light.action.SingleActionLightActivity;
import com.zenlavex.homemate.device.light.model.LightModel;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ThingModelActionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButtonR;
import com.zenlavex.homemate.view.popup.DimmingBarPopup;

/**
 * 编辑灯常用模式
 */
public class EditLightModeActivity extends BaseActivity implements LightModel.ResultCallback2, SwitchButtonR.OnSwitchButtonOnOffListener {
    /**
     * Request code for the icon picker; its result is handled in onActivityResult.
     */
    public static final int REQUEST_PIC = 1;
    public static final int REQUEST_ACTION = 2;
    private FrequentlyMode frequentlyMode;
    private Device device;

    private SwitchButtonR switchButton;

    private LightModel lightModeModel;

    private CustomItemView brightnessItem;/* 亮度模式条目 */
    private EditTextWithCompound nameEdit;
    private String uid;
    /**
     * Set when a save request is sent and cleared in onResult, so repeated taps on the save button
     * are ignored while a request is pending.
     */
    private boolean isSaving = false;
    private DimmingBarPopup brightnessPopup;
    private TextView deleteText;
    private ImageView picImage;
    private RelativeLayout picLayout;
    private int picId;
    private LinearLayout brightnessLayout;

    private NavigationBar navigationBar;

    /**
     * 判断是否为新的常用模式
     *
     * @return true：（增加）新模式
     */
    private boolean isNewMode() {
        // A mode counts as new when there is none or when its id fails modeIdIsValid; this decides
        // between add and update, and whether delete is shown.
        if (frequentlyMode == null || !frequentlyMode.modeIdIsValid()) {
            return true;
        }
        return false;
    }

    private void showBrightnessPopup() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the popup appears. An open popup is dismissed first, so only
        // one popup is shown at a time.
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        if (brightnessPopup != null && brightnessPopup.isShowing()) {
            brightnessPopup.dismiss();
            brightnessPopup = null;
        }
        brightnessPopup = new DimmingBarPopup(this, new DimmingBarPopup.SaveListener() {

            @Override
            public void onSaveDimmer(int dimmerValue, int value) {
                // The popup reports both a level and a percent: the percent is shown in the row,
                // and the level is stored in value2 for saving.
                brightnessItem.setRightText(value + "%");
                frequentlyMode.setValue2(dimmerValue);
            }

            @Override
            public void onCancle() {

            }
        }, device);
        // The popup opens at the level already stored in the mode.
        brightnessPopup.showView(frequentlyMode.getValue2());
    }

    private boolean supportsDimming() {
        // The brightness row is offered only for these device kinds; for all others the mode
        // stores on/off only.
        return ProductManager.isVirtualLightType(device) || ProductManager.isType502Sub1061(device);
    }

    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationCocoBar);
        nameEdit = (EditTextWithCompound) findViewById(R.id.frequentlyModeName);
        // Names are limited to 32 characters. The save text turns black when the name is not empty
        // and gray when it is empty.
        nameEdit.setMaxLength(32);
        nameEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        nameEdit.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    navigationBar.setRightTextColor(getResources().getColor(R.color.color_000000));
                } else {
                    navigationBar.setRightTextColor(getResources().getColor(R.color.gray_color));
                }
            }
        });
        deleteText = (TextView) findViewById(R.id.delete);
        // Existing modes show the delete button and start with the active save colour.
        if (!isNewMode()) {
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setOnClickListener(this);
            navigationBar.setRightTextColor(getResources().getColor(R.color.color_000000));
        } else {
            deleteText.setVisibility(View.GONE);
            navigationBar.setRightTextColor(getResources().getColor(R.color.gray_color));
        }
        String name = frequentlyMode.getName();
        navigationBar.setCenterTitleText(name);
        nameEdit.setText(name);
        // For an existing name the cursor is put at the end; an empty name shows the "add mode"
        // title instead.
        if (!StringUtil2.isEmpty(name)) {
            String modeName = nameEdit.getText().toString();
            nameEdit.setSelection(modeName.length());
        } else {
            navigationBar.setCenterTitleText(getString(R.string.add_mode));
        }

        picLayout = (RelativeLayout) findViewById(R.id.rl_select_light_mode_pic);
        picImage = (ImageView) findViewById(R.id.iv_scene_pic);
        picId = frequentlyMode.getPic();
        int resId = ModeResources.getModeIconRes(picId);
        picImage.setImageResource(resId);
        picLayout.setOnClickListener(this);

        brightnessLayout = (LinearLayout) findViewById(R.id.ll_brightness);

        brightnessItem = (CustomItemView) findViewById(R.id.brightnessValue);
        brightnessItem.setRightTextColor(getResources().getColor(R.color.color_000000));
        brightnessItem.setRootBackgroudRes(R.color.transparent);
        switchButton = (SwitchButtonR) findViewById(R.id.switchView);

        switchButton.setOnSwitchButtonOnOffListener(this);

        brightnessItem.setOnClickListener(this);

        //设备头一次新建自定义模式,从状态表里面查一下状态赋值
        if (isNewMode()) {
            // A new mode takes its on/off state and level from the device's last stored status,
            // which replaces the default level 127 set in onCreate.
            Action lastAction = ThingModelActionUtil.buildAction(device,
                    DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId()), 0, null);
            frequentlyMode.setValue1(lastAction.getValue1());
            frequentlyMode.setValue2(lastAction.getValue2());
        }

        // value1 of 0 means on. The brightness row appears only when the mode is on and the device
        // supports dimming, and it shows the level as a percent.
        switchButton.setIsOn(frequentlyMode.getValue1() == 0 ? true : false);
        if (frequentlyMode.getValue1() == 0 && supportsDimming()) {
            brightnessLayout.setVisibility(View.VISIBLE);
            int v2 = DeviceIconUtil.levelToPercent(frequentlyMode.getValue2());
            brightnessItem.setRightText(v2 + "%");
        } else {
            brightnessLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(final int result) {
        // Skips the result if the screen is already closing.
        if (isFinishingOrDestroyed()) {
            return;
        }
        isSaving = false;
        dismissDialog();
        // Result 0 means success and closes the screen.
        if (result == 0) {
            finish();
        } else {
            int errorCode = result;
            // Error 8 is shown as code 10373 when the device's uid is cached as offline; every
            // other result is shown as it is.
            if (result == 8) {
                boolean isonline = OnlineCache.isOnline(getApplicationContext(), uid);
                MyLogger.hlog().v("uid：" + uid + ", isOnline:" + isonline);
                if (!isonline) {
                    errorCode = 10373;
                }
            }
            ToastUtil.showErrorToast(errorCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PIC:
                    // The picked icon id comes back in the "pic" extra, with 0 if it is missing,
                    // and is applied to both the view and the mode.
                    picId = data.getIntExtra("pic", 0);
                    picImage.setImageResource(ModeResources.getModeIconRes(picId));
                    if (frequentlyMode != null) {
                        frequentlyMode.setPic(picId);
                    }
                    break;
                case REQUEST_ACTION:
                    Action action = (Action) data.getSerializableExtra("action");
                    break;
            }
        }
    }

    @Override
    public void onBarRightClick(View rightView) {
        //点击过快过滤
        if (ClickUtil.isFastClick()) {
            return;
        }
        String name = nameEdit.getText().toString();
        if (StringUtil2.isEmpty(name)) {
            ToastUtil.showToastWithDuration(R.string.frequently_mode_name_null_error, 0);
            return;
        }
        if (isSaving) {
            return;
        }
        showDialog();
        frequentlyMode.setName(name);
        if (device != null) {//防止device为空导致空指针问题
            isSaving = true;
            // Existing modes are updated as they are. New modes get the device id and, if no
            // command is set yet, a command from value1: on gives "move to level" for virtual
            // light types and "on" otherwise, and off gives "off".
            if (!isNewMode()) {
                lightModeModel.updateMode(frequentlyMode, this);
            } else {
                frequentlyMode.setDeviceId(device.getDeviceId());
                if (StringUtil2.isEmpty(frequentlyMode.getCommand())) {
                    if (frequentlyMode.getValue1() == 0) {
                        if (ProductManager.isVirtualLightType(device)) {
                            frequentlyMode.setCommand("move to level");
                        } else {
                            frequentlyMode.setCommand("on");
                        }
                    } else {
                        frequentlyMode.setCommand("off");
                    }
                }
                lightModeModel.addMode(frequentlyMode, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_select_light_mode_pic:
                Intent picIntent = new Intent(this, SelectLightModePicActivity.class);
                picIntent.putExtra("pic", picId);
                startActivityForResult(picIntent, REQUEST_PIC);
                break;
            case R.id.delete:
                showDialog();
                // The result arrives in onResult, which closes the screen when the delete
                // succeeds.
                lightModeModel.deleteMode(frequentlyMode, this);
                break;
            case R.id.brightnessValue:
                showBrightnessPopup();
                break;
            case R.id.llAction:
                if (device != null) {
                    Intent intent = new Intent(EditLightModeActivity.this,
                            SingleActionLightActivity.class);
                    intent.putExtra("device", device);
                    // The mode's current values go to SingleActionLightActivity as an Action, with
                    // bind action type 9.
                    Action action = buildAction(frequentlyMode);
                    intent.putExtra("action", action);
                    intent.putExtra("bindActionType", 9);
                    intent.putExtra("is_action", true);
                    intent.putExtra("is_home_click", true);
                    startActivityForResult(intent, REQUEST_ACTION);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the command, value1 to value4 and the device id from the mode into a new Action.
     */
    private Action buildAction(FrequentlyMode frequentlyMode) {
        Action action = new Action();
        action.setCommand(frequentlyMode.getCommand());
        action.setValue1(frequentlyMode.getValue1());
        action.setValue2(frequentlyMode.getValue2());
        action.setValue3(frequentlyMode.getValue3());
        action.setValue4(frequentlyMode.getValue4());
        action.setDeviceId(frequentlyMode.getDeviceId());
        return action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_light_mode);
        frequentlyMode = (FrequentlyMode) getIntent().getSerializableExtra("frequentlyMode");
        device = (Device) getIntent().getSerializableExtra("device");
        // Without a mode in the intent the screen adds a new mode, starting at level 127 with icon
        // 3.
        if (frequentlyMode == null) {//当常用模式为空时，默认执行新增操作
            frequentlyMode = new FrequentlyMode();
            frequentlyMode.setValue2(127);
            // 设置默认的常用模式图片
            frequentlyMode.setPic(3);
        }
        if (device != null) {
            uid = device.getUid();
        }
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this, nameEdit);
        lightModeModel.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // The model is built before super.onStart from familyId and the device, and onPause
        // releases it, so it exists only while the screen is started.
        lightModeModel = LightModel.LightModelFactory.create(mAppContext, familyId, device);
        super.onStart();
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButtonR view, View view2,
                                    boolean isOn) {
        // The switch uses the same command mapping as the save step. value2 is left untouched, so
        // the last level comes back when the mode is switched on again.
        if (isOn) {
            if (ProductManager.isVirtualLightType(device)) {
                frequentlyMode.setCommand("move to level");
            } else {
                frequentlyMode.setCommand("on");
            }
            frequentlyMode.setValue1(0);
            if (supportsDimming()) {
                brightnessLayout.setVisibility(View.VISIBLE);
                int v2 = DeviceIconUtil.levelToPercent(frequentlyMode.getValue2());
                brightnessItem.setRightText(v2 + "%");
            } else {
                brightnessLayout.setVisibility(View.GONE);
            }
        } else {
            frequentlyMode.setCommand("off");
            frequentlyMode.setValue1(1);
            brightnessLayout.setVisibility(View.GONE);
        }
    }
}
