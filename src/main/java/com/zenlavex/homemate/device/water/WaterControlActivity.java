/*
 * Shows the control panel for a water device, keeps its buttons and info line in step with the
 * device's cached status, and sends toggle commands when buttons are pressed. refreshState reads
 * the DeviceStatus for the device from DeviceStatusDao. It decodes the bits of value1 through
 * WaterStatusHelper to pick icons, the info text and which buttons are enabled, and it uses value4
 * for abnormal-state handling. It runs on create, on every status-change callback and after a
 * failed command. onViewClicked maps each button to a value1 bit index and calls sendControl,
 * which asks DeviceControlApi.controlAc to flip that bit. Custom-temperature presses are instead
 * queued on the handler and sent after a delay.
 */
package com.zenlavex.homemate.device.water;

import app.callback.ExtendedResultListener;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

public class WaterControlActivity extends BaseControlActivity {
    /**
     * Message code for the delayed temperature send; onViewClicked queues it and handleMessage
     * consumes it.
     */
    private static final int MSG_SET_TEMP = 1;

    @BindView(R.id.iv_water_icon_show_one)
    ImageView ivWaterIconShowOne;
    @BindView(R.id.iv_icon_show_two)
    ImageView ivIconShowTwo;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.tmp_unit)
    TextView tmpUnit;
    @BindView(R.id.rl_panel_top_info)
    RelativeLayout rlPanelTopInfo;
    @BindView(R.id.tv_info_remind)
    TextView tvInfoRemind;
    @BindView(R.id.tv_water_tmp_add_q7)
    TextView tvWaterTmpAddQ7;
    @BindView(R.id.view_water_q7)
    LinearLayout viewWaterQ7;
    @BindView(R.id.tv_water_info)
    TextView tvWaterInfo;
    @BindView(R.id.tv_water_power)
    TextView tvWaterPower;
    @BindView(R.id.tv_water_baby)
    TextView tvWaterBaby;
    @BindView(R.id.tv_water_power_q7)
    TextView tvWaterPowerQ7;
    @BindView(R.id.tv_water_tmp_add_continue_q7)
    TextView tvWaterTmpAddContinueQ7;
    @BindView(R.id.tv_water_boiling_q7)
    TextView tvWaterBoilingQ7;
    @BindView(R.id.tv_water_tmp_custom_q7)
    TextView tvWaterTmpCustomQ7;
    @BindView(R.id.tv_water_boiling)
    TextView tvWaterBoiling;
    @BindView(R.id.tv_water_add_q7)
    TextView tvWaterAddQ7;
    @BindView(R.id.view_water_p3)
    LinearLayout viewWaterP3;
    @BindView(R.id.tv_water_baby_q7)
    TextView tvWaterBabyQ7;
    @BindView(R.id.tv_water_honey)
    TextView tvWaterHoney;
    @BindView(R.id.nbTitle)
    NavigationBar nbTitle;
    @BindView(R.id.tv_water_tmp_add)
    TextView tvWaterTmpAdd;
    @BindView(R.id.tv_water_add)
    TextView tvWaterAdd;
    @BindView(R.id.tv_water_cooking)
    TextView tvWaterCooking;
    @BindView(R.id.tv_water_desssert)
    TextView tvWaterDesssert;
    @BindView(R.id.tv_water_soup)
    TextView tvWaterSoup;
    @BindView(R.id.tv_water_prooidge)
    TextView tvWaterProoidge;
    @BindView(R.id.tv_water_lock)
    TextView tvWaterLock;
    @BindView(R.id.tv_water_tmp_add_continue)
    TextView tvWaterTmpAddContinue;
    @BindView(R.id.tv_water_tmp_custom)
    TextView tvWaterTmpCustom;
    @BindView(R.id.tv_water_cold)
    TextView tvWaterCold;
    @BindView(R.id.rl_panel_bottom_info)
    LinearLayout rlPanelBottomInfo;

    /**
     * Wait before a cycled custom temperature is sent. Each new press within this window cancels
     * the queued message, so only the last chosen value goes out.
     */
    private final static int SET_TEMP_DELAY_MS = 3000;
    /**
     * Latest status snapshot. refreshState replaces it with a default instance when the DAO has
     * none, so the methods that read it need no null checks after onCreate.
     */
    private DeviceStatus deviceStatus;
    /**
     * Custom temperature shown and sent for product type 0. It starts at 55, is advanced by
     * WaterStatusHelper.nextTemperature on each press, and is reset to 55 whenever the status
     * reports a level.
     */
    private int customTemp = 55;
    /**
     * Set in onCreate before the first refreshState, because the boiling info text reads it: 500
     * ml when true, 600 ml otherwise.
     */
    private boolean isP3 = false;
    /**
     * The WaterStatusHelper.getLevel value of value1 from the last refresh. Only 0 lets the
     * custom-temperature button cycle customTemp locally.
     */
    private int productType;

    @Override
    public void onDeviceStatusChanged(String deviceId, int value1, int value2, int value3, int value4, int statusType, int serial, PayloadData payloadData) {
        // Every status push rebuilds the whole panel from the DAO rather than from the values
        // passed in.
        refreshState();
    }

    @Override
    public void onBarRightClick(View v) {
        showSelectPopupMenu(v);
    }

    private void updateInfoRemind() {
        // The message comes from value4. It is shown only while the device is online, and the text
        // is replaced only when a message exists.
        String msg = WaterStatusHelper.getAbnormalMessage(deviceStatus.getValue4());
        tvInfoRemind.setVisibility(msg != null && deviceStatus.isOnline() ? VISIBLE : GONE);
        if (msg != null) {
            tvInfoRemind.setText(msg);
        }
    }

    private void updateButtonsEnabled(boolean isLocked, boolean isOn, int status) {
        // Must run after setAllButtonsEnabled and setBottomButtonsEnabled, because it overrides
        // them. Any of the three abnormal states disables every mode button, while power and lock
        // stay as already set.
        if (WaterStatusHelper.isDeviceAbnormal(status) || WaterStatusHelper.isSaveAbnormal(status) || WaterStatusHelper.isKettleAbnormal(status)) {
            tvWaterAdd.setEnabled(false);
            tvWaterAddQ7.setEnabled(false);
            tvWaterTmpAddContinue.setEnabled(false);
            tvWaterTmpAddContinueQ7.setEnabled(false);
            tvWaterTmpCustom.setEnabled(false);
            tvWaterTmpCustomQ7.setEnabled(false);

            tvWaterBoiling.setEnabled(false);
            tvWaterBoilingQ7.setEnabled(false);
            tvWaterHoney.setEnabled(false);
            tvWaterBaby.setEnabled(false);
            tvWaterBabyQ7.setEnabled(false);
            tvWaterDesssert.setEnabled(false);
            tvWaterSoup.setEnabled(false);
            tvWaterProoidge.setEnabled(false);
            tvWaterCooking.setEnabled(false);

            tvWaterCold.setEnabled(false);

            tvWaterTmpAdd.setEnabled(false);
            tvWaterTmpAddQ7.setEnabled(false);
        }
        String add_message = WaterStatusHelper.getAbnormalMessage(status);
        // For the save-abnormal message only, the two heat-up buttons are enabled again, provided
        // the device is on, unlocked and has no kettle abnormality. The match is done by comparing
        // the localized message text.
        if (add_message != null && add_message.equalsIgnoreCase(getString(R.string.toast_water_save_abnormal))) {
            if (isOn && !isLocked && !WaterStatusHelper.isKettleAbnormal(status)) {
                tvWaterTmpAdd.setEnabled(true);
                tvWaterTmpAddQ7.setEnabled(true);
            }
        }
    }

    private void setBottomButtonsEnabled(boolean isLocked, boolean isOn) {
        // Each of these buttons is enabled only when the device is on and not locked. The Q7 twins
        // and the dessert, soup, porridge, cooking and lock buttons are not touched here, so they
        // keep the value set by setAllButtonsEnabled.
        tvWaterAdd.setEnabled(isOn && !isLocked);
        tvWaterTmpAdd.setEnabled(isOn && !isLocked);
        tvWaterTmpAddContinue.setEnabled(isOn && !isLocked);
        tvWaterTmpCustom.setEnabled(isOn && !isLocked);
        tvWaterBoiling.setEnabled(isOn && !isLocked);
        tvWaterHoney.setEnabled(isOn && !isLocked);
        tvWaterBaby.setEnabled(isOn && !isLocked);
        tvWaterCold.setEnabled(isOn && !isLocked);
    }

    private void updatePanelVisibility(boolean isOn) {
        // INVISIBLE rather than GONE keeps the layout space. The top panel hides only when the
        // device is online and off, and the bottom panel shows only when it is online and on.
        rlPanelTopInfo.setVisibility(!isOn && deviceStatus.isOnline() ? INVISIBLE : VISIBLE);
        rlPanelBottomInfo.setVisibility(deviceStatus.isOnline() && isOn ? VISIBLE : INVISIBLE);
        tmpUnit.setVisibility(deviceStatus.isOnline() ? VISIBLE : INVISIBLE);
        if (deviceStatus.isOnline()) {
            // Online devices show value2 as the temperature number; offline ones show "--" and
            // hide the unit.
            tvTemp.setText(deviceStatus.getValue2() + "");
        } else {
            tvTemp.setText("--");
        }
    }

    private void setAllButtonsEnabled(boolean enabled) {
        // Covers every mode button including lock, but never the two power buttons, so power stays
        // usable in all states.
        tvWaterAdd.setEnabled(enabled);
        tvWaterAddQ7.setEnabled(enabled);
        tvWaterTmpAdd.setEnabled(enabled);
        tvWaterTmpAddQ7.setEnabled(enabled);
        tvWaterTmpAddContinue.setEnabled(enabled);
        tvWaterTmpAddContinueQ7.setEnabled(enabled);
        tvWaterTmpCustom.setEnabled(enabled);
        tvWaterTmpCustomQ7.setEnabled(enabled);

        tvWaterBoiling.setEnabled(enabled);
        tvWaterBoilingQ7.setEnabled(enabled);
        tvWaterHoney.setEnabled(enabled);
        tvWaterBaby.setEnabled(enabled);
        tvWaterBabyQ7.setEnabled(enabled);

        tvWaterCold.setEnabled(enabled);

        tvWaterLock.setEnabled(enabled);
        tvWaterDesssert.setEnabled(enabled);
        tvWaterSoup.setEnabled(enabled);
        tvWaterProoidge.setEnabled(enabled);
        tvWaterCooking.setEnabled(enabled);
    }

    private void showTemperatureInfo(int temp) {
        ivIconShowTwo.setVisibility(VISIBLE);
        tvWaterInfo.setVisibility(VISIBLE);
        // Used both for a level reported by the device and for an instant preview of a cycled
        // custom temperature, before the delayed send.
        ivIconShowTwo.setImageResource(R.drawable.pinke_icon_temperature_show);
        tvWaterInfo.setText(getString(R.string.water_set_temp, temp));
    }

    private void setDrawableTop(int drawable, TextView textView) {
        Drawable drawable_single = getResources().getDrawable(drawable);
        // setCompoundDrawablesRelative draws using the drawable's existing bounds, so the bounds
        // are set to its minimum size first; without this the icon would not appear.
        drawable_single.setBounds(0, 0, drawable_single.getMinimumWidth(), drawable_single.getMinimumHeight());
        textView.setCompoundDrawablesRelative(null, drawable_single, null, null);
    }


    private void refreshState() {
        // Can return null for a device with no cached status. The default DeviceStatus that
        // replaces it then drives the offline layout.
        deviceStatus = DeviceStatusDao.getInstance().getStatus(device);

        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus();
        }

        boolean isOnline = deviceStatus.isOnline();

        MyLogger.jLog().d(deviceStatus);

        // Later read by the custom-temperature click to decide whether to cycle customTemp locally
        // or send 0 at once.
        productType = WaterStatusHelper.getLevel(deviceStatus.getValue1());

        //0电源
        //1锁控制
        //3 true 冷烧热
        //4 true 烧开水
        //5 true 养生模式
        //6 true 高汤
        //7 true 原味高汤
        //8 true 甜品模式
        //9 true 烹饪模式
        //10 true 婴配奶
        //11 true 加水
        //12 升温
        //13 升温并维持

        int status1 = deviceStatus.getValue1();
        boolean powerOn = WaterStatusHelper.isStatusSet(status1, 0);
        // Cleared first because each active mode below overwrites the text. When several bits are
        // set, the last matching block in this sequence decides the info line and icon.
        tvWaterInfo.setText("");
        //开关
        setDrawableTop(isOnline && powerOn ? R.drawable.pinke_icon_on_off_s : R.drawable.pinke_icon_on_off, tvWaterPower);
        // Both power twins get the same icon, since only one of the Q7 and P3 views is visible.
        setDrawableTop(isOnline && powerOn ? R.drawable.pinke_icon_on_off_s : R.drawable.pinke_icon_on_off, tvWaterPowerQ7);
        //加水
        boolean addWaterOn = WaterStatusHelper.isStatusSet(status1, 11);
        // Fixed amount shown in the add-water info text; it is not read from the status.
        int water_add = 600;
        if (addWaterOn) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_water_show);
            tvWaterInfo.setText(getString(R.string.water_add_amount, water_add) + "ml");
        }
        // Each mode's selected icon needs its bit set, the device online and power on. For
        // example, bits 0 and 4 set while online turns on the boiling icon and shows 100 with 600
        // ml, or 500 ml on P3.
        setDrawableTop(addWaterOn && isOnline && powerOn ? R.drawable.pinke_icon_water_s : R.drawable.pinke_icon_water, tvWaterAdd);
        setDrawableTop(addWaterOn && isOnline && powerOn ? R.drawable.pinke_icon_water_s : R.drawable.pinke_icon_water, tvWaterAddQ7);
        //加热
        boolean isheating = WaterStatusHelper.isStatusSet(status1, 12);
        if (isheating) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_heat_m_show);
            tvWaterInfo.setText(getString(R.string.water_set_temp, 100));
        }
        setDrawableTop(isheating && isOnline && powerOn ? R.drawable.pinke_icon_heat_m_s : R.drawable.pinke_icon_heat_m, tvWaterTmpAdd);
        setDrawableTop(isheating && isOnline && powerOn ? R.drawable.pinke_icon_heat_m_s : R.drawable.pinke_icon_heat_m, tvWaterTmpAddQ7);
        //持续加热
        boolean containueheat = WaterStatusHelper.isStatusSet(status1, 13);
        if (containueheat) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_heat_show);
            // Shows the set temperature of 100 with a fixed 5 minutes appended.
            tvWaterInfo.setText(getString(R.string.water_set_temp, 100) + ", 5" + getString(R.string.time_minutes));
        }
        setDrawableTop(containueheat && isOnline && powerOn ? R.drawable.pinke_icon_heat_a_s : R.drawable.pinke_icon_heat_a, tvWaterTmpAddContinue);
        setDrawableTop(containueheat && isOnline && powerOn ? R.drawable.pinke_icon_heat_a_s : R.drawable.pinke_icon_heat_a, tvWaterTmpAddContinueQ7);
        //沸水
        boolean isboiling = WaterStatusHelper.isStatusSet(status1, 4);
        if (isboiling) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_boilingwater_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 100, isP3 ? 500 : 600) + "ml");
        }
        setDrawableTop(isboiling && isOnline && powerOn ? R.drawable.pinke_icon_boilingwater_s : R.drawable.pinke_icon_boilingwater, tvWaterBoiling);
        setDrawableTop(isboiling && isOnline && powerOn ? R.drawable.pinke_icon_boilingwater_s : R.drawable.pinke_icon_boilingwater, tvWaterBoilingQ7);
        //养生保温
        boolean ishenyishikb5 = WaterStatusHelper.isStatusSet(status1, 5);
        if (ishenyishikb5) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_honey_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 55, 500) + "ml");
        }
        setDrawableTop(ishenyishikb5 && isOnline && powerOn ? R.drawable.pinke_icon_honey_s : R.drawable.pinke_icon_honey, tvWaterHoney);
        //婴配奶
        boolean ishenyishikb10 = WaterStatusHelper.isStatusSet(status1, 10);
        if (ishenyishikb10) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_babywater_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 45, 400) + "ml");
        }
        setDrawableTop(ishenyishikb10 && isOnline && powerOn ? R.drawable.pinke_icon_babywater_s : R.drawable.pinke_icon_babywater, tvWaterBaby);
        setDrawableTop(ishenyishikb10 && isOnline && powerOn ? R.drawable.pinke_icon_babywater_s : R.drawable.pinke_icon_babywater, tvWaterBabyQ7);
        //冷泡茶
        boolean iscold3 = WaterStatusHelper.isStatusSet(status1, 3);
        if (iscold3) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_tea_red);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 95, 500) + "ml");
        }
        setDrawableTop(iscold3 && isOnline && powerOn ? R.drawable.pinke_icon_tea_s : R.drawable.pinke_icon_black_tea, tvWaterCold);
        //锁定
        boolean islock1 = WaterStatusHelper.isStatusSet(status1, 1);
        if (islock1) {
            // Lock sets only the icon, not the text, so the icon visibility check below keeps it
            // visible for a locked device even when the text is empty.
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_lock_show);
        }
        setDrawableTop(islock1 && isOnline && powerOn ? R.drawable.pinke_icon_lock_s : R.drawable.pinke_icon_lock, tvWaterLock);
        //甜品
        boolean isDeserrt = WaterStatusHelper.isStatusSet(status1, 8);
        if (isDeserrt) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_desssert_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 100, 1) + "L");
        }
        setDrawableTop(isDeserrt && isOnline && powerOn ? R.drawable.pinke_icon_desssert_s : R.drawable.pinke_icon_desssert, tvWaterDesssert);
        //高汤
        boolean isSoup = WaterStatusHelper.isStatusSet(status1, 6);
        if (isSoup) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_soup_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 100, 1) + "L");
        }
        setDrawableTop(isSoup && isOnline && powerOn ? R.drawable.pinke_icon_soup_s : R.drawable.pinke_icon_soup, tvWaterSoup);
        //原味高汤
        boolean isprooidge = WaterStatusHelper.isStatusSet(status1, 7);
        if (isprooidge) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_prooidge_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount, 100, 1) + "L");
        }
        setDrawableTop(isprooidge && isOnline && powerOn ? R.drawable.pinke_icon_prooidge_s : R.drawable.pinke_icon_prooidge, tvWaterProoidge);
        //烹饪
        boolean iscooking = WaterStatusHelper.isStatusSet(status1, 9);
        if (iscooking) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_cooking_show);
            tvWaterInfo.setText(getString(R.string.water_add_amount, 1) + "L");
        }
        setDrawableTop(iscooking && isOnline && powerOn ? R.drawable.pinke_icon_cooking_s : R.drawable.pinke_icon_cooking, tvWaterCooking);
        //温度
        boolean hasLevel = WaterStatusHelper.hasLevel(status1);
        if (hasLevel) {
            customTemp = 55;
            // The level from value1 is shown as the temperature, and customTemp restarts at 55 so
            // the next local cycle starts from there.
            showTemperatureInfo(WaterStatusHelper.getLevel(status1));
        }
        setDrawableTop(hasLevel && isOnline && powerOn ? R.drawable.pinke_icon_temperature_s : R.drawable.pinke_icon_temperature, tvWaterTmpCustom);
        setDrawableTop(hasLevel && isOnline && powerOn ? R.drawable.pinke_icon_temperature_s : R.drawable.pinke_icon_temperature, tvWaterTmpCustomQ7);

        // The icon hides only when there is no info text and no lock; the text view hides whenever
        // it is empty.
        ivIconShowTwo.setVisibility(TextUtils.isEmpty(tvWaterInfo.getText()) && !islock1 ? GONE : VISIBLE);
        tvWaterInfo.setVisibility(TextUtils.isEmpty(tvWaterInfo.getText()) ? GONE : VISIBLE);

        // Order matters: the blanket enable comes first, then the lock and power gate, then
        // panels, then value4 overrides. Swapping the steps would undo the abnormal-state
        // disabling.
        setAllButtonsEnabled(powerOn);
        setBottomButtonsEnabled(islock1, powerOn);
        updatePanelVisibility(powerOn);
        updateInfoRemind();
        updateButtonsEnabled(islock1, powerOn, deviceStatus.getValue4());

        // When offline, every mode button ends enabled, overriding all the gating above, including
        // the abnormal-state disabling.
        if (!isOnline) setAllButtonsEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_control);
        // Views must be bound before refreshState or any of the variant checks touch them.
        ButterKnife.bind(this);
        // Must be set before refreshState so the boiling text uses the right amount. Only one of
        // the Q7 and P3 button groups is shown, chosen by product.
        isP3 = ProductManager.isWaterP3(device);
        viewWaterQ7.setVisibility(ProductManager.isWaterQ7(device) ? VISIBLE : GONE);
        viewWaterP3.setVisibility(ProductManager.isWaterP3(device) ? VISIBLE : GONE);
        refreshState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued temperature send so it cannot call sendControl after the activity is
        // gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // Refreshed on each resume so a rename made in the settings screen shows on return.
            nbTitle.setCenterTitleText(device.getDeviceName());
        }
    }

    /**
     * Runs on the thread that created the activity, which is the main thread, so sendControl can
     * touch views directly.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_TEMP:
                    // Uses bit index 0, so sendControl's on or off value follows the power bit,
                    // and the temperature from arg1 is kept.
                    sendControl("temperature setting", 0, msg.arg1);
                    break;
            }
        }
    };

    @OnClick({
            R.id.tv_water_power,
            R.id.tv_water_power_q7,
            R.id.tv_water_add,
            R.id.tv_water_tmp_add,
            R.id.tv_water_tmp_add_continue,
            R.id.tv_water_tmp_custom,
            R.id.tv_water_boiling,
            R.id.tv_water_add_q7,
            R.id.tv_water_tmp_add_q7,
            R.id.tv_water_tmp_add_continue_q7,
            R.id.tv_water_tmp_custom_q7,
            R.id.tv_water_boiling_q7,
            R.id.tv_water_honey,
            R.id.tv_water_baby,
            R.id.tv_water_baby_q7,
            R.id.tv_water_cold,
            R.id.tv_water_lock,
            R.id.tv_water_desssert,
            R.id.tv_water_soup,
            R.id.tv_water_prooidge,
            R.id.tv_water_cooking
    })
    public void onViewClicked(View view) {
        // Any button press cancels a pending temperature send, so pressing another mode within the
        // delay drops the cycled temperature.
        if (handler.hasMessages(MSG_SET_TEMP)) handler.removeMessages(MSG_SET_TEMP);
        int cmd_value = 0;
        String cmd = "wp control";
        // Stays 0 for every button except the custom-temperature case with product type 0.
        int temp = cmd_value;
        switch (view.getId()) {
            case R.id.tv_water_power:
            case R.id.tv_water_power_q7:
                cmd_value = 0;
                break;
            case R.id.tv_water_add:
            case R.id.tv_water_add_q7:
                // Each cmd_value is the value1 bit index that refreshState reads for the same
                // mode, so the toggle in sendControl compares against that mode's current state.
                cmd_value = 11;
                break;
            case R.id.tv_water_tmp_add:
            case R.id.tv_water_tmp_add_q7:
                cmd_value = 12;
                break;
            case R.id.tv_water_tmp_add_continue:
            case R.id.tv_water_tmp_add_continue_q7:
                cmd_value = 13;
                break;
            case R.id.tv_water_tmp_custom:
            case R.id.tv_water_tmp_custom_q7:
                // Only product type 0 cycles and previews a local temperature. Other types leave
                // temp at 0, which the delay expression below sends immediately.
                if (productType == 0) {
                    temp = customTemp = WaterStatusHelper.nextTemperature(customTemp);
                    showTemperatureInfo(temp);
                }
                Message message = handler.obtainMessage(MSG_SET_TEMP);
                message.arg1 = temp;
                // A cycled temperature waits SET_TEMP_DELAY_MS, so quick repeated presses settle
                // on one value before sending.
                handler.sendMessageDelayed(message, temp == 0 ? 0 : SET_TEMP_DELAY_MS);
                // Setting cmd here suppresses the immediate send at the end, leaving the handler
                // as the only sender for this button.
                cmd = "temperature setting";
                cmd_value = 0;
                break;
            case R.id.tv_water_boiling:
            case R.id.tv_water_boiling_q7:
                cmd_value = 4;
                break;
            case R.id.tv_water_honey:
                cmd_value = 5;
                break;
            case R.id.tv_water_baby:
            case R.id.tv_water_baby_q7:
                cmd_value = 10;
                break;
            case R.id.tv_water_cold:
                cmd_value = 3;
                break;
            case R.id.tv_water_lock:
                cmd_value = 1;
                break;
            case R.id.tv_water_desssert:
                cmd_value = 8;
                break;
            case R.id.tv_water_soup:
                cmd_value = 6;
                break;
            case R.id.tv_water_prooidge:
                cmd_value = 7;
                break;
            case R.id.tv_water_cooking:
                cmd_value = 9;
                break;
        }
        // Every other button sends right away with temp 0.
        if (!cmd.equalsIgnoreCase("temperature setting"))
            sendControl(cmd, cmd_value, temp);
    }

    private void sendControl(String cmd, int cmd_value, int temp) {
        nbTitle.showLoadProgressBar();
        int control_value;
        // Computes the opposite of the current bit. For example, if bit 4 (boiling) is set,
        // pressing boil sends control_value 0; if it is clear, 1. This reads the last refreshed
        // deviceStatus, which onCreate sets.
        boolean isStatusOpen = !WaterStatusHelper.isStatusSet(deviceStatus.getValue1(), cmd_value);
        if (isStatusOpen) {
            control_value = 1;
        } else {
            control_value = 0;
        }
        // the temperature is only sent with a temperature setting command
        if (!cmd.equalsIgnoreCase("temperature setting")) {
            temp = 0;
        }
        // The progress bar shown above stays until this callback runs. On success the panel is
        // left for the status-change callback to redraw.
        DeviceControlApi.controlAc(userName, device.getUid(), deviceId, cmd, cmd_value, control_value, temp, 0, new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                nbTitle.cancelLoadProgressBar();
                ToastUtil.showEventError(event);
                // On failure the panel is rebuilt from cached status, undoing any preview such as
                // a cycled temperature.
                if (!event.isSuccess()) refreshState();
            }
        });
    }

    /**
     * 显示PopW>并作出对应的选择响应
     */
    public void showSelectPopupMenu(View v) {
        // Timing is always item 0. The settings item is added only for admins, so non-admins can
        // reach only position 0.
        SelectMenuPopup popup = new SelectMenuPopup(this);
        popup.addAction(new SelectMenu(getString(R.string.timing)));
        if (FamilyHelper.isCurrentUserAdmin()) {
            popup.addAction(new SelectMenu(getString(R.string.setting)));
        }

        popup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {

            @Override
            public void onItemClick(SelectMenu item, int position) {
                Intent intent = null;
                // Any position other than 0 opens settings, which exists only when the admin item
                // was added.
                if (position == 0) {
                    intent = new Intent(WaterControlActivity.this, DeviceTimingListActivity.class);
                    intent.putExtra("device", device);
                } else {
                    intent = new Intent(WaterControlActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                }
                startActivity(intent);
            }
        });
        popup.show(v);
    }

}
