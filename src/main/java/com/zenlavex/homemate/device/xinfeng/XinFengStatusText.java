/*
 * Static helpers that turn XinFeng Action values and sensor readings into localized text and color
 * values, using the static context these methods reference unqualified. describeActionText and
 * describeStatus choose a decoding of value2 by device type or product checks. They pass the mode
 * and speed labels to describeFanMode, describeFanSpeed and describeSpeedMode, and hand one Modbus
 * case to XinFengActionText. The remaining methods map humidity, temperature, level, PM2.5 and CO2
 * numbers to colors or descriptions through fixed thresholds.
 */
package com.zenlavex.homemate.device.xinfeng;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.DeviceValueUtil;
import com.zenlavex.homemate.util.ResourceUtil;

public class XinFengStatusText extends ResourceUtil {
    
    /**
     * 获取动作返回的文本
     */
    public static String describeActionText(Action action, Device device) {
        // A null action returns an empty string; the branches are tried in order: device type 141
        // first, then humidifier, then a Modbus device that is neither common nor period, then the
        // default decoding.
        StringBuilder actionText = new StringBuilder();
        if (action != null) {
            if (device != null && device.getDeviceType() == 141) {
                if (action.getValue1() == 1) {
                    // For type 141 with value1 equal to 1, the text is only the PM level derived
                    // from value3.
                    int pm25 = AirConditionerStatusUtil.identityP(action.getValue3());
                    int hum = AirConditionerStatusUtil.identityValue(action.getValue4());
                    actionText.append(describePmLevel(pm25));
                } else {
                    
                    // Otherwise the loop and the wind speed both come from value2 and are joined
                    // by a space.
                    int loop = AirConditionerStatusUtil.getMode(action.getValue2());  // 取出循环
                    int windSpeed = AirConditionerStatusUtil.getHighNibbleAlt(action.getValue2());  // 取风速
                    
                    String loopText = AirConditionerStatusUtil.getLoopText(loop);
                    String speedText = AirConditionerStatusUtil.getSpeedText(windSpeed);
                    actionText.append(loopText);
                    actionText.append(" ");
                    actionText.append(speedText);
                }
            } else if (ProductManager.getInstance().isHumidifierXinFeng(device)) {
                int power = action.getValue1();
                if (power == 1) {
                    actionText.append(context.getString(R.string.closed));
                } else {
                    // Speed and the humidify flag are separate fields of value2; flag 1 appends
                    // the humidify label after the speed, e.g. speed 2 with flag 1 gives the
                    // speed_2 label, a space and humidifyin.
                    int speed = DeviceValueUtil.getLevelByRange28(action.getValue2());
                    int humidifier = DeviceValueUtil.getLevelByRange15(action.getValue2());
                    //加湿开启时追加加湿文本
                    if(humidifier == 1){
                        actionText.append(describeFanSpeed(speed));
                        actionText.append(" ");
                        actionText.append(context.getString(R.string.humidifyin));
                    }else {
                        actionText.append(describeFanSpeed(speed));
                    }
                    
                }
            } else if (ProductManager.isModbusXinFeng(device) && !ProductManager.isModbusCommonXinFeng(device) && !ProductManager.isModbusPeriodXinFeng(device)) {
                int power = action.getValue1();
                if (power == 1) {
                    actionText.append(context.getString(R.string.closed));
                } else {
                    // value1 of 1 is handled just above, so describeAction only sees other powers;
                    // operateMode 1 makes it always append the speed after the mode.
                    actionText.append(XinFengActionText.describeAction(context, action, 1));
                }
            } else {
                int power = action.getValue1();
                if (power == 1) {
                    actionText.append(context.getString(R.string.closed));
                } else {
                    // fanMode 1 selects the auto or period label, anything else the
                    // describeFanMode label, and the speed label follows in all three cases, e.g.
                    // fanMode 0, autoMode 1, fanLevel 3 gives the air-emptiness label, a space and
                    // speed_3.
                    int fanMode = DeviceValueUtil.getLevelByRange31(action.getValue2());// 取板子模式
                    int autoMode = DeviceValueUtil.getLevelByRange30(action.getValue2());
                    int fanLevel = DeviceValueUtil.getLevelByRange28(action.getValue2());// 取风机档位
                    if (fanMode == 1) {// 自动模式
                        if (ProductManager.getInstance().isPeriodXinFeng(device) || ProductManager.isModbusPeriodXinFeng(device)) {//周期新风
                            actionText.append(context.getString(R.string.xinfeng_period_mode));
                            actionText.append(" ");
                            actionText.append(describeSpeedMode(autoMode, fanLevel, device));
                        } else {
                            actionText.append(context.getString(R.string.xinfeng_operate_mode_auto));
                            actionText.append(" ");
                            actionText.append(describeSpeedMode(autoMode, fanLevel, device));
                        }
                    } else {
                        actionText.append(describeFanMode(autoMode, device));
                        actionText.append(" ");
                        actionText.append(describeSpeedMode(autoMode, fanLevel, device));
                    }
                }
            }
        }
        return actionText.toString();
    }
    
