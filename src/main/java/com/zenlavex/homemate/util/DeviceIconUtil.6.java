package com.zenlavex.homemate.util;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CoreConstant;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.controlbox.ControlBoxActionText;
import com.zenlavex.homemate.device.light.colorfullight.ColorfulThemeHelper;
import com.zenlavex.homemate.device.vrv.FreshAirStatusText;
import com.zenlavex.homemate.device.waterheater.WaterHeaterActionFormatter;
import com.zenlavex.homemate.device.xinfeng.XinfengActionHelper;
import com.zenlavex.homemate.device.xinfeng.XinfengActionText;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIconUtil {

    /**
     * 根据action信息作用描述<br/>
     * 直接获取
     */
    private static String getActionDescription(Context context, String command, int value1, int value2, int value3,
                                               int value4, String deviceId, int actionType, int pluseNum, String timingControlStatus, String color, String themeId, Action... actions) {
        // Builds the display text for one action from its command and raw values. Most branches
        // set actionDes and fall through to the trailing switch; a few return early. The result
        // may be null when no branch produces text.
        String actionDes = null;
        Resources res = context.getResources();
        // Without resources no text can be built, so null is returned and the caller must handle
        // it.
        if (res == null) {
            MyLogger.hlog().e("the res is null");
            return null;
        }
        Device device = null;
        // An empty command means the action was never configured; it gets the "not set" text
        // rather than null.
        if (StringUtil2.isEmpty(command)) {
            return res.getString(R.string.action_not_set);
        }

        if (command.equals("on")) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (actionType == 1) {
                actionDes = res.getString(R.string.action_on);
                if (ProductManager.isBindDevice(dv)) {
                    actionDes = res.getString(R.string.bind_device_open);
                }
            } else {
                actionDes = res.getString(R.string.action_open);
            }

            // For actionType 0 the text just chosen above is replaced by the bind-device wording
            // on these device types. Type 36 qualifies only when it is not a special gateway.
            if (actionType == 0 && dv != null) {
                if ((dv.getDeviceType() == 36 && !ProductManager.isSpecialGateway(dv)) || dv.getDeviceType() == 0
                        || dv.getDeviceType() == 19 || dv.getDeviceType() == 38
                        || dv.getDeviceType() == 1 || dv.getDeviceType() == 102
                        || dv.getDeviceType() == 10 || dv.getDeviceType() == 2
                        || dv.getDeviceType() == 64 || dv.getDeviceType() == 104
                        || dv.getDeviceType() == 43 || dv.getDeviceType() == 116
                        || dv.getDeviceType() == -2 || dv.getDeviceType() == 29
                        || ProductManager.isTimerSwitchDevice(dv)
                ) {
                    actionDes = res.getString(R.string.bind_device_open);
                }

            }
            // Keeping the device lets the trailing switch skip a second database lookup.
            device = dv;
        } else if (command.equals("rf control")) {
            return getStatusName(context, deviceId, actionType, value1);
        } else if (command.equals("toggle")) {
            actionDes = res.getString(R.string.rf_switch_no_status);
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (ProductManager.isDualLight(dv)) {
                if (dv.getDeviceType() == 19) {
                    actionDes = res.getString(R.string.rf_switch_no_status) + res.getString(R.string.rgb);
                } else {
                    actionDes = res.getString(R.string.rf_switch_no_status) + res.getString(R.string.white_light);
                }
            }
            device = dv;

        } else if (command.equals("off")) {

            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // actionType 0 and 1 share the "off" wording, while "on" treats them differently.
            if (actionType == 1 || actionType == 0) {
                actionDes = res.getString(R.string.action_off);
                if (ProductManager.isBindDevice(dv)) {
                    actionDes = res.getString(R.string.bind_device_close);
                }
            } else {
                actionDes = res.getString(R.string.action_close);
            }

            if (dv != null) {
                // This list is separate from the one in the "on" branch. Special gateways, type
                // 108 and Xinfeng devices are included here but not there, so an edit to one list
                // does not change the other.
                if (actionType == 0 && (ProductManager.isSpecialGateway(dv) || ((dv.getDeviceType() == 36 && !ProductManager.isSpecialGateway(dv))
                        || dv.getDeviceType() == 0
                        || dv.getDeviceType() == 19 || dv.getDeviceType() == 38
                        || dv.getDeviceType() == 1 || dv.getDeviceType() == 102
                        || dv.getDeviceType() == 10 || dv.getDeviceType() == 2
                        || dv.getDeviceType() == 64 || dv.getDeviceType() == 104
                        || dv.getDeviceType() == 43 || dv.getDeviceType() == 29
                        || dv.getDeviceType() == 116 || dv.getDeviceType() == 108
                        || dv.getDeviceType() == -2
                        || ProductManager.isXinfengDevice(dv) || ProductManager.isTimerSwitchDevice(dv)))) {
                    actionDes = res.getString(R.string.bind_device_close);
                }
                // The dual-light check runs last, so its close wording with the light suffix
                // overrides the bind-device text.
                if (ProductManager.isDualLight(dv)) {
                    if (dv.getDeviceType() == 19) {
                        actionDes = res.getString(R.string.action_close) + res.getString(R.string.rgb);
                    } else {
                        actionDes = res.getString(R.string.action_close) + res.getString(R.string.white_light);
                    }

                }
            }
            device = dv;
        } else if (command.equals("mixctrl2 curtain")) {
            actionDes = context.getString(R.string.rf_switch_no_status);
        } else if (command.equals("open")) {

            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Type 118 shows the learned IR key name stored for this device and command. A missing
            // record leaves the text null.
            if (ProductManager.getInstance().isType118(dv)) {
                DeviceIr deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, command);
                if (deviceIr != null) {
                    actionDes = deviceIr.getKeyName();
                } else {
                    MyLogger.hlog().e("deviceIr is null");
                }
            } else if (ProductManager.getInstance().isType4Flag1(dv) || ProductManager.getInstance().isFlag1Type35(dv)) {
                actionDes = getActionStatusText(context, command, value1, value2, value3, value4, deviceId, actionType);
            } else {

                // With no device found, type 8 is assumed, so an unknown device gets type-8
                // wording.
                int type = 8;
                if (dv != null) {
                    type = dv.getDeviceType();
                }

                // The meaning of value1 is flipped for special scene types. On them 100 reads as
                // close and 0 as open; on ordinary types 100 is open and 0 is close. value2 picks
                // the single-item wording (1 or 2) over the "all on/off" wording.
                if (value1 == 100) {
                    if (DeviceTypeUtil.isSpecialSceneType(type)) {
                        if (type == 109) {
                            if (value2 == 1) {
                                actionDes = res.getString(R.string.action_close);
                            } else {
                                actionDes = res.getString(R.string.all_off);
                            }
                        } else {
                            actionDes = res.getString(R.string.action_close);
                        }
                    } else if (isSpecialDeviceType(type)) {
                        actionDes = res.getString(R.string.action_open);
                    } else {
                        if (value2 == 1) {
                            actionDes = res.getString(R.string.action_open);
                        } else {
                            actionDes = res.getString(R.string.all_on);
                        }
                    }
                } else if (value1 == 0) {
                    if (DeviceTypeUtil.isSpecialSceneType(type)) {
                        if (type == 109) {
                            if (value2 == 2) {
                                actionDes = res.getString(R.string.action_open);
                            } else {
                                actionDes = res.getString(R.string.all_on);
                            }
                        } else {
                            actionDes = res.getString(R.string.action_open);
                        }
                    } else if (isSpecialDeviceType(type)) {
                        actionDes = res.getString(R.string.action_close);
                    } else {
                        if (value2 == 2) {
                            actionDes = res.getString(R.string.action_close);
                        } else {
                            actionDes = res.getString(R.string.all_off);
                        }
                    }
                } else if (value1 == 255) {
                    actionDes = res.getString(R.string.action_close);
                } else {
                    // value1 is a level here. percent is its complement: value1 = 40 gives "40%",
                    // or "60%" on type 109. A level of 97 or more (percent <= 3) is shown as
                    // "100%", except on type 109, where the complement overwrites it. For example,
                    // 98 shows "2%" there.
                    int percent = 100 - value1;
                    String strValue2 = value1 + "%";
                    if (percent <= 3) {
                        strValue2 = "100%";
                    }
                    // Levels of 3 or less read as closed rather than as a small percentage.
                    if (value1 <= 3) {
                        actionDes = res.getString(R.string.action_close);
                    } else {
                        if (type == 109) {
                            strValue2 = percent + "%";
                        }
                        // Open-percent device types use the "open" wording; all others use the
                        // "on" wording.
                        actionDes = String.format(DeviceTypeUtil.isOpenPercentType(type) ? res.getString(R.string.action_open_percent) : res.getString(R.string.action_on_percent), strValue2);
                    }
                }
            }
            device = dv;
        } else if (command.equals("close")) {

            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Type 144 is checked before the IR and flag checks, so it always reads as "off".
            if (dv != null && dv.getDeviceType() == 144) {
                actionDes = res.getString(R.string.action_off);
            } else if (ProductManager.getInstance().isType118(dv)) {
                DeviceIr deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, command);
                if (deviceIr != null) {
                    actionDes = deviceIr.getKeyName();
                } else {
                    MyLogger.hlog().e("deviceIr is null");
                }
            } else if (ProductManager.getInstance().isType4Flag1(dv) || ProductManager.getInstance().isFlag1Type35(dv)) {
                actionDes = getActionStatusText(context, command, value1, value2, value3, value4, deviceId, actionType);
            } else {

                int type = 8;
                if (dv != null) {
                    type = dv.getDeviceType();
                }

                // On special scene types a "close" command reads as open, mirroring the open
                // branch above.
                if (DeviceTypeUtil.isSpecialSceneType(type)) {
                    actionDes = res.getString(R.string.action_open);
                } else if (isSpecialDeviceType(type)) {
                    actionDes = res.getString(R.string.action_close);
                } else {
                    actionDes = res.getString(R.string.all_off);
                }
            }
            device = dv;
        } else if ("scene control".equals(command)) {
            {
                actionDes = res.getString(R.string.action_start_up);
            }
        } else if ("setMoveAngle".equals(command)) {
            actionDes = getActionStatusText(context, command, value1, value2, value3, value4, deviceId, actionType);
        } else if ("color temperature".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (ProductManager.getInstance().isType116(dv)) {
                // Type 116 shows value2 scaled against 120 next to the raw value3. Other devices
                // show value3 converted to Kelvin plus value2 as a percentage.
                actionDes = String.format(res.getString(R.string.action_color_temp),
                        DeviceIconUtil.toPercentOf120(value2) + "%",
                        value3);
            } else {
                actionDes = ColorUtils.deviceToTemperature(dv, value3) + ColorUtils.UNIT_KELVIN + "  " + DeviceIconUtil.toPercentValue(value2)
                        + ColorUtils.UNIT_PERCENT;
            }
            device = dv;

        } else if ("move to level".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Brightness-percent and bind devices convert value2 with the brightness conversion;
            // all others use the plain percentage conversion.
            boolean flag = ProductManager.isBrightnessPercentDevice(dv) || ProductManager.isBindDevice(dv);
            String level = (flag ? DeviceIconUtil.convertBrightnessToPercent(value2) : DeviceIconUtil.toPercentValue(value2)) + "%";
            actionDes = String.format(res.getString(R.string.action_level), level);
            dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (ProductManager.isDualLight(dv)) {
                // Dual lights prefix the level with the white-light label.
                actionDes = context.getString(R.string.white_light) + actionDes;
            }
            device = dv;
        } else if ("color control".equals(command)) {
            if (ProductManager.getInstance().isType116(null)) {
                value2 = toPercentOf120(value2);
            }
            // hslToRgb receives value4, value3, value2 in that order. The three returned
            // components fill action_color in order.
            int[] rgb = ColorUtils.hslToRgb(value4, value3, value2);
            actionDes = String.format(res.getString(R.string.action_color), rgb[0], rgb[1], rgb[2]);
        } else if ("color round".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Only type 19 has a text for color round; every other device yields null.
            actionDes = dv != null && dv.getDeviceType() == 19 ? res.getString(R.string.dazzling) : null;
            device = dv;
        } else if ("stop".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (ProductManager.getInstance().isType118(dv)) {
                DeviceIr deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, command);
                if (deviceIr != null) {
                    actionDes = deviceIr.getKeyName();
                } else {
                    MyLogger.hlog().e("deviceIr is null");
                }
            } else {
                actionDes = res.getString(R.string.action_stop);
            }
            device = dv;

        } else if ("alarm".equals(command)) {
            actionDes = res.getString(R.string.action_alarm);
        } else if ("disalarm".equals(command)) {
            actionDes = res.getString(R.string.action_disalarm);

        } else if ("ac control".equals(command)) {
            actionDes = getAirConditionerStatusText(command, value1, value2, value3, value4);
        } else if ("page up".equals(command)) {
            actionDes = res.getString(R.string.curtain_page_up);
        } else if ("page down".equals(command)) {
            actionDes = res.getString(R.string.curtain_page_down);
            // 以下为保安相关
        } else if ("cancel security".equals(command)) {
            actionDes = res.getString(R.string.cancel_security);
        } else if ("inside security".equals(command)) {
            actionDes = res.getString(R.string.inhome_security);
        } else if ("outside security".equals(command)) {
            actionDes = res.getString(R.string.outhome_security);
        } else if ("security card".equals(command)) {
            actionDes = res.getString(R.string.main_bottom_tab_security);
        } else if ("no set security".equals(command)) {
            actionDes = res.getString(R.string.security_no_set);
        } else if ("status control".equals(command) || "ir control".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Subdevice type 1 is excluded, so its text stays null.
            if (dv != null && dv.getSubDeviceType() != 1) {
                Action action = new Action(deviceId, command, value1, value2, value3, value4, "");
                // Xinfeng controllers are matched before types 142/141 and the general Xinfeng
                // check, so the order of these tests decides which formatter is used.
                if (ProductManager.isXinfengController(dv)) {
                    if (ProductManager.getInstance().isNewXinfengProtocol(dv)) {
                        actionDes = XinfengActionText.getNewProtocolActionText(action);
                    } else {
                        actionDes = XinfengActionText.getActionText(action);
                    }
                } else if (dv.getDeviceType() == 142) {
                    actionDes = ApplianceActionFormatter.getType142ActionText(action);
                } else if (dv.getDeviceType() == 141) {
                    actionDes = ApplianceActionFormatter.getType141ActionText(action);
                } else if (ProductManager.isXinfengDevice(dv)) {
                    // Xinfeng devices that are neither panel nor host use the helper; panels and
                    // hosts use the plain text mapping.
                    if (!ProductManager.isXinfengPanel(dv) && !ProductManager.isXinfengHost(dv)) {
                        actionDes = XinfengActionHelper.getActionText(context, action, 0);
                    } else {
                        actionDes = XinfengActionText.getActionText(action);
                    }
                } else if (ProductManager.isControlBox(dv)) {
                    actionDes = ControlBoxActionText.getActionText(context, dv, action);
                } else if (dv.getDeviceType() == 5) {
                    actionDes = ValueActionFormatter.format(action.getValue1(), action.getValue3(), action.getValue4(), dv);
                } else if (command.equals("ir control")) {
                    actionDes = getIrKeyName(context, command, deviceId);
                } else {
                    actionDes = FreshAirStatusText.getActionText(action);
                }
            }
            device = dv;
        } else if ("hope play".equals(command) || ("song control".equals(command) && value1 == 1 && value2 == 2)) {
            actionDes = res.getString(R.string.play_music);
        } else if ("hope pause".equals(command) || ("song control".equals(command) && value1 == 0)) {
            actionDes = res.getString(R.string.pause_music);
        } else if ("hope order play".equals(command) || ("song control".equals(command) && value1 == 1 && value2 == 0)) {
            actionDes = color;
        } else if ("wp control".equals(command)) {
            return getModeDescription(res, command, value1, value2, value3, value4);
        } else if ("temperature setting".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Only type 112 and temperature-setting devices get a decoded target temperature.
            // Every other device returns the mode description directly and never reaches the
            // trailing switch's Midea handling.
            if ((dv != null && dv.getDeviceType() == 112)
                    || ProductManager.isTemperatureSettingDevice(dv)) {
                actionDes = TemperatureUtil.decodeTargetTemp(value2) + res.getString(R.string.conditioner_temperature_unit);
            } else {
                return getModeDescription(res, command, value1, value2, value3, value4);
            }
            device = dv;
        } else if ("automation control".equals(command)) {
            // value1 of 0 means automation on; any other value reads as off.
            actionDes = res.getString(value1 == 0 ? R.string.automatic_open : R.string.automatic_close);
        } else if ("start alarm".equals(command)) {
            actionDes = res.getString(R.string.alarm_host_start_alarm);
        } else if ("stop alarm".equals(command)) {
            actionDes = res.getString(R.string.alarm_host_stop_alarm);
        } else if ("theme control".equals(command)) {
            Theme theme = ThemeDao.getInstance().findByThemeId(themeId);
            if (theme != null) {
                actionDes = ColorfulThemeHelper.getThemeName(context, theme.getNameType());
            }
        } else if ("tts play".equals(command)) {
            if (actions != null && actions.length > 0) {
                Action action = actions[0];
                // An action tagged "2" shows the announcement text alone. Any other tag, or no
                // action at all, gets the voice-announcement prefix.
                if (action != null && StringUtil2.isEqual(action.getActionTag(), "2")) {
                    actionDes = color;
                } else {
                    actionDes = context.getString(R.string.voice_announcements_action) + ": " + color;
                }
            } else {
                actionDes = context.getString(R.string.voice_announcements_action) + ": " + color;
            }
        } else if ("song control".equals(command) && value1 == 1 && value2 == 1) {
            actionDes = context.getString(R.string.play) + String.format("\"%s\"", color);
        } else if ("raw protocol control".equals(command)) {
            actionDes = getRawProtocolActionName(pluseNum);
        } else if ("mode setting".equals(command)) { //扫地机 模式设置
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Sweeper type 19999012 returns here. Other devices leave the text null for the
            // trailing switch to fill.
            if (dv != null && dv.getDeviceType() == 19999012) {
                return ResourceUtil.getString(R.string.sweeper_action_name_sweeping);
            }
            device = dv;

        } else if ("status setting".equals(command)) {
            // Only value1 of 2 or 3 is mapped; other values leave the text null.
            if (value1 == 2) {
                actionDes = ResourceUtil.getString(R.string.sweeper_action_name_back_charge);
            } else if (value1 == 3) {
                actionDes = ResourceUtil.getString(R.string.cth_stop);
            }
        } else if ("combine control".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Only type 19999013, or type 153 with subtype 147, is formatted. The raw values are
            // wrapped in an Action for the water-heater formatter.
            if (dv != null && (dv.getDeviceType() == 19999013 || (dv.getDeviceType() == 153
                    && dv.getSubDeviceType() == 147))) {
                Action action = new Action();
                action.setCommand(command);
                action.setValue1(value1);
                action.setValue2(value2);
                action.setValue3(value3);
                action.setValue4(value4);
                action.setDeviceId(deviceId);
                action.setUid(dv.getUid());
                action.setActionType(actionType);
                action.setPluseNum(pluseNum);
                action.setThemeId(themeId);
                action.setUid(dv.getUid());
                actionDes = WaterHeaterActionFormatter.getActionDescription(context, dv, action);
            }
            device = dv;

        } else if ("ble_bed_control".equals(command)) {//蓝牙床
            int ble_bed_value1, ble_bed_value2;
            // When actions are supplied, the first action's values replace value1/value2. Only
            // value1 = 1 produces text; value2 from 1 to 7 selects a bed posture, and other values
            // leave it null.
            if (actions != null && actions.length > 0) {
                Action action = actions[0];
                ble_bed_value1 = action.getValue1();
                ble_bed_value2 = action.getValue2();
            } else {
                ble_bed_value1 = value1;
                ble_bed_value2 = value2;
            }
            if (ble_bed_value1 == 1) {
                switch (ble_bed_value2) {//1:复位（平躺）2:零压3：抗噪4：瑜伽5：读书6：看电视7：随意调
                    case 1:
                        actionDes = ResourceUtil.getString(R.string.lie_flat);
                        break;
                    case 2:
                        actionDes = ResourceUtil.getString(R.string.zer_pressure);
                        break;
                    case 3:
                        actionDes = ResourceUtil.getString(R.string.anti_snoring);
                        break;
                    case 4:
                        actionDes = ResourceUtil.getString(R.string.yoga);
                        break;
                    case 5:
                        actionDes = ResourceUtil.getString(R.string.view);
                        break;
                    case 6:
                        actionDes = ResourceUtil.getString(R.string.read);
                        break;
                    case 7:
                        actionDes = ResourceUtil.getString(R.string.casual);
                        break;

                }
            }
        } else if ("humidify".equals(command)) {//加湿
            actionDes = ResourceUtil.getString(R.string.humidifyin);
        } else if ("dehumidify".equals(command)) {//除湿
            actionDes = ResourceUtil.getString(R.string.ac_state_model_dry);
        } else if ("automatic".equals(command)) {//自动
            actionDes = ResourceUtil.getString(R.string.ac_state_auto);
        }else if ("fenrofen set".equals(command)) {
            // The comparison is against the exact text `{"118":1}`. Any other spacing or value
            // reads as remote wake-up.
            if (StringUtil2.isEqual(timingControlStatus, "{\"118\":1}")){
                    actionDes = ResourceUtil.getString(R.string.sleep);
            }else {
                actionDes = ResourceUtil.getString(R.string.remote_awaken);
            }
        } else if ("exec cmd".equals(command) || "set property".equals(command)) {
            if (!TextUtils.isEmpty(timingControlStatus)) {
                JSONObject json = null;
                try {
                    // The stored value may arrive as a quoted JSON string. This replaces only the
                    // first `"{` with `{` and the first `}"` with `}` so the text parses as an
                    // object. For example, `"{"a":1}"` becomes `{"a":1}`. Quotes on nested objects
                    // further in are left as they are.
                    timingControlStatus = timingControlStatus.replaceFirst("\"\\{", "\\{")
                            .replaceFirst("\\}\"", "\\}");
                    MyLogger.hzqLog().d("object mode device action: " + timingControlStatus);
                    json = new JSONObject(timingControlStatus);
                    Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);

                    // The status is refreshed before the JSON is interpreted, for devices that ask
                    // for it.
                    if (ProductManager.needsStatusRefresh(dv)) {
                        ProductManager.refreshStatus(dv);
                    }

                    device = dv;
                    if (device != null) {
                        // The generic property description is tried first. The device-specific
                        // fallbacks below run only when it yields nothing.
                        if (supportsActions(device)) {
                            actionDes = getActionDescriptionFromJson(command, json, device);
                        }

                        if (StringUtil2.isEmpty(actionDes)) {
                            if (ProductManager.isCurtainWithAngle(device)
                                    || device.getSubDeviceType() == 1111
                                    || device.getSubDeviceType() == 1096) {
                                JSONObject curtainJson;
                                // The curtain key is preferred over "arg". A missing percent or
                                // angle is passed as -1.
                                if (json.has(CoreConstant.KEY_CURTAIN_ARG)) {
                                    curtainJson = json.optJSONObject(CoreConstant.KEY_CURTAIN_ARG);
                                } else if (json.has("arg")) {
                                    curtainJson = json.optJSONObject("arg");
                                } else {
                                    curtainJson = null;
                                }
                                if (curtainJson != null) {
                                    int percent = curtainJson.has("percent") ? curtainJson.optInt("percent") : -1;
                                    int angle = curtainJson.has("angle") ? curtainJson.optInt("angle") : -1;
                                    actionDes = getCurtainActionText(curtainJson.optString("action"), percent, angle);
                                }
                            } else if (ProductManager.isCurtainController(device)) {
                                // Falls back to the curtain object's action when the name/arg pair
                                // gives no text. Only "open" and "close" are mapped.
                                actionDes = getCommandArgText(json.optString("name"), json.optString("arg"));
                                if (actionDes == null || actionDes.equals("")) {
                                    String curtainAction = json.optJSONObject("curtain").optString("action");
                                    if (curtainAction.equals("open")) {
                                        actionDes = ResourceUtil.getString(R.string.action_open);
                                    } else if (curtainAction.equals("close")) {
                                        actionDes = ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                    }
                                }
                            } else if (ProductManager.isScreenWindow(device.getDeviceId())
                                    || ProductManager.isScreenDoor(device.getDeviceId())) {
                                actionDes = getScreenActionName(json, device, actionType);
                            } else if (ProductManager.isDoorLock(device) || ProductManager.isFanLight(device)
                                    || device.getDeviceType() == 501 || ProductManager.isWifiSpeaker(device)) {

                                if (json.has("name") && "toggle".equals(json.get("name"))) {
                                    actionDes = context.getString(R.string.rf_switch_no_status);

                                } else if (json.has(FlutterSelectActionEvent.OBJ_KEY_ONOFF)) {
                                    JSONObject jsonObject = json.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
                                    if (jsonObject != null) {
                                        String status = jsonObject.optString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                                        String colorTopic = "";
                                        String funModeTypeDesc = "";

                                        // Type 501 gets plain device open/close wording. Other
                                        // devices in this group check the screen color topic
                                        // first.
                                        if (device.getDeviceType() == 501) {
                                            actionDes = ResourceUtil.getString(status.equals("on") ? R.string.device_open : R.string.device_close);
                                        } else if (status.equals("on")) {
                                            if (json.has(ObjectModelPropertyMap.screenColorTopic.getKey())) {
                                                // Brightness defaults to 0 when absent, so the mode
                                                // text then ends with "0%". Only a negative value
                                                // from the JSON suppresses the text.
                                                int brightnessPercent = 0;
                                                //亮度
                                                if (json.has(ObjectModelPropertyMap.brightnessPercentEnum.getKey())) {
                                                    JSONObject brightnessObj = json.getJSONObject(ObjectModelPropertyMap.brightnessPercentEnum.getKey());
                                                    brightnessPercent = brightnessObj.getInt(ObjectModelPropertyMap.brightnessPercentEnum.getValueName());

                                                }

                                                JSONObject jsonObjectTopic = json.getJSONObject(ObjectModelPropertyMap.screenColorTopic.getKey());
                                                colorTopic = jsonObjectTopic.getString(ObjectModelPropertyMap.screenColorTopic.getValueName());
                                                MyLogger.hzqLog().d("sound strip mode desc: " + colorTopic);
                                                // The fun-mode value is optional; an empty value is
                                                // passed through to the mode lookup.
                                                if (jsonObjectTopic.has(ObjectModelPropertyMap.screenColorFunMode.getValueName())) {
                                                    funModeTypeDesc = jsonObjectTopic.getString(ObjectModelPropertyMap.screenColorFunMode.getValueName());
                                                    MyLogger.hzqLog().d("sound strip moSde funModeTypeDesc: " + funModeTypeDesc);
                                                }

                                                if (!TextUtils.isEmpty(colorTopic)) {
                                                    String modeDesc = SoundStripModeUtil.getModeDesc(colorTopic, funModeTypeDesc);

                                                    if (brightnessPercent >= 0 && !TextUtils.isEmpty(modeDesc)) {
                                                        actionDes = modeDesc + "  " + brightnessPercent + "%";
                                                    }
                                                }
                                            } else {
                                                actionDes = ResourceUtil.getString(R.string.device_timing_action_open);
                                            }
                                        } else {
                                            actionDes = ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                        }


                                    }
                                } else if (json.has(ObjectModelPropertyMap.brightnessPercent.getKey())) {
                                    actionDes = String.format(res.getString(R.string.action_level),
                                            json.getJSONObject(ObjectModelPropertyMap.brightnessPercent.getKey()).getInt(ObjectModelPropertyMap.brightnessPercent.getValueName()) + "%");
                                }
                            } else if (ProductManager.isObjectModelLight(device)
                                    || ProductManager.getInstance().isSmartLight(device)) {
                                actionDes = getLightActionDesc(json, device, actionType);
                            } else if (device.getDeviceType() == 520 && device.getSubDeviceType() == 456) {
                                // A ctrlDev request to subDevManager is always shown as a light
                                // toggle. Anything else is read as a sub-device action.
                                if ("subDevManager".equals(json.optString("server")) && "ctrlDev".equals(json.optString("name"))) {
                                    actionDes = StringUtils.getString(R.string.light_toggle);
                                } else {
                                    actionDes = getSubDeviceActionText(json);
                                }
                            } else if (device.getDeviceType() == 516) {
                                // Type 516 requires the on/off object. If it is missing, the
                                // exception leaves the text unset.
                                String onOffStatus = json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF)
                                        .getString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                                if (onOffStatus.equals("on")) {
                                    if (device.getSubDeviceType() == 1115) {
                                        // Subtype 1115 maps the four known run modes first and
                                        // uses the fan mode only for any other run mode.
                                        if (json.has(FlutterSelectActionEvent.OBJ_KEY_FRESH_AIR_CONTROLER)) {
                                            String runMode = json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_FRESH_AIR_CONTROLER)
                                                    .getString(FlutterSelectActionEvent.OBJ_KEY_RUNMODE);
                                            if ("auto".equals(runMode)) {
                                                actionDes = ResourceUtil.getString(R.string.conditioner_auto);
                                            } else if ("smart".equals(runMode)) {
                                                actionDes = ResourceUtil.getString(R.string.smart);
                                            } else if ("boost".equals(runMode)) {
                                                actionDes = ResourceUtil.getString(R.string.midea_fan_strong);
                                            } else if ("sleep".equals(runMode)) {
                                                actionDes = ResourceUtil.getString(R.string.midea_fan_sleep);
                                            } else if (json.has(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL)) {
                                                actionDes = FreshAirStatusText.getFanModeName(json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL)
                                                        .getString(FlutterSelectActionEvent.OBJ_KEY_FANMODE));
                                            }
                                        }
                                    } else if (json.has(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL)) {
                                        actionDes = FreshAirStatusText.getFanModeName(json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL)
                                                .getString(FlutterSelectActionEvent.OBJ_KEY_FANMODE));
                                    } else if (json.has(FlutterSelectActionEvent.OBJ_KEY_FRESH_AIR_CONTROLER)) {
                                        actionDes = FreshAirStatusText.getStatusText(device,
                                                json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_FRESH_AIR_CONTROLER)
                                                        .getString(FlutterSelectActionEvent.OBJ_KEY_RUNMODE),
                                                null, null);
                                    } else if (json.has("freshAirMode")) {
                                        JSONObject freshAirMode = json.getJSONObject("freshAirMode");
                                        actionDes = getFreshAirModeText(onOffStatus,
                                                freshAirMode.optString("smartRefreshEnable"),
                                                freshAirMode.optInt("gear"));
                                    }
                                } else {
                                    actionDes = ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                }
                            } else if (device.getDeviceType() == 554) {
                                actionDes = getType554ActionDesc(json, device, actionType);
                            } else if (json.has("arg")) {
                                JSONObject argJson = json.getJSONObject("arg");
                                if (argJson.has("action")) {
                                    JSONObject actionJson = argJson.getJSONObject("action");
                                    // Any actionValue other than the on value reads as shutdown.
                                    actionDes = ObjectModelPropertyMap.onOff.getValueOn().equals(actionJson.getString("actionValue"))
                                            ? ResourceUtil.getString(R.string.device_timing_action_open)
                                            : ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                } else if (argJson.has("operate")) {
                                    String operate = argJson.getString("operate");
                                    if ("+".equals(operate)) {
                                        actionDes = ResourceUtil.getString(R.string.temp_plus);
                                    } else if ("-".equals(operate)) {
                                        actionDes = ResourceUtil.getString(R.string.temp_reduce);
                                    }
                                }
                            } else if (!json.has(ObjectModelPropertyMap.onOff.getKey())) {
                                if (json.has("name") && "toggle".equals(json.get("name"))) {
                                    actionDes = context.getString(R.string.rf_switch_no_status);
                                } else if (json.has("thermostat")) {
                                    JSONObject thermostatJson = json.getJSONObject("thermostat");
                                    if (thermostatJson != null && thermostatJson.has("targetTemp")) {
                                        actionDes = thermostatJson.getInt("targetTemp") + res.getString(R.string.conditioner_temperature_unit);
                                    }
                                } else if (actions != null && actions.length > 0) {
                                    actionDes = actions[0].getActionName();
                                }
                            } else {
                                JSONObject jsonObject = json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
                                if (jsonObject != null && jsonObject.length() > 0) {
                                    // tempSwitch, when present, decides on/off instead of the
                                    // status field.
                                    String status = jsonObject.has("tempSwitch") ? jsonObject.getString("tempSwitch") : jsonObject.getString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                                    if (!status.equals("on")) {
                                        actionDes = ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                    } else if (json.has("thermostat") && json.has(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL)) {
                                        JSONObject thermostatJson = json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_THERMOSTAT);
                                        String targetTemp = null;
                                        if (thermostatJson.has(FlutterSelectActionEvent.OBJ_KEY_TARGETTEMP)) {
                                            targetTemp = thermostatJson.getString(FlutterSelectActionEvent.OBJ_KEY_TARGETTEMP);
                                            // Air-conditioner panels and type 508 normalise the
                                            // temperature through a float parse, so "26" becomes
                                            // "26.0". A parse failure keeps the raw string.
                                            if (ProductManager.isAirConditionerPanel(device) || device.getDeviceType() == 508) {
                                                try {
                                                    targetTemp = String.valueOf(Float.parseFloat(targetTemp));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        actionDes = FreshAirStatusText.getStatusText(device, thermostatJson.getString(FlutterSelectActionEvent.OBJ_KEY_RUNMODE)
                                                , json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL).getString(FlutterSelectActionEvent.OBJ_KEY_FANMODE), targetTemp);
                                    } else if (!json.has("thermostat")) {
                                        actionDes = ResourceUtil.getString(R.string.action_open);
                                    } else {
                                        JSONObject thermostatJson = json.getJSONObject("thermostat");

                                        if (thermostatJson != null && thermostatJson.has("targetTemp")) {
                                            String tempValue = thermostatJson.getString("targetTemp");
                                            // Only these device types set text from the target
                                            // temperature. For other devices the text is left as
                                            // it was.
                                            if (ProductManager.isAirConditionerPanel(device) || device.getDeviceType() == 508) {
                                                try {
                                                    float parseFloat = Float.parseFloat(tempValue);
                                                    // The shown unit depends on the stored sensor-unit
                                                    // preference. When that preference is not the
                                                    // Celsius unit, the value is converted with
                                                    // ConvertUtil and suffixed with the alternate unit.
                                                    if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                                                        tempValue = ConvertUtil.celsiusToFahrenheit(parseFloat) + context.getString(R.string.conditioner_temperature_unit1);
                                                    } else {
                                                        tempValue = parseFloat + context.getString(R.string.conditioner_temperature_unit);
                                                    }
                                                    //除湿
                                                    if (ProductManager.isAirConditionerPanel(device)) {
                                                        // This has its own try so a missing
                                                        // powerfulDehumidification object only drops the
                                                        // dehumidifier prefix instead of discarding the
                                                        // temperature.
                                                        try {
                                                            // The dehumidifier prefix is added only in dry mode
                                                            // with powerful dehumidification off.
                                                            if (json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_THERMOSTAT).getString(FlutterSelectActionEvent.OBJ_KEY_RUNMODE).equals("dry")
                                                                    && json.optJSONObject("powerfulDehumidification").optString("status", "").equals("off")) {
                                                                tempValue = context.getString(R.string.conditioner_dehumidifier) + " " + tempValue;
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // On a parse failure the temperature falls back to
                                                    // whatever text was already set, possibly null.
                                                    tempValue = actionDes;
                                                }
                                                actionDes = tempValue;
                                            }
                                        } else {
                                            actionDes = FreshAirStatusText.getStatusText(device, json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_THERMOSTAT).getString(FlutterSelectActionEvent.OBJ_KEY_RUNMODE)
                                                    , null, null);
                                        }
                                    }
                                } else {
                                    actionDes = ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                }
                            }
                        }
                    } else {
                        // A deleted device yields an empty string rather than null and skips the
                        // trailing switch.
                        MyLogger.ylog().i("getActionName: device 为 null，可能被删了");
                        return "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any command not matched above is looked up as a learned IR key name for the device.
            actionDes = getIrKeyName(context, command, deviceId);
        }

        // This runs after every branch that did not return early. For these commands a Midea AC
        // device replaces whatever text was built above. Early returns (wp control, temperature
        // setting on other devices, mode setting on 19999012) never get here.
        switch (command) {
            case "locked setting":
            case "mode setting":
            case "wind setting":
            case "group control":
            case "on":
            case "off":
            case "temperature setting":
                // Some listed commands, such as "locked setting", "wind setting" and "group
                // control", reach this switch only through the IR key-name fallback, which never
                // looks up the device. So it is fetched here.
                if (device == null) {
                    device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                }
                // Returns at once, so the Midea formatter's text wins even when it is null or
                // empty.
                if (ProductManager.isMideaAc(device)) {
                    Action tAction = new Action(deviceId, command, value1, value2, value3, value4, "");
                    String typeName = com.zenlavex.homemate.device.midea.MideaAcHelper.getActionDescription(tAction);
                    return typeName;
                } else if (device != null && device.getDeviceType() == 19999001) {
                    // Type 19999001 gets its text from the fan formatter, overriding the branch
                    // above without returning.
                    Action tAction = new Action();
                    tAction.setDeviceId(device.getDeviceId());
                    tAction.setCommand(command);
                    tAction.setValue1(value1);
                    tAction.setValue2(value2);
                    tAction.setValue3(value3);
                    tAction.setValue4(value4);
                    actionDes = com.zenlavex.homemate.device.mideafan.FanStateFormatter.getActionDescription(tAction);
                }
                break;
            default:
                break;
        }
        return actionDes;
    }
}
