/*
 * Turns the presenter's device list into RecyclerView rows: one row per device, plus one trailing
 * row for the other-device list when that list is non-empty. getItemViewType sorts each device by
 * its type code into switch, status, IR, group or normal rows. bindDeviceItem then fills that
 * row's name, icon, status text, second status text and on/off badge from the presenter's status
 * maps, the DAOs, saved preferences and many helper classes. Every row uses one layout and one
 * ViewHolder, so each bind first resets the opacity, visibility and text color that earlier binds
 * may have changed. The presenter supplies all lists and maps, and it also receives clicks from
 * each row and its settings button. isDeviceControllable and getDeviceStatus are static and use no
 * adapter state.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.device.controlbox.ControlBoxTemperatureUtil;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec;
import com.zenlavex.homemate.device.infrared.AcStateHelper;
import com.zenlavex.homemate.device.midea.MideaAcHelper;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.vrv.VrvConditionerHelper;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierHelper;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusText;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterUtils;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.AcStatusUtils;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ConditionerUtils;
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.LightLevelUtils;
import com.zenlavex.homemate.util.TemperatureUtil;
import com.zenlavex.homemate.view.GroupStatusView;

import app.util2.AirModeUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备列表的RecyclerViewAdapter。
 * <p>
 * 普通设备1,开关类2,状态类3,红外4,其它5,分组6
 */