    /**
     * 获取状态的文本
     */
    public static String describeStatus(Action action) {
        // Unlike describeActionText, the device is looked up from DeviceDao2 by the action's
        // deviceId, and value1 of 1 gives the device_off text.
        StringBuilder statusText = new StringBuilder();
        if (action != null) {
            int power = action.getValue1();
            if (power == 1) {
                statusText.append(context.getString(R.string.device_off));
            } else {
                int fanMode = DeviceValueUtil.getLevelByRange31(action.getValue2());// 取板子模式
                int autoMode = DeviceValueUtil.getLevelByRange30(action.getValue2());
                int fanLevel = DeviceValueUtil.getLevelByRange28(action.getValue2());// 取风机档位
                
                String deviceId = action.getDeviceId();
                Device device = DeviceDao2.getInstance().getDevice(deviceId);
                // Speed-only devices show just the speed; this check comes before the mode test,
                // so fanMode is ignored for them.
                if(ProductManager.isSpeedOnlyXinFeng(device)){
                    statusText.append(describeSpeedMode(autoMode, fanLevel, device));
                }else if (fanMode == 1) {// 自动模式
                    if (ProductManager.getInstance().isPeriodXinFeng(device) || ProductManager.isModbusPeriodXinFeng(device)) {//周期新风
                        statusText.append(context.getString(R.string.xinfeng_period_mode));
                        statusText.append(" ");
                        statusText.append(describeSpeedMode(autoMode, fanLevel, device));
                    } else {
                        // Non-period auto mode shows only the auto label with no speed, unlike
                        // describeActionText.
                        statusText.append(context.getString(R.string.xinfeng_operate_mode_auto));
                    }
                } else {
                    statusText.append(describeFanMode(autoMode, device));
                    statusText.append(" ");
                    statusText.append(describeSpeedMode(autoMode, fanLevel, device));
                }
            }
        }
        return statusText.toString();
    }
    
    public static String describeFanMode(int autoMode, Device device) {
        // Only 1 gives the air-emptiness label; 0 and every other value give heat exchange on
        // heat-exchange devices and manual otherwise.
        switch (autoMode) {
            case 0:
                if (ProductManager.getInstance().isHeatExchangeXinFeng(device)) {
                    return context.getString(R.string.xinfeng_heat_exchange);
                } else {
                    return context.getString(R.string.xinfeng_manual_mode);
                }
            case 1:
                return context.getString(R.string.xinfeng_air_emptiness);
            default:
                if (ProductManager.getInstance().isHeatExchangeXinFeng(device)) {
                    return context.getString(R.string.xinfeng_heat_exchange);
                } else {
                    return context.getString(R.string.xinfeng_manual_mode);
                }
        }
    }
    
    public static String describeFanSpeed(int fanLevel) {
        // Values outside 0 to 3, negatives included, fall back to the speed_1 label.
        switch (fanLevel) {
            case 0:
                return context.getString(R.string.cth_stop);
            case 1:
                return context.getString(R.string.xinfeng_speed_1);
            case 2:
                return context.getString(R.string.xinfeng_speed_2);
            case 3:
                return context.getString(R.string.xinfeng_speed_3);
            default:
                return context.getString(R.string.xinfeng_speed_1);
        }
    }
    
    public static String describeSpeedMode(int autoMode, int fanLevel, Device device) {
        // Level 2 is shown as speed_3 only when autoMode is 0 on a heat-exchange device; autoMode
        // 1, or a device without heat exchange, shows speed_2. Unknown levels show speed_1.
        switch (fanLevel) {
            case 0:
                return context.getString(R.string.cth_stop);
            case 2:
                if (autoMode == 0) {
                    if (ProductManager.getInstance().isHeatExchangeXinFeng(device)) {
                        return context.getString(R.string.xinfeng_speed_3);
                    } else {
                        return context.getString(R.string.xinfeng_speed_2);
                    }
                } else {
                    return context.getString(R.string.xinfeng_speed_2);
                }
            case 3:
                return context.getString(R.string.xinfeng_speed_3);
            case 1:
            default:
                return context.getString(R.string.xinfeng_speed_1);
        }
    }

    /**
     * 根据湿度范围获取颜色值：
     * 湿度低于40时为黄色
     * 湿度40~80时为绿色
     * 湿度大于80时为蓝色
     *
     * @param humidity 湿度值
     * @param context  Context
     * @return 颜色值
     */
    public static int getHumidityColor(int humidity, Context context) {
        // The default color is fetched outside the try, so an error there propagates; errors
        // inside are logged and the default is returned. Both 40 and 80 get the default color.
        int color = context.getResources().getColor(R.color.color_48D17E);
        try {
            if (humidity > 80) {
                color = context.getResources().getColor(R.color.color_3DA0EF);
            } else if (humidity < 40) {
                color = context.getResources().getColor(R.color.color_F9A749);
            } else {
                color = context.getResources().getColor(R.color.color_48D17E);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        return color;
    }

    /**
     * 根据湿度范围获取湿度描述：
     * 无效湿度值返回空字符串
     * 湿度低于40时为hum_level1
     * 湿度40~80时为hum_level3
     * 湿度大于80时为hum_level5
     *
     * @param humidity 湿度值
     * @return 湿度描述
     */
    public static String describeHumidityLevel(int humidity) {
        // Values rejected by DeviceValueUtil.isValidValue give an empty string; the bounds 40 and
        // 80 fall in the hum_level3 band.
        if (!DeviceValueUtil.isValidValue(humidity)) {
            return "";
        }
        String describe = "";
        if (humidity < 40) {
            describe = context.getResources().getString(R.string.hum_level1);
        } else if (humidity >= 40 && humidity <= 80) {
            describe = context.getResources().getString(R.string.hum_level3);
        } else if (humidity > 80) {
            describe = context.getResources().getString(R.string.hum_level5);
        }
        return describe;
    }

    /**
     * 根据温度范围获取颜色值：
     * 温度低于16度时为蓝色
     * 温度16~28度时为绿色
     * 温度高于28度时为黄色
     *
     * @param temperature 温度值
     * @param context     Context
     * @return 颜色值
     */
    public static int getTemperatureColor(int temperature, Context context) {
        // Same shape as getHumidityColor, but low values get color_3DA0EF and high ones
        // color_F9A749; 16 and 28 inclusive keep the default.
        int color = context.getResources().getColor(R.color.color_48D17E);
        try {
            if (temperature < 16) {
                color = context.getResources().getColor(R.color.color_3DA0EF);
            } else if (temperature > 28) {
                color = context.getResources().getColor(R.color.color_F9A749);
            } else {
                color = context.getResources().getColor(R.color.color_48D17E);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        return color;
    }

    /**
     * 根据温度值获取温度描述：
     * 温度低于16度时为偏凉
     * 温度高于28度时为偏热
     *
     * @param temperature 温度值
     * @return 温度描述
     */
    public static String describeTemperatureLevel(int temperature) {
        // This reading gives an empty string; the 16 to 28 band reuses the hum_level3 text.
        if (temperature == 16385) {
            return "";
        }
        String describe = "";
        if (temperature < 16) {
            describe = context.getResources().getString(R.string.cooler);
        } else if (temperature >= 16 && temperature <= 28) {
            describe = context.getResources().getString(R.string.hum_level3);
        } else if (temperature > 28) {
            describe = context.getResources().getString(R.string.tem_hot);
        }
        return describe;
    }

    /**
     * 根据状态值获取对应的颜色：
     * 状态为0时为灰色
     * 状态为1时为蓝色
     * 状态为2时为绿色
     * 状态为3时为橙色
     * 其他状态返回0
     *
     * @param level   状态值
     * @param context Context
     * @return 颜色值
     */
    public static int getLevelColor(int level, Context context) {
        // Levels other than 0 to 3 return 0, which is not a resource color.
        int color = 0;
        switch (level) {
            case 0:
                color = context.getResources().getColor(R.color.color_898989);
                break;
            case 1:
                color = context.getResources().getColor(R.color.color_4C89FB);
                break;
            case 2:
                color = context.getResources().getColor(R.color.color_1FC02F);
                break;
            case 3:
                color = context.getResources().getColor(R.color.color_F18F00);
                break;
        }
        return color;
    }

    /**
     * 根据PM2.5浓度值获取状态描述：
     * PM2.5为0时返回空字符串
     * PM2.5<=35，xinfeng_pm_concentration_1
     * 35<PM2.5<=75，xinfeng_pm_concentration_2
     * 75<PM2.5<=115，xinfeng_pm_concentration_3
     * 115<PM2.5<=150，xinfeng_pm_concentration_4
     * 150<PM2.5<=250，xinfeng_pm_concentration_5
     * 250<PM2.5，xinfeng_pm_concentration_6
     *
     * @param pm25 PM2.5浓度值
     * @return 状态值描述
     */
    public static String describePmLevel(int pm25) {
        String describe = "";
        // 0 returns empty; the first band is preset, so values up to 35, negatives included, keep
        // it and the first branch needs no body. E.g. 80 falls between 75 and 115 and gives
        // concentration_3.
        if (pm25 == 0) {
            return describe;
        }
        describe = context.getResources().getString(R.string.xinfeng_pm_concentration_1);
        if (pm25 <= 35) {
        } else if (pm25 > 35 && pm25 <= 75) {
            describe = context.getResources().getString(R.string.xinfeng_pm_concentration_2);
        } else if (pm25 > 75 && pm25 <= 115) {
            describe = context.getResources().getString(R.string.xinfeng_pm_concentration_3);
        } else if (pm25 > 115 && pm25 <= 150) {
            describe = context.getResources().getString(R.string.xinfeng_pm_concentration_4);
        } else if (pm25 > 150 && pm25 <= 250) {
            describe = context.getResources().getString(R.string.xinfeng_pm_concentration_5);
        } else if (pm25 > 250) {
            describe = context.getResources().getString(R.string.xinfeng_pm_concentration_6);
        }
        return describe;
    }

    /**
     * 根据CO2浓度值获取状态描述：
     * CO2为0时返回空字符串
     * C02<=700，xinfeng_co2_concentration_1
     * 700<C02<=1000，xinfeng_co2_concentration_2
     * 1000<C02<=1200，xinfeng_co2_concentration_3
     * 1200<C02<=1500，xinfeng_co2_concentration_4
     * 其他，xinfeng_co2_concentration_5
     *
     * @param co2 CO2浓度值
     * @return 状态值描述
     */
    public static String describeCo2Level(int co2) {
        String level = "";

        // All five strings are loaded before the checks, even when 0 returns early.
        String describe1 = context.getResources().getString(R.string.xinfeng_co2_concentration_1);
        String describe2 = context.getResources().getString(R.string.xinfeng_co2_concentration_2);
        String describe3 = context.getResources().getString(R.string.xinfeng_co2_concentration_3);
        String describe4 = context.getResources().getString(R.string.xinfeng_co2_concentration_4);
        String describe5 = context.getResources().getString(R.string.xinfeng_co2_concentration_5);
        if (co2 == 0) {
            return level;
        } else if (co2 <= 0 || co2 <= 700) {
            level = describe1;
        } else if (co2 > 700 && co2 <= 1000) {
            level = describe2;
        } else if (co2 > 1000 && co2 <= 1200) {
            level = describe3;
        } else if (co2 > 1200 && co2 <= 1500) {
            level = describe4;
        } else {
            level = describe5;
        }
        return level;
    }
    /**
     * 获取一体加湿机状态的文本
     */
    public static String describeHumidityAction(Action action) {
        // Same decoding as the humidifier branch of describeActionText, but value1 of 1 gives the
        // action_close text instead of closed.
        StringBuilder actionText = new StringBuilder();
        if (action != null) {
            if (action.getValue1() == 1) {
                actionText.append(context.getString(R.string.action_close));
            } else {
                int speed = DeviceValueUtil.getLevelByRange28(action.getValue2());
                int humidifier = DeviceValueUtil.getLevelByRange15(action.getValue2());
                //加湿开启时追加加湿文本
                if(humidifier == 1){
                    actionText.append(describeFanSpeed(speed));
                    actionText.append(" ");
                    actionText.append(context.getString(R.string.humidifyin));
                }else {
                    actionText.append(describeFanSpeed(speed));
                }
            }
        }
        return actionText.toString();
    }
}