public class HomeDeviceAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds returned by getItemViewType. bindDeviceItem picks its branch by them, while
     * onCreateViewHolder inflates the same layout for every kind. TYPE_EMPTY marks the trailing
     * other-devices row and is also returned when listener is null.
     */
    protected static final int TYPE_NORMAL = 1;
    protected static final int TYPE_SWITCH = 2;
    protected static final int TYPE_STATUS = 3;
    protected static final int TYPE_IR = 4;
    protected static final int TYPE_EMPTY = 5;
    protected static final int TYPE_GROUP = 6;

    /**
     * Used at bind time for strings, colors and drawables. onCreateViewHolder takes its
     * application context for the inflater.
     */
    private Context context;
    /**
     * One IR air-conditioner manager serves every TYPE_IR row. Each bind reloads it with that
     * device's IR data and saved state before reading power, mode and temperature.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();
    /**
     * Reads the latest stored sensor sample for sensor rows (types 66, 65 and 129) each time such
     * a row is bound.
     */
    private SensorDataLastDao sensorDataDao = new SensorDataLastDao();
    /**
     * Supplies the device list, the other-device list, both status maps and the set of devices
     * under control, and also serves as click listener for each row and its settings button. A
     * null listener gives zero items.
     */
    private RoomDevicePresenter listener;
    /**
     * Color used to fill the on badge; it is fixed once in the constructor.
     */
    private int themeColor;

    public HomeDeviceAdapter(Context context, RoomDevicePresenter listener) {
        this.context = context;
        this.listener = listener;
        // A non-empty topic color must be a string Color.parseColor accepts, for example
        // "#FF8800", or the constructor throws IllegalArgumentException. A null or empty one falls
        // back to R.color.green.
        String topicColor = AppSettingUtil.getTopicColor();
        if (TextUtils.isEmpty(topicColor)) {
            themeColor = context.getResources().getColor(R.color.green);
        } else {
            themeColor = Color.parseColor(topicColor);
        }
    }

    /**
     * Returns the stored status that bindDeviceItem uses for its local offline check. Devices for
     * which DeviceTypeUtil.isOnlineSupported holds read the status of the gateway with the same
     * uid and extended address. Type 144 goes through AirConditionerStatusUtil, and every other
     * device reads its own status from DeviceStatusDao.
     */
    public static DeviceStatus getDeviceStatus(Device device) {
        if (DeviceTypeUtil.isOnlineSupported(device)) {
            // The online state of such a device is therefore the gateway's, so the row shows
            // offline whenever the gateway's stored status says so.
            Device gatewayDevice = DeviceDao2.getInstance().findGatewayByExtAddr(device.getUid(), device.getExtAddr());
            return DeviceStatusDao.getInstance().getStatusOfDevice(gatewayDevice);
        } else {
            if (device != null && device.getDeviceType() == 144) {
                return AirConditionerStatusUtil.getDeviceStatus(device);
            }
            return DeviceStatusDao.getInstance().getStatusOfDevice(device);
        }
    }

    /**
     * Builds the filled on badge. The device_icon_on resource must be a shape, since it is cast to
     * GradientDrawable, and its fill is set to themeColor. It is called each time a row shows an
     * on state.
     */
    private Drawable createOnIconDrawable() {
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.device_icon_on);
        drawable.setColor(themeColor);
        return drawable;
    }

    /**
     * Fills one row. The TYPE_EMPTY row is finished first and returns before the device list is
     * indexed, since its position equals the list size. Every other row reads the device at the
     * same position and its map status. A locally controllable device whose stored status is
     * offline exits early; any other row falls through to one case of the view-type switch, which
     * writes statusText, status2Text and statusIcon.
     */
    private void bindDeviceItem(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        viewHolder.rootView.setTag(R.id.home_item_type, viewType);
        // Holders are reused across positions, so fields that some branches change are reset here.
        // status2Text is hidden and the three views return to full opacity, because the type 145
        // and type 19999012 branches dim them to 0.7 when offline.
        viewHolder.status2Text.setVisibility(View.INVISIBLE);
        viewHolder.nameText.setAlpha(1.0f);
        viewHolder.statusText.setAlpha(1.0f);
        viewHolder.deviceIcon.setAlpha(1.0f);
        if (viewType == TYPE_EMPTY) { // 其他设备
            viewHolder.deviceIcon.setImageResource(R.drawable.home_icon_equipment);
            viewHolder.nameText.setText(R.string.device_other);
            viewHolder.statusText.setText("");
            viewHolder.settingButton.setVisibility(View.INVISIBLE);
            viewHolder.statusIcon.setVisibility(View.INVISIBLE);
            // The trailing row gets a white background, no settings button and no status icon, and
            // it never touches the device list.
            viewHolder.rootLayout.setBackgroundResource(R.drawable.btn_rectangle_white);
            return;
        } else {
            DeviceStatus deviceStatus = null;
            List<DevicePropertyStatus> devicePropertyStatuses = null;
            // The position indexes listener.getDeviceList() directly. The list must hold at least
            // position + 1 devices for each non-trailing row, which getItemCount ensures as long
            // as the presenter's lists do not change between counting and binding.
            Device model = listener.getDeviceList().get(position);
            String deviceId = model.getDeviceId();
            Map<String, DeviceStatus> deviceStatusMap = listener.getDeviceStatusMap();
            // deviceStatus comes from the presenter's in-memory map keyed by deviceId. It stays
            // null when the map or the entry is absent, and most branches below check for that
            // before reading values.
            if (deviceStatusMap != null) {
                deviceStatus = deviceStatusMap.get(deviceId);
            }
            // Property statuses are looked up only for type 300. The TYPE_SWITCH case uses them
            // instead of value1 to decide on or off.
            if (300 == model.getDeviceType()) {
                Map<String, List<DevicePropertyStatus>> devicePropertyStatusMap = listener.getDevicePropertyStatusMap();
                if (devicePropertyStatusMap != null) {
                    devicePropertyStatuses = devicePropertyStatusMap.get(deviceId);
                }
            }
            int deviceIcon = DeviceIconUtil.getDeviceIcon(model, false, true);
            viewHolder.deviceIcon.setImageResource(deviceIcon);
            String deviceName = model.getDeviceName();

            viewHolder.nameText.setText(deviceName);
            viewHolder.settingButton.setVisibility(View.VISIBLE);
            // Both the root view and the settings button hand their clicks to listener, so each is
            // tagged with the Device bound to this row.
            viewHolder.rootView.setTag(R.id.device, model);
            viewHolder.settingButton.setTag(R.id.device, model);
            viewHolder.statusIcon.setVisibility(View.INVISIBLE);
            int deviceType = model.getDeviceType();
            // online defaults to true, so a device with no entry in the status map is drawn as
            // online. Only a non-null map status can mark it offline.
            boolean online = true;
            if (deviceStatus != null) {
                online = deviceStatus.isOnline();
            }
            if (viewHolder.rootLayout != null) {
                // Only TYPE_SWITCH rows for which MainAnimationHelper reports a pending state get
                // the pressed background. All other rows, including one rebound after that state
                // ends, get the white background.
                if (viewType == TYPE_SWITCH && MainAnimationHelper.getInstance().isPending(model)) {
                    viewHolder.rootLayout.setBackgroundResource(R.drawable.main_item_pressed);
                } else {
                    viewHolder.rootLayout.setBackgroundResource(R.drawable.btn_rectangle_white);
                }
            } else {
                MyLogger.kLog().e("llItemRootView is null");
            }

            // Text color is reset to gray on each bind. The alarm, lock-tip and water-quality
            // branches set red, tip or orange colors that would otherwise stay on a reused row.
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.gray));
            // For locally controllable devices the offline test uses getDeviceStatus, read from
            // the DAOs, not the map status in deviceStatus; a null result does not count as
            // offline. An offline result ends the bind: type 132 shows blank text with the
            // settings button gone, types 129, 141 and 144 show offline with the button gone, and
            // all others show offline with the button as set above.
            if (isDeviceControllable(context, model)) {
                DeviceStatus modelStatus = getDeviceStatus(model);
                if (modelStatus != null && !modelStatus.isOnline()) {
                    if (model.getDeviceType() == 132) {
                        viewHolder.statusText.setText("");
                        viewHolder.settingButton.setVisibility(View.GONE);
                        return;
                    }
                    if (model.getDeviceType() == 129
                            || model.getDeviceType() == 141
                            || model.getDeviceType() == 144) {
                        viewHolder.settingButton.setVisibility(View.GONE);
                    }
                    viewHolder.statusText.setText(R.string.offline);
                    return;
                }
            }

            // IDs of devices with a control request in progress. Switch, group and status rows
            // check this set before drawing their state.
            Set<String> controllingDevices = listener.getControllingDeviceIds();
            switch (viewType) {
                case TYPE_NORMAL:
                    // Normal rows show the settings button only for devices the presenter reports
                    // as a special type; later branches may hide it again.
                    viewHolder.settingButton.setVisibility(listener.isSpecialTypeDevice(model) ? View.VISIBLE : View.INVISIBLE);
                    // Each branch of the chain below reads deviceStatus values, so the chain runs
                    // only when the map held a status. The else branch further down handles the
                    // missing case.
                    if (deviceStatus != null) {
                        if (ProductManager.isSmartLock(model)) { // 智能锁
                            viewHolder.statusIcon.setVisibility(View.INVISIBLE);
                            viewHolder.settingButton.setVisibility(View.INVISIBLE);
                            // Lock rows never show the status icon or settings button. Only locks
                            // whose uid ProductManager reports as V0, or whose model is a family
                            // model, get a safety tip, with text and color from LockSafetyChecker;
                            // other locks show nothing.
                            if (ProductManager.getInstance().isV0ById(model.getUid())
                                    || ProductManager.getInstance().isFamilyModel(model.getModel())) {

                                LockSafetyProblem lockSafetyProblem = LockSafetyChecker.getHomeTipProblem(context, model, deviceStatus);
                                viewHolder.statusText.setTextColor(context.getResources().getColor(lockSafetyProblem.getHomeTiptextColorResId()));
                                viewHolder.statusText.setText(lockSafetyProblem.getHomeTip());
                            } else {
                                viewHolder.statusText.setText("");
                            }
                        } else if (deviceType == 23) {  //主灯
                            // Type 23 shows value2 as a percentage after
                            // ConvertUtil.parseStatusValue; for example, a parsed 60 shows "60%".
                            viewHolder.statusText.setText(ConvertUtil.parseStatusValue(deviceStatus.getValue2()) + "%");
                        } else if (deviceType == 144) { //空调
                            // Type 144 always shows the badge, on or off by isOpen, and a humidity
                            // text that AirConditionerStatusUtil builds from the device and its
                            // status.
                            viewHolder.statusIcon.setVisibility(View.VISIBLE);
                            if (deviceStatus.isOpen()) {
                                viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                            } else {
                                viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                            }
                            viewHolder.statusText.setText(AirConditionerStatusUtil.getHumidityContent(context, model, deviceStatus));
                        } else if (deviceType == 22) {
                            // Type 22 shows value1 as a temperature. When SensorUnitPrefs reports
                            // that the unit keyed by the temperature string is not current, the
                            // parsed value first goes through celsiusToFahrenheit. The stored unit
                            // suffix is appended either way.
                            if (!SensorUnitPrefs.isCurrentUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                                viewHolder.statusText.setText(ConvertUtil.celsiusToFahrenheit(ConvertUtil.parseStatusValue(deviceStatus.getValue1()))
                                        + SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit)));

                            } else {
                                viewHolder.statusText.setText(ConvertUtil.parseStatusValue(deviceStatus.getValue1())
                                        + SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit)));
                            }
                        } else if (deviceType == 66
                                || deviceType == 65
                                || deviceType == 129) {
                            // 传感器数据
                            if (!online) {
                                viewHolder.statusText.setText(R.string.offline);
                            } else {
                                SensorData sensorData = sensorDataDao.getLastDataByDevice(model.getUid(), model.getDeviceId());
                                MyLogger.kLog().d(sensorData);
                                if (sensorData != null) {
                                    // A non-zero alarm status takes priority: the row shows the
                                    // alarm string in red and no reading.
                                    if (sensorData.getAlarmStatus() != 0) {
                                        String alarmText = context.getString(R.string.sensor_alarming);
                                        viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.arm_red));
                                        viewHolder.statusText.setText(alarmText);
                                    } else {
                                        // sensorType selects what AirQualityUtils describes: 66
                                        // gives 1, 65 gives 2, and a single-sensor 129 gives 10. A
                                        // multi-sensor 129 gets -1 and skips the single
                                        // description. For example, a type 129 multi-sensor sample
                                        // shows only the buildSensorSummary text.
                                        int sensorType;
                                        if (deviceType == 66) {
                                            sensorType = 1;
                                        } else if (deviceType == 65) {
                                            sensorType = 2;
                                        } else if (deviceType == 129 && !ProductManager.isMultiSensor(model)) {
                                            sensorType = 10;
                                        } else {
                                            sensorType = -1;
                                        }
                                        if (sensorType != -1) {
                                            viewHolder.statusText.setText(AirQualityUtils.getSensorDescription(sensorType, sensorData));
                                        }
                                        // This check runs for every sensor type, so when
                                        // isMultiSensor also holds for a type 66 or 65 device, the
                                        // summary replaces the single description set just above.
                                        if (ProductManager.isMultiSensor(model)) {
                                            viewHolder.statusText.setText(AirQualityUtils.buildSensorSummary(sensorData));
                                        }
                                    }
                                } else {
                                    // With no stored sample yet, the status text stays blank.
                                    viewHolder.statusText.setText("");
                                }
                            }
                        } else if (deviceType == 18) {
                            int value1 = deviceStatus.getValue1();
                            // The text is read at index 1 of the light-level option array, so
                            // getLightLevelOption must return at least two entries for any value1.
                            String[] lightLevelOption = LightLevelUtils.getLightLevelOption(context, value1);
                            viewHolder.statusText.setText(lightLevelOption[1]);
                        } else if (ProductManager.isDoorLock(model) ||
                                deviceType == 52 ||
                                deviceType == 101) {
                            // Door locks and types 52 and 101 show only offline or nothing; their
                            // map status values are not decoded.
                            if (!online) {
                                viewHolder.statusText.setText(R.string.offline);
                            } else {
                                viewHolder.statusText.setText("");
                            }
                        } else if (deviceType == 36) {
                            viewHolder.statusIcon.setVisibility(View.VISIBLE);
                            viewHolder.status2Text.setVisibility(View.VISIBLE);
                            // Type 36 has two decoders. Models matching ProductManager.isFlagMatch
                            // go through VrvConditionerHelper, where value1 == 1 means closed and
                            // value4 holds the target temperature. Other models use AcStatusUtils
                            // for power, mode and temperature text. Both show a temperature in
                            // status2Text only while on.
                            if (ProductManager.isFlagMatch(model)) {
                                if (deviceStatus.getValue1() == 1) {
                                    viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                    viewHolder.statusText.setText(R.string.closed);
                                    viewHolder.status2Text.setText("");
                                } else {
                                    viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                    int targetTemp = VrvConditionerHelper.clampTemperature(deviceStatus.getValue4());
                                    viewHolder.statusText.setText(VrvConditionerHelper.describeStatus(deviceStatus));
                                    final int targetModeCode = VrvConditionerHelper.passThrough(deviceStatus.getValue2());
                                    // The temperature is shown only for a mode code, taken from
                                    // value2, that VrvConditionerHelper.supportsTemperature
                                    // accepts. It uses the value clamped from value4 with the
                                    // conditioner unit string appended.
                                    viewHolder.status2Text.setText(VrvConditionerHelper.supportsTemperature(targetModeCode) ?
                                            targetTemp + context.getString(R.string.conditioner_temperature_unit) : "");
                                }
                            } else {
                                if (!AcStatusUtils.isAcPowerOn(deviceStatus)) {
                                    viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                    viewHolder.statusText.setText(R.string.closed);
                                    viewHolder.status2Text.setText("");
                                } else {
                                    viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                    viewHolder.statusText.setText(AcStatusUtils.getAcModeText(deviceStatus));
                                    viewHolder.status2Text.setText(AcStatusUtils.getAcTemperatureText(model, deviceStatus));
                                }
                            }
                        } else if (deviceType == 142) { //智乐集中式空调
                            viewHolder.statusIcon.setVisibility(View.VISIBLE);
                            viewHolder.status2Text.setVisibility(View.VISIBLE);
                            // value1 == 1 is off. Function 2 shows no temperature, and the
                            // secondary text is cleared in that case.
                            if (1 == deviceStatus.getValue1()) {
                                viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                viewHolder.statusText.setText(R.string.closed);
                                viewHolder.status2Text.setText("");
                            } else {
                                viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                // value4 carries both the temperature and the mode, split apart by
                                // AirConditionerStatusUtil; the status text is built from the
                                // whole status.
                                int temperature = AirConditionerStatusUtil.getTemperature(deviceStatus.getValue4());
                                String conditionerStatus = AirConditionerStatusUtil.getStatusDescription(deviceStatus);
                                viewHolder.statusText.setText(conditionerStatus);
                                int conditionerFunc = AirConditionerStatusUtil.getMode(deviceStatus.getValue4());
                                if (!(conditionerFunc == 2)) {
                                    viewHolder.status2Text.setText(" " + temperature + context.getString(R.string.conditioner_temperature_unit));
                                } else {
                                    viewHolder.status2Text.setText("");
                                }
                            }
                        } else if (ProductManager.isCentralAirConditioner(model)) { //中央空调
                            // Central air conditioners use value1 == 1 for closed and value2 for
                            // the mode name. The temperature comes from ControlBoxTemperatureUtil
                            // and is always shown with a leading space and the conditioner unit
                            // string.
                            viewHolder.statusIcon.setVisibility(View.VISIBLE);
                            viewHolder.status2Text.setVisibility(View.VISIBLE);
                            if (1 == deviceStatus.getValue1()) {
                                viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                viewHolder.statusText.setText(R.string.closed);
                                viewHolder.status2Text.setText("");
                            } else {
                                viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                int temperature = ControlBoxTemperatureUtil.getTemperatureFromStatus(model, deviceStatus);
                                String modeName = ConditionerUtils.getModeName(deviceStatus.getValue2());
                                viewHolder.statusText.setText(modeName);
                                viewHolder.status2Text.setText(" " + temperature + context.getString(R.string.conditioner_temperature_unit));
                            }
                        } else if (deviceType == 14
                                || deviceType == 57
                                || deviceType == 120
                                || deviceType == 11
                                || DeviceTypeUtil.isNoStatusDevice(model)) {
                            viewHolder.statusText.setText("");
                        } else if (deviceType == 128) {
                            // Type 128 shows the music text from MixPadMusicHelper for this device
                            // ID; null becomes blank.
                            String musicName = MixPadMusicHelper.getMusicStatusText(context, deviceId);
                            if (musicName == null) {
                                musicName = "";
                            }
                            viewHolder.statusText.setText(musicName);
                        } else if (deviceType == 108 || deviceType == 141
                                || ProductManager.isFreshAirDevice(model)) {
                            // Types 108 and 141 and fresh-air devices show XinFengStatusText's
                            // action text. Only type 141 and fresh-air devices with a switch add a
                            // badge, where value1 == 1 means off.
                            viewHolder.statusText.setText(XinFengStatusText.describeActionText(deviceStatus, model));
                            if (deviceType == 141 || ProductManager.isFreshAirWithSwitch(model)) {
                                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                if (deviceStatus.getValue1() == 1) {
                                    viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                } else {
                                    viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                }
                            }
                        } else if (deviceType == 112 || ProductManager.isFloorHeating(model)) { //恒温地暖
                            // A mode field of 0 means closed. Otherwise floor_heat_temp is
                            // formatted with the target temperature from the status, so that
                            // string needs one format specifier matching the returned value.
                            if (TemperatureUtil.getModeBits(deviceStatus) == 0) {
                                viewHolder.statusText.setText(context.getString(R.string.closed));
                            } else {
                                String statusText = String.format(context.getString(R.string.floor_heat_temp), TemperatureUtil.getTargetTempFromStatus(deviceStatus));
                                viewHolder.statusText.setText(statusText);
                            }
                        } else if (deviceType == 145) {   // 浴霸
                            // Type 145 decodes value3 first: 6 and 7 are named modes, and 1 to 5
                            // are wind or drying modes shown as on. When value3 is none of these,
                            // value1 == 0 with value2 at 50 or 100 still counts as on, and value2
                            // names the lamp. For example, value3 = 0, value1 = 0 and value2 = 100
                            // show the on badge with rf_lamp; value2 = 0 shows the off badge with
                            // device_close.
                            if (online) {
                                viewHolder.nameText.setAlpha(1.0f);
                                viewHolder.statusText.setAlpha(1.0f);
                                viewHolder.deviceIcon.setAlpha(1.0f);
                                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                if (deviceStatus.getValue3() == 6) {
                                    viewHolder.statusText.setText(R.string.auto_bath);
                                } else if (deviceStatus.getValue3() == 7) {
                                    viewHolder.statusText.setText(R.string.purify);
                                } else if (deviceStatus.getValue3() == 1 || deviceStatus.getValue3() == 2 || deviceStatus.getValue3() == 3
                                        || deviceStatus.getValue3() == 4 || deviceStatus.getValue3() == 5
                                        || (deviceStatus.getValue1() == 0 && (deviceStatus.getValue2() == 50 || deviceStatus.getValue2() == 100))) {
                                    viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                    if (deviceStatus.getValue3() == 5) {
                                        viewHolder.statusText.setText(R.string.hot_wind_strong);
                                    } else if (deviceStatus.getValue3() == 4) {
                                        viewHolder.statusText.setText(R.string.hot_wind_weak);
                                    } else if (deviceStatus.getValue3() == 1) {
                                        viewHolder.statusText.setText(R.string.natural_wind);
                                    } else if (deviceStatus.getValue3() == 2) {
                                        viewHolder.statusText.setText(R.string.change_air);
                                    } else if (deviceStatus.getValue3() == 3) {
                                        viewHolder.statusText.setText(R.string.cth_heat_drying);
                                    } else if (deviceStatus.getValue2() == 100) {
                                        viewHolder.statusText.setText(R.string.rf_lamp);
                                    } else if (deviceStatus.getValue2() == 50) {
                                        viewHolder.statusText.setText(R.string.colorful_theme_nightlight);
                                    }
                                } else {
                                    viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                    viewHolder.statusText.setText(R.string.device_close);
                                }
                            } else {
                                // Offline type 145 rows are dimmed to 0.7 and lose the status
                                // icon. The reset at the top of the bind restores full opacity
                                // when the holder is reused.
                                viewHolder.nameText.setAlpha(0.7f);
                                viewHolder.statusText.setAlpha(0.7f);
                                viewHolder.deviceIcon.setAlpha(0.7f);
                                viewHolder.statusIcon.setVisibility(View.GONE);
                                viewHolder.statusText.setText(R.string.offline);
                            }
                        } else if (deviceType == 135 || deviceType == 136
                                || deviceType == 137 || deviceType == 143) {
                            // Types 135, 136, 137 and 143 show only offline or nothing.
                            if (!online) {
                                viewHolder.statusText.setText(R.string.offline);
                            } else {
                                viewHolder.nameText.setAlpha(1.0f);
                                viewHolder.statusText.setAlpha(1.0f);
                                viewHolder.deviceIcon.setAlpha(1.0f);
                                viewHolder.statusText.setText("");
                            }
                        } else if (deviceType == 19999012) { //扫地机
                            if (online) {
                                viewHolder.nameText.setAlpha(1.0f);
                                viewHolder.statusText.setAlpha(1.0f);
                                viewHolder.deviceIcon.setAlpha(1.0f);
                                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                // Only the low byte of value1 is read as the state, so higher bits
                                // are ignored; for example, value1 = 0x0103 gives 3, shown as
                                // standby with the off badge. States 1 and 2 use the on badge,
                                // states 3, 4, 5 and 7 the off badge, and any other value shows
                                // blank text with the off badge.
                                int status = deviceStatus.getValue1() & 0xFF;
                                switch (status) {
                                    case 1:
                                        /*清扫中*/
                                        viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                        viewHolder.statusText.setText(R.string.sweeping);
                                        break;
                                    case 3:
                                        /*待机中*/
                                        viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                        viewHolder.statusText.setText(R.string.standby);
                                        break;
                                    case 4:
                                        /*充电中*/
                                        viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                        viewHolder.statusText.setText(R.string.charging);
                                        break;
                                    case 7:
                                        /*已断电*/
                                        viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                        viewHolder.statusText.setText(R.string.already_power_off);
                                        break;
                                    case 2:
                                        /*返回充电*/
                                        viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                        viewHolder.statusText.setText(R.string.back_charge);
                                        break;
                                    case 5:
                                        /*充电完成*/
                                        viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                        viewHolder.statusText.setText(R.string.charge_completed);
                                        break;
                                    default:
                                        viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                        viewHolder.statusText.setText("");
                                        break;
                                }
                            } else {
                                viewHolder.nameText.setAlpha(0.7f);
                                viewHolder.statusText.setAlpha(0.7f);
                                viewHolder.deviceIcon.setAlpha(0.7f);
                                viewHolder.statusIcon.setVisibility(View.GONE);
                                viewHolder.statusText.setText(R.string.offline);
                            }
                        } else if (deviceType == 19999002) {
                            if (online) {
                                // Bit 0 of value1 set means on, so any even value1 shows closed: 3
                                // is on, 2 is off. While on, value2 gives the mode string and
                                // value4 the temperature. The temperature is shown only when the
                                // mode derived from value2 is one that has one.
                                boolean isOff = (deviceStatus.getValue1() & 1) == 0;
                                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                viewHolder.status2Text.setVisibility(View.VISIBLE);
                                if (isOff) {
                                    viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                    viewHolder.statusText.setText(R.string.device_close);
                                    viewHolder.status2Text.setText("");
                                } else {
                                    viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                    int modeResId = MideaAcHelper.getModeStringRes(deviceStatus.getValue2());
                                    // A mode with no string resource (id 0) shows empty status
                                    // text.
                                    if (modeResId != 0) {
                                        viewHolder.statusText.setText(modeResId);
                                    } else {
                                        viewHolder.statusText.setText("");
                                    }
                                    int temperature = MideaAcHelper.getTemperature(deviceStatus.getValue4());
                                    int controlItem = MideaAcHelper.toMode(deviceStatus.getValue2());
                                    boolean isTempState = MideaAcHelper.hasTemperature(controlItem);
                                    viewHolder.status2Text.setText(isTempState ? (temperature + context.getString(R.string.conditioner_temperature_unit)) : "");
                                }
                            } else {
                                viewHolder.statusText.setText(R.string.offline);
                            }
                        } else if (deviceType == 19999001) {
                            if (!online) {
                                viewHolder.statusText.setText(R.string.offline);
                            } else {
                                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                // Here value1 == 1 means on, the reverse of the off-is-1 rule
                                // other branches use. The default text fills wind_unit with
                                // value3; fun 3 and 5 replace it with named modes, while 1, 8 and
                                // any other fun keep the wind text. For example, value3 = 2 and
                                // fun = 1 show wind_unit filled with "2".
                                boolean status_on = deviceStatus.getValue1() == 1;
                                int fun = deviceStatus.getValue2();
                                int value = deviceStatus.getValue3();
                                if (status_on) {
                                    viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                    String txt = String.format(context.getResources().getString(R.string.wind_unit), "" + value);
                                    switch (fun) {
                                        case 1:
                                            break;
                                        case 3:
                                            txt = context.getResources().getString(R.string.midea_fan_sleep);
                                            break;
                                        case 8:
                                            break;
                                        case 5:
                                            txt = context.getResources().getString(R.string.midea_fan_comfortable);
                                            break;
                                    }
                                    viewHolder.statusText.setText(txt);
                                } else {
                                    viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                    viewHolder.statusText.setText(R.string.device_off);
                                }
                            }
                        } else if (deviceType == 19999014) {
                            // Both purifier types follow the same order: offline first, then the
                            // flushing state read from the status, then water quality judged from
                            // the device, with a poor result drawn in orange.
                            if (!online) {
                                viewHolder.statusText.setText(R.string.offline);
                            } else if (WaterPurifierHelper.isCbpaOrRoStatus(deviceStatus)) {
                                // 净水状态
                                viewHolder.statusText.setText(context.getString(R.string.flushing));
                            } else if (WaterPurifierHelper.isWaterQualityGood(model)) {
                                viewHolder.statusText.setText(context.getString(R.string.water_quality_excellent));
                            } else {
                                viewHolder.statusText.setText(context.getString(R.string.water_quality_bad));
                                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.color_F18F00));
                            }
                        } else if (deviceType == 19999015) {
                            // Same rule and order as type 19999014.
                            if (!online) {
                                viewHolder.statusText.setText(R.string.offline);
                            } else if (WaterPurifierHelper.isCbpaOrRoStatus(deviceStatus)) {
                                // 净水状态
                                viewHolder.statusText.setText(context.getString(R.string.flushing));
                            } else if (WaterPurifierHelper.isWaterQualityGood(model)) {
                                viewHolder.statusText.setText(context.getString(R.string.water_quality_excellent));
                            } else {
                                viewHolder.statusText.setText(context.getString(R.string.water_quality_bad));
                                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.color_F18F00));
                            }
                        } else if (deviceType == 19999013
                                || (deviceType == 153 && model.getSubDeviceType() == 147)) { //热水器
                            // Type 19999013, and type 153 with sub type 147, use value1 == 1 for
                            // off. While on, the temperature comes from value4, but sub type 147
                            // reads it from value2 instead. Either way it has a fixed ℃ suffix,
                            // not the user's unit setting.
                            if (!online) {
                                viewHolder.statusText.setText(R.string.offline);
                            } else if (deviceStatus.getValue1() == 1) {
                                viewHolder.statusText.setText(R.string.device_off);
                                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                            } else {
                                int curTemp = WaterHeaterUtils.parseCurTemperatureForDevice(model, deviceStatus.getValue4());
                                if (deviceType == 153 && model.getSubDeviceType() == 147) {
                                    curTemp = WaterHeaterUtils.parseCurTemperature(deviceStatus.getValue2());
                                }
                                viewHolder.statusText.setText(curTemp + "℃");
                                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                            }
                        } else if (deviceType == 145) {
                            if (!online) {
                                viewHolder.statusText.setText(R.string.offline);
                            } else if (AirModeUtil.isPowerOff(deviceStatus)) {
                                viewHolder.statusText.setText(R.string.device_off);
                                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                            }
                        } else if (DeviceTypeUtil.isUniversalIr(model)) { //通用红外
                            // Universal IR rows show a state only when ProductManager reports
                            // IR-state support and value4 carries the marker AcStateHelper checks;
                            // otherwise the texts are blank. Within that, a mode field of 0 in
                            // value1 means on.
                            if (ProductManager.getInstance().supportsIrState(model)) {
                                if (AcStateHelper.isMarked(deviceStatus.getValue4())) {
                                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                    viewHolder.status2Text.setVisibility(View.VISIBLE);
                                    if (AcStateHelper.getModeField(deviceStatus.getValue1()) == 0) {
                                        // The target temperature is the high word of value4 and is
                                        // shown only from 16 to 30. For example, 26 shows "26"
                                        // with the conditioner unit, or its Fahrenheit conversion
                                        // with unit1 when the Celsius check fails; 31 leaves
                                        // status2Text blank.
                                        int targetTemp = AcStateHelper.getHighWord(deviceStatus.getValue4());
                                        if (targetTemp >= 16 && targetTemp <= 30) {
                                            String conditionerTemp;
                                            boolean isCentigrade = SensorUnitPrefs.isCurrentUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit));
                                            if (isCentigrade) {
                                                conditionerTemp = targetTemp + context.getString(R.string.conditioner_temperature_unit);
                                            } else {
                                                conditionerTemp = ConvertUtil.celsiusToFahrenheit(targetTemp) + context.getString(R.string.conditioner_temperature_unit1);
                                            }
                                            viewHolder.status2Text.setText(conditionerTemp);
                                        } else {
                                            viewHolder.status2Text.setText("");
                                        }
                                        // A mode of 0 is named only if the device has a stored
                                        // "311000" command with a non-empty IR code; without it
                                        // the status text stays blank. Any other mode is always
                                        // named.
                                        int modeControl = AcStateHelper.getModeBits(deviceStatus.getValue2());
                                        if (modeControl == 0) {
                                            DeviceIr ir = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, "311000");
                                            if (ir == null || ir.getIr() == null || ir.getIr().length <= 0) {
                                                viewHolder.statusText.setText("");
                                            } else {
                                                viewHolder.statusText.setText(AcStateHelper.getModeName(modeControl));
                                            }
                                        } else {
                                            viewHolder.statusText.setText(AcStateHelper.getModeName(modeControl));
                                        }
                                        viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                    } else {
                                        viewHolder.statusText.setText(R.string.closed);
                                        viewHolder.status2Text.setText("");
                                        viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                    }

                                } else {
                                    viewHolder.statusText.setText("");
                                    viewHolder.status2Text.setText("");
                                }
                            } else {
                                viewHolder.statusText.setText("");
                            }
                        } else if (deviceType != 132) {
                            viewHolder.statusText.setText("");
                        }
                    } else {
                        // Reached when the map held no status for this device; a warning with the
                        // device is logged, and the text is set from the online flag.
                        MyLogger.kLog().w("Could not found deviceStatus by " + model);
                        if (!online) {
                            if (deviceType != 132) {
                                viewHolder.statusText.setText("");
                            } else {
                                viewHolder.statusText.setText(R.string.offline);
                            }
                        } else {
                            viewHolder.statusText.setText("");
                        }
                    }

                    // Type 120 is refined from property statuses recorded since the device's
                    // creation time. An "online" value of 0 shows offline, and a
                    // "music_play_status" value of 1 shows playing; each ends the case with break.
                    // Both values go through Integer.parseInt, so a non-numeric stored value
                    // throws NumberFormatException.
                    if (deviceType == 120) {
                        DevicePropertyStatus statusOnLine = DevicePropertyStatusDao.getInstance().findLatestByUidSince(model.getUid(), "online", model.getCreateTime());
                        if (statusOnLine != null) {
                            if (Integer.parseInt(statusOnLine.getValue()) == 0) {
                                viewHolder.statusText.setText(R.string.offline);
                                break;
                            }
                            DevicePropertyStatus musicPlayStatus = DevicePropertyStatusDao.getInstance().findLatestByUidSince(model.getUid(), "music_play_status", model.getCreateTime());
                            if (musicPlayStatus != null) {
                                if (Integer.parseInt(musicPlayStatus.getValue()) == 1) {
                                    viewHolder.statusText.setText(R.string.playing);
                                    break;
                                }
                            }
                        }
                    } else if (deviceType == 139 || deviceType == 154) {
                        // Types 139 and 154 take their online flag from the latest special device
                        // with the same uid: its stored status if present, else OnlineCache. With
                        // no such device, the map-based flag stays.
                        Device wifiDevice = DeviceDao2.getInstance().findLatestSpecialDevice(model.getUid());
                        if (wifiDevice != null) {
                            DeviceStatus wifistatus = DeviceStatusDao.getInstance().getStatusOfDevice(wifiDevice);
                            online = wifistatus != null ? wifistatus.isOnline() : OnlineCache.isOnline(context, wifiDevice.getUid());
                        }
                        if (online) {
                            viewHolder.statusText.setText("");
                        } else {
                            viewHolder.statusText.setText(R.string.offline);
                        }
                        break;
                    }
                    break;
                case TYPE_SWITCH:
                    // While a control request is pending, the row's text is not rewritten. The
                    // status icon is only made visible, and only if the device is online or not
                    // shown on home.
                    if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                        if (online || !ProductManager.getInstance().isShownOnHome(model)) {
                            viewHolder.statusIcon.setVisibility(View.VISIBLE);
                        }
                        MyLogger.kLog().w("controllingDevices:" + controllingDevices + ",deviceId:" + deviceId);
                        break;
                    }
                    // For switch rows, value1 == 0 means on, and a missing status counts as off.
                    // For type 300 this is replaced by DeviceTypeUtil.isPropertyStatusValid over
                    // its property statuses.
                    boolean status_on = false;
                    if (deviceStatus != null) {
                        status_on = deviceStatus.getValue1() == 0;
                    }
                    if (300 == deviceType) {
                        status_on = DeviceTypeUtil.isPropertyStatusValid(devicePropertyStatuses);
                    }
                    // An offline device shown on home gets offline text and no badge. Any other
                    // switch row shows on or off text with the matching badge.
                    if (!online && ProductManager.getInstance().isShownOnHome(model)) {
                        if (!ProductManager.getInstance().isShownOnHome(model)) {
                            MyLogger.kLog().w("Unknow device status.\ndeviceStatus:" + deviceStatus);
                        } else {
                            viewHolder.statusText.setText(R.string.offline);
                        }
                    } else {
                        viewHolder.statusText.setText(status_on ? R.string.device_on : R.string.device_off);
                        viewHolder.statusIcon.setVisibility(View.VISIBLE);
                        if (status_on) {
                            viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                        } else {
                            viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                        }
                    }
                    break;
                case TYPE_IR:
                    // IR rows: devices ProductManager lists as having no IR status show nothing,
                    // and offline ones show offline. Only type 5 with saved IR data shows power,
                    // mode and temperature; other online IR types are blank.
                    if (ProductManager.isNoStatusIrDevice(model)) {
                        viewHolder.statusText.setText("");
                    } else if (online) {
                        if (deviceType == 5) {
                            IrData irData = AcStatePreferences.getIrData(deviceId);
                            if (irData != null) {
                                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                viewHolder.status2Text.setVisibility(View.VISIBLE);
                                // The manager is re-initialised with this device's rid and exts on
                                // each bind, because one instance serves every IR row.
                                acManager.initIRData(irData.rid, irData.exts, null);
                                String acState = AcStatePreferences.getAcState(deviceId, model.getIrDeviceId());
                                Action action = DeviceStatusDao.getInstance().getStatus(model);
                                // When the stored action's value4 carries the codec marker, the
                                // saved JSON state is overwritten from the action. Mode and power
                                // bits come from value1, fan speed and wind direction from value3,
                                // and temperature from value4. The merged state is written back to
                                // AcStatePreferences, so later binds start from it. If the saved
                                // JSON is null or empty, Gson returns null and this step is
                                // skipped.
                                if (action != null && ACStateCodec.hasMarker(action.getValue4())) {
                                    ACStateV2 acStateV2 = new Gson().fromJson(acState, ACStateV2.class);
                                    if (acStateV2 != null) {
                                        acStateV2.changeToTargetModel(ACStateCodec.getModeBits(action.getValue1()));
                                        acStateV2.setCurPowerState(ACStateCodec.getPowerBit(action.getValue1()));
                                        acStateV2.setTargetWindSpeed(ACStateCodec.getFanSpeedBits(action.getValue3()));
                                        acStateV2.setTargetUDWindDirect(ACStateCodec.getHighByte(action.getValue3()));
                                        acStateV2.setTemperature(ACStateCodec.getTemperatureBits(action.getValue4()));
                                        acState = JsonParser2.getInstance().toJson2(acStateV2);
                                        AcStatePreferences.saveAcState(model.getDeviceId(), model.getIrDeviceId(), acState);
                                    }
                                }
                                acManager.setACStateV2FromString(acState);
                                // A power state other than 1 is drawn as on. The temperature is
                                // shown only when the manager says it is controllable and the
                                // action is absent or its value4 temperature is valid. Fahrenheit
                                // with unit1 is used for Fahrenheit AC models when the unit check
                                // fails.
                                if (acManager.getPowerState() != 1) {
                                    if (acManager.isTempCanControl()) {
                                        if (action == null || !ACStateCodec.isTemperatureInvalid(action.getValue4())) {
                                            int T = acManager.getCurTemp();
                                            if ((ProductManager.isFahrenheitAc(model) || ProductManager.isFahrenheitIrAc(model)) && !SensorUnitPrefs.isCurrentUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                                                viewHolder.status2Text.setText(ConvertUtil.celsiusToFahrenheit(T)
                                                        + context.getString(R.string.conditioner_temperature_unit1));
                                            } else {
                                                viewHolder.status2Text.setText(T + context.getString(R.string.conditioner_temperature_unit));
                                            }
                                        } else {
                                            viewHolder.status2Text.setText("");
                                        }
                                    } else {
                                        viewHolder.status2Text.setText("");
                                    }
                                    viewHolder.statusText.setText(AcStateHelper.getModeName(acManager.getCurModelType()));
                                    viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                                } else {
                                    viewHolder.statusText.setText(R.string.closed);
                                    viewHolder.status2Text.setText("");
                                    viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                                }
                            } else {
                                viewHolder.statusText.setText("");
                                viewHolder.status2Text.setText("");
                            }
                        } else {
                            viewHolder.statusText.setText("");
                        }
                    } else {
                        viewHolder.statusText.setText(R.string.offline);
                    }
                    break;
                case TYPE_GROUP:
                    // Group rows swap statusText for groupStatusView, which is initialised from
                    // the map status even when that is null. Here value1 == 0 means on. While a
                    // control request is pending, only the icon visibility is changed.
                    viewHolder.groupStatusView.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setVisibility(View.INVISIBLE);
                    if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                        if (online) {
                            viewHolder.statusIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.statusIcon.setVisibility(View.INVISIBLE);
                        }
                        MyLogger.kLog().w("controllingDevices:" + controllingDevices + ",deviceId:" + deviceId);
                        break;
                    }
                    boolean groupStatusOn = deviceStatus != null && deviceStatus.getValue1() == 0;
                    viewHolder.groupStatusView.initGroupStatus(deviceStatus);
                    if (!online) {
                        viewHolder.statusIcon.setVisibility(View.INVISIBLE);
                        MyLogger.kLog().w("Unknow device status.\ndeviceStatus:" + deviceStatus);
                    } else {
                        viewHolder.statusIcon.setVisibility(View.VISIBLE);
                        if (groupStatusOn) {
                            viewHolder.statusIcon.setImageDrawable(createOnIconDrawable());
                        } else {
                            viewHolder.statusIcon.setImageResource(R.drawable.home_icon_off);
                        }
                    }
                    break;
                case TYPE_STATUS:
                    // Status rows with a pending control request keep their current text.
                    if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                        break;
                    }
                    // Statusless devices show only offline or nothing. Other devices need a map
                    // status; without one the text is blank.
                    if (ProductManager.isStatuslessDevice(model)) {
                        if (!online) {
                            viewHolder.statusText.setText(R.string.offline);
                        } else {
                            viewHolder.statusText.setText("");
                        }
                    } else {
                        if (deviceStatus == null) {
                            viewHolder.statusText.setText("");
                            break;
                        }
                        // isFan is true only for models where ProductManager.isWifiModel holds and
                        // the device is offline. When it is true, every status text below is
                        // replaced by the offline string.
                        boolean isFan = false;
                        if (ProductManager.isWifiModel(model.getModel()) && !online) {
                            isFan = true;
                        }
                        // For isType118 devices, value1 picks an IR command whose key name becomes
                        // the text: 97 and up uses "open", 3 and below "close", and anything
                        // between "stop". A missing command shows blank.
                        if (ProductManager.getInstance().isType118(model)) {
                            if (isFan) {
                                viewHolder.statusText.setText(R.string.offline);
                            } else {
                                DeviceIr deviceIr = null;
                                if (deviceStatus.getValue1() >= 97) {
                                    deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, "open");
                                } else if (deviceStatus.getValue1() <= 3) {
                                    deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, "close");
                                } else {
                                    deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, "stop");
                                }
                                if (deviceIr != null) {
                                    viewHolder.statusText.setText(deviceIr.getKeyName());
                                } else {
                                    viewHolder.statusText.setText("");
                                }
                            }
                        } else if (deviceStatus.getValue1() >= 97) {
                            if (DeviceTypeUtil.isSpecialSceneType(deviceType)) {
                                viewHolder.statusText.setText(isFan ? R.string.offline : R.string.device_close);
                            } else {
                                viewHolder.statusText.setText(isFan ? R.string.offline : R.string.device_open);
                            }
                        } else if (deviceStatus.getValue1() <= 3) {
                            if (DeviceTypeUtil.isSpecialSceneType(deviceType)) {
                                viewHolder.statusText.setText(isFan ? R.string.offline : R.string.device_open);
                            } else {
                                viewHolder.statusText.setText(isFan ? R.string.offline : R.string.device_close);
                            }
                        } else {
                            viewHolder.statusText.setText(isFan ? R.string.offline : R.string.device_stop);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Counts one row per device plus one trailing row when the other-device list is non-empty; for
     * example, 5 devices and 2 other devices give 6 rows, with position 5 as the trailing row. A
     * null listener gives 0, and a null device list counts as empty.
     */
    @Override
    public int getItemCount() {
        if (listener == null) {
            return 0;
        }
        List<Device> devices = listener.getDeviceList();
        List<Device> otherDevices = listener.getOtherDeviceList();
        int devicesSize = 0;
        if (devices != null) {
            devicesSize = devices.size();
        }
        if (otherDevices != null && !otherDevices.isEmpty()) {
            devicesSize += 1;
        }
        return devicesSize;
    }

    /**
     * Maps a position to a row kind. The last position is the trailing row whenever the
     * other-device list is non-empty. Every other position reads the device's type code: fixed
     * codes are checked first, then the curtain, normal, IR, universal IR, type 11 and type 300
     * rules, with TYPE_NORMAL as the fallback. The order decides any type that matches more than
     * one rule.
     */
    @Override
    public int getItemViewType(int position) {
        if (listener == null) {
            return TYPE_EMPTY;
        }
        List<Device> otherDevices = listener.getOtherDeviceList();
        if (otherDevices != null && !otherDevices.isEmpty()) {
            // The last index comes from getItemCount, which re-reads both lists, so it agrees with
            // the row count the view uses.
            if (position == getItemCount() - 1) {
                return TYPE_EMPTY;
            }
        }

        List<Device> devices = listener.getDeviceList();
        if (devices != null) {
            Device device = devices.get(position);
            int deviceType = device.getDeviceType();

            // Codes in this switch return before any ProductManager check, so listing a code here
            // overrides every rule below for it.
            switch (deviceType) {
                case 0:
                case 1:
                case 2:
                case 10:
                case 19:
                case 29:
                case 38:
                case 43:
                case 102:
                case 116:
                    return TYPE_SWITCH;

                case -2:
                    return TYPE_GROUP;

                case 14:
                case 15:
                case 18:
                case 22:
                case 23:
                case 50:
                case 51:
                case 52:
                case 57:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 101:
                case 104:
                case 107:
                case 112:
                case 120:
                case 128:
                case 132:
                case 135:
                case 136:
                case 137:
                case 139:
                case 141:
                case 142:
                case 143:
                case 144:
                case 145:
                case 153:
                case 154:
                case 19999001:
                case 19999002:
                case 19999012:
                case 19999013:
                case 19999014:
                case 19999015:
                    return TYPE_NORMAL;
            }

            if (DeviceTypeUtil.isCurtainType(deviceType)) {
                return TYPE_STATUS;
            }
            if (ProductManager.isNormalDevice(device)) {
                return TYPE_NORMAL;
            }

            if (ProductManager.isIrDevice(device)) {
                // Type 5 IR devices are split by sub type: 1 gives a normal row and 2 an IR row.
                // Any other sub type falls through to the saved IR data, where an IrData type of 1
                // also gives a normal row. IR devices other than types 5 and 58 are normal rows,
                // so TYPE_IR is reached only by those two types; for example, type 5 with sub type
                // 0 and no saved IrData gives TYPE_IR.
                if (deviceType == 5) {
                    if (device.getSubDeviceType() == 1) {
                        return TYPE_NORMAL;
                    } else if (device.getSubDeviceType() == 2) {
                        return TYPE_IR;
                    }
                }
                IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
                if (deviceType == 5 && irData != null &&
                        irData.type == 1) {
                    return TYPE_NORMAL;
                }

                // 适配IR设备
                if (deviceType != 5 && deviceType != 58) {
                    return TYPE_NORMAL;
                }
                return TYPE_IR;
            }
            if (DeviceTypeUtil.isUniversalIr(device) || deviceType == 11) { //红外设备
                return TYPE_NORMAL;
            }
            // Type 300 with sub type 1 or 2 becomes a switch row, whose on state comes from its
            // property statuses; other sub types are normal rows.
            if (300 == deviceType) {
                int subDeviceType = device.getSubDeviceType();
                if (subDeviceType == 1 || subDeviceType == 2) {
                    return TYPE_SWITCH;
                }
                return TYPE_NORMAL;
            }
            return TYPE_NORMAL;
        }
        return TYPE_NORMAL;
    }

    /**
     * Every view type is bound by bindDeviceItem.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDeviceItem(holder, position);
    }

    /**
     * Every view type inflates the same home_device_text_item layout with the application context;
     * the type changes only how bindDeviceItem fills it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context.getApplicationContext());
        View view = mInflater.inflate(R.layout.home_device_text_item, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * Item IDs are the positions, so an ID does not follow a device when the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 判断某个设备是不是支持本地控制
     *
     * @param context Activity Context
     * @param device  设备
     */
    public static boolean isDeviceControllable(Context context, Device device) {
        // Returns true only for a non-null device whose uid passes ProductManager.isLocalGateway
        // or isLocalWifiDevice, whose type is not 14, and which clears the exclusions below. The
        // final answer is the inverse of ProductManager.isLocalControlDisabled. For example, a
        // type 139 device on such a uid returns false.
        if (device == null) {
            return false;
        } else {
            String uid = device.getUid();
            if ((ProductManager.isLocalGateway(context, uid) || ProductManager.isLocalWifiDevice(context, uid))
                    && device.getDeviceType() != 14) {
                // The exclusions are type 93 with sub type -2, types 139, 154, 135, 136, 137 and
                // 143, and type 300 with sub type 451 or 481. In bindDeviceItem a false result
                // skips the early offline exit, so these devices show offline through their own
                // case in the view-type switch.
                if (device.getDeviceType() == 93 && device.getSubDeviceType() == -2) {
                    return false;
                }
                if (device.getDeviceType() == 139 ||
                        device.getDeviceType() == 154 ||
                        device.getDeviceType() == 135 ||
                        device.getDeviceType() == 136 ||
                        device.getDeviceType() == 137 ||
                        device.getDeviceType() == 143) {
                    return false;
                }
                if (300 == device.getDeviceType()
                        && (device.getSubDeviceType() == 451 || device.getSubDeviceType() == 481)) {
                    return false;
                }
                return !ProductManager.isLocalControlDisabled(device);
            } else {
                return false;
            }
        }
    }

    /**
     * Holds the views of one row. Every view type uses this holder; groupStatusView and
     * status2Text are shown only by some branches. As an inner class it reaches the adapter's
     * listener for click wiring.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        LinearLayout rootLayout;
        ImageView deviceIcon;
        TextView nameText;
        TextView statusText;
        TextView status2Text;
        ImageView statusIcon;
        ImageView settingButton;
        GroupStatusView groupStatusView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Every row root is given the same id, R.id.home_device_item, whatever id the inflated
            // layout set.
            rootView.setId(R.id.home_device_item);
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While the settings button is visible, touches in the row's top-right region
                    // are taken over: x at or past two-thirds of the width and y at or above
                    // two-fifths of the height, both by integer division. For a 300 by 100 row the
                    // bounds are x >= 200 and y <= 40, so a touch at (250, 30) qualifies. Each
                    // such event returns true, which keeps the row's own click from firing, and
                    // only ACTION_UP performs the settings button's click.
                    if (settingButton.getVisibility() == View.VISIBLE) {
                        // 点击右上角区域时触发设置按钮的点击
                        int width = v.getWidth();
                        int height = v.getHeight();
                        int x1 = width * 2 / 3;
                        int y1 = height * 2 / 5;
                        float x = event.getX();
                        float y = event.getY();
                        if (x >= x1 && y <= y1) {
                            MyLogger.hlog().i("click the 1/3 region, perfrom iv click...");
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                settingButton.performClick();
                            }
                            return true;
                        }
                    }
                    // Any other touch returns false, so the row's normal click handling runs.
                    return false;
                }
            });

            // The presenter receives clicks for the row here and, at the end of the constructor,
            // for the settings button.
            rootView.setOnClickListener(listener);
            // findViewById returns null if the layout lacks llItemRootView; bindDeviceItem then
            // logs an error and skips setting the background.
            rootLayout = (LinearLayout) itemView.findViewById(R.id.llItemRootView);
            deviceIcon = (ImageView) itemView.findViewById(R.id.iconImageView);
            nameText = (TextView) itemView.findViewById(R.id.nameTextView);
            statusText = (TextView) itemView.findViewById(R.id.statusTextView);
            status2Text = (TextView) itemView.findViewById(R.id.status2TextView);
            settingButton = (ImageView) itemView.findViewById(R.id.iv_home_setting);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_device_status);
            groupStatusView = (GroupStatusView) itemView.findViewById(R.id.ll_group_status_view);
            settingButton.setOnClickListener(listener);
        }
    }
}
